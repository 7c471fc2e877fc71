package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetHighCareList:Serializable{
    var Status:status?=null
    /**
     * Result is the record list itself, with no result wrapper object around it.
     */
    var Result:ArrayList<Record>?=null
    inner class status{
        var  Success:Boolean=false
        var ErrorMessage:String=""
        var Message:String=""
        var DebugErrorMessage:String=""
        var RequestIdentifier:String=""
        var RemoteWipeActivated:String=""
    }
    class Record:Serializable {
        var DateOfAssessment:String?=null
        var HighCareRemark:String?=null
        var IsHighCare:String?=null
        var UpdateBy:String?=null
        var UpdateDate:String?=null
    }
}
