/*
 * Runs Gson over a JSON string on a worker thread to build a LaundryProviderListResponseItem, then
 * reports to a JSONWebServiceInterface on the main thread. The two phases share state only through
 * the response and parserException fields. doInBackground writes them, and onPostExecute reads
 * them to select the callback.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryProviderList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.LaundryProviderListResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

public class ParserGetLaundryProviderList extends AsyncTask<Void, Void, Void> {

	private String res;
	private JSONWebServiceInterface callback;
	private int token;
	private ResponseStatus status;

	ResponseGetLaundryProviderList response = null;
	ParserException parserException = null;
	public final static String TAG = "ParserGetLaundryProviderList";

	public ParserGetLaundryProviderList(String res, int token,
			ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Built before parsing, so the response passed to onJSONParse is never null.
		response = new ResponseGetLaundryProviderList();
		try {
			// A null res is reported as success with no item set.
			if (res != null) {
				LaundryProviderListResponseItem item = null;
				item = new Gson().fromJson(res,
						LaundryProviderListResponseItem.class);
				response.setItem(item);
			}
		} 
		 catch (Exception e) {
			// Failures are logged and recorded rather than rethrown, so the caller learns of them
			// only through onJSONError.
			e.printStackTrace();

			parserException = new ParserException(
					ParserException.ERROR_CODE_PARSER_ISSUE,
					ParserException.ERROR_MESSAGE_PARSER_ISSUE);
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
