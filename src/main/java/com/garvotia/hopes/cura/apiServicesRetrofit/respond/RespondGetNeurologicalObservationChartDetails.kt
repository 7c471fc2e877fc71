package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetNeurologicalObservationChartDetails : Serializable {
    /**
     * Result is a single Record; the chart's entries come through its Items list.
     */
    var Result: Record? = null
    var Status: status? = null


    class Record : Serializable {
        var RecordID: Int? = 0
        var DateTime: String = ""
        /**
         * UpdatedBy is an Int? here, while Item.UpdatedBy is a String.
         */
        var UpdatedBy: Int? = 0
        var UpdatedDate: String = ""
        var Items: ArrayList<Item>? = null
        var Status: String = ""
        var IsLinkToDailyReport: String = ""
        /**
         * Defaults to "N" when unset, unlike the other flags here, which default to empty.
         */
        var IsSyncVitalSignsData: String = "N"
    }

    class Item : Serializable {
        /**
         * Nullable despite the 0 default, so readers must handle null.
         */
        var ItemID: Int? = 0
        var DateTime: String = ""
        var IsEyesOpen4: String = ""
        var IsEyesOpen3: String = ""
        var IsEyesOpen2: String = ""
        var IsEyesOpen1: String = ""
        var IsBestVerbal5: String = ""
        var IsBestVerbal4: String = ""
        var IsBestVerbal3: String = ""
        var IsBestVerbal2: String = ""
        var IsBestVerbal1: String = ""
        var IsBestMotorResponse6: String = ""
        var IsBestMotorResponse5: String = ""
        var IsBestMotorResponse4: String = ""
        var IsBestMotorResponse3: String = ""
        var IsBestMotorResponse2: String = ""
        var IsBestMotorResponse1: String = ""
        var ComaScaleScore: String = ""
        /**
         * Some vital-sign fields default to "0" and others, such as DiastolicBP and PulseRate, to
         * empty; an empty string is not numeric, so parse with care.
         */
        var RespirationReate: String = "0"
        var SpO2: String = "0"
        var SupplementalOxygen: String = "0"
        var Temperature: String = "0"
        var VitalSignsRespirationReate: String = ""
        var SystolicBP: String = "0"
        var DiastolicBP: String = ""
        var PulseRate: String = ""
        var IsArmNormalPower: String = ""
        var IsArmMild: String = ""
        var IsArmSevere: String = ""
        var IsArmSpastic: String = ""
        var IsArmExtension: String = ""
        var IsArmNoResponse: String = ""
        var IsLegsNormalPower: String = ""
        var IsLegsMild: String = ""
        var IsLegsSevere: String = ""
        var IsLegsSpastic: String = ""
        var IsLegsExtension: String = ""
        var IsLegsNoResponse: String = ""
        var IsRighSize: String = ""
        var IsRighReaction: String = ""
        var IsLeftSize: String = ""
        var IsLeftReaction: String = ""
        var IsPain3: String = ""
        var IsPain2: String = ""
        var IsPain1: String = ""
        var IsPain0: String = ""
        var IsNausea: String = ""
        var IsMeanArterialPressure: String = ""
        var IsCentralVenousPressure: String = ""
        var IsIntracranialPressure: String = ""
        var IsWound: String = ""
        var IsDrain: String = ""
        var IsArterialLine: String = ""
        var IsStabSite: String = ""
        var IsPedalPulse: String = ""
        var IsColour: String = ""
        var IsMovement: String = ""
        var IsSensation: String = ""
        var RegisteredNurseInitials: String = ""
        var UpdatedBy: String = ""
        var UpdatedDate: String = ""

        /**
         * These ui fields default to 0 and false and are serialized along with the chart values.
         */
        var uiCurrentPosition: Int = 0
        var uiIsLastItem: Boolean = false
    }

    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }
}
