/*
 * Parameterless request for the GetPatientGroupHeaderRecord operation; apart from the Context
 * passed to Request it holds only its operation name and SOAP action, and the sample envelope
 * shows an empty operation element.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetPatientGroupHeaderRecord extends Request {
	public static final String METHOD_NAME = "GetPatientGroupHeaderRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientGroupHeaderRecord";
	
	/*
	 
	 
	<x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	      <tem:GetPatientGroupHeaderRecord/>
	   </x:Body>
	</x:Envelope>

	 * */
	
	public RequestGetPatientGroupHeaderRecord(Context context) {
		super(context);
	}
	
}
