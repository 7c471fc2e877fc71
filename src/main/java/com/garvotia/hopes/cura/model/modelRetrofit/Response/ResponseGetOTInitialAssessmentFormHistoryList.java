/*
 * Gson turns the OT initial assessment form reply into this tree. "Result" holds the option
 * catalogues (ADL questions, orientation, attention span and the three comprehension lists) next
 * to a list of saved GetOTInitialAssessmentFormHistory entries. The history entries use the same
 * Options and ADLOptions types in their Selected fields, so a selection and a catalogue entry both
 * carry optionID for comparison. Classes that keep the implicit no-arg constructor have their
 * field initializers run by Gson, so their pre-created lists and objects survive when a key is
 * missing.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseGetOTInitialAssessmentFormHistoryList implements Serializable {
    @SerializedName("Result")
    @Expose
    public ResponseGetOTInitialAssessmentFormResult result;
    @SerializedName("Status")
    @Expose
    public BooleanCommonResponse.Status status;

    /**
     * An absent key leaves the initialized lists empty, but orientationList and comprehension
     * start null and need a null check.
     */
    public static class ResponseGetOTInitialAssessmentFormResult implements Serializable {
        @SerializedName("GetOTInitialAssessmentFormHistory")
        @Expose
        public ArrayList<GetOTInitialAssessmentFormHistory> getOTInitialAssessmentFormHistory = new ArrayList<>();
        @SerializedName("GetOTInitialAssessmentFormADLList")
        @Expose
        public ArrayList<GetOTInitialAssessmentFormADLList> getOTInitialAssessmentFormADLList = new ArrayList<>();
        /**
         * Unlike its neighbours this list starts null, so a reply without "GetOrientationList"
         * leaves it null rather than empty.
         */
        @SerializedName("GetOrientationList")
        @Expose
        public ArrayList<Options> orientationList = null;
        @SerializedName("GetAttentionConcentrationSpan")
        @Expose
        public ArrayList<Options> attentionConcentrationSpan = new ArrayList<>();
        /**
         * Null unless the reply contains a "GetComprehension" object, which then supplies three
         * separate option lists.
         */
        @SerializedName("GetComprehension")
        @Expose
        public GetComprehension comprehension = null;
    }

    /**
     * Same three keys and list types as SelectedComprehension; this one sits under Result, the
     * other under each history entry.
     */
    public static class GetComprehension implements Serializable{
        @SerializedName("ComprehensionConsistent")
        @Expose
        public ArrayList<Options> comprehensionConsistent = new ArrayList<>();
        @SerializedName("ComprehensionSimple")
        @Expose
        public ArrayList<Options> comprehensionSimple = new ArrayList<>();
        @SerializedName("ComprehensionSteps")
        @Expose
        public ArrayList<Options> comprehensionSteps = new ArrayList<>();
    }

    public static class ComprehensionStep {}

    public static class ComprehensionSimple {}

    public static class ComprehensionConsistent {}

    /**
     * One ADL question with its options. SelectedADLAssessment has the same keys and option type,
     * so entries from the two lists can be paired by questionId.
     */
    public static class GetOTInitialAssessmentFormADLList implements Serializable{
        @SerializedName("QuestionId")
        @Expose
        public String questionId;
        @SerializedName("QuestionName")
        @Expose
        public String questionName;
        @SerializedName("Options")
        @Expose
        public ArrayList<ADLOptions> options = new ArrayList<>();
    }

    /**
     * Has only a two-argument constructor, so Gson creates instances without calling any
     * constructor and sets every field straight from JSON.
     */
    public static class Options implements Serializable{
        @SerializedName("OptionID")
        @Expose
        public String optionID;
        @SerializedName("OptionName")
        @Expose
        public String optionName;
        public String UpdatedBy;
        public String UpdatedDate;

        /**
         * Builds an option in code and leaves UpdatedBy and UpdatedDate null.
         */
        public Options(String optionID, String optionName) {
            this.optionID = optionID;
            this.optionName = optionName;
        }
    }

    /**
     * Like Options but with an IsSelected string. It keeps the implicit no-arg constructor and has
     * no preset values.
     */
    public static class ADLOptions implements Serializable{
        @SerializedName("OptionID")
        @Expose
        public String optionID;
        @SerializedName("OptionName")
        @Expose
        public String optionName;
        /**
         * Read by field name only, in the same way as UpdatedBy in Options.
         */
        public String IsSelected;
        public String UpdatedBy;
        public String UpdatedDate;
    }

    public static class SelectedComprehension implements Serializable {
        @SerializedName("ComprehensionConsistent")
        @Expose
        public ArrayList<Options> comprehensionConsistent = new ArrayList<>();
        @SerializedName("ComprehensionSimple")
        @Expose
        public ArrayList<Options> comprehensionSimple = new ArrayList<>();
        @SerializedName("ComprehensionSteps")
        @Expose
        public ArrayList<Options> comprehensionSteps = new ArrayList<>();
    }

    /**
     * One saved assessment. Dates and most other values stay strings as sent, so callers parse
     * them themselves.
     */
    public static class GetOTInitialAssessmentFormHistory implements Serializable{
        @SerializedName("MedicalHistory")
        @Expose
        public String medicalHistory;
        @SerializedName("SelectedOrientation")
        @Expose
        public ArrayList<Options> selectedOrientation = new ArrayList<>();
        @SerializedName("SelectedAttentionConcentrationSpan")
        @Expose
        public ArrayList<Options> selectedAttentionConcentrationSpan = new ArrayList<>();
        /**
         * Null when "SelectedComprehension" is absent, unlike the Selected lists around it, which
         * start empty.
         */
        @SerializedName("SelectedComprehension")
        @Expose
        public SelectedComprehension selectedComprehension = null;
        @SerializedName("Alertness")
        @Expose
        public String alertness;
        @SerializedName("SafetyAwareness")
        @Expose
        public String safetyAwareness;
        /**
         * No initializer, so this whole block is null when "UpperLimbsRangeOfMotion" is missing,
         * even though its inner Left and Right objects are pre-created once it exists.
         */
        @SerializedName("UpperLimbsRangeOfMotion")
        @Expose
        public UpperLimbsRangeOfMotion upperLimbsRangeOfMotion;
        @SerializedName("MuscleStrengthOfUpperLimbs")
        @Expose
        public MuscleStrengthOfUpperLimbs muscleStrengthOfUpperLimbs;
        @SerializedName("MuscleToneOfUpperLimbs")
        @Expose
        public MuscleToneOfUpperLimbs muscleToneOfUpperLimbs;
        @SerializedName("BalancePosturalControl")
        @Expose
        public BalancePosturalControl balancePosturalControl;
        @SerializedName("SelectedADLAssessment")
        @Expose
        public ArrayList<SelectedADLAssessment> selectedADLAssessment = new ArrayList<>();
        @SerializedName("ShortTermGoals")
        @Expose
        public ArrayList<ShortTermGoal> shortTermGoals = new ArrayList<>();
        @SerializedName("LongTermGoals")
        @Expose
        public ArrayList<LongTermGoal> longTermGoals = new ArrayList<>();
        @SerializedName("ProblemList")
        @Expose
        public String problemList;
        @SerializedName("SensoryPerceptuaStatus")
        @Expose
        public SensoryPerceptuaStatus sensoryPerceptuaStatus;
        @SerializedName("Diagnosis")
        @Expose
        public String diagnosis;
        @SerializedName("Others")
        @Expose
        public String others;
        @SerializedName("AssessmentDate")
        @Expose
        public String assessmentDate;
        @SerializedName("FollowUpDate")
        @Expose
        public String followUpDate;
        /**
         * Reads the JSON key "IsDraf" exactly as written. Only the annotation string decides the
         * key, so renaming the field changes nothing in parsing.
         */
        @SerializedName("IsDraf")
        @Expose
        public String isDraft;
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

        /**
         * Pre-creates both sides, so when only one of "RangeOfMotionLeft" and "RangeOfMotionRight"
         * is sent, the other side is an object holding null strings rather than null.
         */
        public static class UpperLimbsRangeOfMotion implements Serializable{
            @SerializedName("RangeOfMotionLeft")
            @Expose
            public RangeOfMotionLeft rangeOfMotionLeft = new RangeOfMotionLeft();
            @SerializedName("RangeOfMotionRight")
            @Expose
            public RangeOfMotionRight rangeOfMotionRight = new RangeOfMotionRight();

            public static class RangeOfMotionLeft implements Serializable{
                @SerializedName("Shoulder")
                @Expose
                public String shoulder;
                @SerializedName("Elbow")
                @Expose
                public String elbow;
                @SerializedName("Fingers")
                @Expose
                public String fingers;
            }

            /**
             * Same keys and types as RangeOfMotionLeft; only the enclosing key decides which side
             * gets filled.
             */
            public static class RangeOfMotionRight implements Serializable{
                @SerializedName("Shoulder")
                @Expose
                public String shoulder;
                @SerializedName("Elbow")
                @Expose
                public String elbow;
                @SerializedName("Fingers")
                @Expose
                public String fingers;
            }
        }

        /**
         * Pre-creates both sides like UpperLimbsRangeOfMotion, but its third key is "Hand" instead
         * of "Fingers".
         */
        public static class MuscleStrengthOfUpperLimbs implements Serializable{
            @SerializedName("MuscleStrengthLeft")
            @Expose
            public MuscleStrengthLeft muscleStrengthLeft = new MuscleStrengthLeft();
            @SerializedName("MuscleStrengthRight")
            @Expose
            public MuscleStrengthRight muscleStrengthRight = new MuscleStrengthRight();

            public static class MuscleStrengthLeft implements Serializable{
                @SerializedName("Shoulder")
                @Expose
                public String shoulder;
                @SerializedName("Elbow")
                @Expose
                public String elbow;
                @SerializedName("Hand")
                @Expose
                public String hand;
            }

            public static class MuscleStrengthRight implements Serializable{
                @SerializedName("Shoulder")
                @Expose
                public String shoulder;
                @SerializedName("Elbow")
                @Expose
                public String elbow;
                @SerializedName("Hand")
                @Expose
                public String hand;
            }
        }

        /**
         * Each side is a single string here, not a nested object as in the range and strength
         * blocks.
         */
        public static class MuscleToneOfUpperLimbs implements Serializable{
            @SerializedName("MuscleToneLeft")
            @Expose
            public String muscleToneLeft;
            @SerializedName("MuscleToneRight")
            @Expose
            public String muscleToneRight;
        }

        public static class BalancePosturalControl implements Serializable{
            @SerializedName("DynamicSittingBalance")
            @Expose
            public String dynamicSittingBalance;
            @SerializedName("StaticSittingBalance")
            @Expose
            public String staticSittingBalance;
            @SerializedName("DynamicStandingBalance")
            @Expose
            public String dynamicStandingBalance;
            @SerializedName("StaticStandingBalance")
            @Expose
            public String staticStandingBalance;
        }

        public static class SelectedADLAssessment implements Serializable{
            @SerializedName("QuestionId")
            @Expose
            public String questionId;
            @SerializedName("QuestionName")
            @Expose
            public String questionName;
            @SerializedName("Options")
            @Expose
            public ArrayList<ADLOptions> options = new ArrayList<>();
        }

        /**
         * ShortTermGoal and LongTermGoal read the same three keys, so only the list they sit in
         * ("ShortTermGoals" or "LongTermGoals") tells them apart.
         */
        public static class ShortTermGoal implements Serializable{
            @SerializedName("Goal")
            @Expose
            public String shortTermGoal;
            @SerializedName("TermPlan")
            @Expose
            public String shortTermPlan;
            @SerializedName("GoalId")
            @Expose
            public String goalId;

            /**
             * With no no-arg constructor, Gson bypasses this constructor. It serves code that
             * builds a goal directly, and LongTermGoal has the same kind of constructor.
             */
            public ShortTermGoal(String shortTermGoal, String shortTermPlan, String goalId) {
                this.shortTermGoal = shortTermGoal;
                this.shortTermPlan = shortTermPlan;
                this.goalId = goalId;
            }
        }

        public static class LongTermGoal implements Serializable{
            @SerializedName("Goal")
            @Expose
            public String longTermGoal;
            @SerializedName("TermPlan")
            @Expose
            public String longTermPlan;
            @SerializedName("GoalId")
            @Expose
            public String goalId;

            public LongTermGoal(String longTermGoal, String longTermPlan, String goalId) {
                this.longTermGoal = longTermGoal;
                this.longTermPlan = longTermPlan;
                this.goalId = goalId;
            }
        }

        /**
         * Every sensory value is a plain string read under its key exactly as written, for example
         * "SenseofTouch".
         */
        public static class SensoryPerceptuaStatus implements Serializable{
            @SerializedName("SenseofTouch")
            @Expose
            public String senseofTouch;
            @SerializedName("Temperature")
            @Expose
            public String temperature;
            @SerializedName("BodyScheme")
            @Expose
            public String bodyScheme;
            @SerializedName("HearingRight")
            @Expose
            public String hearingRight;
            @SerializedName("HearingLeft")
            @Expose
            public String hearingLeft;
            @SerializedName("SpatialOrientation")
            @Expose
            public String spatialOrientation;
            @SerializedName("Stereognosis")
            @Expose
            public String stereognosis;
            @SerializedName("UnilateralNeglect")
            @Expose
            public String unilateralNeglect;
            @SerializedName("SensoryOthers")
            @Expose
            public String sensoryOthers;
        }
    }

}
