/*
 * Describes the JSON shape of a physiotherapy re-assessment response, which Gson fills through the
 * SerializedName keys or, where no annotation is given, through each property's own name. Status
 * reports the outcome of the call. Result carries the choice lists the form offers, along with a
 * draft Record and past Records. Each Record stores its answers as ID strings, free text or
 * ADLAssessmentList entries, not as Option objects.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class ResponsePTReAssessmentForm : Serializable {
    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Result? = null

    /**
     * An inner class, so each instance is tied to the enclosing response, unlike the nested
     * classes below.
     */
    inner class Status : Serializable {
        var ErrorMessage: String? = null
        var Success = false
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }

    /**
     * Any list or record left out of the JSON stays null, so readers must null-check before
     * iterating.
     */
    class Result: Serializable {
        var FunctionalOptions: ArrayList<ADLAssessmentOptions>? = null
        var MobilityStatusOptions: ArrayList<Option>? = null
        var SittingBalanceOptions: ArrayList<Option>? = null
        var StandingBalanceOptions: ArrayList<Option>? = null
        var ADLAssessmentOptions: ArrayList<ADLAssessmentOptions>? = null
        /**
         * Draft and HistoryList share the Record type, so one form renderer can show either of
         * them.
         */
        @SerializedName("Draft") var draft: Record? = null
        @SerializedName("HistoryList") var historyList: ArrayList<Record>? = null
    }


    class Option: Serializable {
        @SerializedName("OptionID") var optionID: String? = null
        @SerializedName("OptionName") var optionName: String? = null
        /**
         * Starts at false when the key is missing, but an explicit JSON null leaves it null.
         */
        var Selected: Boolean? = false
    }

    class ADLAssessmentOptions: Serializable {
        @SerializedName("OptionID") var optionID: String? = null
        @SerializedName("OptionName") var optionName: String? = null
        /**
         * The choices offered for the question named by optionID and optionName.
         */
        var Options: ArrayList<Option>? = null
    }

    class ADLAssessmentList: Serializable {
        @SerializedName("OptionID") var optionID: String? = null
        @SerializedName("OptionName") var optionName: String? = null
        /**
         * Pairs a question with the single answer picked for it, so a list of these records one
         * answer per question.
         */
        @SerializedName("SelectedValue") var selectedValue: SelectedValue? = null
    }

    class SelectedValue: Serializable {
        /**
         * Gson needs the no-argument constructor; the two-argument one builds an answer in code
         * from an Option's ID and name.
         */
        constructor(){}
        constructor(OptionID: String?, OptionName: String?) {
            this.optionID = OptionID
            this.optionName = OptionName
        }
        @SerializedName("OptionID") var optionID: String? = null
        @SerializedName("OptionName") var optionName: String? = null
    }

    class OptionGoal: Serializable {
        constructor(){}
        /**
         * Either argument may be null, and the properties then stay null.
         */
        constructor(Goal: String?, Plan: String?) {
            this.Goal = Goal
            this.Plan = Plan
        }
        var Goal: String? = null
        var Plan: String? = null
    }

    class Record: Serializable {
        /**
         * Defaults to 0 when the key is absent.
         */
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("CurrentEvaluationDate") var currentEvaluationDate: String? = null
        var NextEvaluationDate: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        @SerializedName("Diagnosis") var diagnosis: ArrayList<String>? = null
        @SerializedName("CurrentProblems") var currentProblems: ArrayList<String>? = null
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
        /**
         * FunctionalList and ADLAssessmentList use the same entry type, and each entry holds a
         * selectedValue.
         */
        @SerializedName("FunctionalList") var functionalList: ArrayList<ADLAssessmentList>? = null
        /**
         * Sent as an ID string, not an Option, and MobilityStatusOthers is a separate free-text
         * field beside it.
         */
        @SerializedName("MobilityStatusID") var mobilityStatusID: String? = null
        var MobilityStatusOthers: String? = null
        var SittingBalanceOptionsID: String? = null
        var StandingBalanceOptionsID: String? = null
        var ADLPerformance: String? = null
        var CognitiveFunction: String? = null
        var AmbulatoryPreviousStatus: String? = null
        var AmbulatoryCurrentStatus: String? = null
        var ADLAssessmentList: ArrayList<ADLAssessmentList>? = null
        @SerializedName("CurrentPTInterfentions") var currentPTInterfentions: ArrayList<String>? = null
        @SerializedName("AdditionalPTInterfentions") var additionalPTInterfentions: ArrayList<String>? = null
        var DischargePotential: String? = null
    }
}
