/*
 * Collects KeyValueObject entries in a list. The list is created empty in the constructor, so the
 * getter is non-null from the start.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

public class ResponseGetCRCSessionRecord extends Response {

	private static final long serialVersionUID = -1270449909499936657L;
	
	private ArrayList<KeyValueObject> listCRCSessions;
	
	public ResponseGetCRCSessionRecord(){
		listCRCSessions = new ArrayList<KeyValueObject>();
	}
	
	
	public ArrayList<KeyValueObject> getListCRCSessions() {
		return listCRCSessions;
	}

	/**
	 * Adds one entry per call rather than replacing the list. Duplicates are kept in call order.
	 */
	public void setListCRCSessions(KeyValueObject crcSessions) {
		this.listCRCSessions.add(crcSessions);
	}

}
