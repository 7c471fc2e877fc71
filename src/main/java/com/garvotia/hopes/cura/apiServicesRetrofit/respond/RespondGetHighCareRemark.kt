/*
 * Models the Gson-decoded reply for a single high-care remark: a status block and one Result
 * object, not a list.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RespondGetHighCareRemark:Serializable{
    @SerializedName("Status") var status:Status?=null
    @SerializedName("Result") var result:Result?=null
    inner class Status{
        @SerializedName("Success") var  success:Boolean=false
        var ErrorMessage:String=""
        var Message:String=""
        var DebugErrorMessage:String=""
        var RequestIdentifier:String=""
        var RemoteWipeActivated:String=""
    }
    class Result:Serializable{
        var RecordID:Int?=0
        var DateOfAssessment:String?=""
        var IsHighCare:String?=""
        var HighCareRemark:String?=""
        /**
         * UpdateBy is an Int here, while the list reply reads the same key as a String; any key
         * missing from the JSON keeps these defaults.
         */
        var UpdateBy:Int?=0
        var UpdateDate:String?=""
    }
}
