/*
 * Models a Gson-parsed reply listing professional contacts, adding a Result list of Record entries
 * to what BaseRespondGet carries; unannotated properties such as RoleName bind to JSON keys
 * spelled exactly like them.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetPRSBProfessionalContacts: BaseRespondGet(), Serializable {
    inner class status {
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var ErrorMessage: String? = null
        var Success: Boolean = false
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }

    class Record: Serializable {
        var RecordID: Int? = 0
        var RoleName: String? = null
        var Name: String? = null
        var ContactDetails: String? = null
        var StartDate: String? = null
        var EndDate: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
    }


    /**
     * Null when the reply has no Result key, and empty when that key holds an empty array, so
     * callers check both before reading entries.
     */
    @SerializedName("Result") var result :ArrayList<Record> ?= null


}
