/*
 * Carries the four values needed to update one progress report record. They are set once in the
 * constructor and read back through getters, and the record sits beside the parameter name strings
 * and the SOAP action and method name for that call.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateProgressReportRecord extends Request{
	/**
	 * Each FIELD_ constant is a fixed parameter name string; no code here ties a constant to the
	 * field beside it, so renaming either one leaves the other unchanged.
	 */
	public static final String FIELD_PROGRESS_REPORT_ID = "ProgessReportID";
	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_PROGRESS_REPORT_DATE_TIME = "ProgressReportDateTime";
	public static final String FIELD_PROGRESS_REPORT_NOTES = "ProgressNotes";
	

	public static final String SOAP_ACTION ="http://tempuri.org/IPatientService/UpdateProgressReportRecord";
	public static final String METHOD_NAME = "UpdateProgressReportRecord";
	
	private String progessReportID;
	private String patientReferenceNo;
	private String progressReportDateTime;
	private String progressNotes;
	
	
	/**
	 * All four arguments are Strings stored without checks, so null or swapped arguments are kept
	 * exactly as given, and the date and time stays as unparsed text.
	 */
	public RequestUpdateProgressReportRecord(Context context, String progessReportID,
			String patientReferenceNo, String progressReportDateTime,
			String progressNotes) {
		super(context);
		this.progessReportID = progessReportID;
		this.patientReferenceNo = patientReferenceNo;
		this.progressReportDateTime = progressReportDateTime;
		this.progressNotes = progressNotes;
	}
	
	public String getProgessReportID() {
		return progessReportID;
	}
	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}
	public String getProgressReportDateTime() {
		return progressReportDateTime;
	}
	public String getProgressNotes() {
		return progressNotes;
	}
}
