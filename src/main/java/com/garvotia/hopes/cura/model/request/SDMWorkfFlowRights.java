/*
 * Holds three static workflow permission code strings and SDMWorkFlowPermissionGet. That request
 * type has a method path, a field-name constant "WorkFlowTypeCode" and a workFlowCode value that
 * starts as null.
 */
package com.garvotia.hopes.cura.model.request;

import android.content.Context;

import com.garvotia.hopes.cura.model.json.request.RequestWebservice;

public class SDMWorkfFlowRights {

    /**
     * These are static, so they can be read without an instance, unlike the request's constants.
     */
    public static final String WF_PERMISSION_ESCALATOR = "CFT_COMPLAINTS_ESCALATION";
    public static final String WF_PERMISSION_INVESTIGATION = "CFT_COMPLAINTS_INVESTIGATOR";
    public static final String WF_PERMISSION_REVIEWER = "CFT_COMPLAINTS_REVIEWER";


   public static class SDMWorkFlowPermissionGet extends  RequestWebservice  {

    public final String METHOD_NAME = "/ResidentService.svc/IsCurrentUserHasWorkflowAccess";
    public final String FIELD_WorkFlowTypeCode = "WorkFlowTypeCode";
    public String workFlowCode;

    public SDMWorkFlowPermissionGet(Context context) { super(context); }
    }
}
