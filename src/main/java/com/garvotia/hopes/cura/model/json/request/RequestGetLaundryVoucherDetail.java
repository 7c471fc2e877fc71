/*
 * Holds the inputs for a laundry voucher detail call: a session token, a resident id and a voucher
 * id from the caller, plus a client type fixed to "1". METHOD_NAME and the FIELD_ constants name
 * the path and the key for each value, and the setters replace values unchecked.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetLaundryVoucherDetail extends RequestWebservice {

	/**
	 * All three ids are Strings, so the compiler cannot catch a swap. Callers must pass the token
	 * first, then the resident id, then the voucher id, even though the assignments below set the
	 * resident id first.
	 */
	public RequestGetLaundryVoucherDetail(Context context, String tokenID, String residentID, String voucherID) {
		super(context);
		this.residentID = residentID;
		this.tokenID = tokenID;
		this.voucherID = voucherID;
		this.clientTypeID = "1";
	}

	public static final String METHOD_NAME ="/ResidentService.svc/GetLaundryVoucherDetail";
    public static final String FIELD_RESIDENT_ID="ResidentID";
	public static final String FIELD_TOKEN_ID="TokenID";
	public static final String FIELD_VOUCHER_ID="VoucherID";
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";

	String residentID, tokenID,clientTypeID,voucherID;
	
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
	public String getVoucherID() {
		return voucherID;
	}
	public void setVoucherID(String voucherID) {
		this.voucherID = voucherID;
	}
	
	
}
