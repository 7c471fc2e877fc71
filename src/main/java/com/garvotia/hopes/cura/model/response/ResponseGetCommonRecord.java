/*
 * Keeps a growing list of KeyValueObject entries. The list starts empty, so a new instance yields
 * an empty list rather than null.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

public class ResponseGetCommonRecord extends Response {

	private static final long serialVersionUID = -2619502791690213606L;
	
	private ArrayList<KeyValueObject> listCommonList;
	
	public ResponseGetCommonRecord(){
		listCommonList = new ArrayList<KeyValueObject>();
	}
	
	public ArrayList<KeyValueObject> getListCommon() {
		return listCommonList;
	}

	/**
	 * Appends one entry to the end of the list. It never replaces the list.
	 */
	public void setListCommon(KeyValueObject CommonObject) {
		this.listCommonList.add(CommonObject);
	}
}
