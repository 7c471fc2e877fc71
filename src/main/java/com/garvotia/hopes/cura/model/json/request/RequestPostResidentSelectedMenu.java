/*
 * Holds the token, menu planner detail ID, resident ID and client type for the
 * PostResidentSelectedMenu resident-service call, with FIELD_ constants giving the key names. The
 * constructor fills the fields and fixes the client type, and the accessors allow later changes.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestPostResidentSelectedMenu extends RequestWebservice {
    public static final String METHOD_NAME = "/ResidentService.svc/PostResidentSelectedMenu";
    public static final String FIELD_RESIDENT_ID = "ResidentID";
    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
    /**
     * Despite its FIELD_FLOOR_ID name, this constant holds the MenuPlannerDetailID key, matching
     * the menuPlannerDetailID field.
     */
    public static final String FIELD_FLOOR_ID = "MenuPlannerDetailID";

    String tokenID;
    String menuPlannerDetailID;
    String clientTypeID;
    String residentID;

    /**
     * The second argument, named floorID, is stored in menuPlannerDetailID. All three values are
     * Strings, so keep the order token, menu planner detail, resident when calling.
     */
    public RequestPostResidentSelectedMenu(Context context, String tokenID, String floorID, String residentID) {
        super(context);
        this.tokenID = tokenID;
        this.menuPlannerDetailID = floorID;
        this.residentID = residentID;
        // Client type is fixed to "1" for each new instance.
        clientTypeID = "1";
    }

    public String getTokenID() {
        return tokenID;
    }

    public void setTokenID(String tokenID) {
        this.tokenID = tokenID;
    }

    public String getMenuPlannerDetailID() {
        return menuPlannerDetailID;
    }

    public void setMenuPlannerDetailID(String menuPlannerDetailID) {
        this.menuPlannerDetailID = menuPlannerDetailID;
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
}
