/*
 * Turns the JSON reply for fetching a shower plan into a ResponseFetchShowerPlan on a worker
 * thread, then reports it on the main thread through a JSONWebServiceInterface. doInBackground
 * records either a filled response or a ParserException in fields. onPostExecute, which AsyncTask
 * calls only after doInBackground finishes, forwards whichever applies together with the stored
 * token.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.FetchShowerPlanListResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserFetchShowerPlan extends AsyncTask<Void, Void, Void> {
	private JSONWebServiceInterface callback;
	private int token;
	public static final String TAG = "ParserFetchShowerPlan";
	/**
	 * Non-null by the time onPostExecute runs, because doInBackground creates it before entering
	 * the try.
	 */
	ResponseFetchShowerPlan response = null;
	ParserException parserException = null;
	private String res;
	private ResponseStatus status;


	public ParserFetchShowerPlan(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}
	public ArrayList<MasterLookupResponseItem> parseGson(String input) {
		ArrayList<MasterLookupResponseItem> resultList = null;
		Gson gson = new Gson();
		Type resultListType = new TypeToken<ArrayList<MasterLookupResponseItem>>() {}.getType();
		resultList = gson.fromJson(input, new TypeToken<ArrayList<MasterLookupResponseItem>>() {}.getType());

		return resultList;
	}


	@Override
	protected Void doInBackground(Void... params) {

		response = new ResponseFetchShowerPlan();
		try
		{


			if (res != null) {

				Gson gson = new Gson();
				// The whole reply is read as one FetchShowerPlanListResponseItem object, not as a
				// top-level array.
				FetchShowerPlanListResponseItem item = gson.fromJson(res, FetchShowerPlanListResponseItem.class);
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

		// The error check comes first, so a response built before a failure is never delivered.
		if (parserException != null) {
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}

	}
}
