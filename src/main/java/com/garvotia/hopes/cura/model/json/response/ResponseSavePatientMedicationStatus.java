/*
 * Holds a single SavePatientMedicationStatusResponseItem on top of the Response fields, accessed
 * only through a simple getter and setter.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.SavePatientMedicationStatusResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseSavePatientMedicationStatus extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Stays null until setItem runs, since no constructor assigns it.
     */
    private SavePatientMedicationStatusResponseItem item;

    /**
     * @return the item
     */
    public SavePatientMedicationStatusResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(SavePatientMedicationStatusResponseItem item) {
        this.item = item;
    }
}
