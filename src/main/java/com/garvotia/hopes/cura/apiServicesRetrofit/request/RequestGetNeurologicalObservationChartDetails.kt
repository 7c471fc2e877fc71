/*
 * Extends BaseRequest with NeuroRecordID, Postfallmonitoringrecordid and DateTime, each taken as
 * passed; init hands the patient reference to the base setter.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestGetNeurologicalObservationChartDetails(ctx:Context, patientReferenceNo:String?, neuroRecordId:Int?, dateTime:String?, postFallMonitoringRecordId:Int?): BaseRequest(ctx), Serializable {
    var NeuroRecordID:Int? = neuroRecordId
    var Postfallmonitoringrecordid:Int? = postFallMonitoringRecordId
    var DateTime:String? = dateTime
    init {
        setPatientReferenceNo(patientReferenceNo)
    }
}
