/*
 * Request body for a patient's About Me data. It carries the stored token, client type "1", blank
 * dates and a history count.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestGetAboutMe : Serializable {
    var StartDate: String? = null
    var EndDate: String? = null
    var LastHistoryCount: Int? = 10
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    constructor(ctx: Context, patientReferenceNo: String?, lastHistoryCount: Int?) {
        StartDate = ""
        EndDate = ""
        // This 10 is overwritten by lastHistoryCount four lines later, so passing null leaves the
        // field null, not 10.
        LastHistoryCount = 10
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
        LastHistoryCount = lastHistoryCount
    }
}
