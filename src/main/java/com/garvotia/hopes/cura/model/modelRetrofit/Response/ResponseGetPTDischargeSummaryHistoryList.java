/*
 * Gson maps the PT discharge summary reply into this tree. "Result" holds one
 * GetPTDischargeSummaryFormData, whose option lists are grouped by Left/Right or by
 * Static/Dynamic, and a list of saved GetPTDischargeSummaryFormHistory entries. History entries
 * keep balance as flat strings but store muscle tone, ranges of motion, precautions and ADL
 * answers in Selected objects built from the same Options type. Every list in these classes starts
 * null, so each one must be null-checked before use, even when the reply omits only that key.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseGetPTDischargeSummaryHistoryList implements Serializable {
    @SerializedName("Result")
    @Expose
    public  GetPTDischargeSummaryFormResult result;
    @SerializedName("Status")
    @Expose
    public BooleanCommonResponse.Status status;

    public static class GetPTDischargeSummaryFormResult implements Serializable {
        @SerializedName("GetPTDischargeSummaryFormData")
        @Expose
        public GetPTDischargeSummaryFormData getPTDischargeSummaryFormData;
        @SerializedName("GetPTDischargeSummaryFormHistory")
        @Expose
        public ArrayList<GetPTDischargeSummaryFormHistory> getPTDischargeSummaryFormHistory = null;
    }

    public static class GetPTDischargeSummaryFormData implements Serializable {
        @SerializedName("GetSittingBalance")
        @Expose
        public GetSittingBalance getSittingBalance;
        @SerializedName("GetStandingBalance")
        @Expose
        public GetStandingBalance getStandingBalance;
        @SerializedName("GetMuscleTone")
        @Expose
        public GetMuscleTone getMuscleTone;
        @SerializedName("GetLLRangeOfMotion")
        @Expose
        public GetLLRangeOfMotion getLLRangeOfMotion;
        @SerializedName("GetULRangeOfMotion")
        @Expose
        public GetULRangeOfMotion getULRangeOfMotion;
        @SerializedName("GetPTDischargeSummaryFormADLList")
        @Expose
        public ArrayList<GetPTDischargeSummaryFormADLList> getPTDischargeSummaryFormADLList = null;
        @SerializedName("GetPTMobilityStatusList")
        @Expose
        public ArrayList<Options> getPTMobilityStatusList = null;
        @SerializedName("GetPrecautions")
        @Expose
        public ArrayList<Options> getPrecautions = null;
    }

    /**
     * Dates and free-text values such as FollowUpDate and Recommendations stay raw strings; any
     * parsing is left to the caller.
     */
    public static class GetPTDischargeSummaryFormHistory implements Serializable {
        @SerializedName("PrimaryDiagnosis")
        @Expose
        public String primaryDiagnosis;
        @SerializedName("MobilityStatus")
        @Expose
        public String mobilityStatus;
        @SerializedName("Gait")
        @Expose
        public String gait;
        @SerializedName("PTIntervention")
        @Expose
        public String pTIntervention;
        @SerializedName("Recommendations")
        @Expose
        public String recommendations;
        @SerializedName("FollowUpDate")
        @Expose
        public String followUpDate;
        @SerializedName("StandingBalanceStatic")
        @Expose
        public String standingBalanceStatic;
        @SerializedName("StandingBalanceDynamic")
        @Expose
        public String standingBalanceDynamic;
        @SerializedName("SittingBalanceStatic")
        @Expose
        public String sittingBalanceStatic;
        @SerializedName("SittingBalanceDynamic")
        @Expose
        public String sittingBalanceDynamic;
        @SerializedName("AssessmentDate")
        @Expose
        public String assessmentDate;
        @SerializedName("CreatedBy")
        @Expose
        public String createdBy;
        @SerializedName("CreatedDate")
        @Expose
        public String createdDate;
        @SerializedName("UpdatedBy")
        @Expose
        public String updatedBy;
        @SerializedName("UpdatedDate")
        @Expose
        public String updatedDate;
        @SerializedName("SelectedMuscleTone")
        @Expose
        public SelectedMuscleTone selectedMuscleTone;
        @SerializedName("SelectedULRangeOfMotion")
        @Expose
        public SelectedULRangeOfMotion selectedULRangeOfMotion;
        @SerializedName("SelectedLLRangeOfMotion")
        @Expose
        public SelectedLLRangeOfMotion selectedLLRangeOfMotion;
        @SerializedName("SelectedPrecautions")
        @Expose
        public ArrayList<Options> selectedPrecautions = null;
        @SerializedName("SelectedPTDischargeSummaryFormADLList")
        @Expose
        public ArrayList<SelectedPTDischargeSummaryFormADLList> selectedPTDischargeSummaryFormADLList = null;

    }

    public static class GetPTDischargeSummaryFormADLList implements Serializable{
        /**
         * An Integer here but a String in SelectedPTDischargeSummaryFormADLList, so pairing the
         * two needs a conversion: String.valueOf(7) gives "7" to compare with the selected entry's
         * questionId.
         */
        @SerializedName("QuestionId")
        @Expose
        public Integer questionId;
        @SerializedName("QuestionName")
        @Expose
        public String questionName;
        @SerializedName("Options")
        @Expose
        public ArrayList<Options> options = null;
    }

    public static class GetStandingBalance implements Serializable{
        /**
         * The inner keys are "Static" and "Dynamic". GetSittingBalance uses the same inner keys,
         * so only the outer key decides which balance a list belongs to.
         */
        @SerializedName("Static")
        @Expose
        public ArrayList<Options> standingBalanceStatic = null;
        @SerializedName("Dynamic")
        @Expose
        public ArrayList<Options> standingBalanceDynamic = null;
    }

    public static class GetSittingBalance implements Serializable{
        @SerializedName("Static")
        @Expose
        public ArrayList<Options> sittingBalanceStatic = null;
        @SerializedName("Dynamic")
        @Expose
        public ArrayList<Options> sittingBalanceDynamic = null;
    }

    /**
     * Separate from the OT Options class with the same simple name; this one carries IsSelected
     * and Selected instead of the update fields. It has no no-arg constructor, so Gson fills it
     * without running either constructor.
     */
    public static class Options implements Serializable{
        @SerializedName("OptionID")
        @Expose
        public String optionID;
        @SerializedName("OptionName")
        @Expose
        public String optionName;
        public String IsSelected;
        /**
         * A primitive, so it stays false unless JSON or code sets it.
         */
        public boolean Selected;

        /**
         * Sets IsSelected from the given string and leaves Selected false.
         */
        public Options(String optionID, String optionName, String isSelected) {
            this.optionID = optionID;
            this.optionName = optionName;
            IsSelected = isSelected;
        }
        /**
         * Leaves IsSelected null and Selected false.
         */
        public Options(String optionID, String optionName) {
            this.optionID = optionID;
            this.optionName = optionName;
        }
    }

    /**
     * Uses the same Left/Right layout as GetLLRangeOfMotion, GetMuscleTone and the Selected side
     * classes, with one option list per side.
     */
    public static class GetULRangeOfMotion implements Serializable{
        @SerializedName("Left")
        @Expose
        public ArrayList<Options> left = null;
        @SerializedName("Right")
        @Expose
        public ArrayList<Options> right = null;
    }

    public static class GetLLRangeOfMotion implements Serializable{
        @SerializedName("Left")
        @Expose
        public ArrayList<Options> left = null;
        @SerializedName("Right")
        @Expose
        public ArrayList<Options> right = null;
    }

    public static class GetMuscleTone implements Serializable{
        @SerializedName("Left")
        @Expose
        public ArrayList<Options> left = null;
        @SerializedName("Right")
        @Expose
        public ArrayList<Options> right = null;

    }

    /**
     * Reads the same keys as GetMuscleTone; GetMuscleTone sits under the form data, and this class
     * sits under a history entry.
     */
    public static class SelectedMuscleTone implements Serializable{
        @SerializedName("Left")
        @Expose
        public ArrayList<Options> left = null;
        @SerializedName("Right")
        @Expose
        public ArrayList<Options> right = null;

    }

    public static class SelectedULRangeOfMotion implements Serializable{
        @SerializedName("Left")
        @Expose
        public ArrayList<Options> left = null;
        @SerializedName("Right")
        @Expose
        public ArrayList<Options> right = null;
    }

    public static class SelectedLLRangeOfMotion implements Serializable{
        @SerializedName("Left")
        @Expose
        public ArrayList<Options> left = null;
        @SerializedName("Right")
        @Expose
        public ArrayList<Options> right = null;
    }

    public static class SelectedPTDischargeSummaryFormADLList implements Serializable{
        @SerializedName("QuestionId")
        @Expose
        public String questionId;
        @SerializedName("QuestionName")
        @Expose
        public String questionName;
        /**
         * Private, but Gson sets it by reflection just as it sets the public fields.
         */
        @SerializedName("Options")
        @Expose
        private ArrayList<Options> options = null;

    }
}
