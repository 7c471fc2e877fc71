/*
 * Requests a resident's pre-admission assessment details, relays the reply to the caller's
 * listener, and caches replies for request id 331. The three loadPreAdmissionDetails overloads
 * build the same request type from resident.getPatientReferenceNo(). They differ only in the extra
 * field they set: none, LastHistoryCount, or a start and end date. All three share id 331 and the
 * empty cache filter, so onJSONResponse cannot tell which variant produced a reply.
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
import com.garvotia.hopes.cura.model.request.SDMPreAdmissionAssessmentForm;
import com.garvotia.hopes.cura.model.response.Response;

public class WSHPreAdmissionForm extends WSHBase implements
		JSONWebServiceInterface {

	public static WSHPreAdmissionForm getInstance() {
		return new WSHPreAdmissionForm();
	}

	public void loadPreAdmissionDetails(Context context,
			JSONWebServiceInterface listener, boolean isRefresh,
			PatientProfile resident) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;

		SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet info = new SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet(
				context);
		info.PatientReferenceNo = CommonFunctions.convertToString(resident
				.getPatientReferenceNo());

		JSONWebService.doGetPreAdmissionDetails(331, this, info, isRefresh);
	}

	/**
	 * lastHistoryCount is passed through unchecked, so zero or negative values reach the service
	 * as given.
	 */
	public void loadPreAdmissionDetails(Context context,
			JSONWebServiceInterface listener, boolean isRefresh,
			PatientProfile resident, int lastHistoryCount) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;

		SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet info = new SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet(
				context);
		info.PatientReferenceNo = CommonFunctions.convertToString(resident
				.getPatientReferenceNo());
		info.LastHistoryCount = lastHistoryCount;

		JSONWebService.doGetPreAdmissionDetails(331, this, info, isRefresh);
	}

	/**
	 * The dates are strings passed on without parsing, and this overload leaves LastHistoryCount
	 * unset.
	 */
	public void loadPreAdmissionDetails(Context context, JSONWebServiceInterface listener, boolean isRefresh, PatientProfile resident, String startDate,
			String endDate) {
		if (!canInvokeServiceReqeust(context, listener, resident))
			return;
		SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet info = new SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet(context);
		info.PatientReferenceNo = CommonFunctions.convertToString(resident.getPatientReferenceNo());
		info.startDate = startDate;
		info.endDate = endDate;
		JSONWebService.doGetPreAdmissionDetails(331, this, info, isRefresh);
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String json, int requestId) {
		// The listener hears the reply first. The cache save for id 331 runs whether or not
		// canInvokeRequester allowed that.
		if (canInvokeRequester(status))
			getListener().onJSONResponse(status, json, requestId);
		if (requestId == 331) {
			WebServiceCacheSaveHelper.save_JSON(status, json, requestId,
					theResident, "", false);
		}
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
