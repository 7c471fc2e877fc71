/*
 * Filter request for the GetMyPatientRecord1 operation, whose public fields callers set directly
 * after construction. Location, branch, status, coordinates and postal code start null, while each
 * yes/no flag starts as "N", so a flag the caller never touches still holds "N".
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestGetMyPatientRecord extends Request {

	/**
	 * Not final, so it can be reassigned, but SOAP_ACTION is built from it once when the class is
	 * initialised, so a later change to METHOD_NAME does not reach SOAP_ACTION.
	 */
	public static String METHOD_NAME = "GetMyPatientRecord1";
	public static String SOAP_ACTION = "http://tempuri.org/IPatientService/" + METHOD_NAME;

	/**
	 * Element names for the fields below; each FIELD_FILTER_ constant matches the public flag
	 * field with the same suffix.
	 */
	public static final String FIELD_LocationID = "LocationID",
			FIELD_BRANCHID = "BranchID",
			FIELD_PatientStatus = "PatientStatus",
			FIELD_LOGIN_LATITUDE = "Latitude",
			FIELD_DateTimeToCompare = "DateTimeToCompare",
			FIELD_LOGIN_LONGITUDE = "Longitude", FIELD_POSTAL_CODE = "PostalCode",
			FIELD_FILTER_IsInCriticalList = "IsInCriticalList", FIELD_FILTER_HasUpComingTask = "HasUpComingTask",
			FIELD_FILTER_HasOverDueTask = "HasOverDueTask",
			FIELD_FILTER_IsTransferred = "IsTransferred",
			FIELD_FILTER_IsDOLS = "IsDOLS",
			FIELD_FILTER_HasMCA = "HasMCA",
			FIELD_FILTER_HasAllergies = "HasAllergies",
			FIELD_FILTER_HasFluid = "HasFluid",
			FIELD_FILTER_HasIncident = "HasIncident",
			FIELD_FILTER_HasVitalSings = "HasVitalSings",
			FIELD_FILTER_DNAREnabled = "DNAREnabled";

	public String BranchID, LocationID, patientStatus, latitude, longitude, postalCode;
	/**
	 * Flags are strings, not booleans, so callers assign string values such as "N".
	 */
	public String IsInCriticalList = "N", HasUpComingTask = "N",
			HasOverDueTask = "N", IsTransferred = "N", IsDOLS = "N",
			HasMCA = "N", HasAllergies = "N", HasFluid = "N", HasIncident = "N",
			HasVitalSings = "N", DNAREnabled = "N";

	public RequestGetMyPatientRecord(Context context) {
		super(context);
	}

}
