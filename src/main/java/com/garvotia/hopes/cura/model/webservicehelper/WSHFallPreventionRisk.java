/*
 * Requests a resident's fall prevention risk data from the JSON web service, with or without a
 * history count or a date range, and caches the replies. Each overload checks the inherited
 * canInvokeServiceReqeust with the resident and returns if it fails. It then builds the request
 * from the inherited theResident and sends it under code 259 with this instance as the callback.
 * Replies are forwarded to the listener and afterwards cached per resident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHFallPreventionRisk extends WSHBase implements JSONWebServiceInterface {

    /**
     * Returns a new instance on each call rather than a shared one.
     */
    public static WSHFallPreventionRisk getInstance() {
        return new WSHFallPreventionRisk();
    }

    /**
     * Sends empty start and end dates explicitly, unlike the history-count overload, which leaves
     * them at the request defaults.
     */
    public void loadFallPreventionRiskGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMFallPreventionRisk.SDMFallPreventionRiskGet request = new SDMFallPreventionRisk.SDMFallPreventionRiskGet(context);
        // Reads the inherited theResident field rather than the resident argument, after the check
        // has run.
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.startDate = "";
        request.endDate = "";
        JSONWebService.doGetAssessmentFallPreventionRisk(259, WSHFallPreventionRisk.this, request, hitDirectly);
    }

    public void loadFallPreventionRiskGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident, int LastHistoryCount) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMFallPreventionRisk.SDMFallPreventionRiskGet request = new SDMFallPreventionRisk.SDMFallPreventionRiskGet(context);
        request.residentRefNo = theResident.getPatientReferenceNo();
        // Only the count is set here, so the date fields keep the request class defaults.
        request.LastHistoryCount = LastHistoryCount;
        JSONWebService.doGetAssessmentFallPreventionRisk(259, WSHFallPreventionRisk.this, request, hitDirectly);
    }

    public void loadFallPreventionRiskGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident, String startDate, String endDate) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMFallPreventionRisk.SDMFallPreventionRiskGet request = new SDMFallPreventionRisk.SDMFallPreventionRiskGet(context);
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.startDate = startDate;
        request.endDate = endDate;
        JSONWebService.doGetAssessmentFallPreventionRisk(259, WSHFallPreventionRisk.this, request, hitDirectly);
    }

    /**
     * The listener is called before the cache is written, so code in the listener that reads the
     * cache for this code may still see the previous reply.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestCode) {
        if (canInvokeRequester(responseStatus)) {
            getListener().onJSONResponse(responseStatus, responseString, requestCode);
        }

        if (requestCode == 259) {
            // Cached under the current theResident with an empty key, so each resident gets its
            // own entry and all three overloads share it.
            WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString, requestCode,theResident, "", false);
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        if (canInvokeRequesterForFailure()) {
            getListener().onJSONError(responseStatus, requestCode, exception);
        }
    }

    /**
     * Left empty because replies are consumed as raw strings in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {

    }
}
