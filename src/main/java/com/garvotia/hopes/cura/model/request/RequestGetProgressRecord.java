/*
 * Request for the GetProgressRecord operation, holding a patient reference number and a start and
 * end date, each paired with a FIELD_ element name. All three are fixed in the constructor, with
 * no setters; the sample envelope lists only PatientReferenceNo, left empty.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetProgressRecord extends Request{
	public static final String METHOD_NAME = "GetProgressRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetProgressRecord";

	/*
	 <x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	      <tem:GetProgressRecord>
	         <tem:PatientReferenceNo></tem:PatientReferenceNo>
	      </tem:GetProgressRecord>
	   </x:Body>
	</x:Envelope>
	*/
	
	public static final String FIELD_PATIENT_PREFERENCE_NO	= "PatientReferenceNo";
	public static final String FIELD_START_DATE	= "StartDate";
	public static final String FIELD_END_DATE	= "EndDate";
	
	/**
	 * Dates are plain strings passed through unchanged; no parsing or ordering check is made here.
	 */
	private String patientReferenceNo, startDate, endDate;
	
	/**
	 * Argument order is reference, start, end; because all are String, swapping the two dates
	 * still compiles.
	 */
	public RequestGetProgressRecord(Context context, String patientReferenceNo, String startDate, String endDate) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.startDate = startDate;
		this.endDate = endDate;
	}
	
	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}


}
