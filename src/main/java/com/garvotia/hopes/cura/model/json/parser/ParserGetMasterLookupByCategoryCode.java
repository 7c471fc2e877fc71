/*
 * Parses a JSON string into a single MasterLookupResponseItem on a background thread and reports
 * to a JSONWebServiceInterface. doInBackground stores the wrapped item or a ParserException in
 * fields. onPostExecute, which AsyncTask runs on the main thread after that, reads them to call
 * the matching callback.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetMasterLookupByCategoryCode;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetMasterLookupByCategoryCode extends
		AsyncTask<Void, Void, Void> {

	private String res;
	private JSONWebServiceInterface callback;
	private int token;
	private ResponseStatus status;

	ResponseGetMasterLookupByCategoryCode response = null;
	ParserException parserException = null;
	public final static String TAG = "ParserGetMasterLookupByCategoryCode";

	public ParserGetMasterLookupByCategoryCode(String res, int token,
			ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	/**
	 * Reads a JSON array rather than one object, producing an ArrayList of
	 * MasterLookupResponseItem. The TypeToken anonymous subclass keeps the element type through
	 * erasure.
	 */
	public ArrayList<MasterLookupResponseItem> parseGson(String res) {
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<MasterLookupResponseItem>>() {
		}.getType();
		ArrayList<MasterLookupResponseItem> itemlist = gson.fromJson(res,
				new TypeToken<ArrayList<MasterLookupResponseItem>>() {
				}.getType());

		return itemlist;
	}

	@Override
	protected Void doInBackground(Void... params) {
		response = new ResponseGetMasterLookupByCategoryCode();
		try {
			// With a null res, setItem is skipped and the caller still gets onJSONParse.
			if (res != null) {
				MasterLookupResponseItem item = null;
				item = new Gson().fromJson(res, MasterLookupResponseItem.class);
				response.setItem(item);
			}
		} catch (Exception e) {
			// Every exception, malformed JSON included, becomes the same parser-issue code.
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
		// token returns on both paths, but status only with errors.
		if (parserException != null) {
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}

	}
}
