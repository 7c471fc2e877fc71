/*
 * Holds only the token and client type for the GetTabletUserPermission resident-service call, with
 * FIELD_ constants giving the key names.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetTabletUserPermission extends RequestWebservice {
    public static final String METHOD_NAME = "/ResidentService.svc/GetTabletUserPermission";
    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";

    String tokenID;
    String clientTypeID;


    /**
     * Token is stored unchecked; client type is not an argument and always starts at "1",
     * changeable only through setClientTypeID.
     */
    public RequestGetTabletUserPermission(Context context, String tokenID) {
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
