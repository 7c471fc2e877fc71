/*
 * Wraps one response: a ResponseStatus and a list of LaundryVoucherDetail records. setResult keeps
 * the given list itself, so later changes to that list show through getResult.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class LaundryVoucherDetailResponseItem {
	ResponseStatus Status;
	ArrayList<LaundryVoucherDetail> Result;

	public ResponseStatus getStatus() {
		return Status;
	}

	public void setStatus(ResponseStatus Status) {
		this.Status = Status;
	}

	public ArrayList<LaundryVoucherDetail> getResult() {
		return Result;
	}

	public void setResult(ArrayList<LaundryVoucherDetail> result) {
		Result = result;
	}
}
