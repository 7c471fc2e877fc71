/*
 * Response subclass holding one LaundryProviderListResponseItem, stored and returned unchanged by
 * its accessors.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.LaundryProviderListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetLaundryProviderList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Remains null until setItem runs, because no constructor sets it.
     */
    private LaundryProviderListResponseItem item;

    /**
     * @return the item
     */
    public LaundryProviderListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(LaundryProviderListResponseItem item) {
        this.item = item;
    }
}
