/*
 * Maps the response for care and support plans. Each Record carries completion and agreement
 * details, a Need, review dates and a GoalList. Each Goal nests an ActionList and an OutcomeList,
 * which gives a three-level tree running from Record to Goal to Action and OutCome.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetPRSBCareAndSupportPlan() : BaseRespondGet(), Serializable {


    inner class status() {
        var Success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }

    /**
     * Result has no annotation, so Gson reads it from the "Result" key by its property name. A
     * missing key leaves it null.
     */
    var Result: ArrayList<Record>? = null


    class Record(): Serializable{
        var PCR_PersonName: String? = null
        var PCR_DateCompleted: String? = null
        var PCR_PersonRoleID: Int? = 0
        var PCR_ContactDetails: String? = null
        var AgreedPersonFullName: String? = null
        var AgreedPersonRoleID: Int? = 0
        var AgreedPersonOrLegitimate: String? = null
        var Need: String? = null
        var PlanReviewDate: String? = null
        var PlanLastUpdatedDate: String? = null
        var Status: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        var RecordID: Int? = 0

        /**
         * GoalList links a plan record to its goals. It stays null when the JSON has no GoalList
         * key.
         */
        var GoalList: ArrayList<Goal>? = null
    }

    class Action(): Serializable{
        @SerializedName("What") var what: String? = null
        @SerializedName("Who") var who: String? = null
        @SerializedName("LastUpdatedDate") var lastUpdatedDate: String? = null
        @SerializedName("Status") var status: String? = null
        @SerializedName("RecordID") var recordID: Int? = 0

    }

    class OutCome(): Serializable{

        @SerializedName("OutCome") var outCome: String? = null
        @SerializedName("RecordID") var recordID: Int? = 0

    }


    class Goal(): Serializable{

        var Goal: String? = null
        var ActionList: ArrayList<Action>? = null
        var OutcomeList: ArrayList<OutCome>? = null
        /**
         * GoalScore is an Int? that defaults to 0, so a missing score and a score of 0 look the
         * same. An explicit JSON null gives null.
         */
        var GoalScore: Int? = 0
        var RecordID: Int? = 0

    }


}
