/*
 * Loads a resident's support plan from the web service and passes the reply on to a listener
 * supplied by the caller. Each load overload passes the inherited canInvokeServiceReqeust check,
 * fills an SDMSupportPlan get request and calls JSONWebService.doGetSupportPlan, with this object
 * as the callback. A reply tagged 515 is written to the cache against theResident before it is
 * forwarded, and errors go only to the listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSupportPlan;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHSupportPlan extends WSHBase implements JSONWebServiceInterface {

	/**
	 * Returns a fresh instance each time, so inherited state is never shared between callers.
	 */
	public static WSHSupportPlan getInstance() {
		return new WSHSupportPlan();
	}

	
	public void loadSupportPlanGetData(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident) {
		
		// Ends the call with no request sent when the base-class validation fails.
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		// Shared with the check in onJSONResponse; changing one without the other stops the reply
		// from being cached.
		int requestType = 515;
		//---------- actual webservice call ----------
		SDMSupportPlan.SDMSupportPlanGet serviceData = new SDMSupportPlan.SDMSupportPlanGet(context);
		// theResident is the inherited field, not the inResident argument, and onJSONResponse
		// reuses it when it caches the reply.
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		JSONWebService.doGetSupportPlan(requestType, this, serviceData, inIsProgressBlocker);
		
	}

	
	/**
	 * Sends the same request type with a date window added; the first overload leaves both dates
	 * unassigned.
	 */
	public void loadSupportPlanGetData(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, String startDate, String endDate) {
		
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		int requestType = 515;
		//---------- actual webservice call ----------
		SDMSupportPlan.SDMSupportPlanGet serviceData = new SDMSupportPlan.SDMSupportPlanGet(context);
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		// The dates are copied as given, so null or reversed values reach the service unchanged.
		serviceData.startDate = startDate;
		serviceData.endDate = endDate;
		JSONWebService.doGetSupportPlan(requestType, this, serviceData, inIsProgressBlocker);
		
	}
	
	@Override
	public void onJSONResponse(ResponseStatus status, String responseJSON, int requestType) {
		//--------------------------------------------------------------------------
		// Default Handling
		//--------------------------------------------------------------------------
		if(requestType == 515) {
			// Runs for every 515 reply whatever its status, and before the listener check below,
			// so a reply is cached even when it is not forwarded.
			WebServiceCacheSaveHelper.save_JSON(status, responseJSON, requestType, theResident, "", false);
		}
		
		if(canInvokeRequester(status)) getListener().onJSONResponse(status, responseJSON, requestType);
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType, MobiException me) {
		if(canInvokeRequesterForFailure()) getListener().onJSONError(status, requestType, me);
	}

	/**
	 * Not used for this request; the raw JSON is delivered through onJSONResponse.
	 */
	@Override
	public void onJSONParse(int requestType, Response responseData) {
		
	}

	
}
