/*
 * Holds the per-request state that the JSON web service helpers share: the listener to call back,
 * the resident, and an extra cache filter. Subclasses call canInvokeServiceReqeust before sending;
 * it stores the listener even when it returns false. Later, they consult the canInvokeRequester
 * checks before forwarding callbacks.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;

public class WSHBase {
	private JSONWebServiceInterface _listener = null;
	private Context _context = null;
	
	protected PatientProfile theResident;
	protected String cacheOtherFilter;
	
	public JSONWebServiceInterface getListener() {
		return _listener;
	}
	public Context getContext() {
		return _context;
	}
	
	
	private void setListener(JSONWebServiceInterface listener) {
		_listener = listener;
	}
	private void setContext(Context context) {
		_context = context;
	}
	
	/**
	 * Ignores the status and returns true whenever a listener is stored, so failed replies are
	 * forwarded too.
	 */
	protected boolean canInvokeRequester(ResponseStatus status)
	{
		return (this._listener != null);
	}
	protected boolean canInvokeRequesterForFailure()
	{
		return (this._listener != null);
	}
	protected boolean canInvokeRequesterFromParser()
	{
		return (this._listener != null);
	}
	
	protected boolean canInvokeServiceReqeust(Context context, JSONWebServiceInterface listener)
	{
		boolean canInvoke = ((context != null) && (listener != null));

		this.setListener(listener);
		this.setContext(context);

		return canInvoke;
	}
	/**
	 * Stores the resident and listener but not the context, so getContext keeps whatever an
	 * earlier two-argument call set.
	 */
	protected boolean canInvokeServiceReqeust(Context context, JSONWebServiceInterface listener, PatientProfile theResident)
	{
		boolean canInvoke = ((context != null) 
							&& (listener != null)
							&& (theResident != null)
							);
		
		this.setListener(listener);
		this.theResident = theResident;
		
		return canInvoke;
	}
	
	public static boolean isResponseValid(ResponseStatus responseStatus, String json)
	{
		// Short-circuits, so isSuccess is only called on a non-null status; a null or blank json
		// fails the check first.
		return !CommonFunctions.isNullOrEmptyOrWhiteSpace(json) && responseStatus != null && responseStatus.isSuccess();
	}
}
