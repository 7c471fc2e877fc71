/*
 * Keeps two independent lists of vital sign data. One holds VitalSignData objects and is replaced
 * whole through its setter. The other holds KeyValueObject entries and grows one entry at a time.
 * Both lists are created empty in the constructor.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

public class ResponseGetVitalSings extends Response {

	private static final long serialVersionUID = -1967191046311374494L;
	
	private ArrayList<VitalSignData> listVitalSignsVitalSignData;
	private ArrayList<KeyValueObject> listVitalSigns;

	/**
	 * Creating both lists here means each getter returns an empty list rather than null on a new
	 * instance.
	 */
	public ResponseGetVitalSings(){
		listVitalSignsVitalSignData = new ArrayList<VitalSignData>();
		listVitalSigns = new ArrayList<KeyValueObject>();
	}
	
	public ArrayList<VitalSignData> getListVitalSignsData() {
		return listVitalSignsVitalSignData;
	}

	/**
	 * Replaces the VitalSignData list reference. A null argument makes its getter return null.
	 */
	public void setListVitalSignsData(ArrayList<VitalSignData> listVitalSignsVitalSignData) {
		this.listVitalSignsVitalSignData = listVitalSignsVitalSignData;
	}

	public ArrayList<KeyValueObject> getListVitalSigns() {
		return listVitalSigns;
	}

	/**
	 * Unlike the VitalSignData setter, this one appends a single entry and keeps the earlier ones.
	 */
	public void setListVitalSigns(KeyValueObject vitalSignObject) {
		this.listVitalSigns.add(vitalSignObject);
	}
}
