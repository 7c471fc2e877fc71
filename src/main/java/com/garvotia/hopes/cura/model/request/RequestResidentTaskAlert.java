/*
 * Builds a request for a resident's alert task list. The constructor fills every field from the
 * resident reference, the caller's token, a fixed client type and the current time.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.utils.CommonUtils;

public class RequestResidentTaskAlert extends RequestWebservice {
	public final static String METHOD_NAME = "/ResidentService.svc/GetAlertTaskListRecord";

	public final static String FIELD_TOKEN_ID = "TokenID";
	public final static String FIELD_RESIDENT_RefNo = "ResidentRefNo";
	public final static String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	public final static String FIELD_DATETIMETOCOMPARE = "DateTimeToCompare";
	
	
	public String residentRefNo;
	public String tokenID;
	public String clientTypeID;
	public String dateTimeToCompare;
	

	public RequestResidentTaskAlert(Context context, String residentRefNo,
			String loggedInUserTokenID) {
		super(context);
		this.residentRefNo = residentRefNo;
		this.tokenID = loggedInUserTokenID;
		// Fixed "1", the same as in RequestSaveFinalWishRecord.
		this.clientTypeID = "1";
		// Stamped at construction, so an object kept and used later still compares against its
		// creation time.
		this.dateTimeToCompare= CommonUtils.getCurrentDateTimeStringForServer();
	}
	
	

}
