/*
 * SOAP request for one patient's CRC attendance record, keyed by a patient reference number set at
 * construction. FIELD_PATIENT_PREFERENCE_NO holds that key's name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetCRCAttendanceRecord extends Request {

	public static final String METHOD_NAME = "GetCRCAttendanceRecord";
	public static final String SOAP_ACTION = Request.NAMESPACE + Request.SOAP_ACTION_SUFFIX + RequestGetCRCAttendanceRecord.METHOD_NAME;

	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";

	private String patientReferenceNo;

	public RequestGetCRCAttendanceRecord(Context aContext, String patientReferenceNo) {
		super(aContext);
		this.patientReferenceNo = patientReferenceNo;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

}
