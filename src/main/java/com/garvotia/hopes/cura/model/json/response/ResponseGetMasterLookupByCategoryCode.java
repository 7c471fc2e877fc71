/*
 * Holds one MasterLookupResponseItem on top of Response and also declares Serializable directly.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

import java.io.Serializable;

public class ResponseGetMasterLookupByCategoryCode extends Response implements Serializable {

    /**
     * Serialization checks this fixed version ID, so altering it breaks reading instances
     * serialized earlier.
     */
    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Null until setItem runs.
     */
    private MasterLookupResponseItem item;

    /**
     * @return the item
     */
    public MasterLookupResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(MasterLookupResponseItem item) {
        this.item = item;
    }
}
