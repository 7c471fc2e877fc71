/*
 * Save request carrying a PBS record's new status code together with its patient reference and
 * record id.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestChangePBSStatus(ctx: Context,
                             PatientReferenceNo: String?,
                             RecordID:Int?,
                             statusCode:String?) : BaseSaveRequest(ctx), Serializable {

    var StatusCode: String? = ""
    init {
        this.patientReferenceNo = PatientReferenceNo
        this.recordID = RecordID
        this.StatusCode = statusCode
    }
}
