/*
 * Loads a resident's Modified Barthel Index data as task 315, with an optional start and end date.
 * Both overloads gate on the inherited canInvokeServiceReqeust, fill an SDMModifiedBarthelIndexGet
 * with the theResident reference number and pass this helper as the callback to JSONWebService.
 * onJSONResponse forwards allowed replies to getListener() and then caches task 315 with an empty
 * filter. As a result, ranged and unranged results are saved with the same filter argument, while
 * errors are only forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMModifiedBarthelIndex;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHModifiedBarthelIndex extends WSHBase implements JSONWebServiceInterface {

    public WSHModifiedBarthelIndex()
    {
        super();
    }

    /**
     * Returns a new instance on every call.
     */
    public static WSHModifiedBarthelIndex getInstance(){
        return new WSHModifiedBarthelIndex();
    }

    public void loadModifiedBarthelIndexGetData(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet taskData = new SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        // The dates are left unset in this variant; only the overload below fills them.
        JSONWebService.doGetModifiedBarthelIndexGet(315, this, taskData,  ignoreCache);
    }
    /**
     * The date strings are copied into the request unchanged, with no parsing or range check here.
     */
    public void loadModifiedBarthelIndexGetData(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient,String startDate, String endDate) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet taskData = new SDMModifiedBarthelIndex.SDMModifiedBarthelIndexGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        taskData.startDate = startDate;
        taskData.endDate = endDate;
        JSONWebService.doGetModifiedBarthelIndexGet(315, this, taskData,  ignoreCache);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int taskID) {
        // The listener runs before the cache save, so an exception from it would prevent caching.
        if (canInvokeRequester(responseStatus))
            getListener().onJSONResponse(responseStatus, response, taskID);

        if(taskID == 315){
            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, taskID, theResident, "", false);
        }
    }

    @Override
    public void onJSONParse(int taskID, Response responsedata) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int taskID, MobiException ex) {
        // Failures are never cached, only forwarded when canInvokeRequesterForFailure allows.
        if (canInvokeRequesterForFailure()) getListener().onJSONError(responseStatus, taskID, ex);
    }
}
