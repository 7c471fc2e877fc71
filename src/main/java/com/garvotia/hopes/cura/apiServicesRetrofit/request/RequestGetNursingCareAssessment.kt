/*
 * Standalone request with two constructors: the no-argument one leaves token, client type and
 * patient reference null, while the context one fills them from SharedPreferenceUtils, a fixed "1"
 * and the argument.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestGetNursingCareAssessment: Serializable {
    var StartDate:String?=""
    var EndDate:String?=""
    /**
     * Defaults to 10 under both constructors; neither one changes it.
     */
    var LastHistoryCount:Int?=10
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
