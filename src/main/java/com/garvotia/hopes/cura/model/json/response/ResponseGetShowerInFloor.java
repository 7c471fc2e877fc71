/*
 * Response subclass holding one ShowerRoomListResponseItem, with accessors that simply read and
 * assign the field.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.ShowerRoomListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetShowerInFloor extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Remains null until setItem runs, because no constructor sets it.
     */
    private ShowerRoomListResponseItem item;

    /**
     * @return the item
     */
    public ShowerRoomListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(ShowerRoomListResponseItem item) {
        this.item = item;
    }
}
