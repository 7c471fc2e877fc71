/*
 * Models the roster settings returned by the server. Status reports the outcome, and Result
 * carries feature switches, the current leave dates, early and late tolerances for clock-in and
 * clock-out, location tolerances, and the list of roster locations. Each RosterLocation supplies
 * the coordinates and branch a tolerance applies to.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class AngelGetRosterSettingsRespond  : Serializable {
    @SerializedName("Status") var status: Status?=null
    @SerializedName("Result") var result: Result?=null

    class RosterLocation : Serializable {
        var LocationID  :   Int? = 0
        /**
         * Strings here default to empty rather than null, so omitted keys read as empty text. A
         * JSON null still overwrites the default with null.
         */
        @SerializedName("LocationName") var locationName  :   String? = ""
        var BranchID  :   Int? = 0
        @SerializedName("BranchName") var branchName  :   String? = ""
        var LocationAddress  :   String? = ""
        var LocationCode  :   String? = ""
        var Latitude  :   String? = ""
        var Longitude  :   String? = ""
    }

    class Result   : Serializable {
        /**
         * Feature switches arrive as strings, not booleans, so callers compare the text
         * themselves.
         */
        var IsScheduleApprovalRequired  :  String?   =null
        var IsSwapChangeShiftFeatureEnabled   :  String?   =null
        var IsScheduleTransactionFeatureEnabled   :  String?   =null
        var IsUnPaidLeaveFeatureEnabled   :  String?   =null
        var CurrentLeaveStartDate    : String?=null
        var CurrentLeaveEndDate      : String?=null
        /**
         * The tolerances default to 0.0, which is what callers see when the reply omits them.
         */
        var ClockIn_Tolerance_Time_Early  :  Double?   =0.0
        var ClockOut_Tolerance_Time_Early  :  Double?   =0.0
        var ClockIn_Tolerance_Time_Late   :  Double?   =0.0
        var ClockOut_Tolerance_Time_Late   :  Double?   =0.0
        var ClockIn_Tolerance_Location  :  Double?   =0.0
        var ClockOut_Tolerance_Location  :  Double?   =0.0
        /**
         * Null when the key is missing, unlike the empty-list defaults in some sibling responses.
         */
        @SerializedName("RosterLocations") var rosterLocations   :  ArrayList<RosterLocation>?   =null
    }


    inner class Status : Serializable {
        var RemoteWipeActivated: String? = null
        @SerializedName("Success") var success = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
    }
}
