/*
 * Holds the token, resident, client type and one medication date for the
 * GetPatientMedicationsSummaryTab resident-service call, with FIELD_ constants giving the key
 * names. The constructor fixes the client type and the accessors allow later changes.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetPatientMedicationsSummaryTab extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetPatientMedicationsSummaryTab";
	
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_RESIDENT_ID = "PatientReferenceNo";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	public static final String FIELD_MEDICATION_DATE = "MedicationDate";

	String tokenID;
	String residentID;
	String clientTypeID;
	String medicationDate;

	/**
	 * Takes a single date rather than a range; the string is stored unchecked, so null or an empty
	 * value is kept as passed.
	 */
	public RequestGetPatientMedicationsSummaryTab(Context context,
			String tokenID, String residentID,
			String medicationDate) {
		super(context);
		this.tokenID = tokenID;
		this.residentID = residentID;
        this.medicationDate = medicationDate;		
		// Fixed to "1" here; change it only through setClientTypeID.
		this.clientTypeID = "1";
	}

	public String getMedicationDate() {
		return medicationDate;
	}

	public void setMedicationDate(String medicationDate) {
		this.medicationDate = medicationDate;
	}
	
	
	public String getTokenID() {
		return tokenID;
	}

	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}

	public String getResidentID() {
		return residentID;
	}

	public void setResidentID(String residentID) {
		this.residentID = residentID;
	}

	public String getClientTypeID() {
		return clientTypeID;
	}

	public void setClientTypeID(String clientTypeID) {
		this.clientTypeID = clientTypeID;
	}
}
