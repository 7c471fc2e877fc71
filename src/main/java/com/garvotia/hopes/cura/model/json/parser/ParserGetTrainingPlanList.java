/*
 * Parses a JSON reply into a TrainingListResponseItem on a worker thread and hands the result,
 * held in a ResponseGetTrainingPlanList, to a JSONWebServiceInterface listener on the UI thread.
 * The constructor stores the reply, token, status and listener. Execution then passes through
 * doInBackground, which fills response or records a ParserException. onPostExecute follows,
 * calling onJSONError when an exception was recorded and onJSONParse otherwise.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetTrainingPlanList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.TrainingListResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetTrainingPlanList extends AsyncTask<Void, Void, Void> {
	public static final String TAG = "ParserGetTrainingPlanList";
	
	private String res = null;
	private JSONWebServiceInterface callback = null;
	ResponseGetTrainingPlanList response = null;
	ParserException parserException = null;
	private int token = 0;
	private ResponseStatus status = null;
	
	public  ParserGetTrainingPlanList(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}
	
	public  ArrayList<MasterLookupResponseItem> parseGson(String response) {
		Gson gson = new Gson();
		Type collectionType = new TypeToken< ArrayList<MasterLookupResponseItem> >(){}.getType();
		return gson.fromJson(response, new TypeToken< ArrayList<MasterLookupResponseItem> >(){}.getType());
	 }

	@Override
	protected Void doInBackground(Void... params) {
		response = new ResponseGetTrainingPlanList();
		try {
			if(res != null) {
				Gson gson = new Gson();
				// A JSON value whose shape does not fit TrainingListResponseItem, such as an array
				// where an object is expected, throws here and is caught below.
				TrainingListResponseItem item = gson.fromJson(res, TrainingListResponseItem.class);
				response.setItem(item);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);		
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(parserException != null) {
			callback.onJSONError(status, token, parserException);
		} else {
			// The token passed to the constructor identifies this reply to the listener.
			callback.onJSONParse(token, response);
		}
	}
}
