/*
 * Models the JSON reply to saving an occupational therapy initial assessment: a Status block whose
 * Success flag and messages report the outcome, plus a numeric Result that defaults to 0.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ResponseSaveOTInitialAssessmentForm: Serializable{
    @SerializedName("Status") var status: Status? = null
    inner class Status{
        @SerializedName("Success") var success : Boolean = false
        var Message : String? = null
        var DebugErrorMessage : String? = null
        var ErrorMessage : String? = null
        var RequestIdentifier : String? = null
        var RemoteWipeActivated : String? = null
    }
    var Result: Int? = 0
}
