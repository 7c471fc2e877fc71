/*
 * Response subclass with a single FetchShowerPlanListResponseItem payload and plain accessors that
 * do no checking.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.FetchShowerPlanListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseFetchShowerPlan extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until assigned by setItem; getItem returns whatever was last set.
     */
    private FetchShowerPlanListResponseItem item;

    /**
     * @return the item
     */
    public FetchShowerPlanListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(FetchShowerPlanListResponseItem item) {
        this.item = item;
    }
}
