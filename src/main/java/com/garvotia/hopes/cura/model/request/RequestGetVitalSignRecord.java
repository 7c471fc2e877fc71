/*
 * Request for the GetVitalSignsRecord operation, with a patient reference number, start and end
 * dates, a last-record count and a public isNews2 flag, each paired with a FIELD_ element name.
 * Dates start as empty strings, matching the first sample envelope, while the count comes from the
 * caller; setters can change dates and count later, but the reference is fixed.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import java.util.Calendar;

public class RequestGetVitalSignRecord extends Request {

	public static final String METHOD_NAME = "GetVitalSignsRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetVitalSignsRecord";

	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo", 
							FIELD_START_DATE = "StartDate",FIELD_END_DATE = "EndDate", 
							FIELD_LASTRECORDCOUNT = "LastRecordCount",FIELD_IsNews2 = "IsNews2", 
							FIELD_READINGNAME = "ReadingName";

	/*
	 <x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/"
	 xmlns:tem="http://tempuri.org/">
	 <x:Header/>
	 <x:Body>
	 <tem:GetVitalSignsRecord>
	 <tem:PatientReferenceNo>3638</tem:PatientReferenceNo>
	 <tem:StartDate></tem:StartDate>
	 <tem:EndDate></tem:EndDate>
	 <tem:LastRecordCount>0</tem:LastRecordCount>
	 </tem:GetVitalSignsRecord>
	 </x:Body>
	 </x:Envelope> 
	 */


	/*
	 Sample SOAP Request:

	 <GetVitalSignsRecord xmlns="http://tempuri.org/">
	 <PatientReferenceNo>string</PatientReferenceNo>
	 <StartDate>string</StartDate>
	 <EndDate>string</EndDate><LastRecordCount>string</LastRecordCount>
	 </GetVitalSignsRecord>
	 */
	
	Calendar selectedDateTime = Calendar.getInstance();
	private String patientReferenceNo;
	private String startDate, endDate;
	/**
	 * The first sample shows it as 0 and the second lists it as string, but here it is an int
	 * holding whatever the caller passes.
	 */
	private int lastRecordCount;
	/**
	 * Primitive boolean, so it stays false unless the four-argument constructor sets it.
	 */
	public boolean isNews2;

	public RequestGetVitalSignRecord(Context context,
			String patientReferenceNo, int lastRecordCount) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		// Both dates start as "", not null, matching the empty StartDate and EndDate elements in
		// the first sample.
		this.endDate = "";
		this.startDate = "";
		this.lastRecordCount = lastRecordCount;
	}

	public RequestGetVitalSignRecord(Context context,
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
