/*
 * Request for a resident's final wish record. It extends RequestWebservice and keeps its own
 * token, resident reference and client type, each with a getter and a setter, whose values pair
 * with the three FIELD_ keys.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class RequestFinalWish extends RequestWebservice {
    public static final String METHOD_NAME = "/ResidentService.svc/GetFinalWishRecord";

    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
    public static final String FIELD_RESIDENT_ID = "ResidentRefNo";

    private String tokenID, residentID, clientTypeID;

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

    public String getResidentID() {
        return residentID;
    }

    public void setResidentID(String residentID) {
        this.residentID = residentID;
    }


    /**
     * Keeps the passed token in this class's own field, apart from whatever RequestWebservice
     * builds from the Context. setClientTypeID can later replace the fixed client type.
     */
    public RequestFinalWish(Context aContext, String residentID, String tokenID) {
        super(aContext);
        this.residentID = residentID;
        this.tokenID = tokenID;
        // The client type is always sent as "1" for this request
        clientTypeID = "1";

    }

}
