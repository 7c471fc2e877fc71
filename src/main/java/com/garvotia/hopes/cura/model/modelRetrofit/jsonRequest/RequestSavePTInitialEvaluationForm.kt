/*
 * Holds the answers of a PT initial evaluation form in nullable fields, to be sent as a request
 * body. Gson's @SerializedName fixes the JSON key of most fields, and the few unannotated fields
 * go out under their Kotlin property names. The context constructor fills in the token from
 * SharedPreferenceUtils, a fixed client type and the patient reference, and callers set the other
 * form fields afterwards. The list fields reuse element types nested in
 * ResponsePTInitialEvaluationForm, so request and response share those shapes.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RequestSavePTInitialEvaluationForm : Serializable {
    /**
     * Leaves every field null, so only the fields a caller assigns carry values.
     */
    constructor()

    /**
     * Property initializers run before this body even though they are declared below it, so these
     * three assignments are not reset to null.
     */
    constructor(ctx: Context, patientReferenceNo: String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        // This constructor always sets the string "1". Code that uses the empty constructor must
        // set ClientTypeID itself.
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
    }

    var TokenID: String?=null
    var ClientTypeID: String?=null
    var PatientReferenceNo: String?=null

    @SerializedName("AssessmentDate") var assessmentDate: String? = null
    @SerializedName("LocationAndGrade") var locationAndGrade: String? = null
    @SerializedName("PrimaryCaregiver") var primaryCaregiver: String? = null
    @SerializedName("OccupationOthers") var occupationOthers: String? = null
    @SerializedName("Diagnosis") var diagnosis: String? = null
    @SerializedName("Investigations") var investigations: String? = null
    @SerializedName("AdditionalInfo") var additionalInfo: String? = null
    @SerializedName("PastMedicalHistory") var pastMedicalHistory: String? = null
    @SerializedName("ChiefComplaints") var chiefComplaints: String? = null
    @SerializedName("AmbulatoryStatus") var ambulatoryStatus: String? = null
    @SerializedName("Potential") var potential: String? = null
    @SerializedName("NextReviewDate") var nextReviewDate: String? = null
    @SerializedName("NextReviewByUserIDs") var nextReviewByUserIDs: String? = null

    
    /**
     * Multi-select answers are lists of the response model's Option type, so each element has the
     * same shape as in the response.
     */
    @SerializedName("OrientationList") var orientationList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    @SerializedName("MentalStatusList") var mentalStatusList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    /**
     * Single-choice answers such as grip strength are carried as ID strings, not numbers.
     */
    @SerializedName("GripStrengthLeftID") var gripStrengthLeftID: String? = null
   

    
    @SerializedName("GripStrengthRightID") var gripStrengthRightID:String?=null
    @SerializedName("AbilityToReleaseRightID") var abilityToReleaseRightID: String? = null
    @SerializedName("AbilityToReleaseLeftID") var abilityToReleaseLeftID: String? = null
    /**
     * This field is not annotated, so its key is the property name ADLAssessmentList. Its element
     * type comes from ResponsePTInitialEvaluationForm.
     */
    var ADLAssessmentList:ArrayList<ResponsePTInitialEvaluationForm.ADLAssessmentList>?= null
    @SerializedName("SpokenLanguageList") var spokenLanguageList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    @SerializedName("SpeechList") var speechList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    @SerializedName("SpeechOthers") var speechOthers: String? = null

    @SerializedName("CardiopulmonaryStatusList") var cardiopulmonaryStatusList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    @SerializedName("PalpationList") var palpationList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    @SerializedName("PatternOthers") var patternOthers: String? = null
    @SerializedName("AidOthers") var aidOthers: String? = null
    @SerializedName("AidList") var aidList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    @SerializedName("Tightness") var tightness: String? = null
    @SerializedName("ToneID") var toneID: String? = null
    @SerializedName("DeepTendonReflex") var deepTendonReflex: String? = null
    @SerializedName("ROM") var rom: String? = null
    @SerializedName("MMT") var mmt: String? = null
    @SerializedName("HemineglectID") var hemineglectID: String? = null
    @SerializedName("MobilityStatusID") var mobilityStatusID: String? = null
    @SerializedName("MobilityStatusOthers") var mobilityStatusOthers: String? = null


    /**
     * Goals use the OptionGoal element type instead of Option.
     */
    @SerializedName("ShortTermGoals") var shortTermGoals: ArrayList<ResponsePTInitialEvaluationForm.OptionGoal>? = null
    @SerializedName("LongTermGoals") var longTermGoals: ArrayList<ResponsePTInitialEvaluationForm.OptionGoal>? = null
    @SerializedName("InterventionType") var interventionType: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    @SerializedName("SpokenLanguageOthers") var spokenLanguageOthers: String? = null



    @SerializedName("OccupationID") var occupationID: String? = null
    @SerializedName("AssistanceID") var assistanceID: String? = null
    @SerializedName("PatternID") var patternID: String? = null
    @SerializedName("BalanceStandingStaticID") var balanceStandingStaticID: String? = null
    @SerializedName("BalanceStandingDynamicID") var balanceStandingDynamicID: String? = null
    /**
     * The annotation string, not the property name, is what goes on the wire, so the key must be
     * kept character for character when the property is edited.
     */
    @SerializedName("BalanceSittingStaicsID") var balanceSittingStaicsID: String? = null
    @SerializedName("BalanceSittingDynamicID") var balanceSittingDynamicID: String? = null
    @SerializedName("ToleranceSittingID") var toleranceSittingID: String? = null
    @SerializedName("ToleranceStandingID") var toleranceStandingID: String? = null


}
