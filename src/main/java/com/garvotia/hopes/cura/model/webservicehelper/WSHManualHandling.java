/*
 * Sends requests for one resident's manual handling assessment data and passes the server's reply
 * back to the caller. Each of the three load overloads runs the inherited guard, fills a request
 * with the resident reference number plus either blank dates, a history count or a date range, and
 * sends it under query key 247 with this helper as the callback. onJSONResponse forwards the raw
 * reply to the stored listener when the inherited status check allows and then caches it for the
 * resident, while onJSONError passes failures on.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMManualHandling;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHManualHandling extends WSHBase implements JSONWebServiceInterface  {

    /**
     * Builds a new helper on every call, so nothing is shared between callers through this method.
     */
    public static WSHManualHandling getInstance() {
        return new WSHManualHandling();
    }


    public void loadManualHandlingGetData(Context context, JSONWebServiceInterface iListener, boolean cacheable, PatientProfile residentInfo)
    {
        // The guard receives residentInfo, but the request below reads the reference number from
        // the inherited theResident field. When the guard returns false, nothing is sent and the
        // listener is not called.
        if (!canInvokeServiceReqeust(context, iListener, residentInfo))
            return;


        SDMManualHandling.SDMAssessmentManualHandlingGet mySDMManualHandlingGet = new SDMManualHandling.SDMAssessmentManualHandlingGet(context);
        // Both dates are set to empty strings here, while the history-count overload leaves them
        // at the request class's defaults.
        mySDMManualHandlingGet.startDate = "";
        mySDMManualHandlingGet.endDate = "";
        mySDMManualHandlingGet.residentRefNo = theResident.getPatientReferenceNo();


        // Key 247 must match the case label in onJSONResponse, or the reply is forwarded but never
        // cached.
        JSONWebService.doGetAssessmentManualHandling(247, this, mySDMManualHandlingGet, cacheable);
    }

    public void loadManualHandlingGetData(Context context, JSONWebServiceInterface iListener, boolean cacheable, PatientProfile residentInfo, int LastHistoryCount)
    {
        if (!canInvokeServiceReqeust(context, iListener, residentInfo))
            return;


        SDMManualHandling.SDMAssessmentManualHandlingGet mySDMManualHandlingGet = new SDMManualHandling.SDMAssessmentManualHandlingGet(context);
        mySDMManualHandlingGet.residentRefNo = theResident.getPatientReferenceNo();
        // Only the count is set; startDate and endDate are not assigned in this overload.
        mySDMManualHandlingGet.LastHistoryCount = LastHistoryCount;


        JSONWebService.doGetAssessmentManualHandling(247, this, mySDMManualHandlingGet, cacheable);
    }

    public void loadManualHandlingGetData(Context context, JSONWebServiceInterface iListener, boolean cacheable, PatientProfile residentInfo, String startDate, String endDate)
    {
        if (!canInvokeServiceReqeust(context, iListener, residentInfo))
            return;


        SDMManualHandling.SDMAssessmentManualHandlingGet mySDMManualHandlingGet = new SDMManualHandling.SDMAssessmentManualHandlingGet(context);
        mySDMManualHandlingGet.residentRefNo = theResident.getPatientReferenceNo();
        mySDMManualHandlingGet.startDate = startDate;
        mySDMManualHandlingGet.endDate = endDate;


        JSONWebService.doGetAssessmentManualHandling(247, this, mySDMManualHandlingGet, cacheable);
    }




    /****
     * JSONWebServiceInterface
     */

    @Override
    public void onJSONParse(int queryKey, Response myResponse) {

    }

    @Override
    public void onJSONResponse(ResponseStatus myResponseStatus, String myResponseValue, int queryKey) {
        // The listener is called first, before the cache write below.
        boolean canInvoke_Requester = canInvokeRequester(myResponseStatus);

        if (canInvoke_Requester)
            getListener().onJSONResponse(myResponseStatus, myResponseValue, queryKey);

        //Cache saving
        switch (queryKey)
        {
            // This runs whether or not the listener was notified, and the response status is
            // handed to the save helper along with the raw JSON.
            case 247:
                WebServiceCacheSaveHelper.save_JSON(myResponseStatus, myResponseValue, queryKey, theResident, "", false);
                break;

        }
    }

    @Override
    public void onJSONError(ResponseStatus myResponseStatus, int queryKey, MobiException ex) {
        // Failures reach the listener only when the inherited failure check allows, and nothing is
        // cached on this path.
        if (canInvokeRequesterForFailure()) {
            getListener().onJSONError(myResponseStatus, queryKey, ex);
        }

    }
}
