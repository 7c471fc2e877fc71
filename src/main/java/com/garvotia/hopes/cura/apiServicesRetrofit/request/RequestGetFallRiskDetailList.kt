/*
 * Request body for a patient's fall risk detail list. It sends the stored token, client type "1",
 * blank dates and a required history count.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestGetFallRiskDetailList : Serializable {

    var StartDate: String? = null
    var EndDate: String? = null
    var TokenID: String? = null
    /**
     * Non-null Int, unlike the nullable counts in similar requests, so callers must pass a value
     * and 0 is only the default.
     */
    var LastHistoryCount: Int = 0
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    constructor(ctx: Context, patientReferenceNo: String?, lastHistoryCount: Int) {
        StartDate = ""
        EndDate = ""
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
        LastHistoryCount = lastHistoryCount
    }
}
