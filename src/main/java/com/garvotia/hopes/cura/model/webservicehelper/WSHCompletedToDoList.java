/*
 * Sends a caller-built request for a resident's completed to-do list under call type 314, after
 * setting the resident's reference number on it. The response goes to the listener when allowed
 * and is then cached with an empty filter.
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
import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHCompletedToDoList extends WSHBase implements JSONWebServiceInterface{
    /**
     * The private constructor leaves getInstance as the only way to create an instance.
     */
    private WSHCompletedToDoList(){}

    public static WSHCompletedToDoList getInstance() {
        return new WSHCompletedToDoList();
    }

    /**
     * The caller's request object is changed in place, and any PatientReferenceNo it held is
     * overwritten. It must not be null once the guard passes, since a field is assigned on it.
     */
    public void loadCompletedToDoList(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident, SDMCompletedToDoList.SDMCompletedToDoListGet requestGetData) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {

            requestGetData.PatientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

            JSONWebService.doGetCompletedTodoList(314, this, requestGetData, showProgress);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus response, String result, int typeOfWebServiceCall) {
        if(canInvokeRequester(response))
            getListener().onJSONResponse(response, result, typeOfWebServiceCall);
        // Only call type 314 is saved, after the listener has been called.
        if(typeOfWebServiceCall == 314) {
            WebServiceCacheSaveHelper.save_JSON(response, result, typeOfWebServiceCall, theResident, "", false);
        }
    }

    @Override
    public void onJSONParse(int typeOfWebServiceCall, Response parseObj) {
    }

    @Override
    public void onJSONError(ResponseStatus error, int typeOfWebServiceCall, MobiException mobiEx) {
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(error, typeOfWebServiceCall, mobiEx);
    }




}
