/*
 * Wraps a list of KeyValueObject entries. The constructor creates the list empty, so the getter
 * never returns null.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

public class ResponseGetCRCAttendanceListRecord extends Response {

	private static final long serialVersionUID = -3139822426312817066L;
	
	private ArrayList<KeyValueObject> listCRCAttendanceList;
	
	public ResponseGetCRCAttendanceListRecord(){
		listCRCAttendanceList = new ArrayList<KeyValueObject>();
	}

	public ArrayList<KeyValueObject> getListCRCAttendanceList() {
		return listCRCAttendanceList;
	}

	/**
	 * Appends one entry and does not replace the list. Passing the same object twice stores it
	 * twice.
	 */
	public void setListCRCAttendanceList(KeyValueObject attendanceObject) {
		this.listCRCAttendanceList.add(attendanceObject);
	}
}
