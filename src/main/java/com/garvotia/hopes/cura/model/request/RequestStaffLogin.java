/*
 * Carries staff login details for a SOAP login call. The constructor fixes credentials,
 * organisation and device identifiers, location, IP address and two flags. Location and IP can be
 * replaced later through setters. The two boolean flags are exposed as "Y"/"N" strings through
 * isForceLogin and isOTPVerified, and getPinCode returns a fixed value.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestStaffLogin extends Request {

	/**
	 * Key-name constants are static here, so they can be read without an instance.
	 */
	public static final String FIELD_USERNAME = "UserName";
	public static final String FIELD_PASSWORD = "Password";
	public static final String FIELD_ORGANIZATION_ID = "OrganizationID";
	public static final String FIELD_DEVICE_ID = "DeviceID";
	public static final String FIELD_LATITUDE = "Latitude";
	public static final String FIELD_LONGITUDE = "Longitude";
	public static final String FIELD_DEVICE_IP_ADDRESS = "DeviceIPAddress";
	public static final String FIELD_IsForceLogin = "IsForceLogin";
    public static final String FIELD_IsOTPVerified="IsOTPVerified";
    public static final String FIELD_IsLoginValidationOnly="IsLoginValidationOnly";
    public static final String FIELD_AccessToken="AccessToken";
    public static final String FIELD_PinCode="PinCode";

	String userName;
	String password;
	String organizationId;
	String deviceId;
	String latitude;
	String longitude;
	String deviceIPAddress;
	boolean forceLogin;

    public final static String SOAP_ACTION = "http://tempuri.org/IPatientService/LoginStaffPlanner";
    public final static String METHOD_NAME = "LoginStaffPlanner";
	/**
	 * The flag parameters are stored as booleans and only turned into "Y"/"N" when read.
	 * isOTPVerified is assigned to a public field that callers may also change directly.
	 */
	public RequestStaffLogin(Context context, String userName,String password, String organizationId, String deviceId, String latitude, String longitude, String deviceIPAddress, boolean forcelogin,boolean isOTPVerified) {
		super(context);
		this.userName = userName;
		this.password = password;
		this.organizationId = organizationId;
		this.deviceId = deviceId;
		this.latitude = latitude;
		this.longitude = longitude;
		this.deviceIPAddress = deviceIPAddress;
		this.forceLogin = forcelogin;
        this.IsOTPVerified=isOTPVerified;
	}

    /**
     * Public and mutable; isOTPVerified reads it at call time, so a change after construction
     * alters the returned string.
     */
    public boolean IsOTPVerified;
    public final String AccessToken = "YOUR_ACCESS_TOKEN";
    final String pinCode="002";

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

	/**
	 * Returns the latitude field; the getter and setter names spell it "Lattitude".
	 */
	public String getLattitude() {
		return latitude;
	}

	public void setLattitude(String lattitude) {
		this.latitude = lattitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getDeviceIPAddress() {
		return deviceIPAddress;
	}

	public void setDeviceIPAddress(String deviceIPAddress) {
		this.deviceIPAddress = deviceIPAddress;
	}

	/**
	 * Maps true to "Y" and false to "N", and returns a String despite the is-prefix.
	 */
	public String isForceLogin() {
		return forceLogin ? "Y": "N";
	}

    public String isOTPVerified()
    {
        return IsOTPVerified ? "Y": "N";
    }
    /**
     * Always returns the value set on pinCode; no constructor argument or setter changes it.
     */
    public String getPinCode()
    {
        return pinCode;
    }
}
