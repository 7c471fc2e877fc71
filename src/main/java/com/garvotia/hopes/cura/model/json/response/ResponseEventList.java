/*
 * Response subclass carrying a single EventListResponseItem, stored and returned as is by its
 * getter and setter.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.EventListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseEventList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until setItem is called; callers of getItem must handle that case.
     */
    private EventListResponseItem item;

    /**
     * @return the item
     */
    public EventListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(EventListResponseItem item) {
        this.item = item;
    }
}
