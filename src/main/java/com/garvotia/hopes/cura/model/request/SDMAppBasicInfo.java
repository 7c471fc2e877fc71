/*
 * Defines the reply shape for the basic mobile app settings call and the request for that call,
 * which needs only a context. Many of the settings are Strings rather than booleans or numbers, so
 * the reader must interpret their text.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class SDMAppBasicInfo {
	
	/**
	 * Settings returned by the service; the minute and interval values are ints, but the leeway,
	 * flags and server time are kept as text.
	 */
	public static class DataContractAppBasicInfoGet {
		public int AllowDrugRoundStartInMinutes;
		public String AppConfigCountryCode;
		public int DeviceAutoLockInMinutes;
		public String DeviceLockPinRequired;
		public String Enable24HoursFormat;
		public String EnableSSkinBundleAlerts;
		public String EnvironmentType;
		public String MedicationLeewayInMins;
		public String ServerDateTimeNow;
		public String TabletCompatibleVersion;
		public int DeviceCleaningIntervalInMinutes;
		
		public String EnableSSOFeature;
		public String authority_url;
		public String tenant_id;
		public String client_id;
		public String redirect_uri;
		
	}

	/**
	 * This is an inner class, not static, so an instance can only be created from an enclosing
	 * SDMAppBasicInfo instance.
	 */
	public class WardMasterDataContract {
		public int WardID;
		public String WardNumber;
		public String WardDescription;
	}
	/**
	 * The request sends no fields of its own beyond what the base request holds.
	 */
	public static class SDMAppBasicInfoGet extends RequestWebservice {
		public final String METHOD_NAME = "/ResidentService.svc/GetBasicMobileAppInfo";

		public SDMAppBasicInfoGet(Context context) {
			super(context);
		}

		/**
		 * Describes the reply: a ResponseStatus plus one settings object under Result.
		 */
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public DataContractAppBasicInfoGet Result;
		}
	}

}
