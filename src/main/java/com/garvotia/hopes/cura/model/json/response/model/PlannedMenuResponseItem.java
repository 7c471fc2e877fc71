/*
 * Wraps a ResponseStatus and a list of CalendarPlannedItem entries. setResult stores the given
 * list reference, so the caller and this object share one list.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class PlannedMenuResponseItem {
	ResponseStatus Status;
	ArrayList<CalendarPlannedItem> Result;

	public ResponseStatus getStatus() {
		return Status;
	}

	public void setStatus(ResponseStatus status) {
		this.Status = status;
	}

	public ArrayList<CalendarPlannedItem> getResult() {
		return Result;
	}

	public void setResult(ArrayList<CalendarPlannedItem> result) {
		this.Result = result;
	}
}
