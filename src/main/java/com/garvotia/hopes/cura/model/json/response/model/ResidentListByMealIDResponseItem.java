/*
 * Pairs a ResponseStatus with a list of CalendarMealResident entries.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class ResidentListByMealIDResponseItem {
	/**
	 * The fields are public and also have accessors, so direct assignment and the setters change
	 * the same values.
	 */
	public ResponseStatus Status;
    public ArrayList<CalendarMealResident> Result;
	

	public ResponseStatus getStatus() {
		return Status;
	}

	public void setStatus(ResponseStatus status) {
		this.Status = status;
	}

	public ArrayList<CalendarMealResident> getResult() {
		return Result;
	}

	public void setResult(ArrayList<CalendarMealResident> result) {
		this.Result = result;
	}
}
