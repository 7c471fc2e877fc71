package com.garvotia.hopes.cura.model.modelRetrofit.Response

import java.io.Serializable

class CommonResponseSaveForm : Serializable{
    var Status :status? = null
    var Result :Int? = 0

    /**
     * Declared inner, so each instance is tied to an enclosing CommonResponseSaveForm and cannot
     * be created without one.
     */
    inner class status{
        var Success :Boolean = false
        var Message :String? = null
        var ErrorMessage :String? = null
        var DebugErrorMessage :String? = null
        var RequestIdentifier :String? = null
        var RemoteWipeActivated :String? = null
    }

}
