/*
 * Fetches a resident's SDMMCA records, either the latest N entries or a date range, then caches
 * the JSON reply and passes it on. Both overloads run the inherited canInvokeServiceReqeust check
 * with the resident, fill an SDMMCAGet, and send it under id 518 with this object as the callback.
 * onJSONResponse caches 518 replies with an empty filter before notifying the requester, so both
 * overloads call the cache with the same arguments. Failures are passed on through
 * canInvokeRequesterForFailure and are not cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMCA;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHMCA extends WSHBase implements JSONWebServiceInterface {
	
	/*------------------------------------------------------------------------------------------------*/
	/*							Get Object Model																*/
	/*------------------------------------------------------------------------------------------------*/
	public static WSHMCA getInstance() {
		return new WSHMCA();
	}

	/*------------------------------------------------------------------------------------------------*/
	/*							functions																*/
	/*------------------------------------------------------------------------------------------------*/
	
	public void loadMCAGetData(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean withProgMsg, PatientProfile resident, int noOfHistoryRecord) {
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm, resident) == false)
			return;
		
		SDMMCA.SDMMCAGet mcaGetRequest = new SDMMCA.SDMMCAGet(context);
		// Reads the inherited theResident rather than the resident argument, so the reference sent
		// is whatever the base class holds after the check.
		mcaGetRequest.residentRefNo = theResident.getPatientReferenceNo();
		mcaGetRequest.LastHistoryCount = noOfHistoryRecord;
		JSONWebService.doGetMCA(518, this, mcaGetRequest, withProgMsg);
	}
	
	/**
	 * Date-range overload; the dates are sent as given, with no default for blank values and no
	 * history count set.
	 */
	public void loadMCAGetData(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean withProgMsg, PatientProfile resident, String startDate, String endDate) {
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm, resident) == false)
			return;
		
		SDMMCA.SDMMCAGet mcaGetRequest = new SDMMCA.SDMMCAGet(context);
		mcaGetRequest.residentRefNo = theResident.getPatientReferenceNo();
		mcaGetRequest.startDate = startDate;
		mcaGetRequest.endDate = endDate;
		JSONWebService.doGetMCA(518, this, mcaGetRequest, withProgMsg);
	}
	
	/*------------------------------------------------------------------------------------------------*/
	/*							interface Calls/responses														*/
	/*------------------------------------------------------------------------------------------------*/
	@Override
	public void onJSONResponse(ResponseStatus responceStatus, String response, int requestId) {
		// Cached before the requester is notified and regardless of whether it is; the empty
		// filter means history-count and date-range replies are saved with the same arguments.
		if (requestId == 518)
			WebServiceCacheSaveHelper.save_JSON(responceStatus, response, requestId, theResident, "", false);
		
		if (this.canInvokeRequester(responceStatus))
			getListener().onJSONResponse(responceStatus, response, requestId);	
	}

	@Override
	public void onJSONError(ResponseStatus responceStatus, int requestId, MobiException mobiEx) {
		// Uses the parameterless failure check, so the reply status is not consulted.
		if(this.canInvokeRequesterForFailure())
			getListener().onJSONError(responceStatus, requestId, mobiEx);
	}

	/**
	 * Empty; the reply is handled as raw JSON.
	 */
	@Override
	public void onJSONParse(int requestId, Response response) {
		
	}
}
