/*
 * Models the JSON reply that lists branches. Gson fills Status and Result from the matching keys,
 * and Result holds Branch entries, each with an id, a name, an address and coordinates.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class AngelGetLocationMasterRespond  : Serializable {
    @SerializedName("Status") var status: Status?=null
    @SerializedName("Result") var result: Result?=null

    class Branch : Serializable {
        var BranchID: Int? = 0
        /**
         * Latitude and longitude arrive as strings, so they must be parsed before any numeric use.
         */
        @SerializedName("Latitude") var latitude: String? = null
        @SerializedName("Longitude") var longitude: String? = null
        var Address: String? = null
        @SerializedName("BranchName") var branchName: String? = null
    }

    class Result : Serializable {
        /**
         * A reply without the Branches key leaves this empty list. An explicit JSON null replaces
         * it with null despite the non-null Kotlin type.
         */
        @SerializedName("Branches") var branches = ArrayList<Branch>()
    }



    /**
     * Declared inner, so each instance keeps a reference to its enclosing response object.
     */
    inner class Status : Serializable {
        var RemoteWipeActivated: String? = null
        @SerializedName("Success") var success = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null

    }
}
