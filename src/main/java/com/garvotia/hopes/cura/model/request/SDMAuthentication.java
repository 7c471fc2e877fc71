/*
 * Request for saving a user's lock PIN: UpdateUserLockPin extends RequestWebservice with the save
 * path, the user id, and the new and old PIN, plus key names UserID, LockPin and OldLockPin that
 * pair with those fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMAuthentication {

	static public class UpdateUserLockPin extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/SaveUserLockPinRecord";
		
		public UpdateUserLockPin(Context context) {
			super(context);
		}
						
		public int userID;
		public String lockPin, OldLockPin;
		
	    public final static String FIELD_USERID= "UserID";
	    public final static String FIELD_LOCKPIN= "LockPin";
	    public final static String FIELD_OldLockPin= "OldLockPin";
	}
	
}
