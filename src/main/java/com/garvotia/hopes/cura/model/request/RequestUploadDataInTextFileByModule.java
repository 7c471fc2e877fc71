/*
 * Describes an upload whose content is text rather than bytes, tied to a patient and to a related
 * module by code and id. It has only a context constructor, so every value is filled in through
 * its public fields afterwards.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUploadDataInTextFileByModule extends Request {
	public static final String FIELD_PATIENT_REFERENCE_NO = "PatientReferenceNo";
	public static final String FIELD_RELATED_MODULE_CODE = "RelatedModuleCode";
	public static final String FIELD_RELATED_MODULE_ID = "RelatedModuleID";
	public static final String FIELD_FILE_NAME = "FileName";

	public static final String FIELD_RESOURCEDATA = "ResourceData";
	 

	public static final String SOAP_ACTION = "http://tempuri.org/IPatientService/UploadFileInTextByModule";
	public static final String METHOD_NAME = "UploadFileInTextByModule";

	public String patientReferenceNo;
	public String relatedModuleCode;
	public String relatedModuleID;
	public String fileName;
	/**
	 * Holds the file content as a String, in contrast to the byte arrays used by the other upload
	 * requests.
	 */
	public String dataInTextFormat;
	

	/**
	 * Each String field starts out null until the caller assigns it.
	 */
	public RequestUploadDataInTextFileByModule(Context context) {
		super(context);
	}
}
