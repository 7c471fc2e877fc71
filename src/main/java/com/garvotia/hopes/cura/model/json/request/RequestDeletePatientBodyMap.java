/*
 * Carries a token and a body map ID for the DeletePatientBodyMap service call. The client type is
 * fixed at "1" when the object is built.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestDeletePatientBodyMap extends RequestWebservice {
	
	public static final String METHOD_NAME = "/ResidentService.svc/DeletePatientBodyMap";

	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	/**
	 * The key is "PatientBodyMapID" while the field and its accessors are named bodyMapID.
	 */
	public static final String FIELD_PATIENT_BODY_MAP_ID = "PatientBodyMapID";


	String tokenID;
	String clientTypeID;
	String bodyMapID;

	
	/**
	 * Arguments come in the order token, then body map ID, though the body the constructor assigns
	 * the ID first; the result is the same.
	 */
	public RequestDeletePatientBodyMap(Context context, String tokenID, String bodyMapID)
	{
		super(context);
		this.bodyMapID = bodyMapID;
		this.tokenID = tokenID;
		clientTypeID = "1";
	}

	public String getTokenID() {
		return tokenID;
	}

	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}

	public String getClientTypeID() {
		return clientTypeID;
	}

	public void setClientTypeID(String clientTypeID) {
		this.clientTypeID = clientTypeID;
	}

	public String getBodyMapID() {
		return bodyMapID;
	}

	public void setBodyMapID(String bodyMapID) {
		this.bodyMapID = bodyMapID;
	}
	
}
