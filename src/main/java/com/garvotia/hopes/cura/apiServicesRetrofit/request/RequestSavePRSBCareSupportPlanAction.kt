package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

/**
 * ctx goes to BaseSaveRequest. Only the patient reference is applied in init.
 */
class RequestSavePRSBCareSupportPlanAction(ctx: Context, patientReferenceNo: String?) : BaseSaveRequest(ctx), Serializable {

    var CarePlanID: Int? = 0
    var GoalID: Int? = 0
    var ActionID: Int? = 0
    var WhatContent: String? = null
    var StatusContent: String? = null
    var WhoContent: String? = null
    var Action_DateLastUpdated: String? = null

    init {
        this.patientReferenceNo = patientReferenceNo
        this.recordID = this.recordID
    }
}
