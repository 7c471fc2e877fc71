/*
 * Describes a SOAP logout call whose only payload is a fixed pin code, the same "002" literal
 * RequestLogin holds, keyed by FIELD_PinCode.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestLogout extends Request {

	public final static String METHOD_NAME = "Logout";
	public final static String SOAP_ACTION = "http://tempuri.org/IPatientService/Logout";

	public final static String FIELD_PinCode = "PinCode";
	
	final String pinCode = "002";
	
	public RequestLogout(Context context) {
		super(context);
	}
	public String getPinCode(){
		return pinCode;
	}
}
