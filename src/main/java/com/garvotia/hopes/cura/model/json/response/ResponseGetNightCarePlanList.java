/*
 * Response subclass carrying one NightCarePlanListResponseItem, with a getter and setter that pass
 * the reference through.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.NightCarePlanListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetNightCarePlanList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Stays null until setItem assigns it, since no constructor does.
     */
    private NightCarePlanListResponseItem item;

    /**
     * @return the item
     */
    public NightCarePlanListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(NightCarePlanListResponseItem item) {
        this.item = item;
    }
}
