package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetCarePassortFile: Serializable {
    var Status: status? = null
    inner class status{
        var Success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated:String? = ""
    }
    /**
     * Result is a single Record, not a list; the download entries sit inside it.
     */
    var Result: Record? = null

    class Record : Serializable {
        var DownloadFileURL:ArrayList<DownloadFileURLItem>? = null
    }
    class DownloadFileURLItem : Serializable {
        /**
         * This defaults to null, unlike the empty-string defaults elsewhere.
         */
        var URLPrint:String? = null
    }
}
