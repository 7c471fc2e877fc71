/*
 * Maps a JSON response that carries PHQ assessment records onto Kotlin objects, using Gson field
 * names. The envelope has a Status block with a success flag and messages. It also has a Result
 * block whose PHQAssessmentDetail list holds one Record per assessment. Both status and result
 * start as null, so a caller must null-check each one before it reaches any records.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetPHQ() : Serializable {


    inner class Status() {
        /**
         * Only the success flag is renamed. The other properties have no annotation, so Gson
         * matches each JSON key to the property name exactly, for example "ErrorMessage".
         */
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }

    @SerializedName("Status") var status: Status? = null


    inner class Result() {
        var PHQAssessmentDetail: ArrayList<Record>? = null
    }

    @SerializedName("Result") var result: Result? = null

    /**
     * Record is a nested class, not an inner one, and it has a no-arg constructor. Gson therefore
     * runs its initializers, and the defaults of 0 and "" stay in place when a key is missing from
     * the JSON.
     */
    class Record() : Serializable {


        @SerializedName("RecordID") var recordID: Int = 0
        var OrganizationID: Int? = 0
        var BranchID: Int? = 0
        var PatientReferenceNo: String = ""
        @SerializedName("AssessmentDate") var assessmentDate: String = ""
        @SerializedName("NextReviewBy") var nextReviewBy: String = ""
        @SerializedName("NextReviewByType") var nextReviewByType: String = ""
        @SerializedName("NextReviewDate") var nextReviewDate: String = ""

        /**
         * Each answer is an Int? that stays 0 when its key is absent. An explicit JSON null makes
         * it null instead. Score is read as the server sends it and is not computed here.
         */
        @SerializedName("LittleInterest") var littleInterest: Int? = 0
        @SerializedName("FeelingDown") var feelingDown: Int? = 0
        @SerializedName("TroubleFalling") var troubleFalling: Int? = 0
        @SerializedName("FeelingTired") var feelingTired: Int? = 0
        @SerializedName("PoorAppetite") var poorAppetite: Int? = 0
        @SerializedName("FeelingBad") var feelingBad: Int? = 0
        @SerializedName("TroubleConcentrating") var troubleConcentrating: Int? = 0
        @SerializedName("MovingOrSpeaking") var movingOrSpeaking: Int? = 0
        @SerializedName("Thoughts") var thoughts: Int? = 0
        @SerializedName("Score") var score: Int? = 0

        @SerializedName("UpdatedBy") var updatedBy: String = ""
        @SerializedName("UpdatedDate") var updatedDate: String = ""
        var CreatedBy: String = ""
        var CreatedDate: String = ""
        var ActiveStatus: String = ""
        @SerializedName("IsLinkDailyReport") var isLinkDailyReport: String = ""
    }


}
