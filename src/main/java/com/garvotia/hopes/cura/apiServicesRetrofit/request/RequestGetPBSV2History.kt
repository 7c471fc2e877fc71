/*
 * Only forwards the patient reference and history count to BaseRequest's setters in init; it
 * declares no fields.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestGetPBSV2History(ctx:Context, patientReferenceNo:String?, lastHistoryCount:Int?): BaseRequest(ctx), Serializable {
    init {
        setPatientReferenceNo(patientReferenceNo)
        setLastHistoryCount(lastHistoryCount)
    }
}
