/*
 * Queues a list of files for a background download: startDownloadFiles puts the list into the
 * Intent as a serializable extra, and onHandleIntent walks it in order on the worker thread. For
 * each entry it checks the force-stop flag, skips entries without a file name or URL, and skips
 * targets already present with content. Otherwise it calls download. getOfflineFile is the one
 * place here that turns a folder and file name into a path.
 */
package com.garvotia.cura.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.offlinemode.OfflineModeHelper;
import com.garvotia.hopes.cura.MobiApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads the documents of records kept for offline mode (consent documents, signatures,
 * wills, ...) into the app's external files folder OfflineFiles, in the FileHelper's folderName
 * sub-folder when it has one. A file already there is not downloaded again. The run stops early
 * when MobiApplication.isForceStopService is set.
 */
public class FileDownloader extends IntentService {
    public static final String TAG = "FileDownloader";
    public static final String OFFLINE_FILES_FOLDER = "OfflineFiles";

    private static final String ACTION_DOWNLOAD_FILES = "com.garvotia.cura.services.action.DOWNLOAD_FILES";
    private static final String EXTRA_FILES = "com.garvotia.cura.services.extra.FILES";

    /**
     * Applied separately to connecting and to each read, 30 seconds each.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    public FileDownloader() {
        super(TAG);
    }

    public static void startDownloadFiles(Context context, ArrayList<OfflineModeHelper.FileHelper> downloadFiles) {
        // A null or empty list starts nothing.
        if (context == null || downloadFiles == null || downloadFiles.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, FileDownloader.class);
        intent.setAction(ACTION_DOWNLOAD_FILES);
        intent.putExtra(EXTRA_FILES, downloadFiles);
        context.startService(intent);
    }

    /** Where a downloaded offline file is kept (folderName may be null). */
    public static File getOfflineFile(Context context, String folderName, String fileName) {
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files folder is used then. Example: folder "Consent" and file "a.pdf" give
        // .../OfflineFiles/Consent/a.pdf; a blank folder gives .../OfflineFiles/a.pdf.
        File dir = context.getExternalFilesDir(OFFLINE_FILES_FOLDER);
        if (dir == null) {
            dir = new File(context.getFilesDir(), OFFLINE_FILES_FOLDER);
        }
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(folderName)) {
            dir = new File(dir, folderName);
        }
        return new File(dir, fileName);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_DOWNLOAD_FILES.equals(intent.getAction())) {
            return;
        }
        ArrayList<OfflineModeHelper.FileHelper> files = (ArrayList<OfflineModeHelper.FileHelper>) intent.getSerializableExtra(EXTRA_FILES);
        if (files == null) {
            return;
        }
        for (OfflineModeHelper.FileHelper fileHelper : files) {
            // Checked before each file, so a stop takes effect between downloads, not during one.
            if (MobiApplication.isForceStopService) {
                return;
            }
            if (fileHelper == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(fileHelper.fileName)
                    || CommonFunctions.isNullOrEmptyOrWhiteSpace(fileHelper.downloadUrl)) {
                continue;
            }
            File target = getOfflineFile(this, fileHelper.folderName, fileHelper.fileName);
            // An empty file left at the target counts as missing and is downloaded again.
            if (target.isFile() && target.length() > 0) {
                continue;
            }
            download(fileHelper.downloadUrl, target);
        }
    }

    private void download(String url, File target) {
        HttpURLConnection connection = null;
        // Data is written to target.part and renamed only after the whole body is read, so an
        // aborted download never leaves a non-empty target that the next run would skip.
        File partFile = new File(target.getAbsolutePath() + ".part");
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.connect();
            // Any non-2xx status is logged and skipped, e.g. 404 gives 4 here; 200 or 204 give 2
            // and proceed.
            if (connection.getResponseCode() / 100 != 2) {
                Log.d(TAG, "download failed " + connection.getResponseCode() + " for " + url);
                return;
            }
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = new FileOutputStream(partFile);
            try {
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!partFile.renameTo(target)) {
                Log.d(TAG, "could not move downloaded file to " + target);
            }
        } catch (Exception ex) {
            Log.d(TAG, "download failed for " + url, ex);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // After a successful rename the part file no longer exists; on any failure this
            // removes the partial data.
            if (partFile.exists()) {
                partFile.delete();
            }
        }
    }
}
