/*
 * Request for the GetProgressReportAutoNotesRecord operation with one NoteType filter that the
 * sample envelope marks optional. One constructor leaves NoteType null, the other sets it, and
 * since the field is public it can also be set afterwards.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetProgressReportAutoNotesRecord extends Request {
	public static final String METHOD_NAME = "GetProgressReportAutoNotesRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetProgressReportAutoNotesRecord";
	
	public static final String FIELD_NoteType	= "NoteType";
	
	/**
	 * Public and mutable; the sample value is a plain text label.
	 */
	public String NoteType;
	
	/*
	 
	 <x:Envelope xmlns:x="http://schemas.xmlsoap.org/soap/envelope/" xmlns:tem="http://tempuri.org/">
	   <x:Header/>
	   <x:Body>
	      <tem:GetProgressReportAutoNotesRecord>
	         <!--Optional:-->
	         <tem:NoteType>PERIOD OF OBSERVATION</tem:NoteType>
	      </tem:GetProgressReportAutoNotesRecord>
	   </x:Body>
	</x:Envelope>
	 
	 * */
	
	public RequestGetProgressReportAutoNotesRecord(Context context) {
		super(context);
	}
	
	public RequestGetProgressReportAutoNotesRecord(Context context, String NoteType) {
		super(context);
		this.NoteType = NoteType;
	}
	
	
	
}
