/*
 * Loads a resident's PCP record details through three overloads that all use task ID 348. One
 * sends no extra filter, one sends a LastHistoryCount and one sends a start and end date. Each
 * gates on the inherited canInvokeServiceReqeust, fills an SDMPCPGet with the theResident
 * reference number, and passes this helper as the callback to JSONWebService. onJSONResponse
 * forwards allowed replies to getListener() and then caches task 348 with an empty filter. The
 * three variants are therefore saved with the same filter argument, while errors are only
 * forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHPCPForm extends WSHBase implements JSONWebServiceInterface {

    public WSHPCPForm()
    {
        super();
    }

    /**
     * Each call yields its own helper instance.
     */
    public static WSHPCPForm getInstance(){
        return new WSHPCPForm();
    }

    public void loadPCPGetData(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMPCPContainer.SDMPCPGet taskData = new SDMPCPContainer.SDMPCPGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        // Neither history count nor dates are set in this variant, so the request fields keep
        // their defaults.
        JSONWebService.doGetPCPRecordDetails(348, this, taskData,  ignoreCache);
    }
    /**
     * lastHistoryCount is copied as given, with no range check, so zero or negative values reach
     * the service unchanged.
     */
    public void loadPCPGetData(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient, int lastHistoryCount) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMPCPContainer.SDMPCPGet taskData = new SDMPCPContainer.SDMPCPGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        taskData.LastHistoryCount = lastHistoryCount;
        JSONWebService.doGetPCPRecordDetails(348, this, taskData,  ignoreCache);
    }
    /**
     * The date strings pass through unvalidated, just as in the other overloads' single-field
     * assignments.
     */
    public void loadPCPGetData(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient, String startDate, String endDate) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMPCPContainer.SDMPCPGet taskData = new SDMPCPContainer.SDMPCPGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        taskData.startDate = startDate;
        taskData.endDate = endDate;
        JSONWebService.doGetPCPRecordDetails(348, this, taskData,  ignoreCache);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int taskID) {
        // The listener is called before the cache save, so a listener exception would skip
        // caching.
        if (canInvokeRequester(responseStatus))
            getListener().onJSONResponse(responseStatus, response, taskID);

        if(taskID == 348){
            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, taskID, theResident, "", false);
        }
    }

    @Override
    public void onJSONParse(int taskID, Response responsedata) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int taskID, MobiException ex) {
        // Errors are forwarded only, never cached.
        if (canInvokeRequesterForFailure()) getListener().onJSONError(responseStatus, taskID, ex);
    }
}
