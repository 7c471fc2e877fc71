/*
 * Builds and sends dynamic-form-builder requests for a resident, then passes on and caches their
 * JSON replies. Both load methods run the inherited canInvokeServiceReqeust check, fill an
 * SDMDynamicFormBuilder request with the resident's reference number, set cacheOtherFilter, and
 * send through JSONWebService with this object as the callback. onJSONResponse forwards the reply
 * to the requester and then caches it by request id: 615 for menus and 616 for records, each with
 * the filter set at send time.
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
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHLoadDynamicFormBuilder extends WSHBase implements JSONWebServiceInterface {

	
	/*------------------------------------------------------------------------------------------------*/
	/*							Get Object Model																*/
	/*------------------------------------------------------------------------------------------------*/
	public static WSHLoadDynamicFormBuilder getInstance()
	{
		return new WSHLoadDynamicFormBuilder();
	}
	
	/*------------------------------------------------------------------------------------------------*/
	/*							functions																*/
	/*------------------------------------------------------------------------------------------------*/
	private WSHLoadDynamicFormBuilder() {
		
	}

	
	
	/**
	 * Requests the builder menus; cacheOtherFilter is reset to empty so that a form id left by an
	 * earlier records call on this instance does not become part of the menu cache call.
	 */
	public void loadDynamicFormBuilderMenus(Context context, JSONWebServiceInterface listener, boolean withProgMsg, PatientProfile resident)
	{
		if (canInvokeServiceReqeust(context, listener, resident) == false)
			return;
		
		SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet sdmDynamicFormBuilderGet = new SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet(context);
		sdmDynamicFormBuilderGet.patientReferenceNo = CommonFunctions.convertToString(resident.getPatientReferenceNo());
		
		this.cacheOtherFilter = "";
		
		JSONWebService.doGetDynamicFormBuilderMenus(615, this, sdmDynamicFormBuilderGet, withProgMsg);
	}
	
	
	
	
	/**
	 * Selects records by form id and the latest noOfHistoryRecord entries; the form id becomes the
	 * cache filter read back when the 616 reply arrives.
	 */
	public void loadDynamicFormBuilderRecords(Context context, JSONWebServiceInterface serviceReqInitiatedForm, boolean withProgMsg, PatientProfile resident, int dynamicFormID, String startDate, String endDate, int noOfHistoryRecord)
	{
		if (canInvokeServiceReqeust(context, serviceReqInitiatedForm, resident) == false)
			return;
		
		SDMDynamicFormBuilder.SDMDynamicFormBuilderGet sdmDynamicFormBuilderGet = new SDMDynamicFormBuilder.SDMDynamicFormBuilderGet(context);
		sdmDynamicFormBuilderGet.patientReferenceNo = CommonFunctions.convertToString(resident.getPatientReferenceNo());
		sdmDynamicFormBuilderGet.dynamicFormID = CommonFunctions.getIntValue(dynamicFormID);
		
		sdmDynamicFormBuilderGet.LastHistoryCount = noOfHistoryRecord;
		this.cacheOtherFilter = CommonFunctions.convertToString(dynamicFormID);
		JSONWebService.doGetDynamicFormBuilderRecords(616, this, sdmDynamicFormBuilderGet, withProgMsg);
	}
	
	

	/*------------------------------------------------------------------------------------------------*/
	/*							interface Calls/responses														*/
	/*------------------------------------------------------------------------------------------------*/
	
	
	@Override
	public void onJSONResponse(ResponseStatus responceStatus, String response, int requestId) {
		
		// Notification comes before caching, and caching happens even when the requester is not
		// notified.
		if (this.canInvokeRequester(responceStatus))
			getListener().onJSONResponse(responceStatus, response, requestId);
		
		// Both branches cache the same way with the current filter; replies under other ids are
		// passed on but not saved.
		if (requestId == 615) {
			WebServiceCacheSaveHelper.save_JSON(responceStatus, response, requestId, theResident, this.cacheOtherFilter, false);
		} else if (requestId == 616) {
			WebServiceCacheSaveHelper.save_JSON(responceStatus, response, requestId, theResident, this.cacheOtherFilter, false);
		}
	}

	/**
	 * Failures are only passed on, gated by the same status check as successes, and nothing is
	 * cached.
	 */
	@Override
	public void onJSONError(ResponseStatus responceStatus, int requestId, MobiException mobiEx) {
		if (this.canInvokeRequester(responceStatus))
			getListener().onJSONError(responceStatus, requestId, mobiEx);
	}

	/**
	 * Empty; replies are handled as raw JSON in onJSONResponse.
	 */
	@Override
	public void onJSONParse(int requestId, Response response) {
		
	}
}
