/*
 * Models the Gson-parsed resident assessment form as a four-level tree: a Record with date, total
 * score and Items, each Item offering Options, and each Option holding optional CheckBoxItems with
 * their own minutes and score. Status carries the outcome fields, and the Result key maps straight
 * to a Record. Selections arrive as strings in IsSelected at both option and checkbox level, while
 * scores and minutes are nullable Ints that fall back to 0 only when the key is missing.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetResidentAssessmentForm : Serializable {


    //General {
    inner class Status {
        @SerializedName("Success") var success : Boolean = false
        var ErrorMessage : String ?= ""
        var Message : String ?= ""
        var DebugErrorMessage : String ?= ""
        var RequestIdentifier : String ?= ""
        var RemoteWipeActivated : String ?= ""
    }

    // Result {
    class Result : Serializable {

        var History : ArrayList<Record>? = null
    }

    class Record : Serializable {

        @SerializedName("RecordID") var recordID : Int? = 0
        @SerializedName("DateOfAssessment") var dateOfAssessment :String? = ""
        @SerializedName("UpdatedBy") var updatedBy :String? = ""
        @SerializedName("UpdatedDate") var updatedDate :String? = ""
        /**
         * Read exactly as sent; nothing in these classes adds up the option or checkbox scores.
         */
        @SerializedName("TotalScore") var totalScore :Int? = 0
        @SerializedName("Items") var items : ArrayList<Item>? = null
    }

    class Item : Serializable {

        var ItemID : Int? = 0
        @SerializedName("Name") var name :String? = ""
        var Description :String? = ""
        @SerializedName("Options") var options : ArrayList<Option>? = null
    }

    class Option : Serializable {

        var OptionID : Int? = 0
        @SerializedName("OptionName") var optionName :String? = ""
        @SerializedName("IsSelected") var isSelected :String? = ""
        @SerializedName("Score") var score :Int? = 0
        @SerializedName("CheckBoxItems") var checkBoxItems : ArrayList<CheckBoxItem>? = null
    }

    class CheckBoxItem : Serializable {

        var CheckBoxID : Int? = 0
        @SerializedName("CheckBoxName") var checkBoxName :String? = ""
        @SerializedName("Minutes") var minutes :Int? = 0
        @SerializedName("IsSelected") var isSelected :String? = ""
        @SerializedName("Score") var score :Int? = 0
    }

    @SerializedName("Status") var status : Status ?= null
    @SerializedName("Result") var result : Record ?= null
}
