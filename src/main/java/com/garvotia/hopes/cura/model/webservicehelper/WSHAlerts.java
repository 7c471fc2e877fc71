/*
 * Fetches the alert list for one resident through JSONWebService and relays the reply to the
 * caller's listener. A load call first lets WSHBase validate its arguments and store the listener
 * and resident on this instance. It then sends an SDMAlertsGet under request ID 392, with this
 * object as the callback. onJSONResponse forwards the reply to the stored listener and then hands
 * it to WebServiceCacheSaveHelper under the stored resident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAlerts;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHAlerts extends WSHBase implements JSONWebServiceInterface {
	/**
	 * Returns a new helper on each call, so each request keeps its own listener and resident.
	 */
	public static WSHAlerts getInstance()
	{
		return new WSHAlerts();
	}
	
	public void loadAlertsGetData (Context context, JSONWebServiceInterface listener, boolean bForceRefresh, PatientProfile theResident)
	{
		// The listener is stored even when this check fails, but the request is only sent if
		// context, listener and resident are all non-null.
		if(! super.canInvokeServiceReqeust(context, listener, theResident))
			return;
		
		SDMAlerts.SDMAlertsGet requestMessage = new SDMAlerts.SDMAlertsGet(context);
		requestMessage.residentRefNo	= super.theResident.getPatientReferenceNo();
		
		// This ID must match the case in onJSONResponse, or replies are forwarded but never
		// cached.
		JSONWebService.doGetAlertList(	392, 
										this,
										requestMessage, bForceRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String json,
			int requestID) {
		if(super.canInvokeRequester(responseStatus))
			super.getListener().onJSONResponse(responseStatus, json, requestID);
		
		switch(requestID)
		{
		case 392:
			WebServiceCacheSaveHelper.save_JSON(responseStatus, json, requestID, theResident, "", false);
			break;
		}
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
