/*
 * Response subclass with one CarePlanListResponseItem payload, exposed through a getter and setter
 * that perform no checks.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.CarePlanListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetCarePlanList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until assigned; getItem returns the last value given to setItem.
     */
    private CarePlanListResponseItem item;

    /**
     * @return the item
     */
    public CarePlanListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(CarePlanListResponseItem item) {
        this.item = item;
    }
}
