/*
 * Fetches one file into the app's external cache on an AsyncTask worker thread, then reports to a
 * listener on the main thread. The caller passes a location and a file name to execute.
 * doInBackground normalises both, keeps the target inside the cache directory, and then calls
 * downloadFile for a direct HTTP copy or downloadEncryptedFile for the image endpoint, which
 * returns encrypted Base64 in JSON. Only a completed write sets mDownloadCompleteStatusSuccess.
 * onPostExecute combines that flag with the returned File to choose downloadCompleted or
 * downloadFileFailed.
 */
package com.garvotia.hopes.cura.view.incidentreport2;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileHelperImage extends AsyncTask<String, Void, File> {
    public static final String TAG = DownloadFileHelperImage.class.getSimpleName();

    /**
     * Exactly one callback runs per task, on the main thread, if a listener is set; the identifier
     * passed in is echoed back unchanged.
     */
    public interface IFileDownloaderInterface{
        public void downloadCompleted(String iActivityIdentifier,File iFileDownloaded);
        public void downloadFileFailed();
    }

    private String mActivityIdentifier;
    private IFileDownloaderInterface mListener;
    /**
     * Chooses the encrypted JSON path; in that mode params[0] becomes the query part of the
     * service URL.
     */
    private boolean mIsDocumentEncrypted=false;
    String fileName;

    public DownloadFileHelperImage(String iActivityIdentifier, IFileDownloaderInterface iListener, boolean iIsDocumentEncrypted){
        mActivityIdentifier=iActivityIdentifier;
        mListener=iListener;
        mIsDocumentEncrypted = iIsDocumentEncrypted;
    }
    boolean clearCache=true;
    public DownloadFileHelperImage(String iActivityIdentifier, IFileDownloaderInterface iListener, boolean iIsDocumentEncrypted, boolean clearCache){
        mActivityIdentifier=iActivityIdentifier;
        mListener=iListener;
        mIsDocumentEncrypted = iIsDocumentEncrypted;
        this.clearCache = clearCache;
    }

    /**
     * Strips all spaces: "scan 01.png" becomes "scan01.png". On null the swallowed exception makes
     * it return null, and the File constructor later fails inside doInBackground's try.
     */
    private String getValidDownloadFileName( String iFileURL){
        try{
            iFileURL=iFileURL.replace(" ","");
        }
        catch ( Exception ex){
        }
        return iFileURL;
    }
    private String getValidDownloadFileURL( String iFileURL){
        try{
            iFileURL=iFileURL.replace("\\","/");
            iFileURL=iFileURL.replace("//", "/");
            iFileURL=iFileURL.replace("http:/", "http://");
            iFileURL=iFileURL.replace("https:/", "https://");
            iFileURL=iFileURL.replace(" ", "%20");
        }
        catch ( Exception ex){
        }
        return iFileURL;
    }
    /**
     * Shared between the worker thread, which sets it after a full write, and onPostExecute, which
     * reads it. It is never reset, so each instance is meant for one execute.
     */
    private boolean mDownloadCompleteStatusSuccess=false;

    /**
     * The prefix test runs on canonical paths, with a trailing separator added to the base. For
     * example, cache/../etc/x resolves outside cache and fails, and cacheOther/x does not match
     * cache/.
     */
    private static boolean isInsideDirectory(File iDirectory, File iFile) throws IOException {
        String base = (iDirectory != null ? iDirectory : new File("")).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return iFile.getCanonicalPath().startsWith(base);
    }


    @Override
    protected File doInBackground(String... params) {
        File aFile = null;
        String aFileURL = "";

        // Both indexes are read outside any try, so execute must be given at least two strings.
        aFileURL = params[0];
        fileName = params[1];
        aFileURL=getValidDownloadFileURL(aFileURL);
        fileName=getValidDownloadFileName(fileName);
        File cacheDir = DownloadFileUtils.getExternalCacheDirectory(MobiApplication.getAppContext());
        try {
            File candidate = new File(cacheDir, fileName);
            // On rejection or a creation error aFile stays null, the method returns null, and
            // onPostExecute reports failure.
            if (!isInsideDirectory(cacheDir, candidate)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            aFile = candidate;
            // An existing file is reused; the FileOutputStream opened during the download
            // truncates it.
            if (!aFile.exists()) {
                aFile.createNewFile();
            }
        } catch (Exception e) {
            Log.d(TAG,e.getMessage(),e);
        }
        if (aFile == null) {
            return null;
        }

        // aFile is returned whatever the outcome; the flag alone tells whether bytes arrived.
        if(mIsDocumentEncrypted){
            downloadEncryptedFile(aFileURL, aFile);
        }else {
            downloadFile(aFileURL, aFile);
        }
        return aFile;
    }

    @Override
    protected void onPostExecute(File iFile) {
        super.onPostExecute(iFile);
        if(iFile!=null) {
           System.out.println("Test : downloaded "+ iFile.getAbsolutePath());
        }
        if (mListener != null) {
            if (mDownloadCompleteStatusSuccess && iFile != null) {
                mListener.downloadCompleted(mActivityIdentifier, iFile);
            }
            else {
                mListener.downloadFileFailed();
            }
        }

    }

    private static final int MEGABYTE = 1048576;
    /**
     * Connect times out after 5 s and reads after 15 s. A status of 400 or more makes
     * getInputStream throw, and the exception is logged in the catch below.
     */
    public void downloadFile(String fileURL, File directory) {
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                URL url = new URL(fileURL);
                urlConnection = (HttpURLConnection)url.openConnection();
                urlConnection.setUseCaches(false);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(15000);
                urlConnection.connect();
                urlConnection.getResponseCode();
                inputStream = urlConnection.getInputStream();

                fileOutputStream = new FileOutputStream(directory);
                int read = 0;
                byte[] bytes = new byte[MEGABYTE];
                // Copies in chunks of up to 1 MiB, each written with the count actually read,
                // until read returns -1.
                while ((read = inputStream.read(bytes)) > 0) {
                    fileOutputStream.write(bytes, 0, read);
                }

                // Closing before setting the flag means a failed flush on close still counts as a
                // failure.
                fileOutputStream.close();
                mDownloadCompleteStatusSuccess = true;
            } catch (Exception e) {
                Log.d(TAG,e.getMessage(),e);
            } finally {
                if (fileOutputStream != null) {
                    // Close errors here are dropped silently because the outcome is already
                    // decided.
                    try { fileOutputStream.close(); } catch (IOException ignored) { }
                }
                if (inputStream != null) {
                    try { inputStream.close(); } catch (IOException ignored) { }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
    }

    /**
     * The image is fetched as JSON, whose Result is decrypted and then Base64-decoded into the
     * bytes that are written to the file.
     */
    public void downloadEncryptedFile(String fileURL, File directory) {
        try {
            fileURL=Request.getJSON_END_URL()+"/ResidentService.svc/GetImage?"+fileURL;
            URL url = new URL(fileURL);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            // optional default is GET
            urlConnection.setRequestMethod("GET");
            int timeOut = 5000;
            urlConnection.setConnectTimeout(timeOut);
            int readTimeOut =15000;
            urlConnection.setReadTimeout(readTimeOut);
            urlConnection.connect();
            String bodyString = readStream(urlConnection.getInputStream());
            Log.d(TAG,fileURL);
            DocumentResponseItem resutlItem = new Gson().fromJson(bodyString, DocumentResponseItem.class);
            // A null parse, which Gson returns for an empty body, or a blank Result ends the
            // method with the flag false.
            if(resutlItem==null || Strings.isEmptyOrWhitespace(resutlItem.getResult())){
                return;
            }
            String responseString = CommonUtils.convertString(resutlItem.getResult());
            String s = CryptHelper.getCryptLibObj().decrypt(responseString);
            byte[] data = Base64.decode(s, Base64.DEFAULT);
            FileOutputStream fileOutputStream = new FileOutputStream(directory);
            fileOutputStream.write(data);
            fileOutputStream.flush();
            fileOutputStream.close();

            mDownloadCompleteStatusSuccess = true;
        } catch (Exception e) {
            Log.d(TAG,e.getMessage(),e);
        }
    }
    /**
     * Gson maps the JSON keys Status and Result onto these fields by exact name.
     */
    public class DocumentResponseItem {
        ResponseStatus Status;
        public DocumentResponseItem() {
        }
        public ResponseStatus getStatus() {
            return this.Status;
        }
        public void setStatus(ResponseStatus pStatus) {
            this.Status = pStatus;
        }

        String Result;
        public String getResult() {
            return this.Result;
        }
        public void setResult(String pResult) {
            this.Result = pResult;
        }

    }

    /**
     * Concatenates lines without separators and returns "" if any read fails.
     */
    private String readStream(InputStream iInputStream){
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(iInputStream));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            if(iInputStream!=null){
                iInputStream.close();
            }
            return sb.toString();
        }
        catch(Exception ex){}
        return "";
    }
}
