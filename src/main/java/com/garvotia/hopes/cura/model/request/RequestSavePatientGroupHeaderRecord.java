/*
 * Wraps a single group name for the remote SavePatientGroupHeaderRecord operation; it is set once
 * in the constructor and only read back afterwards, with no check for a null or empty name.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

public class RequestSavePatientGroupHeaderRecord extends Request {

    public static final String METHOD_NAME="SavePatientGroupHeaderRecord";
    public static final String SOAP_ACTION="http://tempuri.org/IPatientService/SavePatientGroupHeaderRecord";

    public static final String FIELD_GROUP_NAME="GroupName";

    private String groupName;
    public RequestSavePatientGroupHeaderRecord(Context context, String groupName) {
        super(context);
        this.groupName=groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
