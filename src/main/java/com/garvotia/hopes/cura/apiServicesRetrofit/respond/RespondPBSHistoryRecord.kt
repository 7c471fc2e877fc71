package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondPBSHistoryRecord : Serializable{
    var Status: status? = null
    var Result: result? = null

    inner class status {
        var ErrorMessage: String? = null
        var Success: Boolean = false
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }

    class result : Serializable {
        /**
         * HistoryList starts as an empty list, so a result that is never filled iterates as empty.
         */
        var HistoryList: ArrayList<PBSHistory> = ArrayList()
    }

    class PBSHistory : Serializable {
        var DateOfAssessment: String? = null
        var Status: String? = null
        var UpdatedBy: String? = null
        var UpdatedDate: String? = null
        /**
         * PbsID defaults to 0 while the other fields default to null, so an unset ID reads as 0.
         */
        var PbsID: Int? = 0
    }
}
