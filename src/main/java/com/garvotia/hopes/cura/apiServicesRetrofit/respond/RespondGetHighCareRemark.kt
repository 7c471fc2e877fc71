package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable

class RespondGetHighCareRemark:Serializable{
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
        var RecordID:Int?=0
        var DateOfAssessment:String?=""
        var IsHighCare:String?=""
        var HighCareRemark:String?=""
        /**
         * UpdateBy is an Int here but a String in RespondGetHighCareList.Record, and each must
         * match its JSON type.
         */
        var UpdateBy:Int?=0
        var UpdateDate:String?=""
    }
}
