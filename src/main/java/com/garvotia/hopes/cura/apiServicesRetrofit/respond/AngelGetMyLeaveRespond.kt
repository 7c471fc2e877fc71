/*
 * Models the reply carrying the user's leave history. Status reports success and error text, and
 * Result is a list of History records with dates, hours, days, leave type and the admin response.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class AngelGetMyLeaveRespond : Serializable {
    /**
     * The capitalized property name matches the JSON key, and its type is the lowercase inner
     * class below.
     */
    var Status: status? = null
    /**
     * Starts empty, so a reply with no Result key gives an empty history rather than null.
     */
    var Result = ArrayList<History>()

    class History : Serializable {
        var LeaveRequestID: Int? = 0
        var StartDate: String? = null
        var EndDate: String? = null
        var TotalHours: Double? = 0.0
        var TotalDays: Double? = 0.0
        var LeaveTypeName: String? = null
        var ApprovalStatusByAdmin: String? = null
        var ResponseTotalHours: Double? = 0.0
        var ResponseRemarks: String? = null
    }

    inner class status : Serializable{
        var RemoteWipeActivated: String? = null
        var Success = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null

    }
}
