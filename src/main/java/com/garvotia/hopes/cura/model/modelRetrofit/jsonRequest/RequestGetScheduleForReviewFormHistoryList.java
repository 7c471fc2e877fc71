/*
 * Request body holding a token, client type ID and patient reference number, each stored as passed
 * to the constructor.
 */
package com.garvotia.hopes.cura.model.modelRetrofit.jsonRequest;

public class RequestGetScheduleForReviewFormHistoryList {
    String TokenID;
    String ClientTypeID;
    String PatientReferenceNo;

    public RequestGetScheduleForReviewFormHistoryList(String tokenID, String clientTypeID, String patientReferenceNo) {
        TokenID = tokenID;
        ClientTypeID = clientTypeID;
        PatientReferenceNo = patientReferenceNo;
    }
}
