/*
 * Holds the parameters for the GetPatientMedicationsHistoryByMedicationIDTab resident-service call
 * as strings, with a FIELD_ constant naming the key for each value. The constructor stores the
 * caller's token, resident, date, medication and blister-pack values and sets the client type
 * itself. Accessors, or the public fields, let a caller change single values afterwards.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetPatientMedicationsHistoryByMedicationIDTab extends RequestWebservice {

	public static final String METHOD_NAME = "/ResidentService.svc/GetPatientMedicationsHistoryByMedicationIDTab";
	
	public static final String FIELD_TOKEN_ID = "TokenID";
	public static final String FIELD_RESIDENT_ID = "ResidentID";
	public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
	public static final String FIELD_MEDICATION_DATE = "MedicationDate";
	public static final String FIELD_PATIENT_MEDICATION_ID = "PatientMedicationID";
	public static final String FIELD_IsBlisterPack = "IsBlisterPack";

	/**
	 * These fields are public, so callers can set them directly as well as through the accessors.
	 */
	public String tokenID;
	public String residentID;
	public String clientTypeID;
	public String medicationDate;
	public String patientMedicationID;
	/**
	 * IsBlisterPack has no getter or setter, so it can only be read or changed through this public
	 * field.
	 */
	public String IsBlisterPack;


	/**
	 * Arguments are stored exactly as passed, with no null, empty or date-format check, so a
	 * malformed date string is carried along unchanged.
	 */
	public RequestGetPatientMedicationsHistoryByMedicationIDTab(Context context,
														  String tokenID, String residentID,
														  String medicationDate,String patientMedicationID,String IsBlisterPack) {
		super(context);
		this.tokenID = tokenID;
		this.residentID = residentID;
        this.medicationDate = medicationDate;		
	    this.patientMedicationID = patientMedicationID;		
		// Client type is not a constructor argument; each new instance starts at "1" and only
		// setClientTypeID changes it.
		this.clientTypeID = "1";
        this.IsBlisterPack = IsBlisterPack;
	}

	public String getPatientMedicationID() {
		return patientMedicationID;
	}

	public void setPatientMedicationID(String patientMedicationID) {
		this.patientMedicationID = patientMedicationID;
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
