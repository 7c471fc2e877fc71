/*
 * Builds and sends resident dynamic-form requests, then passes on and caches their JSON replies.
 * Each public load method first runs the inherited canInvokeServiceReqeust check with the
 * resident. It then fills an SDMDynamicForm request from the resident's reference number and hands
 * it to JSONWebService with this object as the callback, so replies return to onJSONResponse or
 * onJSONError here. The request id chosen at send time (196 for form records, 157 for the form
 * menu) is what onJSONResponse uses to pick the cache branch. cacheOtherFilter is written when a
 * request is sent and read when its reply arrives, so it holds the form id of the latest request
 * sent through this instance.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

public class WSHLoadDynamicForm extends WSHBase implements JSONWebServiceInterface {

	
	/*------------------------------------------------------------------------------------------------*/
	/*							Get Object Model																*/
	/*------------------------------------------------------------------------------------------------*/
	public static WSHLoadDynamicForm getInstance()
	{
		return new WSHLoadDynamicForm();
	}
	
	/*------------------------------------------------------------------------------------------------*/
	/*							functions																*/
	/*------------------------------------------------------------------------------------------------*/
	private WSHLoadDynamicForm() {
		
	}

	
	
	/**
	 * Selects records of one form by the latest noOfHistoryRecord entries instead of a date range;
	 * the form id is also kept as the cache filter so the reply is cached per form.
	 */
	public void loadDynamicFormDetail(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean withProgMsg, PatientProfile resident, int dynamicFormID, int noOfHistoryRecord)
	{
		// Stops without sending anything when the base-class check fails; this method makes no
		// callback in that case.
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm, resident) == false)
			return;
		SDMDynamicForm.SDMDynamicFormGet sdmDynamicFormGet = new SDMDynamicForm.SDMDynamicFormGet(context);
		sdmDynamicFormGet.patientReferenceNo = CommonFunctions.convertToString(resident.getPatientReferenceNo());
		sdmDynamicFormGet.dynamicFormID = CommonFunctions.getIntValue(dynamicFormID);
		sdmDynamicFormGet.LastHistoryCount = noOfHistoryRecord;
		// Read back in onJSONResponse, so it has to be set before the call that sends the request.
		this.cacheOtherFilter = CommonFunctions.convertToString(dynamicFormID);
		JSONWebService.doGetDynamicFormRecord(196, this, sdmDynamicFormGet, withProgMsg);
		
		
	}
	
	
	public void loadDynamicFormDetail(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean withProgMsg, PatientProfile resident, int dynamicFormID, String startDate, String endDate)
	{
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm, resident) == false)
			return;
		
		SDMDynamicForm.SDMDynamicFormGet sdmDynamicFormGet = new SDMDynamicForm.SDMDynamicFormGet(context);
		sdmDynamicFormGet.patientReferenceNo = CommonFunctions.convertToString(resident.getPatientReferenceNo());
		sdmDynamicFormGet.dynamicFormID = CommonFunctions.getIntValue(dynamicFormID);
		sdmDynamicFormGet.startDate = startDate;
		sdmDynamicFormGet.endDate = endDate;
		
		// Without a start date, default to the first day of last month up to now
		if(Strings.isEmptyOrWhitespace(startDate)){
			Calendar startDateCal = Calendar.getInstance();
			// Stepping back one month and then pinning the day to 1 gives the first of the
			// previous month; e.g. on day 31 of the fifth month, add clamps to the last day of the
			// fourth month and set moves it to day 1 of the fourth month. Hour and minute keep the
			// current time.
			startDateCal.add(Calendar.MONTH, -1);
			startDateCal.set(Calendar.DAY_OF_MONTH, 1);
			
			
			String fromDate = CommonUtils.convertClienttoServer(startDateCal);			
			
			// The end of the default range is the current moment, taken from a fresh Calendar.
			String toDate = CommonUtils.convertClienttoServer(Calendar.getInstance());
			sdmDynamicFormGet.startDate = fromDate;
			// Both caller values are overwritten, so an endDate passed with a blank startDate is
			// discarded.
			sdmDynamicFormGet.endDate = toDate;
		}
		
		this.cacheOtherFilter = CommonFunctions.convertToString(dynamicFormID);
		// Uses the same id 196 as the history-count overload, so both replies take the same cache
		// branch.
		JSONWebService.doGetDynamicFormRecord(196, this, sdmDynamicFormGet, withProgMsg);
	}
	
	/**
	 * Requests the resident's form menu; cacheOtherFilter is not set because the 157 reply is
	 * cached with an empty filter.
	 */
	public void loadDynamicFormList(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean withProgMsg, PatientProfile resident)
	{
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm, resident) == false)
			return;
		SDMDynamicForm.SDMDynamicFormMenuGet req = new SDMDynamicForm.SDMDynamicFormMenuGet(context);
		req.residentRefNo = CommonFunctions.convertToString(resident.getPatientReferenceNo());
		
		JSONWebService.doGetDynamicFormMenu(157, this, req, withProgMsg);
	}

	/**
	 * Sends the same menu request under the same id 157 as loadDynamicFormList, so its reply is
	 * handled and cached the same way.
	 */
	public void loadDynamicFormBuilderList(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean withProgMsg, PatientProfile resident)
	{
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm, resident) == false)
			return;
		SDMDynamicForm.SDMDynamicFormMenuGet req = new SDMDynamicForm.SDMDynamicFormMenuGet(context);
		req.residentRefNo = CommonFunctions.convertToString(resident.getPatientReferenceNo());
		
		JSONWebService.doGetDynamicFormMenu(157, this, req, withProgMsg);
	}
	
	

	/*------------------------------------------------------------------------------------------------*/
	/*							interface Calls/responses														*/
	/*------------------------------------------------------------------------------------------------*/
	
	
	@Override
	public void onJSONResponse(ResponseStatus responceStatus, String response, int requestId) {
		
		// The requester is told first and the cache is written afterwards, and caching happens
		// whether or not the requester was notified.
		if (this.canInvokeRequester(responceStatus))
			getListener().onJSONResponse(responceStatus, response, requestId);
		
		// Record replies (196 and 616) are cached under the form id in cacheOtherFilter and menu
		// replies (157) under an empty filter; any other id is passed on but not cached.
		if (requestId == 196) {
			WebServiceCacheSaveHelper.save_JSON(responceStatus, response, requestId, theResident, this.cacheOtherFilter, false);
		} else if (requestId == 616) {
			WebServiceCacheSaveHelper.save_JSON(responceStatus, response, requestId, theResident, this.cacheOtherFilter, false);
		} else if (requestId == 157) {
			WebServiceCacheSaveHelper.save_JSON(responceStatus, response, requestId, theResident, "", false);
		}
	}

	/**
	 * Failures are passed to the requester but are not cached in this helper.
	 */
	@Override
	public void onJSONError(ResponseStatus responceStatus, int requestId, MobiException mobiEx) {
		if (this.canInvokeRequester(responceStatus))
			getListener().onJSONError(responceStatus, requestId, mobiEx);
	}

	/**
	 * Does nothing; replies are used as raw JSON strings in onJSONResponse.
	 */
	@Override
	public void onJSONParse(int requestId, Response response) {
		
	}
}
