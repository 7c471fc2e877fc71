package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetAbbreviatedTestList {
    var Status: status? = null
    var Result: result? = null

    /**
     * Inner class, tied to an enclosing RespondGetAbbreviatedTestList instance.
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
     * Holds only History, with no separate current entry as in RespondGetAbbreviatedTest.
     */
    class result : Serializable {
        var History: ArrayList<HistoryItem>? = null
    }

    /**
     * Each entry carries its own RecordID and TotalScore, so past tests stay separately
     * identified.
     */
    class HistoryItem : Serializable {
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
        var Score: Int? = 0
    }
}
