package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

/**
 * One address for the person, with up to five street lines that are each null until set.
 * AddressTypeID starts at 0.
 */
class RequestSavePRSBPersonDemoGraphicAddress(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var AddressTypeID: Int? = 0
    var StreetAddressLine1: String? = null
    var StreetAddressLine2: String? = null
    var StreetAddressLine3: String? = null
    var StreetAddressLine4: String? = null
    var StreetAddressLine5: String? = null
    var PostalCode: String? = null


    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
