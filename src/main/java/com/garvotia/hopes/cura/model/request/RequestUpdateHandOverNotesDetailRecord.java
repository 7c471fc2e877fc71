/*
 * Describes an update to one hand-over note detail for a SOAP call. The constructor stores IDs,
 * patient reference, note text, assignee and priority, and turns three boolean flags into "Y"/"N"
 * strings. The read and done strings default to "N" and become "Y" only when the matching argument
 * is true. Most values can be replaced later through setters, and the reassign flag and hand-over
 * type are also public fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateHandOverNotesDetailRecord extends Request {

	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_HAND_OVER_NOTES = "HandOverNotes";
	public static final String FIELD_HAND_OVER_NOTES_ID = "HandOverNotesID";
	public static final String FIELD_ASSIGN_TO = "AssignTo";
	public static final String FIELD_HAND_OVER_DETAILS_ID = "HandOverNotesDetailID";
	public static final String FIELD_PRIORITY = "Priority";
	public static final String FIELD_READ_FLAG = "ReadFlag";
	public static final String FIELD_DONE_FLAG = "DoneFlag";
    public static final String FIELD_REASSIGNFLAG="ReAssignFlag";
    public static final String FIELD_HANDOVER_TYPE="HandoverType";
	public static final String FIELD_ASSIGN_TOIDS="AssignToUserIDs";
	
	private String handOverNotesID;
	private String handOverNotesDetailID;
	private String patientReferenceNo;
	private String handOverNotes;
	private String assignTo;
	private String priority;
	/**
	 * The "N" default stays unless the constructor gets isRead true. setIsRead stores any string
	 * and does not limit it to "Y" or "N".
	 */
	private String isRead = "N";
	private String isDone = "N";
    /**
     * Public, so callers can read or overwrite it directly; it has no getter or setter.
     */
    public String reAssignFlag;
    public String handoverType;
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateHandOverNotesDetailRecord";
	public static final String METHOD_NAME = "UpdateHandOverNotesDetailRecord";
	
	/**
	 * Ten values follow the Context. The booleans isRead, isDone and isRead_ReAssign are
	 * positional, so their order decides which flag each one sets.
	 */
	public RequestUpdateHandOverNotesDetailRecord(Context context, String handOverNotesID, String handOverNotesDetailID,
			String patientReferenceNo, String handOverNotes, String assignTo, String priority, 
				boolean isRead, boolean isDone,	boolean isRead_ReAssign,String handovertype) {
		super(context);
		this.handOverNotesID = handOverNotesID;
		this.handOverNotesDetailID = handOverNotesDetailID;
		this.patientReferenceNo = patientReferenceNo;
		this.handOverNotes = handOverNotes;
		this.assignTo = assignTo;
		this.priority = priority;
		
		// Only a true argument changes the field; false leaves the "N" default, giving the same
		// result as the ternary used for reAssignFlag.
		if(isRead)
			this.isRead = "Y";
		if(isDone)
			this.isDone = "Y";
        // Always set to exactly "Y" or "N" here; for example, isRead_ReAssign false gives "N".
        reAssignFlag = isRead_ReAssign ? "Y" : "N";
        this.handoverType= handovertype;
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

	public String getHandOverNotesDetailID() {
		return handOverNotesDetailID;
	}

	public void setHandOverNotesDetailID(String handOverNotesDetailID) {
		this.handOverNotesDetailID = handOverNotesDetailID;
	}

    public String getHandoverType() {
        return handoverType;
    }
    public void setHandoverType(String handoverType) {
        this.handoverType=handoverType;
    }


}
