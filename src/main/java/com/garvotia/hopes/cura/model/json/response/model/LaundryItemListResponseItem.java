/*
 * Wraps a laundry item list reply as a status plus a list of LaundryItem objects, a type from the
 * db entity package. Both fields are null until set.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.cura.hopes.db.entity.LaundryItem;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class LaundryItemListResponseItem {
    ResponseStatus Status;
    ArrayList<LaundryItem> Result;

    public ResponseStatus getStatus() {
        return Status;
    }

    public void setStatus(ResponseStatus status) {
        Status = status;
    }

    public ArrayList<LaundryItem> getResult() {
        return Result;
    }

    public void setResult(ArrayList<LaundryItem> result) {
        Result = result;
    }

}
