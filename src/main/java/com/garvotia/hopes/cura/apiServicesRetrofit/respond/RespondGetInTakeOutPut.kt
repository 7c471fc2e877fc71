/*
 * Maps the JSON reply of an intake and output request onto classes Gson can fill. A Status block
 * holds a success flag and messages, and a Result holds the history records plus the intake,
 * output and aspiration pH type lists. Each Record carries amounts, type IDs, a total balance,
 * comments and update details, and each Type entry has an ID, name, code and sequence number.
 * Status is an inner class, so it belongs to an outer instance, while the other classes are nested
 * and Serializable.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetInTakeOutPut: Serializable {

    inner class Status {
        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }

    @SerializedName("Status") var status: Status? = null
    @SerializedName("Result") var result: Result? = null
    class Result: Serializable {
        @SerializedName("History") var history: ArrayList<Record>? = null
        @SerializedName("IntakeTypes") var intakeTypes: ArrayList<Type>? = null
        @SerializedName("OutputTypes") var outputTypes: ArrayList<Type>? = null
        /**
         * Read from the key AspirationPH as a list of Type entries, unlike the Int of the same key
         * inside Record.
         */
        var AspirationPH: ArrayList<Type>? = null
    }

    class Record: Serializable {
        /**
         * When a key is missing from the JSON, Gson keeps these initial values, so an absent
         * amount reads as 0 and absent text reads as an empty string.
         */
        var RecordID:  Int? = 0
        @SerializedName("DateTime") var dateTime:  String? = ""
        @SerializedName("IntakeTypeID") var intakeTypeID:  Int? = 0
        @SerializedName("IntakeAmount") var intakeAmount:  Int? = 0
        @SerializedName("IntakeFood") var intakeFood:  Int? = 0
        @SerializedName("WaterForFlushing") var waterForFlushing:  Int? = 0
        @SerializedName("OutputTypeID") var outputTypeID:  Int? = 0
        @SerializedName("OtherOutputType") var otherOutputType:  String? = ""
        @SerializedName("OutputAmount") var outputAmount:  Int? = 0
        @SerializedName("TotalBalance") var totalBalance:  Int? = 0
        @SerializedName("Comments") var comments:  String? = ""
        @SerializedName("AspirationAmount") var aspirationAmount:  Int? = 0
        var AspirationPH:  Int? = 0
        @SerializedName("UpdatedBy") var updatedBy:  String? = ""
        var UpdatedDate: String? = ""
    }

    class Type: Serializable {
        @SerializedName("ItemID") var itemID: Int? = 0
        @SerializedName("Name") var name: String? = ""
        var ItemCode: String? = ""
        var SequenceNo: Int? = 0
    }



}
