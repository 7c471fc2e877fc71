package com.garvotia.hopes.cura.apiServicesRetrofit.respond

import java.io.Serializable
import java.util.ArrayList

/**
 * Status comes from BaseRespondGet, and this class adds only the Result payload. Both stay null
 * until filled.
 */
class AngelGetScheduleDetailListWithNavigationRecordRespond : BaseRespondGet(), Serializable {
    var Result: result? = null

    class result: Serializable {
        /**
         * This may be null as well as empty, so iterate only after a null check.
         */
        var ScheduleWithNavigation : ArrayList<AngelGetScheduleDetailListWithNavigationRecordRespond.Record>? = null
    }

    class Record: Serializable {
        var LocationName: String? = null
        var ShiftName: String? = null
        var ShiftCode: String? = null
        var ShiftStartTime: String? = null
        var ShiftEndTime: String? = null
        var ShiftColorCode: String? = null
        /**
         * Coordinates arrive as text and must be parsed before any distance math.
         */
        var Latitude: String? = null
        var Longitude: String? = null
        var ClockInLatitude: String? = null
        var ClockInLongitude: String? = null
        var ClockOutLatitude: String? = null
        var ClockOutLongitude: String? = null
        /**
         * Flags such as IsAccepted and IsOverTimeShift are text, not Boolean, so compare them as
         * strings.
         */
        var IsAccepted: String? = null
        var RejectReason: String? = null
        var TravelDistanceUnit: String? = null
        var IsOverTimeShift: String? = null
        var LinkedTasks: ArrayList<LinkedTasks>? = null
        var LocationResidentRefNo: String? = null
        var LocationIsResidentDataStatus: String? = null
        var RouteLocationAddress: String? = null
        var RouteLocationDescription: String? = null
        var RouteLocationLatitude: String? = null
        var RouteLocationLongitude: String? = null
        var ScheduleStatusCode: String? = null

        /**
         * Numbers default to 0 yet stay nullable, so an explicit null in the payload can still
         * replace the default.
         */
        var ClockedInLocationTolerance: Int? = 0
        var ClockedOutLocationTolerance: Int? = 0
        var LocationID: Int? = 0
        var ScheduleID: Int? = 0
        var ShiftID: Int? = 0
        var StaffUserID: Int? = 0
        var TaskCount: Int? = 0
        var TravelDistanceInUserDefindValue: Double? = 0.0
        var TravelExpense: Double? = 0.0
        var TravelTimeInHour: Double? = 0.0
        var RouteOrder: Int? = 0
    }

    class LinkedTasks: Serializable {
        var TaskName: String? = null
        var TaskStatus: String? = null
        var TaskDetail: String? = null
        var Comments: String? = null
        var TaskDueDate: String? = null
        var TaskPriority: String? = null
        var ModuleCode: String? = null
        var PatientReferenceNo: String? = null
        var AssignedBy: String? = null
        var AssignedTo: String? = null
        var CompletedBy: String? = null
        var UpdatedDateTime: String? = null
        var CurrentDateTime: String? = null
        var IsManualTask: String? = null
        var IsGroupTask: String? = null
        var Is_Transfer_Patient: String? = null
        var NotifyUser: String? = null

        var CarePlanID: Int? = 0
        var TaskAssignID: Int? = 0
        var TaskID: Int? = 0
        var ScheduleID: Int? = 0
    }

    /**
     * As an inner class, each instance holds a reference to an enclosing response.
     */
    inner class status() {
        var Success: Boolean = false
        var Message: String? = null
        var ErrorMessage: String? = null
        var DebugErrorMessage: String? = null
        var RemoteWipeActivated: String? = null
        var RequestIdentifier: String? = null
    }
}
