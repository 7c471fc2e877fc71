/*
 * Holds the Gson-mapped vital signs report response: a Status block with the success flag and
 * messages, and a Result whose ReportList carries one Record per assessment. Fields without
 * @SerializedName, such as NHSNumber, DOB, MUAC, BMI and UpdatedDate, map to the JSON key spelled
 * like the field under Gson's default naming, so renaming them changes the key they read.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetVitalSignsReport :Serializable{
    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Result? = null

    inner class Status :Serializable{
        @SerializedName("Success") var success: Boolean= false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated: String? = ""
    }

    class Result :Serializable{
        /**
         * Stays null when the response has no ReportList key, so callers must null-check before
         * iterating.
         */
        @SerializedName("ReportList") var reportList: ArrayList<Record>? = null
    }

    class Record :Serializable{
        @SerializedName("DateOfAssessment") var dateOfAssessment: String? = ""
        var NHSNumber: String? = ""
        var DOB: String? = ""
        /**
         * Readings start at 0.0, so a key missing from the JSON leaves 0.0 while an explicit JSON
         * null sets null; the two cases stay distinguishable.
         */
        @SerializedName("Temperature") var temperature: Double? = 0.0
        @SerializedName("PulseRate") var pulseRate: Double? = 0.0
        @SerializedName("RespirationRate") var respirationRate: Double? = 0.0
        @SerializedName("SpO2") var spO2: Double? = 0.0
        @SerializedName("SystolicBP") var systolicBP: Double? = 0.0
        @SerializedName("DiastolicBP") var diastolicBP: Double? = 0.0
        @SerializedName("BloodSugar") var bloodSugar: Double? = 0.0
        @SerializedName("Conscious") var conscious: String? = ""
        @SerializedName("UrineOutput") var urineOutput: Double? = 0.0
        var MUAC: Double? = 0.0
        var BMI: Double? = 0.0
        @SerializedName("Oxygen") var oxygen: Double? = 0.0
        @SerializedName("PainScore") var painScore: String? = ""
        @SerializedName("UpdatedBy") var updatedBy: String? = ""
        var UpdatedDate: String? = ""
        @SerializedName("Height") var height: Double? = 0.0
        @SerializedName("Weight") var weight: Double? = 0.0
    }
}
