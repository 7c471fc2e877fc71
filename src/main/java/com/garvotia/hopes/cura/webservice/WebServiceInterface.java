package com.garvotia.hopes.cura.webservice;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Callback of a SOAP call (WebServiceAsyncTask). The token is the value the request was started
 * with, so one listener can tell its requests apart. A listener that only needs to know that a
 * reply came may implement onResponse(String) alone: the full onResponse hands it the reply text,
 * and parse results and errors are then ignored.
 */
public interface WebServiceInterface {
	default void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive responseAsString, String webMethName, int token) {
		onResponse(webMethName);
	}

	default void onResponse(String result) {
	}

	default void onParse(int token, Response responseObject) {
	}

	default void onError(int token, MobiException error) {
	}
}
