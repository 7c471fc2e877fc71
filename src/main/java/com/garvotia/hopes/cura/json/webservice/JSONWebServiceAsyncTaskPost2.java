/*
 * POSTs a JSON body to the base URL plus the action on a worker thread and returns the reply text.
 * onPostExecute in JsonWebServiceAsyncTaskBase2 routes that text to the callback. executePost
 * fills the inherited status field from a 200 reply. In offline mode, doInBackground records a
 * no-network exception instead of calling executePost.
 */
package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.util.Log;

import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Same request flow as JSONWebServiceAsyncTaskPost, but it declares a JSON body and logs the
 * request and reply in debuggable builds only. Results are routed by JsonWebServiceAsyncTaskBase2, which
 * passes failed statuses on as responses.
 */
public class JSONWebServiceAsyncTaskPost2
		extends
			JsonWebServiceAsyncTaskBase2 {
	public static String TAG = "JSONWebServiceAsyncTaskPost2";

	public JSONWebServiceAsyncTaskPost2(String jsonText, String action,
			JSONWebServiceInterface callback, int token, Context context) {
		serverBaseURL = Request.getJSON_END_URL();

		this.requestJSON = jsonText;
		this.action = action;
		this.callback = callback;
		this.token = token;
		this.context = context;
	}

	public JSONWebServiceAsyncTaskPost2(String serverBaseURLTemp,
			String jsonText, String action,
			JSONWebServiceInterface callback, int token, Context context) {
		this(jsonText, action, callback, token, context);
		serverBaseURL = serverBaseURLTemp;
	}

	@Override
	protected void onPostExecute(String results) {
		super.onPostExecute(results);
	}

	@Override
	protected String doInBackground(String... urls) {
		String response = "";
		try {
			// HasAppInOnlineMode is a static app-wide flag. When it is false, no request is made
			// and the empty string goes to onPostExecute with wsException set.
			if (NetworkHelper.HasAppInOnlineMode) {
				response = executePost();
			} else {
				isNetworkAvailable = false;
				wsException = new WebServiceException(
						WebServiceException.ERROR_CODE_NO_NETWORK,
						WebServiceException.ERROR_MESSAGE_NO_NETWORK);
			}
		} catch (Exception e) {
			wsException = new WebServiceException(
					WebServiceException.ERROR_CODE_DEFAULT,
					WebServiceException.ERROR_CODE_UNKNOUN_SERVER_ERROR);
		}
		return response;
	}

	public String executePost() {
		InputStream stream = null;
		String result = "";
		try {
			// This is plain concatenation, so any separator must already be part of the base URL
			// or the action.
			String targetURL = serverBaseURL + action;
			Log.d(TAG, "URL : " + targetURL);

			URL url = new URL(targetURL);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();

			// Each timeout is 180000 ms: three minutes to connect and three to read.
			urlConnection.setConnectTimeout(180000);
			urlConnection.setReadTimeout(180000);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			// Unlike JSONWebServiceAsyncTaskPost, this declares the body as UTF-8 JSON and asks
			// for a JSON reply; the writer below encodes in UTF-8 to match.
			urlConnection
					.setRequestProperty("Content-Type",
							"application/json; charset=UTF-8");
			urlConnection.setRequestProperty("Accept", "application/json");

			// open the stream and send the JSON
			OutputStream os = urlConnection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
			writer.write(requestJSON);
			if (MobiApplication.isDebuggable) {
				Log.d(TAG, "REQ JSON : " + requestJSON);
			}

			writer.flush();
			writer.close();
			os.close();
			urlConnection.connect();

			// Check status on connection.
			boolean status = (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK);

			stream = urlConnection.getInputStream();

			if (stream != null && status) {
				result = readStream(stream); // convert stream to string
				// An unparsable body makes status null, the same as no reply, while a parsed
				// failure status is still passed on as a response.
				this.status = getJSONResponseStatus(result);
			} else {
				result = "Did not work!";
			}
		} catch (Exception e) {
			Log.d(TAG, "ERROR : " + e.getMessage(), e);
		}

		// Log response JSON in debuggable builds
		if (MobiApplication.isDebuggable) {
			Log.d(TAG, "RESPOND JSON : " + result);
		}
		return result;
	}

	@Override
	protected void onPreExecute() {
	}
}
