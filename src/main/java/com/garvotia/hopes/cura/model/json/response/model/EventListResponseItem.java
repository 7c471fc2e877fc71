/*
 * Wraps a response status and a list of CalendarEventItem results; CalendarEventItem is used with
 * no import, so it resolves from this same package.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class EventListResponseItem {
    ResponseStatus Status;
    ArrayList<CalendarEventItem> Result;

    public ResponseStatus getStatus() {
        return Status;
    }

    public void setStatus(ResponseStatus status) {
        Status = status;
    }

    public ArrayList<CalendarEventItem> getResult() {
        return Result;
    }

    public void setResult(ArrayList<CalendarEventItem> result) {
        Result = result;
    }
}
