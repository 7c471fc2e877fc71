/*
 * Carries the values for updating a task's status with an evidence message. The task and
 * assignment ids sit behind getters and setters, while the message, assignee and group flag are
 * public fields, so a caller can change any of them after construction and before the request is
 * used.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestUpdateTaskStatusRecord extends Request{
	public static final String FIELD_TASK_ID = "TaskID";
	public static final String FIELD_TASK_ASSIGN_ID = "TaskAssignID";
	public static final String FIELD_EVIDENCE_MESSAGE = "EvidenceMessage";
	public static final String FIELD_TASK_ASSIGN_TO = "AssignedTo";
	public static final String FIELD_IS_GROUP_TASK = "IsGroupTask";

	public static final String SOAP_ACTION ="http://tempuri.org/IPatientService/UpdateTaskStatusRecord";
	public static final String METHOD_NAME = "UpdateTaskStatusRecord";
	
	/**
	 * Only these two ids are private; the rest are public fields that callers may read or
	 * overwrite directly.
	 */
	private String taskId;
	private String taskAssignId;
	/**
	 * No getter or setter exists for evidenceMessage, so code reads it through the public field.
	 */
	public String evidenceMessage;
	public String assignedTo;
	public String IsGroupTask;

	
	/**
	 * The parameter order is evidenceMessage, assignedTo, then IsGroupTask. Since all of them are
	 * Strings, a misordered call compiles without error.
	 */
	public RequestUpdateTaskStatusRecord(Context context, String taskId,
			String taskAssignId, String evidenceMessage, String assignedTo, String IsGroupTask) {
		super(context);
		this.taskId = taskId;
		this.taskAssignId = taskAssignId;
		this.evidenceMessage = evidenceMessage;
		this.assignedTo = assignedTo;
		this.IsGroupTask = IsGroupTask;
	}
	
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getTaskAssignId() {
		return taskAssignId;
	}
	public void setTaskAssignId(String taskAssignId) {
		this.taskAssignId = taskAssignId;
	}

	


	public String getAssignedTo() {
		return assignedTo;
	}

	public void setAssignedTo(String assignedTo) {
		this.assignedTo = assignedTo;
	}

	public String getIsGroupTask() {
		return IsGroupTask;
	}

	/**
	 * The field name starts with a capital letter, so the assignment needs no this. qualifier to
	 * tell it apart from the lowercase parameter.
	 */
	public void setIsGroupTask(String isGroupTask) {
		IsGroupTask = isGroupTask;
	}
}
