/*
 * Holds a list of string-to-string maps. The list starts empty and grows as maps are added through
 * the setter.
 */
package com.garvotia.hopes.cura.model.response;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseGetProgressRecord extends Response {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private field, so same-package code can modify it directly.
	 */
	ArrayList<HashMap<String, String >> listMapSelections;

	public ResponseGetProgressRecord(){
		listMapSelections = new ArrayList<HashMap<String, String >>();
	}
	
	/**
	 * Returns the whole list, even though the name suggests a single selection.
	 */
	public ArrayList<HashMap<String, String >> getMapSelection() {
		return listMapSelections;
	}

	/**
	 * Appends one map to the list; earlier maps are kept.
	 */
	public void setMapSelection(HashMap<String, String> mappedSelection) {
		 listMapSelections.add(mappedSelection);
	}

}
