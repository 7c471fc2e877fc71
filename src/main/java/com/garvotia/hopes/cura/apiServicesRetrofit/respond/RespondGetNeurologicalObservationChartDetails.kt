/*
 * Models the JSON returned for one neurological observation chart, filled by Gson. Gson reads keys
 * named in SerializedName annotations or, where there is none, keys matching the field names
 * themselves. The Result key holds a single Record, not a list, and that Record carries the chart
 * header plus an Items list with one Item per observation. Each Item stores coma scale responses,
 * vital signs, limb power, pupil, pain and site checks as strings, so values stay as the server's
 * text and are not parsed here. Status holds the success flag and messages, and absent keys leave
 * fields at their declared defaults.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetNeurologicalObservationChartDetails : Serializable {
    /**
     * The Result key maps straight to one Record, so chart details are read from result without
     * unwrapping a further list.
     */
    @SerializedName("Result") var result: Record? = null
    @SerializedName("Status") var status: Status? = null


    class Record : Serializable {
        /**
         * No annotations in this class, so each JSON key must match the field name exactly,
         * including its capitals.
         */
        var RecordID: Int? = 0
        var DateTime: String = ""
        /**
         * Typed Int here while Item.updatedBy is a String, so the two cannot be compared without
         * conversion.
         */
        var UpdatedBy: Int? = 0
        var UpdatedDate: String = ""
        /**
         * Stays null rather than empty when the response has no Items key.
         */
        var Items: ArrayList<Item>? = null
        /**
         * A plain string field named Status, separate from the nested Status class that sits
         * beside result in the outer response.
         */
        var Status: String = ""
        var IsLinkToDailyReport: String = ""
        /**
         * Defaults to "N" rather than empty, so a response that omits this key still yields a
         * non-empty value.
         */
        var IsSyncVitalSignsData: String = "N"
    }

    class Item : Serializable {
        var ItemID: Int? = 0
        @SerializedName("DateTime") var dateTime: String = ""
        /**
         * The numbered flags of one group are separate string fields, so nothing in this class
         * limits how many of them are set at once.
         */
        @SerializedName("IsEyesOpen4") var isEyesOpen4: String = ""
        @SerializedName("IsEyesOpen3") var isEyesOpen3: String = ""
        @SerializedName("IsEyesOpen2") var isEyesOpen2: String = ""
        @SerializedName("IsEyesOpen1") var isEyesOpen1: String = ""
        @SerializedName("IsBestVerbal5") var isBestVerbal5: String = ""
        @SerializedName("IsBestVerbal4") var isBestVerbal4: String = ""
        @SerializedName("IsBestVerbal3") var isBestVerbal3: String = ""
        @SerializedName("IsBestVerbal2") var isBestVerbal2: String = ""
        @SerializedName("IsBestVerbal1") var isBestVerbal1: String = ""
        @SerializedName("IsBestMotorResponse6") var isBestMotorResponse6: String = ""
        @SerializedName("IsBestMotorResponse5") var isBestMotorResponse5: String = ""
        @SerializedName("IsBestMotorResponse4") var isBestMotorResponse4: String = ""
        @SerializedName("IsBestMotorResponse3") var isBestMotorResponse3: String = ""
        @SerializedName("IsBestMotorResponse2") var isBestMotorResponse2: String = ""
        @SerializedName("IsBestMotorResponse1") var isBestMotorResponse1: String = ""
        /**
         * Kept as a string next to the flags; this class does not compute it from them.
         */
        @SerializedName("ComaScaleScore") var comaScaleScore: String = ""
        /**
         * These vital signs default to "0" when absent, while DiastolicBP and PulseRate below
         * default to an empty string, so an absent value reads differently depending on the field.
         */
        @SerializedName("RespirationReate") var respirationReate: String = "0"
        @SerializedName("SpO2") var spO2: String = "0"
        @SerializedName("SupplementalOxygen") var supplementalOxygen: String = "0"
        @SerializedName("Temperature") var temperature: String = "0"
        /**
         * Unannotated, so Gson reads it from a key spelled VitalSignsRespirationReate, kept apart
         * from the respirationReate field above.
         */
        var VitalSignsRespirationReate: String = ""
        @SerializedName("SystolicBP") var systolicBP: String = "0"
        @SerializedName("DiastolicBP") var diastolicBP: String = ""
        @SerializedName("PulseRate") var pulseRate: String = ""
        @SerializedName("IsArmNormalPower") var isArmNormalPower: String = ""
        @SerializedName("IsArmMild") var isArmMild: String = ""
        @SerializedName("IsArmSevere") var isArmSevere: String = ""
        @SerializedName("IsArmSpastic") var isArmSpastic: String = ""
        @SerializedName("IsArmExtension") var isArmExtension: String = ""
        @SerializedName("IsArmNoResponse") var isArmNoResponse: String = ""
        @SerializedName("IsLegsNormalPower") var isLegsNormalPower: String = ""
        @SerializedName("IsLegsMild") var isLegsMild: String = ""
        @SerializedName("IsLegsSevere") var isLegsSevere: String = ""
        @SerializedName("IsLegsSpastic") var isLegsSpastic: String = ""
        @SerializedName("IsLegsExtension") var isLegsExtension: String = ""
        @SerializedName("IsLegsNoResponse") var isLegsNoResponse: String = ""
        @SerializedName("IsRighSize") var isRighSize: String = ""
        @SerializedName("IsRighReaction") var isRighReaction: String = ""
        @SerializedName("IsLeftSize") var isLeftSize: String = ""
        @SerializedName("IsLeftReaction") var isLeftReaction: String = ""
        @SerializedName("IsPain3") var isPain3: String = ""
        @SerializedName("IsPain2") var isPain2: String = ""
        @SerializedName("IsPain1") var isPain1: String = ""
        @SerializedName("IsPain0") var isPain0: String = ""
        @SerializedName("IsNausea") var isNausea: String = ""
        @SerializedName("IsMeanArterialPressure") var isMeanArterialPressure: String = ""
        @SerializedName("IsCentralVenousPressure") var isCentralVenousPressure: String = ""
        @SerializedName("IsIntracranialPressure") var isIntracranialPressure: String = ""
        @SerializedName("IsWound") var isWound: String = ""
        @SerializedName("IsDrain") var isDrain: String = ""
        @SerializedName("IsArterialLine") var isArterialLine: String = ""
        @SerializedName("IsStabSite") var isStabSite: String = ""
        @SerializedName("IsPedalPulse") var isPedalPulse: String = ""
        @SerializedName("IsColour") var isColour: String = ""
        @SerializedName("IsMovement") var isMovement: String = ""
        @SerializedName("IsSensation") var isSensation: String = ""
        /**
         * Like VitalSignsRespirationReate, this field is matched only by its exact name.
         */
        var RegisteredNurseInitials: String = ""
        @SerializedName("UpdatedBy") var updatedBy: String = ""
        @SerializedName("UpdatedDate") var updatedDate: String = ""

        /**
         * These two have no SerializedName and start at 0 and false; Gson sets them only if the
         * response has keys with the same names, otherwise they can be set in code after parsing.
         */
        var uiCurrentPosition: Int = 0
        var uiIsLastItem: Boolean = false
    }

    /**
     * Declared inner, unlike the other nested classes, so each instance is tied to an enclosing
     * response object.
     */
    inner class Status : Serializable {
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }
}
