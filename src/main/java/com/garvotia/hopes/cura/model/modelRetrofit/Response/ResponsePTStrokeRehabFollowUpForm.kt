/*
 * Models the JSON reply for a physiotherapy stroke rehabilitation follow-up form, for parsing with
 * Gson. Status reports whether the request succeeded. Result carries an optional Draft Record,
 * earlier records in historyList, and the option catalogs the form offers. Each Record stores the
 * answers as lists of these option and row types. Every nested type is Serializable, so a whole
 * parsed response can be passed through Java serialization.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class ResponsePTStrokeRehabFollowUpForm: Serializable{
    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Result? = null
    /**
     * status is an inner class, so each instance keeps a reference to its enclosing response.
     */
    inner class Status: Serializable{
        @SerializedName("Success") var success : Boolean = false
        var Message : String? = null
        var DebugErrorMessage : String? = null
        var ErrorMessage : String? = null
        var RequestIdentifier : String? = null
        var RemoteWipeActivated : String? = null
    }

    class Result: Serializable{
        var Draft : Record? = null
        @SerializedName("HistoryList") var historyList : ArrayList<Record>? = null
        var RehabStageOptions : ArrayList<Option>? = null
        var InterventionTypeOptions : ArrayList<Option>? = null
        /**
         * An ADLOption pairs a named item with its own Options list, so each assessment row picks
         * from its own set of choices.
         */
        var ADLAssessmentOptions : ArrayList<ADLOption>? = null
        var LowerLimbOptions: ArrayList<ADLOption>? = null
        var UpperLimbOptions: ArrayList<ADLOption>? = null
        var ToleranceOptions: ArrayList<ADLOption>? = null
        var PerformanceSittingOptions: ArrayList<ADLOption>? = null
        var PerformanceStandingOptions: ArrayList<ADLOption>? = null
        var PatternOptions: ArrayList<ADLOption>? = null
        var AidOptions: ArrayList<ADLOption>? = null
        var AssistancenOptions: ArrayList<ADLOption>? = null
        var AffectedLimbOptions : ArrayList<Option>? = null
    }

    class Option: Serializable{
        var OptionID : String? = null
        var OptionName : String? = null
        /**
         * This is nullable but starts as false. A JSON null can still set it to null, so readers
         * may see true, false or null.
         */
        var Selected : Boolean? = false
    }
    class ADLOption: Serializable{
        var OptionID : String? = null
        var OptionName : String? = null
        var Options : ArrayList<Option>? = null
    }
    class LimbList: Serializable{
        var OptionID : String? = null
        var OptionName : String? = null
        /**
         * Holds the one Option chosen for this row, unlike the list-valued selections in Record.
         */
        var SelectedValue : Option? = null
        var MeasurementInCM : String? = null
        var Remarks : String? = null
    }
    class ADLAssessmentList: Serializable{
        var OptionID : String? = null
        var OptionName : String? = null
        var SelectedValue : Option? = null
    }
    class PerformanceList: Serializable{
        var OptionID : String? = null
        var OptionName : String? = null
        var SelectedValue : Option? = null
        var Remarks : String? = null
    }
    class Goal: Serializable{
        var Goal : String? = null
        var Plan : String? = null
        /**
         * The empty constructor lets a Goal be created blank and filled in field by field; the
         * second constructor sets both fields at once.
         */
        constructor()
        constructor(goal: String?, plan: String?){
            this.Goal = goal
            this.Plan = plan
        }
    }
    /**
     * A Record is one draft or saved form. Its dates are plain strings and are not parsed here.
     */
    class Record: Serializable{
        var RecordID : Int? = 0
        var AssessmentDate : String? = null
        var AffectedLimbList: ArrayList<Option>? = null
        var RehabStageList : ArrayList<Option>? = null
        var InterventionTypeList : ArrayList<Option>? = null
        var ADLAssessmentList : ArrayList<ADLAssessmentList>? = null
        var UpperLimbList : ArrayList<LimbList>? = null
        var LowerLimbList : ArrayList<LimbList>? = null
        var UpperLimbRemarks : String? = null
        var LowerLimbRemarks : String? = null
        var ToleranceStandingList : ArrayList<PerformanceList>? = null
        var PerformanceSittingList : ArrayList<PerformanceList>? = null
        var PerformanceStandingList : ArrayList<PerformanceList>? = null
        var PatternList : ArrayList<Option>? = null
        var AidList : ArrayList<Option>? = null
        var AssistancenList : ArrayList<Option>? = null
        var GAITRemarks : String? = null
        var LongTermGoals : ArrayList<Goal>? = null
        var ShortTermGoals : ArrayList<Goal>? = null
        var NextReviewDate : String? = null
        /**
         * This is a single String, not a list, so several user IDs would have to be encoded inside
         * it.
         */
        var NextReviewByUserIDs : String? = null
        var UpdatedDate : String? = null
        var UpdatedBy : String? = null
    }
}
