package com.garvotia.cura.common.view;

/**
 * Uploads one local file (e.g. a review signature) to the server file collection, the same way
 * ResidentConsentEvidenceUploader uploads each consent evidence file. The server file name is the
 * given prefix plus the local file's extension. The upload callbacks are empty, so the caller gets
 * no report.
 */
public class FileUploader extends ResidentConsentEvidenceUploader {

    public void handleUpload(String userTokenId, String uniqueIdentifier, String filePath, String serverFileNamePrefix, String relatedModuleCode, String remarks) {
        handleUploadConsentEvidenceFile(userTokenId, uniqueIdentifier, filePath, serverFileNamePrefix, relatedModuleCode, remarks, null);
    }
}
