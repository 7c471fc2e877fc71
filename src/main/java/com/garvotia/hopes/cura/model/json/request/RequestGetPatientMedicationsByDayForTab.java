/*
 * Holds the inputs for a medication by day call: a session token, a resident id and a single
 * medication date from the caller, plus a client type fixed to "1". The date is stored as a plain
 * string, and its format is not checked. Each setter replaces one value with no validation.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetPatientMedicationsByDayForTab extends RequestWebservice {

    public static final String FIELD_TOKEN_ID = "TokenID";
    /**
     * The residentID field is sent under the key "PatientReferenceNo", not "ResidentID". Code that
     * builds the request from this constant must pair it with getResidentID.
     */
    public static final String FIELD_RESIDENT_ID = "PatientReferenceNo";
    public static final String FIELD_MEDICATION_DATE = "MedicationDate";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
    public static final String METHOD_NAME = "/ResidentService.svc/GetPatientMedicationsByDayForTab";
    String tokenID, residentID, medicationDate, clientTypeID;

    /**
     * The token comes first here, then the resident id, then the date, which differs from the
     * date-range requests that start with the resident id.
     */
    public RequestGetPatientMedicationsByDayForTab(Context context, String tokenID, String residentID, String medicationDate) {
        super(context);
        this.tokenID = tokenID;
        this.residentID = residentID;
        this.medicationDate = medicationDate;
        this.clientTypeID = "1";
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

    public String getMedicationDate() {
        return medicationDate;
    }

    public void setMedicationDate(String medicationDate) {
        this.medicationDate = medicationDate;
    }

    public String getClientTypeID() {
        return clientTypeID;
    }

    public void setClientTypeID(String clientTypeID) {
        this.clientTypeID = clientTypeID;
    }

}
