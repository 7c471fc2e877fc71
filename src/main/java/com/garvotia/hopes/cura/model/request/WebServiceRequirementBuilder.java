/*
 * Static helpers: a successful ResponseStatus, a no-op, and a server date string offset from
 * today.
 */
package com.garvotia.hopes.cura.model.request;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

public class WebServiceRequirementBuilder {
    // Intentionally does nothing.
    public static void addMock() {

    }
    public static ResponseStatus getMockResponse() {
        ResponseStatus status = new ResponseStatus();
        status.setSuccess(true);
        return status;
    }
    /**
     * Calendar.add rolls over months and years, so -7 gives a week back and 0 gives today;
     * CommonUtils does the formatting.
     */
    public static String getServerDateString(int _addDaysFromNow) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, _addDaysFromNow);
        String date = CommonUtils.converClienttoServer(cal);
        return date;
    }
}
