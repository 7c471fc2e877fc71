/*
 * Holds the body map ID, resource ID, resource string, token and client type for the
 * SaveBodyMapResources resident-service call, with FIELD_ constants giving the key names. Unlike
 * the other requests in this package, it does not take the token as an argument: the constructor
 * reads it from shared preferences through the given context. Accessors let callers replace any
 * value afterwards.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

public class RequestSaveBodyResource extends RequestWebservice {

    public static final String METHOD_NAME = "/ResidentService.svc/SaveBodyMapResources";

    public static final String FIELD_BODYMAPID = "BodyMapID";
    public static final String FIELD_RESOURCEID = "ResourceID";
    public static final String FIELD_RESOURCESTRING = "ResourceString";
    public static final String FIELD_BODYMAP_TOKENID = "TokenID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";

    String tokenID;
    String clientTypeID;
    String bodyMapID;
    String resourceID;
    String resourceString;


    /**
     * The context must be able to reach the stored preferences, since the token comes from there.
     * The three String arguments are stored unchecked and can be swapped without a compile error.
     */
    public RequestSaveBodyResource(Context context, String bodyMapID, String resourceID, String resourceString) {
        super(context);
        // Read once at construction, so a token stored later is not picked up. Call setTokenID to
        // replace it.
        this.tokenID = SharedPreferenceUtils.getTokenId(context);
        // Client type starts at "1" for every instance.
        this.clientTypeID = "1";
        this.bodyMapID = bodyMapID;
        this.resourceID = resourceID;
        this.resourceString = resourceString;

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

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getResourceString() {
        return resourceString;
    }

    public String getBodyMapID() {
        return bodyMapID;
    }

    public void setBodyMapID(String bodyMapID) {
        this.bodyMapID = bodyMapID;
    }

    public void setResourceString(String resourceString) {
        this.resourceString = resourceString;
    }

    public void setClientTypeID(String clientTypeID) {
        this.clientTypeID = clientTypeID;
    }
}
