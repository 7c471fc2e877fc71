/*
 * Carries one ContactListResponseItem in addition to the Response fields, through a plain getter
 * and setter.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.ContactListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetContactList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * No constructor assigns this field, so it holds null until setItem is called.
     */
    private ContactListResponseItem item;

    /**
     * @return the item
     */
    public ContactListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(ContactListResponseItem item) {
        this.item = item;
    }
}
