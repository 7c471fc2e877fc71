/*
 * Carries the values for deferring a task: the task and assignment ids, remarks, how many minutes
 * to defer by, and a group-task flag. They are set in the constructor and exposed as public
 * fields, next to the SOAP action and method name constants.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateTaskAsDeferred extends Request{
	public static final String FIELD_TASK_ID = "TaskID";
	public static final String FIELD_TASK_ASSIGN_ID = "TaskAssignID";
	public static final String FIELD_TASK_REMARKS = "Remarks";
	public static final String FIELD_IS_GROUP_TASK = "IsGroupTask";
	public static final String FIELD_TASK_DEFEREINMINUTES = "DeferInMinutes";
	
	public static final String SOAP_ACTION ="http://tempuri.org/IPatientService/UpdateTaskStatusAsDefered";
	public static final String METHOD_NAME = "UpdateTaskStatusAsDefered";
	
	public String taskId;
	public String taskAssignId;
	public String remarks;
	public String IsGroupTask;
	/**
	 * The deferral is kept as a String, not a number, so a value such as "30" is stored as text
	 * and nothing here checks that it is numeric or positive.
	 */
	public String deferedByMinutes;
	
	/**
	 * The argument order is remarks, then minutes, then the group flag. All of them are Strings,
	 * so a call that mixes up their order still compiles.
	 */
	public RequestUpdateTaskAsDeferred(Context context, String taskId,
			String taskAssignId, String remarks, String deferedByMinutes, String IsGroupTask) {
		super(context);
		this.taskId = taskId;
		this.taskAssignId = taskAssignId;
		this.remarks = remarks;
		this.deferedByMinutes = deferedByMinutes;
		this.IsGroupTask = IsGroupTask;
	}
}
