/*
 * Loads a resident's timeline history for one given date and passes the reply on to a listener
 * supplied by the caller. The single load method runs the inherited canInvokeServiceReqeust check,
 * builds an SDMTimeLine history request and sends it through JSONWebService, with this object as
 * the callback. A reply of type 556 is cached against theResident before it is forwarded, and
 * errors go only to the listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMTimeLine;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHTimeLine extends WSHBase implements JSONWebServiceInterface {

	/**
	 * Each call builds a new helper, so inherited state is not shared between requests.
	 */
	public static WSHTimeLine getInstance() {
		return new WSHTimeLine();
	}

	
	public void loadResidentTimeLineHistory(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, String timeLineDate) {
		
		// Sends nothing if the base-class check rejects the inputs.
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		//---------- actual webservice call ----------
		int requestType = 556;
		// Must match the 556 tested in onJSONResponse, or replies will stop being cached.
		SDMTimeLine.SDMTimeLineHistoryGet serviceData = new SDMTimeLine.SDMTimeLineHistoryGet(context);
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		// timeLineDate is passed verbatim, with no null or format check here.
		serviceData.timeLineDate = timeLineDate;
		JSONWebService.doGetTimeLineHistory(requestType, this, serviceData, inIsProgressBlocker);
	}

	
	@Override
	public void onJSONResponse(ResponseStatus status, String responseJSON, int requestType) {
		//--------------------------------------------------------------------------
		// Default Handling
		//--------------------------------------------------------------------------

		if(requestType == 556) {
			// Saved before forwarding, and saved even when canInvokeRequester rejects the status.
			WebServiceCacheSaveHelper.save_JSON(status, responseJSON, requestType, theResident, "", false);
		}
		
		if(canInvokeRequester(status)) getListener().onJSONResponse(status, responseJSON, requestType);
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType, MobiException me) {
		// Errors are not cached, only relayed when the base-class failure check passes.
		if(canInvokeRequesterForFailure()) getListener().onJSONError(status, requestType, me);
	}

	/**
	 * Unused; the raw JSON reaches the requester through onJSONResponse.
	 */
	@Override
	public void onJSONParse(int requestType, Response responseData) {
		
	}

	
}
