/*
 * Holds the token and client type for the GetStaffList resident-service call, with FIELD_
 * constants giving the key names.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetStaffList extends RequestWebservice {
    public static final String METHOD_NAME = "/ResidentService.svc/GetStaffList";

    public static final String FIELD_USER_ID = "UserID";
    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";

    String tokenID;
    String clientTypeID;

    /**
     * Token is stored as given without a null check, and the client type starts at "1" for every
     * instance; setClientTypeID is the way to change it.
     */
    public RequestGetStaffList(Context context, String tokenID, String userID) {
        super(context);
        this.tokenID = tokenID;
        clientTypeID = "1";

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
