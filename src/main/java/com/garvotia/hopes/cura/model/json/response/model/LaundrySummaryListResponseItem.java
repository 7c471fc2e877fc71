/*
 * Wraps a laundry summary reply as a status plus a list of LaundryVouncher objects. The getters
 * and setters only read and assign the fields, so both are null until set.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.cura.hopes.db.entity.LaundryVouncher;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class LaundrySummaryListResponseItem {
	
	ResponseStatus Status;
	ArrayList<LaundryVouncher> Result;
	
	
	public ArrayList<LaundryVouncher> getResult() {
		return Result;
	}
	public void setResult(ArrayList<LaundryVouncher> result) {
		Result = result;
	}
	public ResponseStatus getStatus() {
		return Status;
	}
	public void setStatus(ResponseStatus status) {
		Status = status;
	}
	
	

}
