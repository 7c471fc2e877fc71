/*
 * Request for the GetPatientCriticalStatusRecord operation with one criticalStatus filter copied
 * from CRITICAL_STATUS_HIGH when the object is built; no argument or setter changes it afterwards.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetPatientCriticalStatusRecord extends Request {
	public static final String METHOD_NAME = "GetPatientCriticalStatusRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientCriticalStatusRecord";

	public static final String FIELD_CRITICAL_STATUS = "CriticalStatus";
	/**
	 * Not final, so reassigning CRITICAL_STATUS_HIGH before construction changes the default taken
	 * by new requests.
	 */
	public static String CRITICAL_STATUS_HIGH = "HIGH", CRITICAL_STATUS_MEDIUM = "MEDIUM";
	
	private String criticalStatus = CRITICAL_STATUS_HIGH;

	public RequestGetPatientCriticalStatusRecord(Context context) {
		super(context);
	}

	public String getCriticalStatus() {
		return criticalStatus;
	}
	
}
