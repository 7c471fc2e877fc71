/*
 * Holds the JSON reply for a contingency safety plan lookup as Gson fills it: a list of plan
 * records under "Result", each record carrying a list of trigger factors, each trigger a list of
 * actions, and each action a list of people to contact. Each nested level carries its own RecordID
 * and implements Serializable, as does java.util.ArrayList, so the plan tree below the outer
 * object can be written with Java serialization.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RespondGetPRSBContigencySafetyPlan: BaseRespondGet(), Serializable {
    /**
     * Stays null when the reply has no "Result" key, while an empty JSON array gives an empty
     * list, so callers must handle both cases.
     */
    @SerializedName("Result") var result: java.util.ArrayList<Record>? = null

    inner class status {
        var Success: Boolean = false
        var DebugErrorMessage: String? = null
        var ErrorMessage: String? = null
        var Message: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }


    class Record : Serializable {
        @SerializedName("AgreedPersonFullName") var agreedPersonFullName: String? = null
        @SerializedName("AgreedPersonOrLegitimate") var agreedPersonOrLegitimate: String? = null
        @SerializedName("PlanLastUpdatedDate") var planLastUpdatedDate: String? = null
        @SerializedName("PlanName") var planName: String? = null
        @SerializedName("PlanReviewDate") var planReviewDate:String? = null
        var Status: String? = null
        @SerializedName("PCR_PersonName") var pcR_PersonName: String? = null
        @SerializedName("PCR_ContactDetails") var pcR_ContactDetails: String? = null
        @SerializedName("PCR_DateCompleted") var pcR_DateCompleted: String? = null
        @SerializedName("TriggerFactorList") var triggerFactorList: java.util.ArrayList<Trigger>? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        /**
         * Gson builds these classes through their no-argument constructor, so a missing key leaves
         * 0. An explicit JSON null sets null, so readers must treat both 0 and null as no value.
         */
        @SerializedName("AgreedPersonRoleID") var agreedPersonRoleID : Int? = 0
        @SerializedName("PCR_PersonRoleID") var pcR_PersonRoleID : Int? = 0
        var PersoneRoleID : Int? = 0
        @SerializedName("RecordID") var recordID :    Int? = 0
        @SerializedName("AgreedPersonRoleName") var agreedPersonRoleName: String? = null
        @SerializedName("PCR_PersonRole") var pcR_PersonRole: String? = null
    }

    class Trigger : Serializable {
        @SerializedName("Description") var description: String? = null
        @SerializedName("RecordID") var recordID :                     Int? = 0
        @SerializedName("WhatShouldHappenList") var whatShouldHappenList: java.util.ArrayList<WhatShouldHappen>? = null
    }

    class WhatShouldHappen : Serializable {
        @SerializedName("Description") var description: String? = null
        @SerializedName("RecordID") var recordID :                     Int? = 0
        @SerializedName("WhoShouldBeContactedList") var whoShouldBeContactedList: java.util.ArrayList<ContactList>? = null
    }

    class ContactList : Serializable {
        /**
         * Unlike the other levels, these strings start as "" rather than null, so an absent name
         * reads as empty text. A JSON null still overrides the default.
         */
        @SerializedName("ContactName") var contactName: String? = ""
        @SerializedName("RecordID") var recordID :                     Int? = 0
        @SerializedName("RoleID") var roleID : Int? = 0
        @SerializedName("RoleName") var roleName: String? = ""
    }


}
