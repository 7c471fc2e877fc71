/*
 * Deserializes a JSON string into a LaundryVoucherDetailResponseItem in the background and returns
 * it to a JSONWebServiceInterface on the main thread. The constructor stores the inputs, and
 * doInBackground fills response or parserException. onPostExecute routes to onJSONError when an
 * exception was recorded, and otherwise to onJSONParse.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetLaundryVoucherDetail;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.LaundryVoucherDetailResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

public class ParserGetLaundryVoucherDetail extends AsyncTask<Void, Void, Void> {

	private String res;
	private JSONWebServiceInterface callback;
	private int token;
	private ResponseStatus status;

	ResponseGetLaundryVoucherDetail response = null;
	ParserException parserException = null;
	public final static String TAG = "ParserGetLaundryVoucherDetail";

	public ParserGetLaundryVoucherDetail(String res, int token,
			ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	@Override
	protected Void doInBackground(Void... params) {
		// A fresh wrapper is made on each run, so onJSONParse never receives null.
		response = new ResponseGetLaundryVoucherDetail();
		try {
			// Null input skips Gson entirely and counts as success with no item set.
			if (res != null) {
				LaundryVoucherDetailResponseItem item = null;
				item = new Gson().fromJson(res,
						LaundryVoucherDetailResponseItem.class);
				response.setItem(item);
			}
		}  catch (Exception e) {
			// The stack trace is printed, then the failure is kept as a parser-issue
			// ParserException for the main-thread callback.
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
