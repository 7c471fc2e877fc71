/*
 * Response subclass holding one FetchAvailableSlotForShowerPlanListResponseItem payload; the
 * getter and setter only read and assign the field.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.FetchAvailableSlotForShowerPlanListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseFetchAvailableSlotForShowerPlan extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Remains null until setItem assigns it, so getItem may return null.
     */
    private FetchAvailableSlotForShowerPlanListResponseItem item;

    /**
     * @return the item
     */
    public FetchAvailableSlotForShowerPlanListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(FetchAvailableSlotForShowerPlanListResponseItem item) {
        this.item = item;
    }
}
