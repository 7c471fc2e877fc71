/*
 * Models the staff-scheduling web service exchange: two request types that carry a service path,
 * key names and values, and the data shapes a schedule response is read into. SDMGetStaffSchedules
 * asks for schedules between scheduleFrom and scheduleTo. Its ParserGetTemplate pairs a
 * ResponseStatus with a WSDataScheduleRepsond holding shift, leave and leave-colour lists. Each
 * WSDataSchedule works out from its own ScheduleStatusCode whether clock-in or clock-out is still
 * open, and formats its time span for display. SDMSaveStaffSchedule sends a clock record back for
 * one ScheduleID.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;
import android.text.format.DateUtils;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class SDMScheduler {

    /**
     * Shift and leave entries share the WSDataSchedule shape, while leave colours come as a
     * separate lookup list. The class is not static, so creating one directly needs an enclosing
     * SDMScheduler instance.
     */
    public class WSDataScheduleRepsond {
        public ArrayList<WSDataSchedule> ScheduleShiftlst;
        public ArrayList<WSDataSchedule> ScheduleLeavelst;
        public ArrayList<WSDataLeaveColorCode> LeaveColorCodelst;
    }

    public class WSDataLeaveColorCode {
        public int LeaveMasterId;
        public String LeaveCode;
        public String LeaveDescription;
        public String LeaveColorCode;
    }

    public static class WSDataSchedule {
        public int ScheduleID;
        public int LeaveId;
        public String ScheduleDetail;
        public String ScheduleName;

        public String ScheduleLocation;
        public String ScheduleLocationDetail;
        public String ScheduleLocationLatitude;
        public String ScheduleLocationLongitude;
        public String ScheduledByStaffName;
        public String ScheduledByStaffContactNo;
        public int ScheduledByStaffUserID;
        public String ScheduledStartTime;
        public String ScheduledEndTime;

        public String ClockedInLocation;
        public String ClockedInTime;
        public String ClockedInRemarks;
        public String ClockedInLocationLatitude;
        public String ClockedInLocationLongitude;

        public String ClockedOutLocation;
        public String ClockedOutTime;
        public String ClockedOutRemarks;
        public String ClockedOutLocationLatitude;
        public String ClockedOutLocationLongitude;

        public SDMResidentDetailsContainer.DataContractPatientProfileBase ScheduledForPatient;
        public String ScheduleStatusCode;

        public int ClockedInTimeTolerance;
        public int ClockedOutTimeTolerance;
        public int ClockedInLocationTolerance;
        public int ClockedOutLocationTolerance;

        /**
         * Clock-in stays pending while the status is none of CLOCKEDIN, CLOCKEDOUT or NOSHOW, each
         * checked with CommonFunctions.ifStringsSame. For example, a status of CLOCKEDIN gives
         * false here while isClockedOutPending still gives true.
         */
        public boolean isClockedInPending(){
            return (!CommonFunctions.ifStringsSame(ScheduleStatusCode, "CLOCKEDIN") && !CommonFunctions.ifStringsSame(ScheduleStatusCode, "CLOCKEDOUT") && !CommonFunctions.ifStringsSame(ScheduleStatusCode, "NOSHOW"));
        }

        /**
         * This is the same test without CLOCKEDIN, so a shift stays open for clock-out after
         * clock-in and closes only at CLOCKEDOUT or NOSHOW.
         */
        public boolean isClockedOutPending(){
            return (!CommonFunctions.ifStringsSame(ScheduleStatusCode, "CLOCKEDOUT") && !CommonFunctions.ifStringsSame(ScheduleStatusCode, "NOSHOW"));
        }

        /**
         * Builds a "start - end" label from the server time strings. The start shows only its time
         * when DateUtils.isToday says it falls today, otherwise the full client date-time. The end
         * shows only its time when CommonFunctions.ifDateSame says it shares the start's date,
         * otherwise its full date-time. A shift from yesterday evening to this morning therefore
         * shows both ends with dates.
         */
        public String getDisplayName(){
            Calendar startCal = CommonUtils.convertServerDateTimeStringToCalendar(ScheduledStartTime);
            Calendar endCal = CommonUtils.convertServerDateTimeStringToCalendar(ScheduledEndTime);

            String s = "";
            if(DateUtils.isToday(startCal.getTimeInMillis())){
                s += CommonUtils.convertServertoClientTimeStr(ScheduledStartTime);
            } else{
                s += CommonUtils.convertServerDateTimeStringToClientString(ScheduledStartTime);
            }

            s += " - ";
            if(CommonFunctions.ifDateSame(startCal, endCal)){
                s += CommonUtils.convertServertoClientTimeStr(ScheduledEndTime);
            } else{
                s += CommonUtils.convertServerDateTimeStringToClientString(ScheduledEndTime);
            }
            return s;

        }

    }

    /**
     * Carries one clock-in or clock-out record for scheduleID. Each value field has a FIELD_ key
     * string naming it, and METHOD_NAME holds the service path.
     */
    public static class SDMSaveStaffSchedule extends RequestWebservice {
        public final String FIELD_SCHEDULEID = "ScheduleID";
        public final String FIELD_CLOCKINOUTFLAG = "ClockInOutFlag";
        public final String FIELD_CLOCKEDLOCATION = "ClockedLocation";
        public final String FIELD_CLOCKEDLOCATIONLATITUDE = "ClockedLocationLatitude";
        public final String FIELD_CLOCKEDLOCATIONLONGITUDE = "ClockedLocationLongitude";
        public final String FIELD_CLOCKEDREMARKS = "ClockedRemarks";

        public final String METHOD_NAME = "/ResidentService.svc/SaveScheduleClockedInOutRecord";

        public int scheduleID;
        public String clockInOutFlag;
        public String clockedLocation;
        public String clockedLocationLatitude;
        public String clockedLocationLongitude;
        public String clockedRemarks;


        public SDMSaveStaffSchedule(Context _context) {
            super(_context);
        }
    }

    public static class SDMGetStaffSchedules extends RequestWebservice {
        public final String FIELD_SCHEDULEFROM = "ScheduleFrom";
        public final String FIELD_SCHEDULETO = "ScheduleTo";

        public String scheduleFrom;
        public String scheduleTo;
        public final String METHOD_NAME = "/ResidentService.svc/GetMyScheduleRecord";

        public SDMGetStaffSchedules(Context _context) {
            super(_context);
        }

        public static class ParserGetTemplate {
            public WSDataScheduleRepsond Result;
            public ResponseStatus Status;
        }
    }
}
