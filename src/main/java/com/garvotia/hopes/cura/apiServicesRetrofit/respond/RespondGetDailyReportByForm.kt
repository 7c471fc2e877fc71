package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetDailyReportByForm:Serializable{
    var Status:status?=null
    var Result:result?=null
    inner class status{
        var  Success:Boolean=false
        var ErrorMessage:String=""
        var Message:String=""
        var DebugErrorMessage:String=""
        var RequestIdentifier:String=""
        var RemoteWipeActivated:String=""
    }
    class result:Serializable{
        /**
         * Null when the field is absent, which is not the same as an empty history list.
         */
        var DailyReportHistory:ArrayList<Record>?=null
    }
    class Record:Serializable{
        /**
         * Dates arrive as plain strings and are not parsed here.
         */
        var DateTime:String?=null
        var Details:String?=null
        var UpdatedBy:String?=null
        var UpdatedDate:String?=null
    }
}
