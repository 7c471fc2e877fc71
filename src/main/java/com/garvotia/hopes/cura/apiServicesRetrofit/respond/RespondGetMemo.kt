/*
 * Maps the JSON reply of a memo request onto classes Gson can fill. A Status block holds the
 * success flag and messages, and a Result holds MemoList, a list of memo records. Each record
 * gives the memo date, medical diagnosis, current condition, drug allergy details, who made the
 * last update and when, and fields that describe an attached file. The outer class is not declared
 * Serializable, though its nested Result and Record are.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetMemo {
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
        @SerializedName("MemoList") var memoList: ArrayList<Record>? = null
    }

    class Record: Serializable {
        
        @SerializedName("MemoId") var memoId: Int? = 0
        /**
         * These text fields are non-null Kotlin types with empty defaults, so a key missing from
         * the JSON leaves the empty string.
         */
        @SerializedName("Memo_Date") var memo_Date: String = ""
        @SerializedName("Medical_Diagnosis") var medical_Diagnosis: String = ""
        @SerializedName("Current_Condition") var current_Condition: String = ""
        @SerializedName("Drug_Allergy") var drug_Allergy: String = ""
        @SerializedName("Drug_Allergy_Desc") var drug_Allergy_Desc: String = ""
        @SerializedName("Update_By") var update_By: String = ""
        @SerializedName("Update_Date") var update_Date: String = ""
        /**
         * This property has no annotation, so Gson reads it from the key File_Url, spelled as the
         * property is named.
         */
        var File_Url: String = ""
        @SerializedName("MultiMediaFile") var multiMediaFile: String = ""
        @SerializedName("FileGUID") var fileGUID: String = ""
        @SerializedName("GivenFileName") var givenFileName: String = ""
    }




}
