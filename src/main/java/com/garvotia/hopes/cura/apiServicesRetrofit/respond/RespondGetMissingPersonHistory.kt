package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable

class RespondGetMissingPersonHistory : Serializable{

    var Result: result? = null
    var Status: status? = null

    inner class status{
        var Success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }

    inner class result{
        /**
         * There are two null levels: both Result and this list may be null, so reach it as
         * Result?.HistoryList.
         */
        var HistoryList: ArrayList<Record>? = null
    }


    class Record : Serializable{
        var RecordID: Int? = 0
        var AssessmentDate: String = ""
        var UpdatedBy: String = ""
        var UpdatedDate: String = ""
    }

}
