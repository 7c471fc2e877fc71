/*
 * Holds the token, resident, client type and a from/to date pair for the
 * GetPatientMedicationsHistoryTab resident-service call, with a FIELD_ constant naming the key for
 * each value. The constructor fills every field and fixes the client type, and the accessors let
 * callers replace single values later.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetPatientMedicationsHistoryTab extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetPatientMedicationsHistoryTab";
	
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_RESIDENT_ID = "ResidentID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	public static final String FIELD_MEDICATION_FROM_DATE = "MedicationFromDate";
	public static final String FIELD_MEDICATION_TO_DATE = "MedicationToDate";
	
	/**
	 * Package-private fields, so classes in this package can reach them without the accessors.
	 */
	String tokenID;
	String residentID;
	String clientTypeID;
	String medicationFromDate;
	String medicationToDate ;
	
	/**
	 * The two dates are stored as given; nothing checks their format or that the from date comes
	 * before the to date, so a reversed range is kept as is.
	 */
	public RequestGetPatientMedicationsHistoryTab(Context context,
			String tokenID, String residentID,
			String medicationFromDate, String medicationToDate) {
		super(context);
		this.tokenID = tokenID;
		this.residentID = residentID;
		this.medicationFromDate = medicationFromDate;		
		this.medicationToDate = medicationToDate;		
		// Always "1" on construction; setClientTypeID is the only way to change it.
		this.clientTypeID = "1";		
	}

	
	public String getMedicationFromDate() {
		return medicationFromDate;
	}


	public void setMedicationFromDate(String medicationFromDate) {
		this.medicationFromDate = medicationFromDate;
	}


	public String getMedicationToDate() {
		return medicationToDate;
	}


	public void setMedicationToDate(String medicationToDate) {
		this.medicationToDate = medicationToDate;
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
