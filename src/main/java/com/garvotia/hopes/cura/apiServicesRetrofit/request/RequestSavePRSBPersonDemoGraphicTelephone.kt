/*
 * Builds the body for saving one telephone number of a person, with its type ID and preference
 * number. Each field goes under its annotated key, and the patient reference is set in init.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePRSBPersonDemoGraphicTelephone(ctx: Context, patientReferenceNo: String?): BaseSaveRequest(ctx), Serializable {
    @SerializedName("NumberTypeID") var numberTypeID: Int? = 0
    /**
     * PreferenceNo defaults to 0, so a number saved without a preference is sent with 0.
     */
    @SerializedName("PreferenceNo") var preferenceNo: Int? = 0
    @SerializedName("TelephoneNumber") var telephoneNumber: String? = null



    init {
        setPatientReferenceNo(patientReferenceNo)
        recordID = recordID
    }
}
