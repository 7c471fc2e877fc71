/*
 * Models the Gson-parsed reply for one post-fall monitoring record: a Status block plus a single
 * Record whose Items list holds each observation with pain, wound, pulse, blood pressure and
 * comment values. Gson fills each property by its @SerializedName key or, when unannotated, by its
 * exact name, so ItemID and UpdatedBy expect those capitalised keys. Flags such as IsPain and
 * readings such as PulseRate arrive as strings, not booleans or numbers.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetPostFallMonitoringDetails : Serializable {


    //General {
    inner class Status : Serializable {
        @SerializedName("Success") var success : Boolean = false
        var ErrorMessage : String ?= ""
        var Message : String ?= ""
        var DebugErrorMessage : String ?= ""
        var RequestIdentifier : String ?= ""
        var RemoteWipeActivated : String ?= ""
    }

    // Result {
    class Record : Serializable {
        @SerializedName("RecordID") var recordID : Int? = 0
        @SerializedName("DateTime") var dateTime :String? = ""
        @SerializedName("Status") var status :String? = ""
        var UpdatedBy :String? = ""
        var UpdatedDate :String? = ""
        @SerializedName("IsLinkToDailyReport") var isLinkToDailyReport :String? = ""
        /**
         * Null when the key is absent, so callers need a null check before walking the
         * observations.
         */
        @SerializedName("Items") var items : ArrayList<Item>? = null
    }

    class Item : Serializable {

        var ItemID : Int? = 0
        @SerializedName("DateTime") var dateTime :String? = ""
        @SerializedName("IsPain") var isPain :String? = ""
        @SerializedName("PainDescription") var painDescription :String? = ""
        @SerializedName("IsWound") var isWound :String? = ""
        @SerializedName("WoundDescription") var woundDescription :String? = ""
        @SerializedName("PulseRate") var pulseRate :String? = ""
        @SerializedName("SystolicBP") var systolicBP :String? = ""
        @SerializedName("DiastolicBP") var diastolicBP :String? = ""
        @SerializedName("IsNeuroChart") var isNeuroChart :String? = ""
        @SerializedName("Comments") var comments :String? = ""
        @SerializedName("UpdatedBy") var updatedBy :String? = ""
        @SerializedName("UpdatedDate") var updatedDate :String? = ""

        /**
         * Neither property has an annotation, so Gson leaves them at 0 and false unless the JSON
         * carries keys with these exact names.
         */
        var uiCurrentPosition: Int = 0
        var uiIsLastItem: Boolean = false
    }

    @SerializedName("Status") var status : Status ?= null
    @SerializedName("Result") var result : Record ?= null
}
