/*
 * Bundles the fields of one UpdateTaskListRecord call. The constructor stores the task id,
 * assignment id, patient reference and task details exactly as given, and the getters return them.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

/**
 * Request for UpdateTaskListRecord: the task and its assignment, then the same fields as
 * RequestSaveTaskListRecord.
 */
public class RequestUpdateTaskListRecord extends Request{
    /**
     * The fields are public and mutable, so code holding the request can change them after
     * construction; the getters return the current values.
     */
    public String taskId;
    public String taskAssignId;
    public String patientReferenceNo;
    public String taskName;
    public String taskDetail;
    /**
     * The due date and priority are kept as strings exactly as passed, with no parsing or range
     * check.
     */
    public String taskDueDate;
    public String taskPriority;
    public String assignedTo;
    public RequestUpdateTaskListRecord(Context context, String taskId, String taskAssignId, String patientReferenceNo, String taskName, String taskDetail, String taskDueDate, String taskPriority, String assignedTo) {
        super(context);
        this.taskId=taskId;
        this.taskAssignId=taskAssignId;
        this.patientReferenceNo=patientReferenceNo;
        this.taskName=taskName;
        this.taskDetail=taskDetail;
        this.taskDueDate=taskDueDate;
        this.taskPriority=taskPriority;
        this.assignedTo=assignedTo;
    }

    public String getTaskId(){return taskId;}
    public String getTaskAssignId(){return taskAssignId;}
    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }
    public String getTaskName(){return taskName;}
    public String getTaskDetail(){return taskDetail;}
    public String getTaskDueDate(){return taskDueDate;}
    public String getTaskPriority(){return taskPriority;}
    public String getAssignedTo(){return assignedTo;}
}
