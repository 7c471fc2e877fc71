package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetInTakeOutPut: Serializable {

    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }

    var Status: status? = null
    var Result: result? = null
    /**
     * Nested rather than inner, so a result can be serialized and passed on without the enclosing
     * response.
     */
    class result: Serializable {
        var History: ArrayList<Record>? = null
        var IntakeTypes: ArrayList<Type>? = null
        var OutputTypes: ArrayList<Type>? = null
        var AspirationPH: ArrayList<Type>? = null
    }

    class Record: Serializable {
        /**
         * Every field is nullable even though it starts at 0 or an empty string, so readers must
         * still handle null.
         */
        var RecordID:  Int? = 0
        var DateTime:  String? = ""
        var IntakeTypeID:  Int? = 0
        var IntakeAmount:  Int? = 0
        var IntakeFood:  Int? = 0
        var WaterForFlushing:  Int? = 0
        var OutputTypeID:  Int? = 0
        var OtherOutputType:  String? = ""
        var OutputAmount:  Int? = 0
        var TotalBalance:  Int? = 0
        var Comments:  String? = ""
        var AspirationAmount:  Int? = 0
        var AspirationPH:  Int? = 0
        var UpdatedBy:  String? = ""
        var UpdatedDate: String? = ""
    }

    class Type: Serializable {
        var ItemID: Int? = 0
        var Name: String? = ""
        var ItemCode: String? = ""
        var SequenceNo: Int? = 0
    }



}
