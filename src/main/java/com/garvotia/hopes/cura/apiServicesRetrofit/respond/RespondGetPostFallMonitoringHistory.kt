/*
 * Models the Gson-parsed history of post-fall monitoring: a Status block and a Result that wraps
 * the list of past Records together with a link-to-daily-report flag carried as a string.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetPostFallMonitoringHistory : Serializable {


    //General {
    inner class Status : Serializable {
        @SerializedName("Success") var success : Boolean = false
        var ErrorMessage : String ?= ""
        var Message : String ?= ""
        var DebugErrorMessage : String ?= ""
        var RequestIdentifier : String ?= ""
        var RemoteWipeActivated : String ?= ""
    }

    // Result {
    class Result : Serializable {

        @SerializedName("History") var history : ArrayList<Record>? = null
        @SerializedName("IsLinkToDailyReport") var isLinkToDailyReport :String? = ""
    }

    class Record : Serializable {

        @SerializedName("RecordID") var recordID : Int? = 0
        @SerializedName("DateTime") var dateTime :String? = ""
        /**
         * Typed Int here, unlike the string UpdatedBy in the details reply, so a non-numeric value
         * under this key makes Gson fail the whole parse.
         */
        @SerializedName("UpdatedBy") var updatedBy :Int? = 0
        @SerializedName("UpdatedDate") var updatedDate :String? = ""
        @SerializedName("Status") var status :String? = ""
    }

    @SerializedName("Status") var status : Status ?= null
    @SerializedName("Result") var result : Result ?= null
}
