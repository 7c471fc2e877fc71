package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

/**
 * Response wrapper: Status says whether the call worked and Result carries the record. Both stay
 * null when absent from the payload, so check Status?.Success before reading Result.
 */
class RespondGetPBSRecord {
    var Status: status? = null
    var Result: Record? = null

    /**
     * Property names, spelling included, are what a field-name-based JSON converter matches
     * against. Renaming one leaves it unfilled.
     */
    class Record : Serializable {
        var PbsID: Int = 0
        /**
         * The "" defaults apply only when a key is missing. An explicit JSON null still lands as
         * null, so readers must handle both.
         */
        var PatientReferenceNo: String? = ""
        var DateOfAssessment: String? = ""
        var NextReviewDate: String? = ""
        var NextReviewBy: String? = ""
        var NextReviewByGroup: String? = ""
        /**
         * This is a plain string on the record itself. It is not the outer Status of type status.
         */
        var Status: String? = ""

        var AboutMe: AboutMe? = null
        var PrimaryPrevention: PrimaryPrevention? = null
        var ImportantInformation: ImportantInformation? = null
        var MyHealthNeed: MyHealthNeed? = null
        var MyBestDay: MyBestDay? = null
        var UnderstandingConcern: UnderstandingConcern? = null
        var ManagingEnvironment: ManagingEnvironment? = null
        var Communication: Communication? = null
        var LeaningNewSkill: LeaningNewSkill? = null
        var BuildingRelationShip: BuildingRelationShip? = null
        var SecondaryIntervention: SecondaryIntervention? = null
        var ReactiveStrategies: ReactiveStrategies? = null
        var PostIncidentSupport: PostIncidentSupport? = null
        var RestrictiveReductionPlan: RestrictiveReductionPlan? = null
    }

    /**
     * Every parameter of these data classes has a default, so Kotlin also emits a no-arg
     * constructor. A reflection-based converter can build them that way and keep the defaults for
     * absent keys.
     */
    data class AboutMe(
        var AboutMe: String? = ""
    )
    data class PrimaryPrevention(
        var Like: String? = "",
        var Dislike: String? = ""
    )

    /**
     * FundedOptions and AllocationOptions share the AllocationOption shape. Absent lists stay null
     * rather than empty.
     */
    data class ImportantInformation(
        var MyAddress: String? = "",
        var FundedThroughText: String? = "",
        var FundedOptions: List<AllocationOption>? = null,
        var AllocationText: String? = "",
        var AllocationOptions: List<AllocationOption>? = null,
        var Team: String? = "",
        var WhoHelpedMe: String? = "",
        var ContributeToPlan: String? = "",
        var AgreePlanShared: String? = "",
        var AgreePlanSharedDesc: String? = "",
        var YourSign: Int? = 0,
        var AdvocateOrRepresentative: String? = ""
    )

    data class MyHealthNeed(
        var Allergies: String = "",
        var ReactToMedicalInterventions: String? = "",
        var InPain: String? = "",
        var BreathingProblem: String? = "",
        var ChockingRisk: String? = "",
        var CurrentMedication: String? = "",
        var MedicalHistory: String? = "",
        var Anxious: String? = "",
        var TakeMedication: String? = "",
        var Mobility: String? = "",
        var MentalHealth: String? = "",
        var PersonalCare: String? = "",
        var SightHearing: String? = "",
        var LikeToEat: String? = "",
        var LikeToDrink: String? = "",
        var Toileting: String? = "",
        var CurrentSkillLevel: String? = ""
    )

    data class MyBestDay(
        var BestDayText: String? = "",
        var Date: String? = "",
        var Activity: ArrayList<Activity>? = null
    )

    /**
     * One timetable row is Time plus a text for each weekday. ActiveStatus defaults to "Y", so a
     * row built locally counts as active until set otherwise. RecordID cannot be reassigned after
     * construction.
     */
    data class Activity(
        val RecordID: Int = 0,
        var ActiveStatus: String? = "Y",
        var Time: String? = "",
        var Mon: String? = "",
        var Tue: String? = "",
        var Wed: String? = "",
        var Thu: String? = "",
        var Fri: String? = "",
        var Sat: String? = "",
        var Sun: String? = ""
    )

    data class UnderstandingConcern(
        var FastTriggers: String? = "",
        var SlowTriggers: String? = "",
        var DescOfBehaviour: String? = "",
        var Measurment: String? = "",
        var Function: String? = "",
        var BehaviourChain: String? = ""
    )

    /**
     * OptionSelected is text, not a Boolean, so compare it as a string.
     */
    data class AllocationOption(
        var OptionID: String? = "",
        var OptionName: String? = "",
        var OptionSelected: String? = ""
    )

    data class ManagingEnvironment(
        var MySensoryNeed: String? = "",
        var Sight: String? = "",
        var Taste: String? = "",
        var Hearing: String? = "",
        var Smell: String? = "",
        var BodyAwarness: String? = "",
        var Touch: String? = "",
        var Balance: String? = ""
    )

    /**
     * Entries come in How/What pairs, one pair per situation, so adding a situation means adding
     * both halves. The last five fields stand alone.
     */
    data class Communication(
        var ThisIsHowYes: String? = "",
        var ThisIsWhatYes: String? = "",

        var ThisIsHowNo: String? = "",
        var ThisIsWhatNo: String? = "",

        var ThisIsHowHappy: String? = "",
        var ThisIsWhatHappy: String? = "",

        var ThisIsHowUnhappy: String? = "",
        var ThisIsWhatUnhappy: String? = "",

        var ThisIsHowFrustrated: String? = "",
        var ThisIsWhatFrustrated: String? = "",

        var ThisIsHowFeelPain: String? = "",
        var ThisIsWhatFeelPain: String? = "",

        var ThisIsHowFeelIll: String? = "",
        var ThisIsWhatFeelIll: String? = "",

        var ThisIsHowInterested: String? = "",
        var ThisIsWhatInterested: String? = "",

        var ThisIsHowNotInterested: String? = "",
        var ThisIsWhatNotInterested: String? = "",

        var ThisIsHowThirsty: String? = "",
        var ThisIsWhatThirsty: String? = "",

        var ThisIsHowHungry: String? = "",
        var ThisIsWhatHungry: String? = "",

        var ThisIsHowAssertingMyself: String? = "",
        var ThisIsWhatAssertingMyself: String? = "",

        var ThisIsHowWantToGoOut: String? = "",
        var ThisIsWhatWantToGoOut: String? = "",

        var ThisIsHowWhenImTired: String? = "",
        var ThisIsWhatWhenImTired: String? = "",

        var ThisIsHowIWant: String? = "",
        var ThisIsWhatIWant: String? = "",

        var ThisIsHowWhenImBored: String? = "",
        var ThisIsWhatWhenImBored: String? = "",

        var ThisIsHowHowIChoose: String? = "",
        var ThisIsWhatHowIChoose: String? = "",

        var ThisIsHowIWantCompany: String? = "",
        var ThisIsWhatIWantCompany: String? = "",

        var ThisIsHowIWantMoreOf: String? = "",
        var ThisIsWhatIWantMoreOf: String? = "",

        var ThisIsHowIHaveFinished: String? = "",
        var ThisIsWhatIHaveFinished: String? = "",

        var ThisIsHowINeedTheToilet: String? = "",
        var ThisIsWhatINeedTheToilet: String? = "",

        var ThisIsHowIWantSpace: String? = "",
        var ThisIsWhatIWantSpace: String? = "",

        var ThisIsHowIWantToGoHome: String? = "",
        var ThisIsWhatIWantToGoHome: String? = "",

        var ThisIsHowIDontUnderstand: String? = "",
        var ThisIsWhatIDontUnderstand: String? = "",

        var ThisIsHowIAmConfused: String? = "",
        var ThisIsWhatIAmConfused: String? = "",

        var ThisIsHowYouKnowILike: String? = "",
        var ThisIsWhatYouKnowILike: String? = "",

        var ThisIsHowYouKnowIDontLike: String? = "",
        var ThisIsWhatYouKnowIDontLike: String? = "",

        var ThisIsHowYouIWantHelp: String? = "",
        var ThisIsWhatYouIWantHelp: String? = "",

        var HowILikeToBe: String? = "",
        var HowToPresentChoices: String? = "",
        var WaysToHelpMe: String? = "",
        var WhenIsTheBestTime: String? = "",
        var WhenIsABadTime: String? = ""
    )

    data class LeaningNewSkill(
        var GoalsAndObjectives: ArrayList<GoalObject>? = null,
        var Indipendent: String? = "",
        var ManagingMoney: String? = ""
    )

    /**
     * ActiveStatus defaults to "Y" as in Activity. Goals and Objectives are non-null and default
     * to empty.
     */
    data class GoalObject(
        var RecordID: Int = 0,
        var Goals: String = "",
        var ActiveStatus: String? = "Y",
        var Objectives: String = ""
    )

    data class BuildingRelationShip(
        var Therapeutic: String? = "",
        var Friendships: String? = "",
        var Family: String? = ""
    )

    data class SecondaryIntervention(
        var SecondaryIntervention: String? = "",
        var Earlywarning: String? = "",
        var WhatToDo: String? = ""
    )

    data class ReactiveStrategies(
        var ReactiveStrategies: String? = "",
        var Stag1: String? = "",
        var Stag2: String? = "",
        var Stag3: String? = "",
        var Crisisoccurs: String? = "",
        var EmergencyContact: String? = ""
    )

    data class PostIncidentSupport(
        var SignsClaiming: String? = "",
        var SupportAfterIncident: String? = ""
    )

    data class RestrictiveReductionPlan(
        var RestrictionPlan: String? = "",
        var RestrictionNoNeeded: String? = "",
        var PlanHistory: ArrayList<PlanHistory>? = null
    )

    data class PlanHistory(
        var RecordID: Int = 0,
        var PlanReviewedBy: String? = "",
        var FollowingUpdate: String? = "",
        var StaffSign: Int = 0,
        var ServiceUser: String? = "",
        var Date: String? = ""
    )

    /**
     * Success defaults to false, so a status built without that key reads as a failure.
     */
    class status : Serializable {
        var Success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated: String? = ""
    }
}
