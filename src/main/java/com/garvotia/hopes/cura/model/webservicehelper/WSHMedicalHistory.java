/*
 * Requests a resident's medical history, limited by a history count, and relays the reply.
 * loadMedicalHistoryGetData runs the inherited guard, builds a request carrying the resident
 * reference number and sends it under key 317 with this helper as callback. onJSONResponse
 * forwards the raw JSON to the listener when the inherited check allows and then caches it for the
 * resident, and onJSONError passes failures on.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHMedicalHistory extends WSHBase implements JSONWebServiceInterface{

    public static WSHMedicalHistory getInstance() {
        return new WSHMedicalHistory();
    }


    /**
     * LastHistoryCount selects the corresponding history entries
     **/

  public void loadMedicalHistoryGetData(Context context, JSONWebServiceInterface iListener, boolean cacheable, PatientProfile residentInfo,int LastHistoryCount)
    {
        // When the guard fails, nothing is sent. The reference number below comes from the
        // inherited theResident field, not directly from residentInfo.
        if (!canInvokeServiceReqeust(context, iListener, residentInfo))
            return;

        SDMMedicalHistory.SDMMedicalHistoryGet mySDMMedicalHistoryGet = new SDMMedicalHistory.SDMMedicalHistoryGet(context);

        mySDMMedicalHistoryGet.residentRefNo = theResident.getPatientReferenceNo();

        // The count is passed as a separate argument to the web service call rather than as a
        // field on the request. Key 317 must match the cache case in onJSONResponse.
        JSONWebService.doGetMedicalHistory(317, this, mySDMMedicalHistoryGet,cacheable,LastHistoryCount);}

    /*******************************************
     JSONWebServiceInterface implementations
     *******************************************/
    @Override
    public void onJSONParse(int queryKey, Response myResponse) {
    }

    @Override
    public void onJSONResponse(ResponseStatus myResponseStatus, String myResponseValue, int queryKey) {
        boolean canInvoke_Requester = canInvokeRequester(myResponseStatus);

        if (canInvoke_Requester)
            getListener().onJSONResponse(myResponseStatus, myResponseValue, queryKey);

        switch (queryKey)
        {
            case 317:
                // Caching happens after the listener call, whether or not the listener was
                // notified.
                WebServiceCacheSaveHelper.save_JSON(myResponseStatus, myResponseValue , queryKey, theResident, "", false);
                break;
        }


    }

    @Override
    public void onJSONError(ResponseStatus myResponseStatus, int queryKey, MobiException ex) {
        // Errors are forwarded only when the inherited failure check allows, and they are never
        // cached.
        if (canInvokeRequesterForFailure())
            getListener().onJSONError(myResponseStatus,queryKey,ex);
    }
}
