/*
 * Holds a Gson-decoded auto-notes reply for a daily report: a status block with a success flag and
 * messages, and a result whose AutoNotes string list stays null when the server omits that key.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetDailyReportAutoNotes:Serializable{
    var Status:status?=null
    var Result:result?=null
    inner class status{
        @SerializedName("Success") var  success:Boolean=false
        var ErrorMessage:String=""
        var Message:String=""
        var DebugErrorMessage:String=""
        var RequestIdentifier:String=""
        var RemoteWipeActivated:String=""
    }
    class result:Serializable{
        var AutoNotes:ArrayList<String>?=null
    }
}
