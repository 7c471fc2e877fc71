/*
 * Models the JSON reply that lists past PBS V2 records, for Gson to fill. Result carries the users
 * with access rights and the history entries, and Status reports the outcome of the request. Both
 * Result lists stay null when their keys are absent.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetPBSV2History : Serializable {
    inner class Status {
        @SerializedName("Success") var success = false
        var ErrorMessage = ""
        var Message = ""
        var DebugErrorMessage = ""
        var RequestIdentifier = ""
        var RemoteWipeActivated = ""
    }


    class Result : Serializable {
        @SerializedName("AccessRightsUsers") var accessRightsUsers: ArrayList<AccessRightsUsers>? = null
        @SerializedName("HistoryList") var historyList: ArrayList<Record>? = null
    }

    class AccessRightsUsers : Serializable {
        var UserID: Int? = 0
    }

    class Record : Serializable {
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("AssessmentDate") var assessmentDate = ""
        /**
         * In this Record, Status is plain text, and UpdatedBy is text rather than the number used
         * in the details reply.
         */
        var Status = ""
        var UpdatedBy = ""
        @SerializedName("UpdatedDate") var updatedDate = ""
    }

    @SerializedName("Result") var result: Result? = null
    @SerializedName("Status") var status: Status? = null
}
