/*
 * Requests a resident's working policy data, either for all records or for a start and end date,
 * and hands the reply back to the requester. Each load call checks canInvokeServiceReqeust, fills
 * a request with theResident's reference number and submits it as request code 1110 with this
 * object as the callback. onJSONResponse caches 1110 replies against theResident, passing the same
 * empty filter argument for dated and undated requests, and then forwards them.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentWorkingPolicy;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHResidentWorkingPolicy extends WSHBase implements JSONWebServiceInterface {
	public static WSHResidentWorkingPolicy getInstance() {
		return new WSHResidentWorkingPolicy();
	}

	public void loadResidentPolicyGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp) {
		// Returns without sending when the gate refuses, so no response or error callback follows.
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMResidentWorkingPolicy.SDMResidentWorkingPolicyGet profileGeneralGet = new SDMResidentWorkingPolicy.SDMResidentWorkingPolicyGet(context);
		profileGeneralGet.residentRefNo = theResident.getPatientReferenceNo();

		// 1110 must match the case in onJSONResponse for the reply to be cached.
		JSONWebService.doGetResidentWorkingPolicys(1110, this, profileGeneralGet, hitWebEvenIfCacheExists);
	}
	public void loadResidentPolicyGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp, String startDate, String endDate) {
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMResidentWorkingPolicy.SDMResidentWorkingPolicyGet profileGeneralGet = new SDMResidentWorkingPolicy.SDMResidentWorkingPolicyGet(context);
		profileGeneralGet.residentRefNo = theResident.getPatientReferenceNo();

		profileGeneralGet.startDate =startDate;
		profileGeneralGet.endDate = endDate;
		
		JSONWebService.doGetResidentWorkingPolicys(1110, this, profileGeneralGet, hitWebEvenIfCacheExists);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestCode) {
		switch (requestCode) {
		case 1110:
		        // Runs for every 1110 reply whatever the status; save_JSON receives the status
		        // itself.
		        WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestCode, theResident, "", false);
		}

		// Forwarding comes after caching and depends on canInvokeRequester accepting the status.
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, responseContent, requestCode);
	}

	@Override
	public void onJSONParse(int requestCode, Response subclassOfResponseObject) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestCode, ex);
	}
}
