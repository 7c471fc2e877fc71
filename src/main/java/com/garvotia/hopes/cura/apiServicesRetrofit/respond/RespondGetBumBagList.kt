package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetBumBagList: Serializable {
    var Status: status? = null
    inner class status{
        var Success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated:String? = ""
    }
    var Result: result? = null

    /**
     * Both lists default to null rather than empty, so an absent list and an empty one can differ.
     */
    class result : Serializable {
        var HistoryList:ArrayList<Record>? = null
        var MedicationList:ArrayList<Medication>? = null
    }

    class Record: Serializable{
        var ItemList:ArrayList<Item>? = null
        var RecordID : Int? = 0
        var AssessmentDate : String? = ""
        var UpdatedBy : String? = ""
        var UpdatedDateTime : String? = ""
        /**
         * Record is nested, not inner, so this Status is just the record's own string and is
         * unrelated to the response Status.
         */
        var Status : String? = ""
    }

    class Item: Serializable{
        var ItemID : Int? = 0
        var MedicationID : Int? = 0
        var MedicationName : String? = ""
        /**
         * This is a Double, so a fractional count such as 1.5 is kept as is.
         */
        var MedicationCount : Double? = 0.0
        var MedicationExpiryDate : String? = ""
        var TimePrepared : String? = ""
        /**
         * Each ...By field is an Int paired with its own ...DateTime string, and the date strings
         * are not parsed here.
         */
        var PreparedBy : Int? = 0
        var PreparedByDateTime : String? = ""
        var WitnessBy : Int? = 0
        var WitnessByDateTime : String? = ""
        var MedicationComments : String? = ""
        var SignTimeOut : String? = ""
        var PassToAMBy : Int? = 0
        var PassToAMByDateTime : String? = ""
        var DailySupportBy : Int? = 0
        var DailySupportByDateTime : String? = ""
        var PassToPMBy : Int? = 0
        var PassToPMByDateTime : String? = ""
        var TimeIn : String? = ""
        var ReturnedTo : String? = ""
        var SignedBy : Int? = 0
        var SignedByDateTime : String? = ""
        var SignComments : String? = ""
    }

    class Medication: Serializable{
        var MedicationID: Int? = 0
        var MedicationName: String? = ""
    }
}
