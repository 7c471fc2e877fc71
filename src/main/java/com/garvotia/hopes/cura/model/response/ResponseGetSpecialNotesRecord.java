/*
 * Holds a list of SpecialNote objects. The list is created empty in the constructor and grows
 * through the setter.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.SpecialNote;

import java.util.ArrayList;

public class ResponseGetSpecialNotesRecord extends Response {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<SpecialNote> listSpecialNotes;
	
	public ResponseGetSpecialNotesRecord(){
		listSpecialNotes = new ArrayList<SpecialNote>();
	}
	
	public ArrayList<SpecialNote> getListSpecialNotes() {
		return listSpecialNotes;
	}

	/**
	 * Adds one note per call at the end of the list. Duplicates are kept in call order.
	 */
	public void setListSpecialNotes(SpecialNote specialNote) {
		this.listSpecialNotes.add(specialNote);
	}

}
