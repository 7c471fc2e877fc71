/*
 * Holds a start and end date, a floor and a token for the FetchAvailableSlotForShowerPlan call.
 * The client type is preset to "1". Unlike the fetch-plan request, no resident is carried.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestFetchAvailableSlotForShowerPlan extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/FetchAvailableSlotForShowerPlan";
	
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	public static final String FIELD_START_DATE = "StartDate";
	public static final String FIELD_END_DATE = "EndDate";
	public static final String FIELD_FLOOR_ID = "FloorID";

	/**
	 * Dates are plain strings; their format is whatever the caller passes, since nothing here
	 * parses them.
	 */
	String startDate,endDate, floorID, tokenID;
	String clientTypeID;

	/**
	 * Order is start date, end date, floor, token; since all four are strings, a misordered call
	 * still compiles.
	 */
	public RequestFetchAvailableSlotForShowerPlan(Context context, String startDate, String endDate, String floorID, String tokenID) {
		super(context);
		this.startDate = startDate;
		this.endDate = endDate;
		this.floorID = floorID;
		this.tokenID = tokenID;
		// Set without this., but it is the same instance field that the getter returns.
		clientTypeID = "1";
	}

	public String getFloorID() {
		return floorID;
	}
	public void setFloorID(String floorID) {
		this.floorID = floorID;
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


}
