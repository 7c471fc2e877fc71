/*
 * Adds a single MenuOrderSummaryResponseItem to Response, exposed through a plain getter and
 * setter with no checks.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.MenuOrderSummaryResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetOrderedMenuSummaryForDay extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until setItem is called, so getItem may return null.
     */
    private MenuOrderSummaryResponseItem item;

    /**
     * @return the item
     */
    public MenuOrderSummaryResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(MenuOrderSummaryResponseItem item) {
        this.item = item;
    }
}
