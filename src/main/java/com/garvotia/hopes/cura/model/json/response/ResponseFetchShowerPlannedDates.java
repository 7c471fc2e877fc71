/*
 * Adds one FetchShowerPlannedDatesResponseItem to Response, read and replaced only through its
 * getter and setter.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.FetchShowerPlannedDatesResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseFetchShowerPlannedDates extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Starts null because no constructor assigns it; setItem accepts null as well.
     */
    private FetchShowerPlannedDatesResponseItem item;

    /**
     * @return the item
     */
    public FetchShowerPlannedDatesResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(FetchShowerPlannedDatesResponseItem item) {
        this.item = item;
    }
}
