/*
 * Request body for saving an additional support plan, which adds role, name, free-text and plan
 * fields to the shared BaseSaveRequest fields.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBAdditionalSupportPlan(ctx: Context, patientReferenceNo: String?) : BaseSaveRequest(ctx), Serializable {

    var PER_PRF_RoleID: Int? = 0
    var PER_PRF_Name: String? = null
    var PLN_NAME_FreeText: String? = null
    @SerializedName("Plan_DateLastUpdated") var plan_DateLastUpdated: String? = null
    @SerializedName("PlanContent") var planContent: String? = null
    @SerializedName("Planned_ReviewDate") var planned_ReviewDate: String? = null

    /**
     * Hands the constructor's patient reference to the property inherited from BaseSaveRequest.
     */
    init {
        this.patientReferenceNo = patientReferenceNo
        this.recordID = this.recordID
    }
}
