/*
 * startUpload packs its arguments into extras and starts the service, and onHandleIntent then runs
 * on the IntentService worker thread. There it ignores other actions, checks that the local path
 * is a regular file and normalises the extension. It then fills a FileCollectionUploaderParam and
 * calls execute(). A failure before the upload starts, or any exception, sends a false result at
 * once. Otherwise the result comes from the uploader's callbacks.
 */
package com.garvotia.cura.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.hopes.cura.json.webservice.FileCollectionUploader;

import java.io.File;

/**
 * Uploads one file (a signature or document) to the server file collection and reports the
 * outcome as a "SignatureAction" broadcast to this app with the boolean extra "IsSuccess".
 * The server file name is the given name plus the local file's extension.
 */
public class SignatureUploader extends IntentService {
    public static final String TAG = "SignatureUploader";
    public static final String ACTION_SIGNATURE = "SignatureAction";
    public static final String EXTRA_IS_SUCCESS = "IsSuccess";

    /**
     * onHandleIntent checks this action, so intents not built by startUpload are ignored.
     */
    private static final String ACTION_UPLOAD = "com.garvotia.cura.services.action.UPLOAD_SIGNATURE";
    private static final String EXTRA_TOKEN_ID = "com.garvotia.cura.services.extra.TOKEN_ID";
    private static final String EXTRA_UNIQUE_IDENTIFIER = "com.garvotia.cura.services.extra.UNIQUE_IDENTIFIER";
    private static final String EXTRA_LOCAL_FILE_PATH = "com.garvotia.cura.services.extra.LOCAL_FILE_PATH";
    private static final String EXTRA_SERVER_FILE_NAME = "com.garvotia.cura.services.extra.SERVER_FILE_NAME";
    private static final String EXTRA_MODULE_CODE = "com.garvotia.cura.services.extra.MODULE_CODE";
    private static final String EXTRA_PATIENT_REFERENCE_NO = "com.garvotia.cura.services.extra.PATIENT_REFERENCE_NO";

    public SignatureUploader() {
        super(TAG);
    }

    /**
     * Callers should start uploads only through this method, so the action and extra keys match
     * what onHandleIntent reads.
     */
    public static void startUpload(Context context, String userTokenID, String uniqueIdentifier, String localFilePath,
                                   String serverFileNameWithoutExtension, String relatedModuleCode, String patientReferenceNo) {
        Intent intent = new Intent(context, SignatureUploader.class);
        intent.setAction(ACTION_UPLOAD);
        intent.putExtra(EXTRA_TOKEN_ID, userTokenID);
        intent.putExtra(EXTRA_UNIQUE_IDENTIFIER, uniqueIdentifier);
        intent.putExtra(EXTRA_LOCAL_FILE_PATH, localFilePath);
        intent.putExtra(EXTRA_SERVER_FILE_NAME, serverFileNameWithoutExtension);
        intent.putExtra(EXTRA_MODULE_CODE, relatedModuleCode);
        intent.putExtra(EXTRA_PATIENT_REFERENCE_NO, patientReferenceNo);
        // IntentService queues each start and handles the intents one after another on its worker
        // thread.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_UPLOAD.equals(intent.getAction())) {
            return;
        }
        final String localFilePath = intent.getStringExtra(EXTRA_LOCAL_FILE_PATH);
        try {
            File file = new File(CommonFunctions.convertToString(localFilePath));
            // isFile is false for a missing path and for a directory; either is reported as a
            // failure without contacting the server.
            if (!file.isFile()) {
                broadcastResult(false);
                return;
            }
            String extension = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(localFilePath);
            // Accepts the helper's result with or without a leading dot, so "png" and ".png" both
            // become ".png". With a server name of "Sig_01" that gives "Sig_01.png".
            if (!extension.startsWith(".")) {
                extension = "." + extension;
            }

            FileCollectionUploader.FileCollectionUploaderParam param = new FileCollectionUploader.FileCollectionUploaderParam();
            param.userTokenID = intent.getStringExtra(EXTRA_TOKEN_ID);
            param.uniqueIdentifier = intent.getStringExtra(EXTRA_UNIQUE_IDENTIFIER);
            param.localToUploadFilePath = localFilePath;
            param.originalFilename = MediaUtilFunctions.getFilenameFromFilePath(localFilePath);
            param.serverToSavefileName = intent.getStringExtra(EXTRA_SERVER_FILE_NAME) + extension;
            param.relatedModuleCode = intent.getStringExtra(EXTRA_MODULE_CODE);
            // Remarks are always sent empty for these uploads.
            param.remarks = "";
            param.PatientReferenceNo = intent.getStringExtra(EXTRA_PATIENT_REFERENCE_NO);

            new FileCollectionUploader(param, new iFileUploader() {
                @Override
                public void uploading(long uploadedBytes, long totalBytes) {
                }

                @Override
                public void uploadFailed() {
                    broadcastResult(false);
                }

                @Override
                public void uploadSuccess(String response) {
                    // The server's response text is not used; only success is reported.
                    broadcastResult(true);
                }
            }).execute();
        } catch (Exception ex) {
            // Any exception while reading the file details or starting the upload is passed to the
            // app's handler and reported as a failure.
            ExceptionHelper.HandleException(ex);
            broadcastResult(false);
        }
    }

    private void broadcastResult(boolean isSuccess) {
        Intent result = new Intent(ACTION_SIGNATURE);
        result.putExtra(EXTRA_IS_SUCCESS, isSuccess);
        // setPackage limits delivery to receivers inside this app.
        result.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(result);
    }
}
