/*
 * Mirrors WSHBase for the WebServiceInterface callbacks, storing the listener, context and
 * resident that a request needs when its reply arrives. It uses the ResponseStatus from
 * model.response rather than the JSON one, and offers only the success-side requester check.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

public class WSHBaseSOAP {
	private WebServiceInterface	_listener	= null;
	private Context				_context	= null;

	protected PatientProfile	theResident;
	protected String			cacheOtherFilter;

	public WebServiceInterface getListener() {
		return _listener;
	}

	private void setListener(WebServiceInterface listener) {
		_listener = listener;
	}

	private void setContext(Context context) {
		_context = context;
	}

	public Context getContext() {
		return _context;
	}

	/**
	 * The status argument is not read; only a stored listener decides the result.
	 */
	protected boolean canInvokeRequester(ResponseStatus status) {
		return (_listener != null);
	}

	protected boolean canInvokeServiceReqeust(Context context, WebServiceInterface listener) {
		boolean canInvoke = ((context != null) && (listener != null));

		this.setListener(listener);
		this.setContext(context);

		return canInvoke;
	}

	/**
	 * Like the two-argument check, this stores the listener even when validation fails, but it
	 * leaves the stored context untouched.
	 */
	protected boolean canInvokeServiceReqeust(Context context, WebServiceInterface listener, PatientProfile theResident) {
		boolean canInvoke = ((context != null) && (listener != null) && (theResident != null));

		this.setListener(listener);
		this.theResident = theResident;

		return canInvoke;
	}
}
