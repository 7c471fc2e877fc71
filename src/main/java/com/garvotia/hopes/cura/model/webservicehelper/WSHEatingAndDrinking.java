/*
 * Requests a resident's eating-and-drinking form records and passes the reply back to the caller.
 * Each of the three load overloads is gated by canInvokeServiceReqeust. It fills an
 * SDMEatingAndDrinkingFormGet with the patient reference number as a string plus, optionally, a
 * history count or a date range, then sends it as request type 320 with this object as the
 * callback. onJSONResponse forwards the reply to the listener first and then caches 320 replies
 * against theResident. Errors reach only the listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMEatingAndDrinking;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHEatingAndDrinking extends WSHBase implements
		JSONWebServiceInterface {

	public static WSHEatingAndDrinking getInstance() {
		return new WSHEatingAndDrinking();
	}

	public void loadEatingAndDrinkingFormDetail(Context context,
			JSONWebServiceInterface requesterObj, boolean block,
			PatientProfile curPatient) {
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet sdm = new SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet(
					context);
			// Unlike the sibling helpers, the reference number comes from curPatient itself rather
			// than theResident, and is converted to a string for this request's field.
			sdm.patientReferenceNo = CommonFunctions
					.convertToString(curPatient.getPatientReferenceNo());

			JSONWebService.doGetEatingAndDrinkingRecord(
					320, this, sdm, block);
		}
	}

	public void loadEatingAndDrinkingFormDetail(Context context,
			JSONWebServiceInterface requesterObj, boolean block,
			PatientProfile curPatient, int lastHistoryCount) {
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet sdm = new SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet(
					context);
			sdm.patientReferenceNo = CommonFunctions
					.convertToString(curPatient.getPatientReferenceNo());
			// Only the count is added, and the dates keep the values the request object starts
			// with.
			sdm.LastHistoryCount = lastHistoryCount;

			JSONWebService.doGetEatingAndDrinkingRecord(
					320, this, sdm, block);
		}
	}

	public void loadEatingAndDrinkingFormDetail(Context context,
			JSONWebServiceInterface requesterObj, boolean block,
			PatientProfile curPatient, String startDate, String endDate) {
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet sdm = new SDMEatingAndDrinking.SDMEatingAndDrinkingFormGet(
					context);
			sdm.patientReferenceNo = CommonFunctions
					.convertToString(curPatient.getPatientReferenceNo());
			// Dates are sent as given, with no parsing or order check.
			sdm.startDate = startDate;
			sdm.endDate = endDate;

			JSONWebService.doGetEatingAndDrinkingRecord(
					320, this, sdm, block);
		}
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent,
			int requestType) {
		// The listener runs before the cache write, so the cache holds this reply only after the
		// listener returns.
		if (canInvokeRequester(status)) {
			getListener().onJSONResponse(status, responseContent, requestType);
		}

		// The cache key uses theResident, even though the request itself was built from
		// curPatient. The reply is saved whatever its status.
		if (requestType == 320) {
			WebServiceCacheSaveHelper.save_JSON(status, responseContent,
					requestType, theResident, "", false);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType,
			MobiException exceptionObj) {
		if (canInvokeRequesterForFailure()) {
			getListener().onJSONError(status, requestType, exceptionObj);
		}
	}

	@Override
	public void onJSONParse(int requestType, Response response) {
	}

}
