/*
 * Converts a JSON string into a NightCarePlanListResponseItem away from the main thread and
 * delivers the result to a JSONWebServiceInterface. The constructor only keeps its arguments. Once
 * executed, doInBackground writes response or parserException, and onPostExecute reads them on the
 * main thread to pick between onJSONError and onJSONParse.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetNightCarePlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.NightCarePlanListResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetNightCarePlanList extends AsyncTask<Void, Void, Void> {

	private String res;
	private JSONWebServiceInterface callback;
	private int token;
	private ResponseStatus status;

	ResponseGetNightCarePlanList response = null;
	ParserException parserException = null;
	public final static String TAG = "ParserGetNightCarePlanList";

	public ParserGetNightCarePlanList(String res, int token,
			ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	/**
	 * Turns a JSON array into an ArrayList of MasterLookupResponseItem. Gson learns the element
	 * type from the TypeToken anonymous subclass, since erasure removes it from ArrayList itself.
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
		response = new ResponseGetNightCarePlanList();
		try {
			// A null res leaves the item unset but is not an error, so onJSONParse is still
			// called.
			if (res != null) {
				NightCarePlanListResponseItem item = null;
				item = new Gson().fromJson(res,
						NightCarePlanListResponseItem.class);
				response.setItem(item);
			}
		} catch (Exception e) {
			// Catching the exception here keeps it from escaping the task and hands the failure to
			// onJSONError instead.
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
