/*
 * Wraps a grooming service list reply as a status and a list of GroomingServiceItem entries, a
 * type from a view package. Both fields are package-private and are otherwise reached through
 * getters and setters.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.view.groomingservice.GroomingServiceItem;

import java.util.ArrayList;

public class GroomingServiceItemListResponseItem {
    ResponseStatus Status;
    ArrayList<GroomingServiceItem> Result;

    public ResponseStatus getStatus() {
        return Status;
    }

    public void setStatus(ResponseStatus status) {
        Status = status;
    }

    public ArrayList<GroomingServiceItem> getResult() {
        return Result;
    }

    public void setResult(ArrayList<GroomingServiceItem> result) {
        Result = result;
    }

}
