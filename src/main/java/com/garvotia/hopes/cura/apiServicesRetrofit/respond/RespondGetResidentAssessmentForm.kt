package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetResidentAssessmentForm : Serializable {


    //General {
    inner class status {
        var Success : Boolean = false
        var ErrorMessage : String ?= ""
        var Message : String ?= ""
        var DebugErrorMessage : String ?= ""
        var RequestIdentifier : String ?= ""
        var RemoteWipeActivated : String ?= ""
    }

    // Result {
    class result : Serializable {

        var History : ArrayList<Record>? = null
    }

    class Record : Serializable {

        var RecordID : Int? = 0
        var DateOfAssessment :String? = ""
        var UpdatedBy :String? = ""
        var UpdatedDate :String? = ""
        /**
         * Read as given; nothing here sums Option or CheckBoxItem scores into it.
         */
        var TotalScore :Int? = 0
        var Items : ArrayList<Item>? = null
    }

    class Item : Serializable {

        var ItemID : Int? = 0
        var Name :String? = ""
        var Description :String? = ""
        var Options : ArrayList<Option>? = null
    }

    class Option : Serializable {

        var OptionID : Int? = 0
        var OptionName :String? = ""
        /**
         * IsSelected is a String in both Option and CheckBoxItem, so compare it as text.
         */
        var IsSelected :String? = ""
        var Score :Int? = 0
        var CheckBoxItems : ArrayList<CheckBoxItem>? = null
    }

    class CheckBoxItem : Serializable {

        var CheckBoxID : Int? = 0
        var CheckBoxName :String? = ""
        var Minutes :Int? = 0
        var IsSelected :String? = ""
        var Score :Int? = 0
    }

    var Status : status ?= null
    /**
     * Typed Record, not result, so one assessment is read here, not a History list.
     */
    var Result : Record ?= null
}
