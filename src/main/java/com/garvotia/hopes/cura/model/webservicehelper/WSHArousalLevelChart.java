/*
 * Requests a resident's arousal level chart history, either unbounded or for a date range, and
 * relays the reply to the caller's listener. Both loaders validate through WSHBase, which stores
 * the listener and resident on this instance. They then send an SDMArousalLevelChartGet under
 * request ID 545, with this object as the callback. Unlike the sibling helpers here,
 * onJSONResponse caches the JSON first and notifies the listener second.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMArousalLevelChart;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHArousalLevelChart extends WSHBase implements
		JSONWebServiceInterface {
	public static WSHArousalLevelChart getInstance()
	{
		return new WSHArousalLevelChart();
	}

	/**
	 * Sends only the patient reference number, so the date fields stay at the request object's
	 * defaults.
	 */
	public void loadArousalLevelChartHistory (Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident) {
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMArousalLevelChart.SDMArousalLevelChartGet requestMessage = new SDMArousalLevelChart.SDMArousalLevelChartGet(context);
		requestMessage.PatientReferenceNo	= super.theResident.getPatientReferenceNo();
		
		JSONWebService.doGetArousalLevelHistory(	545, 
				this,
				requestMessage, bForceRefresh);
	}
	/**
	 * Same request as the overload above, but dateFrom and dateTo are copied as given into
	 * startDate and endDate; no format or order check is done here.
	 */
	public void loadArousalLevelChartHistory (Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident, String dateFrom, String dateTo)
	{
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMArousalLevelChart.SDMArousalLevelChartGet requestMessage = new SDMArousalLevelChart.SDMArousalLevelChartGet(context);
		requestMessage.PatientReferenceNo	= super.theResident.getPatientReferenceNo();
		requestMessage.startDate			= dateFrom;
		requestMessage.endDate				= dateTo;
		
		JSONWebService.doGetArousalLevelHistory(	545, 
				this,
				requestMessage, bForceRefresh);
	}


	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String json,
			int requestID) {
		
		// The cache is saved before the listener runs, so an exception thrown by the listener
		// cannot prevent the save.
		switch(requestID)
		{
		case 545:
			WebServiceCacheSaveHelper.save_JSON(responseStatus, json, requestID, theResident, "", false);
			break;
		default:
			break;
		}
		
		if(super.canInvokeRequester(responseStatus))
				super.getListener().onJSONResponse(responseStatus, json, requestID);
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestID,
			MobiException exception) {
		if(super.canInvokeRequesterForFailure())
			super.getListener().onJSONError(status, requestID, exception);
	}
	@Override
	public void onJSONParse(int requestID, Response response) {
	}

}
