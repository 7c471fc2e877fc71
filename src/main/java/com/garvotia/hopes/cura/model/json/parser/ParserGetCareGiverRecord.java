/*
 * Decodes the caregiver record reply into a ResponseGetCareGiverRecord in the background and
 * delivers it to a JSONWebServiceInterface. The constructor stores the reply, token, status and
 * callback. doInBackground produces either the filled response or a ParserException in fields, and
 * onPostExecute, running on the main thread after the background step, sends whichever one applies
 * back to the caller.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetCareGiverRecord;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.GetCareGiverRecordResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetCareGiverRecord extends AsyncTask<Void, Void, Void> {
	private JSONWebServiceInterface callback;
	private int token;
	public static final String TAG = "ParserGetCareGiverRecord";
	/**
	 * Package-private, like parserException, so other classes in this package can read it
	 * directly.
	 */
	ResponseGetCareGiverRecord response = null;
	ParserException parserException = null;
	private String res;
	private ResponseStatus status;


	public ParserGetCareGiverRecord(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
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

		response = new ResponseGetCareGiverRecord();
		try
		{


			if (res != null) {

				Gson gson = new Gson();
				// A JSON value that does not fit GetCareGiverRecordResponseItem makes Gson throw,
				// and the catch below turns that into a parser error.
				GetCareGiverRecordResponseItem item = gson.fromJson(res, GetCareGiverRecordResponseItem.class);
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
			// Runs on the main thread, so the callback may touch views directly.
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}

	}
}
