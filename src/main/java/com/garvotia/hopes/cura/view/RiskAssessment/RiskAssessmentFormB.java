/*
 * Holds one risk assessment detail, namely the assessment ID, the detail ID, and the question,
 * summary and risk text, and shows it in a fixed layout. The constructor stores these values in
 * the arguments bundle, and onCreate copies them into the public fields. The web-service callbacks
 * required by the JSON interface have empty bodies.
 */
package com.garvotia.hopes.cura.view.RiskAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

public class RiskAssessmentFormB extends MobiFragment implements JSONWebServiceInterface {
	public static final String TAG = "RiskAssessmentFormB";
	
	public int mAssessmentID;
	public int mDetailID;
	public String mQuestion;
	public String mSummary;
	public String mRisk;

	
	
	/**
	 * Sets no arguments, so anyone using this constructor must call setArguments before the
	 * fragment is created, because onCreate reads the bundle without a null check.
	 */
	public RiskAssessmentFormB() {
	}

	/**
	 * Values go into the fragment's arguments, which onCreate reads into the public fields, so a
	 * fragment the system builds again has them too.
	 */
	public RiskAssessmentFormB(int ID, int DetailID, String Question, String Summary, String Risk) {
		Bundle args = new Bundle();
		args.putInt("ID", ID);
		args.putInt("DetailID", DetailID);
		args.putString("Question", Question);
		args.putString("Summary", Summary);
		args.putString("Risk", Risk);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys must match those written by the constructor; a missing int key reads as 0 and a
		// missing string key as null.
		mAssessmentID = getArguments().getInt("ID");
		mDetailID = getArguments().getInt("DetailID");
		mQuestion = getArguments().getString("Question");
		mSummary = getArguments().getString("Summary");
		mRisk = getArguments().getString("Risk");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passes false for attachToRoot because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.layout_risk_assessment_form_b, container, false);
	}

	@Override
	public void onJSONParse(int webserviceCallType, Response response) {

	}

	@Override
	public void onJSONResponse(ResponseStatus status, String jsonOutput, int callerID) {

	}

	@Override
	public void onJSONError(ResponseStatus status, int callerID, MobiException me) {

	}
}
