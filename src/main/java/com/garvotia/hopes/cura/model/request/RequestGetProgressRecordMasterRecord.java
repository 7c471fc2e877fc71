/*
 * Parameterless request for the GetProgressRecordMasterRecord operation; it adds no fields to
 * Request, and its sample envelope has open and close operation tags with nothing between them.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetProgressRecordMasterRecord extends Request {
	public static final String METHOD_NAME = "GetProgressRecordMasterRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetProgressRecordMasterRecord";
	
	/*
	 
	 <x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	      <tem:GetProgressRecordMasterRecord>
	      </tem:GetProgressRecordMasterRecord>
	   </x:Body>
	</x:Envelope>
	 
	 * */
	
	public RequestGetProgressRecordMasterRecord(Context context) {
		super(context);
	}
	
}
