/*
 * Holds a parsed about-me reply as Gson-mapped objects. The top level splits into two parts: a
 * Status block that reports success and any messages, and a Result block whose History list holds
 * one Record per saved entry. Nothing here validates or converts values. Dates stay as strings,
 * and callers read the mutable vars after Gson fills them.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetAboutMe: Serializable {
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
         * Null when the History key is absent, so check it before iterating. An empty JSON array
         * gives an empty list instead.
         */
        @SerializedName("History") var history:ArrayList<Record>? = null
    }
    class Record: Serializable{
        /**
         * An absent key keeps the default shown (0 or an empty string), but an explicit JSON null
         * replaces it with null.
         */
        @SerializedName("RecordID") var recordID : Int? = 0
        @SerializedName("WhatIsMostImportant") var whatIsMostImportant : String? = ""
        @SerializedName("WhoIsMostImportant") var whoIsMostImportant : String? = ""
        @SerializedName("HowToCommunicate") var howToCommunicate : String? = ""
        @SerializedName("MyWellness") var myWellness : String? = ""
        @SerializedName("PleaseDo") var pleaseDo : String? = ""
        @SerializedName("HowToSupport") var howToSupport : String? = ""
        @SerializedName("AboutMe") var aboutMe : String? = ""
        @SerializedName("Date") var date : String? = ""
        @SerializedName("WriteBy") var writeBy  : String? = ""
        @SerializedName("UpdatedBy") var updatedBy : String? = ""
        @SerializedName("UpdatedDate") var updatedDate : String? = ""
        /**
         * Attachments use eight fixed numbered slots. Each slot is a MultiMediaFile, FileGUID and
         * GivenFileName sharing one digit, so slot 3 is multiMediaFile3, fileGUID3 and
         * givenFileName3. Keys for a ninth slot match no field and are skipped.
         */
        @SerializedName("MultiMediaFile1") var multiMediaFile1 : String? = ""
        @SerializedName("FileGUID1") var fileGUID1 : String? = ""
        @SerializedName("GivenFileName1") var givenFileName1 : String? = ""
        @SerializedName("MultiMediaFile2") var multiMediaFile2 : String? = ""
        @SerializedName("FileGUID2") var fileGUID2 : String? = ""
        @SerializedName("GivenFileName2") var givenFileName2 : String? = ""
        @SerializedName("MultiMediaFile3") var multiMediaFile3 : String? = ""
        @SerializedName("FileGUID3") var fileGUID3 : String? = ""
        @SerializedName("GivenFileName3") var givenFileName3 : String? = ""
        @SerializedName("MultiMediaFile4") var multiMediaFile4 : String? = ""
        @SerializedName("FileGUID4") var fileGUID4 : String? = ""
        @SerializedName("GivenFileName4") var givenFileName4 : String? = ""
        @SerializedName("MultiMediaFile5") var multiMediaFile5 : String? = ""
        @SerializedName("FileGUID5") var fileGUID5 : String? = ""
        @SerializedName("GivenFileName5") var givenFileName5 : String? = ""
        @SerializedName("MultiMediaFile6") var multiMediaFile6 : String? = ""
        @SerializedName("FileGUID6") var fileGUID6 : String? = ""
        @SerializedName("GivenFileName6") var givenFileName6 : String? = ""
        @SerializedName("MultiMediaFile7") var multiMediaFile7 : String? = ""
        @SerializedName("FileGUID7") var fileGUID7 : String? = ""
        @SerializedName("GivenFileName7") var givenFileName7 : String? = ""
        @SerializedName("MultiMediaFile8") var multiMediaFile8 : String? = ""
        @SerializedName("FileGUID8") var fileGUID8 : String? = ""
        @SerializedName("GivenFileName8") var givenFileName8 : String? = ""
    }
}
