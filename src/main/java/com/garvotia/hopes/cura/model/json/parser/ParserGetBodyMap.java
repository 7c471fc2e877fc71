/*
 * Parses the body map reply into a ResponseGetBodyMap on a worker thread and reports it through a
 * JSONWebServiceInterface. doInBackground stores the response or a ParserException in fields, and
 * onPostExecute reads them on the main thread to call onJSONError or onJSONParse with the saved
 * token.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.BodyMapResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

public class ParserGetBodyMap extends AsyncTask<Void, Void, Void> {
	private JSONWebServiceInterface callback;
	private int token;
	public static final String TAG = "ParserGetBodyMap";
	ResponseGetBodyMap response = null;
	ParserException parserException = null;
	private String res;
	private ResponseStatus status;


	public ParserGetBodyMap(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	@Override
	protected Void doInBackground(Void... params) {

		response = new ResponseGetBodyMap();
		try
		{
			// A null reply leaves the response without an item and is still reported as success.
			if (res != null) {
				Gson gson = new Gson();
				BodyMapResponseItem item = gson.fromJson(res, BodyMapResponseItem.class);
				response.setItem(item);
			}
		}
		catch (Exception e)
		{
			// Here the exception is dropped without a stack trace, so a failure leaves no record
			// beyond the generic parser error.
			parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (parserException != null) {
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}

	}
}
