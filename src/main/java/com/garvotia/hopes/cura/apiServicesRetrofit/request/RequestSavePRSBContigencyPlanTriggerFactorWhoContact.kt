/*
 * Builds the body for saving one contact entry. It repeats the plan, trigger and what IDs from the
 * "what should happen" request and adds WhoID, WhoName and WhoRoleID. The init block forwards the
 * patient reference.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBContigencyPlanTriggerFactorWhoContact(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    @SerializedName("ContigencyPlanID") var contigencyPlanID: Int? = 0
    @SerializedName("TriggerID") var triggerID: Int? = 0
    @SerializedName("WhatID") var whatID: Int? = 0
    @SerializedName("WhoID") var whoID: Int? = 0
    @SerializedName("WhoName") var whoName: String? = null
    /**
     * WhoName defaults to null, but WhoRoleID defaults to 0.
     */
    @SerializedName("WhoRoleID") var whoRoleID: Int? = 0



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
