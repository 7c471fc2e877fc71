/*
 * Carries the values for one call to the remote SaveHandOverNotesDetailRecord operation. A caller
 * builds it with the note's ID, patient reference, text, assignee, priority and handover type, and
 * can change any of these, or the read and done flags, through setters afterwards. The static
 * METHOD_NAME, SOAP_ACTION and FIELD_ constants hold the operation name and the key text for each
 * value. The context is only passed on to the Request base constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveHandOverNotesDetailRecord extends Request {
    public static final String METHOD_NAME="SaveHandOverNotesDetailRecord";
    /**
     * SOAP_ACTION is the service namespace path followed by the same text as METHOD_NAME, written
     * out in full here, so a change to METHOD_NAME must be repeated in this string.
     */
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/SaveHandOverNotesDetailRecord";

    public static final String FIELD_HAND_OVER_NOTES_ID="HandOverNotesID";
    /**
     * Despite the constant's name, its key text is PatientReferenceNo, the same key text the other
     * request classes here use for the patient reference.
     */
    public  static final String FIELD_PATIENT_PREFERENCE_NO="PatientReferenceNo";
    public static final String FIELD_HAND_OVER_NOTES="HandOverNotes";
    /**
     * The key text here is AssignToUserIDs, while the header record's FIELD_ASSIGN_TOIDS holds
     * AssignTo, so the two constants are not interchangeable.
     */
    public static final String FIELD_ASSIGN_TOIDS="AssignToUserIDs";
    public static final String FIELD_PRIORITY ="Priority";
    public static final String FIELD_READ_FLAG ="ReadFlag";
    public static final String FIELD_DONE_FLAG ="DoneFlag";
    public static final String FIELD_ASSIGN_TO ="AssignTo";
    public static final String FIELD_HANDOVER_TYPE = "HandoverType";




    private String handOverNotesID;
    private String patientReferenceNo;
    private String handOverNotes;
    private String assignTo;
    private String priority;

    /**
     * The read and done flags start as "N" and no constructor takes them, so a caller that needs
     * "Y" must call setIsRead or setIsDone after construction.
     */
    private String isRead = "N";
    private String isDone = "N";
    /**
     * This field is public and also has a getter and setter, so it can be changed either way.
     */
    public String handoverType;
    /**
     * Every value, including the ID and priority, is taken as a String and stored as given with no
     * check, so null or empty values pass through unchanged.
     */
    public RequestSaveHandOverNotesDetailRecord(Context context, String handOverNotesID, String patientReferenceNo, String handOverNotes, String assignTo, String priority, String handoverType) {
        super(context);
        this.handOverNotesID=handOverNotesID;
        this.patientReferenceNo=patientReferenceNo;
        this.handOverNotes=handOverNotes;
        this.assignTo=assignTo;
        this.priority=priority;
        this.handoverType=handoverType;
    }


    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getIsDone() {
        return isDone;
    }

    public void setIsDone(String isDone) {
        this.isDone = isDone;
    }

    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }

    public void setPatientReferenceNo(String patientReferenceNo) {
        this.patientReferenceNo = patientReferenceNo;
    }

    public String getHandOverNotes() {
        return handOverNotes;
    }

    public void setHandOverNotes(String handOverNotes) {
        this.handOverNotes = handOverNotes;
    }

    public String getHandOverNotesID() {
        return handOverNotesID;
    }

    public void setHandOverNotesID(String handOverNotesID) {
        this.handOverNotesID = handOverNotesID;
    }

    public String getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(String assignTo) {
        this.assignTo = assignTo;
    }

    public String getHandoverType() {
        return handoverType;
    }

    public void setHandoverType(String handoverType) {
        this.handoverType = handoverType;
    }
}
