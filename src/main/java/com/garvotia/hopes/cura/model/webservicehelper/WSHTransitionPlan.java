/*
 * Requests a resident's transition plan from the web service and passes the reply on to a listener
 * supplied by the caller. Three load overloads send the same request type: the first with no
 * filter, the second with a history count and the third with a date range. Each one runs the
 * inherited canInvokeServiceReqeust check, fills an SDMTransitionPlan get request and calls
 * JSONWebService.doGetTransitionPlan, with this object as the callback. For type 366 the listener
 * is notified before the JSON is cached against theResident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHTransitionPlan extends WSHBase implements JSONWebServiceInterface {

	/**
	 * Returns a new helper on every call instead of a shared one.
	 */
	public static WSHTransitionPlan getInstance() {
		return new WSHTransitionPlan();
	}

	

	
	public void loadTransitionPlanGetData(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident) {
		
		// Returns before any request is built when the base-class validation fails.
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		// Repeated in all three overloads and in onJSONResponse; all four must agree for replies
		// to be cached.
		int requestType = 366;
		//---------- actual webservice call ----------
		SDMTransitionPlan.SDMTransitionPlanGet serviceData = new SDMTransitionPlan.SDMTransitionPlanGet(context);
		// This request names the field PatientReferenceNo, not residentRefNo as in the other
		// request types; the value still comes from the inherited theResident.
		serviceData.PatientReferenceNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetTransitionPlan(requestType, this, serviceData, inIsProgressBlocker);
		
	}

	/**
	 * Asks for a limited history; lastCount is sent unchecked, and the date fields stay
	 * unassigned.
	 */
	public void loadTransitionPlanGetData(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, int lastCount) {
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		int requestType = 366;
		//---------- actual webservice call ----------
		SDMTransitionPlan.SDMTransitionPlanGet serviceData = new SDMTransitionPlan.SDMTransitionPlanGet(context);
		serviceData.PatientReferenceNo = theResident.getPatientReferenceNo();
		serviceData.LastHistoryCount = lastCount;
		JSONWebService.doGetTransitionPlan(requestType, this, serviceData, inIsProgressBlocker);
	}

	/**
	 * Date-range variant: LastHistoryCount stays unassigned, and the dates are forwarded without
	 * validation.
	 */
	public void loadTransitionPlanGetData(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, String startDate, String endDate) {
		
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		int requestType = 366;
		//---------- actual webservice call ----------
		SDMTransitionPlan.SDMTransitionPlanGet serviceData = new SDMTransitionPlan.SDMTransitionPlanGet(context);
		serviceData.PatientReferenceNo = theResident.getPatientReferenceNo();
		serviceData.startDate = startDate;
		serviceData.endDate = endDate;
		JSONWebService.doGetTransitionPlan(requestType, this, serviceData, inIsProgressBlocker);
		
	}
	
	
	@Override
	public void onJSONResponse(ResponseStatus status, String responseJSON, int requestType) {
		// The requester is notified first, so any exception it throws stops the cache save below
		// from running.
		if(canInvokeRequester(status)) getListener().onJSONResponse(status, responseJSON, requestType);
		
		//--------------------------------------------------------------------------
		// Default Handling
		//--------------------------------------------------------------------------
		if(requestType == 366) {
			// The cache save does not depend on canInvokeRequester; every 366 reply is handed to
			// the helper along with its status.
			WebServiceCacheSaveHelper.save_JSON(status, responseJSON, requestType, theResident, "", false);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType, MobiException me) {
		// Failures are relayed only when the base-class failure check passes, and nothing is
		// cached.
		if(canInvokeRequesterForFailure()) getListener().onJSONError(status, requestType, me);
	}

	/**
	 * Does nothing; parsed responses are not used here.
	 */
	@Override
	public void onJSONParse(int requestType, Response responseData) {
		
	}

	
}
