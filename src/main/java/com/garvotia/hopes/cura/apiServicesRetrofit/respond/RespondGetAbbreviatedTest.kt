package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetAbbreviatedTest {
    var Status: status? = null
    var Result: result? = null

    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated: String? = ""
    }

    /**
     * Nested, not inner, so it can be built without a RespondGetAbbreviatedTest.
     */
    class result : Serializable {
        var QuestionAnswer: ArrayList<QuestionAns>? = null
        var AssessmentDate: String? = ""
        var RecordID: Int? = 0
        var TotalScore: Int? = 0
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
         * Per-answer score, kept apart from TotalScore on result.
         */
        var Score: Int? = 0
    }
}
