package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable

class CommonSaveResponse2 : Serializable {
    var Status: status? = null
    /**
     * Non-null, unlike the Int? Result in CommonSaveResponse; reads false until set.
     */
    var Result: Boolean = false

    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }
}
