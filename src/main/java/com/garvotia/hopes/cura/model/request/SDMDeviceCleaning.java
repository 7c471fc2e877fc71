/*
 * Defines the requests for recording and fetching device cleaning. SDMSaveDeviceCleaningRequest
 * carries a device identifier and a cleaned time, and SDMGetDeviceCleaningHistory carries an
 * identifier and a historyLimit. The history request's ParserGetTemplate reads a reply into a
 * Status plus a list of DeviceCleaningHistory rows.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

/**
 * The outer class itself extends RequestWebservice, so unlike the other wrappers here it also
 * needs a Context to construct.
 */
public class SDMDeviceCleaning extends RequestWebservice{

	public SDMDeviceCleaning(Context context) {
		super(context);
	}

	public static class SDMSaveDeviceCleaningRequest extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SaveDeviceCleaningRecord";

		public final String FIELD_DEVICEIDENTIFIER = "DeviceIdentifier"; 			//DeviceIdentifier
		public final String FIELD_CLEANEDDATETIME = "CleanedDateTime";
		
		/**
		 * Starts as an empty string rather than null; cleanedDateTime stays null until set.
		 */
		public String deviceIdentifier = "";
		public String cleanedDateTime;

		public SDMSaveDeviceCleaningRequest(Context context) {
			super(context);
		}
	}

	public static class SDMGetDeviceCleaningHistory extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/FetchDeviceCleaningHistoryRecord";

		public final String FIELD_DEVICEIDENTIFIER = "DeviceIdentifier"; 			//DeviceIdentifier
		public final String FIELD_HISTORYLIMIT = "HistoryLimit";
		
		public String deviceIdentifier = "";
		/**
		 * Defaults to 0 unless the caller sets it.
		 */
		public int historyLimit = 0;

		public SDMGetDeviceCleaningHistory(Context context) {
			super(context);
		}
		
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public ArrayList<DeviceCleaningHistory> Result;
		}
	}

	public static class DeviceCleaningHistory {
		public String CleanedBy, CleanedDateTime;
	}
}
