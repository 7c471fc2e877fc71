/*
 * A standalone request with the same fields and defaults as BaseRequest plus PbsID, which selects
 * a single PBS record for one patient.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

open class GetPBSRecord : Serializable {

    var PatientReferenceNo:String? = null
    var StartDate: String? = null
    var EndDate: String? = null
    var LastHistoryCount: Int? = null
    var TokenID: String? = null
    var PbsID:Int = 0
    var ClientTypeID: String? = null

    constructor(ctx: Context, pbsId: Int, patientReferenceNo: String?) {
        StartDate = ""
        EndDate = ""
        // No argument replaces the history count here, so it always goes out as 10.
        LastHistoryCount = 10;TokenID = SharedPreferenceUtils.getTokenId(ctx)
        PbsID = pbsId
        ClientTypeID = "1"
        this.PatientReferenceNo = patientReferenceNo
    }

}
