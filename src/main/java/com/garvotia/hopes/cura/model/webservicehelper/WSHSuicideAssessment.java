/*
 * Fetches a resident's suicide assessment records from the web service and passes the reply on to
 * a listener supplied by the caller. Each load overload runs the inherited canInvokeServiceReqeust
 * check, fills an SDMSuicide get request and hands it to JSONWebService, with this object as the
 * callback. A reply for request type 526 is saved to the cache against theResident first, and only
 * then forwarded through getListener(). Errors skip the cache and go only to the listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSuicide;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHSuicideAssessment extends WSHBase implements JSONWebServiceInterface {

	/**
	 * Returns a new helper on every call, so each caller gets its own copy of the inherited fields
	 * rather than a shared one.
	 */
	public static WSHSuicideAssessment getInstance() {
		return new WSHSuicideAssessment();
	}

	
	
	/** get suicide assessment
	 * @param lastCount hook to support paging
	 */
	public void loadWSHSuicideAssessment(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, int lastCount) {

		// Stops without building or sending a request when the base-class check rejects the
		// context, listener or resident.
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return; 
		
		// Must match the 526 tested in onJSONResponse; if the two differ, replies are still
		// forwarded but are no longer cached.
		int requestType = 526;
		//---------- actual webservice call ----------
		SDMSuicide.SDMSuicideGet serviceData = new SDMSuicide.SDMSuicideGet(context);
		// Reads the inherited theResident rather than inResident, and the same field later keys
		// the cache save in onJSONResponse.
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		// lastCount is passed on unchecked, and this overload leaves the date fields unassigned.
		serviceData.LastHistoryCount = lastCount; 
		JSONWebService.doGetSuicideAssessment(requestType, this, serviceData, inIsProgressBlocker);
		
	}

	
	/**
	 * Sends the same request type, bounded by a date range instead of a history count, and leaves
	 * LastHistoryCount unassigned.
	 */
	public void loadWSHSuicideAssessment(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, String startDate, String endDate) {
		
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		int requestType = 526;
		//---------- actual webservice call ----------
		SDMSuicide.SDMSuicideGet serviceData = new SDMSuicide.SDMSuicideGet(context);
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		// The dates are passed on as given, with no null, format or order check here.
		serviceData.startDate = startDate;
		serviceData.endDate = endDate;
		JSONWebService.doGetSuicideAssessment(requestType, this, serviceData, inIsProgressBlocker);
		
	}
	
	@Override
	public void onJSONResponse(ResponseStatus status, String responseJSON, int requestType) {
		//--------------------------------------------------------------------------
		// Default Handling
		//--------------------------------------------------------------------------
		if(requestType == 526) {
			// Every 526 reply is saved whatever its status, because this call does not depend on
			// canInvokeRequester; the status goes to the helper along with the JSON.
			WebServiceCacheSaveHelper.save_JSON(status, responseJSON, requestType, theResident, "", false);
		}
		
		
		if(canInvokeRequester(status)) getListener().onJSONResponse(status, responseJSON, requestType);
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType, MobiException me) {
		if(canInvokeRequesterForFailure()) getListener().onJSONError(status, requestType, me);
	}

	/**
	 * Does nothing; callers get the raw JSON through onJSONResponse rather than a parsed Response.
	 */
	@Override
	public void onJSONParse(int requestType, Response responseData) {
		
	}

	
}
