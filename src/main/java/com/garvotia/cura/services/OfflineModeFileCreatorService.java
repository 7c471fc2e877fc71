package com.garvotia.cura.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineFileDetailUpdateHelper;
import com.garvotia.cura.common.offlinemode.WebServiceOfflineUpdateHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps a file that belongs to a record saved in offline mode (e.g. an incident report signature)
 * until the device is online again. startOfflineFilesSave queues a child upload request (web
 * service ID 1, WebServiceOfflineFileDetailUpdateHelper.TOKEN_SAVE_INCIDENT_REPORT_SIGNATURES)
 * under the parent record saved just before, with the parent ID left as
 * PARENTRECORDIDPLACEHOLDER and the token as OFFLINE_TOKEN; the service then copies the file into
 * the app's OfflineUploadFiles folder, so a temporary capture file may be removed meanwhile.
 * OfflineFileUploaderService uploads it when the offline data is sent.
 */
public class OfflineModeFileCreatorService extends IntentService {
    public static final String TAG = "OfflineModeFileCreatorService";
    public static final String OFFLINE_UPLOAD_FILES_FOLDER = "OfflineUploadFiles";
    public static final String WEB_METHOD_UPLOAD_FILE = "UploadServices.svc/UploadFile";

    private static final String ACTION_COPY_FILE = "com.garvotia.cura.services.action.COPY_OFFLINE_FILE";
    private static final String EXTRA_SOURCE_PATH = "com.garvotia.cura.services.extra.SOURCE_PATH";
    private static final String EXTRA_TARGET_PATH = "com.garvotia.cura.services.extra.TARGET_PATH";

    public OfflineModeFileCreatorService() {
        super(TAG);
    }

    /**
     * @param userTokenID                         token of the user (stored as OFFLINE_TOKEN)
     * @param uniqueIdentifier                    the parent record ID (stored as PARENTRECORDIDPLACEHOLDER)
     * @param localFilePath                       the file to upload later
     * @param serverSaveFilePathWithoutExtension  server file name; the local extension is added
     * @param relatedModuleCode                   file collection module code
     * @param remarks                             file remarks
     * @param patientReferenceNo                  reference number sent with the file
     */
    public static void startOfflineFilesSave(Context context, String userTokenID, String uniqueIdentifier, String localFilePath,
                                             String serverSaveFilePathWithoutExtension, String relatedModuleCode, String remarks,
                                             String patientReferenceNo) throws Exception {
        File source = new File(CommonFunctions.convertToString(localFilePath));
        if (!source.isFile()) {
            Log.d(TAG, "startOfflineFilesSave: no file at " + localFilePath);
            return;
        }
        String offlineFileName = CommonFunctions.getUniqueID() + "_" + MediaUtilFunctions.getFilenameFromFilePath(localFilePath);
        File target = new File(getOfflineUploadFolder(context), offlineFileName);

        JSONObject request = new JSONObject();
        request.put(WebServiceOfflineFileDetailUpdateHelper.EXTRA_uniqueIdentifier, CommonFunctions.convertToString(uniqueIdentifier));
        request.put(WebServiceOfflineFileDetailUpdateHelper.EXTRA_serverSaveFilePathWithoutExtension, CommonFunctions.convertToString(serverSaveFilePathWithoutExtension));
        request.put(WebServiceOfflineFileDetailUpdateHelper.EXTRA_localFilePath, localFilePath);
        request.put(WebServiceOfflineFileDetailUpdateHelper.EXTRA_userTokenID, "OFFLINE_TOKEN");
        request.put(WebServiceOfflineFileDetailUpdateHelper.EXTRA_PatientReferenceNo, CommonFunctions.convertToString(patientReferenceNo));
        request.put(WebServiceOfflineFileDetailUpdateHelper.EXTRA_relatedModuleCode, CommonFunctions.convertToString(relatedModuleCode));
        request.put(WebServiceOfflineFileDetailUpdateHelper.EXTRA_remarks, CommonFunctions.convertToString(remarks));
        request.put(WebServiceOfflineFileDetailUpdateHelper.EXTRA_OfflineFileName, offlineFileName);
        request.put(WebServiceOfflineFileDetailUpdateHelper.EXTRA_OfflineFilePath, target.getAbsolutePath());

        WebServiceOfflineUpdateHelper.saveJSONOfflineUpdateChildRecord(
                WebServiceOfflineFileDetailUpdateHelper.TOKEN_SAVE_INCIDENT_REPORT_SIGNATURES,
                request.toString(), WEB_METHOD_UPLOAD_FILE, null,
                WebServiceOfflineFileDetailUpdateHelper.EXTRA_uniqueIdentifier);

        Intent intent = new Intent(context, OfflineModeFileCreatorService.class);
        intent.setAction(ACTION_COPY_FILE);
        intent.putExtra(EXTRA_SOURCE_PATH, source.getAbsolutePath());
        intent.putExtra(EXTRA_TARGET_PATH, target.getAbsolutePath());
        context.startService(intent);
    }

    static File getOfflineUploadFolder(Context context) {
        File dir = new File(context.getFilesDir(), OFFLINE_UPLOAD_FILES_FOLDER);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_COPY_FILE.equals(intent.getAction())) {
            return;
        }
        String sourcePath = intent.getStringExtra(EXTRA_SOURCE_PATH);
        String targetPath = intent.getStringExtra(EXTRA_TARGET_PATH);
        if (sourcePath == null || targetPath == null) {
            return;
        }
        try {
            InputStream in = new FileInputStream(sourcePath);
            OutputStream out;
            try {
                out = new FileOutputStream(targetPath);
            } catch (Exception e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception ex) {
            Log.d(TAG, "copy of offline file failed: " + sourcePath, ex);
        }
    }
}
