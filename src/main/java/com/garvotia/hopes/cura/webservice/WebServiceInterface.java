package com.garvotia.hopes.cura.webservice;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Callback of a SOAP call (WebServiceAsyncTask). The token is the value the request was started
 * with, so one listener can tell its requests apart.
 */
public interface WebServiceInterface {
	void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive responseAsString, String webMethName, int token);

	void onParse(int token, Response responseObject);

	void onError(int token, MobiException error);
}
