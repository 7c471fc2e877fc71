/*
 * Gson-parses a JSON reply into a ResidentListByMealIDResponseItem away from the main thread and
 * returns it, wrapped in a ResponseGetResidentListByMealID, through a JSONWebServiceInterface
 * listener. The reply string, token, status and listener are fixed at construction. doInBackground
 * leaves its outcome in response or parserException. onPostExecute, which AsyncTask runs on the UI
 * thread only after doInBackground returns, checks parserException first and calls onJSONError or
 * onJSONParse to match.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetResidentListByMealID;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.ResidentListByMealIDResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetResidentListByMealID extends AsyncTask<Void, Void, Void> {
	public static final String TAG = "ParserGetResidentListByMealID";
	
	private String res = null;
	private JSONWebServiceInterface callback = null;
	ResponseGetResidentListByMealID response = null;
	ParserException parserException = null;
	private int token = 0;
	private ResponseStatus status = null;
	
	public  ParserGetResidentListByMealID(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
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
		// Created before the try so that a null reply or a failed parse still leaves a non-null
		// response object.
		response = new ResponseGetResidentListByMealID();
		try {
			if(res != null) {
				Gson gson = new Gson();
				ResidentListByMealIDResponseItem item = gson.fromJson(res, ResidentListByMealIDResponseItem.class);
				response.setItem(item);
			}
		} catch(Exception ex) {
			// The stack trace is the only place the underlying cause appears; the listener sees
			// only the generic parser code and message.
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
			callback.onJSONParse(token, response);
		}
	}
}
