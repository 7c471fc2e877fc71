/*
 * This is the same reply shape as the integer-result save response, except Result is read as a
 * Boolean, which Gson leaves false when the key is absent.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CommonSaveResponse2 : Serializable {
    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Boolean = false

    inner class Status {
        /**
         * The unannotated fields below are matched to JSON keys by their exact capitalised
         * property names.
         */
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }
}
