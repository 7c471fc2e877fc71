/*
 * Holds one nursing care assessment as a Serializable object whose public fields a caller fills in
 * one by one. The fields are either nullable integer IDs, which start at 0, or nullable strings,
 * which start at null. An unset ID therefore reads 0 while an unset text field reads null. The
 * no-argument constructor leaves every field at these defaults. The Context constructor also sets
 * the token, the client type and the patient reference.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.request

import android.content.Context
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils
import java.io.Serializable

/**
 * Implementing Serializable lets an instance be written out whole through Java serialization,
 * provided every field holds a serializable value, which Int and String do.
 */
class RequestSaveNursingCareAssessment : Serializable {


    /**
     * Because each ID defaults to 0, a field that was never assigned cannot be told apart from one
     * deliberately set to 0.
     */
    var HospitalMemoDischargeID : Int? = 0
    var PastSurgicalHistory:String? = null
    var PastSurgicalHistoryID :Int? = 0
    var AllergiesReactionID :Int? = 0
    var AllergiesReactionSpecify:String? = null
    var MEDIKAWASCardID :Int? = 0
    var PrivateownmedicationbroughtinID :Int? = 0
    var FallRiskScore:String? = null
    var BradenScale:String? = null
    var NcpSkin:String? = null
    var SitesSize:String? = null
    var NcpRespiratory:String? = null
    var AdaptiveAids:String? = null
    var SputumID :Int? = 0
    var SputumColour:String? = null
    var HaemoptysisID :Int? = 0
    var NcpActivity:String? = null
    var ActivityProblem:String? = null
    var OtherActivityProblem :String? = null
    var DateLastChanged:String? = null
    var CatheterType:String? = null
    var CatheterDateLastchanged:String? = null
    var FastingHypocount:String? = null
    var DietFluidConsistencySpecify:String? = null
    var DietRestrictionSpecify:String? = null
    var TubeFeedingID :Int? = 0
    var TubeFeedingSpecify:String? = null
    var DietFluidConsistencyID :Int? = 0
    var SleepproblemID :Int? = 0
    var SleepproblemRemarks:String? = null
    var PresencePainID :Int? = 0
    var ApetiteID :Int? = 0
    var ApetiteSpecify:String? = null
    var FluidRestrictionID :Int? = 0
    var DietRestrictionID :Int? = 0
    var VisionOthers :String? = null
    var Vision :String? = null
    var IndependentWalkingID :Int? = 0
    var IndependentWalkingRemarks:String? = null
    var WheelChairAmbulationID :Int? = 0
    var WheelChairAmbulationRemarks:String? = null
    var SupervisionID :Int? = 0
    var SupervisionRemarks:String? = null
    var ContactGuardID :Int? = 0
    var ContactGuardRemarks:String? = null
    var OnemanAssistID :Int?= 0
    var OnemanAssistRemarks:String? = null
    var TwomanAssistID :Int? = 0
    var TwomanAssistRemarks:String? = null
    var BedriddenID :Int? = 0
    var BedriddenRemarks:String? = null
    var CloseGuardID :Int? = 0
    var CloseGuardRemarks:String? = null
    var MentalStatus:String? = null
    var UrinaryComplaints:String? = null
    var Sitting:String? = null
    var LanguageSpoken:String? = null
    var Religion:String? = null
    var OrientedTo:String? = null
    var DateOfAssessment:String? = null
    var StateLocation:String? = null
    var AssessedBy:String? = null
    /**
     * Only the Context constructor assigns this; with the no-argument constructor it stays null
     * until a caller sets it.
     */
    var TokenID:String? = null
    var PatientReferenceNo:String? = null

    var HospitalName:String? = null

        var BowelPattern:String? = null
    var ReasonHospitalization:String? = null
    var Obtainedby:String? = null
    var Standing:String? = null
    var NursingCareAssessmentID :Int? = 0
    var NcpNutrition:String? = null
    var NcpSleepPattern:String? = null;var NcpElimination:String? = null
        var NcpNeurosensory:String? = null
    var HospitalMemoDischarge:String? = null
    var PastMedicalHistory:String? = null
    var BreathingPattern:String? = null;    var Hearing:String? = null
    var HearingOthers:String? = null
    var AccompaniedBy:String? = null
    var AccompaniedOthers:String? = null
    var Arrivalvia:String? = null
    var ArrivalOthers:String? = null
    var CoditionononArrival:String? = null
    var OtherConditiononArrival:String? = null
    var WardOrientation:String? = null
    var AdviseSafekeeping:String? = null
    /**
     * Unlike the other fields ending in ID, this one is a String, so it defaults to null rather
     * than 0.
     */
    var AdvicegivennottotakeID:String? = null
    var SupplementaryFeeding:String? = null
        var Respiratory:String? = null
    var OthersRespiratory:String? = null
    var OthersRespiratorySpecify:String? = null
    var Weight:String? = null
    var Height:String? = null
    var Pulse:String? = null
    var Temperature:String? = null
    var Dentures:String? = null
    var Speech:String? = null
    var Lying:String? = null
    var Integrity:String? = null
    var IntegrityOthers:String? = null
    var PrivateComments:String? = null
    /**
     * This is also a String rather than an Int; the Context constructor stores the text "1" here.
     */
    var ClientTypeID:String? = null

    /**
     * Leaves TokenID, ClientTypeID and PatientReferenceNo null, so a caller using it must set them
     * itself.
     */
    constructor()

    // Fills in the session token and the fixed client type for the given patient.
    constructor(ctx: Context, patientReferenceNo: String?) {
        // The token is read once, when the object is built, so a token stored in preferences later
        // is not picked up by this instance.
        TokenID = SharedPreferenceUtils.getTokenId(ctx)
        ClientTypeID = "1"
        // Stored unchanged, so passing null leaves PatientReferenceNo null while the token and
        // client type are still filled in.
        PatientReferenceNo = patientReferenceNo
    }


}
