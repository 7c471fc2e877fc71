/*
 * Holds the answers of a PT reassessment form, to be sent as a request body. No field has
 * @SerializedName, so Gson writes each one under its exact property name. The context constructor
 * fills in the token from SharedPreferenceUtils and a fixed client type, and callers fill in the
 * rest. The ADL and functional lists reuse the ADLAssessmentList type nested in
 * ResponsePTReAssessmentForm.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest

import android.content.Context
import com.garvotia.hopes.cura.model.modelRetrofit.Response.ResponsePTReAssessmentForm
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

class RequestSavePTReAssessmentForm : Serializable {
    constructor()
    /**
     * Starts at 0 rather than null, so an unset record ID is still written out as 0 instead of
     * being left out.
     */
    var RecordID: Int? = 0
    var ClientTypeID: String? = null
    var PatientReferenceNo: String? = null
    var CurrentEvaluationDate: String? = null
    var NextEvaluationDate: String? = null
    var MobilityStatusID: String? = null
    var MobilityStatusOthers: String? = null
    var AmbulatoryPreviousStatus: String? = null
    var AmbulatoryCurrentStatus: String? = null

    var RangeUpperLimbsLeft: String? = null
    var RangeUpperLimbsLeftRemarks: String? = null
    var RangeUpperLimbsRight: String? = null
    var RangeUpperLimbsRightRemarks: String? = null
    var MuscleUpperLimbsLeft: String? = null
    var MuscleUpperLimbsLeftRemarks: String? = null
    var MuscleUpperLimbsRight: String? = null
    var MuscleUpperLimbsRightRemarks: String? = null
    var SiteUpperLimbsLeft: String? = null
    var SiteUpperLimbsLeftRemarks: String? = null
    var SiteUpperLimbsRight: String? = null
    var SiteUpperLimbsRightRemarks: String? = null
    var SittingBalanceOptionsID: String? = null
    var StandingBalanceOptionsID: String? = null

    /**
     * These property names are the JSON keys, spelling included, so renaming any of them changes
     * what is sent.
     */
    var CurrentPTInterfentions: ArrayList<String>? = null
    var AdditionalPTInterfentions: ArrayList<String>? = null
    var CurrentProblems: ArrayList<String>? = null
    var CognitiveFunction: String? = null
    var ADLPerformance: String? = null
    var DischargePotential: String? = null
    var ADLAssessmentList: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentList>? = null
    var Diagnosis: ArrayList<String>? = null
    var SaveStatus: String? = null
    var UpdatedBy: String? = null
    var UpdatedDate: String? = null
    var TokenID: String? = null
    var FunctionalList: ArrayList<ResponsePTReAssessmentForm.ADLAssessmentList>? = null

    /**
     * Runs after all property initializers, so the token and client type set here are not reset to
     * null. PatientReferenceNo stays null until a caller sets it.
     */
    constructor(ctx: Context) {
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
    }
}
