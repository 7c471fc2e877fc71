/*
 * Request body for a patient's abbreviated test list. It combines the stored token, the fixed
 * client type "1" and a history count from the caller.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestGetAbbreviatedTestList : Serializable {
    var StartDate: String? = null
    var EndDate: String? = null
    var History: String? = null
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null
    var LastHistoryCount: Int = 0

    constructor(ctx: Context, patientReferenceNo: String?, lastHistoryCount: Int) {
        // StartDate, EndDate and History are set to empty strings instead of staying null.
        StartDate = ""
        EndDate = ""
        History = ""
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
        // LastHistoryCount is a non-null Int, so callers must pass a number; its default of 0 is
        // always replaced.
        LastHistoryCount = lastHistoryCount
    }
}
