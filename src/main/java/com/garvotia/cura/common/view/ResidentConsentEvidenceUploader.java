/*
 * Uploads the consent evidence captured for a resident, which is an audio file, a video file and a
 * signature image, each sent as its own upload. handleUploadConsentEvidenceFiles reads the session
 * token from shared preferences and passes each non-blank path to handleUploadConsentEvidenceFile.
 * That method names the server copy and hands a filled FileCollectionUploaderParam to a
 * FileCollectionUploader, with this object as its iFileUploader listener.
 */
package com.garvotia.cura.common.view;

import android.content.Context;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.hopes.cura.json.webservice.FileCollectionUploader;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.io.File;

public class ResidentConsentEvidenceUploader implements iFileUploader {

    /**
     * The server name is serverFileNamePrefix plus the extension, with a dot added if the helper
     * left it off. For example, prefix "X1audio_1" and a path ending "rec.m4a" give
     * "X1audio_1.m4a". Any exception goes to ExceptionHelper rather than to the caller.
     */
    void handleUploadConsentEvidenceFile(String userTokenId, String uniqueIdentifier, String filePath, String serverFileNamePrefix, String relatedModuleCode, String remarks, String patientReferenceNo)
    {
        try {
            String actualFileName = MediaUtilFunctions.getFilenameFromFilePath(filePath);
            String extension = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(filePath);
            if(!extension.startsWith("."))
                extension = "." + extension;

            String serverFileNamePath = serverFileNamePrefix + extension;

            File f = new File(filePath);
            // A missing path or a directory returns here, before any upload object is made, so
            // nothing is started for it.
            if(!f.isFile())
                return;

            FileCollectionUploader.FileCollectionUploaderParam param = new FileCollectionUploader.FileCollectionUploaderParam();

            param.userTokenID = userTokenId;

            param.uniqueIdentifier = uniqueIdentifier;
            param.serverToSavefileName = serverFileNamePath;
            param.localToUploadFilePath = filePath;
            param.originalFilename = actualFileName;

            param.relatedModuleCode = relatedModuleCode;

            param.remarks = remarks;
            param.PatientReferenceNo = patientReferenceNo;

            // Passing this makes the three callback methods below the receivers of progress and
            // result.
            FileCollectionUploader uploader = new FileCollectionUploader(param, this);
            uploader.execute();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }



    @Override
    public void uploadSuccess(String responseData) {

    }

    @Override
    public void uploadFailed() {

    }

    @Override
    public void uploading(long uploadedByte, long totalByteToUpload) {

    }


    /**
     * Null data returns at once. The token is read once and shared by all uploads, and each slot
     * has its own check, so any mix of present paths is sent.
     */
    public void handleUploadConsentEvidenceFiles(ResidentConsentEvidenceContainer.ResidentConsentReturnData capturedData, String relatedModuleCode, Context context, String PatientReferenceNo)
    {
        if(capturedData == null)
            return;

        String tokenID = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(context));

        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(capturedData.Audio1FilePath))
        {
            // The identifier and slot name are joined with no separator, and the slot name keeps
            // the server files of one capture distinct.
            String serverFileNamePrefix = capturedData.UniqueIdentifier + "audio_1";
            handleUploadConsentEvidenceFile(tokenID, capturedData.UniqueIdentifier, capturedData.Audio1FilePath, serverFileNamePrefix, relatedModuleCode, "",PatientReferenceNo);
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(capturedData.Video1FilePath))
        {
            String serverFileNamePrefix = capturedData.UniqueIdentifier + "video_1";
            handleUploadConsentEvidenceFile(tokenID, capturedData.UniqueIdentifier, capturedData.Video1FilePath, serverFileNamePrefix, relatedModuleCode, "",PatientReferenceNo);
        }
        if(!CommonFunctions.isNullOrEmptyOrWhiteSpace(capturedData.Signature1Path))
        {
            String serverFileNamePrefix = capturedData.UniqueIdentifier + "signature_1";
            handleUploadConsentEvidenceFile(tokenID, capturedData.UniqueIdentifier, capturedData.Signature1Path, serverFileNamePrefix, relatedModuleCode, "",PatientReferenceNo);
        }
    }
}
