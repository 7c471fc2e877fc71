/*
 * Maps the one-time-password response: a Status block plus a Result list of strings.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondOTP : Serializable {
    @SerializedName("Status") var status: Status? = null
    var Result: ArrayList<String> = ArrayList()

    inner class Status : Serializable {
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage : String? = null
        var DebugErrorMessage: String? = null
        var Message: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }

}
