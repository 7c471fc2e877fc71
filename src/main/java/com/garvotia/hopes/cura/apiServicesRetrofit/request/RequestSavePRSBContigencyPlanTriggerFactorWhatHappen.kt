package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

/**
 * What should happen for one trigger. WhatID is nested under TriggerID and ContigencyPlanID, and
 * all three start at 0.
 */
class RequestSavePRSBContigencyPlanTriggerFactorWhatHappen(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var ContigencyPlanID: Int? = 0
    var TriggerID: Int? = 0
    var WhatID: Int? = 0
    var WhatShouldHappenContent: String? = null



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
