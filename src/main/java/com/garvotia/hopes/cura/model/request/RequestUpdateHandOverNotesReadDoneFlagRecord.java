/*
 * Carries a hand-over note detail ID and its read and done flags for a SOAP call. Each flag starts
 * as "N", and the constructor sets it to "Y" when its argument is true.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateHandOverNotesReadDoneFlagRecord extends Request {

	public static final String FIELD_HAND_OVER_DETAILS_ID = "HandOverNotesDetailID";
	public static final String FIELD_READ_FLAG = "ReadFlag";
	public static final String FIELD_DONE_FLAG = "DoneFlag";
	
	private String handOverNotesDetailID;
	private String isRead = "N";
	private String isDone = "N";
	
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateHandOverNotesReadDoneFlagRecord";
	public static final String METHOD_NAME = "UpdateHandOverNotesReadDoneFlagRecord";
	public RequestUpdateHandOverNotesReadDoneFlagRecord(Context context, String handOverNotesDetailID, boolean isRead, boolean isDone) {
		super(context);
		// Goes through the setter rather than assigning the field directly; either way the stored
		// value is the same.
		this.setHandOverNotesDetailID(handOverNotesDetailID);
		if(isRead)
			this.isRead = "Y";
		if(isDone)
			this.isDone = "Y";
	}
	public String getIsRead() {
		return isRead;
	}
	/**
	 * Accepts any string, so a value other than "Y" or "N" can replace the constructor's result.
	 */
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	public String getIsDone() {
		return isDone;
	}
	public void setIsDone(String isDone) {
		this.isDone = isDone;
	}
	public String getHandOverNotesDetailID() {
		return handOverNotesDetailID;
	}
	public void setHandOverNotesDetailID(String handOverNotesDetailID) {
		this.handOverNotesDetailID = handOverNotesDetailID;
	}

}
