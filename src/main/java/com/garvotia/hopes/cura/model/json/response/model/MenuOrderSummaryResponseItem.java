/*
 * Top of the menu order summary: a ResponseStatus plus a list with one MenuOrderSummaryItem per
 * meal date, each holding that date's order rows.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class MenuOrderSummaryResponseItem {
	ResponseStatus Status;
	ArrayList<MenuOrderSummaryItem> Result;

	public ResponseStatus getStatus() {
		return Status;
	}

	public void setStatus(ResponseStatus status) {
		this.Status = status;
	}

	public ArrayList<MenuOrderSummaryItem> getResult() {
		return Result;
	}

	public void setResult(ArrayList<MenuOrderSummaryItem> result) {
		this.Result = result;
	}
}
