/*
 * Request for the GetPatientAssessmentRecord operation, carrying one patient reference number
 * under the element named by FIELD_PATIENT_PREFERENCE_NO. The constructor stores it through the
 * setter, and the setter lets a caller point the same request at another patient before use.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetPatientAssessmentRecord extends Request {

	public static final String METHOD_NAME = "GetPatientAssessmentRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientAssessmentRecord";
	
	
	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";


	/*

	<Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <Header/>
	   <Body>
	      <tem:GetPatientAssessmentRecord>
	         <!--Optional:-->
	         <tem:PatientReferenceNo>3601</tem:PatientReferenceNo>
	      </tem:GetPatientAssessmentRecord>
	   </Body>
	</Envelope>
	    */

	private String patientReferenceNo;

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public void setPatientReferenceNo(String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
	}

	/**
	 * Calls super first, as Java requires, then routes the value through setPatientReferenceNo so
	 * any logic placed in the setter also runs here.
	 */
	public RequestGetPatientAssessmentRecord(Context context,
			String patientReferenceNo) {
		super(context);
		this.setPatientReferenceNo(patientReferenceNo);
	}

}
