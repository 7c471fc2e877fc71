package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable

class CommonSaveResponse : Serializable {
    var Status: status? = null
    var Result: Int? = 0

    /**
     * Inner class, so each status keeps a reference to its enclosing response.
     */
    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }
}
