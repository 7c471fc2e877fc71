/*
 * Models the Gson-parsed reply listing past missing-person assessments. Status reports the
 * outcome, and Result wraps HistoryList, a list of Record entries each holding an ID, an
 * assessment date and who last updated it.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RespondGetMissingPersonHistory : Serializable{

    @SerializedName("Result") var result: Result? = null
    @SerializedName("Status") var status: Status? = null

    inner class Status{
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }

    /**
     * Adds a wrapping object, so the list is reached as result?.historyList and either level can
     * be null.
     */
    inner class Result{
        @SerializedName("HistoryList") var historyList: ArrayList<Record>? = null
    }


    class Record : Serializable{
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("AssessmentDate") var assessmentDate: String = ""
        @SerializedName("UpdatedBy") var updatedBy: String = ""
        @SerializedName("UpdatedDate") var updatedDate: String = ""
    }

}
