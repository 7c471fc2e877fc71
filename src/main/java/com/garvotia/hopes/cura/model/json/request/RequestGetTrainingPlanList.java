/*
 * Holds the user ID, token and client type for a training plan request, with FIELD_ constants
 * giving the key names. The constructor fixes the client type and accessors allow later changes.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetTrainingPlanList extends RequestWebservice {
    /**
     * The service path targets GetUpcomingTrainingPlanList, a name the class itself does not
     * carry.
     */
    public static final String METHOD_NAME = "/ResidentService.svc/GetUpcomingTrainingPlanList";

    public static final String FIELD_USER_ID = "UserID";
    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";

    String userID;
    String tokenID;
    String clientTypeID;

    /**
     * User comes before token, both Strings, so a swapped call still compiles; neither is checked
     * for null.
     */
    public RequestGetTrainingPlanList(Context context, String userID, String tokenID) {
        super(context);
        this.userID = userID;
        this.tokenID = tokenID;
        // Client type starts at "1" for every instance.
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

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
