/*
 * Wraps one special note as a string-keyed map that starts empty; the getter returns the live map
 * and the setter replaces it, so no copying occurs.
 */
package com.garvotia.hopes.cura.model.common;

import com.garvotia.hopes.cura.MobiObject;

import java.util.HashMap;

public class SpecialNote extends MobiObject{
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> mapSpecialNotes = new HashMap<>();
	
	public HashMap<String, String> getMapSpecialNotes() {
		return mapSpecialNotes;
	}
	public void setMapSpecialNotes(HashMap<String, String> mapSpecialNotes) {
		this.mapSpecialNotes = mapSpecialNotes;
	}
	
	
}
