/*
 * Uploads a signature file for an incident report by passing the picked file's names, local path,
 * report ID, reviewer and capture status unchanged to the inherited reviewer upload routine.
 */
package com.garvotia.hopes.cura.view.incidentreport;

import com.garvotia.hopes.cura.view.finalwishes.FinalWishDocumentUploader;

public class IncidentReportSignUploader extends FinalWishDocumentUploader {

    public void handleUploadFile(String requestorPickedNewFileName, String requestorPickedNewFileUniqueName, String requestorPickedNewFileLocalUrl, String incidentReportID, String reviewerID, String reviewerName, String selectedCaptureSignatureStatus)
    {
        super.handleUploadFileByDNARReviewer(requestorPickedNewFileName, requestorPickedNewFileUniqueName, requestorPickedNewFileLocalUrl, incidentReportID, reviewerID, reviewerName, selectedCaptureSignatureStatus);

    }
}
