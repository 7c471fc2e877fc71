/*
 * Models the device activation exchange. SDMSaveDeviceActivationRequest carries the device
 * identity, OS details and installed app version, and SDMGetDeviceRegistrationStatus carries the
 * identifier and version details again. Its ParserGetTemplate reads a ResponseStatus plus a
 * DeviceRegistrationStatus. SDMSaveRemoteWipeDoneStatus carries only the identifier. Each request
 * is a RequestWebservice built from a Context, with public fields the caller fills before use.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class SDMDeviceRegistration {

	public static class SDMSaveDeviceActivationRequest extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SaveDeviceActivationRequestRecord";

		public final String FIELD_DEVICEIDENTIFIER = "DeviceIdentifier"; 					//DeviceIdentifier
		public final String FIELD_OS = "OS";
		public final String FIELD_DEVICENAME = "DeviceName";
		public final String FIELD_DEVICEMODEL = "DeviceModel";
		public final String FIELD_DEVICEGIVENNAME = "DeviceGivenName";
		public final String FIELD_DEVICEOSVERSIONCODENAME  = "DeviceOSVersionCodeName";
		public final String FIELD_DEVICEOSVERSIONAPILEVEL  = "DeviceOSVersionApiLevel";
		public final String FIELD_INSTALLEDCURAVERSIONNAME  = "InstalledCuraVersionName";
		
		/**
		 * Initialisers apply per variable, so only deviceIdentifier and deviceOSVersionCodeName
		 * start as empty strings, while os, deviceName, deviceModel and deviceGivenName start
		 * null.
		 */
		public String deviceIdentifier = "", os, deviceName, deviceModel, deviceGivenName, deviceOSVersionCodeName = "";
		public int deviceOSVersionApiLevel = 0;
		public String installedCuraVersionName = "";

		public SDMSaveDeviceActivationRequest(Context context) {
			super(context);
		}
	}

	public static class SDMGetDeviceRegistrationStatus extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/GetDeviceActivationStatusRecord";

		public final String FIELD_DEVICEIDENTIFIER = "DeviceIdentifier"; 					//DeviceIdentifier
		public final String FIELD_DEVICEOSVERSIONCODENAME  = "DeviceOSVersionCodeName";
		public final String FIELD_DEVICEOSVERSIONAPILEVEL  = "DeviceOSVersionApiLevel";
		public final String FIELD_INSTALLEDCURAVERSIONNAME  = "InstalledCuraVersionName";
		
		/**
		 * Unlike the save request this has no OS or device-name fields; both Strings start empty
		 * and the API level starts at 0.
		 */
		public String deviceIdentifier = "", deviceOSVersionCodeName = "";
		public int deviceOSVersionApiLevel = 0;
		public String installedCuraVersionName = "";

		public SDMGetDeviceRegistrationStatus(Context context) {
			super(context);
		}
		
		public static class ParserGetTemplate {
			public ResponseStatus Status;
			public DeviceRegistrationStatus Result;
		}
	}

	public static class DeviceRegistrationStatus {
		/**
		 * All five values, the dates included, are Strings, so comparing or ordering dates needs
		 * parsing first.
		 */
		public String DeviceActivationStatus , DeviceActivationRequestStatus, DeviceActivationRequestDate, DeviceActivationResponseStatus, DeviceActivationResponseDate;
	}
	
	public static class SDMSaveRemoteWipeDoneStatus extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/SaveRemoteWipeDoneStatus";

		public final String FIELD_DEVICEIDENTIFIER = "DeviceIdentifier"; 					//DeviceIdentifier
		
		/**
		 * Starts as an empty string, so an unset identifier is sent as empty rather than null.
		 */
		public String deviceIdentifier = "";

		public SDMSaveRemoteWipeDoneStatus(Context context) {
			super(context);
		}
	}
}
