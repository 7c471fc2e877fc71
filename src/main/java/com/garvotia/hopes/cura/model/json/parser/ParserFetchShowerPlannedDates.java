/*
 * Parses the reply listing planned shower dates into a ResponseFetchShowerPlannedDates off the
 * main thread and passes it to a JSONWebServiceInterface. The constructor captures everything the
 * task needs. doInBackground fills the response or sets parserException, and onPostExecute, on the
 * main thread, turns that into one call of onJSONError or onJSONParse carrying the stored token.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchShowerPlannedDates;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.FetchShowerPlannedDatesResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserFetchShowerPlannedDates extends AsyncTask<Void, Void, Void> {
	private JSONWebServiceInterface callback;
	private int token;
	public static final String TAG = "ParserFetchShowerPlannedDates";
	ResponseFetchShowerPlannedDates response = null;
	ParserException parserException = null;
	private String res;
	/**
	 * Not read during parsing; it is only handed back to onJSONError on failure.
	 */
	private ResponseStatus status;


	public ParserFetchShowerPlannedDates(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}
	/**
	 * Unlike doInBackground, this method catches nothing, so a parse exception reaches its caller
	 * directly.
	 */
	public ArrayList<MasterLookupResponseItem> parseGson(String input) {
		ArrayList<MasterLookupResponseItem> resultList = null;
		Gson gson = new Gson();
		Type resultListType = new TypeToken<ArrayList<MasterLookupResponseItem>>() {}.getType();
		resultList = gson.fromJson(input, new TypeToken<ArrayList<MasterLookupResponseItem>>() {}.getType());

		return resultList;
	}


	@Override
	protected Void doInBackground(Void... params) {

		response = new ResponseFetchShowerPlannedDates();
		try
		{


			if (res != null) {

				Gson gson = new Gson();
				FetchShowerPlannedDatesResponseItem item = gson.fromJson(res, FetchShowerPlannedDatesResponseItem.class);
				// setItem stores the parsed object; after this, the task has nothing left to do
				// but let onPostExecute report it.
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
			callback.onJSONParse(token, response);
		}

	}
}
