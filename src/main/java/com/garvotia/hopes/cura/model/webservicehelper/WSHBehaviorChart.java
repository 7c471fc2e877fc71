/*
 * Requests a resident's behaviour chart assessments in one of three forms: all history, the last N
 * entries, or a date range. Each overload validates through WSHBase, which stores the listener and
 * resident on this instance. It then builds an SDMAssessmentBehaviorChartGet and sends it under
 * request ID 251, with this helper as the callback. onJSONResponse forwards the reply to the
 * stored listener and then caches it under the stored resident; errors are only forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHBehaviorChart extends WSHBase implements
		JSONWebServiceInterface {
	/**
	 * Returns a new helper on each call, so concurrent requests do not overwrite each other's
	 * listener or resident.
	 */
	public static WSHBehaviorChart getInstance()
	{
		return new WSHBehaviorChart();
	}
	
	/**
	 * Sets only the reference number, leaving the history count and dates at the request object's
	 * defaults.
	 */
	public void loadBehaviorChartGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident)
	{
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMBehaviorChart.SDMAssessmentBehaviorChartGet requestMessage = new SDMBehaviorChart.SDMAssessmentBehaviorChartGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		
		JSONWebService.doGetAssessmentBehaviorChartGet(	251, 
				this,
				requestMessage, bForceRefresh);
	}
	
	/**
	 * lastHistoryCount is copied unchanged into LastHistoryCount, and the dates stay at their
	 * defaults.
	 */
	public void loadBehaviorChartGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident, int lastHistoryCount)
	{
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMBehaviorChart.SDMAssessmentBehaviorChartGet requestMessage = new SDMBehaviorChart.SDMAssessmentBehaviorChartGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		requestMessage.LastHistoryCount = lastHistoryCount;
		
		JSONWebService.doGetAssessmentBehaviorChartGet(	251, 
				this,
				requestMessage, bForceRefresh);
	}

	/**
	 * The date strings are copied as given, with no format or order check, and the history count
	 * stays at its default.
	 */
	public void loadBehaviorChartGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident, String dateFrom, String dateTo)
	{
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMBehaviorChart.SDMAssessmentBehaviorChartGet requestMessage = new SDMBehaviorChart.SDMAssessmentBehaviorChartGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		requestMessage.startDate = dateFrom;
		requestMessage.endDate = dateTo;
		
		JSONWebService.doGetAssessmentBehaviorChartGet(	251, 
															this,
															requestMessage, bForceRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String json,
			int requestID) {
		// The listener gets the reply whatever its status, since canInvokeRequester only checks
		// for a stored listener; caching runs after the listener returns.
		if(super.canInvokeRequester(responseStatus))
				super.getListener().onJSONResponse(responseStatus, json, requestID);
		
		switch(requestID)
		{
		// Must equal the ID passed in the loaders above for replies to be cached.
		case 251:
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
	@Override
	public void onJSONParse(int requestID, Response response) {
	}

}
