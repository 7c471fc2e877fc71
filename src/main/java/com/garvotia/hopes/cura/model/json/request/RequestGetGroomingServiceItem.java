/*
 * Holds the inputs for a grooming service item list call: the grooming service id and session
 * token from the caller, plus a client type fixed to "1". METHOD_NAME and the FIELD_ constants
 * name the path and the key for each value. The setters overwrite a value without validation.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetGroomingServiceItem extends RequestWebservice {

	public RequestGetGroomingServiceItem(Context context, String groomingServiceID, String tokenID) {
		super(context);
		this.groomingServiceID = groomingServiceID;
		this.tokenID = tokenID;
		// The client type is not a constructor argument, so a different value can only be set
		// through setClientTypeID.
		this.clientTypeID = "1";
	}


	public static final String METHOD_NAME ="/ResidentService.svc/GetGroomingServicePlanItemList";
    public static final String FIELD_GROOMING_SERVICE_ID="GroomingServiceID";
	public static final String FIELD_TOKEN_ID="TokenID";
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";

	String groomingServiceID, tokenID,clientTypeID;
	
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
	public String getGroomingServiceID() {
		return groomingServiceID;
	}
	public void setGroomingServiceID(String groomingServiceID) {
		this.groomingServiceID = groomingServiceID;
	}
	
	
}
