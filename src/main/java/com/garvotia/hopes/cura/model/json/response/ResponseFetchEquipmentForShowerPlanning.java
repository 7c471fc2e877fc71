/*
 * Carries one FetchEquipmentForShowerPlanningResponseItem on top of the Response fields, accessed
 * only through a simple getter and setter.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.FetchEquipmentForShowerPlanningResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseFetchEquipmentForShowerPlanning extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * No constructor fills this field, so it is null until setItem runs.
     */
    private FetchEquipmentForShowerPlanningResponseItem item;

    /**
     * @return the item
     */
    public FetchEquipmentForShowerPlanningResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(FetchEquipmentForShowerPlanningResponseItem item) {
        this.item = item;
    }
}
