/*
 * Holds the inputs for the FetchShowerPlan call: a resident, a date range, a floor and a token,
 * with the client type preset to "1". It carries the same date and floor fields as the
 * available-slot request plus a resident. All values stay strings and can be replaced through the
 * setters.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestFetchShowerPlan extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/FetchShowerPlan";
	
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	public static final String FIELD_START_DATE = "StartDate";
	public static final String FIELD_END_DATE = "EndDate";
	public static final String FIELD_FLOOR_ID = "FloorID";
	/**
	 * The key is "ResidentRefNo" while the field is residentID; the same pairing is used by the
	 * create and planned-dates requests.
	 */
	public static final String FIELD_RESIDENT_ID = "ResidentRefNo";


	String startDate,endDate, floorID, tokenID;
	String clientTypeID;
	String residentID;
	/**
	 * The resident comes first, then start date, end date, floor and token; all strings, so the
	 * compiler cannot catch a swap.
	 */
	public RequestFetchShowerPlan(Context context, String residentID, String startDate, String endDate, String floorID, String tokenID) {
		super(context);
		this.residentID = residentID;
		this.startDate = startDate;
		this.endDate = endDate;
		this.floorID = floorID;
		this.tokenID = tokenID;
		// Preset to "1"; only setClientTypeID changes it.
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

	public String getResidentID() {
		return residentID;
	}
	public void setResidentID(String residentID) {
		this.residentID = residentID;
	}

}
