/*
 * Downloads a document from the app's resident service as a JSON reply and hands the listener the
 * reply's Result string. doInBackground calls executeGet only in online mode; otherwise it passes
 * null onward. onPostExecute parses whatever text arrived into ImageResponseItem with Gson and
 * calls the listener on the UI thread. The listener receives null when parsing fails or there was
 * nothing to parse.
 */
package com.garvotia.hopes.cura.json.webservice;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadEncryptedFile extends AsyncTask<String, Void, String> {
    public static final String TAG = "LoadEncryptedFile";
    public Listener listener;
    public Context context;
    public String downloadUrl;

    /**
     * downloadUrl is query text placed after "?" on the GetDocument call, not a full URL.
     */
    public LoadEncryptedFile(Context context, String downloadUrl, Listener listener) {
        this.context = context;
        this.downloadUrl = downloadUrl;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... arg0) {
        // When offline, null reaches onPostExecute, where Gson yields no item and the listener
        // gets null.
        String response = null;
        if (NetworkHelper.HasAppInOnlineMode) {
            response = executeGet();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener != null) {
            listener.onDownloadFinish(getEncryptedFileString(result));
        }
    }

    public String executeGet() {
        // Priority 4 is one step below Thread.NORM_PRIORITY (5), so the download thread yields to
        // normal-priority work.
        Thread.currentThread().setPriority(4);

        String result = "";
        HttpURLConnection conn = null;
        InputStream is = null;


        try {
            // For example, downloadUrl "id=7" gives the base URL followed by
            // "/ResidentService.svc/GetDocument?id=7".
            String url = Request.getJSON_END_URL() + "/ResidentService.svc/GetDocument?" + downloadUrl;

            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("GET");
            // Five-second timeouts for connecting and reading, far shorter than the three minutes
            // used by the JSON GET tasks.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            is = conn.getInputStream();
            result = readStream(is);

        } catch (Exception e) {
        } finally {
            // Covers the case where readStream throws before its own close; Closeable.close has no
            // effect on a stream that is already closed.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }

    /**
     * Joins the lines without separators, so the body's newlines are dropped; any read error
     * returns "" instead of partial text.
     */
    private String readStream(InputStream inputStream) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder total = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
            // The stream is closed here when reading succeeds; executeGet also closes it.
            if (inputStream != null) {
                inputStream.close();
            }
            return total.toString();
        } catch (Exception err) {
            return "";
        }
    }

    /**
     * A null or empty value makes Gson return no item, so getResult throws, the exception is
     * logged and null is returned.
     */
    String getEncryptedFileString(String value) {
        String result = null;
        ImageResponseItem item;
        try {
            Gson gson = new Gson();
            // Gson fills the fields by exact name, so the reply's keys must be "Result" and
            // "Status" with that capitalisation.
            item = gson.fromJson(value, ImageResponseItem.class);
            result = item.getResult();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * Receives the parsed Result string, or null, on the UI thread once the download finishes.
     */
    public interface Listener {
        void onDownloadFinish(String result);
    }

    public class ImageResponseItem {
        String Result;
        ResponseStatus Status;

        public ResponseStatus getStatus() {
            return Status;
        }

        public void setStatus(ResponseStatus value) {
            Status = value;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String value) {
            Result = value;
        }
    }
}
