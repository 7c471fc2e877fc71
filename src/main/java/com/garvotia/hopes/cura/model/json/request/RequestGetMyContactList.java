/*
 * Holds the inputs for the user's contact list call: a user id and a session token from the
 * caller, plus a client type fixed to "1". The setters can replace any of the three values without
 * checks.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetMyContactList extends RequestWebservice {

	/**
	 * The user id comes before the token here, and both are Strings, so swapped arguments still
	 * compile.
	 */
	public RequestGetMyContactList(Context context, String userID, String tokenID) {
		super(context);
		this.userID = userID;
		this.tokenID = tokenID;
		this.clientTypeID = "1";
	}

	// UserID, TokenID, ClientTypeID
	public static final String METHOD_NAME ="/ResidentService.svc/GetMyContactList";
	public static final String FIELD_USER_ID="UserID";
	public static final String FIELD_TOKEN_ID="TokenID";
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";

	String userID;
	String tokenID;
	String clientTypeID;
	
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
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	
}
