/*
 * Holds one task for the remote SaveTaskListRecord operation: patient, name, detail, due date,
 * priority, assignee and an optional related-module code and ID. All fields are public, so after
 * either constructor callers may set any of them directly. Getters exist only for the six values
 * the full constructor takes.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveTaskListRecord extends Request{
    public static final String METHOD_NAME="SaveTaskListRecord";
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/SaveTaskListRecord";

    public static final String FIELD_PATIENT_REFERENCE_NO="PatientReferenceNo";
    public static final String FIELD_TASK_NAME="TaskName";
    public static final String FIELD_TASK_DETAIL="TaskDetail";
    public static final String FIELD_TASK_DUE_DATE="TaskDueDate";
    public static final String FIELD_TASK_PRIORITY="TaskPriority";
    public static final String FIELD_ASSIGNED_TO="AssignedTo";
    public static final String FIELD_RELATEDMODULECODE="RelatedModuleCode";
    /**
     * The key text begins with a lower-case r (relatedModuleID), unlike the capitalised keys
     * around it.
     */
    public static final String FIELD_RELATEDMODULEID="relatedModuleID";

    /**
     * No constructor sets the related-module values; the code stays null and the ID stays 0 unless
     * a caller assigns them.
     */
    public String relatedModuleCode;
    public int relatedModuleID;
    public String patientReferenceNo;
    public String taskName;
    public String taskDetail;
    public String taskDueDate;
    public String taskPriority;
    public String assignedTo;
    public RequestSaveTaskListRecord(Context context, String patientReferenceNo, String taskName, String taskDetail, String taskDueDate, String taskPriority, String assignedTo) {
        super(context);
        this.patientReferenceNo=patientReferenceNo;
        this.taskName=taskName;
        this.taskDetail=taskDetail;
        this.taskDueDate=taskDueDate;
        this.taskPriority=taskPriority;
        this.assignedTo=assignedTo;
    }
    /**
     * Leaves every field null, or 0 for relatedModuleID, for callers that fill the public fields
     * themselves.
     */
    public RequestSaveTaskListRecord(Context context) {
        super(context);
    }

    public String getPatientReferenceNo() {
        return patientReferenceNo;
    }
    public String getTaskName(){return taskName;}
    public String getTaskDetail(){return taskDetail;}
    public String getTaskDueDate(){return taskDueDate;}
    public String getTaskPriority(){return taskPriority;}
    public String getAssignedTo(){return assignedTo;}
}
