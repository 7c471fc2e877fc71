/*
 * Carries a file's name and bytes together with the patient reference and the related module code
 * and id it belongs to. It can be built fully through one constructor, or empty and then filled
 * through its public fields.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUploadFileByModule extends Request {
	public static final String FIELD_PATIENT_REFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_RELATED_MODULE_CODE = "RelatedModuleCode";
	public static final String FIELD_RELATED_MODULE_ID = "RelatedModuleID";
	public static final String FIELD_FILE_NAME = "fileName";
	public static final String FIELD_BINARY_DATA = "binaryData";

	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/UploadFileByModule";
	public static final String METHOD_NAME = "UploadFileByModule";

	public String fileName;
	public byte[] binaryData;
	public String patientReferenceNo;
	public String relatedModuleCode;
	public String relatedModuleID;

	public String getPatientReferenceNo() {
		return patientReferenceNo;
	}

	public String getRelatedModuleCode() {
		return relatedModuleCode;
	}

	public String getRelatedModuleID() {
		return relatedModuleID;
	}

	/**
	 * Stores every argument as given; the byte array is kept by reference, not copied.
	 */
	public RequestUploadFileByModule(Context context, String patientReferenceNo, String relatedModuleCode, String relatedModuleID, String fileName,
			byte[] binaryData) {
		super(context);
		this.patientReferenceNo = patientReferenceNo;
		this.relatedModuleCode = relatedModuleCode;
		this.relatedModuleID = relatedModuleID;
		this.fileName = fileName;
		this.binaryData = binaryData;
	}

	/**
	 * Leaves every field null, so the caller must assign the public fields before the request is
	 * used.
	 */
	public RequestUploadFileByModule(Context context) {
		super(context);
	}




	public String getFileName() {
		return fileName;
	}

	/**
	 * This returns the held array itself, so edits to it change this request's data.
	 */
	public byte[] getBinaryData() {
		return binaryData;
	}

}
