/*
 * Models the reply that lists past abbreviated tests: Result wraps only a History list, and each
 * HistoryItem is one scored assessment with its RecordID, TotalScore, dates and QuestionAns
 * answers. These nested types are separate from the single-test reply's types, so a change to the
 * shared shape has to be made in both files.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetAbbreviatedTestList {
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
        /**
         * Null rather than empty when the reply has no History key, so callers must null-check
         * before iterating.
         */
        @SerializedName("History") var history: ArrayList<HistoryItem>? = null
    }

    class HistoryItem : Serializable {
        @SerializedName("QuestionAnswer") var questionAnswer: ArrayList<QuestionAns>? = null
        @SerializedName("AssessmentDate") var assessmentDate: String? = ""
        var RecordID: Int? = 0
        @SerializedName("TotalScore") var totalScore: Int? = 0
        @SerializedName("LastUpdateBy") var lastUpdateBy: String? = ""
        @SerializedName("LastUpdateDate") var lastUpdateDate: String? = ""
    }

    class QuestionAns : Serializable {
        /**
         * Unlike its annotated siblings, this field is matched by its exact property name.
         */
        var QuestionID: Int? = 0
        @SerializedName("SequenceNo") var sequenceNo: Int? = 0
        @SerializedName("QuestionDescription") var questionDescription: String? = ""
        @SerializedName("Answer") var answer: String? = ""
        var UpdatedBy: String? = ""
        var UpdatedDate: String? = ""
        @SerializedName("Score") var score: Int? = 0
    }
}
