/*
 * Holds the body for saving a physiotherapy stroke rehab follow-up form, with public nullable
 * fields that callers fill before sending. The context constructor seeds the session token, a
 * fixed client type and the patient reference. The list fields use element types nested in
 * ResponsePTStrokeRehabFollowUpForm, so items of those types can be placed here directly.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context

import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTStrokeRehabFollowUpForm
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable
import java.util.ArrayList

class RequestSavePTStrokeRehabFollowUpForm : Serializable {
    /**
     * Class-body initializers run before this body, so the 0 set here is not overwritten by
     * RecordID's = null below.
     */
    constructor() {
        RecordID = 0
    }
    /**
     * Reads the token from SharedPreferenceUtils each time an instance is built; ClientTypeID is
     * the string "1", not a number.
     */
    constructor(ctx: Context, patientReferenceNo: String?) {
        RecordID = 0

        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"

        PatientReferenceNo = patientReferenceNo
    }

    var RecordID: Int? = null
    var TokenID: String? = null
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null
    var AssessmentDate: String? = null
    var NextReviewByUserIDs: String? = null
    var NextReviewDate: String? = null

    var UpperLimbList: ArrayList<ResponsePTStrokeRehabFollowUpForm.LimbList>? = null
    var LowerLimbList: ArrayList<ResponsePTStrokeRehabFollowUpForm.LimbList>? = null

    var AffectedLimbList: ArrayList<ResponsePTStrokeRehabFollowUpForm.Option>? = null

    /**
     * All three lists share the PerformanceList type, so only the list an entry sits in tells them
     * apart.
     */
    var PerformanceStandingList: ArrayList<ResponsePTStrokeRehabFollowUpForm.PerformanceList>? = null
    var PerformanceSittingList: ArrayList<ResponsePTStrokeRehabFollowUpForm.PerformanceList>? = null
    var ToleranceStandingList: ArrayList<ResponsePTStrokeRehabFollowUpForm.PerformanceList>? = null

    var PatternList: ArrayList<ResponsePTStrokeRehabFollowUpForm.Option>? = null
    var AssistancenList: ArrayList<ResponsePTStrokeRehabFollowUpForm.Option>? = null
    var AidList: ArrayList<ResponsePTStrokeRehabFollowUpForm.Option>? = null

    var ShortTermGoals: ArrayList<ResponsePTStrokeRehabFollowUpForm.Goal>? = null
    var LongTermGoals: ArrayList<ResponsePTStrokeRehabFollowUpForm.Goal>? = null

    var InterventionTypeList: ArrayList<ResponsePTStrokeRehabFollowUpForm.Option>? = null

    var ADLAssessmentList: ArrayList<ResponsePTStrokeRehabFollowUpForm.ADLAssessmentList>? = null

    var UpperLimbRemarks: String? = null
    var LowerLimbRemarks: String? = null
    var GAITRemarks: String? = null
    var RehabStageList: ArrayList<ResponsePTStrokeRehabFollowUpForm.Option>? = null
}
