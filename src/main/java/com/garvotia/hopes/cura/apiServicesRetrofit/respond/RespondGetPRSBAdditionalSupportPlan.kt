package com.garvotia.hopes.cura.apiServicesRetrofit.respond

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
     * Result is the record list itself, not a wrapper object as in RespondGetPHQ.
     */
    var Result: ArrayList<Record>? = null




    class Record(): Serializable{
        var PlanName: String? = null
        var PerformingProfession_PersonName: String? = null
        var PerformingProfession_PersonRoleName: String? = null
        /**
         * This id defaults to 0 but is typed nullable, so it can still be null.
         */
        var PerformingProfession_PersonRoleID: Int? = 0
        var PlanContent: String? = null
        var PlanReviewDate: String? = null
        var Status: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        var RecordID: Int? = 0

    }

    /**
     * This is a separate type from the same-named Action in RespondGetPRSBCareAndSupportPlan. Its
     * date field is LastUpdatedDat, so copying between the two needs field-by-field mapping.
     */
    class Action(): Serializable{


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
