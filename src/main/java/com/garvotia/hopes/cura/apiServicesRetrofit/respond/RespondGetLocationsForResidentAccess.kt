package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetLocationsForResidentAccess: Serializable {

    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }

    var Status: status? = null
    /**
     * Result holds a Record that wraps the location list, and Locations starts null, so check both
     * levels.
     */
    var Result: Record? = null
    class Record: Serializable {
        var Locations: ArrayList<Location>? = null
    }

    class Location: Serializable {
        var LoctionID: Int? = 0
        var LocationName: String? = ""
    }



}
