/*
 * Builds the body for saving one outcome. It has the goal request's CarePlanID and GoalID, plus
 * OutcomeID and the text in OutcomeContent, all under their annotated keys. The init block
 * forwards the patient reference to the inherited setter.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBCareSupportPlanOutcome(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    @SerializedName("CarePlanID") var carePlanID: Int? = 0
    @SerializedName("GoalID") var goalID: Int? = 0
    @SerializedName("OutcomeID") var outcomeID: Int? = 0
    @SerializedName("OutcomeContent") var outcomeContent: String? = null



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
