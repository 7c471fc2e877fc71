/*
 * SOAP request for the CRC attendance list of one session on one appointment date. Both values are
 * kept as strings with getters and paired with the two FIELD_ keys.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetCRCAttendanceListRecord extends Request {

	public static final String METHOD_NAME = "GetCRCAttendanceListRecord";
	public static final String SOAP_ACTION = Request.NAMESPACE + Request.SOAP_ACTION_SUFFIX + RequestGetCRCAttendanceListRecord.METHOD_NAME;

	public static final String FIELD_SESSION_ID = "SessionID";
	/**
	 * The date is stored exactly as given; nothing here checks or converts its format.
	 */
	public static final String FIELD_APPOINTMENT_DATE = "AppointmentDate";

	private String sessionId;
	private String appointmentDate;
	
	public RequestGetCRCAttendanceListRecord(Context aContext, String sessionId, String appointmentDate) {
		super(aContext);
		this.sessionId = sessionId;
		this.appointmentDate = appointmentDate;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getAppointmentDate() {
		return appointmentDate;
	}

}
