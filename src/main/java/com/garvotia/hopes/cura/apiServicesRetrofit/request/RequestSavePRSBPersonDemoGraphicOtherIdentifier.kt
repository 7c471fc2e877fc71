/*
 * Builds the body for saving one extra identifier of a person. The keys OtherIDType and IDNumber
 * come from the unannotated property names. The patient reference is set in init.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

class RequestSavePRSBPersonDemoGraphicOtherIdentifier(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var OtherIDType: Int? = 0
    var IDNumber: String? = null


    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
