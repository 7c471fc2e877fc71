package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetSkinBundle1 : BaseRespondGet(), Serializable  {

    /**
     * Assessment data nests three levels: result, its RecordList, and each record's ActivityList;
     * any level may be null.
     */
    var Result: result? = null

    inner class status {
        var Success: Boolean = false
        var ErrorMessage: String? = null
        var Message: String? = null
        var DebugErrorMessage: String? = null
        var RequestIdentifier: String? = null
        var RemoteWipeActivated: String? = null
    }

    class result : Serializable  {

        var ActivityHeaderID: Int? = 0
        var DateOfAssessment: String? = null
        var PatientReferenceNo: String? = null
        var RecordList: ArrayList<Record>? = null

    }

    class Record : Serializable {
        var ActivityList: ArrayList<Activity>? = null
        /**
         * The casing differs from Activity's Linktodailyreport; each must match its own response
         * key exactly.
         */
        var LinkToDailyReport: String? = null
        var RecordTime: String? = null
        var RecordID: Int? = 0

    }

    class Activity : Serializable {
        var ActivityDetailID: Int? = 0;
        var ActivityValueID: Int? = 0;
        var Day: Int? = 0;
        var ItemID: Int? = 0;
        var ItemName: String? = null;
        var ParentID: Int? = 0;

        var Time: String? = null;
        var UpdatedDate: String? = null;
        var UpdatedBy: String? = null;
        var ActivityValue: String? = null;
        var Linktodailyreport: String? = null;
    }



    /**
     * Superseded by the Record and Activity lists; keep it only for code that still reads it.
     */
    @Deprecated(message = "new list now")
    class Item : Serializable {
            var UpdateBy: String? = null
        var Value: String? = null
        var ItemName: String? = null
        var Sequence: Int? = 0
        var ItemID: Int? = 0
        var UpdateDate: String? = null

    }
}
