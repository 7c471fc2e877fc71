/*
 * Callback contract for the JSON web-service tasks. onJSONResponse receives handled replies and
 * onJSONError receives failures the tasks do not handle themselves, each with the caller's token.
 */
package com.garvotia.hopes.cura.json.webservice;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

public interface JSONWebServiceInterface {
	void onJSONParse(int token, Response loginRespose);

	void onJSONError(ResponseStatus rd, int token, MobiException mobiException);

	void onJSONResponse(ResponseStatus status, String JSONRespose, int token);
}
