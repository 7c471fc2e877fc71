/*
 * Request body for saving a medication consent: the constructor takes the token from shared
 * preferences, fixes the client type to "1" and copies in the consent flag.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable

class RequestSaveMedicationConsent : Serializable {
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var IsUnableToConsent:Boolean?=false
    var Reason:String?=""

    constructor() {}
    constructor(ctx: Context, IsUnableToConsent:Boolean?,Reason:String?) {
        this.TokenID = SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID = "1"
        this.IsUnableToConsent = IsUnableToConsent
        // The reason goes through CommonUtils.convertString rather than being stored as given.
        this.Reason = CommonUtils.convertString(Reason)
    }
}
