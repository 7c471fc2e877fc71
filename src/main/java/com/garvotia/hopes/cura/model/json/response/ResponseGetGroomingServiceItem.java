/*
 * Response subclass with a single GroomingServiceItemListResponseItem payload and accessors that
 * simply read and assign it.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.GroomingServiceItemListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetGroomingServiceItem extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Starts null, and setItem stores any value it is given, including null.
     */
    private GroomingServiceItemListResponseItem item;

    /**
     * @return the item
     */
    public GroomingServiceItemListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(GroomingServiceItemListResponseItem item) {
        this.item = item;
    }
}
