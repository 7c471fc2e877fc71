/*
 * Saves a successful online login, serialized, into the local SQLite login cache together with the
 * user name, the password, the server base URL and the current time formatted for the server.
 */
package com.garvotia.cura.common;

import android.content.Context;

import com.garvotia.cura.hopes.db.LoginCacheSQLiteHelper;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.utils.CommonUtils;

public class LoginHelper {

    public static void addLoginToLocalCache(Context context, ResponseLoginUser responseLoginUserObj, String userName, String password) {
        try {
            LoginCacheSQLiteHelper loginCacheSQLiteHelper = new LoginCacheSQLiteHelper(context);
            String strLoginObj = CommonFunctions.toSeriaizedString(responseLoginUserObj);
            String strlastloginDate = CommonUtils.getCurrentDateTimeStringForServer();
            String serveBaseUri = CommonFunctions.convertToString(Request.getServerBaseURL());

            // Nothing is saved unless both the server base URL and the serialized login are
            // non-empty; any exception, including one from serialization or the database, is
            // swallowed, so callers never see a failure.
            if (!CommonFunctions.isNullOrEmpty(serveBaseUri)) {
                if (!CommonFunctions.isNullOrEmpty(strLoginObj)) {
                    loginCacheSQLiteHelper.saveLastOnLineLoginCache(userName, password, serveBaseUri, strlastloginDate, strLoginObj);
                }
            }
        } catch (Exception ee) {
        }
    }

}
