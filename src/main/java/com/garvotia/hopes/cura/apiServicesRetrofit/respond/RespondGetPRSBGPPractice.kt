/*
 * Maps the GP practice lookup reply. Gson places each element of the "Result" array into an
 * Address that holds its address lines, country, GP and practice identifiers, and audit fields.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RespondGetPRSBGPPractice: BaseRespondGet(), Serializable {
    @SerializedName("Result") var result: java.util.ArrayList<Address>? = null

    inner class status {
        var Success: Boolean = false
        var DebugErrorMessage: String? = null
        var ErrorMessage: String? = null
        var Message: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }


    class Address : Serializable {
        @SerializedName("Address1") var address1: String? = null
        @SerializedName("Address2") var address2: String? = null
        @SerializedName("Address3") var address3: String? = null
        @SerializedName("CountryName") var countryName: String? = null
        @SerializedName("GPName") var gpName: String? = null
        @SerializedName("GPPracticeDetail") var gpPracticeDetail: String? = null
        @SerializedName("GPPracticeIdentifier") var gpPracticeIdentifier: String? = null
        @SerializedName("GPPracticeName") var gpPracticeName: String? = null
        @SerializedName("PostalCode") var postalCode: String? = null
        /**
         * These two carry no annotation, so Gson reads them only from keys named exactly UpdatedBy
         * and UpdatedDate. The date is kept as the raw string the server sends.
         */
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        /**
         * Both IDs keep 0 when the key is absent and become null only on an explicit JSON null.
         */
        @SerializedName("CountryID") var countryID : Int? = 0
        @SerializedName("RecordID") var recordID : Int? = 0
    }
}
