/*
 * Adds one LaundryItemListResponseItem to Response, exposed only through a getter and setter
 * without validation.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.LaundryItemListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetLaundryItemList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until setItem assigns it, so getItem can return null.
     */
    private LaundryItemListResponseItem item;

    /**
     * @return the item
     */
    public LaundryItemListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(LaundryItemListResponseItem item) {
        this.item = item;
    }
}
