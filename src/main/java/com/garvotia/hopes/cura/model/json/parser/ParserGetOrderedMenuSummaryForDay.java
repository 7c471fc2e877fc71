/*
 * Parses a JSON string into a MenuOrderSummaryResponseItem on a worker thread and sends the
 * wrapped result to a JSONWebServiceInterface. The response and parserException fields carry the
 * outcome from doInBackground to onPostExecute. onPostExecute runs on the main thread afterwards
 * and calls onJSONError if an exception was recorded, and otherwise onJSONParse.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetOrderedMenuSummaryForDay;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MenuOrderSummaryResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetOrderedMenuSummaryForDay extends
		AsyncTask<Void, Void, Void> {

	private String res;
	private JSONWebServiceInterface callback;
	private int token;
	private ResponseStatus status;

	ResponseGetOrderedMenuSummaryForDay response = null;
	ParserException parserException = null;
	public final static String TAG = "ParserGetOrderedMenuSummaryForDay";

	public ParserGetOrderedMenuSummaryForDay(String res, int token,
			ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	/**
	 * Reads a JSON array of MasterLookupResponseItem into an ArrayList, using the TypeToken
	 * anonymous subclass to give Gson the generic element type.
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
		// Created before the try, so the success path never hands null to onJSONParse.
		response = new ResponseGetOrderedMenuSummaryForDay();
		try {
			// Null input is reported as success with no item set.
			if (res != null) {
				MenuOrderSummaryResponseItem item = null;
				item = new Gson().fromJson(res,
						MenuOrderSummaryResponseItem.class);
				response.setItem(item);
			}
		}  catch (Exception e) {
			// Any exception, such as malformed JSON, maps to one parser-issue ParserException.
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
		if (parserException != null) {
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}

	}
}
