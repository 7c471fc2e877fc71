/*
 * Request body for the OT initial assessment form history call, carrying the session token, client
 * type ID and patient reference number exactly as passed to the constructor.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest;

public class RequestGetOTInitialAssessmentFormHistoryList {
    public static final String METHOD_NAME = "ResidentService.svc/GetOTInitialAssessmentFormHistory";
    String TokenID;
    String ClientTypeID;
    String PatientReferenceNo;

    public RequestGetOTInitialAssessmentFormHistoryList(String tokenID, String clientTypeID, String patientReferenceNo) {
        TokenID = tokenID;
        ClientTypeID = clientTypeID;
        PatientReferenceNo = patientReferenceNo;
    }
}
