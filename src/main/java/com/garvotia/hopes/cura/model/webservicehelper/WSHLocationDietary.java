/*
 * Fetches dietary data for a branch and ward and passes the JSON reply straight to the requester
 * without caching it. loadLocationDietary runs the inherited canInvokeServiceReqeust check, fills
 * an SDMLocationDietaryContainer request with the two ids, and sends it under id 306 with this
 * object as the callback. Successes are gated by canInvokeRequester using the reply status, and
 * failures by canInvokeRequesterForFailure.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMLocationDietaryContainer;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHLocationDietary extends WSHBase implements JSONWebServiceInterface {
	
	/*------------------------------------------------------------------------------------------------*/
	/*							Get Object Model																*/
	/*------------------------------------------------------------------------------------------------*/
	public static WSHLocationDietary getInstance() {
		return new WSHLocationDietary();
	}

	/*------------------------------------------------------------------------------------------------*/
	/*							functions																*/
	/*------------------------------------------------------------------------------------------------*/
	
	public void loadLocationDietary(Context context, JSONWebServiceInterface serviceReqInitiatedForm, int branchId, int wardId) {
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm) == false)
			return;
		
		SDMLocationDietaryContainer.SDMLocationDietaryGet locationDietaryGet = new SDMLocationDietaryContainer.SDMLocationDietaryGet(context);
		locationDietaryGet.BranchID = branchId;
		locationDietaryGet.WardID = wardId;
		// Unlike the other load calls, no progress-message flag is passed here.
		JSONWebService.doGetLocationDietary(306, this, locationDietaryGet);
	}
	
	/*------------------------------------------------------------------------------------------------*/
	/*							interface Calls/responses														*/
	/*------------------------------------------------------------------------------------------------*/
	@Override
	public void onJSONResponse(ResponseStatus responceStatus, String response, int requestId) {
		// There is no request-id check, so any reply that arrives here is forwarded.
		if (this.canInvokeRequester(responceStatus))
			getListener().onJSONResponse(responceStatus, response, requestId);	
	}

	@Override
	public void onJSONError(ResponseStatus responceStatus, int requestId, MobiException mobiEx) {
		// Failures use the parameterless check, so the reply status does not decide whether the
		// requester hears of the error.
		if(this.canInvokeRequesterForFailure())
			getListener().onJSONError(responceStatus, requestId, mobiEx);
	}

	/**
	 * Empty; the reply is used as raw JSON.
	 */
	@Override
	public void onJSONParse(int requestId, Response response) {
		
	}
}
