package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestSaveMemoCommunication   : Serializable {

    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo:String? = null
    var Memoid: String? = ""
    var Date: String? = ""
    var Medical_Diagnosis: String? = ""
    var Current_Condition: String? = ""
    var Drug_Allergy: String? = ""
    var Drug_Allergy_Desc: String? = ""
    var File_Url: String? = ""
    var FileGUID: String? = ""
    var GivenFileName: String?  =""


    /**
     * Without a Context, TokenID, ClientTypeID and PatientReferenceNo stay null.
     */
    constructor(){}
    /**
     * Sets only the token, client type and patient reference. The memo fields stay "" until the
     * caller assigns them.
     */
    constructor(
        ctx: Context,
        PatientReferenceNo:String?

    ){
        this.TokenID = SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID = "1"
        this.PatientReferenceNo = PatientReferenceNo

    }

}
