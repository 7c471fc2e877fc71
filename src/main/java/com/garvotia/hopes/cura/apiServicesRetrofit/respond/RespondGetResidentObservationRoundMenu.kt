package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

/**
 * Property names mirror the response keys, so keep their exact casing.
 */
class RespondGetResidentObservationRoundMenu : Serializable  {

    /**
     * Stays null when the response has no list, so check it before iterating.
     */
    var Result: ArrayList<Record>? = null
    var Status:status? = null

    inner class status{
        var Success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated: String?  = ""
    }

    class Record: Serializable{
        var ActiveStatus: String? = null
        var MenuCode: String? = null
        var MenuName: String? = null
        var MenuID: Int? = 0
    }
}
