/*
 * Holds the inputs for a care plan list call: a resident id, a start date and an end date kept as
 * plain strings, a session token, and a client type. The constructor fills all five and fixes the
 * client type to "1", so callers never pass it. Each setter can later replace one value with no
 * check, so null or a date in any format is kept unchanged. METHOD_NAME gives the service path,
 * and the FIELD_ constants give the key string that goes with each value.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetCarePlanList extends RequestWebservice {

	public RequestGetCarePlanList(Context context, String residentID, String startDate, String endDate, String tokenID) {
		super(context);
		this.residentID = residentID;
		this.startDate = startDate;
		this.endDate = endDate;
		this.tokenID = tokenID;
		this.clientTypeID = "1";
	}


	public static final String METHOD_NAME ="/ResidentService.svc/GetCarePlanList";
    /**
     * The key is spelled "ResidentId" with a lowercase d, unlike the "ResidentID" used by several
     * sibling requests; keep it exactly as written.
     */
    public static final String FIELD_RESIDENT_ID="ResidentId";
	public static final String FIELD_START_DATE="StartDate";
	public static final String FIELD_END_DATE="EndDate";
	public static final String FIELD_TOKEN_ID="TokenID";
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";

	String residentID, startDate, endDate,tokenID,clientTypeID;
	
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
