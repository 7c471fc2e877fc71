/*
 * Request body for saving one action of a care support plan, identified by plan, goal and action
 * IDs and carrying its what, status and who text.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBCareSupportPlanAction(ctx: Context, patientReferenceNo: String?) : BaseSaveRequest(ctx), Serializable {

    /**
     * The three IDs start at 0 and the text fields at null until the caller sets them.
     */
    @SerializedName("CarePlanID") var carePlanID: Int? = 0
    @SerializedName("GoalID") var goalID: Int? = 0
    @SerializedName("ActionID") var actionID: Int? = 0
    @SerializedName("WhatContent") var whatContent: String? = null
    @SerializedName("StatusContent") var statusContent: String? = null
    @SerializedName("WhoContent") var whoContent: String? = null
    @SerializedName("Action_DateLastUpdated") var action_DateLastUpdated: String? = null

    init {
        this.patientReferenceNo = patientReferenceNo
        this.recordID = this.recordID
    }
}
