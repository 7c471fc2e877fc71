/*
 * Request body for saving a missing-person record. The only constructor needs a Context so it can
 * read the token, and it sets the client type and the patient reference. Every descriptive field,
 * from addresses and physical description to behaviour answers, starts as an empty string and is
 * assigned afterwards. Family members are held as a list of RespondGetMissingPerson.FamilyMemeber
 * entries, so entries of that response type can be put in directly.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetMissingPerson
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestSaveMissingPerson  : Serializable {

    var TokenID: String? = null
    /**
     * Starts empty rather than null, but the constructor always replaces it with "1".
     */
    var ClientTypeID: String? = ""
    var PatientReferenceNo: String? = ""
    var Assesment_date: String? = ""
    var Last_update_by: String? = ""
    var Last_update_date: String? = ""
    var Current_address: String? = ""
    var Last_address: String? = ""
    var Current_postcode: String? = ""
    var Last_postcode: String? = ""
    var Last_seen_address: String? = ""
    var Last_cloths: String? = ""
    var Last_seen_Date: String? = ""
    var Reported_Date: String? = ""
    var DOB: String? = ""
    var Gender: String? = ""
    var Height: String? = ""
    var Height_scale: String? = ""
    var Weight: String? = ""
    var Weight_scale: String? = ""
    var Eye_color: String? = ""
    var Glasses: String? = ""
    var Reliant_glasses: String? = ""
    var Language: String? = ""
    var Hair_color: String? = ""
    var Hair_style: String? = ""
    var Hair_Lenght: String? = ""
    var Other_features: String? = ""
    var Beard:String? = ""
    var Mousctache:String? = ""
    var Disablity:String? = ""
    var Placing_auth_address:String? = ""
    var Placing_auth_pos_code:String? = ""
    var Placing_auth_tel:String? = ""
    var Care_manager_address:String? = ""
    var Care_manager_post_code:String? = ""
    var Care_manager_tel:String? = ""
    var Ability_to_communicate:String? = ""
    var Go_out_alone:String? = ""
    var Smoker:String? = ""
    var Link_to_incident_report:String? = ""
    var Mobility:String? = ""
    var Can_use_money:String? = ""

    /**
     * Initialised to an empty list so the field is never null unless a caller assigns null.
     */
    var Resident_famil_member:ArrayList<RespondGetMissingPerson.FamilyMemeber>? = ArrayList()
    var Dose_the_person_give_up:String? = ""
    var Does_The_Person_Keep_Going:String? = ""


    constructor(
        ctx: Context,
        PatientReferenceNo:String?

    ){
        this.TokenID = SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID = "1"
        this.PatientReferenceNo = PatientReferenceNo

    }
}
