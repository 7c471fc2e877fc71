/*
 * Response subclass carrying one BodyMapResponseItem, with accessors that pass the reference
 * straight through.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.BodyMapResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetBodyMap extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until setItem is called, so readers must check it.
     */
    private BodyMapResponseItem item;

    /**
     * @return the item
     */
    public BodyMapResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(BodyMapResponseItem item) {
        this.item = item;
    }
}
