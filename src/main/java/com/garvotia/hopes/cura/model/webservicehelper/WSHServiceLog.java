/*
 * Retrieves a resident's service log entries, either unfiltered, limited to the last historyCount,
 * or between two dates. The three overloads differ only in which filter field they set on the
 * request. Each checks canInvokeServiceReqeust, uses theResident's reference number and sends
 * request code 355 with this object as the callback. Replies are forwarded to the requester first
 * and then cached under theResident, with the same empty filter argument for all three forms.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHServiceLog extends WSHBase implements JSONWebServiceInterface {
	public static WSHServiceLog getInstance() {
		return new WSHServiceLog();
	}

	public void loadServiceLogGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp) {
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMServiceLog.SDMServiceLogGet profileGeneralGet = new SDMServiceLog.SDMServiceLogGet(context);
		profileGeneralGet.residentRefNo = theResident.getPatientReferenceNo();

		// 355 must match the case in onJSONResponse for the reply to be cached.
		JSONWebService.doGetServiceLogDetails(355, this, profileGeneralGet, hitWebEvenIfCacheExists);
	}

	public void loadServiceLogGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp, int historyCount) {
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMServiceLog.SDMServiceLogGet profileGeneralGet = new SDMServiceLog.SDMServiceLogGet(context);
		profileGeneralGet.residentRefNo = theResident.getPatientReferenceNo();
		// Only this overload sets LastHistoryCount; the others leave the request's default.
		profileGeneralGet.LastHistoryCount = historyCount;
		
		JSONWebService.doGetServiceLogDetails(355, this, profileGeneralGet, hitWebEvenIfCacheExists);
	}
	public void loadServiceLogGetData(Context context, JSONWebServiceInterface jwsi, boolean hitWebEvenIfCacheExists, PatientProfile pp, String startDate, String endDate) {
		if (!canInvokeServiceReqeust(context, jwsi, pp))
			return;

		SDMServiceLog.SDMServiceLogGet profileGeneralGet = new SDMServiceLog.SDMServiceLogGet(context);
		profileGeneralGet.residentRefNo = theResident.getPatientReferenceNo();

		// The dates go to the service as given, with no check here on order or format.
		profileGeneralGet.startDate =startDate;
		profileGeneralGet.endDate = endDate;
		
		JSONWebService.doGetServiceLogDetails(355, this, profileGeneralGet, hitWebEvenIfCacheExists);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestCode) {
		// The reply is forwarded before caching, and only when canInvokeRequester accepts the
		// status.
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, responseContent, requestCode);

		switch (requestCode) {
		case 355:
		        // Runs for each 355 reply, regardless of its status or of whether the requester
		        // was notified.
		        WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestCode, theResident, "", false);
		}
	}

	@Override
	public void onJSONParse(int requestCode, Response subclassOfResponseObject) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		// Errors are forwarded only when canInvokeRequesterForFailure allows, and they are never
		// cached.
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestCode, ex);
	}
}
