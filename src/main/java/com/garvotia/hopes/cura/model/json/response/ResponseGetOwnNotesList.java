/*
 * Response subclass holding one OwnNotesListResponseItem, read and replaced only through its
 * accessors.
 */
package com.garvotia.hopes.cura.model.json.response;

import com.garvotia.hopes.cura.model.json.response.model.OwnNotesListResponseItem;
import com.garvotia.hopes.cura.model.response.Response;

public class ResponseGetOwnNotesList extends Response {

    private static final long serialVersionUID = -1825396026344498882L;

    /**
     * No constructor fills this field, so it starts null.
     */
    private OwnNotesListResponseItem item;

    /**
     * @return the item
     */
    public OwnNotesListResponseItem getItem() {
        return item;
    }

    /**
     * @param item the item to set
     */
    public void setItem(OwnNotesListResponseItem item) {
        this.item = item;
    }
}
