package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTInitialEvaluationForm
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

/**
 * Request body for saving a PT initial evaluation. It implements Serializable, so it can be passed
 * whole, for example in a Bundle. Every field is nullable and starts as null.
 */
class RequestSavePTInitialEvaluationForm : Serializable {
    /**
     * Leaves every field null, including TokenID and ClientTypeID, so the caller must set them
     * before sending.
     */
    constructor()

    /**
     * TokenID is read from shared preferences once, here. A token stored later is not picked up by
     * an existing instance. ClientTypeID is always "1" from this constructor, and a null
     * patientReferenceNo is stored as given.
     */
    constructor(ctx: Context, patientReferenceNo: String?) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        PatientReferenceNo = patientReferenceNo
    }

    var TokenID: String?=null
    var ClientTypeID: String?=null
    var PatientReferenceNo: String?=null

    var AssessmentDate: String? = null
    var LocationAndGrade: String? = null
    var PrimaryCaregiver: String? = null
    var OccupationOthers: String? = null
    var Diagnosis: String? = null
    var Investigations: String? = null
    var AdditionalInfo: String? = null
    var PastMedicalHistory: String? = null
    var ChiefComplaints: String? = null
    var AmbulatoryStatus: String? = null
    var Potential: String? = null
    var NextReviewDate: String? = null
    var NextReviewByUserIDs: String? = null

    
    /**
     * Selection lists reuse the response model's Option type, so options from a loaded form can be
     * sent back without conversion.
     */
    var OrientationList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    var MentalStatusList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    var GripStrengthLeftID: String? = null
   

    
    var GripStrengthRightID:String?=null
    var AbilityToReleaseRightID: String? = null
    var AbilityToReleaseLeftID: String? = null
    /**
     * Holds the response model's ADLAssessmentList entries, not Option.
     */
    var ADLAssessmentList:ArrayList<ResponsePTInitialEvaluationForm.ADLAssessmentList>?= null
    var SpokenLanguageList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    var SpeechList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    var SpeechOthers: String? = null

    var CardiopulmonaryStatusList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    var PalpationList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    var PatternOthers: String? = null
    var AidOthers: String? = null
    var AidList: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    var Tightness: String? = null
    var ToneID: String? = null
    var DeepTendonReflex: String? = null
    var ROM: String? = null
    var MMT: String? = null
    var HemineglectID: String? = null
    var MobilityStatusID: String? = null
    var MobilityStatusOthers: String? = null


    /**
     * Goals use OptionGoal rather than Option.
     */
    var ShortTermGoals: ArrayList<ResponsePTInitialEvaluationForm.OptionGoal>? = null
    var LongTermGoals: ArrayList<ResponsePTInitialEvaluationForm.OptionGoal>? = null
    var InterventionType: ArrayList<ResponsePTInitialEvaluationForm.Option>? = null
    var SpokenLanguageOthers: String? = null



    var OccupationID: String? = null
    var AssistanceID: String? = null
    var PatternID: String? = null
    var BalanceStandingStaticID: String? = null
    var BalanceStandingDynamicID: String? = null
    var BalanceSittingStaicsID: String? = null
    var BalanceSittingDynamicID: String? = null
    var ToleranceSittingID: String? = null
    var ToleranceStandingID: String? = null


}
