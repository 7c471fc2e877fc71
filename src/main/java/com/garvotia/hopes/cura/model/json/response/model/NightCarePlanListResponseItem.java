/*
 * Carries a ResponseStatus and a list of NightCarePlanItem objects from the careplan view package.
 * Both fields are package-private, so classes in this package can also reach them without the
 * accessors.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.view.careplan.NightCarePlanItem;

import java.util.ArrayList;

public class NightCarePlanListResponseItem {
	ResponseStatus Status;
	ArrayList<NightCarePlanItem> Result;

	public ResponseStatus getStatus() {
		return Status;
	}

	public void setStatus(ResponseStatus status) {
		this.Status = status;
	}

	public ArrayList<NightCarePlanItem> getResult() {
		return Result;
	}

	public void setResult(ArrayList<NightCarePlanItem> result) {
		this.Result = result;
	}
}
