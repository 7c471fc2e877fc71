/*
 * Request body for the call that updates an alert assignment's read flag, naming the assignment by
 * its integer ID alongside the token and client type.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest;

public class RequestReadAlertItem {
    public static final String METHOD_NAME = "ResidentService.svc/UpdateAssignToReadFlag";
    String TokenID;
    String ClientTypeID;
    int AlertAssignToID;

    public RequestReadAlertItem(String TokenID, String ClientTypeID, int AlertAssignToID) {
        this.TokenID = TokenID;
        this.ClientTypeID = ClientTypeID;
        this.AlertAssignToID = AlertAssignToID;
    }
}
