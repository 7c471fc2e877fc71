/*
 * Request for the GetVitalSignsNEWS2Record operation, holding a patient reference number, start
 * and end dates, a record count and a public isNews2 flag. Both constructors set the dates to
 * empty strings and store the count; only the second sets isNews2, so the first leaves it false.
 * Setters can change the dates and count later, and FIELD_ constants give each value's element
 * name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import java.util.Calendar;

public class RequestGetVitalNews2Record extends Request {

	public static final String METHOD_NAME = "GetVitalSignsNEWS2Record";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetVitalSignsNEWS2Record";

	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo", 
							FIELD_START_DATE = "StartDate",FIELD_END_DATE = "EndDate", 
							FIELD_LASTRECORDCOUNT = "LastRecordCount",FIELD_IsNews2 = "IsNews2", 
							FIELD_READINGNAME = "ReadingName";
	
	/**
	 * Calendar.getInstance() returns a Calendar set to the current moment in the default time
	 * zone, captured when the request is built.
	 */
	Calendar selectedDateTime = Calendar.getInstance();
	private String patientReferenceNo;
	private String startDate, endDate;
	private int lastRecordCount;
	public boolean isNews2;

	public RequestGetVitalNews2Record(Context context,
			String patientReferenceNo, int lastRecordCount) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		// Empty rather than null, so getStartDate and getEndDate return "" until a setter is
		// called.
		this.endDate = "";
		this.startDate = "";
		this.lastRecordCount = lastRecordCount;
	}

	public RequestGetVitalNews2Record(Context context,
			String patientReferenceNo, int lastRecordCount,boolean isNews2) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.endDate = "";
		this.startDate = "";
		this.lastRecordCount = lastRecordCount;
		this.isNews2 = isNews2;
	}
	
	public int getLastRecordCount() {
		return lastRecordCount;
	}

	public void setLastRecordCount(int lastRecordCount) {
		this.lastRecordCount = lastRecordCount;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
