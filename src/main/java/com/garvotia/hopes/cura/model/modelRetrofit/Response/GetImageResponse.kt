/*
 * Gson-mapped reply for an image request, holding a status block and a Result string.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GetImageResponse : Serializable{
    /**
     * Unannotated, so it binds to the JSON key "Status" by its exact field name.
     */
    var Status : status?=null

    @SerializedName("Result") var result : String? = null

    inner class status : Serializable{
        var Success :Boolean = false
        var Message :String? = null
        var ErrorMessage :String? = null
        var DebugErrorMessage :String? = null
        var RequestIdentifier :String? = null
        var RemoteWipeActivated :String? = null
    }
}
