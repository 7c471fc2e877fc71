/*
 * Holds the offline-mode web calls: a get request whose result carries an assessment back-date day
 * count and a list of menu, category and value settings, and a save request that reports the
 * device identifier, OS version details, installed app version name and whether offline data
 * exists. The outer class itself extends RequestWebservice and also exposes a static setting key
 * name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Unlike the other containers, the outer class is itself a RequestWebservice with a constructor
 * but no METHOD_NAME of its own; its nested types are static and need no outer instance.
 */
public class SDMOfflineModeSettings extends RequestWebservice {

	public SDMOfflineModeSettings(Context context) {
		super(context);
	}

	/**
	 * Static and final, so it is read as SDMOfflineModeSettings.OfflineMode_ExpireDurationInDays
	 * without any instance, unlike the per-instance FIELD_ constants.
	 */
	public static final String OfflineMode_ExpireDurationInDays = "OfflineMode_ExpireDurationInDays";
	
public static class SDMOfflineModeSettingsGet extends RequestWebservice {

	/** Strings for input. */
	public final String METHOD_NAME = "/ResidentService.svc/GetOfflineModeSettings";

	/** Constructor. */
	public SDMOfflineModeSettingsGet(Context context) {
		super(context);
	}

	/** Inner class, which will be used as parse template class. */
	public static class ParserGetTemplate {

		public ResultData Result;
		public ResponseStatus Status;
	}

}



//////////////////////////////// Responses///////////////////////////////
public static class ResultData implements Serializable {

	public int AssessmentBackDateDays;
	public ArrayList<OfflineModeSettings> OfflineModeSettings;
}

public static class OfflineModeSettings implements Serializable {

	public String TabletMenu;
	public String TabletCategory;
	/**
	 * An int value, while the menu and category that describe the setting are strings.
	 */
	public int TabletValue;
	
}

public static class SDMSaveDeviceOfflineModeStatus extends RequestWebservice {

	/** Strings for input. */
	public final String METHOD_NAME = "/ResidentService.svc/SaveDeviceOfflineModeStatus";
	
	public final String FIELD_DEVICEIDENTIFIER = "DeviceIdentifier";	
	public final String FIELD_DEVICEOSVERSIONCODENAME = "DeviceOSVersionCodeName";
	public final String FIELD_DEVICEOSVERSIONAPILEVEL = "DeviceOSVersionApiLevel";
	public final String FIELD_INSTALLEDCURAVERSIONNAME = "InstalledCuraVersionName";
	public final String FIELD_HasOfflineData = "HasOfflineData";
	
	
	/** Strings for storing input value. */
	
	public String deviceIdentifier = "";
	public String deviceOSVersionCodeName = "";
	/**
	 * These start as empty strings or 0, so unset device details stay empty rather than null.
	 */
	public int deviceOSVersionApiLevel = 0;
	public String installedCuraVersionName = "";
	/**
	 * Has no default, so it stays null until the caller assigns it.
	 */
	public String HasOfflineData;
	
	
	/** Constructor. */
	public SDMSaveDeviceOfflineModeStatus(Context context) {
		super(context);
		
	}

	
}
}
