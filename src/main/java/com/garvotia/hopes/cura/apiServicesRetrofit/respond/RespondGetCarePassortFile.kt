/*
 * Models a care passport file reply. Status reports the outcome, and Result is a single object
 * holding a DownloadFileURL list whose items each carry one URLPrint string.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetCarePassortFile: Serializable {
    @SerializedName("Status") var status: Status? = null
    inner class Status{
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated:String? = ""
    }
    @SerializedName("Result") var result: Record? = null

    class Record : Serializable {
        @SerializedName("DownloadFileURL") var downloadFileURL:ArrayList<DownloadFileURLItem>? = null
    }
    class DownloadFileURLItem : Serializable {
        /**
         * Starts as null rather than an empty string, so a missing URLPrint reads as null.
         */
        @SerializedName("URLPrint") var urlPrint:String? = null
    }
}
