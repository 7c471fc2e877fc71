/*
 * Request body for the basic mobile app info call, carrying only the client type ID.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest;

public class RequestGetBasicInfo {
    public static final String METHOD_NAME = "ResidentService.svc/GetBasicMobileAppInfo";
    String ClientTypeID;

    public RequestGetBasicInfo(String clientTypeID) {
        ClientTypeID = clientTypeID;
    }
}
