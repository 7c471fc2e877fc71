/*
 * Response subclass holding one ConsumptionQuestionResponseItem, and it also declares Serializable
 * directly.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.ConsumptionQuestionResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

import java.io.Serializable;

public class ResponseGetConsumptionQuestion extends Response implements Serializable {

    /**
     * Java serialization uses this fixed version ID, so changing it makes instances serialized
     * earlier unreadable.
     */
    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until setItem runs.
     */
    private ConsumptionQuestionResponseItem item;

    /**
     * @return the item
     */
    public ConsumptionQuestionResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(ConsumptionQuestionResponseItem item) {
        this.item = item;
    }
}
