/*
 * Builds the body for saving one trigger factor of a contingency plan. ContigencyPlanID, TriggerID
 * and TriggerContent are sent under their annotated keys, spelled exactly as written. The patient
 * reference is set in init.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBContigencyPlanTriggerFactor(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    @SerializedName("ContigencyPlanID") var contigencyPlanID: Int? = 0
    @SerializedName("TriggerID") var triggerID: Int? = 0
    @SerializedName("TriggerContent") var triggerContent: String? = null



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
