/*
 * Builds the body for saving a contingency plan. It mixes annotated fields with plain capitalised
 * ones: the annotated fields keep their annotation key if renamed, while the plain ones, with Gson
 * defaults, use the property name. The init block sets the patient reference.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBContigencyPlan(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    @SerializedName("PlanName") var planName: String? = ""
    var AGR_Who: String? = ""
    var AGR_RoleID: Int? = 0
    var AGR_PersonName: String? = ""
    var PCR_Name: String? = ""
    var PCR_RoleID: Int? = 0
    var PCR_ContactDetail: String? = ""
    /**
     * Only this field and planned_ReviewDate need annotations here, because their Kotlin names
     * start lower-case while the keys start upper-case.
     */
    @SerializedName("Plan_DateLastUpdated") var plan_DateLastUpdated: String? = ""
    @SerializedName("Planned_ReviewDate") var planned_ReviewDate: String? = ""
    var PCR_DateCompleted: String? = ""



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
