/*
 * Public-field wrapper of a ResponseStatus and a boolean Result, which reads false until assigned.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class RequestRecordReturnsBoolean {
	public boolean Result;
	public ResponseStatus Status;
}
