/*
 * Models the Gson-decoded high-care history reply, where Result is a bare list of records rather
 * than an object wrapping one.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetHighCareList:Serializable{
    @SerializedName("Status") var status:Status?=null
    /**
     * Stays null when the key is absent, while an empty JSON array gives an empty list.
     */
    @SerializedName("Result") var result:ArrayList<Record>?=null
    inner class Status{
        @SerializedName("Success") var  success:Boolean=false
        var ErrorMessage:String=""
        var Message:String=""
        var DebugErrorMessage:String=""
        var RequestIdentifier:String=""
        var RemoteWipeActivated:String=""
    }
    class Record:Serializable {
        @SerializedName("DateOfAssessment") var dateOfAssessment:String?=null
        @SerializedName("HighCareRemark") var highCareRemark:String?=null
        /**
         * IsHighCare is a string, not a Boolean, so callers compare its text.
         */
        @SerializedName("IsHighCare") var isHighCare:String?=null
        @SerializedName("UpdateBy") var updateBy:String?=null
        @SerializedName("UpdateDate") var updateDate:String?=null
    }
}
