/*
 * Runs Gson deserialization of a JSON reply into a TabletPermissionResponseItem in the background
 * and delivers it, inside a ResponseGetTabletUserPermission, to a JSONWebServiceInterface
 * listener. The work is split across the AsyncTask phases: doInBackground writes response or
 * parserException, and onPostExecute reads them on the UI thread and makes exactly one listener
 * call. The token from the constructor goes back with either call, and the status accompanies
 * errors only.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.TabletPermissionResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetTabletUserPermission extends AsyncTask<Void, Void, Void> {
	public static final String TAG = "ParserGetTabletUserPermission";
	
	private String res = null;
	private JSONWebServiceInterface callback = null;
	ResponseGetTabletUserPermission response = null;
	ParserException parserException = null;
	private int token = 0;
	private ResponseStatus status = null;
	
	public  ParserGetTabletUserPermission(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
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
		response = new ResponseGetTabletUserPermission();
		try {
			// With no reply text nothing is parsed, yet this is not treated as an error:
			// onJSONParse still fires with a response that has no item.
			if(res != null) {
				Gson gson = new Gson();
				TabletPermissionResponseItem item = gson.fromJson(res, TabletPermissionResponseItem.class);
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
			// The status is passed through exactly as received at construction; this task never
			// changes it.
			callback.onJSONError(status, token, parserException);
		} else {
			callback.onJSONParse(token, response);
		}
	}
}
