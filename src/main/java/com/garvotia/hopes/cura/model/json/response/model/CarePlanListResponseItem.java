/*
 * Wraps a response status and a list of care plan items in a status-plus-result shape; the getters
 * return the stored references as they are, and nothing checks for null.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.view.careplan.CarePlanItem;

import java.util.ArrayList;

public class CarePlanListResponseItem {
    ResponseStatus Status;
    ArrayList<CarePlanItem> Result;

    public ResponseStatus getStatus() {
        return Status;
    }

    public void setStatus(ResponseStatus status) {
        Status = status;
    }

    public ArrayList<CarePlanItem> getResult() {
        return Result;
    }

    public void setResult(ArrayList<CarePlanItem> result) {
        Result = result;
    }
}
