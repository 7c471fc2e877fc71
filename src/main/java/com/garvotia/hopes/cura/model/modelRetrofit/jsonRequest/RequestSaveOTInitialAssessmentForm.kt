/*
 * Request body for saving an OT initial assessment, serialized by Gson through @SerializedName
 * keys, with its nested sections typed as classes from
 * ResponseGetOTInitialAssessmentFormHistoryList. Both constructors allocate every lateinit list
 * and section object so callers can fill them without an UninitializedPropertyAccessException, and
 * the Context one also sets TokenID from SharedPreferenceUtils, ClientTypeID "1" and the resident
 * reference. Single-answer fields are plain nullable strings, while ADL answers use the nested
 * SelectedADLAssessment. Neither constructor sets a date, so assessmentDate and NextReviewDate
 * stay null until assigned.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponseGetOTInitialAssessmentFormHistoryList
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable
import java.util.ArrayList

class RequestSaveOTInitialAssessmentForm : Serializable
{
    // Properties without @SerializedName, such as this one, are written under their Kotlin names,
    // for example "TokenID".
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var ResidentRefNo: String? = null
    // The JSON key comes from @SerializedName, so the Kotlin name can change without touching the
    // payload; activeStatus and assessmentDate lack @Expose, so a Gson built with
    // excludeFieldsWithoutExposeAnnotation would omit them.
    @SerializedName("ActiveStatus") var activeStatus: String? = null
    @SerializedName("AssessmentDate") var assessmentDate: String? = null
    @SerializedName("Alertness")
    @Expose
    var alertness: String? = null
    @SerializedName("Orientation")
    @Expose
    lateinit var selectedOrientation: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>
    @SerializedName("AttentionConcentrationSpan")
    @Expose
    lateinit var selectedAttentionConcentrationSpan: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>
    @SerializedName("Comprehension")
    @Expose
    lateinit var selectedComprehension: ResponseGetOTInitialAssessmentFormHistoryList.SelectedComprehension
    @SerializedName("SensoryPerceptuaStatus")
    @Expose
    lateinit var sensoryPerceptuaStatus: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.SensoryPerceptuaStatus
    @SerializedName("MedicalHistory")
    @Expose
    var medicalHistory: String? = null
    @SerializedName("UpperLimbsRangeOfMotion")
    @Expose
    lateinit var upperLimbsRangeOfMotion: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.UpperLimbsRangeOfMotion
    @SerializedName("MuscleToneOfUpperLimbs")
    @Expose
    lateinit var muscleToneOfUpperLimbs: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.MuscleToneOfUpperLimbs
    @SerializedName("MuscleStrengthOfUpperLimbs")
    @Expose
    lateinit var muscleStrengthOfUpperLimbs: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.MuscleStrengthOfUpperLimbs
    @SerializedName("BalancePosturalControl")
    @Expose
    lateinit var balancePosturalControl: ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.BalancePosturalControl
    @SerializedName("SafetyAwareness")
    @Expose
    var safetyAwareness: String? = null
    @SerializedName("ADLAssessment")
    @Expose
    lateinit var selectedADLAssessment: ArrayList<SelectedADLAssessment>
    @SerializedName("Others")
    @Expose
    var others: String? = null
    @SerializedName("ProblemList")
    @Expose
    var problemList: String? = null
    @SerializedName("Diagnosis")
    @Expose
    var diagnosis: String? = null
    @SerializedName("ShortTermGoals")
    @Expose
    lateinit var shortTermGoals: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal>
    @SerializedName("LongTermGoals")
    @Expose
    lateinit var longTermGoals: ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal>
    // No @SerializedName here, so the keys are "NextReviewDate" and "NextReviewByUserIDs"; the
    // value formats are left to callers.
    var NextReviewDate: String? = null
    var NextReviewByUserIDs: String? = null



    // Allocates every lateinit property; a property added later must be assigned here and in the
    // Context constructor, which repeats this list instead of delegating.
    constructor() {
        selectedOrientation= ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>()
        selectedAttentionConcentrationSpan= ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>()
        selectedComprehension=ResponseGetOTInitialAssessmentFormHistoryList.SelectedComprehension()
        sensoryPerceptuaStatus= ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.SensoryPerceptuaStatus()

        upperLimbsRangeOfMotion=ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.UpperLimbsRangeOfMotion()
        muscleToneOfUpperLimbs=ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.MuscleToneOfUpperLimbs()
        muscleStrengthOfUpperLimbs=ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.MuscleStrengthOfUpperLimbs()
        balancePosturalControl=ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.BalancePosturalControl()

        selectedADLAssessment=ArrayList<SelectedADLAssessment>()

        shortTermGoals=ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal>()
        longTermGoals=ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal>()


    }
    // Builds the same empty sections, then adds TokenID from SharedPreferenceUtils, ClientTypeID
    // "1" and ResidentRefNo; unlike the PT requests it sets no StartDate or EndDate, as none are
    // declared.
    constructor(ctx: Context, ResidentRefNo : String?) {

        selectedOrientation= ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>()
        selectedAttentionConcentrationSpan= ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.Options>()
        selectedComprehension=ResponseGetOTInitialAssessmentFormHistoryList.SelectedComprehension()
        sensoryPerceptuaStatus= ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.SensoryPerceptuaStatus()

        upperLimbsRangeOfMotion=ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.UpperLimbsRangeOfMotion()
        muscleToneOfUpperLimbs=ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.MuscleToneOfUpperLimbs()
        muscleStrengthOfUpperLimbs=ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.MuscleStrengthOfUpperLimbs()
        balancePosturalControl=ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.BalancePosturalControl()

        selectedADLAssessment=ArrayList<SelectedADLAssessment>()

        shortTermGoals=ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.ShortTermGoal>()
        longTermGoals=ArrayList<ResponseGetOTInitialAssessmentFormHistoryList.GetOTInitialAssessmentFormHistory.LongTermGoal>()
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID ="1"
        this.ResidentRefNo = ResidentRefNo


    }


    // One ADL answer: question id and name are required non-null constructor arguments and
    // selectedOption alone may be null; there is no no-arg constructor, so each entry is built
    // with all three values.
    class SelectedADLAssessment(
        @SerializedName("QuestionId")
        @Expose
        var questionId: String,
        @SerializedName("QuestionName")
        @Expose
        var questionName: String,
        @SerializedName("SelectedOption")
        @Expose
        var selectedOption: String?)
}
