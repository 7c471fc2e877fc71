/*
 * Extends BaseSaveRequest with care plan, goal, action, outcome and four more IDs, all defaulting
 * to 0.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestRemovePRSBCommon(ctx:Context, patientReferenceNo:String?): BaseSaveRequest(ctx), Serializable {
    var CarePlanID:Int? = 0
    var GoalID:Int?=0
    var ActionID:Int?=0
    var OutcomeID:Int?=0
    /**
     * SerializedName pins these four lowercase properties to capitalised JSON keys.
     */
    @SerializedName("TriggerID") var triggerID:Int?=0
    @SerializedName("PlanID") var planID:Int?=0
    @SerializedName("WhatID") var whatID:Int?=0
    @SerializedName("WhoID") var whoID:Int?=0
    init {
        setPatientReferenceNo(patientReferenceNo)
        // Passes the base class's own record ID back to its setter.
        setRecordID(getRecordID())
    }
}
