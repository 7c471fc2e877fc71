/*
 * Pairs a ResponseStatus with a list of BodyMapItem results; both package-private fields start
 * null, so getResult returns null, not an empty list, until setResult is called, and the setter
 * keeps the given list reference.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class BodyMapResponseItem {
    ResponseStatus Status;
    ArrayList<BodyMapItem> Result;

    public ResponseStatus getStatus() {
        return Status;
    }

    public void setStatus(ResponseStatus status) {
        Status = status;
    }

    public ArrayList<BodyMapItem> getResult() {
        return Result;
    }

    public void setResult(ArrayList<BodyMapItem> result) {
        Result = result;
    }
}
