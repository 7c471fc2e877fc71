/*
 * Builds and sends staff dynamic-form requests, which carry no resident, then passes on and caches
 * their JSON replies. Each load method uses the two-argument canInvokeServiceReqeust check, fills
 * an SDMStaffDynamicForm request, and sends it through JSONWebService with this object as the
 * callback. onJSONResponse forwards every reply, then caches only id 620 (form menu, empty filter)
 * and id 196 (the date-range record request, filtered by form id). Replies to id 621 are passed on
 * but not cached. theResident is still handed to the cache call, holding whatever the base class
 * has in it.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHLoadStaffDynamicForm extends WSHBase implements JSONWebServiceInterface {

	
	/*------------------------------------------------------------------------------------------------*/
	/*							Get Object Model																*/
	/*------------------------------------------------------------------------------------------------*/
	public static WSHLoadStaffDynamicForm getInstance()
	{
		return new WSHLoadStaffDynamicForm();
	}
	
	/*------------------------------------------------------------------------------------------------*/
	/*							functions																*/
	/*------------------------------------------------------------------------------------------------*/
	private WSHLoadStaffDynamicForm() {
		
	}

	
	
	/**
	 * Requests one staff form by id alone under id 621; like the other overload, it records the
	 * form id in cacheOtherFilter.
	 */
	public void loadStaffDynamicFormDetail(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean withProgMsg, int dynamicFormID)
	{
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm) == false)
			return;
		SDMStaffDynamicForm.SDMStaffDynamicFormGet sdmDynamicFormGet = new SDMStaffDynamicForm.SDMStaffDynamicFormGet(context);
		sdmDynamicFormGet.dynamicFormID = CommonFunctions.getIntValue(dynamicFormID);
		this.cacheOtherFilter = CommonFunctions.convertToString(dynamicFormID);
		JSONWebService.doStaffGetDynamicFormRecord(621, this, sdmDynamicFormGet, withProgMsg);
		
		
	}
	
	
	/**
	 * Date-range variant, sent under id 196 rather than 621, which is the id onJSONResponse caches
	 * with the form-id filter. The dates pass through unchanged, with no default when they are
	 * blank.
	 */
	public void loadStaffDynamicFormDetail(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean withProgMsg, int dynamicFormID, String startDate, String endDate)
	{
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm) == false)
			return;
		
		SDMStaffDynamicForm.SDMStaffDynamicFormGet sdmDynamicFormGet = new SDMStaffDynamicForm.SDMStaffDynamicFormGet(context);
		sdmDynamicFormGet.dynamicFormID = CommonFunctions.getIntValue(dynamicFormID);
		sdmDynamicFormGet.startDate = startDate;
		sdmDynamicFormGet.endDate = endDate;
		
		this.cacheOtherFilter = CommonFunctions.convertToString(dynamicFormID);
		JSONWebService.doStaffGetDynamicFormRecord(196, this, sdmDynamicFormGet, withProgMsg);
	}
	
	/**
	 * Requests the staff form menu under id 620; cacheOtherFilter is left as it is because the 620
	 * reply is cached with an empty filter.
	 */
	public void loadStaffDynamicFormList(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean withProgMsg)
	{
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm) == false)
			return;
		SDMStaffDynamicForm.SDMStaffDynamicFormMenuGet req = new SDMStaffDynamicForm.SDMStaffDynamicFormMenuGet(context);
		
		
		JSONWebService.doStaffGetDynamicFormMenu(620, this, req, withProgMsg);
	}



	/*------------------------------------------------------------------------------------------------*/
	/*							interface Calls/responses														*/
	/*------------------------------------------------------------------------------------------------*/
	
	
	@Override
	public void onJSONResponse(ResponseStatus responceStatus, String response, int requestId) {
		
		// Requester first, cache second; caching does not depend on the requester check.
		if (this.canInvokeRequester(responceStatus))
			getListener().onJSONResponse(responceStatus, response, requestId);
		
		if (requestId == 620) {
			WebServiceCacheSaveHelper.save_JSON(responceStatus, response, requestId, theResident, "", false);
		} else if (requestId == 196) {
			WebServiceCacheSaveHelper.save_JSON(responceStatus, response, requestId, theResident, this.cacheOtherFilter, false);
		}
	}

	/**
	 * Failures are passed on to the requester but are not cached in this helper.
	 */
	@Override
	public void onJSONError(ResponseStatus responceStatus, int requestId, MobiException mobiEx) {
		// Uses the status-based check, as successes do, rather than canInvokeRequesterForFailure.
		if (this.canInvokeRequester(responceStatus))
			getListener().onJSONError(responceStatus, requestId, mobiEx);
	}

	/**
	 * Empty; replies are consumed as raw JSON.
	 */
	@Override
	public void onJSONParse(int requestId, Response response) {
		
	}
}
