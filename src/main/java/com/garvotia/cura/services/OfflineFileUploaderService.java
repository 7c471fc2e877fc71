/*
 * Runs one upload of an offline-queued file per Intent. The start method packs the stored request
 * JSON with an optional token and parent record ID. onHandleIntent parses the JSON, chooses the
 * file to send, and fills a FileCollectionUploader parameter object from the JSON fields, using
 * the passed identifier and token instead when they are not blank. It then starts the uploader.
 * The upload callbacks only log a failure or delete the kept copy on success.
 */
package com.garvotia.cura.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineFileDetailUpdateHelper;
import com.garvotia.hopes.cura.json.webservice.FileCollectionUploader;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a file queued in offline mode (see OfflineModeFileCreatorService) once the parent
 * record has been sent: requestData is the queued child request with the parent ID and token
 * already filled in. The kept copy in OfflineUploadFiles is used when present, else the original file;
 * after a successful upload the kept copy is deleted.
 */
public class OfflineFileUploaderService extends IntentService {
    public static final String TAG = "OfflineFileUploaderService";

    private static final String ACTION_UPLOAD_OFFLINE_FILE = "com.garvotia.cura.services.action.UPLOAD_OFFLINE_FILE";
    private static final String EXTRA_REQUEST_DATA = "com.garvotia.cura.services.extra.REQUEST_DATA";
    private static final String EXTRA_TOKEN_ID = "com.garvotia.cura.services.extra.TOKEN_ID";
    private static final String EXTRA_PARENT_RECORD_ID = "com.garvotia.cura.services.extra.PARENT_RECORD_ID";

    public OfflineFileUploaderService() {
        super(TAG);
    }

    public static void startUploadOfflineFile(Context context, String requestData, String tokenID, String parentRecordID) {
        // requestData is required; tokenID and parentRecordID may be null or blank, in which case
        // the values stored in the request are used.
        if (context == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(requestData)) {
            return;
        }
        Intent intent = new Intent(context, OfflineFileUploaderService.class);
        intent.setAction(ACTION_UPLOAD_OFFLINE_FILE);
        intent.putExtra(EXTRA_REQUEST_DATA, requestData);
        intent.putExtra(EXTRA_TOKEN_ID, tokenID);
        intent.putExtra(EXTRA_PARENT_RECORD_ID, parentRecordID);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_UPLOAD_OFFLINE_FILE.equals(intent.getAction())) {
            return;
        }
        try {
            // Malformed request data throws here and ends in the catch below, which only logs.
            JSONObject request = new JSONObject(intent.getStringExtra(EXTRA_REQUEST_DATA));
            String tokenID = intent.getStringExtra(EXTRA_TOKEN_ID);
            String parentRecordID = intent.getStringExtra(EXTRA_PARENT_RECORD_ID);

            // Kept final because the success callback below needs it to delete the kept copy.
            final String offlineFilePath = request.optString(WebServiceOfflineFileDetailUpdateHelper.EXTRA_OfflineFilePath, "");
            String localFilePath = request.optString(WebServiceOfflineFileDetailUpdateHelper.EXTRA_localFilePath, "");
            // Prefers the kept copy; if it is absent the original path is tried, and when neither
            // is a file nothing is uploaded.
            String uploadPath = new File(offlineFilePath).isFile() ? offlineFilePath : localFilePath;
            if (!new File(uploadPath).isFile()) {
                Log.d(TAG, "offline file missing: " + uploadPath);
                return;
            }

            String extension = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(uploadPath);
            // Makes sure the extension carries a leading dot, e.g. "png" becomes ".png", since it
            // is appended to a server name stored without one.
            if (!extension.startsWith(".")) {
                extension = "." + extension;
            }
            // A non-blank parentRecordID replaces the identifier stored in the request, and a
            // non-blank tokenID replaces the stored token.
            String uniqueIdentifier = CommonFunctions.isNullOrEmptyOrWhiteSpace(parentRecordID)
                    ? request.optString(WebServiceOfflineFileDetailUpdateHelper.EXTRA_uniqueIdentifier, "")
                    : parentRecordID;
            String userTokenID = CommonFunctions.isNullOrEmptyOrWhiteSpace(tokenID)
                    ? request.optString(WebServiceOfflineFileDetailUpdateHelper.EXTRA_userTokenID, "")
                    : tokenID;

            FileCollectionUploader.FileCollectionUploaderParam param = new FileCollectionUploader.FileCollectionUploaderParam();
            param.userTokenID = userTokenID;
            param.uniqueIdentifier = uniqueIdentifier;
            param.localToUploadFilePath = uploadPath;
            // The original name comes from the original path when the request has one, so that
            // name is sent even when the kept copy is the file uploaded.
            param.originalFilename = MediaUtilFunctions.getFilenameFromFilePath(localFilePath.length() > 0 ? localFilePath : uploadPath);
            // Example: a stored base "Signature_15" with extension ".jpg" gives
            // "Signature_15.jpg".
            param.serverToSavefileName = request.optString(WebServiceOfflineFileDetailUpdateHelper.EXTRA_serverSaveFilePathWithoutExtension, "") + extension;
            param.relatedModuleCode = request.optString(WebServiceOfflineFileDetailUpdateHelper.EXTRA_relatedModuleCode, "");
            param.remarks = request.optString(WebServiceOfflineFileDetailUpdateHelper.EXTRA_remarks, "");
            param.PatientReferenceNo = request.optString(WebServiceOfflineFileDetailUpdateHelper.EXTRA_PatientReferenceNo, "");

            new FileCollectionUploader(param, new iFileUploader() {
                @Override
                public void uploading(long uploadedBytes, long totalBytes) {
                }

                @Override
                public void uploadFailed() {
                    Log.d(TAG, "offline file upload failed: " + param.serverToSavefileName);
                }

                @Override
                public void uploadSuccess(String response) {
                    // Only the kept copy is removed; the original file at localFilePath is left
                    // alone. On failure nothing is deleted, so the kept copy stays in place.
                    File kept = new File(offlineFilePath);
                    if (kept.isFile()) {
                        kept.delete();
                    }
                }
            }).execute();
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }
}
