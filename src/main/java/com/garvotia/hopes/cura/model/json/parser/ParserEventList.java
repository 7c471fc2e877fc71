/*
 * Decodes an event list reply into a ResponseEventList in the background and hands it to the
 * caller's JSONWebServiceInterface. Construction captures the reply text, token, status and
 * callback. Execution then runs doInBackground on a worker thread, which writes response and
 * parserException, followed by onPostExecute on the main thread, which checks parserException to
 * choose between onJSONError and onJSONParse.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseEventList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.EventListResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserEventList extends AsyncTask<Void, Void, Void> {
	private JSONWebServiceInterface callback;
	private int token;
	public static final String TAG = "ParserEventList";
	ResponseEventList response = null;
	ParserException parserException = null;
	private String res;
	private ResponseStatus status;


	public ParserEventList(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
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

		// Created before parsing so that onPostExecute never hands a null response to onJSONParse,
		// even when the reply is null.
		response = new ResponseEventList();
		try
		{


			if (res != null) {

				Gson gson = new Gson();
				EventListResponseItem item = gson.fromJson(res, EventListResponseItem.class);
				response.setItem(item);


			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Every exception, whether malformed JSON or a type mismatch, collapses into the same
			// generic parser error; only the printed stack trace keeps the cause.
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
			// The token identifies which request this result belongs to.
			callback.onJSONParse(token, response);
		}

	}
}
