/*
 * Holds the token and record id for one UpdateShowerPlanAsDone call, with the client type fixed to
 * "1". Getters and setters cover all three values, and nothing is checked or converted.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestUpdateShowerPlanAsDone extends RequestWebservice
{
    public static final String METHOD_NAME="/ResidentService.svc/UpdateShowerPlanAsDone";
    public static final String FIELD_TOKEN_ID="TokenID";
    String tokenID;

    public static final String FIELD_RECORD_ID="RecordID";
    String recordID;

    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";
    String clientTypeID;

    /**
     * Argument order is tokenID then recordID. Both are Strings, so a swap compiles but stores
     * each value in the other's field.
     */
    public RequestUpdateShowerPlanAsDone(Context context, String tokenID, String recordID) {
        super(context);
        this.recordID = recordID;
        this.tokenID = tokenID;
        this.clientTypeID="1";
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getClientTypeID() {
        return clientTypeID;
    }

    public void setClientTypeID(String clientTypeID) {
        this.clientTypeID = clientTypeID;
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }
}
