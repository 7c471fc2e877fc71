/*
 * Wraps a map from string keys to arbitrary objects. The map starts empty and can be replaced
 * whole by the setter.
 */
package com.garvotia.hopes.cura.model.response;

import java.util.HashMap;

public class ResponseGetPatientPreferenceRecord extends Response {

	private static final long serialVersionUID = 1667368887930062191L;
	
	/**
	 * Package-private, so same-package code can read or assign it directly.
	 */
	HashMap<String, Object> mapPreference;

	public ResponseGetPatientPreferenceRecord() {
		mapPreference = new HashMap<String, Object>();
	}

	public HashMap<String, Object> getMapPreference() {
		return mapPreference;
	}

	/**
	 * Swaps in the given map. Passing null leaves the getter returning null.
	 */
	public void setMapPreference(HashMap<String, Object> mapPreference) {
		this.mapPreference = mapPreference;
	}

}
