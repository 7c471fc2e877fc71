/*
 * Wraps a laundry provider list reply as a status and a list of LaundryProviderItem entries. The
 * setter stores the given list reference, so later changes to that list show up here.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class LaundryProviderListResponseItem {
    ResponseStatus Status;
    ArrayList<LaundryProviderItem> Result;

    public ResponseStatus getStatus() {
        return Status;
    }

    public void setStatus(ResponseStatus status) {
        Status = status;
    }

    public ArrayList<LaundryProviderItem> getResult() {
        return Result;
    }

    public void setResult(ArrayList<LaundryProviderItem> result) {
        Result = result;
    }


}
