/*
 * Request for the GetSpecialNotesRecord operation, carrying one patient reference number under
 * FIELD_PATIENT_REFERENCE_NO; the constructor stores it through the setter, which also lets a
 * caller change it later.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetSpecialNotesRecord extends Request {

	public static final String METHOD_NAME = "GetSpecialNotesRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetSpecialNotesRecord";
	
	
	/**
	 * Same element text as the FIELD_PATIENT_PREFERENCE_NO constants elsewhere, under a different
	 * constant name.
	 */
	public static final String FIELD_PATIENT_REFERENCE_NO = "PatientReferenceNo";

	private String patientReferenceNo;

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public void setPatientReferenceNo(String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
	}

	public RequestGetSpecialNotesRecord(Context context,
			String patientReferenceNo) {
		super(context);
		this.setPatientReferenceNo(patientReferenceNo);
	}

}
