/*
 * Holds the Gson-parsed reply for a missing-person lookup: a Status block that reports success or
 * error text, and a Result list of Record objects. Each Record is a flat set of string fields plus
 * a nested list of FamilyMemeber entries. Properties with @SerializedName take their JSON key from
 * the annotation. All other properties are read from keys spelled exactly like the property, so
 * renaming one of those changes which JSON key it matches.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RespondGetMissingPerson : Serializable{

    /**
     * Stays null when the JSON has no Result key, so readers must null-check it before iterating.
     */
    @SerializedName("Result") var result: ArrayList<Record>? = null
    @SerializedName("Status") var status: Status? = null

    /**
     * Declared inner, so each instance is tied to an enclosing RespondGetMissingPerson; success
     * defaults to false, so a reply without a Success key reads as a failure.
     */
    inner class Status{
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }


    class Record : Serializable{
        var ClientTypeID: Int? = 0
        var PatientReferenceNo: String = ""
        /**
         * The annotated key must match the JSON spelling exactly, misspelling included, or the
         * date stays an empty string.
         */
        @SerializedName("Assesment_date") var assesment_date: String = ""
        var Last_update_by: String = ""
        var Last_update_date: String = ""

        var Last_seen_Date:String = ""
        var Last_address:String = ""
        var Last_postcode:String = ""
        var Reported_Date:String = ""
        var DOB:String = ""
        var Gender:String = ""
        var Height:String = ""
        var Weight:String = ""
        var Eye_color:String = ""
        var Glasses:String = ""
        var Language:String = ""
        var Hair_color:String = ""
        var Hair_style:String = ""
        var Hair_Lenght:String = ""
        var Beard:String = ""
        var Mousctache:String = ""
        var Other_features:String = ""
        var Mobility:String = ""
        var Can_use_money:String = ""
        var Dose_the_person_give_up:String = ""
        var Does_The_Person_Keep_Going:String = ""

        var Disablity:String = ""
        var Placing_auth_address:String = ""
        var Placing_auth_pos_code:String = ""
        @SerializedName("Placing_auth_tel") var placing_auth_tel:String = ""
        var Care_manager_address:String = ""
        var Care_manager_post_code:String = ""
        @SerializedName("Care_manager_tel") var care_manager_tel:String = ""
        var Ability_to_communicate:String = ""
        var Go_out_alone:String = ""
        var Smoker:String = ""
        var Link_to_incident_report:String = ""

        var Last_seen_address:String = ""
        var Last_cloths:String = ""
        var Reliant_glasses:String = ""
        var Height_scale:String = ""
        var Weight_scale:String = ""
        var Current_address:String = ""
        var Current_postcode:String = ""



        /**
         * Starts as an empty list, so a record whose JSON lacks this key yields no family entries
         * rather than null.
         */
        var Resident_famil_member: ArrayList<FamilyMemeber> = ArrayList<FamilyMemeber>()


    }

    class FamilyMemeber : Serializable{
        var Member_id: Int? = 0
        @SerializedName("Name") var name: String? = null
        @SerializedName("Relation") var relation: String? = null
        @SerializedName("Home_cont") var home_cont: String? = null
        @SerializedName("Office_cont") var office_cont: String? = null
        @SerializedName("Mobile_cont") var mobile_cont: String? = null
        @SerializedName("Selected") var selected: String? = null
    }

    /**
     * A standalone Serializable holder whose strings default to null, while ParentID and Sequence
     * default to 0 when their keys are absent.
     */
    class MobilityQuestions : Serializable{
        var Name: String? = null
        var ParentID:Int? = 0
        var AssessmentSettingID:String? = null
        var Is_Selected: String? = null
        var Sequence: Int? = 0
    }
}
