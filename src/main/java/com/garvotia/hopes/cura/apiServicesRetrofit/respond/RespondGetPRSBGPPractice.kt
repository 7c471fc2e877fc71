package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable

class RespondGetPRSBGPPractice: BaseRespondGet(), Serializable {
    /**
     * Result is null until assigned, so check it before iterating.
     */
    var Result: java.util.ArrayList<Address>? = null

    inner class status {
        var Success: Boolean = false
        var DebugErrorMessage: String? = null
        var ErrorMessage: String? = null
        var Message: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }


    class Address : Serializable {
        var Address1: String? = null
        var Address2: String? = null
        var Address3: String? = null
        var CountryName: String? = null
        var GPName: String? = null
        var GPPracticeDetail: String? = null
        var GPPracticeIdentifier: String? = null
        var GPPracticeName: String? = null
        var PostalCode: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        /**
         * Ids start at 0 but remain nullable.
         */
        var CountryID : Int? = 0
        var RecordID : Int? = 0
    }
}
