/*
 * Holds one PHQ assessment for saving: nine item answers, a total score, review and assessment
 * details, read-acknowledgement settings, and the session token and patient reference set at
 * construction. Score is not derived from the items here, so the caller must set it.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePHQ(ctx: Context, patientReferenceNo:String?) : Serializable {


    @SerializedName("NextReviewBy") var nextReviewBy: String? = ""
    @SerializedName("NextReviewDate") var nextReviewDate: String? = ""
    @SerializedName("NextReviewByType") var nextReviewByType: String? = ""
    @SerializedName("AssessmentDate") var assessmentDate: String? = ""
    /**
     * Every item starts at -1, which lies outside any non-negative answer, until the caller sets
     * it.
     */
    @SerializedName("LittleInterest") var littleInterest: Int? = -1
    @SerializedName("FeelingDown") var feelingDown: Int? = -1
    @SerializedName("TroubleFalling") var troubleFalling: Int? = -1
    @SerializedName("FeelingTired") var feelingTired: Int? = -1
    @SerializedName("PoorAppetite") var poorAppetite: Int? = -1
    @SerializedName("FeelingBad") var feelingBad: Int? = -1
    @SerializedName("TroubleConcentrating") var troubleConcentrating: Int? = -1
    @SerializedName("MovingOrSpeaking") var movingOrSpeaking: Int? = -1
    @SerializedName("Thoughts") var thoughts: Int? = -1
    @SerializedName("Score") var score: Int? = 0
    @SerializedName("IsLinkDailyReport") var isLinkDailyReport: String? = "N"

    @SerializedName("ClientTypeID") var clientTypeID: String? = "1"
    @SerializedName("TokenID") var tokenID: String? = SharedPreferenceUtils.getTokenId(ctx)

    @SerializedName("PatientReferenceNo") var patientReferenceNo: String? = patientReferenceNo

    var ReadAckUserAssignedType: String? = ""
    var IsFormRequireReadAck: String? = "N"
    var ReadUserAssigned: String? = ""
    var ReadGroupAssigned: String? = ""


}
