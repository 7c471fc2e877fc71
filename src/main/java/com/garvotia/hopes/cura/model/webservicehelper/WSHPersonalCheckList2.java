/*
 * Issues the personal checklist web requests for one resident and relays each reply to the
 * caller's listener: load a day's checklist, delete an entry, load the month's activity master
 * categories, and load one activity's record history. Each public method returns early when
 * canInvokeServiceReqeust rejects the call. Otherwise it fills a request object and hands it to
 * JSONWebService with this instance as the callback and a fixed request id. onJSONResponse uses
 * that id to decide which replies go to the response cache. The inherited cacheOtherFilter is
 * shared state: the load methods set it to year and month, and the delete reuses whatever value it
 * holds.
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
import com.garvotia.hopes.cura.model.request.SDMPersonalCheckList;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHPersonalCheckList2 extends WSHBase implements
		JSONWebServiceInterface {

	public static WSHPersonalCheckList2 getInstance() {
		return new WSHPersonalCheckList2();
	}

	public void loadPersonalChecklist(Context context,
			JSONWebServiceInterface listener, boolean isRefresh,
			PatientProfile resident, int year, int month, int day) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;

		// The cache filter is the year and month joined by an underscore with no zero padding, so
		// year Y and month 3 give "Y_3". The day is left out, so every day of a month shares one
		// filter value.
		cacheOtherFilter = year + "_" + month;
		SDMPersonalCheckList.SDMPersonalCheckListGet2 info = new SDMPersonalCheckList.SDMPersonalCheckListGet2(context);
		info.PatientReferenceNo = CommonFunctions.convertToString(resident
				.getPatientReferenceNo());
		info.Year = year;
		info.Month = month;
		info.Day = day;

		// Request id 247 ties the reply back to the matching cache branch in onJSONResponse.
		JSONWebService.doGetPersonalCheckList2(247, this, info,
				cacheOtherFilter, isRefresh);
	}

	public void deletePersonalChecklist(Context context,
			JSONWebServiceInterface listener, boolean isRefresh,
			PatientProfile resident, int activityItemID, int activityDetailID) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;
		SDMPersonalCheckList.SDMPersonalCheckListDelete2 info = new SDMPersonalCheckList.SDMPersonalCheckListDelete2(
				context);
		info.PatientReferenceNo = CommonFunctions.convertToString(resident
				.getPatientReferenceNo());
		info.ActivityDetailIDV2 = activityDetailID;
		info.ActivityItemID = activityItemID;

		// No filter is set here, so the value passed is whatever the last load on this instance
		// stored. Id 249 is not among the ids onJSONResponse caches, so delete replies only reach
		// the listener.
		JSONWebService.doDeletePersonalCheckList2(249, this, info,
				cacheOtherFilter, isRefresh);
	}

	public void loadPatientPersonalCareActivityMasterCategory(Context context,
			JSONWebServiceInterface listener, boolean isRefresh,
			PatientProfile resident, int year, int month) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;

		cacheOtherFilter = year + "_" + month;
		SDMPersonalCheckList.SDMGetPatientPersonalCareActivityMasterCategory info = new SDMPersonalCheckList.SDMGetPatientPersonalCareActivityMasterCategory(
				context);
		info.PatientReferenceNo = CommonFunctions.convertToString(resident
				.getPatientReferenceNo());
		info.Year = year;
		info.Month = month;
		JSONWebService.doGetPatientPersonalCareActivityMasterCategory(647,
				this, info, cacheOtherFilter, isRefresh);
	}

	public void loadPatientPersonalCareActivityRecord2History(Context context,
			JSONWebServiceInterface listener, boolean isRefresh,
			PatientProfile resident, int activityItemID, int year, int month,
			int day) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;

		cacheOtherFilter = year + "_" + month;
		SDMPersonalCheckList.SDMGetPatientPersonalCareActivityRecord2History info = new SDMPersonalCheckList.SDMGetPatientPersonalCareActivityRecord2History(
				context);
		info.PatientReferenceNo = CommonFunctions.convertToString(resident
				.getPatientReferenceNo());
		info.Year = year;
		info.Month = month;
		info.Day = day;
		info.ActivityItemID = activityItemID;

		JSONWebService.doGetPatientPersonalCareActivityRecord2History(648,
				this, info, cacheOtherFilter, isRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String json, int requestId) {
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, json, requestId);
		// Only the three load ids are cached, each with the filter that is current when the reply
		// arrives. The listener is notified first, and the save runs whether or not
		// canInvokeRequester allowed that notification.
		if (requestId == 247) {
			WebServiceCacheSaveHelper.save_JSON(status, json, requestId,
					theResident, cacheOtherFilter, false);
		} else if (requestId == 647) {
			WebServiceCacheSaveHelper.save_JSON(status, json, requestId,
					theResident, cacheOtherFilter, false);
		} else if (requestId == 648) {
			WebServiceCacheSaveHelper.save_JSON(status, json, requestId,
					theResident, cacheOtherFilter, false);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestId,
			MobiException error) {
		// Errors are only forwarded, never cached.
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestId, error);
	}

	@Override
	public void onJSONParse(int requestId, Response response) {
		// no parsing
	}
}
