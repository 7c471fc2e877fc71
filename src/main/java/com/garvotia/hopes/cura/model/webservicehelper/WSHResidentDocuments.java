/*
 * Retrieves a resident's document list, optionally bounded by start and end date strings, and
 * caches each reply for request id 530 before relaying it to the listener. Both overloads read the
 * reference number from the inherited theResident field and send id 530, so onJSONResponse treats
 * their replies the same way.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHResidentDocuments extends WSHBase implements JSONWebServiceInterface{

	public static WSHResidentDocuments getInstance() {
		return new WSHResidentDocuments();
	}

	public void loadResidentDocumentGetData(Context context,
			JSONWebServiceInterface listener, boolean isRefresh,
			PatientProfile resident) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;

		SDMResidentDocuments.SDMResidentDocumentsGet info = new SDMResidentDocuments.SDMResidentDocumentsGet(context);

		info.residentRefNo = theResident.getPatientReferenceNo();

		JSONWebService.doGetResidentDocuments(530, this, info, isRefresh);
	}
	/**
	 * The dates are forwarded as strings without parsing or ordering checks.
	 */
	public void loadResidentDocumentGetData(Context context, JSONWebServiceInterface listener, boolean isRefresh, PatientProfile resident, String startDate, String endDate) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;
		SDMResidentDocuments.SDMResidentDocumentsGet info = new SDMResidentDocuments.SDMResidentDocumentsGet(context);
		info.residentRefNo = theResident.getPatientReferenceNo();
		info.startDate = startDate;
		info.endDate = endDate;
		JSONWebService.doGetResidentDocuments(530, this, info, isRefresh);
	}
	
	@Override
	public void onJSONResponse(ResponseStatus status, String json, int requestId) {
		// Saving happens before the canInvokeRequester check, so the cache receives the reply even
		// when the listener is skipped. The empty filter means dated and undated loads share one
		// filter value.
		if (requestId == 530){
			WebServiceCacheSaveHelper.save_JSON(status, json, requestId, theResident, "", false);
		}
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, json, requestId);
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestId, MobiException error) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestId, error);
	}

	@Override
	public void onJSONParse(int requestId, Response response) {
		// no parsing
	}

}
