/*
 * Holds one list reply: a response status and a list of calendar event member items. Both are
 * package-private, start null, and are filled and read through plain setters and getters.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class EventMemberListResponseItem {
	
	ResponseStatus Status;
	ArrayList<CalendarEventMemberItem> Result;
	
	public ResponseStatus getStatus() {
		return Status;
	}
	public void setStatus(ResponseStatus status) {
		Status = status;
	}
	public ArrayList<CalendarEventMemberItem> getResult() {
		return Result;
	}
	public void setResult(ArrayList<CalendarEventMemberItem> result) {
		Result = result;
	}
}
