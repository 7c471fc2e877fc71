/*
 * Holds an early exit update for one appointment, sent as a SOAP call. It stores a patient
 * reference, an appointment date and a reason, and each can be replaced after construction through
 * its setter.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateEarlyExitRecord extends Request {

	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_APPOINTMENT_DATE = "AppointmentDate";	
	public static final String FIELD_EARLY_EXIT_FLAG="EarlyExitFlag";
	public static final String FIELD_EARLY_EXIT_REASON="EarlyExitReason";
	
	private String patientReferenceNo;
	private String appointmentDate;
	/**
	 * getReason and setReason read and replace this value, and it is returned as given, null
	 * included.
	 */
	private String reason;
	
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/UpdateEarlyExitRecord";
	public static final String METHOD_NAME = "UpdateEarlyExitRecord";
	/**
	 * Stores the three strings without checks; each setter below can replace its value later.
	 */
	public RequestUpdateEarlyExitRecord(Context context, String patientReferenceNo, String appointmentDate, String reason) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.appointmentDate = appointmentDate;
		this.reason = reason;
	}
	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}
	public void setPatientReferenceNo(String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
	}
	public String getAppointmentDate() {
		return appointmentDate;
	}
	public void setAppointmentDate(String appointmentDate) {
		this.appointmentDate = appointmentDate;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
}
