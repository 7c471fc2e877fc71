package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetPostFallMonitoringHistory : Serializable {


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
        /**
         * Sits beside History, so it applies to the whole list rather than to each entry.
         */
        var IsLinkToDailyReport :String? = ""
    }

    class Record : Serializable {

        var RecordID : Int? = 0
        var DateTime :String? = ""
        /**
         * UpdatedBy is an Int here, unlike the String used in the details records.
         */
        var UpdatedBy :Int? = 0
        var UpdatedDate :String? = ""
        var Status :String? = ""
    }

    var Status : status ?= null
    var Result : result ?= null
}
