package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

/**
 * Response holder for the details call. Both top-level fields start null, and so do the
 * single-object sections of result.
 */
class RespondGetPBSV2Details: Serializable {
    /**
     * Because this is an inner class, each instance keeps a reference to an outer
     * RespondGetPBSV2Details and can only be created through one.
     */
    inner class status {
        var Success : Boolean = false
        var ErrorMessage = ""
        var Message = ""
        var DebugErrorMessage = ""
        var RequestIdentifier = ""
        var RemoteWipeActivated =  ""
    }

    class result: Serializable {
        /**
         * The Int? fields default to 0 but can still hold null, so readers must handle both.
         */
        var RecordID: Int? = 0
        var AssessmentDate = ""
        var NextReviewByType = ""
        var NextReviewBy = ""
        var NextReviewDate = ""
        var ActiveStatus = ""
        var UpdatedBy: Int? = 0
        var UpdatedDate = ""


        /**
         * The list fields start empty rather than null, so iterating one that was never assigned
         * sees zero items.
         */
        var Environments = ArrayList<CommonRecord>()
        var Communications = ArrayList<CommonRecord>()
        var Interactions = ArrayList<CommonRecord>()
        var Relationships = ArrayList<CommonRecord>()
        var Routines = ArrayList<CommonRecord>()
        var Activities = ArrayList<CommonRecord>()
        var Travelling = ArrayList<CommonRecord>()
        var Likes = ArrayList<Likes>()
        var HealthNeeds = ArrayList<HealthNeeds>()

        /**
         * These sections default to null. Check each one before reading its fields.
         */
        var EarlyWarningSigns: EarlyWarningSigns? = null
        var Restrictions: Restrictions? = null
        var BehaviourAtHome : BehaviourAtHome? = null
        var Review : Review? = null
        var BehaviourAtCommunity: BehaviourAtHome? = null
        var WhatToDoAfter: WhatToDoAfter? = null

        var SummaryOfBehaviours = ArrayList<SummaryOfBehaviours>()
    }


    class CommonRecord: Serializable {
        var RecordID: Int? = 0
        var Need = ""
        var Strategy = ""
        var UpdatedBy: Int? = 0
        var UpdatedDate = ""
        var ActiveStatus = ""
    }

    class Likes: Serializable {
        var RecordID: Int? = 0
        var Likes = ""
        var UpdatedBy: Int? = 0
        var UpdatedDate = ""
        var ActiveStatus = ""
    }

    class HealthNeeds: Serializable {
        var RecordID: Int? = 0
        var Needs = ""
        var Plan = ""
        var UpdatedBy: Int? = 0
        var UpdatedDate = ""
        var ActiveStatus = ""
    }

    class EarlyWarningSigns: Serializable {
        var Listening = ""
        var Settings = ""
        var Triggers = ""
        var Help = ""
        var Avoid = ""
    }

    class BehaviourAtHome: Serializable {
        var What = ""
        var Why = ""
        var When = ""
        var Help = ""
        var Avoid = ""
    }

    class BehaviourAtCommunity: Serializable {
        var What = ""
        var Why = ""
        var When = ""
        var Help = ""
        var UpdatedBy: Int? = 0
        var UpdatedDate = ""
    }

    class WhatToDoAfter: Serializable {
        var Incident = ""
        var Briefting = ""
        var Inform = ""
        var Paperwork = ""
    }

    class Restrictions: Serializable {
        var Experiencing = ""
        var Reduce = ""
    }

    class SummaryOfBehaviours: Serializable {
        var RecordID: Int? = 0
        var Observation = ""
        var Response = ""
        var UpdatedBy: Int? = 0
        var UpdatedDate = ""
        /**
         * Unlike the other record types, which default ActiveStatus to "", this one starts as "Y".
         */
        var ActiveStatus = "Y"
    }

    class Review: Serializable {
        var RecordID: Int? = 0
        /**
         * The Is* flags are strings, not booleans, and each is paired with a matching *Info text.
         */
        var IsCommunity = ""
        var CommunityInfo = ""
        var IsHome = ""
        var HomeInfo = ""

        var IsInteractions = ""
        var InteractionsInfo = ""
        var IsRelationships = ""
        var RelationshipsInfo = ""

        var IsSkill = ""
        var SkillInfo = ""

        /**
         * These counts are held as text and default to "", so parse them before doing arithmetic.
         */
        var NumberOfABC = ""
        var NumberOfIncidents = ""
        var NumberOfPRN = ""

        var IsFrequency = ""
        var FreqyencyInfo = ""
        var IsSeverity = ""
        var SeverityInfo = ""
        var IsDuration = ""
        var DurationInfo = ""

        var IsFullRecord = ""
        var FullRecordInfo = ""

        var IsInterventions = ""
        var InterventionsInfo = ""
        var IsChange = ""
        var ChangeInfo = ""
    }



    var Result : result? = null
    var Status : status? = null
}
