package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

/**
 * One telephone entry. NumberTypeID and PreferenceNo start at 0, and the number itself starts
 * null.
 */
class RequestSavePRSBPersonDemoGraphicTelephone(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var NumberTypeID: Int? = 0
    var PreferenceNo: Int? = 0
    var TelephoneNumber: String? = null



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
