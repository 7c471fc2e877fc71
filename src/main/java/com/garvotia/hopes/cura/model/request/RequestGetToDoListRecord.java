/*
 * Parameterless request for the GetToDoListRecord operation; it adds no fields to Request, so only
 * its METHOD_NAME and SOAP_ACTION constants distinguish it.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetToDoListRecord extends Request {
	public static final String METHOD_NAME = "GetToDoListRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetToDoListRecord";
	/*
	 
	<x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	      <tem:GetToDoListRecord/>
	   </x:Body>
	</x:Envelope>
	 
	 * */
	
	public RequestGetToDoListRecord(Context context) {
		super(context);
	}
	
}
