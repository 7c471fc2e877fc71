package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetPostFallMonitoringDetails : Serializable {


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
    class Record : Serializable {
        var RecordID : Int? = 0
        var DateTime :String? = ""
        var Status :String? = ""
        var UpdatedBy :String? = ""
        var UpdatedDate :String? = ""
        /**
         * Flag fields here and in Item are Strings, not Booleans, so compare them as text.
         */
        var IsLinkToDailyReport :String? = ""
        var Items : ArrayList<Item>? = null
    }

    class Item : Serializable {

        var ItemID : Int? = 0
        var DateTime :String? = ""
        var IsPain :String? = ""
        var PainDescription :String? = ""
        var IsWound :String? = ""
        var WoundDescription :String? = ""
        /**
         * Vital signs are Strings defaulting to empty; parse before numeric use and expect empty
         * text.
         */
        var PulseRate :String? = ""
        var SystolicBP :String? = ""
        var DiastolicBP :String? = ""
        var IsNeuroChart :String? = ""
        var Comments :String? = ""
        var UpdatedBy :String? = ""
        var UpdatedDate :String? = ""

        /**
         * uiCurrentPosition and uiIsLastItem start at 0 and false until assigned.
         */
        var uiCurrentPosition: Int = 0
        var uiIsLastItem: Boolean = false
    }

    var Status : status ?= null
    /**
     * A single Record, not a list; its Items may still be null.
     */
    var Result : Record ?= null
}
