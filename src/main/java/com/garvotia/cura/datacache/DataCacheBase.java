/*
 * Decides whether cached data must be fetched again. The answer is true for a null time, a null or
 * empty cache, a time more than five minutes old, or any exception; otherwise it is false.
 */
package com.garvotia.cura.datacache;

import java.util.ArrayList;
import java.util.Calendar;

public class DataCacheBase {

    public static boolean IsNeedToDownloadData(Calendar dateTime, ArrayList cache) {
        boolean returnValue = true;
        try {
            if (dateTime == null || cache == null || (cache.size()==0) ) {
                returnValue = true;
            }else
            {
                Calendar nowLess5Minutes = Calendar.getInstance();
                nowLess5Minutes.add(Calendar.MINUTE, -5);
                // Example: with the clock at 10:00 the cut-off is 09:55, so a time of 09:56 keeps
                // the cache and 09:54 asks for a download.
                if (dateTime.getTimeInMillis() >= nowLess5Minutes.getTimeInMillis()) {
                    returnValue = false;
                }
            }
        } catch (Exception e) {
        }
        return returnValue;
    }

}
