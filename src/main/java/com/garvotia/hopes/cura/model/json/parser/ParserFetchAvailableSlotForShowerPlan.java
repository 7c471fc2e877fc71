/*
 * Parses the reply listing free slots for a shower plan into a
 * ResponseFetchAvailableSlotForShowerPlan on a background thread and returns it through a
 * JSONWebServiceInterface. The constructor does no work. Executing the task starts doInBackground,
 * whose result lands in the response and parserException fields. onPostExecute then reads those
 * fields on the main thread to pick the success or error callback.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchAvailableSlotForShowerPlan;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.FetchAvailableSlotForShowerPlanListResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserFetchAvailableSlotForShowerPlan extends AsyncTask<Void, Void, Void> {
	private JSONWebServiceInterface callback;
	private int token;
	public static final String TAG = "ParserFetchAvailableSlotForShowerPlan";
	ResponseFetchAvailableSlotForShowerPlan response = null;
	ParserException parserException = null;
	/**
	 * Raw JSON text of the reply; when it is null, nothing is parsed and an empty response is
	 * reported as success.
	 */
	private String res;
	private ResponseStatus status;


	public ParserFetchAvailableSlotForShowerPlan(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}
	public ArrayList<MasterLookupResponseItem> parseGson(String input) {
		ArrayList<MasterLookupResponseItem> resultList = null;
		Gson gson = new Gson();
		Type resultListType = new TypeToken<ArrayList<MasterLookupResponseItem>>() {}.getType();
		// Passing the TypeToken's Type lets Gson build the ArrayList elements as
		// MasterLookupResponseItem rather than as generic maps.
		resultList = gson.fromJson(input, new TypeToken<ArrayList<MasterLookupResponseItem>>() {}.getType());

		return resultList;
	}


	@Override
	protected Void doInBackground(Void... params) {

		response = new ResponseFetchAvailableSlotForShowerPlan();
		try
		{


			if (res != null) {

				Gson gson = new Gson();
				FetchAvailableSlotForShowerPlanListResponseItem item = gson.fromJson(res, FetchAvailableSlotForShowerPlanListResponseItem.class);
				response.setItem(item);


			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The original exception is printed and dropped; callers only see the shared parser
			// error code and message.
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
