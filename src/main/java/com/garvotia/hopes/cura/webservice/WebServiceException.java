/*
 * Carries a code and a message through MobiException for web-service failures. The constants are
 * the code strings that WebServiceAsyncTask compares with the server status message, and the texts
 * it pairs with them.
 */
package com.garvotia.hopes.cura.webservice;

import com.garvotia.hopes.cura.MobiException;

public class WebServiceException extends MobiException {

	/**
	 * These messages are paired with codes when the task builds an exception. For example,
	 * ERROR_MESSAGE_REQUEST_ERROR goes with ERROR_CODE_INVALID_PARAMETER.
	 */
	public static String ERROR_MESSAGE_NO_NETWORK = "No network connection";
	public static String ERROR_MESSAGE_NO_RESPONSE = "Server not responding";
	public static String ERROR_MESSAGE_REQUEST_ERROR = "Service request error";
	public static String ERROR_MESSAGE_FORM_BUILDER_LICENSE_NEED = "Licensing not activated for Form Builder Module";
	public static String ERROR_MESSAGE_LICENSEVALIDATIONFAILED = "Failed while authentication against licensing portal.";
	public static String ERROR_MESSAGE_INVALID_PARAMETER_VALUE = "Invalid Parameter Value.";
	public static String ERROR_MESSAGE_INVALID_PARAMETER = "Invalid Parameter.";
	public static String ERROR_MESSAGE_ALREADY_EXIST_RFID = "This RFID already been assigned to existing service user";
	public static String ERROR_MESSAGE_SHOWER_PLAN_DUPLICATE_SCHEDULE = "Schedule is not available within this time.";
	public static String eRROR_MESSAGE_DUPLICATE_OPERATION = "Duplicate Operation.";
	public static String eRROR_MESSAGE_UNKNOUN_SERVER_ERROR = "Unknown Server Error";
	/**
	 * 1001 and 1002 are raised on the client, for offline mode and for a missing reply. The E, L
	 * and U codes are matched against, or stand in for, the server's status.
	 */
	public static String ERROR_CODE_NO_NETWORK = "1001";
	public static String ERROR_CODE_NO_RESPONSE = "1002";
	/**
	 * Used when a reply has no SoapObject "Status" child.
	 */
	public static String ERROR_CODE_UNKNOUN_SERVER_ERROR = "U001";
	/**
	 * WebServiceAsyncTask pairs this code with an empty message.
	 */
	public static String ERROR_CODE_INVALID_LOGIN = "E001";
	public static String ERROR_CODE_LOGIN_BLOCKED = "E001B";
	public static String ERROR_CODE_SESSION_EXPIRED = "E002";
	public static String ERROR_CODE_INVALID_PARAMETER = "E003";
	public static String ERROR_CODE_INVALID_PARAMETER_VALUE = "E004";
	public static String ERROR_CODE_DUPLICATE_OPERATION = "E005";
	public static String ERROR_CODE_DUPLICATE_LOGIN_FOUND = "E011";
	public static String ERROR_CODE_SHOWER_PLAN_DUPLICATE_SCHEDULE = "E006";
	public static String ERROR_CODE_ALREADY_EXIST_RFID = "E009";
	public static String ERROR_CODE_FORM_BUILDER_LICENSE_NEED = "L001";
	public static String ERROR_CODE_LICENSINGVALIDATIONFAILED = "LE01";
	public static String ERROR_CODE_INVALID_LOCATION_LOGIN = "LE06";
	public static String ERROR_CODE_2FACTOR_REQUIRED = "E012";
	public static String ERROR_CODE_2FACTOR_OTP_BLOCKED = "E012B";
	public static String ERROR_CODE_2FACTOR_OTP_WRONG = "E013";
	public static String ERROR_CODE_2FACTOR_OTP_WRONG_ATTEMPT_EXCEED = "E014";
	/**
	 * Fixed so that serialized instances stay compatible under Java serialization.
	 */
	private static final long serialVersionUID = -3216812830255054098L;
	
	/**
	 * Both values are passed unchanged to MobiException.
	 */
	public WebServiceException(String errorCode, String errorMessage) {
		super(errorCode, errorMessage);		
	}

}
