/*
 * Requests a resident's assessment forms summary in one of three forms: all history, the last N
 * entries, or a date range. Each overload validates through WSHBase, which stores the listener and
 * resident on this instance. It then builds an SDMAssessmentFormSummaryGet and sends it under
 * request ID 340, with this helper as the callback. Replies go to the stored listener first and
 * are then cached against the stored resident; errors are only forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentFormSummary;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHAssessmentFormsSumamry extends WSHBase implements JSONWebServiceInterface {
	public static WSHAssessmentFormsSumamry getInstance()
	{
		return new WSHAssessmentFormsSumamry();
	}
	
	/**
	 * Sets only the reference number, leaving the history count and dates at the request object's
	 * defaults.
	 */
	public void loadAssessmentFormsSummaryGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident) {
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet requestMessage = new SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		
		JSONWebService.doGetAssessmentFormsSummaryDetails(	340, 
				this,
				requestMessage, bForceRefresh);
	}
	
	/**
	 * lastHistoryCount is copied unchanged into LastHistoryCount; a zero or negative value is not
	 * rejected here.
	 */
	public void loadAssessmentFormsSummaryGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident, int lastHistoryCount)
	{
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet requestMessage = new SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		requestMessage.LastHistoryCount = lastHistoryCount;
		
		JSONWebService.doGetAssessmentFormsSummaryDetails(	340, 
				this,
				requestMessage, bForceRefresh);
	}

	/**
	 * The date strings are copied as given, and the history count stays at its default.
	 */
	public void loadAssessmentFormsSummaryGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident, String dateFrom, String dateTo) {
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet requestMessage = new SDMAssessmentFormSummary.SDMAssessmentFormSummaryGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		requestMessage.startDate = dateFrom;
		requestMessage.endDate = dateTo;
		
		JSONWebService.doGetAssessmentFormsSummaryDetails(	340, 
															this,
															requestMessage, bForceRefresh);
	}
	
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String json,
			int requestID) {
		// The stored listener is called whatever the status, since canInvokeRequester only checks
		// that a listener exists; caching follows once the listener returns.
		if(super.canInvokeRequester(responseStatus))
				super.getListener().onJSONResponse(responseStatus, json, requestID);
		switch(requestID)
		{
		case 340:
			WebServiceCacheSaveHelper.save_JSON(responseStatus, json, requestID, theResident, "", false);
			break;
		}		
		
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestID,
			MobiException exception) {
		// Failures are only forwarded and never cached.
		if(super.canInvokeRequesterForFailure())
			super.getListener().onJSONError(status, requestID, exception);
	}
	/**
	 * Does nothing, so parse callbacks end here.
	 */
	@Override
	public void onJSONParse(int requestID, Response response) {
	}
}
