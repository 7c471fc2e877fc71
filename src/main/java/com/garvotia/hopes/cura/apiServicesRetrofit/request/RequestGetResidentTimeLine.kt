/*
 * Standalone timeline request; token read at construction, client type fixed to "1".
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestGetResidentTimeLine(ctx:Context, timeLineDate:String?): Serializable {
    /**
     * Not set by the constructor, so it stays null until assigned; Gson writes it under the
     * capitalised key.
     */
    @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
    var TokenID:String? = SharedPreferenceUtils.getTokenId(ctx)
    var TimeLineDate:String? = timeLineDate
    var ClientTypeID:String? = "1"
}
