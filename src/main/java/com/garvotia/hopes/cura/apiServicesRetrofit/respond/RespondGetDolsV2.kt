/*
 * Models the Gson-decoded DOLS reply: a status block and a result that may carry one DOLS detail,
 * a list of them, or both.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetDolsV2:Serializable{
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
         * These two fields are read independently and either stays null when its key is absent, so
         * callers check each one.
         */
        var DolsDetail:DOLS?=null
        var DolsDetailList:ArrayList<DOLS>?=null
    }
    class DOLS:Serializable{
        var AlertTo:String?=null
        var AlertToUser:String?=null
        var AuthorisedBy:String?=null
        var DOLSStatus:String?=null
        var EndDate:String?=null
        var FileDownloadURL:String?=null
        var FileGUID:String?=null
        /**
         * Flags, dates and file references are all plain nullable strings, and any parsing is left
         * to the caller.
         */
        var IsDOLS:String?=null
        var Reason:String?=null
        var StartDate:String?=null
    }
}
