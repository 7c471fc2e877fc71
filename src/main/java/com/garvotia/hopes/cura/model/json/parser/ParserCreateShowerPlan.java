/*
 * Parses the server's JSON reply for creating a shower plan into a ResponseCreateShowerPlan on a
 * worker thread and reports the outcome through a JSONWebServiceInterface. The constructor only
 * stores the reply, request token, status and callback. doInBackground fills the response and
 * parserException fields, and onPostExecute, which runs afterwards on the main thread, reads them
 * and calls exactly one callback method.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseCreateShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CreateShowerPlanResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserCreateShowerPlan extends AsyncTask<Void, Void, Void> {
	private JSONWebServiceInterface callback;
	private int token;
	public static final String TAG = "ParserCreateShowerPlan";
	ResponseCreateShowerPlan response = null;
	ParserException parserException = null;
	private String res;
	private ResponseStatus status;


	public ParserCreateShowerPlan(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}
	/**
	 * Builds a list of MasterLookupResponseItem from a JSON array; the anonymous TypeToken keeps
	 * the generic element type that erasure would otherwise drop.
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

		response = new ResponseCreateShowerPlan();
		try
		{


			// A null reply is not treated as an error: the response stays without an item and
			// still goes to onJSONParse.
			if (res != null) {

				Gson gson = new Gson();
				CreateShowerPlanResponseItem item = gson.fromJson(res, CreateShowerPlanResponseItem.class);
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
			// The error path passes back the status given at construction, not anything derived
			// from the reply.
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}

	}
}
