package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable

class RespondGetPRSBPersonDemoGraphics : BaseRespondGet(), Serializable {
    /**
     * Unlike the list responses, Result here is a single result object, not a list.
     */
    var Result: result? = null

    inner class status {
        var Success: Boolean = false
        var DebugErrorMessage: String? = null
        var ErrorMessage: String? = null
        var Message: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }

    /**
     * Nested rather than inner, so result and its child types hold no reference to the response
     * and serialize on their own.
     */
    class result : Serializable {
        var DOB: String? = null
        var NHSNumber: String? = null
        var FirstName: String? = null
        var FamilyName: String? = null
        var PatientReferenceNo: String? = null
        var PreferredName: String? = null
        /**
         * Each of the three lists may be null independently of the others.
         */
        var AddressList: java.util.ArrayList<Address>? = null
        var TelephoneList: java.util.ArrayList<Telephone>? = null
        var OtherIdentifierList: java.util.ArrayList<OtherID>? = null
        /**
         * Ids start at 0 but stay nullable.
         */
        var      EthnicityID          :      Int? = 0
        var       GenderID              :    Int? = 0
        var      PreferredContactMethodID :    Int? = 0
        var       ReligionID             :   Int? = 0
    }

    class Address : Serializable {
        var Address1: String? = null
        var Address2: String? = null
        var Address3: String? = null
        var Address4: String? = null
        var Address5: String? = null
        var PostCode: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        var  AddressTypeID : Int? = 0
        var  RecordID :      Int? = 0
    }
    class Telephone : Serializable {
        var  PhoneNumber :           String? = null
        var            UpdatedBy   : String? = null
        var            UpdatedDate : String? = null
        var             PhoneTypeID:     Int? = 0
        var              PreferencePhoneNumber: Int? = 0
        var               RecordID:              Int? = 0
    }
    class OtherID : Serializable {
        var IDNumber: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        var  IDTypeID : Int? = 0
        var  RecordID :      Int? = 0
    }
}
