/*
 * Holds a single GetCareGiverRecordResponseItem alongside the Response fields, using plain getter
 * and setter methods.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.GetCareGiverRecordResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetCareGiverRecord extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Stays null until setItem runs, because there is no constructor that sets it.
     */
    private GetCareGiverRecordResponseItem item;

    /**
     * @return the item
     */
    public GetCareGiverRecordResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(GetCareGiverRecordResponseItem item) {
        this.item = item;
    }
}
