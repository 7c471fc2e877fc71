/*
 * Gson target for role lookup, extending BaseRespondGet: the Result object holds a RoleidList of
 * Role entries, each pairing an id with a name.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetRoleIDDetails: BaseRespondGet(),Serializable {



    @SerializedName("Result") var result: Result? = null

    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null




    }

    class Result : Serializable {

        @SerializedName("RoleidList") var roleidList: ArrayList<Role>? = null


    }

    class Role : Serializable {


        /**
         * Roleid and Rolename carry no annotation, so the JSON keys must match these names
         * exactly, including case.
         */
        var Roleid: Int? = 0


        var Rolename: String? = null


    }
}
