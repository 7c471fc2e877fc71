/*
 * Uploads one local file, with its descriptive form fields, as a multipart POST on a background
 * task. The caller fills a FileCollectionUploaderParam, passes it with a listener to the
 * constructor and executes the task. doInBackground hands off to uploadFile, which validates the
 * fields, builds the request and sends it. The listener learns the outcome through uploadSuccess
 * or uploadFailed, called on the worker thread; onPostExecute ignores the Boolean result.
 */
package com.garvotia.hopes.cura.json.webservice;

import android.os.AsyncTask;
import android.util.Log;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MultipartUtility;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.hopes.cura.model.request.Request;

import java.io.File;
import java.util.List;

@Deprecated
public class FileCollectionUploader extends AsyncTask<String, Integer, Boolean> {

    public final static String TAG = "FileCollectionUploader";

    /**
     * The upload is refused unless userTokenID, uniqueIdentifier, originalFilename,
     * serverToSavefileName and localToUploadFilePath are all non-blank; the other three fields may
     * be null.
     */
    public static class FileCollectionUploaderParam {
        public String userTokenID;
        public String uniqueIdentifier;
        public String originalFilename;
        public String serverToSavefileName;
        public String relatedModuleCode;
        public String localToUploadFilePath;
        public String remarks;
        public String PatientReferenceNo;
    }

    /**
     * If this is null, the task returns false without notifying the listener.
     */
    FileCollectionUploaderParam mParam;
    public iFileUploader mListener;


    public FileCollectionUploader(FileCollectionUploaderParam param,
                                  iFileUploader iFileUploader){
        super();
        mParam = param;
        mListener = iFileUploader;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The only exceptions that reach here, such as one thrown by the listener in uploadFile's
        // finally block, are swallowed and reported as false.
        try {
            if (mParam == null)
                return false;

            return uploadFile();
        } catch (Exception e) {

        }
        return false;
    }

    private Boolean uploadFile()  throws Exception {
        boolean blResult = false;
        MultipartUtility multipart = null;
        try {
            // Every early return below still runs the finally block, so a rejected parameter set
            // reaches the listener as uploadFailed.
            if (mParam == null || CommonFunctions.isNullOrEmpty(mParam.uniqueIdentifier)){
                return false;
            }
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mParam.userTokenID)|| CommonFunctions.isNullOrEmptyOrWhiteSpace(mParam.uniqueIdentifier)||
                    CommonFunctions.isNullOrEmptyOrWhiteSpace(mParam.originalFilename)|| CommonFunctions.isNullOrEmptyOrWhiteSpace(mParam.serverToSavefileName)||
                    CommonFunctions.isNullOrEmptyOrWhiteSpace(mParam.localToUploadFilePath)){
                    return false;
            }
            else {
                String charset = "UTF-8";
                String requestURL = Request.getJSON_END_URL() + "UploadServices.svc/SaveFileCollectionRecord";

                File uploadFile1 = new File(mParam.localToUploadFilePath);
                // isFile is false both for a missing path and for a directory, so either one fails
                // before any network call.
                if (!uploadFile1.isFile()){
                    return false;
                }
                multipart = new MultipartUtility(requestURL, charset, mListener);

                multipart.addFormField("TokenID", CommonFunctions.convertToString(mParam.userTokenID));
                multipart.addFormField("ClientTypeID", "1");
                multipart.addFormField("FileGUID", CommonFunctions.convertToString(mParam.uniqueIdentifier));
                multipart.addFormField("PhysicalFileName", mParam.serverToSavefileName);
                multipart.addFormField("GivenFileName", mParam.originalFilename);
                // These three fields are not validated above, so whatever they hold, null
                // included, goes straight to addFormField.
                multipart.addFormField("RelatedModuleCode", mParam.relatedModuleCode);
                multipart.addFormField("Remarks", mParam.remarks);
                multipart.addFormField("PatientReferenceNo", mParam.PatientReferenceNo);

                // adds files to the request
                multipart.addFilePart("fileUpload", uploadFile1);

                // The returned list is only logged; success means finish completed without
                // throwing, whatever the reply says.
                List<String> response = multipart.finish();
                try {
                    blResult = true;

                    Log.d(TAG, "File uploaded : " + uploadFile1.exists() + ", " + uploadFile1 + "" + "," +
                            "\nrespond : " + response + "" +
                            "\n" + mParam.PatientReferenceNo + " , remark " + mParam.remarks
                            + " FileGUID : " + mParam.uniqueIdentifier + ", GivenFileName : " + mParam.originalFilename + ", RelatedModuleCode : " + mParam.relatedModuleCode
                    );
                } catch (Exception e){
                    Log.d(TAG, "File upload failed : " + e.getMessage(), e);
                    blResult = false;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "File upload failed : " + e.getMessage(), e);
            blResult = false;
        } finally{

            // Runs for every path out of the try, on the background thread; on success the
            // listener receives an empty string.
            if (mListener != null){
                if (blResult)
                    mListener.uploadSuccess("");
                else
                    mListener.uploadFailed();
            }
        }

        return blResult;

    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
    }
}
