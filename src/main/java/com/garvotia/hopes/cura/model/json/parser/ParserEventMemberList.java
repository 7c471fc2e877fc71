/*
 * Converts an event member list reply into a ResponseEventMemberList without blocking the main
 * thread, then delivers it to a JSONWebServiceInterface. The four constructor arguments are kept
 * in fields. doInBackground parses into shared fields, and onPostExecute, which AsyncTask runs on
 * the main thread after doInBackground returns, reads them and makes a single callback.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseEventMemberList;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.EventMemberListResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserEventMemberList extends AsyncTask<Void, Void, Void> {
	private JSONWebServiceInterface callback;
	private int token;
	public static final String TAG = "ParserEventMemberList";
	ResponseEventMemberList response = null;
	/**
	 * Stays null on success; a non-null value is what routes onPostExecute to the error callback.
	 */
	ParserException parserException = null;
	private String res;
	private ResponseStatus status;


	public ParserEventMemberList(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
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

		response = new ResponseEventMemberList();
		try
		{


			if (res != null) {

				Gson gson = new Gson();
				// Gson maps JSON keys onto the fields of EventMemberListResponseItem by name; keys
				// with no matching field are skipped.
				EventMemberListResponseItem item = gson.fromJson(res, EventMemberListResponseItem.class);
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

		// Only one of the two callbacks fires per run, so a caller waiting on this token gets
		// exactly one answer.
		if (parserException != null) {
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}

	}
}
