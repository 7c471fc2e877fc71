/*
 * Builds the body for saving one address of a person: an address type ID, up to five street lines
 * and a postal code. Each field goes under its annotated key. The init block sets the patient
 * reference.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBPersonDemoGraphicAddress(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    /**
     * AddressTypeID defaults to 0, and unused street lines stay null rather than empty.
     */
    @SerializedName("AddressTypeID") var addressTypeID: Int? = 0
    @SerializedName("StreetAddressLine1") var streetAddressLine1: String? = null
    @SerializedName("StreetAddressLine2") var streetAddressLine2: String? = null
    @SerializedName("StreetAddressLine3") var streetAddressLine3: String? = null
    @SerializedName("StreetAddressLine4") var streetAddressLine4: String? = null
    @SerializedName("StreetAddressLine5") var streetAddressLine5: String? = null
    @SerializedName("PostalCode") var postalCode: String? = null


    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
