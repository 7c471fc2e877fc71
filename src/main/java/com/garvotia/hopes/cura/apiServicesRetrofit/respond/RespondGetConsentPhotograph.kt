package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

/**
 * The response class itself is not Serializable; only its Record entries are.
 */
class RespondGetConsentPhotograph {
    var Status: status? = null
    /**
     * Result is the list itself, with no wrapping result object.
     */
    var Result: ArrayList<Record>? = null
    inner class status{
        var Success: Boolean = false
        var ErrorMessage: String? = ""
        var Message: String? = ""
        var DebugErrorMessage: String? = ""
        var RequestIdentifier: String? = ""
        var RemoteWipeActivated:String? = ""
    }

    class Record: Serializable {
        var Record_id : Int? = 0
        var ClientTypeID : String? = ""
        var PatientReferenceNo : String? = ""
        var Assesment_date : String? = ""
        var Reson_for_Photograph : String? = ""
        var Additional_info : String? = ""
        var Consent_given : String? = ""
        var Update_By : String? = ""
        var Update_Date : String? = ""
    }
}
