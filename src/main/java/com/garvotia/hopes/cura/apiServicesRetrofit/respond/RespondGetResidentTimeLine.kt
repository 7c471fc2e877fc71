package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetResidentTimeLine: Serializable {

    var Status: status? = null
    var Result: result? = null

    inner class status{
        var Success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String?  = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated: String? = ""
    }

    class result: Serializable{
        var HistoryList: ArrayList<Record>? = null
        /**
         * Duration comes split across two fields: hours 1 and minutes 30 add up to 90 minutes.
         */
        var TotalTimeTakenHours: Int? = 0
        var TotalTimeTakenMinutes: Int? = 0
    }

    class Record: Serializable{
        /**
         * Kept as raw text; parse it before sorting or comparing entries.
         */
        var DateTime: String? = null
        var Description: String? = null
        var MenuCode: String? = null
        var Name: String? = null
        var UpdatedBy: String? = null
        var CarePlanID: Int? = 0
    }
}
