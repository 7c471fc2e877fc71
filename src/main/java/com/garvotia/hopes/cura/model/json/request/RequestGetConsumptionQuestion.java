/*
 * Holds the inputs for a question list call that needs only a session token from the caller. The
 * constructor fixes the question type to "CONSUMPTION" and the client type to "1". The question
 * type is paired with the GetMedicationQuestions path in METHOD_NAME. All three values stay open
 * to their setters afterwards.
 */
package com.garvotia.hopes.cura.model.json.request;

import android.content.Context;

public class RequestGetConsumptionQuestion extends RequestWebservice {

	public RequestGetConsumptionQuestion(Context context, String tokenID) {
		super(context);
		this.tokenID = tokenID;
		// This value is set here rather than taken as an argument, so changing which questions are
		// requested means calling setQuestionType after construction.
		this.questionType= "CONSUMPTION";
		this.clientTypeID = "1";
	}

	public static final String METHOD_NAME ="/ResidentService.svc/GetMedicationQuestions";
	public static final String FIELD_QUESTION_TYPE="QuestionType";
	public static final String FIELD_TOKEN_ID="TokenID";
    public static final String FIELD_CLIENT_TYPE_ID="ClientTypeID";

	String questionType,tokenID,clientTypeID;

	public String getQuestionType() {
		return questionType;
	}
	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}
	public String getClientTypeID() {
		return clientTypeID;
	}
	public void setClientTypeID(String clientTypeID) {
		this.clientTypeID = clientTypeID;
	}
	public String getTokenID() {
		return tokenID;
	}
	public void setTokenID(String tokenID) {
		this.tokenID = tokenID;
	}


}
