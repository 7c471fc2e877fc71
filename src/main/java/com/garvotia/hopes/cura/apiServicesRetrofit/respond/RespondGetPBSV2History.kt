package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetPBSV2History : Serializable {
    inner class status {
        var Success = false
        var ErrorMessage = ""
        var Message = ""
        var DebugErrorMessage = ""
        var RequestIdentifier = ""
        var RemoteWipeActivated = ""
    }


    class result : Serializable {
        /**
         * Unlike the lists in the details response, these default to null and need a null check
         * before iterating.
         */
        var AccessRightsUsers: ArrayList<AccessRightsUsers>? = null
        var HistoryList: ArrayList<Record>? = null
    }

    class AccessRightsUsers : Serializable {
        var UserID: Int? = 0
    }

    class Record : Serializable {
        var RecordID: Int? = 0
        var AssessmentDate = ""
        var Status = ""
        /**
         * UpdatedBy is a String here, while the details records use Int?.
         */
        var UpdatedBy = ""
        var UpdatedDate = ""
    }

    var Result: result? = null
    var Status: status? = null
}
