package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

/**
 * Only this class and Record implement Serializable. status and result are inner classes, so each
 * instance keeps a reference to its enclosing RespondGetPHQ.
 */
class RespondGetPHQ() : Serializable {


    inner class status() {
        var Success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }

    var Status: status? = null


    inner class result() {
        var PHQAssessmentDetail: ArrayList<Record>? = null
    }

    var Result: result? = null

    class Record() : Serializable {


        var RecordID: Int = 0
        var OrganizationID: Int? = 0
        var BranchID: Int? = 0
        var PatientReferenceNo: String = ""
        var AssessmentDate: String = ""
        var NextReviewBy: String = ""
        var NextReviewByType: String = ""
        var NextReviewDate: String = ""

        /**
         * These fields default to 0 but stay nullable, so readers must handle null. Nothing here
         * keeps Score equal to the sum of the nine item fields.
         */
        var LittleInterest: Int? = 0
        var FeelingDown: Int? = 0
        var TroubleFalling: Int? = 0
        var FeelingTired: Int? = 0
        var PoorAppetite: Int? = 0
        var FeelingBad: Int? = 0
        var TroubleConcentrating: Int? = 0
        var MovingOrSpeaking: Int? = 0
        var Thoughts: Int? = 0
        var Score: Int? = 0

        var UpdatedBy: String = ""
        var UpdatedDate: String = ""
        var CreatedBy: String = ""
        var CreatedDate: String = ""
        var ActiveStatus: String = ""
        var IsLinkDailyReport: String = ""
    }


}
