/*
 * Carries two string-keyed maps, one of plain string values and one of ksoap2 SoapObject values;
 * both start empty, the getters return the live maps, and the setters swap in the caller's map
 * instance.
 */
package com.garvotia.hopes.cura.model.common;

import com.garvotia.hopes.cura.MobiObject;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;

public class KeyValueObject extends MobiObject {
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> mapKeyValue = new HashMap<>();
	/**
	 * Holds whole SoapObject values, which the string map cannot hold.
	 */
	private HashMap<String, SoapObject> mapkeySoapObject = new HashMap<>();

	/**
	 * @return the mapkeySoapObject
	 */
	public HashMap<String, SoapObject> getMapkeySoapObject() {
		return mapkeySoapObject;
	}

	/**
	 * @param mapkeySoapObject the mapkeySoapObject to set
	 */
	public void setMapkeySoapObject(HashMap<String, SoapObject> mapkeySoapObject) {
		this.mapkeySoapObject = mapkeySoapObject;
	}

	public HashMap<String, String> getMapKeyValue() {
		return mapKeyValue;
	}
	public void setMapKeyValue(HashMap<String, String> mapKeyValue) {
		this.mapKeyValue = mapKeyValue;
	}

	
}
