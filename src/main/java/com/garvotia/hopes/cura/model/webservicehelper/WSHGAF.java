/*
 * Loads a resident's GAF assessment history from the JSON web service, either by history count or
 * by date range. Each load method checks the inherited canInvokeServiceReqeust with the resident
 * and stops if it fails. Otherwise it sends code 513 with this instance as the callback. Here the
 * reply is cached before it is forwarded, so a listener reading the cache sees the new data.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMGAF;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHGAF extends WSHBase implements JSONWebServiceInterface {

    public static WSHGAF getInstance() {
        return new WSHGAF();
    }

    /**
     * There is no overload without a count or a range, so a caller must pick one of the two
     * filters.
     */
    public void loadGAFGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident,int LastHistoryCount) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMGAF.SDMGAFGet request = new SDMGAF.SDMGAFGet(context);
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.LastHistoryCount = LastHistoryCount;
        JSONWebService.doGetGAF(513, WSHGAF.this, request, hitDirectly);
    }

    /**
     * Leaves LastHistoryCount at the request default and sends only the date range.
     */
    public void loadGAFGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident, String startDate, String endDate) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMGAF.SDMGAFGet request = new SDMGAF.SDMGAFGet(context);
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.startDate = startDate;
        request.endDate = endDate;
        JSONWebService.doGetGAF(513, WSHGAF.this, request, hitDirectly);
    }



    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestCode) {

        // Written to the cache before the listener call below, and independent of whether
        // canInvokeRequester allows forwarding.
        if (requestCode == 513) {
            WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString, requestCode,theResident, "", false);
        }

        if (canInvokeRequester(responseStatus)) {
            getListener().onJSONResponse(responseStatus, responseString, requestCode);
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        // Failures bypass the cache and reach the listener only if the base class allows it.
        if (canInvokeRequesterForFailure()) {
            getListener().onJSONError(responseStatus, requestCode, exception);
        }
    }

    /**
     * Unused parse hook; responses arrive as strings in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {

    }
}
