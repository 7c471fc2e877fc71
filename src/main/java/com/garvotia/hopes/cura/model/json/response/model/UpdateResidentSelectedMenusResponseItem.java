/*
 * Pairs a ResponseStatus with a list of Strings as Result. The accessors store and return that
 * list itself, with no copy or check.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class UpdateResidentSelectedMenusResponseItem {
	
	ResponseStatus Status;
	ArrayList<String> Result;
	
	public ResponseStatus getStatus() {
		return Status;
	}
	
	public void setStatus(ResponseStatus status) {
		this.Status = status;
	}	
	
	public ArrayList<String> getResult() {
		return Result;
	}
	
	public void setResult(ArrayList<String> result) {
		this.Result = result;
	}	
	
}
