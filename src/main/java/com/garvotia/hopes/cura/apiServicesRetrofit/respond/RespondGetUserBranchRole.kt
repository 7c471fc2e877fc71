/*
 * Gson target for a user's branches and roles: Result carries two independent lists, one of Branch
 * and one of Role, each pairing an id with a name under unannotated field names that must match
 * the JSON keys exactly.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetUserBranchRole:BaseRespondGet(),Serializable {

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

        @SerializedName("UserBranchDetails") var userBranchDetails: ArrayList<Branch>? = null
        @SerializedName("UserRoleDetails") var userRoleDetails: ArrayList<Role>? = null
    }

    class Branch : Serializable {

        /**
         * Ids here are strings, unlike the integer Roleid in RespondGetRoleIDDetails, so comparing
         * them needs a conversion first.
         */
        var BranchID: String? = null
        var BranchName: String? = null
    }

    class Role : Serializable {

        var RoleID: String? = null
        var RoleName: String? = null
    }
}
