/*
 * Request model for registering a device's push-notification token, pairing the service path with
 * key names and value fields. Only registrationToken needs setting, since deviceType starts at 1
 * and AppName at "Android_Tablet" on every instance.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMPushNotification {

	public static class SDMPushNotificationRegisterClientToken extends RequestWebservice {

		public final String METHOD_NAME = "/ResidentService.svc/RegisterPushNotificationRegistrationToken";
		public final String FIELD_RegistrationToken = "RegistrationToken";
		public final String FIELD_DeviceType = "DeviceType";
		public final String FIELD_AppName = "AppName";
	

		public String registrationToken;
		public int deviceType = 1;
		public String AppName = "Android_Tablet";

		public SDMPushNotificationRegisterClientToken(Context context) {
			super(context);
		}

	}
}
