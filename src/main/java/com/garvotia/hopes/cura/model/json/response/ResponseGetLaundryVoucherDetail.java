/*
 * Response subclass with one LaundryVoucherDetailResponseItem payload, accessed through methods
 * that only read and write the field.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.LaundryVoucherDetailResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetLaundryVoucherDetail extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * Starts null since no constructor assigns it; callers should check before use.
     */
    private LaundryVoucherDetailResponseItem item;

    /**
     * @return the item
     */
    public LaundryVoucherDetailResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(LaundryVoucherDetailResponseItem item) {
        this.item = item;
    }
}
