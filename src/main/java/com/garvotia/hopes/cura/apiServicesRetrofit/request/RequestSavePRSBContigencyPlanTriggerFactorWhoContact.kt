package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

/**
 * Who to contact for one what-should-happen entry, located by plan, trigger and what IDs. WhoName
 * starts null and the IDs start at 0.
 */
class RequestSavePRSBContigencyPlanTriggerFactorWhoContact(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var ContigencyPlanID: Int? = 0
    var TriggerID: Int? = 0
    var WhatID: Int? = 0
    var WhoID: Int? = 0
    var WhoName: String? = null
    var WhoRoleID: Int? = 0



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
