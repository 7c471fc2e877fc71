/*
 * Fetches a resident's tube feeding history from the web service and passes the reply on to a
 * listener supplied by the caller. Three load overloads build the same request: the first with no
 * filter, the second with a date range and the third with a history count. Each one runs the
 * inherited canInvokeServiceReqeust check, fills an SDMTubeFeeding history request and calls
 * JSONWebService with this object as the callback. A reply tagged 604 is saved to the cache
 * against theResident before the listener is notified, and errors go only to the listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHTubeFeeding extends WSHBase implements JSONWebServiceInterface {

	/**
	 * Builds a new helper each time, so callers never share inherited fields.
	 */
	public static WSHTubeFeeding getInstance() {
		return new WSHTubeFeeding();
	}
	
	
	public void loadTubeFeedingHistory(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident) {
		
		// Leaves without sending anything when the base-class check rejects the context, listener
		// or resident.
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		//---------- actual webservice call ----------
		int requestType = 604;
		// Must stay equal to the 604 compared in onJSONResponse, or replies are forwarded without
		// being cached.
		SDMTubeFeeding.TubeFeedingHistoryGet serviceData = new SDMTubeFeeding.TubeFeedingHistoryGet(context);
		// Uses the inherited theResident, which is the same field used as the cache key when the
		// reply arrives.
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetTubeFeedingHistory(requestType, this, serviceData, inIsProgressBlocker);
		
	}

	/**
	 * Adds a date range to the request; LastHistoryCount stays unassigned.
	 */
	public void loadTubeFeedingHistory(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, String startDate, String endDate) {
		
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		//---------- actual webservice call ----------
		int requestType = 604;
		SDMTubeFeeding.TubeFeedingHistoryGet serviceData = new SDMTubeFeeding.TubeFeedingHistoryGet(context);
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		serviceData.startDate = startDate;
		// The dates are sent exactly as passed, with no null, format or order check.
		serviceData.endDate = endDate;
		JSONWebService.doGetTubeFeedingHistory(requestType, this, serviceData, inIsProgressBlocker);
		
	}
	
	/**
	 * Pages by count rather than by date; lastCount is not range-checked, and the dates stay
	 * unassigned.
	 */
	public void loadTubeFeedingHistory(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, int lastCount) {
		
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		//---------- actual webservice call ----------
		int requestType = 604;
		SDMTubeFeeding.TubeFeedingHistoryGet serviceData = new SDMTubeFeeding.TubeFeedingHistoryGet(context);
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		serviceData.LastHistoryCount = lastCount;
		JSONWebService.doGetTubeFeedingHistory(requestType, this, serviceData, inIsProgressBlocker);
		
	}
	
	@Override
	public void onJSONResponse(ResponseStatus status, String responseJSON, int requestType) {
		//--------------------------------------------------------------------------
		// Default Handling
		//--------------------------------------------------------------------------
		if(requestType == 604) {
			// Caches every 604 reply before the listener check, so a reply is stored even when it
			// is not forwarded.
			WebServiceCacheSaveHelper.save_JSON(status, responseJSON, requestType, theResident, "", false);
		}
		
		if(canInvokeRequester(status)) getListener().onJSONResponse(status, responseJSON, requestType);
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType, MobiException me) {
		// Errors skip the cache and reach the listener only when the base-class failure check
		// allows.
		if(canInvokeRequesterForFailure()) getListener().onJSONError(status, requestType, me);
	}

	/**
	 * Empty; the requester works from the raw JSON delivered through onJSONResponse.
	 */
	@Override
	public void onJSONParse(int requestType, Response responseData) {
		
	}

	
}
