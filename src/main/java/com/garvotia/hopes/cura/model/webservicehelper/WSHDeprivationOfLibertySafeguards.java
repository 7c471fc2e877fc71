/*
 * Requests a resident's deprivation-of-liberty-safeguards assessment and passes the reply back to
 * the caller. Each of the three load overloads is gated by canInvokeServiceReqeust. It fills an
 * SDMDeprivationOfLibertySafeguardsGet with the resident reference number plus either empty dates,
 * a history count or a caller's date range, then sends it as request type 318 with this object as
 * the callback. onJSONResponse forwards the reply to the listener first and caches 318 replies
 * afterwards. Errors go only to the listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHDeprivationOfLibertySafeguards extends WSHBase implements JSONWebServiceInterface {

	public static WSHDeprivationOfLibertySafeguards getInstance() {
		return new WSHDeprivationOfLibertySafeguards();
	}

	public void loadDeprivation(Context context, JSONWebServiceInterface requesterObj, boolean block, PatientProfile curPatient) {
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet sdm = new SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet(context);
			sdm.residentRefNo = theResident.getPatientReferenceNo();
			// Empty dates are assigned explicitly here, whereas the history-count overload leaves
			// the dates at whatever the request object starts with.
			sdm.startDate = "";
			sdm.endDate = "";

			JSONWebService.doGetAssessmentDeprivationOfLiberty(318, this, sdm, block);
		}
	}
	public void loadDeprivation(Context context, JSONWebServiceInterface requesterObj, boolean block, PatientProfile curPatient, int lastHistoryCount) {
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet sdm = new SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet(context);
			sdm.residentRefNo = theResident.getPatientReferenceNo();
			// No dates are set, so only the count narrows the request.
			sdm.LastHistoryCount = lastHistoryCount;
			
			
			JSONWebService.doGetAssessmentDeprivationOfLiberty(318, this, sdm, block);
		}
	}
	public void loadDeprivation(Context context, JSONWebServiceInterface requesterObj, boolean block, PatientProfile curPatient, String startDate, String endDate) {
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet sdm = new SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet(context);
			sdm.residentRefNo = theResident.getPatientReferenceNo();
			sdm.startDate = startDate;
			// Dates pass through as given, without any check on their format or order.
			sdm.endDate = endDate;

			JSONWebService.doGetAssessmentDeprivationOfLiberty(318, this, sdm, block);
		}
	}
	
	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestType) {
		// Here the listener runs before the cache write, the reverse of the daily-occurrences
		// helper. The cache holds this reply only after the listener returns.
		if (canInvokeRequester(status)) {
			getListener().onJSONResponse(status, responseContent, requestType);
		}

		// The reply is saved whatever its status and whether or not the listener was called.
		if (requestType == 318) {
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
