package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

class RespondGetMoodChartHistory: Serializable {

    var Status: status? = null

    var Result: result? = null

    inner class status {

        var Success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }

    /**
     * Each type reachable from here must stay Serializable, or Java serialization of it throws
     * NotSerializableException.
     */
    class result: Serializable{

        /**
         * Lists default to null, not empty, so a list that is never set stays null and must be
         * checked before iterating.
         */
        var History: ArrayList<Record>? = null
        var BehaviourAffectingList: ArrayList<Item>? = null
        var ColorList: ArrayList<ColorList>? = null

        var IsLinkToDailyReport: String = ""

    }

    class Record: Serializable{
        var RecordID: Int? = 0
        var DateTime: String = ""
        var UpdatedBy: String = ""
        var UpdatedDate: String = ""
    }

    class ColorList: Serializable{
        var NumberList: ArrayList<Item>? = null
        var Name: String = ""
    }
    class Item : Serializable{
        var ItemID: Int? = 0
        var Name: String = ""
        var isChecked: Boolean = false
    }

}
