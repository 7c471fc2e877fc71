/*
 * Holds the inputs for the help menu call: the session token passed in, and a client type fixed to
 * "1". Either value can be replaced through its setter. METHOD_NAME and the FIELD_ constants give
 * the path and key strings for the call.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetHelpMenu extends RequestWebservice {

	public RequestGetHelpMenu(Context context, String tokenID, String userID) {
		super(context);
		this.tokenID = tokenID;
		this.clientTypeID = "1";
	}


	// TokenID, ClientTypeID, UserID
	public static final String METHOD_NAME ="/ResidentService.svc/GetHelpMenu";
    public static final String FIELD_USER_ID="UserID";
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
