/*
 * Models the JSON returned for a mood chart history request, filled by Gson. Gson matches each
 * field to the key in its SerializedName annotation or, where there is none, to the field name
 * itself. Status carries the success flag and messages. Result holds the history Records plus two
 * lookup lists: Items under BehaviourAffectingList, and ColorList groups that each nest their own
 * Items. Item is shared by both lists, so a change to it affects both, and keys missing from the
 * response leave each field at its declared default.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class RespondGetMoodChartHistory: Serializable {

    /**
     * Stays null if the response has no Status key, so it must be checked before reading success.
     */
    @SerializedName("Status") var status: Status? = null

    @SerializedName("Result") var result: Result? = null

    /**
     * The fields from ErrorMessage down carry no annotation, so their JSON keys are the field
     * names exactly, with capitals as written.
     */
    inner class Status {

        @SerializedName("Success") var success: Boolean = false
        var ErrorMessage: String = ""
        var Message: String = ""
        var DebugErrorMessage: String = ""
        var RequestIdentifier: String = ""
        var RemoteWipeActivated: String = ""
    }

    class Result: Serializable{

        /**
         * Each of these lists stays null, not empty, when its key is absent from the response.
         */
        @SerializedName("History") var history: ArrayList<Record>? = null
        @SerializedName("BehaviourAffectingList") var behaviourAffectingList: ArrayList<Item>? = null
        @SerializedName("ColorList") var colorList: ArrayList<ColorList>? = null

        /**
         * Held as a string, not a Boolean, so the server's text is kept as sent; it is empty when
         * the key is absent.
         */
        @SerializedName("IsLinkToDailyReport") var isLinkToDailyReport: String = ""

    }

    class Record: Serializable{
        /**
         * Nullable but starts at 0, so a missing key gives 0 while an explicit JSON null gives
         * null.
         */
        @SerializedName("RecordID") var recordID: Int? = 0
        @SerializedName("DateTime") var dateTime: String = ""
        @SerializedName("UpdatedBy") var updatedBy: String = ""
        @SerializedName("UpdatedDate") var updatedDate: String = ""
        // Summary of the entry shown in the history list.
        @SerializedName("WakeTime") var wakeTime: String? = null
        @SerializedName("DineInTime") var dineInTime: String? = null
        @SerializedName("WakeMood") var wakeMood: String? = null
        @SerializedName("SleepTime") var sleepTime: String? = null
        @SerializedName("SleepMood") var sleepMood: String? = null
        @SerializedName("NumberOfEpisode") var numberOfEpisode: String? = null
        /**
         * Colour codes are kept as the raw strings the server sends and are not parsed here.
         */
        @SerializedName("WakeMoodColorCode") var wakeMoodColorCode: String? = null
        @SerializedName("SleepMoodColorCode") var sleepMoodColorCode: String? = null
        @SerializedName("WakeOtherMoods") var wakeOtherMoods: String? = null
        @SerializedName("SleepOtherMoods") var sleepOtherMoods: String? = null
        @SerializedName("AlertIndicator1") var alertIndicator1: String? = null
        @SerializedName("AlertIndicator2") var alertIndicator2: String? = null
        @SerializedName("Breakfast") var breakfast: String? = null
        @SerializedName("B_NormalIpadsicorsol") var b_NormalIpadsicorsol: String? = null
        @SerializedName("Lunch") var lunch: String? = null
        @SerializedName("L_NormalIpadsicorsol") var l_NormalIpadsicorsol: String? = null
        @SerializedName("Dinner") var dinner: String? = null
        @SerializedName("D_NormalIpadsicorsol") var d_NormalIpadsicorsol: String? = null
        /**
         * These three lack annotations, so Gson reads them only from keys spelled exactly
         * LastActionByName, LastActionDateTime and LastActionDetail.
         */
        var LastActionByName: String? = null
        var LastActionDateTime: String? = null
        var LastActionDetail: String? = null
    }

    /**
     * Pairs a group name with its own Item list, reusing the same Item type as
     * BehaviourAffectingList.
     */
    class ColorList: Serializable{
        @SerializedName("NumberList") var numberList: ArrayList<Item>? = null
        @SerializedName("Name") var name: String = ""
    }
    class Item : Serializable{
        @SerializedName("ItemID") var itemID: Int? = 0
        @SerializedName("Name") var name: String = ""
        /**
         * Has no annotation, so it is filled only by a JSON key named isChecked; otherwise it
         * stays false and can be set in code after parsing.
         */
        var isChecked: Boolean = false
    }

}
