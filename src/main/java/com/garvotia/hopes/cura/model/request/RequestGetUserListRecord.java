/*
 * Parameterless request for the GetUserListRecord operation; it holds nothing beyond its operation
 * name and SOAP action, and the sample envelope is empty.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetUserListRecord extends Request {
	public static final String METHOD_NAME = "GetUserListRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetUserListRecord";
	/*
	 
	<x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	      <tem:GetUserListRecord/>
	   </x:Body>
	</x:Envelope>
	 
	 * */
	
	public RequestGetUserListRecord(Context context) {
		super(context);
	}
	
}
