/*
 * Extends BaseRequest with a record ID and date-time stored as passed; init sets the patient
 * reference through the base setter.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestGetPostFallMonitoryingDetails(ctx:Context, patientReferenceNo:String?, recordId:Int?, dateTime:String?): BaseRequest(ctx), Serializable {
    var RecordID:Int? = recordId
    var DateTime:String? = dateTime
    init {
        setPatientReferenceNo(patientReferenceNo)
    }
}
