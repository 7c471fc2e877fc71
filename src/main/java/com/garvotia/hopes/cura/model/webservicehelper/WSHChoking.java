/*
 * Fetches a resident's choking records, with or without a start and end date, under call type 327.
 * The response is forwarded to the listener when the inherited guard allows and is then written to
 * the JSON cache with an empty filter. Errors are only forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMChoking;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHChoking extends WSHBase implements JSONWebServiceInterface{
    public static WSHChoking getInstance() {
        return new WSHChoking();
    }

    public void loadChokingyGetData(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMChoking.SDMChokingGet requestGetData = new SDMChoking.SDMChokingGet(ctx);
            requestGetData.residentRefNo = theResident.getPatientReferenceNo();

            JSONWebService.doGetChokingDetails(327, this, requestGetData, showProgress);
        }
    }

    /**
     * Both overloads share call type 327, so dated and undated results are saved with the same
     * save_JSON arguments.
     */
    public void loadChokingyGetData(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident, String startDate, String endDate) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMChoking.SDMChokingGet requestGetData = new SDMChoking.SDMChokingGet(ctx);
            requestGetData.residentRefNo = theResident.getPatientReferenceNo();
            requestGetData.startDate = startDate;
            requestGetData.endDate = endDate;

            JSONWebService.doGetChokingDetails(327, this, requestGetData, showProgress);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus response, String result, int typeOfWebServiceCall) {
        // Forwarding happens before the cache write, so the listener runs first.
        if(canInvokeRequester(response))
            getListener().onJSONResponse(response, result, typeOfWebServiceCall);
        if(typeOfWebServiceCall == 327) {
            WebServiceCacheSaveHelper.save_JSON(response, result, typeOfWebServiceCall, theResident, "", false);
        }
    }

    @Override
    public void onJSONParse(int typeOfWebServiceCall, Response parseObj) {
    }

    @Override
    public void onJSONError(ResponseStatus error, int typeOfWebServiceCall, MobiException mobiEx) {
        // Failures go only to the listener, under the failure guard.
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(error, typeOfWebServiceCall, mobiEx);
    }




}
