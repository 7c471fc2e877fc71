/*
 * Carries the values for marking a task as cancelled: the task and assignment ids, remarks, the
 * assignee and a group-task flag. They are set in the constructor and exposed as public fields,
 * with the SOAP action and method name for that call kept as constants.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateTaskAsCancelled extends Request{
	public static final String FIELD_TASK_ID = "TaskID";
	public static final String FIELD_TASK_ASSIGN_ID = "TaskAssignID";
	public static final String FIELD_TASK_ASSIGN_TO = "AssignedTo";
	public static final String FIELD_TASK_REMARKS = "Remarks";
	public static final String FIELD_IS_GROUP_TASK = "IsGroupTask";
	
	public static final String SOAP_ACTION ="http://tempuri.org/IPatientService/UpdateTaskStatusAsCancelled";
	public static final String METHOD_NAME = "UpdateTaskStatusAsCancelled";
	
	public String taskId;
	public String taskAssignId;
	public String assignedTo;
	public String remarks;
	public String IsGroupTask;
	
	
	/**
	 * The parameters take remarks before assignedTo, unlike the field order. Because every
	 * argument is a String, swapping them still compiles and silently stores the wrong values.
	 */
	public RequestUpdateTaskAsCancelled(Context context, String taskId,
			String taskAssignId, String remarks, String assignedTo, String IsGroupTask) {
		super(context);
		this.taskId = taskId;
		this.taskAssignId = taskAssignId;
		this.remarks = remarks;
		this.assignedTo = assignedTo;
		this.IsGroupTask = IsGroupTask;
	}
	
}
