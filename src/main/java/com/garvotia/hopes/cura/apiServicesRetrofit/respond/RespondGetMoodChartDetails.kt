/*
 * Models the Gson-parsed reply for one mood chart. Status reports the outcome, and Result is a
 * single Record rather than a list. That Record owns a list of Item entries. Both Record and Item
 * map a DateTime key, so the chart and each item carry their own timestamp.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RespondGetMoodChartDetails : Serializable{

    @SerializedName("Result") var result: Record? = null
    @SerializedName("Status") var status: Status? = null

    inner class Status{
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }


    class Record : Serializable{
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("DateTime") var dateTime: String = ""
        var UpdatedBy: String = ""
        var UpdatedDate: String = ""
        /**
         * Shares its name with the nested Status class but is a plain String, read from a Status
         * key inside Result.
         */
        var Status: String = ""
        @SerializedName("IsLinkToDailyReport") var isLinkToDailyReport: String = ""

        @SerializedName("Items") var items: ArrayList<Item>? = null
    }

    class Item : Serializable{
        var ItemID: Int? = 0
        @SerializedName("DateTime") var dateTime: String = ""
        @SerializedName("Color") var color: String = ""
        @SerializedName("NumberID") var numberID: String = ""
        @SerializedName("BehaviourAffectingID") var behaviourAffectingID: Int? = 0
        /**
         * Holds the IDs as a single String, so this class does no splitting or parsing of them.
         */
        @SerializedName("SupportedByIDs") var supportedByIDs: String = ""
        @SerializedName("TimeTakenHours") var timeTakenHours: Int? = 0
        @SerializedName("TimeTakenMins") var timeTakenMins: Int? = 0
        @SerializedName("TotalTimeTakenHours") var totalTimeTakenHours: Int? = 0
        @SerializedName("TotalTimeTakenMins") var totalTimeTakenMins: Int? = 0
        @SerializedName("Comments") var comments: String = ""
        @SerializedName("UpdatedBy") var updatedBy: String = ""
        @SerializedName("UpdatedDate") var updatedDate: String = ""

        /**
         * Has no annotation, so Gson reads it from a uiCurrentPosition key if one exists;
         * otherwise it stays 0.
         */
        var uiCurrentPosition: Int = 0
    }
}
