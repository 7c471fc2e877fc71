package com.garvotia.cura.common.view;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.iFileUploader;
import com.garvotia.hopes.cura.json.webservice.FileCollectionUploader;

import java.io.File;

/**
 * Uploads one local file (e.g. a review signature) to the server file collection, as
 * ResidentConsentEvidenceUploader does for consent evidence. The server file name is the given
 * prefix plus the local file's extension. The upload callbacks are empty, so the caller gets no
 * report.
 */
public class FileUploader implements iFileUploader {

    public void handleUpload(String userTokenId, String uniqueIdentifier, String filePath, String serverFileNamePrefix, String relatedModuleCode, String remarks) {
        try {
            String actualFileName = MediaUtilFunctions.getFilenameFromFilePath(filePath);
            String extension = MediaUtilFunctions.getFileExtensionFromFilePathUseLastIndex(filePath);
            if (!extension.startsWith("."))
                extension = "." + extension;

            String serverFileNamePath = serverFileNamePrefix + extension;

            File f = new File(filePath);
            if (!f.isFile())
                return;

            FileCollectionUploader.FileCollectionUploaderParam param = new FileCollectionUploader.FileCollectionUploaderParam();
            param.userTokenID = userTokenId;
            param.uniqueIdentifier = uniqueIdentifier;
            param.serverToSavefileName = serverFileNamePath;
            param.localToUploadFilePath = filePath;
            param.originalFilename = actualFileName;
            param.relatedModuleCode = relatedModuleCode;
            param.remarks = remarks;

            FileCollectionUploader uploader = new FileCollectionUploader(param, this);
            uploader.execute();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void uploading(long uploadedBytes, long totalBytes) {
    }

    @Override
    public void uploadFailed() {
    }

    @Override
    public void uploadSuccess(String response) {
    }
}
