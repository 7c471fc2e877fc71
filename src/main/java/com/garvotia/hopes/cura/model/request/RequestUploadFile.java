/*
 * Carries a file name and its raw bytes for a plain file upload, with the SOAP action and method
 * name for that call. The values are set only through the constructor.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUploadFile extends Request{
	public static final String FIELD_FILE_NAME = "fileName";
	public static final String FIELD_BINARY_DATA = "binaryData";
	

	public static final String SOAP_ACTION ="http://tempuri.org/IPatientService/UploadFile";
	public static final String METHOD_NAME = "UploadFile";
	
	private String fileName;
	private byte[] binaryData;
	
	
	/**
	 * The byte array reference is stored as passed, not copied, so later changes the caller makes
	 * to that array show up in this request.
	 */
	public RequestUploadFile(Context context, String fileName, byte[] binaryData) {
		super(context);
		this.fileName = fileName;
		this.binaryData = binaryData;
	}


	public String getFileName() {
		return fileName;
	}

	/**
	 * This returns the same array this object holds, so writing to the result changes the
	 * request's data.
	 */
	public byte[] getBinaryData() {
		return binaryData;
	}
	
	
}
