/*
 * Request for the GetPatientGroupDetailRecord operation, naming one patient group paired with
 * FIELD_GROUP_NAME. The sample envelope puts that name as text inside GroupName; the value is
 * fixed at construction since there is no setter.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetPatientGroupDetailRecord extends Request {
	public static final String METHOD_NAME = "GetPatientGroupDetailRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientGroupDetailRecord";
	
	/*
	<x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	      <tem:GetPatientGroupDetailRecord>
	         <tem:GroupName>Essential Care&#70 </tem:GroupName>
	      </tem:GetPatientGroupDetailRecord>
	   </x:Body>
	</x:Envelope>
	 */
	
	public static final String FIELD_GROUP_NAME	= "GroupName";
	
	/**
	 * Held exactly as given, with no trimming, so trailing spaces in the caller's text are kept.
	 */
	private String groupName;
	
	public RequestGetPatientGroupDetailRecord(Context context, String groupName) {
		super(context);
		this.groupName = groupName;
	}

	public String getGroupName() {
		return groupName;
	}
	
}
