/*
 * Fetches resident-of-the-day records for a resident: the history list under request id 601,
 * optionally within a date range, and the details of one record under id 602. Each loader stops
 * early when canInvokeServiceReqeust refuses the call. Each reads the reference number from the
 * inherited theResident field. onJSONResponse saves replies for both ids to the cache with an
 * empty filter and only then decides whether to call the listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHResidentOfTheDay extends WSHBase implements
		JSONWebServiceInterface {

	public static WSHResidentOfTheDay getInstance() {
		return new WSHResidentOfTheDay();
	}

	public void loadResidentOfTheDayHistory(Context context, JSONWebServiceInterface listener, boolean isRefresh, PatientProfile resident) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;

		SDMResidentOfTheDay.ResidentOfTheDayHistoryGet info =
				new SDMResidentOfTheDay.ResidentOfTheDayHistoryGet(context);
		
		info.residentRefNo = theResident.getPatientReferenceNo();

		JSONWebService.doGetResidentOfTheDayHistory(601, this, info, isRefresh);
	}

	public void loadResidentOfTheDayHistory(Context context, JSONWebServiceInterface listener, boolean isRefresh, PatientProfile resident, String startDate,
			String endDate) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;
		SDMResidentOfTheDay.ResidentOfTheDayHistoryGet info = new SDMResidentOfTheDay.ResidentOfTheDayHistoryGet(context);

		info.residentRefNo = theResident.getPatientReferenceNo();
		info.startDate = startDate;
		info.endDate = endDate;
		JSONWebService.doGetResidentOfTheDayHistory(601, this, info, isRefresh);
	}
	
	public void loadResidentOfTheDayDetails(Context context,
			JSONWebServiceInterface listener, boolean isRefresh,
			PatientProfile resident, int recordId) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;
		
		SDMResidentOfTheDay.ResidentOfTheDayDetailsGet info = 
				new SDMResidentOfTheDay.ResidentOfTheDayDetailsGet(context);
		
		info.residentRefNo = theResident.getPatientReferenceNo();
		// RecordID picks a single record but is not part of the cache filter. Details for
		// different records of one resident are therefore saved under the same empty filter value.
		info.RecordID = recordId;
		JSONWebService.doGetResidentOfTheDayDetails(602, this, info, isRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String json, int requestId) {
		// The two ids get identical save calls, and the separate ifs cannot both match because
		// requestId holds one value.
		if (requestId == 601) {
			WebServiceCacheSaveHelper.save_JSON(status, json, requestId,
					theResident, "", false);
		}
		if (requestId == 602) {
			WebServiceCacheSaveHelper.save_JSON(status, json, requestId,
					theResident, "", false);
		}
		// The listener check comes after caching, so a refused requester does not stop the save.
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, json, requestId);
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestId,
			MobiException error) {
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestId, error);
	}

	@Override
	public void onJSONParse(int requestId, Response response) {
		// no parsing
	}
}
