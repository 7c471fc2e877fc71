/*
 * Reads a staff member's schedules for a period and records clock-in or clock-out events through
 * JSONWebService. Neither call involves a resident: the gate is the two-argument
 * canInvokeServiceReqeust, and staffID is passed straight to the service. Schedule reads use
 * request code 301 and store the from/to range in cacheOtherFilter, which onJSONResponse reuses to
 * cache valid replies. Clock events use code 302 and are only forwarded, never cached.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.model.response.Response;

/**
 * Each load overwrites the inherited cacheOtherFilter, and a 301 reply is cached under whatever
 * value the field holds when that reply arrives.
 */
public class WSHScheduler extends WSHBase implements JSONWebServiceInterface {

	public void loadStaffSchedules(Context context, JSONWebServiceInterface jwsi, String staffID, boolean hitWebEvenIfCacheExists, String scheduleFrom,
			String scheduleTo) {
		if (!canInvokeServiceReqeust(context, jwsi))
			return;

		SDMScheduler.SDMGetStaffSchedules staffSchedGet = new SDMScheduler.SDMGetStaffSchedules(context);
		staffSchedGet.scheduleFrom = scheduleFrom;
		staffSchedGet.scheduleTo = scheduleTo;

		// The range is joined with a hyphen, so "A" and "B" give "A-B". The same string is sent
		// with the request and later used when caching the reply.
		cacheOtherFilter = scheduleFrom + "-" + scheduleTo;
		JSONWebService.doGetStaffSchedule(301, this, staffSchedGet, staffID, cacheOtherFilter, hitWebEvenIfCacheExists);
	}

	public void saveStaffSchedules(Context context, JSONWebServiceInterface jwsi, String staffID, int scheduleID, String clockInOutFlag, String clockInOutLocation,
			String clockInOutLocationLatitude, String clockInOutLocationLongitude, String clockInOutRemarks) {
		if (!canInvokeServiceReqeust(context, jwsi))
			return;

		SDMScheduler.SDMSaveStaffSchedule staffSchedSave = new SDMScheduler.SDMSaveStaffSchedule(context);
		staffSchedSave.scheduleID = scheduleID;
		staffSchedSave.clockInOutFlag = clockInOutFlag;
		staffSchedSave.clockedLocation = clockInOutLocation;
		staffSchedSave.clockedLocationLatitude = clockInOutLocationLatitude;
		staffSchedSave.clockedLocationLongitude = clockInOutLocationLongitude;
		staffSchedSave.clockedRemarks = clockInOutRemarks;

		// This call takes no hitWebEvenIfCacheExists flag or filter. Its 302 reply has no case in
		// onJSONResponse, so it is forwarded but never cached.
		JSONWebService.doSaveStaffClockInOut(302, this, staffSchedSave, staffID);

	}

	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestCode) {
		switch (requestCode) {
		case 301:
			// Only replies that WSHBase.isResponseValid accepts are cached; the others are still
			// forwarded below.
			if (WSHBase.isResponseValid(status, responseContent))
		        WebServiceCacheSaveHelper.save_JSON(status, responseContent, requestCode, null, cacheOtherFilter, true);
		}

		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, responseContent, requestCode);
	}

	@Override
	public void onJSONParse(int requestCode, Response subclassOfResponseObject) {
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
		// Errors from either request go to the requester only when canInvokeRequesterForFailure
		// allows.
		if (canInvokeRequesterForFailure())
			getListener().onJSONError(status, requestCode, ex);
	}
}
