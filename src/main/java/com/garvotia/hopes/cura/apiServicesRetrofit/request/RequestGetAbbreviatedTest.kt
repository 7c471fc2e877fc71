/*
 * Request body asking for one patient's abbreviated tests, with the token read from shared
 * preferences at construction.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestGetAbbreviatedTest : Serializable {
    var StartDate: String? = null
    var EndDate: String? = null
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    constructor(ctx: Context, patientReferenceNo: String?) {
        // Both dates are sent as empty strings, not the null field defaults.
        StartDate = ""
        EndDate = ""
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
    }
}
