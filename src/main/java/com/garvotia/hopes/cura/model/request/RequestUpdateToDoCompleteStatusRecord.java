/*
 * Carries one to-do list id for marking that to-do item as complete, together with the SOAP action
 * and method name for that call.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateToDoCompleteStatusRecord extends Request{
	public static final String FIELD_TO_DO_LIST_ID = "ToDoListID";

	public static final String SOAP_ACTION ="http://tempuri.org/IPatientService/UpdateToDoCompleteStatusRecord";
	public static final String METHOD_NAME = "UpdateToDoCompleteStatusRecord";
	
	private String toDoListId;

	
	/**
	 * The id is a String stored without checks, so a null or empty id is accepted.
	 */
	public RequestUpdateToDoCompleteStatusRecord(Context context, String toDoListId) {
		super(context);
		this.toDoListId = toDoListId;
	}
	
	public String getToDoListId() {
		return toDoListId;
	}
}
