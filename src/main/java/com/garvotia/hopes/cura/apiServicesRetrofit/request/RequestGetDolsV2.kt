/*
 * Request body for a patient's DoLS data. It uses the stored token, client type "1", blank dates
 * and a caller-supplied history count.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestGetDolsV2 : Serializable {
    var StartDate: String? = null
    var EndDate: String? = null
    var LastHistoryCount: Int? = 10
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    constructor(ctx: Context, patientReferenceNo: String?, lastHistoryCount: Int?) {
        StartDate = ""
        EndDate = ""
        // The 10 set here is replaced by lastHistoryCount below, so a null argument leaves
        // LastHistoryCount null.
        LastHistoryCount = 10
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
        LastHistoryCount = lastHistoryCount
    }
}
