/*
 * Wraps a single string-to-string map. The map is created empty in the constructor and can be
 * swapped whole through the setter.
 */
package com.garvotia.hopes.cura.model.response;

import java.util.HashMap;

public class ResponseGetPatientAssessmentRecord extends Response {

	private static final long serialVersionUID = -3047413832134216327L;
	
	/**
	 * Package-private, so classes in this package can reach the map without the accessors.
	 */
	HashMap<String, String> mapAssessment;

	public ResponseGetPatientAssessmentRecord(){
		mapAssessment = new HashMap<String, String>();
	}
	
	public HashMap<String, String> getMapAssessment() {
		return mapAssessment;
	}

	/**
	 * Replaces the whole map reference. A null argument makes the getter return null.
	 */
	public void setMapAssessment(HashMap<String, String> mapAssessment) {
		this.mapAssessment = mapAssessment;
	}
	
}
