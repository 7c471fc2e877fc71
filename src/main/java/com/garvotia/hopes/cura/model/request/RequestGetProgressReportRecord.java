/*
 * Request for the GetProgressReportRecord operation, keyed by one patient reference number set at
 * construction and read back through getPatientReferenceNo.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetProgressReportRecord extends Request {

	public static final String METHOD_NAME = "GetProgressReportRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetProgressReportRecord";
	
	/**
	 * Spelled differently from the PatientReferenceNo name in sibling requests, so it cannot share
	 * their constants.
	 */
	public static final String FIELD_PATIENT_PREFERENCE_NO	= "PatientrefereceNo";
	
	private String patientReferenceNo;
	
	public RequestGetProgressReportRecord(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}
	
}
