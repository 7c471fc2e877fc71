/*
 * Loads a patient's personal checklist for one year and month as task 262 and caches it under a
 * year-month filter. loadPersonalChecklist gates on canInvokeServiceReqeust, builds the filter in
 * the inherited cacheOtherFilter, and sends the patient's reference number, year and month along
 * with that filter to JSONWebService. onJSONResponse forwards allowed replies to getListener() and
 * then saves task 262 with whatever cacheOtherFilter holds when the reply arrives.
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
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHPersonalCheckList extends WSHBase implements JSONWebServiceInterface {

    public WSHPersonalCheckList()
    {
        super();
    }

    public static WSHPersonalCheckList getInstance(){
        return new WSHPersonalCheckList();
    }

    public void loadPersonalChecklist(Context context, JSONWebServiceInterface requester, boolean ignoreCache, PatientProfile patient, int year, int month) {
        boolean canProceedServiceRequest=canInvokeServiceReqeust(context, requester, patient);
        if(!canProceedServiceRequest){
            return;
        }

        // For year Y and month 3 this gives "Y_3"; the month is not zero-padded, so month 3 yields
        // "3", not "03". A second load on the same instance before the reply would overwrite this
        // value.
        cacheOtherFilter = year + "_" + month;
        SDMPersonalCheckList.SDMPersonalCheckListGet taskData = new SDMPersonalCheckList.SDMPersonalCheckListGet(context);
        taskData.PatientReferenceNo = CommonFunctions.convertToString(patient.getPatientReferenceNo());
        taskData.Year = year;
        taskData.Month = month;
        // The filter is passed to the web-service call as well as kept for the cache save in
        // onJSONResponse.
        JSONWebService.doGetPersonalCheckList(262, this, taskData, cacheOtherFilter, ignoreCache);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int taskID) {
        if (canInvokeRequester(responseStatus))
            getListener().onJSONResponse(responseStatus, response, taskID);

        // The cache save uses the instance field rather than a per-request copy, so it reflects
        // the most recent load on this helper.
        if(taskID == 262){
            WebServiceCacheSaveHelper.save_JSON(responseStatus, response, taskID, theResident, cacheOtherFilter, false);
        }
    }

    @Override
    public void onJSONParse(int taskID, Response responsedata) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int taskID, MobiException ex) {
        // Failures are only forwarded, never cached.
        if (canInvokeRequesterForFailure()) getListener().onJSONError(responseStatus, taskID, ex);
    }
}
