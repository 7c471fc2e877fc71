/*
 * Gson maps a save call's JSON reply onto these fields: a Status block that reports success and
 * messages, plus an integer Result that stays 0 when the reply omits it.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CommonSaveResponse : Serializable {
    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Int? = 0

    inner class Status {
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }
}
