/*
 * SOAP request for a resident's dashboard record, holding the patient reference number on top of
 * the token and user ID from Request.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestDashBoard extends Request {

	public static final String METHOD_NAME = "ResidentDashBoardRecord";
	/**
	 * Joins NAMESPACE, SOAP_ACTION_SUFFIX and METHOD_NAME with no separator added, so each part
	 * must supply its own slashes.
	 */
	public static final String SOAP_ACTION = Request.NAMESPACE + Request.SOAP_ACTION_SUFFIX + RequestDashBoard.METHOD_NAME;

	public static final String FIELD_PATIENTREFERENCENO = "PatientRefereceNo";

	String patientReferenceNo;

	public RequestDashBoard(Context aContext, String patientReferenceNo) {
		super(aContext);
		this.patientReferenceNo = patientReferenceNo;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public void setPatientReferenceNo(String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
	}


}
