/*
 * Requests patient records for a given patient status over the SOAP WebService and relays the
 * result to a WebServiceInterface listener. The status string is kept in cacheOtherFilter, so the
 * reply for request id 9 is cached under it. Only replies that carry both a status and a SOAP
 * result are processed.
 */
package com.garvotia.hopes.cura.model.webservicehelper;

import android.content.Context;

import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class WSHResidentSOAP extends WSHBaseSOAP implements
		WebServiceInterface {

	public void loadMyAssignedResidents(Context context,
			WebServiceInterface listener, String patientStatus,
			boolean isRefresh) {
		if (!canInvokeServiceReqeust(context, listener))
			return;

		// This is set before the request so the reply callback caches under this status. A later
		// call on the same instance replaces it, and any reply still pending would then be cached
		// under the newer status.
		cacheOtherFilter = patientStatus;

		RequestGetMyPatientRecord info = new RequestGetMyPatientRecord(context);
		info.patientStatus = patientStatus;

		WebService.doGetMyPatientRecord(9, this, info, isRefresh);
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject soapResult,
			SoapPrimitive soapPrimitiveResult, String methodName, int requestId) {
		// When status or soapResult is null, the reply is dropped: the listener is not called and
		// nothing is cached.
		if (status != null && soapResult != null) {
			if (canInvokeRequester(status))
				getListener().onResponse(status, soapResult,
						soapPrimitiveResult, methodName, requestId);

			if (requestId == 9) {
				WebServiceCacheSaveHelper.save_SOAP(requestId, status,
						methodName, cacheOtherFilter, true);

			}
		}
	}

	/**
	 * Errors are forwarded to the listener.
	 */
	@Override
	public void onError(int requestId, MobiException error) {
		// No canInvoke check guards this call, unlike the success path.
		getListener().onError(requestId, error);
	}

	@Override
	public void onParse(int requestId, Response response) {
		// no parsing
	}
}
