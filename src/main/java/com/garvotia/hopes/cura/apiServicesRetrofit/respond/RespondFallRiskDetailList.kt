/*
 * Models a fall-risk reply as Gson reads it: Status carries success and messages, and Result holds
 * the latest assessment's question answers and dates plus a History list of earlier assessments.
 * Each HistoryItem repeats that shape with its own QuestionAns list, so one QuestionAns type
 * serves both the current answers and the past ones.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondFallRiskDetailList {
    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Result? = null

    inner class Status {
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated: String? = ""
    }

    class Result : Serializable {
        @SerializedName("History") var history: ArrayList<HistoryItem>? = null
        @SerializedName("QuestionAnswer") var questionAnswer: ArrayList<QuestionAns>? = null
        var AssessmentDate: String? = ""
        var LastUpdateBy: String? = ""
        @SerializedName("LastUpdateDate") var lastUpdateDate: String? = ""
    }

    class HistoryItem : Serializable {
        /**
         * This field is unannotated, so Gson matches the JSON key by this exact capitalised name.
         */
        var QuestionAnswer: ArrayList<QuestionAns>? = null
        @SerializedName("AssessmentDate") var assessmentDate: String? = ""
        var LastUpdateBy: String? = ""
        var LastUpdateDate: String? = ""
    }

    class QuestionAns : Serializable {
        var QuestionID: Int? = 0
        var SequenceNo: Int? = 0
        var QuestionDescription: String? = ""
        @SerializedName("Answer") var answer: String? = ""
        var UpdatedBy: String? = ""
        var UpdatedDate: String? = ""
        /**
         * Stays "N" when a reply omits YesNo, since Gson only overwrites fields whose keys appear.
         */
        var YesNo:String? = "N"
    }
}
