package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable

open class BaseRespondGet : Serializable {
    var Status: status? = null

    inner class status() {
        /**
         * Defaults to false, so a status lacking this key reads as unsuccessful.
         */
        var Success: Boolean = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }
}
