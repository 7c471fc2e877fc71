/*
 * Request that carries only the session token and client type for a location master lookup.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class AngelGetLocationMasterRequest : Serializable {

    var TokenID: String? = null
    var ClientTypeID: String? = null

    /**
     * The no-argument form leaves TokenID null and sets only ClientTypeID.
     */
    constructor() {
        ClientTypeID = "1"
    }

    constructor(ctx: Context) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
    }
}
