/*
 * Request body for a patient's intake/output data. It adds no fields, only setting
 * PatientReferenceNo and LastHistoryCount from BaseRequest after super(ctx).
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import java.io.Serializable

class RequestGetInTakeOutPut : BaseRequest, Serializable {
    constructor(ctx : Context, patientReferenceNo: String?, lastHistoryCount: Int?) : super(ctx) {
        PatientReferenceNo = patientReferenceNo
        LastHistoryCount = lastHistoryCount
    }
}
