/*
 * Uploads a face image for login as a multipart POST to the FacialAuthenticationService path under
 * the request base URL, on an AsyncTask background thread. doInBackground returns false when the
 * parameter object is missing, and uploadFile returns true once the multipart request finishes,
 * keeping the first response line. onPostExecute then reports through iFileUploader: a non-blank
 * reply goes to uploadSuccess, while a failed upload or a blank reply shows an error toast and
 * calls uploadFailed. Each instance carries one LoginFacialAuthenticatorParam describing the file
 * and its form fields.
 */
package com.garvotia.hopes.cura.view.login;

import android.os.AsyncTask;
import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MultipartUtility;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.io.File;
import java.util.List;

public class LoginFacialAuthenticator extends AsyncTask<String, Integer, Boolean> {

    LoginFacialAuthenticatorParam mParam;
    /**
     * Gets the final result, and is also handed to MultipartUtility.
     */
    public iFileUploader mListener;
    public static final String TAG = LoginFacialAuthenticator.class.getSimpleName();
    /**
     * Set on the background thread by uploadFile and read by onPostExecute; stays null if the
     * reply has no lines.
     */
    private String serverResponseString;

    public LoginFacialAuthenticator(LoginFacialAuthenticatorParam param, iFileUploader listener) {
        this.mParam = param;
        this.mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            if(mParam == null) {
                return false;
            }
            // Every exception is swallowed, so any failure reaches onPostExecute as false.
            return uploadFile();
        } catch (Exception ex) {
        }

        return false;
    }

    private Boolean uploadFile() throws Exception {
        boolean result = false;
        try {
            // Only the local path is checked here; the other fields are sent as given.
            if(mParam == null || CommonFunctions.isNullOrEmptyOrWhiteSpace(mParam.toUploadFileLocalPath)) {
                return false;
            }
            String url = Request.getJSON_END_URL() + "UploadServices.svc/FacialAuthenticationService";
            File uploadFile = new File(mParam.toUploadFileLocalPath);
            String charset = "UTF-8";
            // A path to a missing file or to a directory gives false without any network call.
            if(!uploadFile.isFile()) {
                return false;
            }
            MultipartUtility multipartUtility = new MultipartUtility(url, charset, this.mListener);

            multipartUtility.addFormField("ClientTypeID", "1");
            multipartUtility.addFormField("PhysicalFileName", mParam.physicalFileName);
            multipartUtility.addFormField("GivenFileName", mParam.givenFileName);
            multipartUtility.addFormField("DeviceID", mParam.deviceID);

            multipartUtility.addFilePart("fileUpload", uploadFile);

            List<String> respList = multipartUtility.finish();

            // Only the first line of the response is kept.
            if(respList != null && respList.size() > 0) {
                serverResponseString = respList.get(0);
            }
            Log.d(TAG, "uploadFile()... " + serverResponseString);
            // true only means the request finished without an exception; the reply itself is
            // judged in onPostExecute.
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void onPostExecute (Boolean result) {
        // Runs on the UI thread; with no listener nothing is shown.
        if (mListener != null) {
            if(result) {
                // An upload that succeeded but got a blank reply shows an error, and
                // uploadFailed is called.
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(serverResponseString)) {
                    AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), MobiApplication.getAppContext().getString(R.string.errorinprocess_tryagain));
                    mListener.uploadFailed();
                } else {
                    mListener.uploadSuccess(serverResponseString);
                }
            } else
            {
                AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), MobiApplication.getAppContext().getString(R.string.errorinprocess_tryagain));
                mListener.uploadFailed();
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

    }

    /**
     * Inputs for one upload: the local file path, plus the names and device ID sent as form
     * fields.
     */
    public static class LoginFacialAuthenticatorParam {
        public String toUploadFileLocalPath;
        public String givenFileName;
        public String physicalFileName;
        public String deviceID;
    }
}
