/*
 * Carries an equipment reply for shower planning as a status plus a list of EquitmentItem results.
 * Each field stays null until it is set.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class FetchEquipmentForShowerPlanningResponseItem {
	
	ResponseStatus Status;
	ArrayList<EquitmentItem> Result;
	public ResponseStatus getStatus() {
		return Status;
	}
	public void setStatus(ResponseStatus status) {
		Status = status;
	}
	public ArrayList<EquitmentItem> getResult() {
		return Result;
	}
	public void setResult(ArrayList<EquitmentItem> result) {
		Result = result;
	}
}
