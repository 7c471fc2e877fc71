package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

/**
 * Save request for one goal within a care plan. The Int fields start at 0, and GoalContent stays
 * null until it is set.
 */
class RequestSavePRSBCareSupportPlanGoal(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var CarePlanID: Int? = 0
    var GoalID: Int? = 0
    var GoalContent: String? = null
    var GoalImpScore: Int? = 0



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
