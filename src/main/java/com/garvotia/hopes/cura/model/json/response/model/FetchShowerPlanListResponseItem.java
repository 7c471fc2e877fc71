/*
 * Carries a shower plan list reply: a status and a list of CalendarShower entries. The getters and
 * setters hold the given list reference directly, without copying it.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class FetchShowerPlanListResponseItem {

	ResponseStatus Status;
	ArrayList<CalendarShower> Result;
	
	public ResponseStatus getStatus() {
		return Status;
	}
	public void setStatus(ResponseStatus status) {
		Status = status;
	}
	public ArrayList<CalendarShower> getResult() {
		return Result;
	}
	public void setResult(ArrayList<CalendarShower> result) {
		Result = result;
	}
}
