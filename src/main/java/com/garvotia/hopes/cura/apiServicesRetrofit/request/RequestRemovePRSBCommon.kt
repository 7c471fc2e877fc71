package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestRemovePRSBCommon(ctx:Context, patientReferenceNo:String?): BaseSaveRequest(ctx), Serializable {
    /**
     * All eight item IDs start at 0, and the constructor sets none of them, only the patient
     * reference.
     */
    var CarePlanID:Int? = 0
    var GoalID:Int?=0
    var ActionID:Int?=0
    var OutcomeID:Int?=0
    var TriggerID:Int?=0
    var PlanID:Int?=0
    var WhatID:Int?=0
    var WhoID:Int?=0
    init {
        setPatientReferenceNo(patientReferenceNo)
        setRecordID(getRecordID())
    }
}
