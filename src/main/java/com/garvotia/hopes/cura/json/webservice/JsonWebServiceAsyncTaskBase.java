/*
 * Holds the shared request state and the result routing for JSON POST tasks. Subclasses set the
 * fields in their constructors, fill status or wsException in doInBackground and inherit
 * onPostExecute. On the UI thread, onPostExecute chooses one of three outcomes: the caller's
 * onJSONResponse, app-level session-expiry or duplicate-schedule handling, or onJSONError plus the
 * network-error helper. readStream and getJSONResponseStatus turn a reply body into text and a
 * ResponseStatus.
 */
package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.GenericResponse;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class JsonWebServiceAsyncTaskBase
		extends
			AsyncTask<String, Void, String> {
	protected String requestJSON;
	protected JSONWebServiceInterface callback;
	protected String action;
	protected int token;
	protected Context context;
	protected String serverBaseURL;
	/**
	 * Both fields are set on the worker thread and read in onPostExecute. status stays null unless
	 * a subclass parses a reply.
	 */
	WebServiceException wsException = null;
	ResponseStatus status = null;
	boolean isNetworkAvailable = true;
	
	protected String readStream(InputStream is) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// Lines are joined with no separator, so a reply "{\n}" becomes "{}"; any read error
			// returns an empty string.
			while ((line = reader.readLine()) != null)
				sb.append(line);
			if (is != null) {
				is.close();
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
	protected ResponseStatus getJSONResponseStatus(String finalResult) {
		ResponseStatus rd = null;
		try {
			rd = new ResponseStatus();
			rd.setMessage("");
			// Extract JSON arrays
			Gson gsonHeader = new Gson();
			// For an empty body Gson returns null, so the field access below throws and the method
			// returns null, the same as for malformed JSON.
			GenericResponse headerRespond = gsonHeader.fromJson(finalResult,
					GenericResponse.class);
			
			// Extract RESPONSE HEADER
			if (headerRespond.Status != null) {
				rd.setSuccess(headerRespond.Status.isSuccess());
				rd.setMessage(headerRespond.Status.getMessage());
				rd.ErrorMessage = headerRespond.Status.ErrorMessage;
				rd.HasConflict = headerRespond.Status.HasConflict;
				rd.ConflictDetail = headerRespond.Status.ConflictDetail;
			}
		} catch (Exception e) {
			return null;
		}
		
		return rd;
	}
	protected void onPostExecute(String result) {
		
		try {
			// The subclasses shown always return at least an empty string, so their failures reach
			// the error path through a null status rather than here.
			if (isNetworkAvailable && result == null) {
				wsException = new WebServiceException(
						WebServiceException.ERROR_CODE_NO_RESPONSE,
						WebServiceException.ERROR_MESSAGE_NO_RESPONSE);
			}
			
			boolean hasError = false;
			// A reply whose status reports failure counts as an error here, unless it reports a data
			// conflict, which goes to onJSONResponse for the caller to mark.
			if (wsException != null || status == null || (status.isSuccess() == false && !status.HasConflict)) {
				hasError = true;
			}
			
			Boolean handled = false;
			if (hasError) {
				if (status != null
						&& !status.isSuccess()
						&& status.getMessage() != null
						&& status
								.getMessage()
								.equals(WebServiceException.ERROR_CODE_SESSION_EXPIRED)) {
					
					// With no current activity, this case falls through to onJSONError like any
					// other error.
					if (MobiApplication.currentActivity != null) {
						AppUtils.handleSessionExpire(
								MobiApplication.currentActivity,
								status.ErrorMessage);
						return;
					}
				}
				else if (status != null
						&& !status.isSuccess()
						&& status.getMessage() != null
						&& status
								.getMessage()
								.equals(WebServiceException.ERROR_CODE_SHOWER_PLAN_DUPLICATE_SCHEDULE)) {
					// Likewise, without a context the duplicate-schedule reply goes on to
					// onJSONError.
					if (context != null) {
						AppUtils.showShortToast(
								context,
								WebServiceException.ERROR_MESSAGE_SHOWER_PLAN_DUPLICATE_SCHEDULE);
						return;
					}
				}
			} else if (!hasError && status != null) {
				// With no callback set, handled stays false and only the network-error helper
				// runs.
				if (callback != null) {
					callback.onJSONResponse(status, result, token);
					handled = true;
				}
			} 
			
			if (handled) { // Wont call OnJSONError the normal error will not hit popup if this is handled
				handleHandledSchenario();
			} else { // Calls OnJSONError and reports the network error
				handleUnhandledSchenario();
			}
			
			super.onPostExecute(result);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}
	void handleUnhandledSchenario(){
		try {
			if (callback != null) {
				callback.onJSONError(status, token, wsException);
			} 
			
			NetworkHelper.handleNetworkNotAccessible(wsException, status);
			
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}
	}
	void handleHandledSchenario(){
		try {
			NetworkHelper.hideHandleNetworkNotAccessible();
		} catch (Exception e) {
			ExceptionHelper.HandleException(e);
		}
	}
	@Override
	protected String doInBackground(String... urls) {
		return null;
	}
}
