/*
 * Checked exception pairing a message with a string error code, read back by getErrorCode; the
 * static constants offer shared values for callers.
 */
package com.garvotia.hopes.cura;

public class MobiException extends Exception {

	private static final long serialVersionUID = -7655956607678988212L;

	public static String ERROR_CODE_DEFAULT = "1000";
	
	public final static String ERROR_MESSAGE_INTERNAL = "Internal Error Occured.";
	
	protected String errorCode;
	
	public MobiException(String errorCode, String msg)
	{
		super(msg);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
	
}
