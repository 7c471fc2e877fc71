package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestChangePBSStatus(ctx: Context,
                             PatientReferenceNo: String?,
                             RecordID:Int?,
                             statusCode:String?) : BaseSaveRequest(ctx), Serializable {

    var StatusCode: String? = ""
    init {
        this.PatientReferenceNo = PatientReferenceNo
        // Replaces the 0 from BaseSaveRequest, so a null RecordID stays null.
        this.RecordID = RecordID
        this.StatusCode = statusCode
    }
}
