/*
 * Parses the care plan list reply into a ResponseGetCarePlanList on a worker thread and returns it
 * to a JSONWebServiceInterface once done. The fields written by doInBackground, response and
 * parserException, are its only link to onPostExecute. AsyncTask calls onPostExecute afterwards on
 * the main thread, where it picks the error or success callback.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetCarePlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CarePlanListResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetCarePlanList extends AsyncTask<Void, Void, Void> {
	private JSONWebServiceInterface callback;
	private int token;
	public static final String TAG = "ParserGetCarePlanList";
	ResponseGetCarePlanList response = null;
	ParserException parserException = null;
	private String res;
	private ResponseStatus status;


	public ParserGetCarePlanList(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}
	public ArrayList<MasterLookupResponseItem> parseGson(String input) {
		ArrayList<MasterLookupResponseItem> resultList = null;
		Gson gson = new Gson();
		Type resultListType = new TypeToken<ArrayList<MasterLookupResponseItem>>() {}.getType();
		// Given the TypeToken's Type, Gson fills the ArrayList with one MasterLookupResponseItem
		// for each element of the JSON array.
		resultList = gson.fromJson(input, new TypeToken<ArrayList<MasterLookupResponseItem>>() {}.getType());

		return resultList;
	}


	@Override
	protected Void doInBackground(Void... params) {

		response = new ResponseGetCarePlanList();
		try
		{


			if (res != null) {

				Gson gson = new Gson();
				// The reply must be a single JSON object for CarePlanListResponseItem; a top-level
				// array makes Gson throw, and the run ends in onJSONError.
				CarePlanListResponseItem item = gson.fromJson(res, CarePlanListResponseItem.class);
				response.setItem(item);


			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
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
			// The response reaches the caller even when no item was set, so callers see an item
			// only when the reply was non-null and parsed.
			callback.onJSONParse(token, response);
		}

	}
}
