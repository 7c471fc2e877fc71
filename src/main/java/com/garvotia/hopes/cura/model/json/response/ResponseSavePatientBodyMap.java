/*
 * Response subclass with one SavePatientBodyMapResponseItem payload, exposed through a plain
 * getter and setter.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.SavePatientBodyMapResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseSavePatientBodyMap extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until setItem assigns it, so readers must handle null.
     */
    private SavePatientBodyMapResponseItem item;

    /**
     * @return the item
     */
    public SavePatientBodyMapResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(SavePatientBodyMapResponseItem item) {
        this.item = item;
    }
}
