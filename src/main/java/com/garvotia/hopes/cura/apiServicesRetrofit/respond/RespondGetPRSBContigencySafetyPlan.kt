package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable

/**
 * Every nested element type also implements Serializable and the lists are ArrayList, so the whole
 * response tree can go through Java serialization.
 */
class RespondGetPRSBContigencySafetyPlan: BaseRespondGet(), Serializable {
    var Result: java.util.ArrayList<Record>? = null

    inner class status {
        var Success: Boolean = false
        var DebugErrorMessage: String? = null
        var ErrorMessage: String? = null
        var Message: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }


    /**
     * Nested, not inner, so a Record holds no reference to the enclosing response and can be
     * serialized on its own.
     */
    class Record : Serializable {
        var AgreedPersonFullName: String? = null
        var AgreedPersonOrLegitimate: String? = null
        var PlanLastUpdatedDate: String? = null
        var PlanName: String? = null
        var PlanReviewDate:String? = null
        var Status: String? = null
        var PCR_PersonName: String? = null
        var PCR_ContactDetails: String? = null
        var PCR_DateCompleted: String? = null
        /**
         * Trigger, WhatShouldHappen and ContactList form a three-level tree, and the list at any
         * level may be null.
         */
        var TriggerFactorList: java.util.ArrayList<Trigger>? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        /**
         * Int? fields start at 0 but stay nullable, so a null can still be assigned.
         */
        var AgreedPersonRoleID : Int? = 0
        var PCR_PersonRoleID : Int? = 0
        var PersoneRoleID : Int? = 0
        var RecordID :    Int? = 0
    }

    class Trigger : Serializable {
        var Description: String? = null
        var RecordID :                     Int? = 0
        var WhatShouldHappenList: java.util.ArrayList<WhatShouldHappen>? = null
    }

    class WhatShouldHappen : Serializable {
        var Description: String? = null
        var RecordID :                     Int? = 0
        var WhoShouldBeContactedList: java.util.ArrayList<ContactList>? = null
    }

    class ContactList : Serializable {
        /**
         * Unlike the other string fields in this file, these default to an empty string rather
         * than null.
         */
        var ContactName: String? = ""
        var RecordID :                     Int? = 0
        var RoleID : Int? = 0
        var RoleName: String? = ""
    }


}
