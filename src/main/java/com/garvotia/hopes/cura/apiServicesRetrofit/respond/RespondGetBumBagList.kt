/*
 * Models a bum-bag list reply. Status reports the outcome. Result carries a HistoryList of
 * assessment Records, each owning its own ItemList of medication entries, plus a separate
 * MedicationList of ID and name pairs. Gson fills these by JSON key, and the classes only hold
 * data without checking it.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetBumBagList: Serializable {
    @SerializedName("Status") var status: Status? = null
    inner class Status{
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated:String? = ""
    }
    @SerializedName("Result") var result: Result? = null

    class Result : Serializable {
        /**
         * Either list is null when its key is missing, independently of the other.
         */
        @SerializedName("HistoryList") var historyList:ArrayList<Record>? = null
        @SerializedName("MedicationList") var medicationList:ArrayList<Medication>? = null
    }

    class Record: Serializable{
        @SerializedName("ItemList") var itemList:ArrayList<Item>? = null
        /**
         * An absent key leaves this at 0, while an explicit JSON null sets it to null, so callers
         * may see either.
         */
        @SerializedName("RecordID") var recordID : Int? = 0
        @SerializedName("AssessmentDate") var assessmentDate : String? = ""
        @SerializedName("UpdatedBy") var updatedBy : String? = ""
        @SerializedName("UpdatedDateTime") var updatedDateTime : String? = ""
        @SerializedName("Status") var status : String? = ""
    }

    class Item: Serializable{
        @SerializedName("ItemID") var itemID : Int? = 0
        @SerializedName("MedicationID") var medicationID : Int? = 0
        @SerializedName("MedicationName") var medicationName : String? = ""
        /**
         * Typed as Double so a fractional count such as 0.5 parses without loss. An integer 2 in
         * the JSON reads as 2.0.
         */
        @SerializedName("MedicationCount") var medicationCount : Double? = 0.0
        @SerializedName("MedicationExpiryDate") var medicationExpiryDate : String? = ""
        @SerializedName("TimePrepared") var timePrepared : String? = ""
        /**
         * Each By field is an Int, while its paired ByDateTime field is a string kept exactly as
         * sent, with no date parsing.
         */
        @SerializedName("PreparedBy") var preparedBy : Int? = 0
        @SerializedName("PreparedByDateTime") var preparedByDateTime : String? = ""
        @SerializedName("WitnessBy") var witnessBy : Int? = 0
        @SerializedName("WitnessByDateTime") var witnessByDateTime : String? = ""
        @SerializedName("MedicationComments") var medicationComments : String? = ""
        @SerializedName("SignTimeOut") var signTimeOut : String? = ""
        @SerializedName("PassToAMBy") var passToAMBy : Int? = 0
        @SerializedName("PassToAMByDateTime") var passToAMByDateTime : String? = ""
        @SerializedName("DailySupportBy") var dailySupportBy : Int? = 0
        @SerializedName("DailySupportByDateTime") var dailySupportByDateTime : String? = ""
        @SerializedName("PassToPMBy") var passToPMBy : Int? = 0
        @SerializedName("PassToPMByDateTime") var passToPMByDateTime : String? = ""
        @SerializedName("TimeIn") var timeIn : String? = ""
        @SerializedName("ReturnedTo") var returnedTo : String? = ""
        @SerializedName("SignedBy") var signedBy : Int? = 0
        @SerializedName("SignedByDateTime") var signedByDateTime : String? = ""
        @SerializedName("SignComments") var signComments : String? = ""
    }

    class Medication: Serializable{
        /**
         * Uses the same MedicationID key as Item, so an item's medicationID can be matched to a
         * name in this list.
         */
        @SerializedName("MedicationID") var medicationID: Int? = 0
        @SerializedName("MedicationName") var medicationName: String? = ""
    }
}
