/*
 * Holds a list of EmergencyContact objects. With no constructor, the list is null until the setter
 * assigns one.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.EmergencyContact;

import java.util.ArrayList;

public class ResponseGetPatientEmergencyContactRecord extends Response {

	private static final long serialVersionUID = 1545934031143658183L;
	
	private ArrayList<EmergencyContact> listEmergencyContacts;

	/**
	 * Returns null if the setter has not yet been called.
	 */
	public ArrayList<EmergencyContact> getListEmergencyContacts() {
		return listEmergencyContacts;
	}

	/**
	 * Replaces the reference wholesale; entries are not merged with any earlier list.
	 */
	public void setListEmergencyContacts(ArrayList<EmergencyContact> listEmergencyContacts) {
		this.listEmergencyContacts = listEmergencyContacts;
	}
}
