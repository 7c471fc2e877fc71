/*
 * Holds the inputs for a body map history call. It takes a position string in place of a resident
 * id, plus a start date, an end date and a session token, and fixes the client type to "1". The
 * position is paired with the key "Position" and is kept as a free string, so the caller decides
 * what it contains. Dates are not parsed or compared.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetPatientBodyMapHistory extends RequestWebservice {

    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String METHOD_NAME = "/ResidentService.svc/GetPatientBodyMapHistory";
    public static final String FIELD_POSITION = "Position";
    public static final String FIELD_START_DATE = "StartDate";
    public static final String FIELD_END_DATE = "EndDate";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
    String position, startDate, endDate, tokenID, clientTypeID;

    /**
     * The order is position, start date, end date, then token. All are Strings, so a misordered
     * call compiles without complaint.
     */
    public RequestGetPatientBodyMapHistory(Context context, String position, String startDate, String endDate, String tokenID) {
        super(context);
        this.position = position;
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

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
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
