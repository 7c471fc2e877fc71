/*
 * Sends a GET request to the app's JSON endpoint on a background thread, with the action appended
 * to the base URL and the request string used as the query. doInBackground checks the shared
 * online-mode flag before calling executeGet. executeGet records any failure in the inherited
 * wsException field and stores the status parsed from a 200 reply in the inherited status field.
 * Delivering the result is left to the base class's onPostExecute. The constructor must fill the
 * base URL, action and query before the task runs, because executeGet reads them.
 */
package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.util.Log;

import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonWebServiceAsyncTaskGet extends JsonWebServiceAsyncTaskBase {

    public static String TAG = "JsonWebServiceAsyncTaskGet";

    /**
     * Stores the caller's values in inherited fields; the base URL is read from Request once,
     * here, so this task keeps that value even if it changes later.
     */
    public JsonWebServiceAsyncTaskGet(String jsonRequest, String action, JSONWebServiceInterface callback, int token, Context applicationContext) {

        this.serverBaseURL = Request.getJSON_END_URL();
        this.requestJSON = jsonRequest;
        this.action = action;
        this.callback = callback;
        this.token = token;
        this.context = applicationContext;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        // The executeGet method will run on background thread so it will not
        // block our UI.
    }

    @Override
    protected String doInBackground(String... arg0) {
        String response = "";
        try {
            // When offline, no connection is attempted: the empty response is returned with
            // isNetworkAvailable cleared and a no-network exception recorded.
            if(NetworkHelper.HasAppInOnlineMode) {
                response = executeGet();
            } else {
                this.isNetworkAvailable = false;
                this.wsException = new WebServiceException(WebServiceException.ERROR_CODE_NO_NETWORK, WebServiceException.ERROR_MESSAGE_NO_NETWORK);
            }
        } catch (Exception ex) {
            this.wsException = new WebServiceException(WebServiceException.ERROR_CODE_DEFAULT, WebServiceException.ERROR_CODE_UNKNOUN_SERVER_ERROR);

        }

        return response;
    }

    // This method will run on background thread
    public String executeGet() {
        String response = "";
        HttpURLConnection httpClient = null;
        InputStream inputStream = null;
        Boolean isValidResponse = false;
        try {

            // The request text is appended after "?" without encoding; for example, action
            // "/Svc/Get" and request "id=5" give the base URL followed by "/Svc/Get?id=5".
            String url = serverBaseURL + action + "?" + requestJSON;
            URL urlObj = new URL(url);
            httpClient = (HttpURLConnection) urlObj.openConnection();
            // Both timeouts are 180000 ms, three minutes each for connecting and for reading.
            httpClient.setConnectTimeout(180000);
            httpClient.setReadTimeout(180000);
            httpClient.setRequestMethod("GET");
            Log.d(TAG, "HTTP GET URL : " + url);
            httpClient.connect();
            int responseCode = httpClient.getResponseCode();

            // Only HTTP 200 lets the body be read and parsed into status.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                isValidResponse = true;
            }
            inputStream = httpClient.getInputStream();
            if (inputStream != null && isValidResponse == true) {
                response = readStream(inputStream);
                status = getJSONResponseStatus(response);
            } else {
                response = "Did not work!";
            }
        } catch (Exception e) {
            this.wsException = new WebServiceException(WebServiceException.ERROR_CODE_DEFAULT, WebServiceException.ERROR_CODE_UNKNOUN_SERVER_ERROR);
            Log.d(TAG, e.getMessage(), e);
        } finally {
            // Disconnecting in finally releases the connection whether the request succeeded or
            // threw.
            if (httpClient != null) {
                httpClient.disconnect();
            }
        }
        return response;
    }
}
