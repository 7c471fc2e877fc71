/*
 * Holds the token and record ID for the DeleteShowerPlan service call. The constructor presets the
 * client type to "1".
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestDeleteShowerPlan extends RequestWebservice {
	
	public static final String METHOD_NAME = "/ResidentService.svc/DeleteShowerPlan";

	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	/**
	 * Key string for recordID, the identifier of the shower plan record to remove.
	 */
	public static final String FIELD_RECORD_ID = "RecordID";

	String tokenID;
	String clientTypeID;
	String recordID;

	
	/**
	 * Both IDs arrive as strings and are stored as given; no null or format check is made.
	 */
	public RequestDeleteShowerPlan(Context context, String tokenID, String recordID) {
		super(context);
		this.recordID = recordID;
		this.tokenID = tokenID;
		this.clientTypeID = "1";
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

	public String getRecordID() {
		return recordID;
	}

	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}
}
