package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetVitalSignsReport :Serializable{
    var Status: status? = null
    var Result: result? = null

    inner class status {
        var Success: Boolean= false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated: String? = ""
    }

    class result :Serializable{
        /**
         * ReportList stays null until something assigns it, so callers have to handle null as well
         * as an empty list.
         */
        var ReportList: ArrayList<Record>? = null
    }

    /**
     * Numeric readings default to 0.0 rather than null, so a reading that is never set looks the
     * same as a measured zero.
     */
    class Record :Serializable{
        var DateOfAssessment: String? = ""
        var NHSNumber: String? = ""
        var DOB: String? = ""
        var Temperature: Double? = 0.0
        var PulseRate: Double? = 0.0
        var RespirationRate: Double? = 0.0
        var SpO2: Double? = 0.0
        var SystolicBP: Double? = 0.0
        var DiastolicBP: Double? = 0.0
        var BloodSugar: Double? = 0.0
        var Conscious: String? = ""
        var UrineOutput: Double? = 0.0
        var MUAC: Double? = 0.0
        var BMI: Double? = 0.0
        var Oxygen: Double? = 0.0
        var PainScore: String? = ""
        var UpdatedBy: String? = ""
        var UpdatedDate: String? = ""
        var Height: Double? = 0.0
        var Weight: Double? = 0.0
    }
}
