/*
 * Holds a token for the GetCareGiverRecord call, with the client type preset to "1", plus optional
 * public start and end dates.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetCareGiverRecord extends RequestWebservice{

	public static final String METHOD_NAME = "/ResidentService.svc/GetCareGiverRecord";
	
	/**
	 * These two key constants are instance fields, not static, so they are read through an object,
	 * unlike the static keys below.
	 */
	public final String FIELD_START_DATE = "StartDate", FIELD_END_DATE = "EndDate";
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	
	/**
	 * Not set by the constructor; they stay null until a caller assigns them directly.
	 */
	public String startDate,endDate;
	
	String tokenID;
	String clientTypeID;
	
	public RequestGetCareGiverRecord(Context context, String tokenID) {
		super(context);
		this.tokenID = tokenID;
		clientTypeID = "1";
	}
	
	public String getClientTypeID() {
		return clientTypeID;
	}
	public void setClientTypeID(String clientTypeID) {
		this.clientTypeID = clientTypeID;
	}

	public String getTokenID() {
		return tokenID;
	}
	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}
}
