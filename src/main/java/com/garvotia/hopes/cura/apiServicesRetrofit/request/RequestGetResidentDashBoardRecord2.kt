/*
 * Two constructors: the empty one leaves token, client type and patient reference null; the
 * context one reads the token from SharedPreferenceUtils and fixes client type to "1".
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestGetResidentDashBoardRecord2: Serializable {
    var TokenID:String? = null
    var ClientTypeID:String? = null
    var PatientReferenceNo:String? = null
    constructor()
    constructor(ctx:Context, patientReferenceNo:String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
    }
}
