/*
 * Static debugging hooks that produce no output.
 */
package com.garvotia.cura.common;

import java.util.ArrayList;
import java.util.Calendar;

public class Debugging {
    public static void DebugMessage(String message) {
    }

    /**
     * Calls getTime on each calendar and discards the result. A null list throws
     * NullPointerException.
     */
    public static void debugArrayList(ArrayList<Calendar> notificationDates) {
        for(Calendar mCal:notificationDates)
        {
                mCal.getTime();
        }
    }
}
