/*
 * Response subclass carrying one UpdateResidentSelectedMenusResponseItem, with a getter and setter
 * that only read and assign it.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.UpdateResidentSelectedMenusResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseUpdateResidentSelectedMenus extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until setItem is called, because no constructor sets it.
     */
    private UpdateResidentSelectedMenusResponseItem item;

    /**
     * @return the item
     */
    public UpdateResidentSelectedMenusResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(UpdateResidentSelectedMenusResponseItem item) {
        this.item = item;
    }
}
