/*
 * Collects ProgressRecord objects in a list. The list is created empty in the constructor, so the
 * getter is non-null from the start.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.ProgressRecord;

import java.util.ArrayList;

public class ResponseGetProgressRecordMasterRecord extends Response {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<ProgressRecord> listProgressRecord;
	
	public ResponseGetProgressRecordMasterRecord(){
		listProgressRecord = new ArrayList<ProgressRecord>();
	}
	
	/**
	 * Returns the full list, not a single ProgressRecord.
	 */
	public ArrayList<ProgressRecord> getProgressRecord() {
		return listProgressRecord;
	}

	/**
	 * Appends the given record to the end of the list. It never replaces the list.
	 */
	public void setProgressRecord(ProgressRecord ProgressRecord) {
		this.listProgressRecord.add(ProgressRecord);
	}


}
