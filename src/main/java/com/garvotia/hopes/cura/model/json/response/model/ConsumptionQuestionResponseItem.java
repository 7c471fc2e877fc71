/*
 * Wraps a response status and a list of consumption question entities from the db entity package;
 * it implements Serializable, so serializing it succeeds only if ResponseStatus and each question
 * item are serializable as well.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.cura.hopes.db.entity.ConsumptionQuestionItem;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsumptionQuestionResponseItem implements Serializable {
    ResponseStatus Status;
    ArrayList<ConsumptionQuestionItem> Result;

    public ResponseStatus getStatus() {
        return Status;
    }

    public void setStatus(ResponseStatus status) {
        Status = status;
    }

    public ArrayList<ConsumptionQuestionItem> getResult() {
        return Result;
    }

    public void setResult(ArrayList<ConsumptionQuestionItem> result) {
        Result = result;
    }
}
