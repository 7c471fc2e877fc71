/*
 * Models a schedule-with-navigation reply for Gson. The top-level status comes from
 * BaseRespondGet. "Result" holds a "ScheduleWithNavigation" array whose elements become Record
 * objects, and each Record carries its own list of LinkedTasks. Properties with @SerializedName
 * take the quoted key, and the others match keys spelled exactly like the property name, so
 * renaming one silently stops it being filled. Every nested type implements Serializable, which
 * Java serialization of the whole tree requires.
 */
package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class AngelGetScheduleDetailListWithNavigationRecordRespond : BaseRespondGet(), Serializable {
    @SerializedName("Result") var result: Result? = null

    class Result: Serializable {
        /**
         * This is null when the reply lacks the key or sends null, so callers must check it before
         * iterating.
         */
        @SerializedName("ScheduleWithNavigation") var scheduleWithNavigation : ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.Record>? = null
    }

    class Record: Serializable {
        /**
         * Capitalised names here are the JSON keys themselves. Coordinates and flags arrive as
         * text, and the caller must parse them.
         */
        var LocationName: String? = null
        var ShiftName: String? = null
        var ShiftCode: String? = null
        @SerializedName("ShiftStartTime") var shiftStartTime: String? = null
        @SerializedName("ShiftEndTime") var shiftEndTime: String? = null
        var ShiftColorCode: String? = null
        var Latitude: String? = null
        var Longitude: String? = null
        var ClockInLatitude: String? = null
        var ClockInLongitude: String? = null
        var ClockOutLatitude: String? = null
        var ClockOutLongitude: String? = null
        var IsAccepted: String? = null
        var RejectReason: String? = null
        @SerializedName("TravelDistanceUnit") var travelDistanceUnit: String? = null
        var IsOverTimeShift: String? = null
        @SerializedName("LinkedTasks") var linkedTasks: ArrayList<LinkedTasks>? = null
        var LocationResidentRefNo: String? = null
        var LocationIsResidentDataStatus: String? = null
        @SerializedName("RouteLocationAddress") var routeLocationAddress: String? = null
        @SerializedName("RouteLocationDescription") var routeLocationDescription: String? = null
        @SerializedName("RouteLocationLatitude") var routeLocationLatitude: String? = null
        @SerializedName("RouteLocationLongitude") var routeLocationLongitude: String? = null
        var ScheduleStatusCode: String? = null

        /**
         * Gson builds Record through its no-argument constructor, so these zero defaults survive
         * when a key is missing, while an explicit JSON null sets null. For example, a record
         * without "TaskCount" reads 0, and one with "TaskCount": null reads null.
         */
        var ClockedInLocationTolerance: Int? = 0
        var ClockedOutLocationTolerance: Int? = 0
        var LocationID: Int? = 0
        var ScheduleID: Int? = 0
        var ShiftID: Int? = 0
        var StaffUserID: Int? = 0
        var TaskCount: Int? = 0
        @SerializedName("TravelDistanceInUserDefindValue") var travelDistanceInUserDefindValue: Double? = 0.0
        @SerializedName("TravelExpense") var travelExpense: Double? = 0.0
        @SerializedName("TravelTimeInHour") var travelTimeInHour: Double? = 0.0
        /**
         * This holds the integer position from "RouteOrder". The list keeps the order of the JSON
         * array and is not sorted by this value.
         */
        @SerializedName("RouteOrder") var routeOrder: Int? = 0
    }

    class LinkedTasks: Serializable {
        @SerializedName("TaskName") var taskName: String? = null
        @SerializedName("TaskStatus") var taskStatus: String? = null
        @SerializedName("TaskDetail") var taskDetail: String? = null
        var Comments: String? = null
        @SerializedName("TaskDueDate") var taskDueDate: String? = null
        @SerializedName("TaskPriority") var taskPriority: String? = null
        var ModuleCode: String? = null
        @SerializedName("PatientReferenceNo") var patientReferenceNo: String? = null
        var AssignedBy: String? = null
        var AssignedTo: String? = null
        var CompletedBy: String? = null
        var UpdatedDateTime: String? = null
        var CurrentDateTime: String? = null
        var IsManualTask: String? = null
        var IsGroupTask: String? = null
        var Is_Transfer_Patient: String? = null
        var NotifyUser: String? = null

        /**
         * These follow the same default rule as Record: zero when the key is absent, null when it
         * is sent as null.
         */
        var CarePlanID: Int? = 0
        var TaskAssignID: Int? = 0
        var TaskID: Int? = 0
        var ScheduleID: Int? = 0
    }

    inner class status() {
        var Success: Boolean = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }
}
