/*
 * Request for the GetPatientByRFIDRecord operation, looking up a patient by one RFID string paired
 * with FIELD_RFID; setRfid stores it during construction and can replace it later.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetPatientByRFIDRecord extends Request {

	public static final String METHOD_NAME = "GetPatientByRFIDRecord";
	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/GetPatientByRFIDRecord";
	
	
	public static final String FIELD_RFID = "RFID";

	/**
	 * Null if the caller passes null; no format check is made here.
	 */
	private String rfid;

	public String getRfid() {
		return rfid;
	}

	public void setRfid(String rfid) {
		this.rfid = rfid;
	}

	public RequestGetPatientByRFIDRecord(Context context,
			String rfid) {
		super(context);
		this.setRfid(rfid);
	}

}
