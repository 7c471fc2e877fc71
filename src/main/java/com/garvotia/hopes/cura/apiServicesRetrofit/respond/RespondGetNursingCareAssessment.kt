/*
 * Describes the JSON reply for a nursing care assessment, which Gson fills in. The top-level
 * object holds a status block and a result block. Most multiple-choice answers in the result are
 * DynamicData objects: a SelectedIds string together with a list of MsaterDataList options, each
 * with an ID, a description and a selection flag. Every nested type implements Serializable,
 * because Java serialization needs every object it reaches through a field to be serializable.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

/**
 * Both fields stay null when the reply lacks the "Status" or "Result" key, so callers must check
 * for null before reading them.
 */
class RespondGetNursingCareAssessment: Serializable {
    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Result? = null

    /**
     * Gson reads success and the message fields from this block. Success keeps false when its key
     * is absent, so a reply with no status flag reads as a failure.
     */
    inner class Status: Serializable {
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var Message: String? = null
        var RemoteWipeActivated: String? = null
    }

    /**
     * Holds the assessment itself. Free-text answers are Strings, multiple-choice answers are
     * DynamicData, and measurements are Doubles.
     */
    class Result: Serializable {
        /**
         * An initialiser such as = 0 only sets the value when the JSON has no such key. An
         * explicit JSON null still gives null, so callers see both 0 and null.
         */
        var NursingCareAssessmentID : Int? = 0
        var DateOfAssessment : String? = null
        var HospitalName : String? = null
        var AssessedBy : String? = null
        var ObtainedBy : String? =  null
        var DateLastChanged: String? = null
        var Lying : String? =  null
        var Sitting : String? =  null
        var Standing : String? =  null
        var LanguageSpoken : String?  = null
        var ArrivalOthers : String? =  null
        var HospitalMemoDateReceived : String? =  null
        var TwomanAssistRemarks : String? = null
        var OnemanAssistRemarks : String? =  null
        var IndependentWalkingRemarks : String? =  null
        var WheelchairAmbulationRemarks : String?  = null
        var BedriddenRemarks : String? =  null
        var SupervisionRemarks : String? =  null
        var ContactGuardRemarks : String? =  null
        var CloseGuardRemarks : String? =  null
        var BradenScale : String? =  null
        var FallRiskScore : String? =  null
        var DateLastChangedElimination : String? = null
        var SupplementaryFeeding : String? =  null
        /**
         * Each DynamicData field pairs a SelectedIds string with its option list. The same
         * question can therefore be read either from the IDs or from the list entries.
         */
        var HospitalMemoDischargelist : DynamicData? =  null
        var NurConditiononList : DynamicData? =  null
        var NurArrivalviaList : DynamicData? =  null
        var AccompaniedByOthers : String? =  null
        var MedikAwasCardlist : DynamicData? =  null
        var NurDenturesList : DynamicData? = null
        var HearingSpecify : String? =  null
        var VisionSpecify : String? =  null
        var AllergiesReactionlist : DynamicData? =  null
        var AllergiesSpecify : String? =  null
        var AdaptiveAids : DynamicData? =  null
        var FluidRestriction : DynamicData? =  null
        var DietRestriction : DynamicData? =  null
        var DietRestrictionSpecify : String? =  null
        var DietFluidConsistency : DynamicData? =  null
        var DietFluidConsistencySpecify : String? =  null
        var ApetiteList : DynamicData? =  null
        var ApetiteSpecify : String? = null
        var Fasting : String? =  null
        var ActivityProblem : DynamicData? =  null
        var ActivityProblemOthers : String? =  null
        var PastMedicalHistorylist : DynamicData? =  null
        var Hospitalization : String? = null
        var StateLocation : String? =  null
        var BowelPattern : DynamicData? =  null
        var MentalStatus : DynamicData? =  null
        var Speech : DynamicData? =  null
        /**
         * This field is typed as a single InstituedNCPList object, not a collection, while
         * InstitutedNCP on the next line is a DynamicData.
         */
        var InstitutedNCPsearch: InstituedNCPList?=  null
        var InstitutedNCP: DynamicData? = null
        /**
         * These per-section IDs default to 0 when their key is missing, in the same way as
         * NursingCareAssessmentID.
         */
        var PHYSICALASSESSMENTInstitutedNCPID : Int?= 0
        var NeurosensoryInstitutedNCPID : Int?= 0
        var NutritionInstitutedNCPID : Int?= 0
        var SkinInstitutedNCPID : Int? = 0
        var EliminationInstitutedNCPID : Int?= 0
        var ActivityMobilityInstitutedNCPID : Int?= 0
        var NcpSleepPatternInstitutedNCPID : Int?= 0
        var AdviseSafekeeping : DynamicData? =  null
        var TubeFeeding : DynamicData? = null
        var TubeFeedingSpecify : String? =  null
        var PrivateComments : String? =  null
        var PrivateMedicationlist : DynamicData? =  null
        var PastSurgicalHistorylist : DynamicData? =  null
        var PastSurgicalHistorySpecify : String? = null
        /**
         * A reading missing from the reply stays 0.0, so a weight of 0.0 can mean either absent or
         * truly zero. Only a JSON null gives null.
         */
        var Weight : Double? = 0.0
        var Height : Double? = 0.0
        var PulseRate : Double? = 0.0
        var RespirationRate : Double? = 0.0
        var Temperature : Double? = 0.0
        var Complaints : DynamicData? =  null
        var Advicegivennottotakelist : DynamicData? =  null
        var PresenceofPain: DynamicData? =  null
        var Breathingpattern: DynamicData? = null
        var OthersRespiratory: DynamicData? = null
        var SitesSize: String? =  null
        var IntegrityOthers: String? =  null
        var OrientedTo: DynamicData? = null
        var Vision: DynamicData? = null
        var Hearing: DynamicData? =  null
        var Orientationlist: DynamicData? =  null
        var Sputum: DynamicData? =  null
        var SputumColour: String? =  null
        var Haemoptysis: DynamicData? =  null
        var HaemoptysisSpecify: String? =  null
        var Integrity: DynamicData? = null
        var CatheterType: String? =  null
        var SleepProblem: DynamicData? =  null
        var SleepProblemSpecify: String? =  null
        var Religion: String? = null
        var OtherConditiononArrival : String? =  null

        /**
         * These option lists match the Remarks strings above, for example Bedriddenlist with
         * BedriddenRemarks, BedriddenRemarks holding free text and Bedriddenlist holding the
         * selectable options.
         */
        var Bedriddenlist : DynamicData? =  null
        var WheelchairAmbulationlist : DynamicData? =  null
        var IndependentWalkinglist : DynamicData? =  null
        var OnemanAssistlist : DynamicData? =  null
        var TwomanAssistlist : DynamicData? =  null
        var CloseGuardlist : DynamicData? =  null
        var ContactGuardlist : DynamicData? = null
        var Supervisionlist : DynamicData? = null
        var AccompaniedList : DynamicData? =  null

    }

    /**
     * The serialized names are matched exactly, so the key must be spelled "MsaterDataList" in the
     * reply.
     */
    class DynamicData: Serializable{
        @SerializedName("SelectedIds") var selectedIds: String? =  null
        @SerializedName("MsaterDataList") var msaterDataList: ArrayList<MsaterDataList>? =  null
    }

    /**
     * OptionID has no annotation and is read from the key "OptionID". The other three fields use
     * the camel-case names given in their annotations.
     */
    class InstituedNCPList: Serializable{
        var OptionID: Int? = 0
        @SerializedName("FocalPointNo") var focalPointNo: String? =  null
        @SerializedName("ProblemNeeds") var problemNeeds: String? =  null
        @SerializedName("ActitivyToBeDone") var actitivyToBeDone: String? = null
    }

    class MsaterDataList: Serializable {
        var OptionID: Int?= 0
        var OptionDescription: String? = null
        /**
         * This flag has no annotation, so Gson fills it only if the JSON has a "uiSelected" key.
         * Otherwise it starts false and can be set from Kotlin.
         */
        var uiSelected: Boolean = false
    }
}
