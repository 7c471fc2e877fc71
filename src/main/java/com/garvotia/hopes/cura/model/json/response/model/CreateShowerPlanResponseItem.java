/*
 * Pairs a response status with a single string result rather than a list of items; it has
 * accessors only and no logic.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class CreateShowerPlanResponseItem {
    ResponseStatus Status;
    String Result;

    public ResponseStatus getStatus() {
        return Status;
    }

    public void setStatus(ResponseStatus status) {
        Status = status;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }
}
