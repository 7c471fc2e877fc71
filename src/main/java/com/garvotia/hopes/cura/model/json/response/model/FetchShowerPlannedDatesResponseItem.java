/*
 * Holds a planned-dates reply whose result is a plain list of strings next to the usual status.
 * The strings are stored as received, with no parsing here.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class FetchShowerPlannedDatesResponseItem {
	ResponseStatus Status;
	ArrayList<String> Result;
	public ResponseStatus getStatus() {
		return Status;
	}
	public void setStatus(ResponseStatus status) {
		Status = status;
	}
	public ArrayList<String> getResult() {
		return Result;
	}
	public void setResult(ArrayList<String> result) {
		Result = result;
	}
	
	
}
