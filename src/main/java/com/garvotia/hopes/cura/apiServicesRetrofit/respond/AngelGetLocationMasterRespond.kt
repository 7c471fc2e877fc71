package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class AngelGetLocationMasterRespond  : Serializable {
    var Status: status?=null
    var Result: result?=null

    class Branch : Serializable {
        var BranchID: Int? = 0
        /**
         * Coordinates are held as text and stay null until set, so parse and null-check them
         * before use.
         */
        var Latitude: String? = null
        var Longitude: String? = null
        var Address: String? = null
        var BranchName: String? = null
    }

    class result : Serializable {
        /**
         * Starts empty rather than null, so a new result has zero branches to loop over.
         */
        var Branches = ArrayList<Branch>()
    }



    inner class status {
        var RemoteWipeActivated: String? = null
        var Success = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null

    }
}
