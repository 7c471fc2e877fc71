/*
 * Request for the GetPatientPreferenceRecord operation, carrying one patient reference number
 * under the element named by FIELD_PATIENT_PREFERENCE_NO, as in the sample envelope.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetPatientPreferenceRecord extends Request {

	public static final String METHOD_NAME = "GetPatientPreferenceRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientPreferenceRecord";
	
	
	public static final String FIELD_PATIENT_PREFERENCE_NO = "PatientReferenceNo";


	/*
	 
<Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
   <Header/>
   <Body>
      <tem:GetPatientPreferenceRecord>
         <!--Optional:-->
         <tem:PatientReferenceNo>3593</tem:PatientReferenceNo>
      </tem:GetPatientPreferenceRecord>
   </Body>
</Envelope>
	    */

	private String patientReferenceNo;

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	/**
	 * Allows the same request to be pointed at another patient after construction.
	 */
	public void setPatientReferenceNo(String patientReferenceNo) {
		this.patientReferenceNo = patientReferenceNo;
	}

	/**
	 * Stores the reference through setPatientReferenceNo after super(context), so
	 * getPatientReferenceNo returns it as soon as the object exists.
	 */
	public RequestGetPatientPreferenceRecord(Context context,
			String patientReferenceNo) {
		super(context);
		this.setPatientReferenceNo(patientReferenceNo);
	}

}
