package com.garvotia.hopes.cura.model.modelRetrofit.Response

import java.io.Serializable
import java.util.ArrayList

class ResponsePTInitialEvaluationForm : Serializable {
    var Status: status? = null
    var Result: result? = null

    /**
     * Declared inner, so each instance keeps a reference to its enclosing form and can only be
     * created through one.
     */
    inner class status {
        var Success = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }


    /**
     * Every type reachable from here implements Serializable, and ArrayList does too, so the whole
     * option set can be written with Java serialization.
     */
    class result : Serializable {
        var ADLAssessmentOptions: ArrayList<ADLOption>? = null
        var History: history? = null


        var AbilityOptions: ArrayList<Option>? = null
        var MobilityStatusOptions: ArrayList<Option>? = null
        var ToneOptions: ArrayList<Option>? = null
        var OccupationOptions: ArrayList<Option>? = null
        var BalanceStandingStaticOptions: ArrayList<Option>? = null
        var BalanceStandingDynamicOptions: ArrayList<Option>? = null
        var BalanceSittingStaticOptions: ArrayList<Option>? = null
        var BalanceSittingDynamicOptions: ArrayList<Option>? = null
        var GripOptions: ArrayList<Option>? = null
        var ToleranceStandingOtions: ArrayList<Option>? = null
        var ToleranceSittingOptions: ArrayList<Option>? = null
        var GaitAssistanceOptions: ArrayList<Option>? = null
        var GaitPatternOptions: ArrayList<Option>? = null
        var GaitAidOptions: ArrayList<Option>? = null
        var SpokenLanguageOptions: ArrayList<Option>? = null
        var SpeechOptions: ArrayList<Option>? = null
        var HemineglectOptions: ArrayList<Option>? = null
        var PalpationOptions: ArrayList<Option>? = null
        var OrientationOptions: ArrayList<Option>? = null
        var InterventionTypeOptions: ArrayList<Option>? = null
        var MentalStatusOptions: ArrayList<Option>? = null
        var CardiopulmonaryOptions: ArrayList<Option>? = null


    }


    class Option : Serializable {
        var OptionID: String? = null
        var OptionName: String? = null
        /**
         * Nullable despite the false default, so readers must handle null alongside false.
         */
        var Selected: Boolean?=false
    }

    class ADLOption : Serializable {
        var OptionID: String? = null
        var OptionName: String? = null
        /**
         * Each ADL item carries its own list of choices rather than sharing one list.
         */
        var Options: ArrayList<Option>? = null
    }

    class ADLAssessmentList : Serializable {
        var OptionID: String? = null
        var OptionName: String? = null
        /**
         * Starts as an empty string, not null, so a null check alone won't detect that nothing was
         * chosen.
         */
        var SelectedValueOptionID: String? = ""
        var ADLAssessmentHistory: ArrayList<ADLAssessmentHistory>? = null
    }

    class ADLAssessmentHistory : Serializable {
        var OptionID: String? = null
        var OptionName: String? = null
        var UpdatedBy: String? = null
        /**
         * Kept as raw text; no date format is parsed or enforced here.
         */
        var UpdatedDate: String? = null
    }

    class OptionGoal : Serializable {
        var Goal: String? = null
        var Plan: String? = null

        /**
         * Without this, the class would have only the two-argument constructor, because declaring
         * a secondary constructor removes the implicit no-argument one.
         */
        constructor() {}
        constructor(goal: String?, plan: String?) {
            Goal = goal
            Plan = plan
        }
    }

    /**
     * All fields default to null, so anything absent from the response stays null and callers must
     * check each one.
     */
    class history : Serializable {
        var Tightness: String? = null
        var DeepTendonReflex: String? = null
        var PrimaryCaregiver: String? = null
        var HemineglectID: String? = null
        var AbilityToReleaseRightID: String? = null
        var AbilityToReleaseLeftID: String? = null
        var ChiefComplaints: String? = null
        var GripStrengthLeftID: String? = null
        var GripStrengthRightID: String? = null
        var MobilityStatusID: String? = null
        var MobilityStatusOthers: String? = null
        var MMT: String? = null
        var ROM: String? = null
        var ToneID: String? = null
        var OccupationID: String? = null
        var OccupationOthers: String? = null
        var Diagnosis: String? = null
        var AmbulatoryStatus: String? = null
        var BalanceStandingStaticID: String? = null
        var BalanceStandingDynamicID: String? = null
        var BalanceSittingStaticID: String? = null
        var BalanceSittingDynamicID: String? = null
        var ToleranceStandingID: String? = null
        var ToleranceSittingID: String? = null
        var Investigations: String? = null
        var LocationAndGrade: String? = null
        var PastMedicalHistory: String? = null
        var Potential: String? = null
        var AdditionalInfo: String? = null
        var AssistanceID: String? = null
        var AidOthers: String? = null
        var PatternID: String? = null
        var PatternOthers: String? = null
        var SpeechOthers: String? = null
        var SpokenLanguageOthers: String? = null
        var NextReviewByUserIDs: String? = null
        var AssessmentDate: String? = null
        var NextReviewDate: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null


        var LongTermGoals: ArrayList<OptionGoal>? = null
        var ShortTermGoals: ArrayList<OptionGoal>? = null

        var AidList: ArrayList<Option>? = null
        var PalpationList: ArrayList<Option>? = null
        var OrientationList: ArrayList<Option>? = null
        var MentalStatusList: ArrayList<Option>? = null
        var InterventionType: ArrayList<Option>? = null
        var CardiopulmonaryStatusList: ArrayList<Option>? = null
        var SpokenLanguageList: ArrayList<Option>? = null
        var SpeechList: ArrayList<Option>? = null
        var ADLAssessmentList: ArrayList<ADLAssessmentList>? = null
    }

}
