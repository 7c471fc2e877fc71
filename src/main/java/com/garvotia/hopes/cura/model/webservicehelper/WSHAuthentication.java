/*
 * Sends a request to change a user's lock PIN and passes the outcome to the caller's listener.
 * updateLoginUserPinLock checks only the context and listener, since no resident is involved. It
 * then sends an UpdateUserLockPin under request ID 237. Replies and errors are forwarded to the
 * stored listener, and nothing is cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAuthentication;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHAuthentication extends WSHBase implements JSONWebServiceInterface {
	/**
	 * Set locker pin
	 */
	public void updateLoginUserPinLock (Context contextToLoad, JSONWebServiceInterface listener, int userID, String oldLockPin, String userLockPin)
	{
		// This two-argument check also stores the context, which the resident overload does not.
		if(! super.canInvokeServiceReqeust(contextToLoad, listener))
			return;
		
		SDMAuthentication.UpdateUserLockPin requestMessage = new SDMAuthentication.UpdateUserLockPin(contextToLoad);
		requestMessage.userID = userID;
		requestMessage.OldLockPin =  oldLockPin;
		requestMessage.lockPin = userLockPin;
		
		// No force-refresh flag is passed for this call.
		JSONWebService.doUpdateUserLockPin(	237, 
											this,
											requestMessage);
	}
	
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String json,
			int requestID) {
		// Every status reaches the listener, so callers must check for success themselves.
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
