/*
 * Holds a list of string-keyed maps, one map per entry. The list is created empty in the
 * constructor and only grows through the setter.
 */
package com.garvotia.hopes.cura.model.response;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseGetHandOverNotesRecord extends Response {

	private static final long serialVersionUID = -5635273851807574099L;
	
	private ArrayList<HashMap<String, Object>> listMapHandOverNotes;
	
	public ResponseGetHandOverNotesRecord(){
		listMapHandOverNotes = new ArrayList<HashMap<String, Object>>();
	}
	public ArrayList<HashMap<String, Object>> getListMapHandOverNotes() {
		return listMapHandOverNotes;
	}

	/**
	 * Adds one map to the end of the list. The list is never reset, so repeated calls build up
	 * entries in call order.
	 */
	public void setListMapHandOverNotes(HashMap<String, Object> mapHandOverNote) {
		this.listMapHandOverNotes.add(mapHandOverNote);
	}

}
