package com.garvotia.hopes.cura.view.howdoi;

import android.os.AsyncTask;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MultipartUtility;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.hopes.cura.model.request.Request;

import java.io.File;

public class HowDoIFileUploader extends AsyncTask<String, Integer, Boolean> {
    public iFileUploader mListener = null;
    HowDoIFileUploaderParam mParam = null;
    public HowDoIFileUploader(HowDoIFileUploaderParam param, iFileUploader listener)
    {
        this.mParam = param;
        this.mListener = listener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try
        {
            // A null parameter set returns false here without reaching uploadFile, so no listener
            // callback fires in that case.
            if(mParam == null)
                return false;
            return uploadFile();
        }
        catch(Exception ex)
        {
            return false;
        }
    }
    @Override
    protected void onProgressUpdate(Integer... progresses) {
    }

    @Override
    protected void onPostExecute(Boolean unused) {
        super.onPostExecute(unused);
    }

    /**
     * This runs on the worker thread, so the listener callbacks fire there and not on the UI
     * thread. Each of these ends in false, which the finally block reports as uploadFailed: a zero
     * howDoIID, a blank local path, a blank file name or type code, or a path that is not a
     * regular file.
     */
    private Boolean uploadFile() throws Exception
    {
        boolean Result = false;
        try
        {
            if(this.mParam == null || this.mParam.howDoIID == 0)
                return false;
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(this.mParam.toUploadFileLocalPath) ||
                    CommonFunctions.isNullOrEmptyOrWhiteSpace(this.mParam.fileName) ||
                    CommonFunctions.isNullOrEmptyOrWhiteSpace(this.mParam.fileTypeCode))
                return false;
            String UploadUrl = Request.getJSON_END_URL() + "UploadServices.svc/HowDoIFileUpload";
            File toUploadFile = new File(this.mParam.toUploadFileLocalPath);
            if(!toUploadFile.isFile())
                return false;
            // The listener is also handed to MultipartUtility. finish sends the request, and
            // Result becomes true only if finish returns without throwing.
            MultipartUtility multipart = new MultipartUtility(UploadUrl, "UTF-8", this.mListener);

            multipart.addFormField("HowDoIID", CommonFunctions.convertToString(this.mParam.howDoIID));
            multipart.addFormField("Filename", this.mParam.fileName);
            multipart.addFormField("OriginalFilename", this.mParam.originalFilename);
            multipart.addFormField("FileTypeCode", this.mParam.fileTypeCode);
            multipart.addFilePart("fileUpload", toUploadFile);
            multipart.finish();
            Result = true;
            return Result;
        }
        catch(Exception ex)
        {
            return false;
        }
        finally
        {
            // Notify the listener of the outcome on every exit path
            if(this.mListener != null)
            {
                if(Result)
                    this.mListener.uploadSuccess("");
                else
                    this.mListener.uploadFailed();
            }
        }
    }

}
