/*
 * SOAP request for handover notes of one type, given as one of the two NOTES_TYPE_ values, plus an
 * IsAllData flag.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetHandOverNotesRecord extends Request {

	public static final String METHOD_NAME = "GetHandOverNotesRecord";
	public static final String SOAP_ACTION = Request.NAMESPACE + Request.SOAP_ACTION_SUFFIX + RequestGetHandOverNotesRecord.METHOD_NAME;

	/**
	 * The value for this key is the inherited userId, which Request reads from shared preferences.
	 */
	public static final String FIELD_USER_ID = "UserID";
	public static final String FIELD_NOTES_TYPE = "NotesType";
	public static final String FIELD_IsAllData = "IsAllData";

	public static final String NOTES_TYPE_MY_NOTES = "MYNOTES";
	public static final String NOTES_TYPE_NOTES_TO_ME = "NOTESTOME";

	private String notesType;
	/**
	 * The constructor always overwrites this false initializer with its argument.
	 */
	public boolean IsAllData = false;

	public RequestGetHandOverNotesRecord(Context aContext, String notesType, boolean isAllData) {
		super(aContext);
		this.notesType = notesType;
		this.IsAllData = isAllData;
	}

	public String getNotesType() {
		return notesType;
	}

}
