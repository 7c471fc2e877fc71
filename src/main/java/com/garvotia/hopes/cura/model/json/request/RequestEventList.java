/*
 * Collects the inputs for GetCalendarEventList: a resident reference, a date range, a token and a
 * branch number. The client type is preset to "1". Dates and the resident reference are strings,
 * and the branch is an int.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestEventList extends RequestWebservice {
	
	public static final String METHOD_NAME = "/ResidentService.svc/GetCalendarEventList";
	
	public static final String FIELD_RESIDENTREFNO = "ResidentRefNo";
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	public static final String FIELD_START_DATE = "StartDate";
	public static final String FIELD_END_DATE = "EndDate";
	/**
	 * Unlike the other keys, this constant name keeps the mixed-case BranchID.
	 */
	public static final String FIELD_BranchID = "BranchID";


	String startDate,endDate,tokenID;
	/**
	 * residentRefNo and branchID are public and have no getters or setters, unlike the other
	 * fields.
	 */
	public String residentRefNo;
	String clientTypeID;
	public int branchID;


	
	/**
	 * Parameter order is resident, start date, end date, token, branch; the dates are stored as
	 * given with no range check.
	 */
	public RequestEventList(Context context, String residentRefNo, String startDate, String endDate, String tokenID, int branchID) {
		super(context);
		this.startDate = startDate;
		this.endDate = endDate;
		this.tokenID = tokenID;
		this.residentRefNo = residentRefNo;
		clientTypeID = "1";
		this.branchID = branchID;
	}

	public String getClientTypeID() {
		return clientTypeID;
	}

	public void setClientTypeID(String clientTypeID) {
		this.clientTypeID = clientTypeID;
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
