/*
 * Gives the request for a dynamic configuration setting looked up by a key, and the reply shape of
 * a status plus key/value pairs.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class SDMDynamicSettings{


	public static class SDMDynamicSettingsGet extends RequestWebservice {
		public String settingskey;
		public final String METHOD_NAME =  "/ResidentService.svc/GetDynamicConfigurationSettingRecord";
		public final String FIELD_SETTINGSKEY = "SettingsKey";

		public SDMDynamicSettingsGet(Context ctx) {
			super(ctx);
		}
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			/**
			 * Result is a list, so one requested key may come back as several pairs or none.
			 */
			public ArrayList<DataContractDynamicSettings> Result;
		}
	}

	public static class DataContractDynamicSettings {
		public String Key;
		public String Value;
	}

}
