/*
 * Parameterless request for the GetLabelTextRecords operation, holding only its operation name and
 * SOAP action; the sample envelope shows an empty operation element.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetLabelTextRecords extends Request {
	public static final String METHOD_NAME = "GetLabelTextRecords";
	/**
	 * Ends with METHOD_NAME, so renaming the operation means changing both constants.
	 */
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetLabelTextRecords";
	/*
	 
	<x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	      <tem:GetLabelTextRecords/>
	   </x:Body>
	</x:Envelope>
	 
	 * */
	
	public RequestGetLabelTextRecords(Context context) {
		super(context);
	}
	
}
