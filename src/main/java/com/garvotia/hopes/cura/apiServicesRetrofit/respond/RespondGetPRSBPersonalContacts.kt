/*
 * Maps the personal contacts reply. Gson turns each element of the "Result" array into a Record of
 * name, relationship, contact details, comment and audit fields, all held as nullable strings.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RespondGetPRSBPersonalContacts  : BaseRespondGet(), Serializable {
    @SerializedName("Result") var result: java.util.ArrayList<Record>? = null

    inner class status {
        var Success: Boolean = false
        var DebugErrorMessage: String? = null
        var ErrorMessage: String? = null
        var Message: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }


    class Record : Serializable {
        var ContactDetails: String? = null
        var Name: String? = null
        var RelationshipName: String? = null
        var RelationshipTypeName: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        /**
         * Like the other unannotated properties, Comment is read only from a JSON key named
         * exactly "Comment".
         */
        var Comment : String? = null
    }
}
