/*
 * Loads a device's cleaning history, remembers the latest cleaning time in shared preferences, and
 * saves new cleaning records. Two public loaders choose a history size of 1 or 30, and the private
 * loader turns that size into request type 223 or 222. saveDeviceCleaning sends a request built by
 * the caller as type 224. On a valid 222 or 223 reply, onJSONResponse parses the list with Gson,
 * sorts it and stores the first entry's CleanedDateTime, and only then hands the reply to the
 * listener.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.Collections;

public class WSHDeviceCleaning extends WSHBase implements JSONWebServiceInterface{
	public WSHDeviceCleaning(){
	}

	public void loadDeviceLastCleaningHistory(Context context, JSONWebServiceInterface requesterObj, boolean block, String devIdentifier) {
		// Asks for one record, which the private loader sends as request type 223.
		loadDeviceCleaningHistory(context, requesterObj, block, devIdentifier, 1);
	}
	public void loadDeviceAllCleaningHistory(Context context, JSONWebServiceInterface requesterObj, boolean block, String devIdentifier) {
		loadDeviceCleaningHistory(context, requesterObj, block, devIdentifier, 30);
	}
	private void loadDeviceCleaningHistory(Context context, JSONWebServiceInterface requesterObj, boolean block, String devIdentifier, int historyCount) {
		if (canInvokeServiceReqeust(context, requesterObj)) {
			// For example, a historyCount of 1 gives 223 and 30 gives 222. A count of 0 or less
			// leaves the type at 0.
			int requestType = 0;
			if (historyCount == 1)
				requestType = 223;
			else if (historyCount > 1)
				requestType = 222;

			SDMDeviceCleaning.SDMGetDeviceCleaningHistory sdm = new SDMDeviceCleaning.SDMGetDeviceCleaningHistory(context);
			sdm.deviceIdentifier = devIdentifier;
			sdm.historyLimit = historyCount;
			
			JSONWebService.doGetDeviceCleaningHistory(requestType, this, sdm, block);
		}
	}
	
	public void saveDeviceCleaning(Context context, JSONWebServiceInterface requesterObj, SDMDeviceCleaning.SDMSaveDeviceCleaningRequest sdmRequest) {
		if (canInvokeServiceReqeust(context, requesterObj)) {
			// Unlike the history loads, the save passes no block flag.
			JSONWebService.doSaveDeviceCleaning(224, this, sdmRequest);
		}
	}
	
	@Override
	public void onJSONResponse(ResponseStatus status, String responseContent, int requestType) {
		if (requestType == 222
				|| requestType == 223) {
			if (isResponseValid(status, responseContent)) {
				// Gson returns null for empty input, and Result stays null when that field is
				// absent, so both are checked below.
				SDMDeviceCleaning.SDMGetDeviceCleaningHistory.ParserGetTemplate resultObj = new Gson().fromJson(responseContent, SDMDeviceCleaning.SDMGetDeviceCleaningHistory.ParserGetTemplate.class);
				
				
				if (resultObj != null && resultObj.Result != null) {
					// Sorting happens in place before index 0 is read, so the stored time belongs
					// to whichever record the comparator puts first, not to the server's first
					// entry.
					Collections.sort(resultObj.Result, new SortHelper.DeviceCleaningDescending());
					if (resultObj.Result.size() > 0) {
						SDMDeviceCleaning.DeviceCleaningHistory cleaningObj = resultObj.Result.get(0);
						// A null first record or a blank CleanedDateTime leaves the stored time as
						// it was, whereas an empty list clears it.
						if (cleaningObj != null && !CommonFunctions.isNullOrEmptyOrWhiteSpace(cleaningObj.CleanedDateTime)) {
							SharedPreferenceUtils.setLastDeviceCleaningTimeServerFormat(cleaningObj.CleanedDateTime);
						}
					}else{//when there is no last device cleaning record
						SharedPreferenceUtils.setLastDeviceCleaningTimeServerFormat("");
					}
				}
			}
		}

		// Shared preferences are already updated at this point, so the listener sees the new time.
		// Save replies (224) come straight here.
		if (canInvokeRequester(status)) {
			getListener().onJSONResponse(status, responseContent, requestType);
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
