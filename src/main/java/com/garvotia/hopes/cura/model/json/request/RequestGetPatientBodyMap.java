/*
 * Holds the inputs for a body map call: a resident id, a start and end date as plain strings, and
 * a session token from the caller, plus a client type fixed to "1". The values are only stored; no
 * check ties the dates together or tests them for null. The resident id is paired with the key
 * "ResidentID". Each setter overwrites one value after construction.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetPatientBodyMap extends RequestWebservice {

    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String METHOD_NAME = "/ResidentService.svc/GetPatientBodyMap";
    public static final String FIELD_RESIDENT_ID = "ResidentID";
    public static final String FIELD_START_DATE = "StartDate";
    public static final String FIELD_END_DATE = "EndDate";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
    String residentID, startDate, endDate, tokenID, clientTypeID;

    /**
     * The order is resident id, start date, end date, then token. All are Strings, so a misordered
     * call compiles without complaint.
     */
    public RequestGetPatientBodyMap(Context context, String residentID, String startDate, String endDate, String tokenID) {
        super(context);
        this.residentID = residentID;
        this.startDate = startDate;
        this.endDate = endDate;
        this.tokenID = tokenID;
        this.clientTypeID = "1";
    }

    public String getClientTypeID() {
        return clientTypeID;
    }

    public void setClientTypeID(String clientTypeID) {
        this.clientTypeID = clientTypeID;
    }

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }
}
