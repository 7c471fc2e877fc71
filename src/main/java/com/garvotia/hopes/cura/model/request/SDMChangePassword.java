/*
 * Describes the change-password request: SDMChangePasswordSave holds the service path, the key
 * names UserID and NewPassWord, and the values sent under them.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMChangePassword {

	public static class SDMChangePasswordSave extends RequestWebservice {

		public final String METHOD_NAME= "/ResidentService.svc/ChangePassword";		
		public final String FIELD_USERID = "UserID";	
		public final String FIELD_NEW_PASSWORD = "NewPassWord";
		public String UserID;
		public String NewPassWord;

		public SDMChangePasswordSave(Context context) {
			super(context);
		}
				
	}
		

	
}
