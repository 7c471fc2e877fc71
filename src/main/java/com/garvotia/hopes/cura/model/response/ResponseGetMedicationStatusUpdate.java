/*
 * Holds a list of KeyValueObject entries. The list is created empty in the constructor and grows
 * one entry per setter call.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

public class ResponseGetMedicationStatusUpdate extends Response {

	private static final long serialVersionUID = 1L;
	private ArrayList<KeyValueObject> listMedicationStatus;

	public ResponseGetMedicationStatusUpdate(){
		listMedicationStatus = new ArrayList<>();
	}
	
	public ArrayList<KeyValueObject> getListMedicationStatus() {
		return listMedicationStatus;
	}

	/**
	 * Appends the given entry and does not replace the list. The same object may appear more than
	 * once.
	 */
	public void setListMedicationStatus(KeyValueObject keyValueObject) {
		this.listMedicationStatus.add(keyValueObject);
	}
	
}
