/*
 * Pairs a ResponseStatus with a String Result through accessors that only read and assign the
 * fields. Both fields are package-private.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class SavePatientMedicationStatusResponseItem {
	ResponseStatus Status;
	String Result;

	public ResponseStatus getStatus() {
		return Status;
	}

	public void setStatus(ResponseStatus status) {
		this.Status = status;
	}

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		this.Result = result;
	}
}
