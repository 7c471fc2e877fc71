/*
 * Holds the values for a call to the remote operation named UpdateHandOverNotesHeaderRecord:
 * date-time, subject, remarks, assignees, note ID and handover type, all set in the constructor.
 * Afterwards the date-time, subject, remarks and type can be changed through setters. The
 * assignees can only be set through the constructor, and the ID only by writing its public field.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveHandOverNotesHeaderRecord extends Request {
    public static final String METHOD_NAME="UpdateHandOverNotesHeaderRecord";
    /**
     * Built by appending METHOD_NAME to the namespace path, so the action text always follows the
     * method name.
     */
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/"+METHOD_NAME;
    public static final String FIELD_HAND_OVER_NOTES_DATE_TIME="HandOverNotesDateTime";
    public static final String FIELD_HAND_OVER_NOTES_SUBJECT="HandOverNotesSubject";
    public static final String FIELD_HAND_OVER_NOTES_REMARKS="HandOverNotesRemarks";
    /**
     * The key text is AssignTo, whereas the detail record uses AssignToUserIDs for its assignee
     * key.
     */
    public static final String FIELD_ASSIGN_TOIDS="AssignTo";
    public static final String FIELD_HAND_OVER_NOTES_ID="HandOverNotesID";
    public static final String FIELD_HANDOVER_TYPE="HandoverType";


    private String handOverNotesDateTime;
    private String handOverNotesSubject;
    private String handOverNotesRemarks;
    /**
     * Filled from the constructor's assignTo argument and exposed only through a getter, so it
     * stays fixed after construction.
     */
    private String assignToIds;
    /**
     * Unlike the detail record's String ID, this is a public int with no getter, so callers read
     * the field directly.
     */
    public int handOverNotesID;
    public String handoverType;

    /**
     * The int ID comes first, ahead of the date-time. The Strings after it all share one type, so
     * swapping subject and remarks still compiles and is not caught.
     */
    public RequestSaveHandOverNotesHeaderRecord(Context context, int handOverNotesID, String handOverNotesDateTime, String handOverNotesSubject, String handOverNotesRemarks, String assignTo, String handoverType) {
        super(context);
        this.handOverNotesDateTime=handOverNotesDateTime;
        this.handOverNotesSubject=handOverNotesSubject;
        this.handOverNotesRemarks=handOverNotesRemarks;
        this.assignToIds=assignTo;
        this.handOverNotesID=handOverNotesID;
        this.handoverType=handoverType;
    }


    public String getHandOverNotesDateTime() {
        return handOverNotesDateTime;
    }

    public void setHandOverNotesDateTime(String handOverNotesDateTime) {
        this.handOverNotesDateTime = handOverNotesDateTime;
    }

    public String getHandOverNotesSubject() {
        return handOverNotesSubject;
    }

    public void setHandOverNotesSubject(String handOverNotesSubject) {
        this.handOverNotesSubject = handOverNotesSubject;
    }

    public String getHandOverNotesRemarks() {
        return handOverNotesRemarks;
    }

    public void setHandOverNotesRemarks(String handOverNotesRemarks) {
        this.handOverNotesRemarks = handOverNotesRemarks;
    }

    public String getAssignToIds() {
        return assignToIds;
    }

    public String getHandoverType() {
        return handoverType;
    }

    public void setHandoverType(String handoverType) {
        this.handoverType = handoverType;
    }
}
