/*
 * Defines the request objects and data shapes for calendar events: saving an event, saving its
 * members, reading an event and its member lists, and saving a daily report. Each
 * RequestWebservice subclass pairs a service path in METHOD_NAME with FIELD_ key strings and
 * public value fields, and its constructor only forwards the Context. The get requests carry
 * ParserGetTemplate classes whose Result is either one CalendarEventItem or a list of
 * DataContractEventMember. The plain DataContract classes at the end hold event, member,
 * attendance and report values and do not implement Serializable.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;

import java.util.ArrayList;

public class SDMEventContainer {
    /**
     * Saves an event. It carries eventID and eventDetailID beside the descriptive values;
     * DataContractEvent holds the same event values without eventDetailID.
     */
    public static class SDMEventSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveEvent";
        public final String FIELD_EventID = "EventID";
        public final String FIELD_EventDetailID = "EventDetailID";
        public final String FIELD_EventName = "EventName";
        public final String FIELD_EventOwnerID = "EventOwnerID";
        public final String FIELD_EventDescription = "EventDescription";
        public final String FIELD_EventLocation = "EventLocation";
        public final String FIELD_EventDateTime = "EventDateTime";
        public final String FIELD_StartTime = "StartTime";
        public final String FIELD_EndTime = "EndTime";
        public final String FIELD_IsRecursive = "IsRecursive";
        public final String FIELD_RecursiveData = "RecursiveData";
        public final String FIELD_BranchID = "BranchID";
        public final String FIELD_EventCapacity = "EventCapacity";

        public int eventID;
        public int eventDetailID;
        public String eventName;
        public int eventOwnerID;
        public String eventDescription;
        public String eventLocation;
        public String eventDateTime;
        public String startTime;
        public String endTime;
        /**
         * isRecursive is an int, not a boolean, and recursiveData is a plain String; nothing in
         * this class checks that the two agree.
         */
        public int isRecursive;
        public String recursiveData;
        public int BranchID;
        public int EventCapacity;

        public SDMEventSave(Context context) { super(context); }
    }

    /**
     * Saves event members. It has exactly the same keys and fields as SDMEventAddMemberSave and
     * differs only in METHOD_NAME, so the class chosen decides which service path is named.
     * Participants and deleted participants are each a single String, not a list.
     */
    public static class SDMEventMemberSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveEventMembers";
        public final String FIELD_EventDetailID = "EventDetailID";
        public final String FIELD_EventID = "EventID";
        public final String FIELD_EventMemberType = "EventMemberType";
        public final String FIELD_Participants = "Participants";
        public final String FIELD_DeletedParticipants = "DeletedParticipants";
        public final String FIELD_BranchID = "BranchID";

        public int eventID;
        public int eventDetailID;
        public int eventMemberType;
        public String participants;
        public String deletedParticipants;
        public int BranchID;

        public SDMEventMemberSave(Context context) { super(context); }
    }

    /**
     * Same keys and fields as SDMEventMemberSave, under the SaveEventMembersAdd path instead of
     * SaveEventMembers.
     */
    public static class SDMEventAddMemberSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveEventMembersAdd";
        public final String FIELD_EventDetailID = "EventDetailID";
        public final String FIELD_EventID = "EventID";
        public final String FIELD_EventMemberType = "EventMemberType";
        public final String FIELD_Participants = "Participants";
        public final String FIELD_DeletedParticipants = "DeletedParticipants";
        public final String FIELD_BranchID = "BranchID";

        public int eventID;
        public int eventDetailID;
        public int eventMemberType;
        public String participants;
        public String deletedParticipants;
        public int BranchID;

        public SDMEventAddMemberSave(Context context) { super(context); }
    }

    /**
     * Reads one event for update. Unlike the other classes in this file, its FIELD_ keys are
     * static, so they can be read as SDMUpdateEvetnGet.FIELD_EventID without an instance;
     * METHOD_NAME stays an instance field.
     */
    public static class SDMUpdateEvetnGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetCalendarUpdateEvent";
        public static final String FIELD_EventID = "EventID";
        public static final String FIELD_EventDetailID = "EventDetailID";
        public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
        public static final String FIELD_TOKEN_ID = "TokenID";
        public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
        public static final String FIELD_BranchID = "BranchID";

        public int eventID;
        public int eventDetailID;
        public String residentRefNo;
        /**
         * tokenID and clientTypeID have no access modifier, so only classes in this package can
         * set or read them directly.
         */
        String tokenID;
        String clientTypeID;
        public int BranchID;

        public SDMUpdateEvetnGet(Context context) { super(context); }

        /**
         * Reply shape whose Result is a single CalendarEventItem rather than a list.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public CalendarEventItem Result;
        }
    }

    /**
     * Reads the members of one event occurrence by eventDetailID, eventMemberType and BranchID; no
     * eventID key is declared.
     */
    public static class SDMEventMemberGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetCalendarEventMemberList";
        public final String FIELD_EventDetailID = "EventDetailID";
        public final String FIELD_EventMemberType = "EventMemberType";
        public final String FIELD_BranchID = "BranchID";

        public int eventDetailID;
        public int eventMemberType;
        public int BranchID;

        public SDMEventMemberGet(Context context) { super(context); }

        /**
         * Result is a list of DataContractEventMember, the same list type that
         * SDMAttendedEventMemberGet returns.
         */
        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractEventMember> Result;
        }
    }

    /**
     * Same inputs and reply shape as SDMEventMemberGet, but it names the
     * GetCalendarEventAttendedMemberList path.
     */
    public static class SDMAttendedEventMemberGet extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/GetCalendarEventAttendedMemberList";
        public final String FIELD_EventDetailID = "EventDetailID";
        public final String FIELD_EventMemberType = "EventMemberType";
        public final String FIELD_BranchID = "BranchID";

        public int eventDetailID;
        public int eventMemberType;
        public int BranchID;

        public SDMAttendedEventMemberGet(Context context) { super(context); }

        public static class ParserGetTemplate {
            public ResponseStatus Status;
            public ArrayList<DataContractEventMember> Result;
        }
    }

    /**
     * Saves a daily report for an event. EventDailyReportDetails and AssigneeList are single
     * Strings, and IsHandover is a boolean that is false on a new object until set.
     */
    public static class SDMEventDailyReportSave extends RequestWebservice {
        public final String METHOD_NAME = "/ResidentService.svc/SaveEventDailyReport";
        public final String FIELD_EventDetailID = "EventDetailID";
        public final String FIELD_EventID = "EventID";
        public final String FIELD_EventDailyReportDetails = "EventDailyReportDetails";
        public final String FIELD_EventName = "EventName";
        public final String FIELD_IsHandover = "IsHandover";
        public final String FIELD_PRIORITY = "Priority";
        public final String FIELD_AssigneeList = "AssigneeList";

        public int eventID;
        public int eventDetailID;
        public String EventDailyReportDetails;
        public String EventName;
        public boolean IsHandover;
        public String Priority;
        public String AssigneeList;

        public SDMEventDailyReportSave(Context context) { super(context); }
    }

    /**
     * Plain event values without the key constants, the path or the Context of SDMEventSave, and
     * without eventDetailID.
     */
    public static class DataContractEvent {
        public int eventID;
        public String eventName;
        public int eventOwnerID;
        public String endTime;
        public String startTime;
        public String eventDateTime;
        public int BranchID;

        public String eventDescription;
        public String eventLocation;
        public int isRecursive;
        public String recursiveData;
        public int EventCapacity;
    }

    /**
     * Member row returned by both member gets. MemberID is a String and IsAttend is a String
     * rather than a boolean; the fields after EventMemberType hold attendance, feedback and report
     * text.
     */
    public static class DataContractEventMember {
        public String MemberID;
        public String MemberName;
        public String MemberPhotoURL;
        public boolean IsSelectedForEvent;
        public String MemberIDNumber;
        public String CategoryName;
        public int EventMemberType;

        public String IsAttend;
        public String Reason;
        public String OtherInformation;
        public String Feedback;
        public String DailyReport;
    }

    /**
     * Narrower member shape that keeps only the id, name and attendance text fields of
     * DataContractEventMember; it has no photo, category, selection, member type or DailyReport.
     */
    public static class DataContractEventMemberSave {

        public String MemberID;
        public String MemberName;

        public String IsAttend;
        public String Reason;
        public String OtherInformation;
        public String Feedback;

    }

    /**
     * Report row with values of the same types as Priority, IsHandover and AssigneeList on
     * SDMEventDailyReportSave, where the handover and assignee values appear as HandoverStatus and
     * SelectedAssigneeList.
     */
    public static class DataContractEventDailyReport {

        public String EventName;
        public String MemberName;
        public String Feedback;
        public String SelectedAssigneeList;
        public String Priority;
        public boolean HandoverStatus;
        public String MemberID;
        public String IsAttend;

    }
}
