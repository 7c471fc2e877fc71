/*
 * Builds a serializable request holding the shared-preference token, a client type of "1" and a
 * flag for showing the location view.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestSaveLocationViewStatus : Serializable {
    var TokenID : String? = null
    var ClientTypeID  : String? = null
    var ShowLocationView: Boolean? = false

    /**
     * Leaves the token and client type null and the flag false.
     */
    constructor()
    {
    }
    constructor(ctx: Context, showLocationView:Boolean?)
    {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID = "1"
        this.ShowLocationView = showLocationView

    }

}
