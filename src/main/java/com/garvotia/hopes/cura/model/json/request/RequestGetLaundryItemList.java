/*
 * Holds the inputs for a laundry item list call: a session token, a laundry provider id and a type
 * string from the caller, plus a client type fixed to "1". Each value can be replaced through its
 * setter without any check. METHOD_NAME and the FIELD_ constants name the path and the key for
 * each value.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetLaundryItemList extends RequestWebservice {

	public RequestGetLaundryItemList(Context context, String tokenID, String laundryProviderID, String type) {
		super(context);
		this.tokenID = tokenID;
		this.laundryProviderID = laundryProviderID;
		// The type is kept as a free string under the key "Type"; this class does not restrict it
		// to any set of values.
		this.type = type;
		this.clientTypeID = "1";
	}

	public static final String METHOD_NAME ="/ResidentService.svc/GetLaundryItemList";
    public static final String FIELD_LAUNDRY_PROVIDER_ID="LaundryProviderID";
	public static final String FIELD_TYPE="Type";
	public static final String FIELD_TOKEN_ID="TokenID";
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";

	String laundryProviderID, tokenID,clientTypeID, type;
	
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
	public String getLaundryProviderID() {
		return laundryProviderID;
	}
	public void setLaundryProviderID(String laundryProviderID) {
		this.laundryProviderID = laundryProviderID;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
}
