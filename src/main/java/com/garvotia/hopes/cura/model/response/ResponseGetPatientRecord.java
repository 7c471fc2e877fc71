/*
 * Holds a list of PatientProfile objects. No constructor sets it, so it is null until the setter
 * runs.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.PatientProfile;

import java.util.ArrayList;

public class ResponseGetPatientRecord extends Response {

	private static final long serialVersionUID = -118233859858915482L;
	private ArrayList<PatientProfile> listPatients;

	public ArrayList<PatientProfile> getListPatients() {
		return listPatients;
	}

	/**
	 * Replaces the stored list reference; nothing is appended.
	 */
	public void setListPatients(ArrayList<PatientProfile> listPatients) {
		this.listPatients = listPatients;
	}
}
