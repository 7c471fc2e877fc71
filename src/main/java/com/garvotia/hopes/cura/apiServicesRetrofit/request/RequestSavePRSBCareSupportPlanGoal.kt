/*
 * Builds the body for saving one goal of a care-support plan. Gson writes each field under the key
 * given in its @SerializedName, such as GoalImpScore. The init block passes the patient reference
 * to the inherited setter, so callers only need to fill in the fields.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBCareSupportPlanGoal(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    @SerializedName("CarePlanID") var carePlanID: Int? = 0
    @SerializedName("GoalID") var goalID: Int? = 0
    @SerializedName("GoalContent") var goalContent: String? = null
    /**
     * The Int fields start at 0, not null, so an unset score is still sent as 0 unless a caller
     * assigns null.
     */
    @SerializedName("GoalImpScore") var goalImpScore: Int? = 0



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
