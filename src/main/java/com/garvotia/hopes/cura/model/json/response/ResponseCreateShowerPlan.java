/*
 * Response subclass that adds one CreateShowerPlanResponseItem payload, exposed only through a
 * plain getter and setter with no checks.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.CreateShowerPlanResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseCreateShowerPlan extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Stays null until setItem runs, because no constructor assigns it.
     */
    private CreateShowerPlanResponseItem item;

    /**
     * @return the item
     */
    public CreateShowerPlanResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(CreateShowerPlanResponseItem item) {
        this.item = item;
    }
}
