/*
 * Holds the resident, start and end dates, token and client type for the GetPersonalizeCareList
 * resident-service call, with FIELD_ constants giving the key names. The constructor fills the
 * fields and fixes the client type, and accessors allow later changes.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetPersonalizeCareList extends RequestWebservice {
	public static final String METHOD_NAME = "/ResidentService.svc/GetPersonalizeCareList";
	
	public static final String FIELD_RESIDENT_ID = "ResidentId";
	public static final String FIELD_START_DATE = "StartDate";
	public static final String FIELD_END_DATE = "EndDate";
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	
	String residentID;
	String startDate;
	String endDate;
	String tokenID;
	String clientTypeID;
	
	/**
	 * Unlike several requests in this package, the token comes last here; all four arguments are
	 * Strings, so passing them in the wrong order still compiles.
	 */
	public RequestGetPersonalizeCareList(Context context,String residentID,String startDate,
			String endDate,
			  String tokenID) {
		super(context);
		this.residentID = residentID;
		this.startDate = startDate;
		this.endDate = endDate;
		this.tokenID = tokenID;
		// Client type starts at "1" for every instance; setClientTypeID can replace it.
		this.clientTypeID = "1";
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
