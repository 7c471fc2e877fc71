/*
 * Response subclass with one ConsumptionMedicineListResponseItem, the same payload type as
 * ResponseGetPatientMedicationsByDayForTab, behind plain accessors.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetPatientMedicationsSummaryTab  extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Stays null until setItem runs, because no constructor sets it.
     */
    private ConsumptionMedicineListResponseItem item;

    /**
     * @return the item
     */
    public ConsumptionMedicineListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(ConsumptionMedicineListResponseItem item) {
        this.item = item;
    }
}
