/*
 * Builds the body for saving a PBS record as a flat Serializable holder. Its sections reuse the
 * nested types of RespondGetPBSRecord, so sections read from a fetched record can be assigned back
 * unchanged. The constructor fills in the session token from shared preferences and the patient
 * reference, and the caller sets the rest before sending.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context

import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetPBSRecord
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils

import java.io.Serializable

class RequestSavePBS(ctx: Context, patientReferenceNo: String?) : Serializable {
    var PbsID = 0
    var DateOfAssessment: String? = ""
    var NextReviewDate: String? = ""
    var NextReviewBY: String? = ""
    var NextReviewBYGroup: String? = ""
    var AboutMe: RespondGetPBSRecord.AboutMe? = null
    var BuildingRelationShip: RespondGetPBSRecord.BuildingRelationShip? = null
    var Communication: RespondGetPBSRecord.Communication? = null
    var ImportantInformation: RespondGetPBSRecord.ImportantInformation? = null
    var LeaningNewSkill: RespondGetPBSRecord.LeaningNewSkill? = null
    var ManagingEnvironment: RespondGetPBSRecord.ManagingEnvironment? = null
    var MyBestDay: RespondGetPBSRecord.MyBestDay? = null
    var MyHealthNeed: RespondGetPBSRecord.MyHealthNeed? = null
    var ReactiveStrategies: RespondGetPBSRecord.ReactiveStrategies? = null
    var RestrictiveReductionPlan: RespondGetPBSRecord.RestrictiveReductionPlan? = null
    var PrimaryPrevention: RespondGetPBSRecord.PrimaryPrevention? = null
    var SecondaryIntervention: RespondGetPBSRecord.SecondaryIntervention? = null
    var PostIncidentSupport: RespondGetPBSRecord.PostIncidentSupport? = null
    var UnderstandingConcern: RespondGetPBSRecord.UnderstandingConcern? = null
    var Status: String? = ""
    /**
     * The token is read once, when the object is built, so a token stored later is not picked up.
     */
    var TokenID: String? = SharedPreferenceUtils.getTokenId(ctx)
    var ClientTypeID: String? = "1"
    var PatientReferenceNo: String? = patientReferenceNo
}
