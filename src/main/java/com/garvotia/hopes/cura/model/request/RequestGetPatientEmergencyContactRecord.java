/*
 * Request for the GetPatientEmergencyContactRecord operation, carrying one patient reference
 * number under the element named by FIELD_PATIENT_PREFERENCE_NO, which the sample envelope marks
 * optional.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetPatientEmergencyContactRecord extends Request {

	public static final String METHOD_NAME = "GetPatientEmergencyContactRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientEmergencyContactRecord";
	
	
	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";


	/*

	<Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <Header/>
	   <Body>
	      <tem:GetPatientEmergencyContactRecord>
	         <!--Optional:-->
	         <tem:PatientReferenceNo>3642</tem:PatientReferenceNo>
	      </tem:GetPatientEmergencyContactRecord>
	   </Body>
	</Envelope>

	    */

	private String patientReferenceNo;

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	/**
	 * Lets a caller reuse this request for another patient after construction.
	 */
	public void setPatientReferenceNo(String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
	}

	/**
	 * Assigns the field directly rather than through setPatientReferenceNo, so a subclass override
	 * of the setter would not run during construction.
	 */
	public RequestGetPatientEmergencyContactRecord(Context context,
			String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}

}
