/*
 * Builds general risk assessment 2 requests for one resident, sends them through JSONWebService
 * with itself as the callback, and relays the results to the listener passed in. Each load method
 * first runs canInvokeServiceReqeust and returns silently if it fails. Otherwise it fills a
 * request object from the inherited theResident field plus any filters. Main-list requests use
 * request code 545 and single-assessment requests use 546. onJSONResponse matches those same codes
 * to cache the JSON against the resident, then forwards the reply when canInvokeRequester allows.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHGeneralRiskAssessment2 extends WSHBase implements JSONWebServiceInterface {

    /**
     * Returns a new helper on each call, so each request keeps its own listener and resident in
     * its own instance.
     */
    public static WSHGeneralRiskAssessment2 getInstance() {
        return new WSHGeneralRiskAssessment2();
    }

    public void loadGeneralRiskAssessment2MainList(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident){
        if(!canInvokeServiceReqeust(caller, listener, theResident))return;

        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2MainGet info = new SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2MainGet(caller);
        // The qualified access names the inherited theResident field, because the parameter of the
        // same name shadows it. The reference number is read from that field, not directly from
        // the argument.
        info.PatientReferenceNo = WSHGeneralRiskAssessment2.this.theResident.getPatientReferenceNo();
        JSONWebService.doGetGeneralRiskAssessment2MainList(545, this, info, showProgressDialog);
    }

    public void loadGeneralRiskAssessment2MainList(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident, int maxRecord) {
        if(!canInvokeServiceReqeust(caller, listener, theResident))return;

        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2MainGet info = new SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2MainGet(caller);
        info.PatientReferenceNo = WSHGeneralRiskAssessment2.this.theResident.getPatientReferenceNo();
        // Differs from the overload above only by sending maxRecord as LastHistoryCount. The
        // request code stays 545, so both overloads share one path through onJSONResponse.
        info.LastHistoryCount = maxRecord;
        JSONWebService.doGetGeneralRiskAssessment2MainList(545, this, info, showProgressDialog);
    }

    public void loadGeneralRiskAssessment2(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident, int recordId, int lastMaxRecord){
        if(!canInvokeServiceReqeust(caller, listener, theResident))return;

        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get info = new SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get(caller);
        info.PatientReferenceNo = WSHGeneralRiskAssessment2.this.theResident.getPatientReferenceNo();
        // Fetches one assessment by recordId together with a history count, under code 546, which
        // onJSONResponse also caches.
        info.recordId = recordId;
        info.LastHistoryCount = lastMaxRecord;
        JSONWebService.doGetGeneralRiskAssessment2(546, this, info, showProgressDialog);
    }

    public void loadGeneralRiskAssessment2(Context caller, JSONWebServiceInterface listener, boolean showProgressDialog, PatientProfile theResident, String startDate, String endDate){
        if(!canInvokeServiceReqeust(caller, listener, theResident))return;

        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get info = new SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2Get(caller);
        info.PatientReferenceNo = WSHGeneralRiskAssessment2.this.theResident.getPatientReferenceNo();
        // Date-range form of the single-assessment call. The dates pass through as strings
        // unchanged, and recordId stays at the request object's default.
        info.startDate = startDate;
        info.endDate = endDate;
        JSONWebService.doGetGeneralRiskAssessment2(546, this, info, showProgressDialog);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String strJSON, int requestCode) {
        // The cache save for codes 545 and 546 runs before the canInvokeRequester check and does
        // not depend on it, so a reply is stored even when the listener is not notified.
        if(requestCode == 545){
            WebServiceCacheSaveHelper.save_JSON(status, strJSON, requestCode, theResident, "", false);
        }
        if (requestCode == 546) {
            WebServiceCacheSaveHelper.save_JSON(status, strJSON, requestCode, theResident, "", false);
        }
        if(canInvokeRequester(status))
            getListener().onJSONResponse(status, strJSON, requestCode);
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException error) {
        if(canInvokeRequesterForFailure())
            getListener().onJSONError(status, requestCode, error);
    }

    @Override
    public void onJSONParse(int requestCode, Response theResponse) {
    }
}
