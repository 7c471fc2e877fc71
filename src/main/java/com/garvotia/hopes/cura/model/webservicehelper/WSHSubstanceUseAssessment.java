/*
 * Loads a resident's substance use assessment details, either unfiltered, as the last historyCount
 * records, or for a date range, all under request code 338. Each overload passes the
 * canInvokeServiceReqeust gate and fills the request from theResident's reference number.
 * onJSONResponse forwards to the requester first and then caches every 338 reply under theResident
 * with an empty filter. Failures are only forwarded.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHSubstanceUseAssessment extends WSHBase implements JSONWebServiceInterface {
	public static WSHSubstanceUseAssessment getInstance() {
		return new WSHSubstanceUseAssessment();
	}

	public void loadSubstanceUseAssessmentGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp) {
		// When the gate refuses, nothing is sent and no callback will come.
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet profileGeneralGet = new SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet(context);
		profileGeneralGet.residentRefNo = theResident.getPatientReferenceNo();
		// Unlike the other overloads, this one sets both dates to empty strings explicitly rather
		// than leaving them at the request's defaults.
		profileGeneralGet.startDate = "";
		profileGeneralGet.endDate = "";
		JSONWebService.doGetSubstanceUseAssessmentDetails(338, this, profileGeneralGet, hitWebEvenIfCacheExists);
	}
	public void loadSubstanceUseAssessmentGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp, int historyCount) {
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet profileGeneralGet = new SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet(context);
		profileGeneralGet.residentRefNo = theResident.getPatientReferenceNo();
		// No dates are set here, so the request carries its default date fields alongside the
		// count.
		profileGeneralGet.LastHistoryCount = historyCount;
		
		JSONWebService.doGetSubstanceUseAssessmentDetails(338, this, profileGeneralGet, hitWebEvenIfCacheExists);
	}
	public void loadSubstanceUseAssessmentGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp, String startDate, String endDate) {
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet profileGeneralGet = new SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet(context);
		profileGeneralGet.residentRefNo = theResident.getPatientReferenceNo();

		profileGeneralGet.startDate =startDate;
		profileGeneralGet.endDate = endDate;
		
		// 338 must match the case in onJSONResponse, or replies stop being cached.
		JSONWebService.doGetSubstanceUseAssessmentDetails(338, this, profileGeneralGet, hitWebEvenIfCacheExists);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestCode) {
		// Forwarding happens before the cache write, so a listener reading the cache in its
		// callback will not yet find this reply there.
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, responseContent, requestCode);

		switch (requestCode) {
		case 338:
		        // Called for each 338 reply, whatever its status and whether or not the requester
		        // was notified.
		        WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestCode, theResident, "", false);
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response subclassOfResponseObject) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		// Failures never touch the cache and reach the requester only when
		// canInvokeRequesterForFailure allows.
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestCode, ex);
	}
}
