/*
 * Maps the JSON reply that lists the locations a resident can access: Status reports success and
 * messages, and Result wraps a Locations list whose entries pair an ID with a name.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetLocationsForResidentAccess: Serializable {

    inner class Status {
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }

    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Record? = null
    class Record: Serializable {
        @SerializedName("Locations") var locations: ArrayList<Location>? = null
    }

    class Location: Serializable {
        /**
         * Gson matches the JSON key exactly as written, LoctionID, so this annotation must keep
         * the spelling the server sends.
         */
        @SerializedName("LoctionID") var loctionID: Int? = 0
        @SerializedName("LocationName") var locationName: String? = ""
    }



}
