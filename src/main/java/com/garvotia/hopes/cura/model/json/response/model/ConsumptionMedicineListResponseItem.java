/*
 * Wraps a response status and the list of ConsumptionMedicineItem results; this wrapper is not
 * Serializable, although the items it holds are.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class ConsumptionMedicineListResponseItem {
    ResponseStatus Status;
    ArrayList<ConsumptionMedicineItem> Result;

    public ResponseStatus getStatus() {
        return Status;
    }

    public void setStatus(ResponseStatus status) {
        Status = status;
    }

    public ArrayList<ConsumptionMedicineItem> getResult() {
        return Result;
    }

    public void setResult(ArrayList<ConsumptionMedicineItem> result) {
        Result = result;
    }
}
