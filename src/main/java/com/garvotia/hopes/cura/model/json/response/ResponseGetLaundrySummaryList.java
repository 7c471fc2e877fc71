/*
 * Carries a single LaundrySummaryListResponseItem on top of the Response fields, with a plain
 * getter and setter.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.LaundrySummaryListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetLaundrySummaryList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until assigned; getItem returns whatever setItem last stored.
     */
    private LaundrySummaryListResponseItem item;

    /**
     * @return the item
     */
    public LaundrySummaryListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(LaundrySummaryListResponseItem item) {
        this.item = item;
    }
}
