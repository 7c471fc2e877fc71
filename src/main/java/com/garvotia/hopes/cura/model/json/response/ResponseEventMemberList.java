/*
 * Adds one EventMemberListResponseItem field to Response, with a getter and a setter that copy the
 * reference without validation.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.EventMemberListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseEventMemberList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Starts null, since the class has no constructor that sets it.
     */
    private EventMemberListResponseItem item;

    /**
     * @return the item
     */
    public EventMemberListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(EventMemberListResponseItem item) {
        this.item = item;
    }
}
