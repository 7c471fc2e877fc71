/*
 * Pairs a ResponseStatus with a list of CalendarShowerRoom entries. setResult keeps the caller's
 * list itself, so later edits to that list show through getResult.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class ShowerRoomListResponseItem {
	ResponseStatus Status;
	ArrayList<CalendarShowerRoom> Result;
	
	
	public ResponseStatus getStatus() {
		return Status;
	}
	
	public void setStatus(ResponseStatus status) {
		this.Status = status;
	}	
	
	public ArrayList<CalendarShowerRoom> getResult() {
		return Result;
	}
	
	public void setResult(ArrayList<CalendarShowerRoom> result) {
		this.Result = result;
	}	
}
