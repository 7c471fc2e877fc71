/*
 * Requests the residents whose birthdays fall in a FromDate to ToDate window; its parse template's
 * Result is a bare list of birthday rows rather than a wrapper object.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMNotificationContainer {

	public static class SDMBirthDayNotificationGet extends RequestWebservice {

		/** Strings for input. */

		public final String METHOD_NAME = "/ResidentService.svc/GetBirthDayResidentsRecord";
				
		public final String FIELD_FROMDATE = "FromDate";
		public final String FIELD_TODATE = "ToDate";

		/** Strings for storing input value. */

				
		public String fromDate;
		/**
		 * Both dates are plain Strings that the caller fills, paired with FIELD_FROMDATE and
		 * FIELD_TODATE.
		 */
		public String toDate;
		
		/** Constructor. */
		public SDMBirthDayNotificationGet(Context context) 		
		{			
			super(context);
			
		}

		/** Inner class, which will be used as parse template class. */
		public static class ParserGetTemplate {

			public ArrayList<DataContractResidentsBirthDay> Result;
			public ResponseStatus Status;
		}

	}

	/**
	 * Declared without static, so creating an instance requires an enclosing
	 * SDMNotificationContainer object, unlike the static request class above.
	 */
	public class DataContractResidentsBirthDay
	{				
		public String ResidentRefNo;
		public String ResidentName;
		public String ResidentBirthDay;
		public String ResidentPhotoURL;
		
	}	

}
