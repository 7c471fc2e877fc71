/*
 * Requests mental-capacity toolkit data and DolsV2 details for a resident. Four load methods each
 * run the inherited canInvokeServiceReqeust gate, build a request carrying the theResident
 * reference number, and send it through JSONWebService under a fixed task ID. The single toolkit
 * and detail calls also carry an mcaId. The IDs are 238 for one toolkit, 1105 for the toolkit
 * list, 1104 for toolkit detail and 1106 for DolsV2. onJSONResponse forwards each allowed reply to
 * getListener() first, then caches only tasks 238 and 1104, so list and DolsV2 replies are passed
 * on but not saved here.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHMentalCapacity extends WSHBase implements JSONWebServiceInterface {

    public WSHMentalCapacity() {
        super();
    }

    /**
     * Returns a fresh helper per call, so concurrent loads do not share one instance.
     */
    public static WSHMentalCapacity getInstance() {
        return new WSHMentalCapacity();
    }

    /**
     * Fetches one toolkit by mcaId as task 238; the mcaId goes into the request, but the cache
     * save for 238 passes an empty filter rather than the mcaId.
     */
    public void loadMentalCapacityToolKit(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient, String mcaId) {
        boolean canProceedServiceRequest = canInvokeServiceReqeust(context, requester, patient);
        if (!canProceedServiceRequest) {
            return;
        }

        SDMMentalCapacity.SDMMentalCapacityToolKitGet taskData = new SDMMentalCapacity.SDMMentalCapacityToolKitGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        taskData.mcaId = mcaId;
        JSONWebService.doGetMentalCapacityToolkit(238, this, taskData, ignoreCache);
    }

    public void loadMentalCapacityToolKitList(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient) {
        boolean canProceedServiceRequest = canInvokeServiceReqeust(context, requester, patient);
        if (!canProceedServiceRequest) {
            return;
        }

        SDMMentalCapacity.SDMMentalCapacityToolKitListGet taskData = new SDMMentalCapacity.SDMMentalCapacityToolKitListGet(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        // Task 1105 is forwarded to the listener but has no cache branch in onJSONResponse.
        JSONWebService.doGetMentalCapacityToolkitList(1105, this, taskData, ignoreCache);
    }

    public void loadMentalCapacityToolKitDetail(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient, String mcaId) {
        boolean canProceedServiceRequest = canInvokeServiceReqeust(context, requester, patient);
        if (!canProceedServiceRequest) {
            return;
        }

        SDMMentalCapacity.SDMMentalCapacityToolKitGetDetail taskData = new SDMMentalCapacity.SDMMentalCapacityToolKitGetDetail(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        taskData.mcaId=mcaId;
        // Task 1104 is cached like 238, also with an empty filter rather than the mcaId.
        JSONWebService.doGetMentalCapacityToolkitDetail(1104, this, taskData, ignoreCache);
    }

    public void loadDolsV2Detail(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient) {
        boolean canProceedServiceRequest = canInvokeServiceReqeust(context, requester, patient);
        if (!canProceedServiceRequest) {
            return;
        }

        SDMMentalCapacity.SDMDolsV2Get taskData = new SDMMentalCapacity.SDMDolsV2Get(context);
        taskData.residentRefNo = this.theResident.getPatientReferenceNo();
        // Task 1106 has no cache branch either, so only the listener sees this reply.
        JSONWebService.doGetDolsV2Details(1106, this, taskData, ignoreCache);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int taskID) {
        // The listener is notified before caching, so an exception thrown from the listener would
        // skip the save below.
        if (canInvokeRequester(responseStatus)) {
            getListener().onJSONResponse(responseStatus, response, taskID);
        }

        // These are independent checks; any given task ID matches at most one of them.
        if ( taskID == 238 ) {
            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, taskID, theResident, "", false);
        }
        if ( taskID == 1104) {
            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, taskID, theResident, "", false);
        }
    }

    @Override
    public void onJSONParse(int taskID, Response responsedata) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int taskID, MobiException ex) {
        // Forwarding of failures depends only on canInvokeRequesterForFailure, not on the task ID,
        // and nothing is cached.
        if (canInvokeRequesterForFailure()) {
            getListener().onJSONError(responseStatus, taskID, ex);
        }
    }
}
