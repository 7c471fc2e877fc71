/*
 * Holds one PersoanlizeCareListResponseItem alongside the Response fields, using a getter and
 * setter that do no validation.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.PersoanlizeCareListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetPersonalizeCareList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until assigned; setItem also accepts null.
     */
    private PersoanlizeCareListResponseItem item;

    /**
     * @return the item
     */
    public PersoanlizeCareListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(PersoanlizeCareListResponseItem item) {
        this.item = item;
    }
}
