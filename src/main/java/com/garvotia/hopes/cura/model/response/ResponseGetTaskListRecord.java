/*
 * Holds an ordered list of Task objects, created empty in the constructor. Tasks can be added at
 * the end or inserted at an index.
 */
package com.garvotia.hopes.cura.model.response;

import com.garvotia.hopes.cura.model.common.Task;

import java.util.ArrayList;

public class ResponseGetTaskListRecord extends Response {

	private static final long serialVersionUID = 1L;
	
	private ArrayList<Task> listTask;

	public ResponseGetTaskListRecord(){
		listTask = new ArrayList<Task>();
	}
	
	public ArrayList<Task> getListTask() {
		return listTask;
	}

	/**
	 * Appends the task at the end of the list.
	 */
	public void setListTask(Task task) {
		this.listTask.add(task);
	}
	
	/**
	 * Inserts at index i and shifts later tasks right. For [A, B], inserting C at 1 gives [A, C,
	 * B]. Any i outside 0..size throws IndexOutOfBoundsException.
	 */
	public void setListTask(Task task, int i) {
		this.listTask.add(i,task);
	}
}
