/*
 * Extends BaseRequest with a record ID and date-time, then passes the patient reference to the
 * base setter during init.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestGetMoodChartDetails(ctx:Context, patientReferenceNo:String?, recordId:Int?, dateTime:String?): BaseRequest(ctx), Serializable {
    var RecordID:Int? = recordId
    var DateTime:String? = dateTime
    init {
        setPatientReferenceNo(patientReferenceNo)
    }
}
