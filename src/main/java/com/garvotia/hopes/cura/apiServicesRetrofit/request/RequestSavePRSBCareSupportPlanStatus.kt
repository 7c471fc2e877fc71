/*
 * Builds the body for a status change. Unlike the other requests, it takes the record ID and
 * status code as constructor arguments and sets them in init, together with the patient reference.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestSavePRSBCareSupportPlanStatus(ctx: Context, patientReferenceNo: String?, recordID:Int?, statusCode:String?): BaseSaveRequest(ctx) , Serializable {
    var StatusCode: String? = ""


    init {
        this.setPatientReferenceNo(patientReferenceNo)
        this.setRecordID(recordID)
        // A null statusCode argument replaces the empty-string default, so StatusCode is then sent
        // as null.
        this.StatusCode = statusCode
    }
}
