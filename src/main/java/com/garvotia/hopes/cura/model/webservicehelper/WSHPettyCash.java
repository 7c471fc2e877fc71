/*
 * Fetches a resident's petty cash history through JSONWebService and stores each reply in the
 * response cache before passing it to the listener. Both load overloads use request id 606 and
 * read the reference number from the theResident field inherited from WSHBase, not from their
 * resident argument. The deprecated overload sends no date range.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPettyCash;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHPettyCash extends WSHBase implements JSONWebServiceInterface {

	public static WSHPettyCash getInstance() {
		return new WSHPettyCash();
	}

	@Deprecated
	public void loadPettyCashHistory(Context context, JSONWebServiceInterface listener, boolean isRefresh, PatientProfile resident) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;
		SDMPettyCash.PettyCashHistoryGet info = new SDMPettyCash.PettyCashHistoryGet(context);
		info.residentRefNo = theResident.getPatientReferenceNo();

		JSONWebService.doGetPettyCashHistory(606, this, info, isRefresh);
	}

	/**
	 * startDate and endDate are copied as given, with no format or ordering check here.
	 */
	public void loadPettyCashHistory(Context context, JSONWebServiceInterface listener, boolean isRefresh, PatientProfile resident, String startDate, String endDate) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;
		SDMPettyCash.PettyCashHistoryGet info = new SDMPettyCash.PettyCashHistoryGet(context);
		info.residentRefNo = theResident.getPatientReferenceNo();
		info.startDate = startDate;
		info.endDate = endDate;

		JSONWebService.doGetPettyCashHistory(606, this, info, isRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String json, int requestId) {
		// Caching runs before the canInvokeRequester check, so a reply is saved even when the
		// listener is not called. Because the filter is empty, both overloads and every date range
		// are saved under the same filter value.
		if (requestId == 606) {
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
