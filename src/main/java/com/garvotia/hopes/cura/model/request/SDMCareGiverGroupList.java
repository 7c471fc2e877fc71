/*
 * Fetches the care giver group list: SDMGroupUsersGet extends RequestWebservice with a service
 * path and no parameters of its own, and its reply holds a ResponseStatus and a list of groups.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.cura.common.view.dialog.UserAndGroupSelectionDialog;
import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMCareGiverGroupList {

	static public class SDMGroupUsersGet extends
			RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetCareGiverGroupList";
		
		public SDMGroupUsersGet(Context context) {
			super(context);
		}

		
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			/**
			 * The rows reuse UserAndGroupSelectionDialog.UserGroup from the view layer, so
			 * changing that dialog type changes the shape this reply is read into.
			 */
			public ArrayList<UserAndGroupSelectionDialog.UserGroup> Result;

		}

	}
}
