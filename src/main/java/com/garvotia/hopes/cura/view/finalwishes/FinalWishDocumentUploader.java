/*
 * Starts an upload of one local file through FileCollectionUploader and passes its progress,
 * success and failure on to an optional iFileUploader listener. The eight-argument entry point
 * stores the listener and then calls the seven-argument one. That method derives the original file
 * name and a server file name, fills a FileCollectionUploaderParam and runs the uploader with this
 * object as its callback. The three overrides forward only when a listener is stored, so the
 * seven-argument form on its own reports nothing unless an earlier call stored a listener.
 */
package com.garvotia.hopes.cura.view.finalwishes;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.hopes.cura.json.webservice.FileCollectionUploader;

import java.io.File;

@Deprecated
public class FinalWishDocumentUploader implements iFileUploader {

    /**
     * Set only by the eight-argument overload, and kept for later uploads on the same instance.
     */
    iFileUploader listener;

    public void handleUploadFileByDNARReviewer(String user_tokenID, String mdoquoteIT_reviewID, String localtoUploadFilePath, String serverFileNameToBeUsedWithID, String TAGModuleCode, String Remarks, String PatientReferenceNo) {
        try {
            String filenameFromFilePath = MediaUtilFunctions.getFilenameFromFilePath(localtoUploadFilePath);
            String FileExtensionFromFilePath = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(localtoUploadFilePath);
            // The server name is the given base plus the extension with exactly one leading dot:
            // for base "R12" and a path ending "scan.pdf", an extension of either "pdf" or ".pdf"
            // gives "R12.pdf".
            String serverToSavefilename = serverFileNameToBeUsedWithID + (FileExtensionFromFilePath.startsWith(".") ? FileExtensionFromFilePath : "." + FileExtensionFromFilePath);

            File fileObj = new File(localtoUploadFilePath);

            // If the path is not an existing regular file, nothing is uploaded and no callback is
            // made.
            if (fileObj.isFile()) {
                FileCollectionUploader.FileCollectionUploaderParam newPrm = new FileCollectionUploader.FileCollectionUploaderParam();
                newPrm.userTokenID = user_tokenID;
                newPrm.uniqueIdentifier = mdoquoteIT_reviewID;
                newPrm.serverToSavefileName = serverToSavefilename;
                newPrm.localToUploadFilePath = localtoUploadFilePath;
                newPrm.originalFilename = filenameFromFilePath;
                newPrm.relatedModuleCode = TAGModuleCode;
                newPrm.remarks = Remarks;
                newPrm.PatientReferenceNo = PatientReferenceNo;

                FileCollectionUploader newTask = new FileCollectionUploader(newPrm, this);
                newTask.execute();
            }
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    public void handleUploadFileByDNARReviewer(String user_tokenID, String mdoquoteIT_reviewID, String localtoUploadFilePath, String serverFileNameToBeUsedWithID, String TAGModuleCode, String Remarks, String PatientReferenceNo, iFileUploader listener) {
        this.listener = listener;
        handleUploadFileByDNARReviewer(user_tokenID, mdoquoteIT_reviewID, localtoUploadFilePath, serverFileNameToBeUsedWithID, TAGModuleCode, Remarks, PatientReferenceNo);
    }

    @Override
    public void uploadSuccess(String uploadedfile) {
        if (listener != null) {
            listener.uploadSuccess(uploadedfile);
        }
    }

    @Override
    public void uploadFailed() {
        if (listener != null) {
            listener.uploadFailed();
        }
    }

    @Override
    public void uploading(long current, long total) {
        if (listener != null) {
            listener.uploading(current, total);
        }
    }
}
