/*
 * Parses the JSON text of a save-medication-status reply into a
 * ResponseSavePatientMedicationStatus on a worker thread, then reports to a
 * JSONWebServiceInterface. After execute(), doInBackground either fills response or sets
 * parserException. onPostExecute runs on the main thread, checks which of the two was set and
 * calls one callback method.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseSavePatientMedicationStatus;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.SavePatientMedicationStatusResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserSavePatientMedicationStatus extends AsyncTask<Void, Void, Void>{
	public static final String TAG = ParserSavePatientMedicationStatus.class.getSimpleName();
	/**
	 * Must be non-null, because onPostExecute calls it without a check.
	 */
	private JSONWebServiceInterface callback;
	private String res;
	/**
	 * Handed back unchanged to whichever callback method runs.
	 */
	private int token;
	private ResponseStatus status;
	ResponseSavePatientMedicationStatus response = null;
	/**
	 * Set only when parsing throws; its presence decides the error branch, even though response is
	 * also non-null then.
	 */
	ParserException parserException =null;
	
	public ParserSavePatientMedicationStatus(String saveRes, int apiToken, ResponseStatus responseStatus, JSONWebServiceInterface callback)
	{
		super();
		this.res = saveRes;
		this.callback = callback;
		this.token = apiToken;
		this.status = responseStatus;
	}
	
	/**
	 * Parses res as a JSON array of MasterLookupResponseItem; the anonymous TypeToken subclass
	 * keeps the generic element type, which ArrayList.class alone would lose.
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
		// Built before the try, so a null res still reaches onJSONParse as an empty response with
		// no item set.
		response = new ResponseSavePatientMedicationStatus();
		try
		{
			if(res!=null)
			{
				SavePatientMedicationStatusResponseItem saveResponse;
				
					Gson gson = new Gson();
					saveResponse = gson.fromJson(res, SavePatientMedicationStatusResponseItem.class);
					response.setItem(saveResponse);
				
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			// Any Gson failure, such as malformed JSON, becomes this fixed code and message; the
			// original detail survives only in the printed stack trace.
			parserException = new ParserException(ParserException.ERROR_CODE_PARSER_ISSUE, ParserException.ERROR_MESSAGE_PARSER_ISSUE);
			return null;
		}
		
		return null;
	}
	
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Only the error path passes status back; the success path sends token and response alone.
		if(parserException!=null)
		{
			callback.onJSONError(status, token, parserException);
		}
		else
			callback.onJSONParse(token, response);
	}

}
