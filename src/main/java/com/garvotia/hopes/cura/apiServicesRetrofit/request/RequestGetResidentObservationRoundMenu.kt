/*
 * Adds nothing to BaseRequest except setting the patient reference during init.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestGetResidentObservationRoundMenu(ctx:Context, patientReferenceNo:String?): BaseRequest(ctx), Serializable {
    init {
        setPatientReferenceNo(patientReferenceNo)
    }
}
