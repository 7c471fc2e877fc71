/*
 * Builds the body for saving a GP practice record with name, address, country and ID number. Most
 * fields use annotated keys. The patient reference is set in init.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBGPPractice(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    @SerializedName("GivenName") var givenName: String? = null
    /**
     * GPName and IDNumber have no annotation, so with Gson defaults they are keyed by their
     * property names. Renaming either one changes what is sent.
     */
    var GPName: String? = null
    @SerializedName("StreetAddress1") var streetAddress1: String? = null
    @SerializedName("StreetAddress2") var streetAddress2: String? = null
    @SerializedName("CountyState") var countyState: String? = null
    @SerializedName("CountryID") var countryID: Int? = 0
    @SerializedName("PostalCode") var postalCode: String? = null
    var IDNumber: String? = null



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
