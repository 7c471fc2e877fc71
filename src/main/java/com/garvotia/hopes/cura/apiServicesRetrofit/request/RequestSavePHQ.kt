package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestSavePHQ(ctx: Context, patientReferenceNo:String?) : Serializable {


    var NextReviewBy: String? = ""
    var NextReviewDate: String? = ""
    var NextReviewByType: String? = ""
    var AssessmentDate: String? = ""
    /**
     * Answers start at -1 so an unset item stays distinct from a real 0.
     */
    var LittleInterest: Int? = -1
    var FeelingDown: Int? = -1
    var TroubleFalling: Int? = -1
    var FeelingTired: Int? = -1
    var PoorAppetite: Int? = -1
    var FeelingBad: Int? = -1
    var TroubleConcentrating: Int? = -1
    var MovingOrSpeaking: Int? = -1
    var Thoughts: Int? = -1
    /**
     * Score is not derived from the items here. The caller must set it.
     */
    var Score: Int? = 0
    var IsLinkDailyReport: String? = "N"

    var ClientTypeID: String? = "1"
    /**
     * Read once when the request is built.
     */
    var TokenID: String? = SharedPreferenceUtils.getTokenId(ctx)

    var PatientReferenceNo: String? = patientReferenceNo

    var ReadAckUserAssignedType: String? = ""
    var IsFormRequireReadAck: String? = "N"
    var ReadUserAssigned: String? = ""
    var ReadGroupAssigned: String? = ""


}
