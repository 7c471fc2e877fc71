/*
 * Gson-mapped reply to a form save, holding a status block and an integer Result.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.Response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CommonResponseSaveForm : Serializable{
    @SerializedName("Status") var status :Status? = null
    @SerializedName("Result") var result :Int? = 0

    inner class Status : Serializable{
        @SerializedName("Success") var success :Boolean = false
        var Message :String? = null
        var ErrorMessage :String? = null
        var DebugErrorMessage :String? = null
        var RequestIdentifier :String? = null
        var RemoteWipeActivated :String? = null
    }

}
