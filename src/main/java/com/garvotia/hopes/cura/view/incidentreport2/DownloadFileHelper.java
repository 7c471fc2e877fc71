/*
 * Downloads one file on a background thread into the app's external cache directory and reports
 * the outcome to a listener on the main thread. execute takes two strings, a location and a file
 * name. doInBackground cleans both, resolves the target file inside the cache, then chooses a
 * plain HTTP copy or an encrypted JSON fetch, as set by the constructor flag. Each download path
 * sets mDownloadCompleteStatusSuccess only after the bytes are written. onPostExecute needs that
 * flag and a non-null File before it reports success, so the flag and fileName are per-task state.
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

public class DownloadFileHelper extends AsyncTask<String, Void, File> {
    public static final String TAG = DownloadFileHelper.class.getSimpleName();

    /**
     * Called from onPostExecute on the main thread, and only when a listener was given; exactly
     * one of the two methods runs per task.
     */
    public interface IFileDownloaderInterface{
        public void downloadCompleted(String iActivityIdentifier,File iFileDownloaded);
        public void downloadFileFailed();
    }

    private String mActivityIdentifier;
    private IFileDownloaderInterface mListener;
    /**
     * True routes to downloadEncryptedFile, where params[0] is used as a query string appended to
     * the service URL rather than as a full URL.
     */
    private boolean mIsDocumentEncrypted=false;
    String fileName;

    public DownloadFileHelper(String iActivityIdentifier,IFileDownloaderInterface iListener,boolean iIsDocumentEncrypted){
        mActivityIdentifier=iActivityIdentifier;
        mListener=iListener;
        mIsDocumentEncrypted = iIsDocumentEncrypted;
    }
    boolean clearCache=true;
    public DownloadFileHelper(String iActivityIdentifier,IFileDownloaderInterface iListener,boolean iIsDocumentEncrypted,boolean clearCache){
        mActivityIdentifier=iActivityIdentifier;
        mListener=iListener;
        mIsDocumentEncrypted = iIsDocumentEncrypted;
        this.clearCache = clearCache;
    }

    /**
     * Removes every space, so "my report.pdf" becomes "myreport.pdf". A null name makes replace
     * throw; the exception is swallowed and null is returned, and creating the File in
     * doInBackground then fails inside its try.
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
     * Set on the worker thread and read in onPostExecute. It stays false on any exception or blank
     * encrypted result, which turns a returned File into a failure callback.
     */
    private boolean mDownloadCompleteStatusSuccess=false;

    /**
     * Canonical paths resolve "..", "." and symlinks before the prefix test. The added trailing
     * separator stops a sibling such as "cache2/x" from matching "cache". A null directory falls
     * back to the working directory.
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

        // params needs at least two entries; these reads sit outside the try, so a shorter array
        // throws out of the task.
        aFileURL = params[0];
        fileName = params[1];
        aFileURL=getValidDownloadFileURL(aFileURL);
        fileName=getValidDownloadFileName(fileName);
        File cacheDir = DownloadFileUtils.getExternalCacheDirectory(MobiApplication.getAppContext());
        try {
            // A name like "../x.pdf" resolves outside the cache and is rejected. The IOException
            // is logged, aFile stays null, and the listener gets downloadFileFailed.
            File candidate = new File(cacheDir, fileName);
            if (!isInsideDirectory(cacheDir, candidate)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            aFile = candidate;
            if (!aFile.exists()) {
                aFile.createNewFile();
            }
        } catch (Exception e) {
            Log.d(TAG,e.getMessage(),e);
        }
        if (aFile == null) {
            return null;
        }

        // The target File is returned even if the download failed; success is signalled only
        // through mDownloadCompleteStatusSuccess.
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
     * The second parameter is the target file, not a folder. A connect over 5 s, a read stall over
     * 15 s, or an HTTP status of 400 or more (getInputStream throws) is logged and leaves the flag
     * false.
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
                // read returns -1 at end of stream, which ends the loop. Each chunk of up to 1 MiB
                // is written with its actual length.
                while ((read = inputStream.read(bytes)) > 0) {
                    fileOutputStream.write(bytes, 0, read);
                }

                // Closed before the flag is set, so an error on close counts as a failure; the
                // second close in finally has no further effect.
                fileOutputStream.close();
                mDownloadCompleteStatusSuccess = true;
            } catch (Exception e) {
                Log.d(TAG,e.getMessage(),e);
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.d(TAG, e.getMessage(), e);
                    }
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
    }

    /**
     * The body is read as text and parsed into DocumentResponseItem. Result is then decrypted with
     * CryptHelper and Base64-decoded into raw bytes, which overwrite the target file.
     */
    public void downloadEncryptedFile(String fileURL, File directory) {
        try {
            fileURL=Request.getJSON_END_URL()+"/ResidentService.svc/GetDocument?"+fileURL;
            URL url = new URL(fileURL);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            // optional default is GET
            urlConnection.setRequestMethod("GET");
            int timeOut = 5000;
            urlConnection.setConnectTimeout(timeOut);
            int readTimeOut =15000;
            urlConnection.setReadTimeout(readTimeOut);
            urlConnection.connect();
            // readStream returns "" on error, and Gson parses "" to null, which takes the early
            // return below with the flag still false.
            String bodyString = readStream(urlConnection.getInputStream());
            Log.d(TAG,fileURL);
            DocumentResponseItem resutlItem = new Gson().fromJson(bodyString, DocumentResponseItem.class);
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
     * Gson fills Status and Result by matching JSON keys to these exact field names, capitals
     * included.
     */
    public  class DocumentResponseItem {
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
     * Lines are joined with no separator, which is enough for a single JSON document. Any
     * exception yields "".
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
