/*
 * Runs Gson over the reply listing equipment for shower planning, wraps the result in a
 * ResponseFetchEquipmentForShowerPlanning and reports it to a JSONWebServiceInterface once parsing
 * is done. State passes between the two AsyncTask phases through the response and parserException
 * fields. doInBackground writes them on a worker thread and onPostExecute reads them on the main
 * thread, so the callbacks never run in the background.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseFetchEquipmentForShowerPlanning;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.FetchEquipmentForShowerPlanningResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserFetchEquipmentForShowerPlanning extends AsyncTask<Void, Void, Void> {
	private JSONWebServiceInterface callback;
	/**
	 * Opaque request identifier, passed back unchanged in both callbacks so the caller can tell
	 * replies apart.
	 */
	private int token;
	public static final String TAG = "ParserFetchEquipmentForShowerPlanning";
	ResponseFetchEquipmentForShowerPlanning response = null;
	ParserException parserException = null;
	private String res;
	private ResponseStatus status;


	public ParserFetchEquipmentForShowerPlanning(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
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

		response = new ResponseFetchEquipmentForShowerPlanning();
		try
		{


			// With a null reply no item is set, yet onJSONParse is still called with the empty
			// response.
			if (res != null) {

				Gson gson = new Gson();
				FetchEquipmentForShowerPlanningResponseItem item = gson.fromJson(res, FetchEquipmentForShowerPlanningResponseItem.class);
				response.setItem(item);


			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any runtime failure inside the try, including one thrown by setItem, ends here and
			// turns the run into an error report.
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
