/*
 * Holds the inputs for the laundry provider list call. Only a session token is taken from the
 * caller, and the client type is fixed to "1". Both values can be replaced through their setters.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetLaundryProviderList extends RequestWebservice {

	public RequestGetLaundryProviderList(Context context, String tokenID) {
		super(context);
		this.tokenID = tokenID;
		this.clientTypeID = "1";
	}

	public static final String METHOD_NAME ="/ResidentService.svc/GetLaundryProviderList";
	public static final String FIELD_TOKEN_ID="TokenID";
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";

	String tokenID,clientTypeID;
	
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
	
	
}
