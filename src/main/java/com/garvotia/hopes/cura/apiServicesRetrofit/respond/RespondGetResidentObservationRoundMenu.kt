/*
 * Gson target for the observation-round menu call: the top-level Result JSON array becomes a list
 * of Record entries, and a Status block reports success and messages, so the parsed object can be
 * passed on as a whole.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetResidentObservationRoundMenu : Serializable  {

    @SerializedName("Result") var result: ArrayList<Record>? = null
    @SerializedName("Status") var status:Status? = null

    inner class Status{
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated: String?  = ""
    }

    class Record: Serializable{
        @SerializedName("ActiveStatus") var activeStatus: String? = null
        @SerializedName("MenuCode") var menuCode: String? = null
        @SerializedName("MenuName") var menuName: String? = null
        /**
         * MenuID has no annotation, so it binds only to a JSON key spelled exactly MenuID, and it
         * keeps 0 when that key is absent.
         */
        var MenuID: Int? = 0
    }
}
