/*
 * Carries one ResidentListByMealIDResponseItem on top of Response, exposed only through a plain
 * getter and setter.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.ResidentListByMealIDResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetResidentListByMealID extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until setItem is called, so getItem can return null.
     */
    private ResidentListByMealIDResponseItem item;

    /**
     * @return the item
     */
    public ResidentListByMealIDResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(ResidentListByMealIDResponseItem item) {
        this.item = item;
    }
}
