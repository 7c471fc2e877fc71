/*
 * Models the server's JSON reply for the PT initial evaluation form so that Gson can fill it in.
 * The top object holds a Status block and a Result. The Result carries the selectable options for
 * each part of the form, plus a history object with the saved answers. Saved answers are stored as
 * ID strings, free text, Option lists with a Selected flag, goal and plan pairs, and ADL entries
 * with their change records. Every class implements Serializable, so a parsed reply can be passed
 * whole through Java serialization.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Every property is nullable or has a default, so a key missing from the JSON leaves null or the
 * default instead of failing the parse. Callers must check values before use.
 */
class ResponsePTInitialEvaluationForm : Serializable {
    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Result? = null

    inner class Status : Serializable {
        /**
         * A primitive false by default, so a reply with no "Success" key reads as unsuccessful.
         */
        @SerializedName("Success") var success = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }


    /**
     * Nested rather than inner, so it can be created without an outer instance.
     */
    class Result : Serializable {
        var ADLAssessmentOptions: ArrayList<ADLOption>? = null
        @SerializedName("History") var history: history? = null


        /**
         * The lists named ...Options hold the choices offered for a field, while the answer saved
         * for that field is kept separately in history.
         */
        @SerializedName("AbilityOptions") var abilityOptions: ArrayList<Option>? = null
        @SerializedName("MobilityStatusOptions") var mobilityStatusOptions: ArrayList<Option>? = null
        @SerializedName("ToneOptions") var toneOptions: ArrayList<Option>? = null
        @SerializedName("OccupationOptions") var occupationOptions: ArrayList<Option>? = null
        @SerializedName("BalanceStandingStaticOptions") var balanceStandingStaticOptions: ArrayList<Option>? = null
        @SerializedName("BalanceStandingDynamicOptions") var balanceStandingDynamicOptions: ArrayList<Option>? = null
        @SerializedName("BalanceSittingStaticOptions") var balanceSittingStaticOptions: ArrayList<Option>? = null
        @SerializedName("BalanceSittingDynamicOptions") var balanceSittingDynamicOptions: ArrayList<Option>? = null
        @SerializedName("GripOptions") var gripOptions: ArrayList<Option>? = null
        /**
         * The key is spelled "ToleranceStandingOtions" as written. Any other spelling in the reply
         * leaves this list null.
         */
        @SerializedName("ToleranceStandingOtions") var toleranceStandingOtions: ArrayList<Option>? = null
        @SerializedName("ToleranceSittingOptions") var toleranceSittingOptions: ArrayList<Option>? = null
        @SerializedName("GaitAssistanceOptions") var gaitAssistanceOptions: ArrayList<Option>? = null
        @SerializedName("GaitPatternOptions") var gaitPatternOptions: ArrayList<Option>? = null
        @SerializedName("GaitAidOptions") var gaitAidOptions: ArrayList<Option>? = null
        @SerializedName("SpokenLanguageOptions") var spokenLanguageOptions: ArrayList<Option>? = null
        @SerializedName("SpeechOptions") var speechOptions: ArrayList<Option>? = null
        @SerializedName("HemineglectOptions") var hemineglectOptions: ArrayList<Option>? = null
        @SerializedName("PalpationOptions") var palpationOptions: ArrayList<Option>? = null
        @SerializedName("OrientationOptions") var orientationOptions: ArrayList<Option>? = null
        @SerializedName("InterventionTypeOptions") var interventionTypeOptions: ArrayList<Option>? = null
        @SerializedName("MentalStatusOptions") var mentalStatusOptions: ArrayList<Option>? = null
        @SerializedName("CardiopulmonaryOptions") var cardiopulmonaryOptions: ArrayList<Option>? = null


    }


    /**
     * One selectable choice. The same type is used for offered options and for saved multi-select
     * answers in history, each carrying its own Selected flag.
     */
    class Option : Serializable {
        @SerializedName("OptionID") var optionID: String? = null
        @SerializedName("OptionName") var optionName: String? = null
        /**
         * This is nullable with a default of false. An absent key gives false, but an explicit
         * JSON null gives null, so compare with == true rather than unwrapping.
         */
        @SerializedName("Selected") var selected: Boolean?=false
    }

    /**
     * An ADL item with its own nested list of Option answers, unlike the flat option lists in
     * Result.
     */
    class ADLOption : Serializable {
        @SerializedName("OptionID") var optionID: String? = null
        @SerializedName("OptionName") var optionName: String? = null
        @SerializedName("Options") var options: ArrayList<Option>? = null
    }

    /**
     * A saved ADL answer: the chosen option ID plus the entries recording earlier changes to it.
     */
    class ADLAssessmentList : Serializable {
        @SerializedName("OptionID") var optionID: String? = null
        @SerializedName("OptionName") var optionName: String? = null
        /**
         * Defaults to an empty string rather than null when the key is absent, so a null check
         * alone does not detect a missing value.
         */
        @SerializedName("SelectedValueOptionID") var selectedValueOptionID: String? = ""
        /**
         * Matched by field name, so the key must read "ADLAssessmentHistory".
         */
        var ADLAssessmentHistory: ArrayList<ADLAssessmentHistory>? = null
    }

    /**
     * One recorded change to an ADL answer, with who made it and when. The date stays an unparsed
     * string.
     */
    class ADLAssessmentHistory : Serializable {
        @SerializedName("OptionID") var optionID: String? = null
        var OptionName: String? = null
        var UpdatedBy: String? = null
        @SerializedName("UpdatedDate") var updatedDate: String? = null
    }

    /**
     * A goal with its plan, used for both the long-term and short-term goal lists in history.
     */
    class OptionGoal : Serializable {
        @SerializedName("Goal") var goal: String? = null
        @SerializedName("Plan") var plan: String? = null

        /**
         * The empty constructor gives Gson a no-argument way to create the object. The second
         * constructor builds a pair directly in code.
         */
        constructor() {}
        constructor(goal: String?, plan: String?) {
            this.goal = goal
            this.plan = plan
        }
    }

    /**
     * The saved answers of the evaluation. Single-choice fields ending in ID hold a plain string,
     * and nothing in this class links them to the option lists in Result.
     */
    class history : Serializable {
        @SerializedName("Tightness") var tightness: String? = null
        @SerializedName("DeepTendonReflex") var deepTendonReflex: String? = null
        @SerializedName("PrimaryCaregiver") var primaryCaregiver: String? = null
        @SerializedName("HemineglectID") var hemineglectID: String? = null
        @SerializedName("AbilityToReleaseRightID") var abilityToReleaseRightID: String? = null
        @SerializedName("AbilityToReleaseLeftID") var abilityToReleaseLeftID: String? = null
        @SerializedName("ChiefComplaints") var chiefComplaints: String? = null
        @SerializedName("GripStrengthLeftID") var gripStrengthLeftID: String? = null
        @SerializedName("GripStrengthRightID") var gripStrengthRightID: String? = null
        @SerializedName("MobilityStatusID") var mobilityStatusID: String? = null
        @SerializedName("MobilityStatusOthers") var mobilityStatusOthers: String? = null
        @SerializedName("MMT") var mmt: String? = null
        @SerializedName("ROM") var rom: String? = null
        @SerializedName("ToneID") var toneID: String? = null
        @SerializedName("OccupationID") var occupationID: String? = null
        @SerializedName("OccupationOthers") var occupationOthers: String? = null
        @SerializedName("Diagnosis") var diagnosis: String? = null
        @SerializedName("AmbulatoryStatus") var ambulatoryStatus: String? = null
        @SerializedName("BalanceStandingStaticID") var balanceStandingStaticID: String? = null
        @SerializedName("BalanceStandingDynamicID") var balanceStandingDynamicID: String? = null
        @SerializedName("BalanceSittingStaticID") var balanceSittingStaticID: String? = null
        @SerializedName("BalanceSittingDynamicID") var balanceSittingDynamicID: String? = null
        @SerializedName("ToleranceStandingID") var toleranceStandingID: String? = null
        @SerializedName("ToleranceSittingID") var toleranceSittingID: String? = null
        @SerializedName("Investigations") var investigations: String? = null
        @SerializedName("LocationAndGrade") var locationAndGrade: String? = null
        @SerializedName("PastMedicalHistory") var pastMedicalHistory: String? = null
        @SerializedName("Potential") var potential: String? = null
        @SerializedName("AdditionalInfo") var additionalInfo: String? = null
        @SerializedName("AssistanceID") var assistanceID: String? = null
        @SerializedName("AidOthers") var aidOthers: String? = null
        @SerializedName("PatternID") var patternID: String? = null
        @SerializedName("PatternOthers") var patternOthers: String? = null
        @SerializedName("SpeechOthers") var speechOthers: String? = null
        @SerializedName("SpokenLanguageOthers") var spokenLanguageOthers: String? = null
        var NextReviewByUserIDs: String? = null
        @SerializedName("AssessmentDate") var assessmentDate: String? = null
        var NextReviewDate: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null


        /**
         * Both goal lists hold OptionGoal pairs of goal and plan, in the order the reply gives
         * them.
         */
        @SerializedName("LongTermGoals") var longTermGoals: ArrayList<OptionGoal>? = null
        @SerializedName("ShortTermGoals") var shortTermGoals: ArrayList<OptionGoal>? = null

        /**
         * Multi-select answers stored as Option lists, each entry keeping its Selected flag.
         */
        @SerializedName("AidList") var aidList: ArrayList<Option>? = null
        @SerializedName("PalpationList") var palpationList: ArrayList<Option>? = null
        @SerializedName("OrientationList") var orientationList: ArrayList<Option>? = null
        @SerializedName("MentalStatusList") var mentalStatusList: ArrayList<Option>? = null
        @SerializedName("InterventionType") var interventionType: ArrayList<Option>? = null
        @SerializedName("CardiopulmonaryStatusList") var cardiopulmonaryStatusList: ArrayList<Option>? = null
        @SerializedName("SpokenLanguageList") var spokenLanguageList: ArrayList<Option>? = null
        @SerializedName("SpeechList") var speechList: ArrayList<Option>? = null
        /**
         * The type and the property share the name ADLAssessmentList, and the JSON key is matched
         * by the property name.
         */
        var ADLAssessmentList: ArrayList<ADLAssessmentList>? = null
    }

}
