/*
 * Converts a JSON reply into a PersoanlizeCareListResponseItem off the main thread and passes it,
 * inside a ResponseGetPersonalizeCareList, to a JSONWebServiceInterface listener. doInBackground
 * and onPostExecute share the response and parserException fields: the first writes them on a
 * worker thread, and the second reads them on the UI thread after the first has returned. Exactly
 * one of onJSONError or onJSONParse is called per run, each carrying the token supplied to the
 * constructor.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPersonalizeCareList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.PersoanlizeCareListResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetPersonalizeCareList extends AsyncTask<Void, Void, Void> {
	public static final String TAG = "ParserGetPersonalizeCareList";
	
	private String res = null;
	private JSONWebServiceInterface callback = null;
	ResponseGetPersonalizeCareList response = null;
	ParserException parserException = null;
	private int token = 0;
	private ResponseStatus status = null;
	
	/**
	 * The status is kept only to hand back through onJSONError; the parse itself never reads it.
	 */
	public  ParserGetPersonalizeCareList(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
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
		response = new ResponseGetPersonalizeCareList();
		try {
			if(res != null) {
				Gson gson = new Gson();
				// Gson matches JSON keys to the item's fields, ignoring unknown keys and leaving
				// absent fields at their defaults, so only invalid JSON or incompatible value
				// types reach the catch.
				PersoanlizeCareListResponseItem item = gson.fromJson(res, PersoanlizeCareListResponseItem.class);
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
			callback.onJSONParse(token, response);
		}
	}
}
