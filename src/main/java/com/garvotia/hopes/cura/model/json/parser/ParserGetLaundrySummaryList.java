/*
 * Builds a ResponseGetLaundrySummaryList from a JSON string off the main thread and notifies a
 * JSONWebServiceInterface when done. Nothing happens until the task is executed. doInBackground
 * stores either the response item or a ParserException, and onPostExecute uses those fields to
 * call onJSONError or onJSONParse.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundrySummaryList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.LaundrySummaryListResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

public class ParserGetLaundrySummaryList extends AsyncTask<Void, Void, Void> {

	private String res;
	private JSONWebServiceInterface callback;
	private int token;
	private ResponseStatus status;

	ResponseGetLaundrySummaryList response = null;
	ParserException parserException = null;
	public final static String TAG = "ParserGetLaundrySummaryList";

	public ParserGetLaundrySummaryList(String res, int token,
			ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	@Override
	protected Void doInBackground(Void... params) {
		response = new ResponseGetLaundrySummaryList();
		try {
			// No parse happens for null input, and that case is reported as success.
			if (res != null) {
				LaundrySummaryListResponseItem item = null;
				item = new Gson().fromJson(res,
						LaundrySummaryListResponseItem.class);
				response.setItem(item);
			}
		}  catch (Exception e) {
			// Catching Exception covers malformed JSON as well as any error thrown while setting
			// the item.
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
		// token is passed back on both paths, while status travels only with the error.
		if (parserException != null) {
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}

	}
}
