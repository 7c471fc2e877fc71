/*
 * Maps the JSON reply for a single record fetch onto plain Kotlin objects that Gson fills by
 * reflection. The outer object holds a status block and one Record, and the Record points to one
 * nested object per section of the plan. Gson matches each field by its @SerializedName value or
 * any listed alternate, or otherwise by the property's own name, and the match is case-sensitive.
 * Every field is a defaulted var, so a key missing from the reply leaves the default in place
 * instead of failing. Both top-level properties start as null, so readers have to null-check
 * Status and Result separately.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetPBSRecord {
    /**
     * With no annotation, Gson reads this from the key "Status" exactly as the property is
     * spelled, so renaming the property changes the JSON key it binds to.
     */
    var Status: status? = null
    /**
     * Stays null when the reply has no "Result" key or sends it as null.
     */
    var Result: Record? = null

    /**
     * Holds one record: scalar header fields bound by their property names, then fourteen section
     * objects bound by explicit capitalised keys. Implements Serializable, as the status class
     * does.
     */
    class Record : Serializable {
        /**
         * A primitive Int, so an absent key and a JSON null both leave 0. Gson skips null for
         * primitive fields, so 0 cannot be told apart from a missing id.
         */
        var PbsID: Int = 0
        /**
         * Nullable with an empty default, so an absent key gives "" but an explicit JSON null
         * gives null. Callers must handle both values here and in the other String? fields.
         */
        var PatientReferenceNo: String? = ""
        /**
         * Date values are kept as raw strings. Nothing here checks or parses their format.
         */
        var DateOfAssessment: String? = ""
        var NextReviewDate: String? = ""
        var NextReviewBy: String? = ""
        var NextReviewByGroup: String? = ""
        /**
         * A plain String, separate from the outer status block. Each "Status" key is resolved
         * inside its own JSON object, so the two never collide.
         */
        var Status: String? = ""

        /**
         * Each section is null when its key is absent. The annotation binds the capitalised JSON
         * key to the camelCase property, so removing it would leave the field unfilled.
         */
        @SerializedName("AboutMe") var aboutMe: AboutMe? = null
        @SerializedName("PrimaryPrevention") var primaryPrevention: PrimaryPrevention? = null
        @SerializedName("ImportantInformation") var importantInformation: ImportantInformation? = null
        @SerializedName("MyHealthNeed") var myHealthNeed: MyHealthNeed? = null
        @SerializedName("MyBestDay") var myBestDay: MyBestDay? = null
        @SerializedName("UnderstandingConcern") var understandingConcern: UnderstandingConcern? = null
        @SerializedName("ManagingEnvironment") var managingEnvironment: ManagingEnvironment? = null
        @SerializedName("Communication") var communication: Communication? = null
        /**
         * The key is matched exactly as written here, letter for letter, so it must stay identical
         * to the name the server sends.
         */
        @SerializedName("LeaningNewSkill") var leaningNewSkill: LeaningNewSkill? = null
        @SerializedName("BuildingRelationShip") var buildingRelationShip: BuildingRelationShip? = null
        @SerializedName("SecondaryIntervention") var secondaryIntervention: SecondaryIntervention? = null
        @SerializedName("ReactiveStrategies") var reactiveStrategies: ReactiveStrategies? = null
        @SerializedName("PostIncidentSupport") var postIncidentSupport: PostIncidentSupport? = null
        @SerializedName("RestrictiveReductionPlan") var restrictiveReductionPlan: RestrictiveReductionPlan? = null
    }

    /**
     * The inner key repeats the section name, so the JSON nests as "AboutMe": {"AboutMe": "..."}.
     */
    data class AboutMe(
        @SerializedName("AboutMe") var aboutMe: String? = ""
    )
    data class PrimaryPrevention(
        @SerializedName("Like") var like: String? = "",
        @SerializedName("Dislike") var dislike: String? = ""
    )

    /**
     * Both option lists reuse AllocationOption and stay null when absent. yourSign uses value plus
     * alternate, so Gson reads either "yourSign" or "YourSign" (for example {"YourSign": 1} gives
     * 1), while writing always uses "yourSign".
     */
    data class ImportantInformation(
        @SerializedName("MyAddress") var myAddress: String? = "",
        @SerializedName("FundedThroughText") var fundedThroughText: String? = "",
        @SerializedName("FundedOptions") var fundedOptions: List<AllocationOption>? = null,
        @SerializedName("AllocationText") var allocationText: String? = "",
        @SerializedName("AllocationOptions") var allocationOptions: List<AllocationOption>? = null,
        @SerializedName("Team") var team: String? = "",
        @SerializedName("WhoHelpedMe") var whoHelpedMe: String? = "",
        @SerializedName("ContributeToPlan") var contributeToPlan: String? = "",
        @SerializedName("AgreePlanShared") var agreePlanShared: String? = "",
        @SerializedName("AgreePlanSharedDesc") var agreePlanSharedDesc: String? = "",
        @SerializedName(value = "yourSign", alternate = ["YourSign"]) var yourSign: Int? = 0,
        @SerializedName("AdvocateOrRepresentative") var advocateOrRepresentative: String? = ""
    )

    /**
     * allergies is declared non-null, unlike the other fields. TakeMedication has no annotation,
     * so it binds to the key "TakeMedication". anxious accepts "anxious" or "Anxious".
     */
    data class MyHealthNeed(
        @SerializedName("Allergies") var allergies: String = "",
        @SerializedName("ReactToMedicalInterventions") var reactToMedicalInterventions: String? = "",
        @SerializedName("InPain") var inPain: String? = "",
        @SerializedName("BreathingProblem") var breathingProblem: String? = "",
        @SerializedName("ChockingRisk") var chockingRisk: String? = "",
        @SerializedName("CurrentMedication") var currentMedication: String? = "",
        @SerializedName("MedicalHistory") var medicalHistory: String? = "",
        @SerializedName(value = "anxious", alternate = ["Anxious"]) var anxious: String? = "",
        var TakeMedication: String? = "",
        @SerializedName("Mobility") var mobility: String? = "",
        @SerializedName("MentalHealth") var mentalHealth: String? = "",
        @SerializedName("PersonalCare") var personalCare: String? = "",
        @SerializedName("SightHearing") var sightHearing: String? = "",
        @SerializedName("LikeToEat") var likeToEat: String? = "",
        @SerializedName("LikeToDrink") var likeToDrink: String? = "",
        @SerializedName("Toileting") var toileting: String? = "",
        @SerializedName("CurrentSkillLevel") var currentSkillLevel: String? = ""
    )

    /**
     * Date binds to the key "Date" by its property name. activity stays null, not empty, when the
     * key is missing.
     */
    data class MyBestDay(
        @SerializedName("BestDayText") var bestDayText: String? = "",
        var Date: String? = "",
        @SerializedName("Activity") var activity: ArrayList<Activity>? = null
    )

    /**
     * One row per time slot, with one string column per weekday. All parameters have defaults, so
     * Kotlin emits a no-arg constructor that Gson uses, and a missing ActiveStatus reads as "Y".
     * RecordID is a val: Gson sets it through reflection, but Kotlin code cannot reassign it.
     */
    data class Activity(
        val RecordID: Int = 0,
        @SerializedName("ActiveStatus") var activeStatus: String? = "Y",
        @SerializedName("Time") var time: String? = "",
        var Mon: String? = "",
        var Tue: String? = "",
        var Wed: String? = "",
        var Thu: String? = "",
        var Fri: String? = "",
        var Sat: String? = "",
        var Sun: String? = ""
    )

    /**
     * Keys such as "Measurment" are matched exactly as spelled.
     */
    data class UnderstandingConcern(
        @SerializedName("FastTriggers") var fastTriggers: String? = "",
        @SerializedName("SlowTriggers") var slowTriggers: String? = "",
        @SerializedName("DescOfBehaviour") var descOfBehaviour: String? = "",
        @SerializedName("Measurment") var measurment: String? = "",
        @SerializedName("Function") var function: String? = "",
        @SerializedName("BehaviourChain") var behaviourChain: String? = ""
    )

    /**
     * OptionID binds by property name. optionSelected is kept as a string, so any
     * selected/unselected meaning is decided by callers.
     */
    data class AllocationOption(
        var OptionID: String? = "",
        @SerializedName("OptionName") var optionName: String? = "",
        @SerializedName("OptionSelected") var optionSelected: String? = ""
    )

    /**
     * One free-text field per sense, plus a summary field. Each falls back to "" when its key is
     * missing.
     */
    data class ManagingEnvironment(
        @SerializedName("MySensoryNeed") var mySensoryNeed: String? = "",
        @SerializedName("Sight") var sight: String? = "",
        @SerializedName("Taste") var taste: String? = "",
        @SerializedName("Hearing") var hearing: String? = "",
        @SerializedName("Smell") var smell: String? = "",
        @SerializedName("BodyAwarness") var bodyAwarness: String? = "",
        @SerializedName("Touch") var touch: String? = "",
        @SerializedName("Balance") var balance: String? = ""
    )

    /**
     * Holds 28 situations, each a ThisIsHow…/ThisIsWhat… key pair, followed by five general
     * fields. Adding a situation means adding both keys of its pair, or one half stays at its
     * default "".
     */
    data class Communication(
        @SerializedName("ThisIsHowYes") var thisIsHowYes: String? = "",
        @SerializedName("ThisIsWhatYes") var thisIsWhatYes: String? = "",

        @SerializedName("ThisIsHowNo") var thisIsHowNo: String? = "",
        @SerializedName("ThisIsWhatNo") var thisIsWhatNo: String? = "",

        @SerializedName("ThisIsHowHappy") var thisIsHowHappy: String? = "",
        @SerializedName("ThisIsWhatHappy") var thisIsWhatHappy: String? = "",

        @SerializedName("ThisIsHowUnhappy") var thisIsHowUnhappy: String? = "",
        @SerializedName("ThisIsWhatUnhappy") var thisIsWhatUnhappy: String? = "",

        @SerializedName("ThisIsHowFrustrated") var thisIsHowFrustrated: String? = "",
        @SerializedName("ThisIsWhatFrustrated") var thisIsWhatFrustrated: String? = "",

        @SerializedName("ThisIsHowFeelPain") var thisIsHowFeelPain: String? = "",
        @SerializedName("ThisIsWhatFeelPain") var thisIsWhatFeelPain: String? = "",

        @SerializedName("ThisIsHowFeelIll") var thisIsHowFeelIll: String? = "",
        @SerializedName("ThisIsWhatFeelIll") var thisIsWhatFeelIll: String? = "",

        @SerializedName("ThisIsHowInterested") var thisIsHowInterested: String? = "",
        @SerializedName("ThisIsWhatInterested") var thisIsWhatInterested: String? = "",

        @SerializedName("ThisIsHowNotInterested") var thisIsHowNotInterested: String? = "",
        @SerializedName("ThisIsWhatNotInterested") var thisIsWhatNotInterested: String? = "",

        @SerializedName("ThisIsHowThirsty") var thisIsHowThirsty: String? = "",
        @SerializedName("ThisIsWhatThirsty") var thisIsWhatThirsty: String? = "",

        @SerializedName("ThisIsHowHungry") var thisIsHowHungry: String? = "",
        @SerializedName("ThisIsWhatHungry") var thisIsWhatHungry: String? = "",

        @SerializedName("ThisIsHowAssertingMyself") var thisIsHowAssertingMyself: String? = "",
        @SerializedName("ThisIsWhatAssertingMyself") var thisIsWhatAssertingMyself: String? = "",

        @SerializedName("ThisIsHowWantToGoOut") var thisIsHowWantToGoOut: String? = "",
        @SerializedName("ThisIsWhatWantToGoOut") var thisIsWhatWantToGoOut: String? = "",

        @SerializedName("ThisIsHowWhenImTired") var thisIsHowWhenImTired: String? = "",
        @SerializedName("ThisIsWhatWhenImTired") var thisIsWhatWhenImTired: String? = "",

        @SerializedName("ThisIsHowIWant") var thisIsHowIWant: String? = "",
        @SerializedName("ThisIsWhatIWant") var thisIsWhatIWant: String? = "",

        @SerializedName("ThisIsHowWhenImBored") var thisIsHowWhenImBored: String? = "",
        @SerializedName("ThisIsWhatWhenImBored") var thisIsWhatWhenImBored: String? = "",

        @SerializedName("ThisIsHowHowIChoose") var thisIsHowHowIChoose: String? = "",
        @SerializedName("ThisIsWhatHowIChoose") var thisIsWhatHowIChoose: String? = "",

        @SerializedName("ThisIsHowIWantCompany") var thisIsHowIWantCompany: String? = "",
        @SerializedName("ThisIsWhatIWantCompany") var thisIsWhatIWantCompany: String? = "",

        @SerializedName("ThisIsHowIWantMoreOf") var thisIsHowIWantMoreOf: String? = "",
        @SerializedName("ThisIsWhatIWantMoreOf") var thisIsWhatIWantMoreOf: String? = "",

        @SerializedName("ThisIsHowIHaveFinished") var thisIsHowIHaveFinished: String? = "",
        @SerializedName("ThisIsWhatIHaveFinished") var thisIsWhatIHaveFinished: String? = "",

        @SerializedName("ThisIsHowINeedTheToilet") var thisIsHowINeedTheToilet: String? = "",
        @SerializedName("ThisIsWhatINeedTheToilet") var thisIsWhatINeedTheToilet: String? = "",

        @SerializedName("ThisIsHowIWantSpace") var thisIsHowIWantSpace: String? = "",
        @SerializedName("ThisIsWhatIWantSpace") var thisIsWhatIWantSpace: String? = "",

        @SerializedName("ThisIsHowIWantToGoHome") var thisIsHowIWantToGoHome: String? = "",
        @SerializedName("ThisIsWhatIWantToGoHome") var thisIsWhatIWantToGoHome: String? = "",

        @SerializedName("ThisIsHowIDontUnderstand") var thisIsHowIDontUnderstand: String? = "",
        @SerializedName("ThisIsWhatIDontUnderstand") var thisIsWhatIDontUnderstand: String? = "",

        @SerializedName("ThisIsHowIAmConfused") var thisIsHowIAmConfused: String? = "",
        @SerializedName("ThisIsWhatIAmConfused") var thisIsWhatIAmConfused: String? = "",

        @SerializedName("ThisIsHowYouKnowILike") var thisIsHowYouKnowILike: String? = "",
        @SerializedName("ThisIsWhatYouKnowILike") var thisIsWhatYouKnowILike: String? = "",

        @SerializedName("ThisIsHowYouKnowIDontLike") var thisIsHowYouKnowIDontLike: String? = "",
        @SerializedName("ThisIsWhatYouKnowIDontLike") var thisIsWhatYouKnowIDontLike: String? = "",

        @SerializedName("ThisIsHowYouIWantHelp") var thisIsHowYouIWantHelp: String? = "",
        @SerializedName("ThisIsWhatYouIWantHelp") var thisIsWhatYouIWantHelp: String? = "",

        @SerializedName("HowILikeToBe") var howILikeToBe: String? = "",
        @SerializedName("HowToPresentChoices") var howToPresentChoices: String? = "",
        @SerializedName("WaysToHelpMe") var waysToHelpMe: String? = "",
        @SerializedName("WhenIsTheBestTime") var whenIsTheBestTime: String? = "",
        @SerializedName("WhenIsABadTime") var whenIsABadTime: String? = ""
    )

    /**
     * goalsAndObjectives is null when absent. Its rows carry their own RecordID and active flag.
     */
    data class LeaningNewSkill(
        @SerializedName("GoalsAndObjectives") var goalsAndObjectives: ArrayList<GoalObject>? = null,
        @SerializedName("Indipendent") var indipendent: String? = "",
        @SerializedName("ManagingMoney") var managingMoney: String? = ""
    )

    /**
     * goals and objectives are non-null with "" defaults. activeStatus accepts "activeStatus" or
     * "ActiveStatus" and reads as "Y" when neither key is present.
     */
    data class GoalObject(
        var RecordID: Int = 0,
        @SerializedName("Goals") var goals: String = "",
        @SerializedName(value = "activeStatus", alternate = ["ActiveStatus"]) var activeStatus: String? = "Y",
        @SerializedName("Objectives") var objectives: String = ""
    )

    data class BuildingRelationShip(
        @SerializedName("Therapeutic") var therapeutic: String? = "",
        @SerializedName("Friendships") var friendships: String? = "",
        @SerializedName("Family") var family: String? = ""
    )

    data class SecondaryIntervention(
        @SerializedName("SecondaryIntervention") var secondaryIntervention: String? = "",
        @SerializedName("Earlywarning") var earlywarning: String? = "",
        @SerializedName("WhatToDo") var whatToDo: String? = ""
    )

    /**
     * Only stag1 has a lowercase alternate. Stag2 and Stag3 are read from their capitalised keys
     * alone, so "stag2" in the reply would be ignored.
     */
    data class ReactiveStrategies(
        @SerializedName("ReactiveStrategies") var reactiveStrategies: String? = "",
        @SerializedName(value = "stag1", alternate = ["Stag1"]) var stag1: String? = "",
        @SerializedName("Stag2") var stag2: String? = "",
        @SerializedName("Stag3") var stag3: String? = "",
        @SerializedName("Crisisoccurs") var crisisoccurs: String? = "",
        @SerializedName("EmergencyContact") var emergencyContact: String? = ""
    )

    data class PostIncidentSupport(
        @SerializedName("SignsClaiming") var signsClaiming: String? = "",
        @SerializedName("SupportAfterIncident") var supportAfterIncident: String? = ""
    )

    /**
     * No field is annotated, so all three JSON keys are the property names as written. The list
     * property shares its name with the PlanHistory row class below.
     */
    data class RestrictiveReductionPlan(
        var RestrictionPlan: String? = "",
        var RestrictionNoNeeded: String? = "",
        var PlanHistory: ArrayList<PlanHistory>? = null
    )

    /**
     * StaffSign is a primitive Int, so absent or null reads as 0. date is bound to "Date" by
     * annotation, while the other fields bind by property name.
     */
    data class PlanHistory(
        var RecordID: Int = 0,
        var PlanReviewedBy: String? = "",
        var FollowingUpdate: String? = "",
        var StaffSign: Int = 0,
        var ServiceUser: String? = "",
        @SerializedName("Date") var date: String? = ""
    )

    /**
     * The reply's status block. It is a lowercase-named class bound through the outer Status
     * property.
     */
    class status : Serializable {
        // Defaults to false, so a reply whose status block lacks "Success" reads as unsuccessful.
        var Success: Boolean = false
        // Separate message fields are kept as received. This class does not pick between them.
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        // Kept as a String rather than a Boolean, so its meaning is left to whatever reads it.
        var RemoteWipeActivated: String? = ""
    }
}
