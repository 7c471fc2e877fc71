/*
 * Request for the GetMedicationStatusUpdate operation, keyed by one patient reference number fixed
 * at construction; FIELD_PATIENT_PREFERENCE_NO gives the element name paired with that value.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetMedicationStatusRecord extends Request {

	public static final String METHOD_NAME = "GetMedicationStatusUpdate";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetMedicationStatusUpdate";
	
	public static final String FIELD_PATIENT_PREFERENCE_NO	= "PatientReferenceNo";
	
	/**
	 * Set only by the constructor, since the class has no setter; it stays null if the caller
	 * passes null.
	 */
	private String patientReferenceNo;
	
	public RequestGetMedicationStatusRecord(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}
	

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}
	
	
}
