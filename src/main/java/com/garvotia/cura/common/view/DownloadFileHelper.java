/*
 * Runs a file download on a background thread, taking a URL and a file name as its two parameters.
 * Online, it writes the file into the external cache or the public download folder, either
 * streaming the raw HTTP body or fetching a JSON document whose Result is decrypted and
 * Base64-decoded. A successful download stores the URL-to-path mapping in shared preferences;
 * offline, that mapping is used to copy the cached file to the cache folder under the requested
 * name. onPostExecute reports success only when mDownloadCompleteStatusSuccess is set and a file
 * was returned, and otherwise reports failure.
 */
package com.garvotia.cura.common.view;

import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileHelper extends AsyncTask<String, Void, File> {
    public static final String TAG = "DownloadFileHelper";

    private String mActivityIdentifier;
    private IFileDownloaderInterface mListener;
    private boolean mIsDocumentEncrypted;
    /**
     * Set only by the download methods or the offline copy; it is the real success signal, because
     * doInBackground can return a File even when nothing was written.
     */
    private boolean mDownloadCompleteStatusSuccess = false;

    String fileName;
    /**
     * Defaults used by the three-argument constructor: clear the cache before downloading and save
     * into the cache folder.
     */
    boolean clearCache = true;
    boolean isDownloadToPublicFolder = false;

    public interface IFileDownloaderInterface {
        void downloadCompleted(String mActivityIdentifier, File fileAbsolutePath);

        void downloadFileFailed();
    }

    public DownloadFileHelper(String activityIdentifier, IFileDownloaderInterface listener, boolean isDocumentEncrypted) {
        mActivityIdentifier = activityIdentifier;
        mListener = listener;
        mIsDocumentEncrypted = isDocumentEncrypted;
    }

    public DownloadFileHelper(String activityIdentifier, IFileDownloaderInterface listener, boolean isDocumentEncrypted, boolean clearCache, boolean isDownloadToPublicFolder) {
        mActivityIdentifier = activityIdentifier;
        mListener = listener;
        mIsDocumentEncrypted = isDocumentEncrypted;
        this.clearCache = clearCache;
        this.isDownloadToPublicFolder = isDownloadToPublicFolder;
    }

    /**
     * Removes all spaces, e.g. "care plan.pdf" becomes "careplan.pdf"; a null name throws inside
     * the try and is returned as null.
     */
    private String getValidDownloadFileName(String fileName) {
        try {
            fileName = fileName.replace(" ", "");
        } catch (Exception ex) {
        }
        return fileName;
    }

    private String getValidDownloadFileURL(String downloadURL) {
        try {
            downloadURL = downloadURL.replace("\\", "/");
            downloadURL = downloadURL.replace("//", "/");
            downloadURL = downloadURL.replace("http:/", "http://");
            downloadURL = downloadURL.replace("https:/", "https://");
            downloadURL = downloadURL.replace(" ", "%20");
        } catch (Exception e) {
        }
        return downloadURL;
    }

    @Override
    protected File doInBackground(String... params) {
        // Expects the URL in params[0] and the file name in params[1].
        String fileDownloadURL = params[0];
        fileName = params[1];

        fileDownloadURL = getValidDownloadFileURL(fileDownloadURL);
        fileName = getValidDownloadFileName(fileName);

        if (NetworkHelper.HasAppInOnlineMode == true) {
            // Installs a VM policy built with no detections, replacing any earlier StrictMode VM
            // policy for the process.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            if (clearCache) {
                // Runs before the target file is created in the chosen folder.
                AppUtils.clearExternalCache();
            }
            File localFile = null;
            File localFolder = isDownloadToPublicFolder ? AppUtils.getExternalDownloadDirectory() : AppUtils.getExternalCacheDirectory();
            try {
                localFile = new File(localFolder, fileName);
                if (!localFile.exists()) {
                    localFile.createNewFile();
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }

            // The URL-to-path mapping is stored only after a successful download.
            // The offline branch looks files up by this mapping.
            if (mIsDocumentEncrypted) {
                downloadEncryptedFile(fileDownloadURL, localFile);
            } else {
                downloadFile(fileDownloadURL, localFile);
            }
            if (mDownloadCompleteStatusSuccess) {
                SharedPreferenceUtils.addToPreference(fileDownloadURL, localFile.getAbsolutePath());
            }

            // Returned whatever the outcome; onPostExecute checks the flag to tell success from
            // failure.
            return localFile;
        } else {
            // Offline, the file is located only through the mapping saved by an earlier successful
            // online download.
            String cachePathAbsolutePath = SharedPreferenceUtils.getPreference(fileDownloadURL);
            if (!Strings.isEmptyOrWhitespace(cachePathAbsolutePath)) {
                File cachedFile = new File(cachePathAbsolutePath);
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new FileInputStream(cachedFile);
                    File localFolder = AppUtils.getExternalCacheDirectory();
                    File localFile = new File(localFolder.getAbsolutePath(), fileName);
                    // When the cached file is already at the target path, it is returned without
                    // copying.
                    if (localFile.getCanonicalPath().equals(cachedFile.getCanonicalPath())) {
                        mDownloadCompleteStatusSuccess = true;
                        return localFile;
                    }
                    out = new FileOutputStream(localFile);
                    // The whole file is read into one buffer sized by available() and written in a
                    // single step.
                    byte[] buf = new byte[in.available()];
                    in.read(buf);
                    out.write(buf);
                    in.close();
                    out.close();
                    mDownloadCompleteStatusSuccess = true;
                    return localFile;
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }
                // Reached only after a copy exception, before the flag is set, so the cached file
                // is returned but reported as a failure.
                return cachedFile;
            } else {
                // No stored mapping for this URL means nothing is available offline; null is
                // reported as a failure.
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);
        if (result != null) {
            System.out.println("Test : downloaded " + result.getAbsolutePath());
        }
        if (mListener != null) {
            // Both conditions are needed, since a non-null file can still come back from a failed
            // download.
            if (mDownloadCompleteStatusSuccess && result != null) {
                mListener.downloadCompleted(mActivityIdentifier, result);
            } else {
                mListener.downloadFileFailed();
            }
        }

    }

    private static final int MEGABYTE = 1024 * 1024;

    /**
     * Null-safe and swallows close errors, so finally blocks can release every resource even after
     * an earlier failure.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Plain GET with caching off, 5 s connect and 15 s read timeouts, streamed in 1 MiB chunks
     * into the given file, which is the target file itself. The flag is set only after the whole
     * body is written; any exception goes to ExceptionHelper and leaves it false.
     */
    public void downloadFile(String fileURL, File directory) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(fileURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(15000);
            urlConnection.connect();
            // The status value is discarded; for an error status, getInputStream throws an
            // IOException, which is caught below.
            urlConnection.getResponseCode();
            inputStream = urlConnection.getInputStream();
            fileOutputStream = new FileOutputStream(directory);
            int bufferLength;
            byte[] buffer = new byte[MEGABYTE];
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
            fileOutputStream.close();
            mDownloadCompleteStatusSuccess = true;
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Appends fileURL as the query of the GetDocument endpoint under the JSON base URL, parses the
     * JSON reply with Gson, then decrypts Result with the shared crypt object and Base64-decodes
     * it with default flags before writing the bytes.
     */
    public void downloadEncryptedFile(String fileURL, File directory) {
        try {

            String rHost = Request.getJSON_END_URL() + "/ResidentService.svc/GetDocument?";
            String CompleteURL = rHost + fileURL;
            URL url = new URL(CompleteURL);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(5000); //set timeout to 5 seconds
            urlConnection.setReadTimeout(15000);
            urlConnection.connect();


            InputStream inputStream = urlConnection.getInputStream();
            String jsonString = readStream(inputStream);
            Log.d(TAG, CompleteURL);
            DocumentResponseItem responseItem = new Gson().fromJson(jsonString, DocumentResponseItem.class);

            // A missing or empty Result writes nothing and leaves the flag false, so the download
            // is reported as failed.
            if (responseItem != null && !CommonFunctions.isNullOrEmpty(responseItem.getResult())) {
                String encryptedResult = CommonFunctions.convertToString(responseItem.getResult());
                String decryptedResult = CryptHelper.getCryptLibObj().decrypt(encryptedResult);
                byte[] pdfAsBytes = Base64.decode(decryptedResult, 0);
                FileOutputStream os = new FileOutputStream(directory);
                os.write(pdfAsBytes);
                os.flush();
                os.close();
                mDownloadCompleteStatusSuccess = true;
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Joins the lines without separators, which suits a JSON body; any read error returns "",
     * which Gson parses to null, so the caller treats it as a failure.
     */
    private String readStream(InputStream inputStream) {
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder response = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                response.append(line);
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return response.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gson fills the fields Result and Status by their names, so they must match the keys in the
     * service's JSON.
     */
    public class DocumentResponseItem {
        String Result;
        ResponseStatus Status;

        public ResponseStatus getStatus() {
            return Status;
        }

        public void setStatus(ResponseStatus status) {
            Status = status;
        }

        public String getResult() {
            return Result;
        }

        public void setResult(String result) {
            Result = result;
        }
    }
}
