/*
 * Standalone request, not derived from BaseRequest, with its token read once from
 * SharedPreferenceUtils at construction.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestGetMissingPerson (ctx:Context, patientReferenceNo:String?): Serializable {
    var RecordId:Int= 0
    var StartDate:String?=""
    var EndDate:String?=""
    var TokenID:String? = SharedPreferenceUtils.getTokenId(ctx)
    /**
     * Client type is fixed to the string "1" for every instance.
     */
    var ClientTypeID:String? = "1"
    var PatientReferenceNo:String? = patientReferenceNo
}
