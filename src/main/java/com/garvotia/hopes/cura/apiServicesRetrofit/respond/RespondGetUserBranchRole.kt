package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetUserBranchRole:BaseRespondGet(),Serializable {

    var Result: result? = null

    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null


    }

    class result : Serializable {

        /**
         * Branch and role lists are separate; either may be null on its own.
         */
        var UserBranchDetails: ArrayList<Branch>? = null
        var UserRoleDetails: ArrayList<Role>? = null
    }

    class Branch : Serializable {

        /**
         * IDs are Strings here, unlike the Int Roleid in RespondGetRoleIDDetails; convert before
         * comparing.
         */
        var BranchID: String? = null
        var BranchName: String? = null
    }

    class Role : Serializable {

        var RoleID: String? = null
        var RoleName: String? = null
    }
}
