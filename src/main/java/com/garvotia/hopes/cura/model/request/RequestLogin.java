/*
 * Carries the user name, password, organization id and device id for a SOAP login call, along with
 * the operation name, action string and element names under which those values are keyed. The
 * constructor sets the four values once and the getters read them back, while two flags are
 * returned as "Y" or "N" text instead of booleans.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestLogin extends Request {

	public final static String METHOD_NAME = "Login";
	public final static String SOAP_ACTION = "http://tempuri.org/IPatientService/Login";

	public final static String FIELD_USERNAME = "UserName";
	public final static String FIELD_PASSWORD = "Password";
	public final static String FIELD_ORGANIZATION_ID = "OrganizationID";
	public final static String FIELD_DEVICE_ID = "DeviceID";

	String userName;
	String password;
	String organizationId;
	String deviceId;
	
	final String pinCode = "002";
	boolean forceLogin;
	/**
	 * Final and true, so isLoginValidationOnly always returns "Y".
	 */
	final boolean loginValidationOnly = true;
	
	
	public RequestLogin(Context context, String userName, String password, String organizationId, String deviceId) {
		super(context);
		this.userName = userName;
		this.password = password;
		this.organizationId = organizationId;
		this.deviceId = deviceId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getOrganizationId() {
		return organizationId;
	}

	public String getDeviceId() {
		return deviceId;
	}
	
	public String isForceLogin(){
		if(forceLogin){
			return "Y";
		}else{
			return "N";
		}
	}

	public String getPinCode(){
		return pinCode;
	}

	public String isLoginValidationOnly(){
		if(loginValidationOnly){
			return "Y";
		}else{
			return "N";
		}
	}

	
}
