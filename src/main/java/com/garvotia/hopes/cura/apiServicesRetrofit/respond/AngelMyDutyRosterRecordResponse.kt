/*
 * Models a duty-roster reply for Gson without the shared base class, mapping "Status" and "Result"
 * itself. The result splits entries into "History" and "HistoryWithoutShift", and both are lists
 * of the same history type. Unannotated properties are filled only from keys spelled exactly like
 * them.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class AngelMyDutyRosterRecordResponse : Serializable {
    @SerializedName("Result") var result: Result? = null
    @SerializedName("Status") var status: Status? = null

    class Result : Serializable {
        /**
         * Both lists start empty, so a missing key leaves an empty list. An explicit null still
         * replaces the list with null.
         */
        @SerializedName("History") var history: ArrayList<history>? = ArrayList()
        var HistoryWithoutShift: ArrayList<history>? = ArrayList()
    }

    class history : Serializable {
        var isReadOnly: Boolean = false

        var ClockInLatitude: String? = null
        var ClockInLongitude: String? = null
        var ClockOutLatitude: String? = null
        var ClockOutLongitude: String? = null
        var IsAccepted: String? = null
        var RejectReason: String? = null
        var TravelDistanceUnit: String? = null
        var IsOverTimeShift: String? = null
        var ShiftName: String? = null
        @SerializedName("ShiftStartTime") var shiftStartTime: String? = null
        var ShiftEndTime: String? = null
        var ShiftCode: String? = null
        var ShiftColorCode: String? = null
        @SerializedName("LocationName") var locationName: String? = null
        var ScheduleStatusCode: String? = null
        var Latitude: String? = null
        var Longitude: String? = null

        /**
         * These tolerances are Long here, unlike the Int tolerances in the schedule Record.
         */
        var ClockedInOutTimeToleranceInMinutes: Long? = 0
        var ClockedInLocationTolerance: Long? = 0
        var ClockedOutLocationTolerance: Long? = 0

        var LocationID: Int? = 0
        var ScheduleID: Int? = 0
        var ShiftID: Int? = 0
        var StaffUserID: Int? = 0

        var TotalHours: Double? = 0.0
        var TaskCount: Int? = 0
        var TravelDistanceInUserDefindValue: Double? = 0.0
        var TravelExpense: Double? = 0.0
        var TravelTimeInHour: Double? = 0.0

        var leave: AngelGetMyLeaveRespond.History? = null
        /**
         * This holds items of its own type, so entries can nest. It and leave are filled from JSON
         * only if keys with these exact names appear.
         */
        var uiRosterItems: ArrayList<history>? = ArrayList()
        var isWithoutShift: Boolean? = false
    }

    inner class Status() {
        /**
         * Status is an inner class, so each instance keeps a reference to the enclosing response.
         */
        @SerializedName("Success") var success: Boolean = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }
}
