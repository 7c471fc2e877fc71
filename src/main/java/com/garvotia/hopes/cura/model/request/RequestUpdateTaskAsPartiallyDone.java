/*
 * Carries the task id, assignment id and group-task flag for marking a task as partially done,
 * alongside the SOAP action and method name for that call.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateTaskAsPartiallyDone extends Request{
	public static final String FIELD_TASK_ID = "TaskID";
	public static final String FIELD_TASK_ASSIGN_ID = "TaskAssignID";
	public static final String FIELD_IS_GROUP_TASK = "IsGroupTask";
	
	public static final String SOAP_ACTION ="http://tempuri.org/IPatientService/UpdateTaskStatusAsPartiallyDone";
	public static final String METHOD_NAME = "UpdateTaskStatusAsPartiallyDone";
	
	public String taskId;
	public String taskAssignId;
	/**
	 * The group-task flag is a String rather than a boolean, so whatever text the caller passes is
	 * stored unchanged.
	 */
	public String IsGroupTask;
	
	public RequestUpdateTaskAsPartiallyDone(Context context, String taskId,
			String taskAssignId, String IsGroupTask) {
		super(context);
		this.taskId = taskId;
		this.taskAssignId = taskAssignId;
		this.IsGroupTask = IsGroupTask;
	}
}
