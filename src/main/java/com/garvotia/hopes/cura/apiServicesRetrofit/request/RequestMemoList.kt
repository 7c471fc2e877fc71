/*
 * Standalone request built from a context, patient reference and history count; the token comes
 * from SharedPreferenceUtils at construction and the dates start empty.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestMemoList(ctx:Context, patientReferenceNo:String?, lastHistoryCount:Int?): Serializable {
    var StartDate:String?=""
    var EndDate:String?=""
    var LastHistoryCount:Int?= lastHistoryCount
    var TokenID:String? = SharedPreferenceUtils.getTokenId(ctx)
    var ClientTypeID:String? = "1"
    var PatientReferenceNo:String? = patientReferenceNo
}
