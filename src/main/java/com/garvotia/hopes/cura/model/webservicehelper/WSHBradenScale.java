/*
 * Requests a resident's Braden scale assessments in one of three forms: all history, the last N
 * entries, or a date range. Each overload validates through WSHBase, which stores the listener and
 * resident on this instance. It then builds an SDMAssessmentBradenScaleGet and sends it under
 * request ID 245, with this helper as the callback. onJSONResponse forwards the reply to the
 * stored listener and then caches it under the stored resident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHBradenScale extends WSHBase implements JSONWebServiceInterface {
	public static WSHBradenScale getInstance()
	{
		return new WSHBradenScale();
	}
	
	public void loadBradenScaleGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident)
	{
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMBradenScale.SDMAssessmentBradenScaleGet requestMessage = new SDMBradenScale.SDMAssessmentBradenScaleGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		// Both date fields are set explicitly here, whereas the history-count overload below
		// leaves them at the request object's defaults.
		requestMessage.startDate = "";
		requestMessage.endDate = "";
		
		JSONWebService.doGetAssessmentBradenScaleGet(	245, 
				this,
				requestMessage, bForceRefresh);
	}
	
	/**
	 * lastHistoryCount is copied unchanged into LastHistoryCount; a zero or negative value is not
	 * rejected here.
	 */
	public void loadBradenScaleGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident, int lastHistoryCount)
	{
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMBradenScale.SDMAssessmentBradenScaleGet requestMessage = new SDMBradenScale.SDMAssessmentBradenScaleGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		requestMessage.LastHistoryCount = lastHistoryCount;
		
		JSONWebService.doGetAssessmentBradenScaleGet(	245, 
				this,
				requestMessage, bForceRefresh);
	}

	/**
	 * The date strings are copied as given, and the history count stays at its default.
	 */
	public void loadBradenScaleGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident, String dateFrom, String dateTo)
	{
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMBradenScale.SDMAssessmentBradenScaleGet requestMessage = new SDMBradenScale.SDMAssessmentBradenScaleGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		requestMessage.startDate = dateFrom;
		requestMessage.endDate = dateTo;
		
		JSONWebService.doGetAssessmentBradenScaleGet(	245, 
				this,
				requestMessage, bForceRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String json,
			int requestID) {
		// The listener runs before caching and receives failed replies too, since
		// canInvokeRequester only checks for a stored listener.
		if(super.canInvokeRequester(responseStatus))
				super.getListener().onJSONResponse(responseStatus, json, requestID);
		
		switch(requestID)
		{
		// Must equal the ID used by the three loaders, or replies are forwarded but not cached.
		case 245:
			WebServiceCacheSaveHelper.save_JSON(responseStatus, json, requestID, theResident, "", false);
			break;
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestID,
			MobiException exception) {
		// Failures are forwarded only and never cached.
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
