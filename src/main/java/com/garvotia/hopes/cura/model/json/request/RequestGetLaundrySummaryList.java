/*
 * Holds the inputs for a laundry summary list call: a session token and a resident id from the
 * caller, plus a client type fixed to "1". The resident id is paired with the key "ResidentID".
 * All three values can be overwritten through setters with no validation.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetLaundrySummaryList extends RequestWebservice {

	public RequestGetLaundrySummaryList(Context context, String tokenID, String residentID) {
		super(context);
		this.tokenID = tokenID;
		this.residentID = residentID;
		this.clientTypeID = "1";
	}

	public static final String METHOD_NAME ="/ResidentService.svc/GetLaundrySummaryList";
    public static final String FIELD_RESIDENT_ID="ResidentID";
	public static final String FIELD_TOKEN_ID="TokenID";
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";

	String residentID, tokenID,clientTypeID;
	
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
	public String getResidentID() {
		return residentID;
	}
	public void setResidentID(String residentID) {
		this.residentID = residentID;
	}
	
	
}
