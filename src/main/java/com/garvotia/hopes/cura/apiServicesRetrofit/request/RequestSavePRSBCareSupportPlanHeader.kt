/*
 * Builds the body for saving the header of a care-support plan. No field has @SerializedName, so
 * under Gson's default naming each key is the property name as written, for example AGR_Who or
 * Planned_ReviewDate. Renaming a property therefore changes the JSON key. The patient reference is
 * set in init.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestSavePRSBCareSupportPlanHeader(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var AGR_Who: String? = ""
    var AGR_RoleID: Int? = 0
    var AGR_PersonName: String? = ""
    var PCR_Name: String? = ""
    var PCR_RoleID: Int? = 0
    var PCR_ContactDetail: String? = ""
    /**
     * Date fields are plain strings that default to empty. No format is checked here, so whatever
     * the caller puts in is sent as is.
     */
    var CarePlan_DateLastUpdated: String? = ""
    var Planned_ReviewDate: String? = ""
    var PCR_DateCompleted: String? = ""
    var NED_CNR_PRB_FreeText: String? = ""



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
