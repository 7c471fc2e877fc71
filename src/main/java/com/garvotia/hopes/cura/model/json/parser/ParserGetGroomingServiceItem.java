/*
 * Converts a JSON response string into a GroomingServiceItemListResponseItem without blocking the
 * main thread and delivers it through JSONWebServiceInterface. Each instance handles one string.
 * The constructor captures res, token, status and callback. doInBackground parses into the
 * response field or records a ParserException, and onPostExecute chooses the error or parse
 * callback from whichever was set.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetGroomingServiceItem;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.GroomingServiceItemListResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetGroomingServiceItem extends AsyncTask<Void, Void, Void> {

	private String res;
	private JSONWebServiceInterface callback;
	private int token;
	private ResponseStatus status;

	ResponseGetGroomingServiceItem response = null;
	ParserException parserException = null;
	public final static String TAG = "ParserGetGroomingServiceItem";

	public ParserGetGroomingServiceItem(String res, int token,
			ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	/**
	 * Parses a JSON array of MasterLookupResponseItem. The element type comes from the TypeToken
	 * anonymous subclass, since generics are erased at runtime.
	 */
	public ArrayList<MasterLookupResponseItem> parseGson(String res) {
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<MasterLookupResponseItem>>() {
		}.getType();
		ArrayList<MasterLookupResponseItem> itemlist = gson.fromJson(res,
				new TypeToken<ArrayList<MasterLookupResponseItem>>() {
				}.getType());

		return itemlist;
	}

	@Override
	protected Void doInBackground(Void... params) {
		response = new ResponseGetGroomingServiceItem();
		try {
			// Null input is not treated as an error, so the response without an item still goes to
			// onJSONParse.
			if (res != null) {
				GroomingServiceItemListResponseItem item = null;
				item = new Gson().fromJson(res,
						GroomingServiceItemListResponseItem.class);
				response.setItem(item);
			}
		}  catch (Exception e) {
			e.printStackTrace();

			parserException = new ParserException(
					ParserException.ERROR_CODE_PARSER_ISSUE,
					ParserException.ERROR_MESSAGE_PARSER_ISSUE);
		}

		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The ParserException check comes first. token goes back in both callbacks, while status
		// only accompanies errors.
		if (parserException != null) {
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}

	}
}
