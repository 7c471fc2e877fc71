/*
 * Writes a Base64-encoded document to the external cache directory off the main thread and reports
 * the resulting file to a listener. doInBackground takes the encoded content as params[0] and a
 * file name as params[1]. It tidies the name, clears cached files, creates the target file and
 * decodes the content into it. onPostExecute, on the main thread, calls onSuccess when the file
 * exists and onFailed otherwise.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.os.AsyncTask;
import android.util.Base64;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EmployeeHandBookDocumentSaveHelper  extends AsyncTask<String, Void, File> {

    private IFileSavingListener mListener;
    private String mActivityIdentifier;
    private boolean mDownloadCompleteStatusSuccess =false;
    private boolean mIsDocumentEncrypted;


    public EmployeeHandBookDocumentSaveHelper(String activityIdentifier, IFileSavingListener listener, boolean isEncrypted)
    {
        mActivityIdentifier = activityIdentifier;
        mListener = listener;
        mIsDocumentEncrypted = isEncrypted;
    }


    /**
     * Strips spaces and turns ".docx" into ".doc" anywhere in the name, so "My File.docx" becomes
     * "MyFile.doc".
     */
    private String getValidDownloadFileName(String filename)
    {
        try{
            filename = filename.replace(" ", "");
            filename = filename.replace(".docx", ".doc");
        }catch(Exception ex) {
        }
        return filename;
    }

    private String getValidDownloadFileURL(String fileUrl)
    {
        try{
        	fileUrl = fileUrl.replace("\\", "/");
        	fileUrl = fileUrl.replace("//", "/");
            fileUrl = fileUrl.replace("http:/", "http://");
            fileUrl = fileUrl.replace("https:/", "https://");
		    fileUrl = fileUrl.replace(" ", "%20");
        }catch(Exception ex) {
        	
        }
        return fileUrl;
    }


    @Override
    protected File doInBackground(String... params) {
        String encodedDocument = params[0];
        String documentFileName = params[1];
        documentFileName = getValidDownloadFileName(documentFileName);
        // Cache clearing runs before the new file is created, so it cannot remove the file this
        // task is about to write.
        AppUtils.clearTempAlbumDir();
        AppUtils.clearExternalCache();
        File externalDirectory = AppUtils.getExternalCacheDirectory();
        File fileToServe = new File(externalDirectory, documentFileName);
        try {
            fileToServe.createNewFile();
        } catch (IOException e) {
            ExceptionHelper.HandleAndShowException(e);
        }

        // The file is returned even after a create or write error. A failed write deletes the file,
        // and onPostExecute checks only that the file exists, so that case reports onFailed.
        saveDocumentAsFile(encodedDocument,fileToServe);

        return  fileToServe;
    }

    @Override
    protected void onPostExecute(File fileToServe) {
        super.onPostExecute(fileToServe);
        // With no listener the result is dropped; otherwise exactly one of onSuccess or onFailed
        // is called.
        if (null != mListener && null != fileToServe && fileToServe.exists()) {
            mListener.onSuccess(fileToServe);
        }
        else if (null != mListener) {
            mListener.onFailed();
        }
    }
    public void saveDocumentAsFile(String encodedstring,File file) {
        // Flag 0 is Base64.DEFAULT decoding.
        byte[] decode = Base64.decode(encodedstring, 0);
        // try-with-resources closes the stream even when the write throws.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            fOut.write(decode);
            fOut.flush();
        } catch (Exception e) {
            file.delete();
            ExceptionHelper.HandleAndShowException(e);
        }
    }



    /**
     * Both callbacks run on the main thread, because onPostExecute invokes them.
     */
    public  interface IFileSavingListener {
        void onSuccess(File file);
        void onFailed();
    }
}
