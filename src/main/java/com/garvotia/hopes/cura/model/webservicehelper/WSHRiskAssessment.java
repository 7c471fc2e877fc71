/*
 * Fetches a resident's risk assessment data in three ways: unfiltered, as the last historyCount
 * records, or between a start and end date. Every overload passes the canInvokeServiceReqeust
 * gate, fills a request with theResident's reference number plus its own filter, and submits it as
 * request code 382. onJSONResponse notifies the requester first and then caches the 382 reply
 * under theResident with an empty filter. As a result, a listener that reads the cache during its
 * callback runs before this reply is stored.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHRiskAssessment extends WSHBase implements JSONWebServiceInterface {
	public static WSHRiskAssessment getInstance() {
		return new WSHRiskAssessment();
	}

	public void loadRiskAssessment(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp){
		
		// A refusal returns at once and nothing is sent.
		if (!canInvokeServiceReqeust(context, jwsi, pp))
        		return;
		SDMRiskAssessment.SDMRiskAssessmentGet RiskAssessmentGet = new SDMRiskAssessment.SDMRiskAssessmentGet(context);
		RiskAssessmentGet.residentRefNo = theResident.getPatientReferenceNo(); 
		// This is the unfiltered form: neither LastHistoryCount nor the dates are set on the
		// request.
		JSONWebService.doGetRiskAssessment(382, this, RiskAssessmentGet, hitWebEvenIfCacheExists);
	}
	public void loadRiskAssessment(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp, int historyCount){
		
		if (!canInvokeServiceReqeust(context, jwsi, pp))
        		return;
		SDMRiskAssessment.SDMRiskAssessmentGet RiskAssessmentGet = new SDMRiskAssessment.SDMRiskAssessmentGet(context);
		RiskAssessmentGet.residentRefNo = theResident.getPatientReferenceNo(); 
		// The count is the only filter here; the dates stay at the request's defaults.
		RiskAssessmentGet.LastHistoryCount = historyCount;

		JSONWebService.doGetRiskAssessment(382, this, RiskAssessmentGet, hitWebEvenIfCacheExists);
	}
	public void loadRiskAssessment(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp, String startDate, String endDate){
		
		if (!canInvokeServiceReqeust(context, jwsi, pp))
        		return;
		SDMRiskAssessment.SDMRiskAssessmentGet RiskAssessmentGet = new SDMRiskAssessment.SDMRiskAssessmentGet(context);
		RiskAssessmentGet.residentRefNo = theResident.getPatientReferenceNo(); 
		RiskAssessmentGet.startDate =startDate;
		RiskAssessmentGet.endDate = endDate;
		JSONWebService.doGetRiskAssessment(382, this, RiskAssessmentGet, hitWebEvenIfCacheExists);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestCode) {
		// Forwarding happens before the cache write, and the write still runs when
		// canInvokeRequester refuses.
		if(canInvokeRequester(status))
			getListener().onJSONResponse(status, responseContent, requestCode);
		
		switch (requestCode) {
		case 382:
		        // Every 382 reply is handed to save_JSON with its status, whatever that status is.
		        WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestCode, theResident, "", false);
		}
	}
	
	@Override
	public void onJSONParse(int requestCode, Response subclassOfResponseObject) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestCode, ex);
	}
}
