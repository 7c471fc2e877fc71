/*
 * Parses a JSON string into a LaundryItemListResponseItem in the background and passes the result
 * to a JSONWebServiceInterface. doInBackground sets either a populated response or
 * parserException. onPostExecute runs on the main thread afterwards and reads those fields to call
 * onJSONError or onJSONParse.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryItemList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.LaundryItemListResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

public class ParserGetLaundryItemList extends AsyncTask<Void, Void, Void> {

	private String res;
	private JSONWebServiceInterface callback;
	private int token;
	private ResponseStatus status;

	ResponseGetLaundryItemList response = null;
	ParserException parserException = null;
	public final static String TAG = "ParserGetLaundryItemList";

	public ParserGetLaundryItemList(String res, int token,
			ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	@Override
	protected Void doInBackground(Void... params) {
		response = new ResponseGetLaundryItemList();
		try {
			// Skipping a null res raises nothing, so parserException stays null and the success
			// callback fires.
			if (res != null) {
				LaundryItemListResponseItem item = null;
				item = new Gson().fromJson(res,
						LaundryItemListResponseItem.class);
				response.setItem(item);
			}
		} catch (Exception e) {
			// Any exception, including malformed JSON, is converted to a parser-issue
			// ParserException instead of escaping the task.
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
		// status is forwarded only with the error, while token is returned unchanged either way.
		if (parserException != null) {
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}

	}
}
