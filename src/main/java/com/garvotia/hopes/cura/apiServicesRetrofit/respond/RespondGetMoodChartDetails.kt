package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable

class RespondGetMoodChartDetails : Serializable{

    var Result: Record? = null
    var Status: status? = null

    inner class status{
        var Success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }


    class Record : Serializable{
        var RecordID: Int? = 0
        var DateTime: String = ""
        var UpdatedBy: String = ""
        var UpdatedDate: String = ""
        var Status: String = ""
        var IsLinkToDailyReport: String = ""

        /**
         * This may be null, unlike the empty-string fields above.
         */
        var Items: ArrayList<Item>? = null
    }

    class Item : Serializable{
        var ItemID: Int? = 0
        var DateTime: String = ""
        var Color: String = ""
        var NumberID: String = ""
        var BehaviourAffectingID: Int? = 0
        var SupportedByIDs: String = ""
        /**
         * Hours and minutes are kept apart. As total minutes, 1 and 30 give 90.
         */
        var TimeTakenHours: Int? = 0
        var TimeTakenMins: Int? = 0
        var TotalTimeTakenHours: Int? = 0
        var TotalTimeTakenMins: Int? = 0
        var Comments: String = ""
        var UpdatedBy: String = ""
        var UpdatedDate: String = ""

        /**
         * Unlike the other numbers, this one is non-nullable. It is not transient either, so it is
         * serialized with the item.
         */
        var uiCurrentPosition: Int = 0
    }
}
