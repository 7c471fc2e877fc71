package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

/**
 * This class is not Serializable; only the nested result and Record are.
 */
class RespondGetMemo {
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
    class result: Serializable {
        var MemoList: ArrayList<Record>? = null
    }

    class Record: Serializable {
        
        /**
         * Unlike the other records here, the string fields cannot be null and start empty; only
         * MemoId can be null.
         */
        var MemoId: Int? = 0
        var Memo_Date: String = ""
        var Medical_Diagnosis: String = ""
        var Current_Condition: String = ""
        var Drug_Allergy: String = ""
        var Drug_Allergy_Desc: String = ""
        var Update_By: String = ""
        var Update_Date: String = ""
        var File_Url: String = ""
        var MultiMediaFile: String = ""
        var FileGUID: String = ""
        var GivenFileName: String = ""
    }




}
