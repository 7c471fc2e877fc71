/*
 * Retrieves a resident's swallowing assessments from the web service and passes the reply on to a
 * listener supplied by the caller. Three load overloads select the records: the first sends empty
 * dates, the second a history count and the third a date range. Each one runs the inherited
 * canInvokeServiceReqeust check, fills an SDMSwallowingAssessment get request and calls
 * JSONWebService with this object as the callback. When a reply tagged 253 arrives, it is
 * forwarded to the listener first and then saved to the cache against theResident.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHSwallowingAssessment extends WSHBase implements JSONWebServiceInterface {

	/**
	 * Unlike the static factories in the sibling helpers, this is an instance method, so an
	 * existing helper is needed to call it; it returns a new object, not this one.
	 */
	public WSHSwallowingAssessment getInstance() {
		return new WSHSwallowingAssessment();
	}



	public void loadGetSwallowingAssessment(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident) {
		
		//--------------------------------------------------------------------------
		// Some Basic validations
		//--------------------------------------------------------------------------
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		// The same constant is used by all three overloads and checked again in onJSONResponse,
		// and they must stay equal for caching to happen.
		int requestType = 253;
		//---------- actual webservice call ----------
		SDMSwallowingAssessment.SDMAssessmentSwallowingGet serviceData = new SDMSwallowingAssessment.SDMAssessmentSwallowingGet(context);
		// Reads the inherited theResident, which onJSONResponse later uses as the cache key.
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
			// Both dates are set explicitly to empty strings here, while the count overload leaves
			// them unassigned.
			serviceData.startDate = "";
			serviceData.endDate = "";
		JSONWebService.doGetSwallowingAssessment(requestType, this, serviceData, inIsProgressBlocker);
		
	}
	/**
	 * Pages by history count instead of by date, and leaves startDate and endDate unassigned.
	 */
	public void loadGetSwallowingAssessment(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, int lastCount) {
		
		//--------------------------------------------------------------------------
		// Some Basic validations
		//--------------------------------------------------------------------------
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		int requestType = 253;
		//---------- actual webservice call ----------
		SDMSwallowingAssessment.SDMAssessmentSwallowingGet serviceData = new SDMSwallowingAssessment.SDMAssessmentSwallowingGet(context);
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
		// lastCount is forwarded without a range check.
		serviceData.LastHistoryCount = lastCount;
		JSONWebService.doGetSwallowingAssessment(requestType, this, serviceData, inIsProgressBlocker);
		
	}

	/**
	 * The date-range overload leaves LastHistoryCount unassigned and passes the dates through
	 * unvalidated.
	 */
	public void loadGetSwallowingAssessment(Context context, JSONWebServiceInterface inListener, boolean inIsProgressBlocker, PatientProfile inResident, String startDate, String endDate) {
		
		//--------------------------------------------------------------------------
		// Some Basic validations
		//--------------------------------------------------------------------------
		if(canInvokeServiceReqeust(context, inListener, inResident) == false) return;
		
		int requestType = 253;
		//---------- actual webservice call ----------
		SDMSwallowingAssessment.SDMAssessmentSwallowingGet serviceData = new SDMSwallowingAssessment.SDMAssessmentSwallowingGet(context);
		serviceData.residentRefNo = theResident.getPatientReferenceNo();
			serviceData.startDate = startDate;
			serviceData.endDate = endDate;
		JSONWebService.doGetSwallowingAssessment(requestType, this, serviceData, inIsProgressBlocker);
		
	}
	
	@Override
	public void onJSONResponse(ResponseStatus status, String responseJSON, int requestType) {
		// The listener is called before the cache is written, so it runs while the cache still
		// holds the earlier response.
		if(canInvokeRequester(status)) getListener().onJSONResponse(status, responseJSON, requestType);
		
		//--------------------------------------------------------------------------
		// Default Handling
		//--------------------------------------------------------------------------
		if(requestType == 253) {
			// The cache save does not depend on canInvokeRequester, so a reply is cached even when
			// it is not forwarded; the status is passed to the helper.
			WebServiceCacheSaveHelper.save_JSON(status, responseJSON, requestType, theResident, "", false);
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestType, MobiException me) {
		// Failures bypass the cache and are relayed only when the base-class failure check allows.
		if(canInvokeRequesterForFailure()) getListener().onJSONError(status, requestType, me);
	}

	/**
	 * Empty; parsed responses are not used by this helper.
	 */
	@Override
	public void onJSONParse(int requestType, Response responseData) {
		
	}

	
}
