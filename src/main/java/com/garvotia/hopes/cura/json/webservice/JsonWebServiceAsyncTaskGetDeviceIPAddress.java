/*
 * Looks up the device's public IP address with a GET to an external IP-lookup service instead of
 * the app's own endpoint, on a background thread. As in the plain GET task, doInBackground
 * respects the online-mode flag, and executeGet fills the inherited status field when the reply
 * parses. onPostExecute replaces the base delivery. When a callback is set, it reports success and
 * passes either the raw body, if a status was parsed, or a fallback body with address 0.0.0.0. It
 * then runs the base class's handled-scenario step.
 */
package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.util.Log;

import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.webservice.WebServiceException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonWebServiceAsyncTaskGetDeviceIPAddress extends JsonWebServiceAsyncTaskBase {

    public static String TAG = "JsonWebServiceAsyncTaskGet";

    /**
     * Only the callback, token and context matter here; no action or request text is taken,
     * because executeGet builds its whole URL itself.
     */
    public JsonWebServiceAsyncTaskGetDeviceIPAddress(JSONWebServiceInterface callback, Context applicationContext, int token) {

        this.serverBaseURL = Request.getJSON_END_URL();
        this.callback = callback;
        this.token = token;
        this.context = applicationContext;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (callback != null) {
                // A non-null status means executeGet got a 200 reply that getJSONResponseStatus
                // could parse. In both branches success is set to true, so the callback receives a
                // success flag either way, with the fallback body used when nothing was parsed.
                if(status != null) {
                    status.setSuccess(true);
                    callback.onJSONResponse(status, result, token);
                } else {
                    status = new ResponseStatus();
                    status.setSuccess(true);
                    callback.onJSONResponse(status, "{ip:0.0.0.0}", token);
                }
            }
            // Runs after the callback, and also when no callback is set.
            this.handleHandledSchenario();
        } catch (Exception e) {
            // Exceptions from the callback or the base step are logged here and not rethrown.
            Log.d(TAG, e.getMessage(), e);
        }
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
            // When offline, no request is made; the empty response goes to onPostExecute with
            // status still unset, which leads to the fallback address.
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

            // The key travels as a query parameter; the log line below prints only the host, so
            // the key is not written to the log.
            String url = "https://api.ipdata.co?api-key=" + "YOUR_IPDATA_API_KEY";
            Log.d(TAG, "URL : https://api.ipdata.co");
            URL urlObj = new URL(url);
            httpClient = (HttpURLConnection) urlObj.openConnection();
            // 180000 ms gives three minutes each to connect and to read.
            httpClient.setConnectTimeout(180000);
            httpClient.setReadTimeout(180000);
            httpClient.setRequestMethod("GET");
            httpClient.connect();
            int responseCode = httpClient.getResponseCode();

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
            // Logs the body and status after each request that completes without throwing,
            // including the fixed "Did not work!" text.
            Log.d(TAG, "Respond : " + response + " , " + status);
        } catch (Exception e) {
        }
        return response;
    }
}
