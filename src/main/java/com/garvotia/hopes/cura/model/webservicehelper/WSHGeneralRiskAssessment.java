/*
 * Requests a resident's general risk assessment details from the JSON web service, unfiltered, by
 * history count, or by date range. Every overload runs the inherited canInvokeServiceReqeust check
 * with the resident and returns without sending if it fails. It then sends code 329 with this
 * instance as the callback. onJSONResponse passes the reply to the listener and afterwards caches
 * it under the current resident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHGeneralRiskAssessment extends WSHBase implements JSONWebServiceInterface {
    /**
     * A new instance is returned for each call.
     */
    public static WSHGeneralRiskAssessment getInstance() {
        return new WSHGeneralRiskAssessment();
    }

    /**
     * Explicitly sends empty start and end dates and no history count beyond the request default.
     */
    public void loadGeneralRiskAssessmentGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet request = new SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet(context);
        // The reference number comes from the inherited theResident, read only after the check
        // above has run.
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.startDate = "";
        request.endDate = "";
        JSONWebService.doGetGeneralRiskDetails(329, WSHGeneralRiskAssessment.this, request, hitDirectly);
    }

    /**
     * Only LastHistoryCount is set, so the date fields keep the SDMGeneralRiskAssessmentGet
     * defaults rather than the empty strings of the first overload.
     */
    public void loadGeneralRiskAssessmentGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident, int LastHistoryCount) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet request = new SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet(context);
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.LastHistoryCount = LastHistoryCount;
        JSONWebService.doGetGeneralRiskDetails(329, WSHGeneralRiskAssessment.this, request, hitDirectly);
    }

    /**
     * All three overloads share code 329, so each later reply overwrites the cache entry written
     * by an earlier one for the same resident.
     */
    public void loadGeneralRiskAssessmentGetData(Context context, JSONWebServiceInterface listener, boolean hitDirectly, PatientProfile resident, String startDate, String endDate) {
        if (canInvokeServiceReqeust(context, listener, resident) == false) {
            return;
        }
        SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet request = new SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet(context);
        request.residentRefNo = theResident.getPatientReferenceNo();
        request.startDate = startDate;
        request.endDate = endDate;
        JSONWebService.doGetGeneralRiskDetails(329, WSHGeneralRiskAssessment.this, request, hitDirectly);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestCode) {
        // The listener is notified before the cache write, so it cannot rely on this reply already
        // being cached.
        if (canInvokeRequester(responseStatus)) {
            getListener().onJSONResponse(responseStatus, responseString, requestCode);
        }

        if (requestCode == 329) {
            // The empty key means the cache entry depends only on the code and the resident.
            WebServiceCacheSaveHelper.save_JSON(responseStatus, responseString, requestCode,theResident, "", false);
        }
    }

    /**
     * Errors are passed on unchanged and leave the cache as it was.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        if (canInvokeRequesterForFailure()) {
            getListener().onJSONError(responseStatus, requestCode, exception);
        }
    }

    /**
     * Kept empty; no parsed Response objects are used by this helper.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {

    }
}
