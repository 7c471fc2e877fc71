/*
 * Holds the inputs for a master lookup call: a session token and a category code string from the
 * caller, plus a client type fixed to "1". Each value is stored as given and can be replaced
 * through its setter.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetMasterLookupByCategoryCode extends RequestWebservice {

	public RequestGetMasterLookupByCategoryCode(Context context, String tokenID, String categoryCode) {
		super(context);
		this.tokenID = tokenID;
		this.clientTypeID = "1";
		this.categoryCode = categoryCode;
	}

	public static final String METHOD_NAME ="/ResidentService.svc/GetMasterLookupByCategoryCodes";
    /**
     * The single categoryCode string is paired with the plural key "CategoryCodes". This class
     * neither splits nor joins it, so the string the caller passes is kept whole.
     */
    public static final String FIELD_CATEGORY_CODE="CategoryCodes";
	public static final String FIELD_TOKEN_ID="TokenID";
	public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";


	String tokenID;
	String clientTypeID;
	String categoryCode;


	public String getClientTypeID() {
		return clientTypeID;
	}
	public void setClientTypeID(String clientTypeID) {
		this.clientTypeID = clientTypeID;
	}
	public String getCategoryCode() {
		return categoryCode;
	}
	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
	public String getTokenID() {
		return tokenID;
	}
	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}
	
	
}
