/*
 * Gson target for a resident timeline: Status says whether the call succeeded, and Result wraps
 * the HistoryList of Record entries together with the total time taken, split into hours and
 * minutes.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetResidentTimeLine: Serializable {

    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Result? = null

    inner class Status{
        /**
         * Success starts as false, so a reply that omits the key reads as a failure.
         */
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String?  = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated: String? = ""
    }

    class Result: Serializable{
        @SerializedName("HistoryList") var historyList: ArrayList<Record>? = null
        /**
         * The total arrives as two integers; a caller wanting minutes computes hours times 60 plus
         * minutes, so 1 and 30 give 90.
         */
        @SerializedName("TotalTimeTakenHours") var totalTimeTakenHours: Int? = 0
        @SerializedName("TotalTimeTakenMinutes") var totalTimeTakenMinutes: Int? = 0
    }

    class Record: Serializable{
        @SerializedName("DateTime") var dateTime: String? = null
        @SerializedName("Description") var description: String? = null
        @SerializedName("MenuCode") var menuCode: String? = null
        @SerializedName("Name") var name: String? = null
        @SerializedName("UpdatedBy") var updatedBy: String? = null
        @SerializedName("CarePlanID") var carePlanID: Int? = 0
    }
}
