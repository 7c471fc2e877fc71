/*
 * Maps the PBS history response: a Status block plus a Result whose HistoryList holds one
 * PBSHistory per record, each with its assessment date, status text, editor, update time and
 * numeric id.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondPBSHistoryRecord : Serializable{
    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Result? = null

    inner class Status : Serializable {
        var ErrorMessage: String? = null
        @SerializedName("Success") var success: Boolean = false
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }

    class Result : Serializable {
        /**
         * Starts as an empty list, so a response without HistoryList gives nothing to iterate
         * rather than null; an explicit JSON null still replaces it.
         */
        @SerializedName("HistoryList") var historyList: ArrayList<PBSHistory> = ArrayList()
    }

    class PBSHistory : Serializable {
        @SerializedName("DateOfAssessment") var dateOfAssessment: String? = null
        @SerializedName("Status") var status: String? = null
        @SerializedName("UpdatedBy") var updatedBy: String? = null
        @SerializedName("UpdatedDate") var updatedDate: String? = null
        @SerializedName("PbsID") var pbsID: Int? = 0
    }
}
