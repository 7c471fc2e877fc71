/*
 * Models the Gson-decoded daily-report history reply, made of a status block plus a result listing
 * records with a date, details and who last updated each entry.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetDailyReportByForm:Serializable{
    /**
     * SerializedName binds the capitalised JSON keys to these lowercase properties; both stay null
     * when the key is missing.
     */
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
        @SerializedName("DailyReportHistory") var dailyReportHistory:ArrayList<Record>?=null
    }
    class Record:Serializable{
        /**
         * Dates arrive as raw strings and are not parsed here.
         */
        @SerializedName("DateTime") var dateTime:String?=null
        @SerializedName("Details") var details:String?=null
        @SerializedName("UpdatedBy") var updatedBy:String?=null
        @SerializedName("UpdatedDate") var updatedDate:String?=null
    }
}
