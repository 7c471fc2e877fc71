/*
 * Models the Gson-parsed resident dashboard: Result holds a list of panels, each with a system
 * title, a dynamic title, an ItemList of assessment summaries and a NextReviewDateList of upcoming
 * reviews. Items and reviews share the Name, Type, MenuCode and CarePlanID keys; items add last
 * and previous assessment values plus a NEWS2Level, while reviews add a single Value string.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetResidentDashBoardRecord2 : Serializable {

    //General {
    inner class Status {
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }

    class Result : Serializable {
        @SerializedName("DashBoardPanelList") var dashBoardPanelList: ArrayList<DashBoardPanelList>? = null
    }


    class DashBoardPanelList : Serializable {
        /**
         * No annotation, so Gson binds it only from a key spelled SystemTitle, beside the
         * separately keyed DynamicTitle.
         */
        var SystemTitle: String? = null
        @SerializedName("DynamicTitle") var dynamicTitle: String? = null
        @SerializedName("ItemList") var itemList: ArrayList<Item>? = null
        @SerializedName("NextReviewDateList") var nextReviewDateList: ArrayList<NextReview>? = null
    }

    class Item: Serializable {
        @SerializedName("Name") var name: String? = null
        @SerializedName("Type") var type: String? = null
        @SerializedName("MenuCode") var menuCode: String? = null
        @SerializedName("CarePlanID") var carePlanID: Int? = 0
        @SerializedName("LastAssessmentDateTime") var lastAssessmentDateTime: String? = ""
        @SerializedName("LastAssessmentValue") var lastAssessmentValue: String? = ""
        @SerializedName("PreviousAssessmentValue") var previousAssessmentValue: String? = ""
        /**
         * Unannotated, so the JSON key must be NEWS2Level exactly, and the property stays an empty
         * string rather than null when the key is absent.
         */
        var NEWS2Level: String? = ""

    }

    class NextReview : Serializable {
        @SerializedName("Name") var name: String? = null
        @SerializedName("Type") var type: String? = null
        @SerializedName("MenuCode") var menuCode: String? = null
        @SerializedName("Value") var value: String? = null
        @SerializedName("CarePlanID") var carePlanID: Int? = 0

    }


    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Result? = null
}
