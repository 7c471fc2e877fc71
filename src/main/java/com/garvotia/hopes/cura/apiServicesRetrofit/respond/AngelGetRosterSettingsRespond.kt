package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class AngelGetRosterSettingsRespond  : Serializable {
    var Status: status?=null
    var Result: result?=null

    class RosterLocation : Serializable {
        var LocationID  :   Int? = 0
        var LocationName  :   String? = ""
        var BranchID  :   Int? = 0
        var BranchName  :   String? = ""
        var LocationAddress  :   String? = ""
        var LocationCode  :   String? = ""
        var Latitude  :   String? = ""
        var Longitude  :   String? = ""
    }

    class result   : Serializable {
        var IsScheduleApprovalRequired  :  String?   =null
        var IsSwapChangeShiftFeatureEnabled   :  String?   =null
        var IsScheduleTransactionFeatureEnabled   :  String?   =null
        var IsUnPaidLeaveFeatureEnabled   :  String?   =null
        var CurrentLeaveStartDate    : String?=null
        var CurrentLeaveEndDate      : String?=null
        /**
         * Tolerances default to 0.0 rather than null, so an unset tolerance reads as zero.
         */
        var ClockIn_Tolerance_Time_Early  :  Double?   =0.0
        var ClockOut_Tolerance_Time_Early  :  Double?   =0.0
        var ClockIn_Tolerance_Time_Late   :  Double?   =0.0
        var ClockOut_Tolerance_Time_Late   :  Double?   =0.0
        var ClockIn_Tolerance_Location  :  Double?   =0.0
        var ClockOut_Tolerance_Location  :  Double?   =0.0
        /**
         * Unlike the text fields above, this list defaults to null, not empty, so check it before
         * iterating.
         */
        var RosterLocations   :  ArrayList<RosterLocation>?   =null
    }


    inner class status : Serializable {
        var RemoteWipeActivated: String? = null
        var Success = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
    }
}
