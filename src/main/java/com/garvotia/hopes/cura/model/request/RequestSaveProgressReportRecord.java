/*
 * Gathers the values of one patient progress report for the remote SaveProgressReportRecord
 * operation. Almost every value is a public field. Callers either use one of the constructors,
 * each of which fills a different subset, or build with the context-only constructor and assign
 * the fields directly. Fields that no constructor sets keep their defaults: null for Strings, 0
 * for ints, "N" for the flag fields and "" for the start and end date-times.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveProgressReportRecord extends Request {
    public static final String METHOD_NAME="SaveProgressReportRecord";
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/SaveProgressReportRecord";

    public static final String FIELD_PATIENT_REFERENCE_NO="PatientReferenceNo";
    public static final String FIELD_CHECK_IN_TIME="CheckInTime";
    public static final String FIELD_CHECK_OUT_TIME="CheckOutTime";
    public static final String FIELD_DurationHours="DurationHours";
    public static final String FIELD_DurationMinutes="DurationMinutes";
    public static final String FIELD_PROGRESS_REPORT_NOTES="ProgressNotes";
    public static final String FIELD_EMOTION_ID="EmotionID";
    /**
     * The key text is the singular CategoryID, while the field with the matching name is
     * CategoryIDs; FormID and FormIDs follow the same pattern.
     */
    public static final String FIELD_CATEGORY_ID="CategoryID";
    public static final String FIELD_SHARE_WITH_HANDOVER="ShareWithHandOver";
    public static final String FIELD_NCPLAN_ID="NCPlanID";
    /**
     * The key text AssignToINT is the same as the public field's name.
     */
    public static final String FIELD_ASSIGNTOINT="AssignToINT";
    public static final String FIELD_isRFIDCheckIn="IsRFIDCheckIn";


    public static final String FIELD_TimeTakenHours="TimeTakenHours";
    public static final String FIELD_TimeTakenMinutes="TimeTakenMinutes";
    public static final String FIELD_SupportedBy="SupportedBy";
    public static final String FIELD_CarePlanID="CarePlanID";
    public static final String FIELD_FORM_ID="FormID";


    public static final String FIELD_PatientProgressReportID="PatientProgressReportID";

    public static final String FIELD_AccessLimitedToGroupIDs="AccessLimitedToGroupIDs";
    public static final String FIELD_AccessLimitedToUserIDs="AccessLimitedToUserIDs";
    public static final String FIELD_StartDateTime = "StartDateTime";
    public static final String FIELD_EndDateTime = "EndDateTime";
    public static final String FIELD_IsNotifyCuraKin="IsNotifyCuraKin";
    public static final String FIELD_IS_ACCESS_LIMITED="IsAccessLimited";

    public static final String FIELD_PROGRESS_REPORT_DATE_TIME="ProgressReportDateTime";
    public static final String FIELD_PRIORITY="Priority";


    public String patientReferenceNo;
    public String checkInTime;
    public String checkOutTime;
    /**
     * Hours and minutes are separate ints, and nothing here checks their ranges or carries minutes
     * above 59 over into hours.
     */
    public int durationHours;
    public int durationMinutes;
    public String progressNotes;
    public String emotionId;
    public String CategoryIDs;
    public String shareWithHandOver;
    public int ncPlanID;
    public String AssignToINT;

    /**
     * TimeTakenHours and TimeTakenMinutes, like CarePlanIDs, SupportedBy and FormIDs, are set by
     * no constructor, so callers must assign them directly.
     */
    public int TimeTakenHours;
    public int TimeTakenMinutes;
    public String CarePlanIDs;
    public String SupportedBy;

    /**
     * AuthorizedForNotifyToKin and IsNotifyCuraKin are separate fields that both start at "N"; a
     * key constant exists only for IsNotifyCuraKin.
     */
    public String AuthorizedForNotifyToKin="N";
    public String AccessLimitedToGroupIDs;
    public String AccessLimitedToUserIDs;

    /**
     * The start and end date-times default to empty strings rather than null, so reading them
     * never yields null unless a caller assigns null.
     */
    public String StartDateTime = "";
    public String EndDateTime = "";
    public String IsNotifyCuraKin = "N";
    public String IsAccessLimited = "N";
    public String priority;
    public String progressReportDateTime;
    public String IsRFIDCheckIn;
    public String FormIDs;
    public String patientProgressReportID;

    /**
     * The short timing form fills the reference, check-in and check-out times, durations, report
     * ID and categories; notes, emotion, priority and the rest stay null or 0.
     */
    public RequestSaveProgressReportRecord(Context context, String patientReferenceNo, String checkInTime, String checkOutTime, int durationHours, int durationMinutes, String patientProgressReportID, String CategoryIDs) {
        super(context);
        this.patientReferenceNo=patientReferenceNo;
        this.checkInTime=checkInTime;
        this.checkOutTime=checkOutTime;
        this.durationHours=durationHours;
        this.durationMinutes=durationMinutes;
        this.patientProgressReportID = patientProgressReportID;
        this.CategoryIDs = CategoryIDs;
    }
    /**
     * Leaves every field at its default, so the caller must assign each public field it needs.
     */
    public RequestSaveProgressReportRecord(Context context) {
        super(context);

    }

    /**
     * The full timing form sets everything the short form does, plus notes, emotion, handover
     * sharing, plan ID, assignee and priority. progressReportDateTime and IsRFIDCheckIn stay null.
     */
    public RequestSaveProgressReportRecord(Context context, String patientReferenceNo, String checkInTime, String checkOutTime, int durationHours, int durationMinutes, String progressNotes, String emotionId, String CategoryIDs, String shareWithHandOver, int ncPlanID, String AssignToINT, String priority, String patientProgressReportID) {
        super(context);
        this.patientReferenceNo=patientReferenceNo;
        this.checkInTime=checkInTime;
        this.checkOutTime=checkOutTime;
        this.durationHours=durationHours;
        this.durationMinutes=durationMinutes;
        this.progressNotes=progressNotes;
        this.emotionId=emotionId;
        this.CategoryIDs=CategoryIDs;
        this.shareWithHandOver=shareWithHandOver;
        this.ncPlanID=ncPlanID;
        this.AssignToINT=AssignToINT;
        this.priority=priority;
        this.patientProgressReportID = patientProgressReportID;
    }

    /**
     * The report-time form sets progressReportDateTime, the check-in time and IsRFIDCheckIn
     * instead of check-out and durations. As a result, durationHours and durationMinutes stay 0
     * and patientProgressReportID stays null.
     */
    public RequestSaveProgressReportRecord(Context context, String patientReferenceNo, String progressReportDateTime, String progressNotes, String emotionId, String CategoryIDs, String shareWithHandOver, int ncPlanID, String AssignToINT, String priority, String checkInTime, String IsRFIDCheckIn) {
        super(context);
        this.patientReferenceNo=patientReferenceNo;
        this.progressReportDateTime=progressReportDateTime;
        this.progressNotes=progressNotes;
        this.emotionId=emotionId;
        this.CategoryIDs=CategoryIDs;
        this.shareWithHandOver=shareWithHandOver;
        this.ncPlanID=ncPlanID;
        this.AssignToINT=AssignToINT;
        this.priority=priority;
        this.checkInTime=checkInTime;
        this.IsRFIDCheckIn=IsRFIDCheckIn;
    }

    public String getEmotionId(){
        return emotionId;
    }

    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }

    public String getProgressReportDateTime(){return progressReportDateTime;}
    public String getProgressNotes(){return progressNotes;}

    /**
     * ncPlanID is the only value with both a getter and a setter, and it is also a public field.
     */
    public int getNcPlanID() {
        return ncPlanID;
    }

    public void setNcPlanID(int ncPlanID) {
        this.ncPlanID = ncPlanID;
    }
}
