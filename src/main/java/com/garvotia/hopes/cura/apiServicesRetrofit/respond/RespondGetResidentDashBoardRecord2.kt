package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetResidentDashBoardRecord2 : Serializable {

    //General {
    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }

    class result : Serializable {
        var DashBoardPanelList: ArrayList<DashBoardPanelList>? = null
    }


    class DashBoardPanelList : Serializable {
        var SystemTitle: String? = null
        var DynamicTitle: String? = null
        /**
         * ItemList and NextReviewDateList are nullable on their own, so a panel may have either,
         * both or neither.
         */
        var ItemList: ArrayList<Item>? = null
        var NextReviewDateList: ArrayList<NextReview>? = null
    }

    class Item: Serializable {
        var Name: String? = null
        var Type: String? = null
        var MenuCode: String? = null
        /**
         * CarePlanID defaults to 0 and the assessment fields to empty text, while Name, Type and
         * MenuCode default to null.
         */
        var CarePlanID: Int? = 0
        var LastAssessmentDateTime: String? = ""
        var LastAssessmentValue: String? = ""
        var PreviousAssessmentValue: String? = ""
        var NEWS2Level: String? = ""

    }

    class NextReview : Serializable {
        var Name: String? = null
        var Type: String? = null
        var MenuCode: String? = null
        /**
         * Held as a String; parse it before any comparison.
         */
        var Value: String? = null
        var CarePlanID: Int? = 0

    }


    var Status: status? = null
    var Result: result? = null
}
