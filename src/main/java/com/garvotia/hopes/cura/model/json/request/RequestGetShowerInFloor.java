/*
 * Holds the floor ID, token and client type for the GetShowerInFloor resident-service call, with
 * FIELD_ constants giving the key names.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetShowerInFloor extends RequestWebservice {
    public static final String METHOD_NAME = "/ResidentService.svc/GetShowerInFloor";
    public static final String FIELD_FLOOR_ID = "FloorID";
    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";

    String floorID;
    String tokenID;
    String clientTypeID;


    /**
     * Floor comes before token here, and both are Strings, so passing them the other way round
     * still compiles. Neither is checked for null.
     */
    public RequestGetShowerInFloor(Context context, String floorID, String tokenID) {
        super(context);
        this.floorID = floorID;
        this.tokenID = tokenID;
        // Client type is set to "1" on every construction.
        clientTypeID = "1";

    }

    public String getFloorID() {
        return floorID;
    }

    public void setFloorID(String floorID) {
        this.floorID = floorID;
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
}
