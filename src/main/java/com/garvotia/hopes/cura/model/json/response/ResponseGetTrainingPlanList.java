/*
 * Response subclass carrying a single TrainingListResponseItem, with accessors that pass the
 * reference straight through.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.TrainingListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetTrainingPlanList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Starts null since there is no constructor that sets it.
     */
    private TrainingListResponseItem item;

    /**
     * @return the item
     */
    public TrainingListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(TrainingListResponseItem item) {
        this.item = item;
    }
}
