/*
 * Parameterless request for the GetServiceMasterRecord operation; the class holds only its
 * operation name and SOAP action, and the sample envelope shows an empty operation element.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetServiceMasterRecord extends Request {
	public static final String METHOD_NAME = "GetServiceMasterRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetServiceMasterRecord";
	
	/*
	 
	 
	<x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	      <tem:GetServiceMasterRecord/>
	   </x:Body>
	</x:Envelope>

	 * */
	
	
	public RequestGetServiceMasterRecord(Context context) {
		super(context);
	}
	
}
