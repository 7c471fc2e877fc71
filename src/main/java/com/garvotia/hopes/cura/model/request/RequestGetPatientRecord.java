/*
 * Parameterless request for the GetPatientRecord operation; it adds no fields to Request, so only
 * its constants set it apart and the sample envelope is empty.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetPatientRecord extends Request {

	public static final String METHOD_NAME = "GetPatientRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientRecord";

	/*
	<x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	      <tem:GetPatientRecord/>
	   </x:Body>
	</x:Envelope>
	 
	 * */
	
	
	public RequestGetPatientRecord(Context context) {
		super(context);
	}
	
}
