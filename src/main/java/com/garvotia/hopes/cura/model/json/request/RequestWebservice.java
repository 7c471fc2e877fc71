/*
 * Holds the identity data that web service requests carry. The constructor reads the token ID and
 * user ID from shared preferences through the given Context and keeps that Context for later use.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.io.Serializable;

public class RequestWebservice implements Serializable {

    public static final String FIELD_TOKEN_ID = "TokenID";
    public static final String FIELD_CLIENT_TYPE_ID = "ClientTypeID";
    public static final String FIELD_UPDATED_BY = "UpdatedBy";

    public String tokenId;
    public String userId;

    public Context context;

    public String clientCacheOtherFilters = "";

    public RequestWebservice(Context _context)
    {
        if(_context != null) {
            tokenId = SharedPreferenceUtils.getTokenId(_context);
            userId = SharedPreferenceUtils.getUserDetails(_context).getUserId();
            context = _context;
        }
        else {
            tokenId = "";
            userId = "";
        }
    }

}
