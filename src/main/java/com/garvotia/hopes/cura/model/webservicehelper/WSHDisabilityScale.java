/*
 * Requests a resident's disability-scale details and passes the reply back to the caller. Each of
 * the three load overloads is gated by canInvokeServiceReqeust. It fills an SDMDisabilityScaleGet
 * with the resident reference number plus either empty dates, a history count or a caller's date
 * range, then sends it as request type 325 with this object as the callback. onJSONResponse
 * forwards the reply to the listener first and then caches 325 replies through
 * WebServiceCacheSaveHelper. Errors reach only the listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHDisabilityScale extends WSHBase implements JSONWebServiceInterface {

	public static WSHDisabilityScale getInstance() {
		return new WSHDisabilityScale();
	}

	public void loadDisabilityGetData(Context context, JSONWebServiceInterface requesterObj, boolean block, PatientProfile curPatient) {
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMDisabilityScale.SDMDisabilityScaleGet sdm = new SDMDisabilityScale.SDMDisabilityScaleGet(context);
			sdm.residentRefNo = theResident.getPatientReferenceNo();
			// Empty dates are set explicitly, while the history-count overload leaves them unset.
			sdm.startDate = "";
			sdm.endDate = "";

			JSONWebService.doGetDisabilityScaleDetails(325, this, sdm, block);
		}
	}

	public void loadDisabilityGetData(Context context, JSONWebServiceInterface requesterObj, boolean block, PatientProfile curPatient, int lastHistoryCount) {
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMDisabilityScale.SDMDisabilityScaleGet sdm = new SDMDisabilityScale.SDMDisabilityScaleGet(context);
			sdm.residentRefNo = theResident.getPatientReferenceNo();
			// The count is passed through as is, with no dates added.
			sdm.LastHistoryCount = lastHistoryCount;
			
			JSONWebService.doGetDisabilityScaleDetails(325, this, sdm, block);
		}
	}
	public void loadDisabilityGetData(Context context, JSONWebServiceInterface requesterObj, boolean block, PatientProfile curPatient, String startDate, String endDate) {
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMDisabilityScale.SDMDisabilityScaleGet sdm = new SDMDisabilityScale.SDMDisabilityScaleGet(context);
			sdm.residentRefNo = theResident.getPatientReferenceNo();
			// Dates are sent as given, with no check that startDate comes before endDate.
			sdm.startDate = startDate;
			sdm.endDate = endDate;

			JSONWebService.doGetDisabilityScaleDetails(325, this, sdm, block);
		}
	}
	

	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestType) {
		// The listener is notified before the cache write below, so the cache holds this reply
		// only after the listener returns.
		if (canInvokeRequester(status)) {
			getListener().onJSONResponse(status, responseContent, requestType);
		}

		// The reply is cached for any status, even when the listener was not called.
		if (requestType == 325) {
			WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestType, theResident, "", false);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType, MobiException exceptionObj) {
		if (canInvokeRequesterForFailure()) {
			getListener().onJSONError(status, requestType, exceptionObj);
		}
	}

	@Override
	public void onJSONParse(int requestType, Response response) {
	}

}
