/*
 * Maps the person demographics reply, which carries one Result object rather than an array. That
 * object holds the name, NHSNumber and reference fields, integer codes for ethnicity, gender,
 * contact method and religion, and lists of addresses, telephones and other identifiers. Gson
 * fills Result and its lists, using property names as JSON keys wherever no @SerializedName is
 * given.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RespondGetPRSBPersonDemoGraphics : BaseRespondGet(), Serializable {
    /**
     * Stays null when the reply lacks "Result", so it must be checked before any demographic field
     * is read.
     */
    @SerializedName("Result") var result: Result? = null

    inner class status {
        var Success: Boolean = false
        var DebugErrorMessage: String? = null
        var ErrorMessage: String? = null
        var Message: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }

    class Result : Serializable {
        /**
         * None of these properties is annotated, so each JSON key must match the property name
         * letter for letter, including its capitals.
         */
        var DOB: String? = null
        var NHSNumber: String? = null
        var FirstName: String? = null
        var FamilyName: String? = null
        var PatientReferenceNo: String? = null
        var PreferredName: String? = null
        var AddressList: java.util.ArrayList<Address>? = null
        var TelephoneList: java.util.ArrayList<Telephone>? = null
        var OtherIdentifierList: java.util.ArrayList<OtherID>? = null
        /**
         * Each code keeps 0 when its key is missing, which tells an absent code apart from an
         * explicit JSON null.
         */
        var      EthnicityID          :      Int? = 0
        var       GenderID              :    Int? = 0
        var      PreferredContactMethodID :    Int? = 0
        var       ReligionID             :   Int? = 0
    }

    class Address : Serializable {
        @SerializedName("Address1") var address1: String? = null
        @SerializedName("Address2") var address2: String? = null
        @SerializedName("Address3") var address3: String? = null
        @SerializedName("Address4") var address4: String? = null
        @SerializedName("Address5") var address5: String? = null
        @SerializedName("PostCode") var postCode: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        @SerializedName("AddressTypeID") var  addressTypeID : Int? = 0
        @SerializedName("RecordID") var  recordID :      Int? = 0
    }
    class Telephone : Serializable {
        @SerializedName("PhoneNumber") var  phoneNumber :           String? = null
        var            UpdatedBy   : String? = null
        var            UpdatedDate : String? = null
        @SerializedName("PhoneTypeID") var             phoneTypeID:     Int? = 0
        /**
         * This is typed Int rather than Boolean, so Gson expects a JSON number here. The value
         * stays 0 when the key is absent.
         */
        @SerializedName("PreferencePhoneNumber") var              preferencePhoneNumber: Int? = 0
        @SerializedName("RecordID") var               recordID:              Int? = 0
    }
    class OtherID : Serializable {
        var IDNumber: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        var  IDTypeID : Int? = 0
        var  RecordID :      Int? = 0
    }
}
