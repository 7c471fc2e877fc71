package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import java.io.Serializable

/**
 * GP practice details. Name, address and identifier text fields stay null rather than empty until
 * set, and CountryID starts at 0.
 */
class RequestSavePRSBGPPractice(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    var GivenName: String? = null
    var GPName: String? = null
    var StreetAddress1: String? = null
    var StreetAddress2: String? = null
    var CountyState: String? = null
    var CountryID: Int? = 0
    var PostalCode: String? = null
    var IDNumber: String? = null



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
