/*
 * Loads a patient's personal-belongings records as task 322, with overloads for a history count
 * and for a date range. Each overload gates on the inherited canInvokeServiceReqeust before
 * building an SDMPersonalBelongingsGet and passing this helper as the callback to JSONWebService.
 * The request's reference number comes from the patient argument, converted to a String, rather
 * than from theResident. The cached reply is still saved against theResident. onJSONResponse
 * forwards allowed replies to getListener() and then caches task 322 with an empty filter, while
 * errors are only forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHPersonalBelongings extends WSHBase implements JSONWebServiceInterface {

    public WSHPersonalBelongings()
    {
        super();
    }

    /**
     * Returns a new helper per call.
     */
    public static WSHPersonalBelongings getInstance(){
        return new WSHPersonalBelongings();
    }

    public void loadPersonalBelonging(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMPersonalBelongings.SDMPersonalBelongingsGet taskData = new SDMPersonalBelongings.SDMPersonalBelongingsGet(context);
        // patient is dereferenced here, after the gate rather than before it, and its reference
        // number is converted through CommonFunctions instead of being read from theResident.
        taskData.patientReferenceNo = CommonFunctions.convertToString(patient.getPatientReferenceNo());
        JSONWebService.doGetPersonalBelongings(322, this, taskData,  ignoreCache);
    }
    public void loadPersonalBelonging(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient, int lastHistoryCount) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMPersonalBelongings.SDMPersonalBelongingsGet taskData = new SDMPersonalBelongings.SDMPersonalBelongingsGet(context);
        taskData.patientReferenceNo = CommonFunctions.convertToString(patient.getPatientReferenceNo());
        // The history count is sent as given, with no check for zero or negative values.
        taskData.LastHistoryCount = lastHistoryCount;
        JSONWebService.doGetPersonalBelongings(322, this, taskData,  ignoreCache);
    }
    public void loadPersonalBelonging(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient, String startDate, String endDate) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        SDMPersonalBelongings.SDMPersonalBelongingsGet taskData = new SDMPersonalBelongings.SDMPersonalBelongingsGet(context);
        taskData.patientReferenceNo = CommonFunctions.convertToString(patient.getPatientReferenceNo());
        taskData.startDate = startDate;
        // Start and end dates are copied unchanged; no ordering or format check happens here.
        taskData.endDate = endDate;
        JSONWebService.doGetPersonalBelongings(322, this, taskData,  ignoreCache);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int taskID) {
        // The listener runs first, so an exception there would skip the cache save below.
        if (canInvokeRequester(responseStatus))
            getListener().onJSONResponse(responseStatus, response, taskID);

        // Every overload uses 322, so all three variants share this branch and its empty filter.
        if(taskID == 322){
            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, taskID, theResident, "", false);
        }
    }

    @Override
    public void onJSONParse(int taskID, Response responsedata) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int taskID, MobiException ex) {
        if (canInvokeRequesterForFailure()) getListener().onJSONError(responseStatus, taskID, ex);
    }
}
