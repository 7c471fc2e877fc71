/*
 * Helper methods for staff attendance schedules: they filter schedules still open for clock-in or
 * clock-out, pick the one the user can act on now, and build a text summary of a schedule's time
 * and tolerance limits. A schedule counts as open when its status code is blank, SCHEDULED or
 * CLOCKEDIN. A tolerance of -1 turns validation off and 0 means the default, a rule shared by the
 * time check and the summary text. The status codes and display labels are kept as constants here.
 */
package com.garvotia.hopes.cura.view.attendence;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DataHelperScheduler {

    /**
     * Tolerance value meaning "do not check location"; a stored value of 0 is shown as the default
     * 300 metres instead.
     */
    public static final int NoLocationToleranceValidation = -1;
    public static final int DefaultLocationToleranceInMeter = 300; // 0.3Km

    /**
     * Tolerance value meaning "do not check time"; a stored value of 0 is replaced by the
     * 120-minute default before any checks.
     */
    public static final int NoTimeToleranceValidation = -1;
    public static final int DefaultTimeToleranceInMinutes = 2 * 60; // 2 hours

    /**
     * Returns a new list holding only schedules with a blank, SCHEDULED or CLOCKEDIN status, in
     * input order; CLOCKEDOUT, NOSHOW and any other code are dropped. A null input gives an empty
     * list, not null.
     */
    public static ArrayList<SDMScheduler.WSDataSchedule> getActionableStaffSchedule(ArrayList<SDMScheduler.WSDataSchedule> theMySchedules) {
        ArrayList<SDMScheduler.WSDataSchedule> theActionableSchedules = new ArrayList<SDMScheduler.WSDataSchedule>();
        if (theMySchedules == null) return theActionableSchedules;

        for (SDMScheduler.WSDataSchedule schItem : theMySchedules) {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(schItem.ScheduleStatusCode)
                    || CommonFunctions.ifStringsSame(schItem.ScheduleStatusCode, SCHEDULEDTASKSTATUSCODE_SCHEDULED)
                    || CommonFunctions.ifStringsSame(schItem.ScheduleStatusCode, SCHEDULEDTASKSTATUSCODE_CHECKEDIN)) {
                theActionableSchedules.add(schItem);
            } else {
                continue;
            }
        }
        return theActionableSchedules;
    }


    /**
     * Sorts the caller's list in place with SortHelper.StaffSchedulesAscending, so the list order
     * changes for the caller too. It then returns the first open schedule in that order whose
     * start-to-end interval, bounds included, holds the current time, or whose start or end is
     * within its clock-in or clock-out time tolerance. It returns null for a null or empty list or
     * when nothing matches.
     */
    public static SDMScheduler.WSDataSchedule getSingleScheduleCloseToAction(ArrayList<SDMScheduler.WSDataSchedule> theMySchedules) {
        if (theMySchedules == null || theMySchedules.size() == 0) return null;

        Collections.sort(theMySchedules, new SortHelper.StaffSchedulesAscending());
        for (SDMScheduler.WSDataSchedule schItem : theMySchedules) {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(schItem.ScheduleStatusCode)
                    || CommonFunctions.ifStringsSame(schItem.ScheduleStatusCode, SCHEDULEDTASKSTATUSCODE_SCHEDULED)
                    || CommonFunctions.ifStringsSame(schItem.ScheduleStatusCode, SCHEDULEDTASKSTATUSCODE_CHECKEDIN)) {
                Calendar schStartDate = CommonUtils.convertServerDateTimeStringToCalendar(schItem.ScheduledStartTime);
                Calendar schEndDate = CommonUtils.convertServerDateTimeStringToCalendar(schItem.ScheduledEndTime);
                long currentTime = Calendar.getInstance().getTimeInMillis();

                if (currentTime >= schStartDate.getTimeInMillis() && currentTime <= schEndDate.getTimeInMillis()) {
                    //check clockIN or ClockOUT by checking currentTime is within a schedules schedule_start_time/schedule_end_time interval
                    return schItem;
                } else {
                    //if currentTime is not within the schedule's interval then
                    //check whether clocking in or out is still within the time tolerance
                    boolean Valid1 = isTimeToleranceValid(schItem.ClockedInTimeTolerance, schStartDate);
                    // Either tolerance is enough: with clock-in tolerance 0 (so 120 minutes) and a
                    // 09:00 start, a check at 08:00 gives a 60-minute gap and the schedule is
                    // returned even though 08:00 is outside the interval.
                    boolean Valid2 = isTimeToleranceValid(schItem.ClockedOutTimeTolerance, schEndDate);
                    if (Valid1 || Valid2) {
                        return schItem;
                    }
                }
            } else {
                continue;
            }
        }
        return null;
    }

    /**
     * The 0 to default swap runs before the -1 test, so 0 is always checked against 120 minutes
     * while -1 always passes. The gap is made absolute, so being early or late counts the same,
     * and a gap equal to the tolerance still passes. Example: tolerance 30, scheduled 14:00, now
     * 14:45 gives a gap of 45, which is over 30, so the result is false.
     */
    private static boolean isTimeToleranceValid(int timeToleranceinMinutes, Calendar scheduleDate) {
        if (timeToleranceinMinutes == 0) {
            timeToleranceinMinutes = DefaultTimeToleranceInMinutes;
        }
        if (timeToleranceinMinutes == NoTimeToleranceValidation) {
            //This means No time tolerance validation required
            return true;
        } else {
            //This means DO time tolerance validation
            if (scheduleDate == null) {
                return false;
            } else {
                //Q: Current time difference with scheduleDate should be less than time Tolerance
                long minDiff = CommonUtils.getDifferenceInMinutes(scheduleDate, Calendar.getInstance());
                if (minDiff < 0) {
                    minDiff = minDiff * -1;
                }
                if (minDiff > timeToleranceinMinutes) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }


    /**
     * Start and end bounds are both inclusive, so a time exactly at the scheduled start or end
     * counts as inside; a null schedule gives false.
     */
    public static boolean isCurrentTimeWithinScheduleTime(SDMScheduler.WSDataSchedule selectedItem) {
        if (selectedItem == null) return false;

        Calendar schStartDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedItem.ScheduledStartTime);
        Calendar schEndDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedItem.ScheduledEndTime);
        long currentTime = Calendar.getInstance().getTimeInMillis();

        if (currentTime >= schStartDate.getTimeInMillis() && currentTime <= schEndDate.getTimeInMillis()) {
            //check clockIN or ClockOUT by checking currentTime is within a schedules schedule_start_time/schedule_end_time interval
            return true;
        } else {
            return false;
        }
    }

    public final static String SCHEDULEDTASKSTATUSCODE_SCHEDULED = "SCHEDULED";
    public final static String SCHEDULEDTASKSTATUSCODE_SCHEDULED_DESC = "Scheduled";
    public final static String SCHEDULEDTASKSTATUSCODE_CHECKEDIN = "CLOCKEDIN";
    public final static String SCHEDULEDTASKSTATUSCODE_CHECKEDIN_DESC = "Clocked in";
    public final static String SCHEDULEDTASKSTATUSCODE_CHECKEDOUT = "CLOCKEDOUT";
    public final static String SCHEDULEDTASKSTATUSCODE_CHECKEDOUT_DESC = "Clocked out";
    public final static String SCHEDULEDTASKSTATUSCODE_NOSHOW = "NOSHOW";
    public final static String SCHEDULEDTASKSTATUSCODE_NOSHOW_DESC = "No Show";

    /**
     * Maps a status code to its display label; unknown codes, and any exception thrown while
     * comparing, give an empty string.
     */
    public static String getScheduleActionDesc(String action) {
        try {
            if (CommonFunctions.ifStringsSame(action, SCHEDULEDTASKSTATUSCODE_SCHEDULED)) {
                return SCHEDULEDTASKSTATUSCODE_SCHEDULED_DESC;
            } else if (CommonFunctions.ifStringsSame(action, SCHEDULEDTASKSTATUSCODE_CHECKEDIN)) {
                return SCHEDULEDTASKSTATUSCODE_CHECKEDIN_DESC;
            } else if (CommonFunctions.ifStringsSame(action, SCHEDULEDTASKSTATUSCODE_CHECKEDOUT)) {
                return SCHEDULEDTASKSTATUSCODE_CHECKEDOUT_DESC;
            } else if (CommonFunctions.ifStringsSame(action, SCHEDULEDTASKSTATUSCODE_NOSHOW)) {
                return SCHEDULEDTASKSTATUSCODE_NOSHOW_DESC;
            }
        } catch (Exception ex) {
        }

        return "";
    }


    /**
     * Linear search that returns the first schedule whose ScheduleID equals id, or null when there
     * is no match or the list is null.
     */
    public static SDMScheduler.WSDataSchedule getShiftByID(ArrayList<SDMScheduler.WSDataSchedule> theMySchedules, int id) {
        if (theMySchedules == null) return null;
        for (SDMScheduler.WSDataSchedule schItem : theMySchedules) {
            if (schItem.ScheduleID == id) return schItem;
            else continue;
        }
        return null;
    }

    /**
     * Builds the four-line clock-in or clock-out summary: location, scheduled time, location
     * tolerance and time tolerance. Both flags set gives an empty string. Neither flag set leaves
     * the time blank and both tolerances at 0, so the defaults are shown. Each tolerance is shown
     * as "no validation" for -1, as the default for 0 (300 metres, 120 minutes), or as the stored
     * number with its unit.
     */
    public static String getStaffActionInfo(Context context, SDMScheduler.WSDataSchedule selectedSchedule, boolean ClockIn, boolean ClockOut) {
        if (selectedSchedule == null) return "";
        if (ClockIn && ClockOut) return "";

        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();

        String theTime = "";
        String theLocationArea_Str = "";
        String theTimeTolerance_Str = "";
        int theLocationArea = 0;
        int theTimeTolerance = 0;

        if (ClockIn) {
            theTime = CommonUtils.convertServerDateTimeStringToClientString(selectedSchedule.ScheduledStartTime);
            theLocationArea = selectedSchedule.ClockedInLocationTolerance;
            theTimeTolerance = selectedSchedule.ClockedInTimeTolerance;
        }

        if (ClockOut) {
            theTime = CommonUtils.convertServerDateTimeStringToClientString(selectedSchedule.ScheduledEndTime);
            theLocationArea = selectedSchedule.ClockedOutLocationTolerance;
            theTimeTolerance = selectedSchedule.ClockedOutTimeTolerance;
        }

        if (theLocationArea == NoLocationToleranceValidation) {
            //This means No location radius validation required
            theLocationArea_Str = context.getString(R.string.novalidation);

        } else if (theLocationArea == 0) {
            theLocationArea_Str = CommonFunctions.convertToString(DefaultLocationToleranceInMeter);
            theLocationArea_Str += " " + context.getString(R.string.meter_small);
        } else {
            theLocationArea_Str = CommonFunctions.convertToString(theLocationArea);
            theLocationArea_Str += " " + context.getString(R.string.meter_small);
        }

        if (theTimeTolerance == NoTimeToleranceValidation) {
            //This means No time tolerance validation required
            theTimeTolerance_Str = context.getString(R.string.novalidation);

        } else if (theTimeTolerance == 0) {
            theTimeTolerance_Str = CommonFunctions.convertToString(DefaultTimeToleranceInMinutes);
            theTimeTolerance_Str += " " + context.getString(R.string.minutes_small);

        } else {
            theTimeTolerance_Str = CommonFunctions.convertToString(theTimeTolerance);
            theTimeTolerance_Str += " " + context.getString(R.string.minutes_small);

        }


        String strText;
        // The schedule location is stored encrypted and is decrypted with the shared CryptLib
        // object before it is shown.
        strText = context.getString(R.string.location) + " : " + cryptLibObj.decrypt(selectedSchedule.ScheduleLocation) + "\n\n";;
        strText += context.getString(R.string.label_time) + " : " + theTime + "\n\n";;
        strText += context.getString(R.string.label_location_tolerance) + " : " + theLocationArea_Str + "\n\n";;
        strText += context.getString(R.string.label_time_tolerance) + " : " + theTimeTolerance_Str + "\n\n";;

        return strText;
    }
}
