/*
 * Public-field wrapper pairing a ResponseStatus with a list of TaskBasicInfo. It has no accessors,
 * so callers read and assign the fields directly.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.common.TaskBasicInfo;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.util.ArrayList;

public class ResidentAvailableTaskAlertDataResponse {

	public ResponseStatus Status;
    public ArrayList<TaskBasicInfo> Result;

}
