/*
 * Deserializes a JSON reply into a SavePatientBodyMapResponseItem in the background and reports
 * it, within a ResponseSavePatientBodyMap, to a JSONWebServiceInterface listener. doInBackground
 * records either the parsed item or a ParserException. onPostExecute, running on the UI thread
 * after it, turns that into one onJSONError or onJSONParse call carrying the constructor's token.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseSavePatientBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SavePatientBodyMapResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

public class ParserSavePatientBodyMap extends AsyncTask<Void, Void, Void> {
	public static final String TAG = "ParserSavePatientBodyMap";
	
	private String res = null;
	private JSONWebServiceInterface callback = null;
	ResponseSavePatientBodyMap response = null;
	ParserException parserException = null;
	private int token = 0;
	private ResponseStatus status = null;
	
	public  ParserSavePatientBodyMap(String res, int token, ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	@Override
	protected Void doInBackground(Void... params) {
		response = new ResponseSavePatientBodyMap();
		try {
			if(res != null) {
				Gson gson = new Gson();
				SavePatientBodyMapResponseItem item = gson.fromJson(res, SavePatientBodyMapResponseItem.class);
				response.setItem(item);
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			// Any throw inside the try, including one from setItem, ends here and becomes the
			// generic parser error.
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
