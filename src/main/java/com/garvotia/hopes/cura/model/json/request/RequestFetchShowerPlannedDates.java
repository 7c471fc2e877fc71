/*
 * Carries a resident, a date range and a token for the FetchShowerPlannedDates call, with the
 * client type fixed at "1". Unlike the other shower fetches, no floor is included.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestFetchShowerPlannedDates extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/FetchShowerPlannedDates";
	
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	public static final String FIELD_START_DATE = "StartDate";
	public static final String FIELD_END_DATE = "EndDate";
	/**
	 * Key string "ResidentRefNo" for the residentID field.
	 */
	public static final String FIELD_RESIDENT_ID = "ResidentRefNo";

	String startDate,endDate, tokenID;
	String clientTypeID, residentID;


	/**
	 * Order is resident, start date, end date, token; the dates are stored as given with no check
	 * that start precedes end.
	 */
	public RequestFetchShowerPlannedDates(Context context, String residentID, String startDate, String endDate, String tokenID) {
		super(context);
		this.residentID = residentID;
		this.startDate = startDate;
		this.endDate = endDate;
		this.tokenID = tokenID;
		// Always "1" after construction until setClientTypeID is called.
		clientTypeID = "1";
	}

	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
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

	public String getResidentID() {
		return residentID;
	}
	public void setResidentID(String residentID) {
		this.residentID = residentID;
	}

}
