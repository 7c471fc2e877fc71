/*
 * Maps the response for additional support plans: a Result list of Record rows, alongside whatever
 * BaseRespondGet declares. Goal groups ActionList and OutcomeList entries with a GoalScore. Every
 * nested type implements Serializable, so the whole object graph is Serializable.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetPRSBAdditionalSupportPlan() : BaseRespondGet(), Serializable {

    inner class status() {
        var Success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }


    /**
     * Result defaults to null and is only set when the JSON has a "Result" key. An absent list
     * therefore reads as null, not as an empty list.
     */
    @SerializedName("Result") var result: ArrayList<Record>? = null




    class Record(): Serializable{
        @SerializedName("PlanName") var planName: String? = null
        /**
         * Keys that contain underscores are kept verbatim in the annotation, and the Kotlin names
         * repeat them.
         */
        @SerializedName("PerformingProfession_PersonName") var performingProfession_PersonName: String? = null
        @SerializedName("PerformingProfession_PersonRoleName") var performingProfession_PersonRoleName: String? = null
        @SerializedName("PerformingProfession_PersonRoleID") var performingProfession_PersonRoleID: Int? = 0
        @SerializedName("PlanContent") var planContent: String? = null
        @SerializedName("PlanReviewDate") var planReviewDate: String? = null
        var Status: String? = null
        var UpdatedBy: String? = null
        @SerializedName("UpdatedDate") var updatedDate: String? = null
        @SerializedName("RecordID") var recordID: Int? = 0

    }

    class Action(): Serializable{


        /**
         * Action has no annotations, so Gson uses each property name, exactly as written, as its
         * JSON key.
         */
        var What: String? = null
        var Who: String? = null
        var LastUpdatedDat: String? = null
        var Status: String? = null
        var RecordID: Int? = 0

    }

    class OutCome(): Serializable{


        var OutCome: String? = null
        var RecordID: Int? = 0

    }


    class Goal(): Serializable{
        var Goal: String? = null
        var ActionList: ArrayList<Action>? = null
        var OutcomeList: ArrayList<OutCome>? = null
        var GoalScore: Int? = 0
        var RecordID: Int? = 0

    }
}
