/*
 * Wraps an available-slot reply as a status object and a list of calendar shower availability
 * items. Both fields are null until assigned, and the setter keeps the list reference it is given.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class FetchAvailableSlotForShowerPlanListResponseItem {
	
	ResponseStatus Status;
	ArrayList<CalendarShowerAvailabilityItem> Result;
	
	public ResponseStatus getStatus() {
		return Status;
	}
	public void setStatus(ResponseStatus status) {
		Status = status;
	}
	public ArrayList<CalendarShowerAvailabilityItem> getResult() {
		return Result;
	}
	public void setResult(ArrayList<CalendarShowerAvailabilityItem> result) {
		Result = result;
	}
	
}
