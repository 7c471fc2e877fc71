/*
 * Holds one attendance entry for a SOAP save call: patient reference, appointment date, status and
 * time. Each is a String set in the constructor and read back through getters, and no setters
 * exist, so the values are fixed once the object is built.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveCRCAttendanceRecord extends Request {

	public final static String METHOD_NAME = "SaveCRCAttendanceRecord";
	public final static String SOAP_ACTION = "http://tempuri.org/IPatientService/SaveCRCAttendanceRecord";

	/**
	 * The constant's name reads PREFERENCE but its value is "PatientReferenceNo", which matches
	 * getPatientReferenceNo.
	 */
	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_APPOINTMENT_DATE = "AppointmentDate";
	public static final String FIELD_ATTENDANCE_STATUS = "AttendanceStatus";
	public static final String FIELD_ATTENDANCE_TIME = "AttendanceTime";

	private String patientReferenceNo;
	private String appointmentDate;
	private String attendanceStatus;
	private String attendanceTime;

	/**
	 * Values are stored as given with no checks, so date and time formats are left to the caller
	 * and null passes straight through.
	 */
	public RequestSaveCRCAttendanceRecord(Context context, String patientReferenceNo, String appointmentDate, String attendanceStatus, String attendanceTime) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.appointmentDate = appointmentDate;
		this.attendanceStatus = attendanceStatus;
		this.attendanceTime = attendanceTime;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public String getAppointmentDate() {
		return appointmentDate;
	}

	public String getAttendanceStatus() {
		return attendanceStatus;
	}

	public String getAttendanceTime() {
		return attendanceTime;
	}

}
