package com.garvotia.hopes.cura.model.modelRetrofit.Response

import java.io.Serializable
import java.util.ArrayList

class ResponsePTReAssessmentForm : Serializable {
    var Status: status? = null
    var Result: result? = null

    /**
     * Declared inner, so each status instance holds a reference to its enclosing response and can
     * only be created through one.
     */
    inner class status {
        var ErrorMessage: String? = null
        var Success = false
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }

    /**
     * Nested rather than inner, so it can be created on its own without a response instance.
     */
    class result: Serializable {
        var FunctionalOptions: ArrayList<ADLAssessmentOptions>? = null
        var MobilityStatusOptions: ArrayList<Option>? = null
        var SittingBalanceOptions: ArrayList<Option>? = null
        var StandingBalanceOptions: ArrayList<Option>? = null
        var ADLAssessmentOptions: ArrayList<ADLAssessmentOptions>? = null
        var Draft: Record? = null
        var HistoryList: ArrayList<Record>? = null
    }


    class Option: Serializable {
        var OptionID: String? = null
        var OptionName: String? = null
        /**
         * Starts as false rather than null, so an option whose flag is never set reads as
         * unselected; it is still nullable, so a later null must be handled.
         */
        var Selected: Boolean? = false
    }

    class ADLAssessmentOptions: Serializable {
        var OptionID: String? = null
        var OptionName: String? = null
        var Options: ArrayList<Option>? = null
    }

    class ADLAssessmentList: Serializable {
        var OptionID: String? = null
        var OptionName: String? = null
        var SelectedValue: SelectedValue? = null
    }

    class SelectedValue: Serializable {
        /**
         * Declaring the two-argument constructor removes Kotlin's implicit no-argument one; this
         * empty constructor restores it so the object can be built first and filled field by
         * field.
         */
        constructor(){}
        constructor(OptionID: String?, OptionName: String?) {
            this.OptionID = OptionID
            this.OptionName = OptionName
        }
        var OptionID: String? = null
        var OptionName: String? = null
    }

    class OptionGoal: Serializable {
        /**
         * As in SelectedValue, this keeps a no-argument constructor alongside the Goal/Plan one.
         */
        constructor(){}
        constructor(Goal: String?, Plan: String?) {
            this.Goal = Goal
            this.Plan = Plan
        }
        var Goal: String? = null
        var Plan: String? = null
    }

    class Record: Serializable {
        /**
         * Defaults to 0, not null, until a value is assigned.
         */
        var RecordID: Int? = 0
        var CurrentEvaluationDate: String? = null
        var NextEvaluationDate: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        var Diagnosis: ArrayList<String>? = null
        var CurrentProblems: ArrayList<String>? = null
        var RangeUpperLimbsLeft: String? = null
        var RangeUpperLimbsRight: String? = null
        var RangeUpperLimbsLeftRemarks: String? = null
        var RangeUpperLimbsRightRemarks: String? = null
        var SiteUpperLimbsLeft: String? = null
        var SiteUpperLimbsRight: String? = null
        var SiteUpperLimbsLeftRemarks: String? = null
        var SiteUpperLimbsRightRemarks: String? = null
        var MuscleUpperLimbsLeft: String? = null
        var MuscleUpperLimbsRight: String? = null
        var MuscleUpperLimbsLeftRemarks: String? = null
        var MuscleUpperLimbsRightRemarks: String? = null
        var FunctionalList: ArrayList<ADLAssessmentList>? = null
        var MobilityStatusID: String? = null
        var MobilityStatusOthers: String? = null
        var SittingBalanceOptionsID: String? = null
        var StandingBalanceOptionsID: String? = null
        var ADLPerformance: String? = null
        var CognitiveFunction: String? = null
        var AmbulatoryPreviousStatus: String? = null
        var AmbulatoryCurrentStatus: String? = null
        var ADLAssessmentList: ArrayList<ADLAssessmentList>? = null
        var CurrentPTInterfentions: ArrayList<String>? = null
        var AdditionalPTInterfentions: ArrayList<String>? = null
        var DischargePotential: String? = null
    }
}
