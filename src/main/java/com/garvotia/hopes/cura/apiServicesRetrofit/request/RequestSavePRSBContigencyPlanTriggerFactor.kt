package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

/**
 * One trigger of a contingency plan, located by ContigencyPlanID and TriggerID, which both start
 * at 0.
 */
class RequestSavePRSBContigencyPlanTriggerFactor(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var ContigencyPlanID: Int? = 0
    var TriggerID: Int? = 0
    var TriggerContent: String? = null



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
