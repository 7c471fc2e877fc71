/*
 * SOAP request for finding patient records by reference number, name, NRIC number, ward and bed.
 * All five are given at construction and read through getters, with one FIELD_ key constant for
 * each.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestFindPatientRecord extends Request {

	/**
	 * Unlike in the sibling request classes, METHOD_NAME and SOAP_ACTION here are not final.
	 * SOAP_ACTION is computed once at class load, so reassigning METHOD_NAME later does not change
	 * it.
	 */
	public static String METHOD_NAME = "FindPatientRecord";
	public static String SOAP_ACTION = Request.NAMESPACE + Request.SOAP_ACTION_SUFFIX + RequestFindPatientRecord.METHOD_NAME;

	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_PATIENT_NAME = "PatientName";
	public static final String FIELD_NRIC_NUMBER = "NRICNumber";
	public static final String FIELD_PATIENT_WARD = "PatientWard";
	public static final String FIELD_PATIENT_BED = "PatientBed";

	private String patientReferenceNo;
	private String patientName;
	private String nricNumber;
	private String patientWard;
	private String patientBed;

	public RequestFindPatientRecord(Context aContext, String patientReferenceNo, String patientName, String nricNumber, String patientWard, String patientBed) {
		super(aContext);
		this.patientReferenceNo = patientReferenceNo;
		this.patientName = patientName;
		this.nricNumber = nricNumber;
		this.patientWard = patientWard;
		this.patientBed = patientBed;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getNricNumber() {
		return nricNumber;
	}

	public String getPatientWard() {
		return patientWard;
	}

	public String getPatientBed() {
		return patientBed;
	}

}
