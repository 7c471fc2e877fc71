/*
 * Pairs a ResponseStatus with a list of MasterLookup entries, read and written only through plain
 * accessors.
 */
package com.garvotia.hopes.cura.model.json.response.model;

import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also writes Status and every MasterLookup in Result, so those
 * types must be serializable as well.
 */
public class MasterLookupResponseItem implements Serializable
{

	ResponseStatus Status;
	ArrayList<MasterLookup> Result;
	
	
	public ResponseStatus getStatus() {
		return this.Status;
	}
	
	public void setStatus(ResponseStatus status) {
		this.Status = status;
	}	
	

	public ArrayList<MasterLookup> getResult() {
		return this.Result;
	}
	
	public void setResult(ArrayList<MasterLookup> result) {
		this.Result = result;
	}	
	
	
}
