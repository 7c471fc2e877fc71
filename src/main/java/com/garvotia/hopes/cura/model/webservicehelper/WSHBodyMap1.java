/*
 * Requests a resident's body map data, either unbounded or for a date range, and relays the reply
 * to the caller's listener. Both loaders validate through WSHBase, which stores the listener and
 * resident on this instance. They then send an SDMBodyMapGet under request ID 312, with this
 * helper as the callback. Replies are forwarded first and then cached against the stored resident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHBodyMap1 extends WSHBase implements JSONWebServiceInterface {
	
	public static WSHBodyMap1 getInstance()
	{
		return new WSHBodyMap1();
	}
	
	/**
	 * Sends only the reference number, so the dates stay at the request object's defaults.
	 */
	public void loadBodyMapGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident) 
	{
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMBodyMap.SDMBodyMapGet requestMessage = new SDMBodyMap.SDMBodyMapGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		
		JSONWebService.doGetPatientBodyMap1(	312, 
				this,
				requestMessage, bForceRefresh);
	}

	/**
	 * Same request with startDate and endDate copied as given; no format or order check is done
	 * here.
	 */
	public void loadBodyMapGetData(Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident, String dateFrom, String dateTo) {
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMBodyMap.SDMBodyMapGet requestMessage = new SDMBodyMap.SDMBodyMapGet(context);
		requestMessage.residentRefNo = super.theResident.getPatientReferenceNo();
		requestMessage.startDate = dateFrom;
		requestMessage.endDate = dateTo;
		
		JSONWebService.doGetPatientBodyMap1(	312, 
				this,
				requestMessage, bForceRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String json,
			int requestID) {
		// Any status is forwarded, because canInvokeRequester only checks that a listener is
		// stored; caching runs afterwards.
		if(super.canInvokeRequester(responseStatus))
				super.getListener().onJSONResponse(responseStatus, json, requestID);
		
		switch(requestID)
		{
		case 312:
			WebServiceCacheSaveHelper.save_JSON(responseStatus, json, requestID, theResident, "", false);
			break;
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestID,
			MobiException exception) {
		// Errors are forwarded only, with no caching.
		if(super.canInvokeRequesterForFailure())
			super.getListener().onJSONError(status, requestID, exception);
	}
	@Override
	public void onJSONParse(int requestID, Response response) {
	}
	
}
