/*
 * Serves as the base for GET replies: subclasses inherit a status read from the "Status" key,
 * whose success flag stays false unless the server sends true.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class BaseRespondGet : Serializable {
    @SerializedName("Status") var status: Status? = null

    inner class Status() {
        @SerializedName("Success") var success: Boolean = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }
}
