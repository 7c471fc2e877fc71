/*
 * Request for the GetPatientConsumablesRecord operation, holding one patient reference number that
 * the sample envelope shows as the PatientReferenceNo child of the operation element. The value is
 * fixed at construction because the class has a getter but no setter.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetPatientConsumablesRecord extends Request {
	public static final String METHOD_NAME = "GetPatientConsumablesRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientConsumablesRecord";

	/*
	<x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/"
	 xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	 <tem:GetPatientConsumablesRecord>
	  <tem:PatientReferenceNo>3595</tem:PatientReferenceNo>
	 </tem:GetPatientConsumablesRecord>
	   </x:Body>
	</x:Envelope> 
	 
	 * */
	
	public static final String FIELD_PATIENT_PREFERENCE_NO	= "PatientReferenceNo";
	
	/**
	 * Stored as a String although the sample shows a number, so callers pass the reference as
	 * text.
	 */
	private String patientReferenceNo;
	
	public RequestGetPatientConsumablesRecord(Context context, String patientReferenceNo) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
	}

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}
	
}
