/*
 * Wraps a response status and a list of dashboard contact items in the same status-plus-result
 * shape as the other list responses; both fields are package-private and null until set.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.view.mydashboard.MyContactItem;

import java.util.ArrayList;

public class ContactListResponseItem {
    ResponseStatus Status;
    ArrayList<MyContactItem> Result;

    public ResponseStatus getStatus() {
        return Status;
    }

    public void setStatus(ResponseStatus status) {
        Status = status;
    }

    public ArrayList<MyContactItem> getResult() {
        return Result;
    }

    public void setResult(ArrayList<MyContactItem> result) {
        Result = result;
    }
}
