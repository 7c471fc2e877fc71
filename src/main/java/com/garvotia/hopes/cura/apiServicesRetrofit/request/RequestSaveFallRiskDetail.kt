/*
 * Turns a fall-risk result that was fetched earlier into a save request. The constructor takes the
 * result's last update date as the assessment date. It copies each question's id, answer and
 * yes/no value into a fresh list of ReqQuestionAns, and adds the token, client type "1" and
 * patient reference.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondFallRiskDetailList
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable
import java.util.ArrayList

class RequestSaveFallRiskDetail:Serializable {



    var TokenID : String? = null
    var ClientTypeID  : String? = null
    var PatientReferenceNo  : String? = null
    var AssessmentDate : String? = ""
    var QuestionAnswer : ArrayList<ReqQuestionAns>? = null

    /**
     * Serializable so that the list entries can be serialized together with the outer request.
     */
    class ReqQuestionAns:Serializable
    {
        var QuestionID : Int? = 0
        var Answer : String? = ""
        var YesNo : String? = ""

    }

    constructor(ctx: Context, patientReferenceNo: String?, quesAns: RespondFallRiskDetailList.Result)
    {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        this.ClientTypeID = "1"
        this.PatientReferenceNo = patientReferenceNo
        this.AssessmentDate = quesAns.lastUpdateDate
        this.QuestionAnswer = ArrayList<ReqQuestionAns>()


        // The !! throws a NullPointerException when the result has no question list; an empty list
        // leaves QuestionAnswer empty but not null.
        val prevList = quesAns.questionAnswer!!
        for(prevListItem in prevList) {
            var item = ReqQuestionAns()
            item.QuestionID = prevListItem.QuestionID
            item.Answer = prevListItem.answer
            item.YesNo = prevListItem.YesNo
            this.QuestionAnswer?.add(item)
        }
    }
}
