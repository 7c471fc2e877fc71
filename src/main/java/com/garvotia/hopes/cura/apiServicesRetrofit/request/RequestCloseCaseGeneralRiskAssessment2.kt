/*
 * A standalone close-case request holding a risk id, the closer's id, the session token and the
 * patient reference. The Context constructor fills the token and client type. The empty
 * constructor sets only the two ids to 0.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestCloseCaseGeneralRiskAssessment2 : Serializable {


    var RiskId: Int? = null
    var CaseCloseBy: Int? = null
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    constructor() {
        RiskId = 0
        CaseCloseBy = 0
    }

    constructor(ctx: Context, PatientReferenceNo: String?, RiskId: Int?, CaseCloseBy: Int?) {
        // Both ids are set to 0 and then overwritten by the arguments, so null arguments leave
        // them null.
        this.RiskId = 0
        this.CaseCloseBy = 0
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        this.PatientReferenceNo = PatientReferenceNo
        this.RiskId = RiskId
        this.CaseCloseBy = CaseCloseBy
    }
}
