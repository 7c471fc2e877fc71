/*
 * A standalone request, not a BaseRequest subclass, that repeats BaseRequest's fields and
 * defaults. The patient reference and history count are set from its constructor arguments.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

open class GetPBSHistoryRequest : Serializable {

    var PatientReferenceNo:String? = null
    var StartDate: String? = null
    var EndDate: String? = null
    var LastHistoryCount: Int? = null
    var TokenID: String? = null
    var ClientTypeID: String? = null

    constructor(ctx: Context, patientReferenceNo: String?, lastHistoryCount: Int?) {
        StartDate = ""
        EndDate = ""
        LastHistoryCount = 10;TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        // This replaces the default of 10 set just above, so a null argument leaves
        // LastHistoryCount null.
        this.LastHistoryCount = lastHistoryCount
        this.PatientReferenceNo = patientReferenceNo
    }

}
