/*
 * Response subclass with a single PlannedMenuResponseItem payload, stored and returned unchanged
 * by its accessors.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.PlannedMenuResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetPlannedAndResidentBookingMenuListForDay extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Starts null since no constructor assigns it; check it before use.
     */
    private PlannedMenuResponseItem item;

    /**
     * @return the item
     */
    public PlannedMenuResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(PlannedMenuResponseItem item) {
        this.item = item;
    }
}
