/*
 * Adds one TabletPermissionResponseItem to Response, read and written through a getter and setter
 * without checks.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.TabletPermissionResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetTabletUserPermission extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until assigned; getItem returns the last value passed to setItem.
     */
    private TabletPermissionResponseItem item;

    /**
     * @return the item
     */
    public TabletPermissionResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(TabletPermissionResponseItem item) {
        this.item = item;
    }
}
