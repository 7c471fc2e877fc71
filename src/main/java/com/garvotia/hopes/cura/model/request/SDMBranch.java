/*
 * Fetches branch records: SDMBranchesGet extends RequestWebservice with only a service path, and
 * its ParserGetTemplate reads a ResponseStatus and a list of DataContractBranch rows.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMBranch {

	static public class SDMBranchesGet extends
			RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetUsersOrganizationBranchesRecord";
		
		public SDMBranchesGet(Context context) {
			super(context);
		}

		
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DataContractBranch> Result;

		}

	}

	static public class DataContractBranch {
		/**
		 * BranchId is a String, not an int, so compare it with equals.
		 */
		public String BranchId;
		public String BranchName;
	}

}
