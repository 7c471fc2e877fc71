/*
 * Parses a JSON string into a ConsumptionQuestionResponseItem on a background thread and reports
 * the result to a JSONWebServiceInterface. The constructor only stores its inputs. After
 * execute(), doInBackground fills either response or parserException. onPostExecute then reads
 * those fields on the main thread and calls either onJSONError or onJSONParse.
 */
package com.garvotia.hopes.cura.model.json.parser;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseGetConsumptionQuestion;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionQuestionResponseItem;
import com.garvotia.hopes.cura.model.json.response.model.MasterLookupResponseItem;
import com.garvotia.hopes.cura.parser.ParserException;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ParserGetConsumptionQuestion extends AsyncTask<Void, Void, Void> {

	private String res;
	private JSONWebServiceInterface callback;
	private int token;
	private ResponseStatus status;

	ResponseGetConsumptionQuestion response = null;
	ParserException parserException = null;
	public final static String TAG = "ParserGetConsumptionQuestion";

	public ParserGetConsumptionQuestion(String res, int token,
			ResponseStatus status, JSONWebServiceInterface callback) {
		this.res = res;
		this.callback = callback;
		this.token = token;
		this.status = status;
	}

	/**
	 * Reads a JSON array into an ArrayList of MasterLookupResponseItem. The anonymous TypeToken
	 * subclass keeps the generic element type, which erasure would otherwise lose.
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
		response = new ResponseGetConsumptionQuestion();
		try {
			// A null res skips parsing without raising an error, so success is still reported with
			// a response whose setItem was never called.
			if (res != null) {
				ConsumptionQuestionResponseItem item = null;
				item = new Gson().fromJson(res,
						ConsumptionQuestionResponseItem.class);
				response.setItem(item);
			}
		}  catch (Exception e) {
			// Any failure here, such as malformed JSON, becomes a parser-issue ParserException,
			// which switches onPostExecute to the error path.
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
