/*
 * Wraps a caregiver record reply as a status plus a list of CareGiverItem results. The getters and
 * setters hold references to these objects without copying them.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class GetCareGiverRecordResponseItem {
	
	ResponseStatus Status;
	ArrayList<CareGiverItem> Result;
	
	public ResponseStatus getStatus() {
		return Status;
	}
	public void setStatus(ResponseStatus status) {
		Status = status;
	}
	public ArrayList<CareGiverItem> getResult() {
		return Result;
	}
	public void setResult(ArrayList<CareGiverItem> result) {
		Result = result;
	}
}
