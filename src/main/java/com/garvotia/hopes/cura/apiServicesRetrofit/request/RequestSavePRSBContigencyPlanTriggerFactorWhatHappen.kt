/*
 * Builds the body for saving one "what should happen" entry. It carries the trigger request's
 * ContigencyPlanID and TriggerID, plus WhatID and the entry text. The init block sets the patient
 * reference.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBContigencyPlanTriggerFactorWhatHappen(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    @SerializedName("ContigencyPlanID") var contigencyPlanID: Int? = 0
    @SerializedName("TriggerID") var triggerID: Int? = 0
    /**
     * IDs default to 0, not null, so an unset ID is still sent as 0.
     */
    @SerializedName("WhatID") var whatID: Int? = 0
    @SerializedName("WhatShouldHappenContent") var whatShouldHappenContent: String? = null



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
