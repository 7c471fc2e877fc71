/*
 * Requests a resident's daily-occurrence records from the web service and passes the reply back to
 * the caller. Each load overload is gated by canInvokeServiceReqeust. It fills an
 * SDMDailyOccurrencesGet with the resident reference number and, optionally, a history count or a
 * date range, then sends it as request type 508 with this object as the callback. onJSONResponse
 * caches 508 replies through WebServiceCacheSaveHelper and only then forwards them to the listener
 * from getListener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDailyOccurrences;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHDailyOccurrences extends WSHBase implements JSONWebServiceInterface{

	/**
	 * Each call returns a new helper, so callers never share one instance through this method.
	 */
	public static WSHDailyOccurrences getInstance(){
		return new WSHDailyOccurrences();
	}
	
	/**
	 * Sets neither a history count nor dates, so the request keeps the values
	 * SDMDailyOccurrencesGet starts with.
	 */
	public void loadDailyOccurrencesGetData(Context context, JSONWebServiceInterface requesterObj, boolean block, PatientProfile curPatient){
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMDailyOccurrences.SDMDailyOccurrencesGet sdm = new SDMDailyOccurrences.SDMDailyOccurrencesGet(context);
			// The reference number is read from the inherited theResident field after the gate
			// passes, not from curPatient directly.
			sdm.residentRefNo = theResident.getPatientReferenceNo();
			
			JSONWebService.doGetAssessmentDailyOccurrences(508, this, sdm, block);
		}
	}
	public void loadDailyOccurrencesGetData(Context context, JSONWebServiceInterface requesterObj, boolean block, PatientProfile curPatient, int lastHistoryCount){
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMDailyOccurrences.SDMDailyOccurrencesGet sdm = new SDMDailyOccurrences.SDMDailyOccurrencesGet(context);
			sdm.residentRefNo = theResident.getPatientReferenceNo();
			sdm.LastHistoryCount = lastHistoryCount;
			
			JSONWebService.doGetAssessmentDailyOccurrences(508, this, sdm, block);
		}
	}
	public void loadDailyOccurrencesGetData(Context context, JSONWebServiceInterface requesterObj, boolean block, PatientProfile curPatient, String startDate, String endDate){
		if (canInvokeServiceReqeust(context, requesterObj, curPatient)) {
			SDMDailyOccurrences.SDMDailyOccurrencesGet sdm = new SDMDailyOccurrences.SDMDailyOccurrencesGet(context);
			sdm.residentRefNo = theResident.getPatientReferenceNo();
			// Both dates are sent exactly as given, with no check on their format or order.
			sdm.startDate = startDate;
			sdm.endDate = endDate;
			
			JSONWebService.doGetAssessmentDailyOccurrences(508, this, sdm, block);
		}
	}
	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestType) {
		if (requestType == 508) {
			// The cache is written for any status, before the listener runs and whether or not it
			// is called, so a listener that reads the cache already sees this reply.
			WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestType, theResident, "", false);
		}
		
		if (canInvokeRequester(status)) {
			getListener().onJSONResponse(status, responseContent, requestType);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType, MobiException exceptionObj) {
		// Errors reach only the listener and are never cached.
		if (canInvokeRequesterForFailure()) {
			getListener().onJSONError(status, requestType, exceptionObj);
		}
	}

	@Override
	public void onJSONParse(int requestType, Response response) {
	}

}
