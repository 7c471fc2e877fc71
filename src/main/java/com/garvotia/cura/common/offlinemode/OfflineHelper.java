package com.garvotia.cura.common.offlinemode;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.OfflineFileDetailUpdateSqliteHelper;
import com.garvotia.hopes.cura.MobiApplication;

import java.util.ArrayList;

/**
 * Facts about the data saved while offline.
 */
public class OfflineHelper {

    /**
     * The server URL the offline records (or, failing those, the offline files) were saved
     * against, or "" when nothing is saved offline. Offline data is only kept for one server.
     */
    public static String getOfflineDataServerURL() {
        try {
            ArrayList<String> urls = new OfflineDataUpdateSqliteHelper(MobiApplication.getAppContext()).getOfflineDistinctServerURL();
            for (String url : urls) {
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(url))
                    return url;
            }
            urls = new OfflineFileDetailUpdateSqliteHelper(MobiApplication.getAppContext()).getOfflineDistinctServerURL();
            for (String url : urls) {
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(url))
                    return url;
            }
        } catch (Exception ex) {
        }
        return "";
    }
}
