/*
 * Holds a task's values in a single string map, starting empty; callers read and edit it through
 * the live reference the getter returns.
 */
package com.garvotia.hopes.cura.model.common;

import com.garvotia.hopes.cura.MobiObject;

import java.util.HashMap;

public class Task extends MobiObject{
	private static final long serialVersionUID = 1L;
	private HashMap<String, String> mapTask = new HashMap<>();

	public HashMap<String, String> getMapTask() {
		return mapTask;
	}

	public void setMapTask(HashMap<String, String> mapTask) {
		this.mapTask = mapTask;
	}
}
