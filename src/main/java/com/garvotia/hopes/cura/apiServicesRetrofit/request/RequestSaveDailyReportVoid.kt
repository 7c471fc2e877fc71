/*
 * Holds the request that voids a daily progress report, naming the report and the reason for
 * voiding it.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveDailyReportVoid : Serializable {

    var TokenID: String? = null

    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    var ReasonForVoid: String? = null
    var PatientProgressReportID: String? = null

    /**
     * The no-argument constructor leaves every field null, including the token.
     */
    constructor() : super() {

    }

    /**
     * Reads the token through SharedPreferenceUtils, fixes the client type at "1" and fills the
     * other three fields from the arguments.
     */
    constructor(ctx: Context, patientReferenceNo: String?, reasonForVoid : String?, patientProgressReportID : String?) : super() {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo

        ReasonForVoid = reasonForVoid
        PatientProgressReportID = patientProgressReportID
    }
}
