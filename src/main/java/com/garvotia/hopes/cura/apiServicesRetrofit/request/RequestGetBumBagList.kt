/*
 * Builds a bum bag list request whose range runs from the first day of the month three months back
 * up to the moment of construction. Both ends are formatted by CommonUtils.convertClienttoServer.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils
import java.io.Serializable
import java.util.Calendar

class RequestGetBumBagList : Serializable {
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null
    var StartDate: String? = null
    var EndDate: String? = null

    /**
     * The empty constructor leaves every field null.
     */
    constructor() {

    }

    constructor(ctx: Context, patientReferenceNo: String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo

        // Example: built on day 15 of month 5 at 14:30, the start becomes day 1 of month 2 at
        // 00:30. Only month, day and hour are changed, so minutes, seconds and milliseconds keep
        // their current values.
        var start = Calendar.getInstance()
        start.add(Calendar.MONTH, -3)
        start.set(Calendar.DAY_OF_MONTH, 1)
        start.set(Calendar.HOUR_OF_DAY, 0)
        StartDate = CommonUtils.convertClienttoServer(start)

        var end = Calendar.getInstance()
        EndDate = CommonUtils.convertClienttoServer(end)
    }
}
