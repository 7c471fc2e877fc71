/*
 * Requests a resident's summary of care plans from the web service and passes the reply on to a
 * listener supplied by the caller. Both load overloads run the inherited canInvokeServiceReqeust
 * check, fill an SDMSummaryOfCareplans get request and send it through JSONWebService, with this
 * object as the callback. Unlike the save-first helpers, this one forwards a reply to the listener
 * before saving it to the cache under request type 342. As a result the listener runs while the
 * cache still holds the earlier data.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSummaryOfCareplans;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHSummaryOfCareplans extends WSHBase implements JSONWebServiceInterface {

	/**
	 * Creates a separate helper per call, so concurrent requests do not share inherited fields.
	 */
	public static WSHSummaryOfCareplans getInstance() {
		return new WSHSummaryOfCareplans();
	}
	
	/** get Summary of Care Plans
	 */
	public void loadSummaryOfCareplansGetData(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident) {
		
		// Returns early, sending nothing, when the context, listener or resident fails the
		// base-class check.
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		// Must equal the 342 checked in onJSONResponse, or replies will be forwarded but not
		// cached.
		int requestType = 342;
		//---------- actual webservice call ----------
		SDMSummaryOfCareplans.SDMSummaryOfCareplansGet serviceData = new SDMSummaryOfCareplans.SDMSummaryOfCareplansGet(context);	
		// Uses the inherited theResident, which is also the key for the cache save when the reply
		// comes back.
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetSummaryOfCareplansDetails(requestType, this, serviceData, inIsProgressBlocker);
		
	}

	/**
	 * Sends the same request type, limited to a date range; the first overload leaves both dates
	 * unassigned.
	 */
	public void loadSummaryOfCareplansGetData(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, String startDate, String endDate) {
		
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		int requestType = 342;
		//---------- actual webservice call ----------
		SDMSummaryOfCareplans.SDMSummaryOfCareplansGet serviceData = new SDMSummaryOfCareplans.SDMSummaryOfCareplansGet(context);	
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		// The start and end dates are forwarded verbatim, with no validation in this method.
		serviceData.startDate = startDate;
		serviceData.endDate = endDate;
		JSONWebService.doGetSummaryOfCareplansDetails(requestType, this, serviceData, inIsProgressBlocker);
		
	}
	
	
	@Override
	public void onJSONResponse(ResponseStatus status, String responseJSON, int requestType) {
		// Forwarding comes before caching here, so an exception thrown by the listener would stop
		// the save below from running.
		if(canInvokeRequester(status)) getListener().onJSONResponse(status, responseJSON, requestType);
		
		//--------------------------------------------------------------------------
		// Default Handling
		//--------------------------------------------------------------------------
		if(requestType == 342) {
			// Saved regardless of status and regardless of whether the listener was invoked above.
			WebServiceCacheSaveHelper.save_JSON(status, responseJSON, requestType, theResident, "", false);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType, MobiException me) {
		// Errors are not cached; they reach the listener only when the base-class failure check
		// passes.
		if(canInvokeRequesterForFailure()) getListener().onJSONError(status, requestType, me);
	}

	/**
	 * Left empty; results arrive as raw JSON through onJSONResponse.
	 */
	@Override
	public void onJSONParse(int requestType, Response responseData) {
		
	}

	
}
