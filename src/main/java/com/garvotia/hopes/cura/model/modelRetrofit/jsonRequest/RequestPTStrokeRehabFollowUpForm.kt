/*
 * Stroke rehab follow-up request; built from a Context it carries the patient reference, the
 * stored token, ClientTypeID "1" and a window from six months before now to now, both ends
 * formatted by CommonUtils.converClienttoServer rather than convertServerDateFormat.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.garvotia.hopes.cura.utils.CommonUtils

import java.io.Serializable
import java.util.Calendar

class RequestPTStrokeRehabFollowUpForm: Serializable {

    var TokenID : String? = null
    var ClientTypeID : String? = null
    var StartDate : String? = null
    var EndDate : String? = null
    var PatientReferenceNo : String? = null


    constructor(){

    }
    constructor(ctx: Context, PatientReferenceNo: String?):this(){
        TokenID= SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID="1"
        val cal = Calendar.getInstance()
        cal.add(Calendar.MONTH, -6)
        StartDate= CommonUtils.converClienttoServer(cal)
        EndDate= CommonUtils.converClienttoServer(Calendar.getInstance())
        // PatientReferenceNo is stored exactly as given, including null.
        this.PatientReferenceNo=PatientReferenceNo
    }
}
