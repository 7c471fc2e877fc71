/*
 * Holds a medication status update for a SOAP call: a status update ID, the new status and the
 * patient reference. All three are fixed at construction and read through getters only.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateMedicationStatusRecord extends Request {

	public static final String FIELD_STATUS_UPDATE_ID = "StatusUpdateID";
	public static final String FIELD_MEDICATION_STATUS = "MedicationStatus";
	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
	
	private String statusUpdateID;
	private String medicationStatus;
	private String patientReferenceNo;
	
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateMedicationStatusRecord";
	public static final String METHOD_NAME = "UpdateMedicationStatusRecord";
	/**
	 * Arguments come in the order status update ID, status, then patient reference. Values are
	 * stored as given, null included.
	 */
	public RequestUpdateMedicationStatusRecord(Context context, String statusUpdateID, String medicationStatus, String patientReferenceNo) {
		super(context);
		this.statusUpdateID = statusUpdateID;
		this.medicationStatus = medicationStatus;
		this.patientReferenceNo = patientReferenceNo;
	}
	
	public String getStatusUpdateID() {
		return statusUpdateID;
	}
	public String getMedicationStatus() {
		return medicationStatus;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}
	
	
}
