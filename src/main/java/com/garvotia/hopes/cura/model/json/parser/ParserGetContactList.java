/*
 * Deserializes a JSON string into a ContactListResponseItem off the main thread, then hands the
 * wrapped result to a JSONWebServiceInterface. The work is split across AsyncTask phases.
 * doInBackground writes response and parserException. onPostExecute, which AsyncTask runs on the
 * main thread after doInBackground returns, picks the callback from those fields.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetContactList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ContactListResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetContactList extends AsyncTask<Void, Void, Void> {

	private String res;
	private JSONWebServiceInterface callback;
	private int token;
	private ResponseStatus status;

	ResponseGetContactList response = null;
	ParserException parserException = null;
	public final static String TAG = "ParserGetContactList";

	public ParserGetContactList(String res, int token, ResponseStatus status,
			JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	/**
	 * Gson needs the TypeToken subclass to know the list holds MasterLookupResponseItem objects,
	 * because a plain ArrayList.class would not carry that.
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
		// A new response object is made on each run, so onJSONParse always receives a non-null
		// wrapper.
		response = new ResponseGetContactList();
		try {
			if (res != null) {
				ContactListResponseItem item = null;
				item = new Gson().fromJson(res, ContactListResponseItem.class);
				response.setItem(item);
			}
		} catch (Exception e) {
			// Catching every Exception keeps the failure inside the task. The recorded
			// ParserException is what routes onPostExecute to onJSONError.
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
