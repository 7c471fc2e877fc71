/*
 * Models the reply for one abbreviated test: a Status block, and a Result carrying the
 * assessment's RecordID, TotalScore, dates and a QuestionAnswer list in which each QuestionAns
 * holds its answer and its own Score. TotalScore is taken from the reply as sent, not computed
 * from those scores.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetAbbreviatedTest {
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
        @SerializedName("QuestionAnswer") var questionAnswer: ArrayList<QuestionAns>? = null
        var AssessmentDate: String? = ""
        /**
         * Defaults to 0 when the key is absent, so a 0 here can mean either a missing key or a
         * real ID of 0.
         */
        var RecordID: Int? = 0
        var TotalScore: Int? = 0
        var LastUpdateBy: String? = ""
        @SerializedName("LastUpdateDate") var lastUpdateDate: String? = ""
    }

    class QuestionAns : Serializable {
        @SerializedName("QuestionID") var questionID: Int? = 0
        @SerializedName("SequenceNo") var sequenceNo: Int? = 0
        @SerializedName("QuestionDescription") var questionDescription: String? = ""
        @SerializedName("Answer") var answer: String? = ""
        var UpdatedBy: String? = ""
        var UpdatedDate: String? = ""
        @SerializedName("Score") var score: Int? = 0
    }
}
