/*
 * Holds the resident, date range, token, client type and a detail flag for the
 * GetPlannedAndResidentBookingMenuListForDay resident-service call, with FIELD_ constants giving
 * the key names. The constructor sets all but the detail flag, which callers assign through its
 * public field.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetPlannedAndResidentBookingMenuListForDay extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetPlannedAndResidentBookingMenuListForDay";

	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_RESIDENT_ID = "ResidentRefNo";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	public static final String FIELD_START_DATE = "StartDate";
	public static final String FIELD_END_DATE = "EndDate";
	public static final String FIELD_DETAILFLAG = "DetailFlag";

	String residentID;
	String startDate;
	String endDate;
	String tokenID;
	/**
	 * Public with no accessor and not set by the constructor, so it stays null until a caller
	 * assigns it directly.
	 */
	public String detailFlag;
	String clientTypeID;
	
	/**
	 * Token comes last among four String arguments; swapping any two still compiles, so keep the
	 * order residentID, startDate, endDate, tokenID.
	 */
	public RequestGetPlannedAndResidentBookingMenuListForDay(Context context,String residentID,String startDate,
			String endDate,
			  String tokenID
	) {
		super(context);
		this.residentID = residentID;
		this.startDate = startDate;
		this.endDate = endDate;
		this.tokenID = tokenID;
		// Client type is always "1" after construction.
		clientTypeID = "1";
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
}
