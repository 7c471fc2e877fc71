/*
 * Request body for saving a memo communication, serialized with Gson names that map the lower-case
 * Kotlin properties to capitalized JSON keys. The context constructor sets only the token, the
 * client type "1" and the patient reference. Every memo field starts as an empty string and is
 * left to be assigned afterwards.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSaveMemoCommunication   : Serializable {

    @SerializedName("TokenID") var tokenID: String? = null
    @SerializedName("ClientTypeID") var clientTypeID: String? = null
    @SerializedName("PatientReferenceNo") var patientReferenceNo:String? = null
    @SerializedName("Memoid") var memoid: String? = ""
    @SerializedName("Date") var date: String? = ""
    @SerializedName("Medical_Diagnosis") var medical_Diagnosis: String? = ""
    @SerializedName("Current_Condition") var current_Condition: String? = ""
    @SerializedName("Drug_Allergy") var drug_Allergy: String? = ""
    @SerializedName("Drug_Allergy_Desc") var drug_Allergy_Desc: String? = ""
    var File_Url: String? = ""
    @SerializedName("FileGUID") var fileGUID: String? = ""
    @SerializedName("GivenFileName") var givenFileName: String?  =""
    @SerializedName("MultiMediaFile") var multiMediaFile: String? = ""


    /**
     * The no-argument constructor leaves token, client type and patient reference null.
     */
    constructor(){}
    constructor(
        ctx: Context,
        PatientReferenceNo:String?

    ){
        this.tokenID = SharedPreferenceUtils.getTokenId(ctx)
        this.clientTypeID = "1"
        this.patientReferenceNo = PatientReferenceNo

    }

}
