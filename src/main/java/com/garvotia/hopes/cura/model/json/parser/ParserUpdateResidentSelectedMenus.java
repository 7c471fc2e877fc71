/*
 * Converts the JSON reply to an update of a resident's selected menus into a
 * ResponseUpdateResidentSelectedMenus off the main thread, then notifies a
 * JSONWebServiceInterface. The constructor only stores the raw text, token, status and callback.
 * Parsing starts when the task is executed. doInBackground fills response or records
 * parserException, and onPostExecute then calls onJSONError or onJSONParse on the main thread.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.ResponseUpdateResidentSelectedMenus;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.UpdateResidentSelectedMenusResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserUpdateResidentSelectedMenus  extends AsyncTask<Void, Void, Void>{
	
	public static final String TAG = ParserUpdateResidentSelectedMenus.class.getSimpleName();
	/**
	 * Required non-null; onPostExecute calls it directly.
	 */
	private JSONWebServiceInterface callback;
	private String res;
	/**
	 * Returned untouched in both callback calls.
	 */
	private int token;
	private ResponseStatus status;
	ResponseUpdateResidentSelectedMenus response = null;
	/**
	 * Non-null only after a parse exception, and it alone selects the error callback.
	 */
	ParserException parserException =null;

	public ParserUpdateResidentSelectedMenus(String saveRes, int apiToken, ResponseStatus responseStatus, JSONWebServiceInterface callback)
	{
		super();
		this.res = saveRes;
		this.callback = callback;
		this.token = apiToken;
		this.status = responseStatus;
	}
	
	/**
	 * Reads res as a JSON array of MasterLookupResponseItem; the TypeToken captures the generic
	 * element type that a raw class literal cannot carry.
	 */
	public ArrayList<MasterLookupResponseItem> parseGson(String res) {
		ArrayList<MasterLookupResponseItem> aList; 
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<MasterLookupResponseItem>>() {}.getType();
		aList = gson.fromJson(res, listType);
		return aList;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// Created ahead of the try, so when res is null the success callback still receives an
		// object with no item.
		response = new ResponseUpdateResidentSelectedMenus();
		try
		{
			if(res!=null)
			{
				UpdateResidentSelectedMenusResponseItem saveResponse;
					Gson gson = new Gson();
					saveResponse = gson.fromJson(res, UpdateResidentSelectedMenusResponseItem.class);
					response.setItem(saveResponse);
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			// Every exception thrown while parsing maps to the same parser code and message; only
			// the stack trace keeps the cause.
			parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
			return null;
		}
		
		return null;
	}
	
	protected void onPostExecute(Void result) {
		// Runs on the main thread after doInBackground, so both fields written there are visible
		// here.
		super.onPostExecute(result);
		if(parserException!=null)
		{
			callback.onJSONError(status, token, parserException);
		}
		else
			callback.onJSONParse(token, response);
	}

}
