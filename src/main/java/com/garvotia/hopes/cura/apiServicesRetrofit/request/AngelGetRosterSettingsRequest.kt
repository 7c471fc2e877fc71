/*
 * Carries only the stored session token and a fixed client type for a roster settings request.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class AngelGetRosterSettingsRequest : Serializable {


    var TokenID: String? = null
    var ClientTypeID: String? = null

    /**
     * Without a Context no token can be read from SharedPreferenceUtils, so TokenID stays null
     * here.
     */
    constructor() {
        ClientTypeID = "1"
    }

    constructor(ctx: Context) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
    }
}
