/*
 * Carries only a token and the fixed client type "1" for FetchEquipmentForShowerPlanning. No
 * filter such as a floor or a date is sent.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestFetchEquipmentForShowerPlanning extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/FetchEquipmentForShowerPlanning";
	
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";

	String tokenID;
	String clientTypeID;
	
	/**
	 * Only the token varies per call; the client type is preset and changed only through its
	 * setter.
	 */
	public RequestFetchEquipmentForShowerPlanning(Context context, String tokenID) {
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
