/*
 * Models the JSON reply for the details of one PBS V2 record so that Gson can fill it. The top
 * level holds a Result and a Status. Result gathers scalar fields, lists of repeated entries and
 * single nested sections. Keys come from @SerializedName where it is given and from the exact
 * Kotlin property name otherwise, so casing must match the reply. The nested model classes have
 * no-argument constructors, so keys absent from the reply keep the defaults written here, while an
 * explicit JSON null overwrites them.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetPBSV2Details: Serializable {
    /**
     * Request outcome block: only Success is renamed, and the other properties are read under
     * their own capitalised names, such as ErrorMessage.
     */
    inner class Status {
        @SerializedName("Success") var success : Boolean = false
        var ErrorMessage = ""
        var Message = ""
        var DebugErrorMessage = ""
        var RequestIdentifier = ""
        var RemoteWipeActivated =  ""
    }

    class Result: Serializable {
        /**
         * Nullable, so a JSON null is stored as null instead of keeping the default of 0.
         */
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("AssessmentDate") var assessmentDate = ""
        @SerializedName("NextReviewByType") var nextReviewByType = ""
        @SerializedName("NextReviewBy") var nextReviewBy = ""
        @SerializedName("NextReviewDate") var nextReviewDate = ""
        @SerializedName("ActiveStatus") var activeStatus = ""
        var UpdatedBy: Int? = 0
        var UpdatedDate = ""


        /**
         * Each list starts empty, so a reply without that key gives an empty list rather than
         * null; Environments and Communications are matched by property name.
         */
        var Environments = ArrayList<CommonRecord>()
        var Communications = ArrayList<CommonRecord>()
        @SerializedName("Interactions") var interactions = ArrayList<CommonRecord>()
        @SerializedName("Relationships") var relationships = ArrayList<CommonRecord>()
        @SerializedName("Routines") var routines = ArrayList<CommonRecord>()
        @SerializedName("Activities") var activities = ArrayList<CommonRecord>()
        @SerializedName("Travelling") var travelling = ArrayList<CommonRecord>()
        /**
         * Likes and HealthNeeds each use their own entry shape, not CommonRecord.
         */
        var Likes = ArrayList<Likes>()
        var HealthNeeds = ArrayList<HealthNeeds>()

        /**
         * Single sections stay null when the reply omits them, so callers must check for null
         * before reading their fields.
         */
        @SerializedName("EarlyWarningSigns") var earlyWarningSigns: EarlyWarningSigns? = null
        @SerializedName("Restrictions") var restrictions: Restrictions? = null
        @SerializedName("BehaviourAtHome") var behaviourAtHome : BehaviourAtHome? = null
        @SerializedName("Review") var review : Review? = null
        /**
         * Parsed with the BehaviourAtHome shape, so the JSON keys read here are What, Why, When,
         * Help and Avoid.
         */
        @SerializedName("BehaviourAtCommunity") var behaviourAtCommunity: BehaviourAtHome? = null
        @SerializedName("WhatToDoAfter") var whatToDoAfter: WhatToDoAfter? = null

        @SerializedName("SummaryOfBehaviours") var summaryOfBehaviours = ArrayList<SummaryOfBehaviours>()
    }


    /**
     * Shared entry shape for all seven Need/Strategy lists in Result, from Environments through
     * Travelling.
     */
    class CommonRecord: Serializable {
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("Need") var need = ""
        @SerializedName("Strategy") var strategy = ""
        @SerializedName("UpdatedBy") var updatedBy: Int? = 0
        @SerializedName("UpdatedDate") var updatedDate = ""
        @SerializedName("ActiveStatus") var activeStatus = ""
    }

    class Likes: Serializable {
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("Likes") var likes = ""
        @SerializedName("UpdatedBy") var updatedBy: Int? = 0
        @SerializedName("UpdatedDate") var updatedDate = ""
        @SerializedName("ActiveStatus") var activeStatus = ""
    }

    class HealthNeeds: Serializable {
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("Needs") var needs = ""
        @SerializedName("Plan") var plan = ""
        @SerializedName("UpdatedBy") var updatedBy: Int? = 0
        @SerializedName("UpdatedDate") var updatedDate = ""
        @SerializedName("ActiveStatus") var activeStatus = ""
    }

    class EarlyWarningSigns: Serializable {
        @SerializedName("Listening") var listening = ""
        @SerializedName("Settings") var settings = ""
        @SerializedName("Triggers") var triggers = ""
        @SerializedName("Help") var help = ""
        @SerializedName("Avoid") var avoid = ""
    }

    class BehaviourAtHome: Serializable {
        @SerializedName("What") var what = ""
        @SerializedName("Why") var why = ""
        /**
         * Backticks are needed because when is a Kotlin keyword; the JSON key stays When.
         */
        @SerializedName("When") var `when` = ""
        @SerializedName("Help") var help = ""
        @SerializedName("Avoid") var avoid = ""
    }

    /**
     * No annotations, so each JSON key is the property name exactly, What through UpdatedDate.
     */
    class BehaviourAtCommunity: Serializable {
        var What = ""
        var Why = ""
        var When = ""
        var Help = ""
        var UpdatedBy: Int? = 0
        var UpdatedDate = ""
    }

    class WhatToDoAfter: Serializable {
        @SerializedName("Incident") var incident = ""
        /**
         * The key string is matched character for character, so changing it here stops this field
         * from being filled.
         */
        @SerializedName("Briefting") var briefting = ""
        @SerializedName("Inform") var inform = ""
        @SerializedName("Paperwork") var paperwork = ""
    }

    class Restrictions: Serializable {
        @SerializedName("Experiencing") var experiencing = ""
        @SerializedName("Reduce") var reduce = ""
    }

    class SummaryOfBehaviours: Serializable {
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("Observation") var observation = ""
        @SerializedName("Response") var response = ""
        @SerializedName("UpdatedBy") var updatedBy: Int? = 0
        @SerializedName("UpdatedDate") var updatedDate = ""
        /**
         * Unlike the other entry types, the default is "Y", so an entry sent without ActiveStatus
         * reads as "Y".
         */
        @SerializedName("ActiveStatus") var activeStatus = "Y"
    }

    /**
     * Mostly pairs an Is* answer with its *Info text, all held as strings whatever form the server
     * uses.
     */
    class Review: Serializable {
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("IsCommunity") var isCommunity = ""
        @SerializedName("CommunityInfo") var communityInfo = ""
        @SerializedName("IsHome") var isHome = ""
        @SerializedName("HomeInfo") var homeInfo = ""

        @SerializedName("IsInteractions") var isInteractions = ""
        @SerializedName("InteractionsInfo") var interactionsInfo = ""
        @SerializedName("IsRelationships") var isRelationships = ""
        @SerializedName("RelationshipsInfo") var relationshipsInfo = ""

        @SerializedName("IsSkill") var isSkill = ""
        @SerializedName("SkillInfo") var skillInfo = ""

        /**
         * The counts are kept as text, so code that needs numbers must parse them and handle an
         * empty string.
         */
        @SerializedName("NumberOfABC") var numberOfABC = ""
        @SerializedName("NumberOfIncidents") var numberOfIncidents = ""
        @SerializedName("NumberOfPRN") var numberOfPRN = ""

        @SerializedName("IsFrequency") var isFrequency = ""
        /**
         * As with Briefting, only this exact key spelling fills the field.
         */
        @SerializedName("FreqyencyInfo") var freqyencyInfo = ""
        @SerializedName("IsSeverity") var isSeverity = ""
        @SerializedName("SeverityInfo") var severityInfo = ""
        @SerializedName("IsDuration") var isDuration = ""
        @SerializedName("DurationInfo") var durationInfo = ""

        @SerializedName("IsFullRecord") var isFullRecord = ""
        @SerializedName("FullRecordInfo") var fullRecordInfo = ""

        @SerializedName("IsInterventions") var isInterventions = ""
        @SerializedName("InterventionsInfo") var interventionsInfo = ""
        @SerializedName("IsChange") var isChange = ""
        @SerializedName("ChangeInfo") var changeInfo = ""
    }



    /**
     * Both stay null when the reply lacks the key.
     */
    @SerializedName("Result") var result : Result? = null
    @SerializedName("Status") var status : Status? = null
}
