/*
 * Holds one to-do item, with its date, description and priority, for the remote SaveToDoListRecord
 * operation; unlike the other requests here, it carries no patient reference. The private values
 * are fixed at construction and only read back.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSaveToDoListRecord extends Request{

    public static final String METHOD_NAME="SaveToDoListRecord";
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/SaveToDoListRecord";

    public static final String FIELD_TO_DO_DATE="ToDoDate";
    public static final String FIELD_TO_DO_DESCRIPTION="ToDoDescription";
    public static final String FIELD_TO_DO_PRIORITY="ToDoPriority";



    private String toDoDate;
    private String toDoDescription;
    private String toDoPriority;
    /**
     * All three values are Strings stored as given, so the date format and priority values are not
     * checked here.
     */
    public RequestSaveToDoListRecord(Context context, String toDoDate, String toDoDescription, String toDoPriority) {
        super(context);
        this.toDoDate=toDoDate;
        this.toDoDescription=toDoDescription;
        this.toDoPriority=toDoPriority;
    }

    public String getToDoDate() {
        return toDoDate;
    }
    public String getToDoDescription(){return toDoDescription;}
    public String getToDoPriority(){return toDoPriority;}
}
