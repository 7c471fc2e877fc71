/*
 * Models a consent photograph reply. Here Result is a bare JSON array of Records rather than an
 * object wrapping a list.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetConsentPhotograph {
    @SerializedName("Status") var status: Status? = null
    /**
     * Null when the Result key is absent. An empty array yields an empty list.
     */
    @SerializedName("Result") var result: ArrayList<Record>? = null
    inner class Status{
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated:String? = ""
    }

    class Record: Serializable {
        @SerializedName("Record_id") var record_id : Int? = 0
        var ClientTypeID : String? = ""
        var PatientReferenceNo : String? = ""
        /**
         * Annotated names mirror the server keys exactly, spelling included. Renaming the Kotlin
         * property keeps the mapping, but editing the string stops the key from matching.
         */
        @SerializedName("Assesment_date") var assesment_date : String? = ""
        @SerializedName("Reson_for_Photograph") var reson_for_Photograph : String? = ""
        @SerializedName("Additional_info") var additional_info : String? = ""
        @SerializedName("Consent_given") var consent_given : String? = ""
        @SerializedName("Update_By") var update_By : String? = ""
        @SerializedName("Update_Date") var update_Date : String? = ""
    }
}
