package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondFallRiskDetailList {
    var Status: status? = null
    var Result: result? = null

    /**
     * Inner, so unlike the nested classes below it can only be created through an enclosing
     * instance.
     */
    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated: String? = ""
    }

    /**
     * Same fields as HistoryItem plus History, so the current assessment and past ones share the
     * QuestionAns shape.
     */
    class result : Serializable {
        var History: ArrayList<HistoryItem>? = null
        var QuestionAnswer: ArrayList<QuestionAns>? = null
        var AssessmentDate: String? = ""
        var LastUpdateBy: String? = ""
        var LastUpdateDate: String? = ""
    }

    class HistoryItem : Serializable {
        var QuestionAnswer: ArrayList<QuestionAns>? = null
        var AssessmentDate: String? = ""
        var LastUpdateBy: String? = ""
        var LastUpdateDate: String? = ""
    }

    class QuestionAns : Serializable {
        var QuestionID: Int? = 0
        var SequenceNo: Int? = 0
        var QuestionDescription: String? = ""
        var Answer: String? = ""
        var UpdatedBy: String? = ""
        var UpdatedDate: String? = ""
        /**
         * Defaults to "N", while the other strings here default to empty.
         */
        var YesNo:String? = "N"
    }
}
