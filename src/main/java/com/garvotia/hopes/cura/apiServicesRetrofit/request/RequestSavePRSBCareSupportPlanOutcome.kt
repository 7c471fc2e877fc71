package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

/**
 * Save request for one outcome, located by CarePlanID, GoalID and OutcomeID. All three start at 0,
 * and OutcomeContent starts null.
 */
class RequestSavePRSBCareSupportPlanOutcome(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var CarePlanID: Int? = 0
    var GoalID: Int? = 0
    var OutcomeID: Int? = 0
    var OutcomeContent: String? = null



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
