/*
 * Standalone request with empty date strings, a history count of 10, a token read from
 * SharedPreferenceUtils at construction and client type "1".
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestGetVitalSignsReport(ctx: Context, patientReferenceNo: String?): Serializable {
    var StartDate: String? = ""
    var EndDate: String? = ""
    /**
     * SerializedName keeps the JSON key LastHistoryCount despite the lowercase property.
     */
    @SerializedName("LastHistoryCount") var lastHistoryCount: Int? = 10
    var TokenID: String? = SharedPreferenceUtils.getTokenId(ctx)
    var ClientTypeID: String? = "1"
    var PatientReferenceNo: String? = patientReferenceNo
}
