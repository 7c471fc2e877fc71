/*
 * Requests a resident's dynamic care plan, either with no dates or for a given start and end date,
 * and the history of one care plan, through JSONWebService with this object as the callback. Each
 * load first passes the guard inherited from WSHBase, then reads the reference number from
 * theResident. Responses come back through onJSONResponse. It forwards them to the listener when
 * allowed and then writes call types 217 and 266 to the JSON cache. Errors are only forwarded and
 * never cached.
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
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.Calendar;

public class WSHCarePlan extends WSHBase implements JSONWebServiceInterface{
    /**
     * Each call returns a new instance with its own WSHBase state, so one caller's listener and
     * resident do not carry over to another.
     */
    public static WSHCarePlan getInstance() {
        return new WSHCarePlan();
    }

    /**
     * Leaves startDate and endDate unset on the request. It uses call type 217, the same as the
     * date-range overload, so both reach the same branch in onJSONResponse.
     */
    public void loadDynamicCarePlan(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMCarePlanContainer.SDMDynamicCarePlanGet requestGetData = new SDMCarePlanContainer.SDMDynamicCarePlanGet(ctx);
            // The guard is given aResident, but the body reads theResident. The reference number
            // is converted to a String for this request field.
            requestGetData.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

            // Date range is computed but not sent with the request
            Calendar calenderStartDt = Calendar.getInstance();
            Calendar calenderEndDt = Calendar.getInstance();

            calenderStartDt.add(Calendar.MONTH, -1);
            calenderStartDt.set(Calendar.DAY_OF_MONTH, 1);
            calenderStartDt.set(Calendar.HOUR_OF_DAY, 0);
            calenderStartDt.set(Calendar.MINUTE, 0);

            calenderEndDt.add(Calendar.DAY_OF_MONTH, 1);

            JSONWebService.doGetDynamicCarePlan(217, this, requestGetData, showProgress);
        }
    }

    /**
     * startDate and endDate are passed through unchanged; their format is not checked here.
     */
    public void loadDynamicCarePlan(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident, String startDate, String endDate) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMCarePlanContainer.SDMDynamicCarePlanGet requestGetData = new SDMCarePlanContainer.SDMDynamicCarePlanGet(ctx);
            requestGetData.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

            requestGetData.startDate = startDate;
            requestGetData.endDate = endDate;

            JSONWebService.doGetDynamicCarePlan(217, this, requestGetData, showProgress);
        }
    }


    /**
     * NFormID is sent as the request's CarePlanID, and the history uses its own call type, 266.
     */
    public void loadDynamicCarePlanHistory(Context ctx, JSONWebServiceInterface listener, boolean showProgress, PatientProfile aResident, int NFormID, String startDate, String endDate) {
        if(canInvokeServiceReqeust(ctx, listener, aResident)) {
            SDMCarePlanContainer.SDMDynamicCarePlanHistoryGet requestGetData = new SDMCarePlanContainer.SDMDynamicCarePlanHistoryGet(ctx);
            requestGetData.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());

            requestGetData.startDate = startDate;
            requestGetData.endDate = endDate;
            requestGetData.CarePlanID = NFormID;

            JSONWebService.doGetDynamicCarePlanHistory(266, this, requestGetData, showProgress);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus response, String result, int typeOfWebServiceCall) {
        // The listener is told first, so it sees the result before the cache write runs.
        if(canInvokeRequester(response))
            getListener().onJSONResponse(response, result, typeOfWebServiceCall);

        if(typeOfWebServiceCall == 217) {
            // The filter argument is empty, so a dated load and an undated load of 217 reach
            // save_JSON with the same arguments.
            WebServiceCacheSaveHelper.save_JSON(response, result, typeOfWebServiceCall, theResident, "", false);
        }

        if(typeOfWebServiceCall == 266) {
            WebServiceCacheSaveHelper.save_JSON(response, result, typeOfWebServiceCall, theResident, "", false);
        }
    }

    @Override
    public void onJSONParse(int typeOfWebServiceCall, Response parseObj) {
    }

    @Override
    public void onJSONError(ResponseStatus error, int typeOfWebServiceCall, MobiException mobiEx) {
        // Failures reach the listener only when the inherited failure guard allows, and nothing is
        // cached for them.
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(error, typeOfWebServiceCall, mobiEx);
    }




}
