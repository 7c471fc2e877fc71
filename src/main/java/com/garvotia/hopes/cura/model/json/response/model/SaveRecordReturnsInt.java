/*
 * Public-field wrapper of a ResponseStatus and an int Result that reads 0 until assigned.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class SaveRecordReturnsInt {
	public ResponseStatus Status;
	public int Result;
}
