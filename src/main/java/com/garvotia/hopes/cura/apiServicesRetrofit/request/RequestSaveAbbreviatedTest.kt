/*
 * Builds the Serializable request that saves an abbreviated test result. The constructor copies
 * the answers from a RespondGetAbbreviatedTest.Result into a new list of ReqQuestionAns objects,
 * so every field is set once, at construction.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetAbbreviatedTest
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSaveAbbreviatedTest : Serializable {
    var TokenID: String? = null

    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null

    var AssessmentDate: String? = ""
    var TotalScore: Int? = 0

    var QuestionAnswer: ArrayList<ReqQuestionAns>? = null

    constructor(ctx: Context, patientReferenceNo: String?, quesAns : RespondGetAbbreviatedTest.Result, totalScore: Int?) : super() {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
        AssessmentDate = quesAns.lastUpdateDate
        // TotalScore is stored as passed in and is not summed from the copied scores.
        TotalScore = totalScore
        QuestionAnswer = ArrayList()
        // The !! throws NullPointerException when the result has no answer list, and an empty list
        // gives an empty QuestionAnswer. Only QuestionID, Answer and Score are copied for each
        // item.
        for (ans in quesAns.questionAnswer!!) {
            var reqAns: ReqQuestionAns = ReqQuestionAns()
            reqAns.QuestionID = ans.questionID
            reqAns.Answer = ans.answer
            reqAns.Score = ans.score
            QuestionAnswer?.add(reqAns)
        }
    }

    class ReqQuestionAns : Serializable
    {
        var QuestionID: Int? = 0
        var Answer: String? = ""
        var Score: Int? = 0
    }
}
