/*
 * Holds a list of KeyValueObject entries. The list is created empty in the constructor, so callers
 * can read it or add to it at once.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

public class ResponseGetCRCAttendanceRecord extends Response {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<KeyValueObject> listCRCAttendance;

	public ResponseGetCRCAttendanceRecord(){
		listCRCAttendance = new ArrayList<KeyValueObject>();
	}

	public ArrayList<KeyValueObject> getListCRCAttendance() {
		return listCRCAttendance;
	}

	/**
	 * Each call adds one more entry at the end. The list is never cleared or replaced.
	 */
	public void setListCRCAttendance(KeyValueObject crcAttendanceObject) {
		listCRCAttendance.add(crcAttendanceObject);
	}
}
