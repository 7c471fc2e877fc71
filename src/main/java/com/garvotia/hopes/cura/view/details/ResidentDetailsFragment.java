/*
 * Shows a resident's details under two buttons, personal and emergency, which swap a detail
 * fragment into one container. View creation requests the resident's emergency contact record with
 * call type 6, and onResponse parses a non-null reply. onParse then hides the progress, opens the
 * personal tab and stores the parsed record that the emergency tab is built from. Until that parse
 * completes the stored record is null, and the emergency tab gets whatever the field holds when
 * its button is pressed.
 */
package com.garvotia.hopes.cura.view.details;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentTransaction;

import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientEmergencyContactRecord;
import com.garvotia.hopes.cura.view.custom.VerticalScrollView;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ResidentDetailsFragment extends MobiFragment implements WebServiceInterface {
	
	ProgressBar progressBar;
	Button btnEmergencyDetails, btnPersonalDetails;
	VerticalScrollView svContainer;
	
	PatientProfile theResident;
	ResponseGetPatientEmergencyContactRecord response;
	
	public ResidentDetailsFragment(){}
	
	public ResidentDetailsFragment(PatientProfile rsdnt) {
		this.theResident = rsdnt;
	}

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment ResidentDetailsFragment.
	 */
	public static ResidentDetailsFragment newInstance(PatientProfile resident) {
		ResidentDetailsFragment fragment = new ResidentDetailsFragment(resident);

		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resident_details, container, false);
		
		btnPersonalDetails = (Button)view.findViewById(R.id.btnPersonalDetails);
		btnEmergencyDetails = (Button)view.findViewById(R.id.btnEmergencyDetails);
		progressBar = (ProgressBar)view.findViewById(R.id.loadingProgressBar);
		svContainer = (VerticalScrollView)view.findViewById(R.id.svContainer);
		
		btnPersonalDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadPersonalDetails();
			}
		});
		btnEmergencyDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadEmergencyDetails();
			}
		});
		
		// The request is sent on every view creation, so a recreated view asks for the record
		// again.
		callWebServices();
		
		return view;
	}
	
	public void loadPersonalDetails(){
		// Highlights the chosen button in blue and greys the other, then replaces the shared tab
		// container through the activity's fragment manager.
		btnPersonalDetails.setBackgroundColor(getResources().getColor(R.color.hopes_blue));
		btnEmergencyDetails.setBackgroundColor(getResources().getColor(R.color.gray_cc));
		
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.llTabDetailsFragment, new PersonalDetailsFragment(theResident));
		ft.commit();
	}
	
	public void loadEmergencyDetails(){
		// Mirrors loadPersonalDetails with the colours swapped, and builds the emergency fragment
		// from the stored response rather than a new request.
		btnPersonalDetails.setBackgroundColor(getResources().getColor(R.color.gray_cc));
		btnEmergencyDetails.setBackgroundColor(getResources().getColor(R.color.hopes_blue));
		
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.llTabDetailsFragment, new EmergencyDetailsFragment(response));
		ft.commit();
	}
	
	void callWebServices(){
		// Without a resident no request is made and the progress bar is never shown.
		if(theResident != null){
			showProgress();
			// The call type 6 passed here is the value onResponse switches on, and a reply with
			// any other type falls through the switch with no action.
			WebService.doGetPatientEmergencyContactRecord(6, this, new RequestGetPatientEmergencyContactRecord(getActivity(), theResident.getPatientReferenceNo()));
		}
	}
	
	void showProgress(){
		// showProgress and hideProgress always flip both views together, so only one of progress
		// and content shows at a time.
		progressBar.setVisibility(View.VISIBLE);
		svContainer.setVisibility(View.GONE);
	}
	
	void hideProgress(){
		progressBar.setVisibility(View.GONE);
		svContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject result, SoapPrimitive finalResult, String rawResult, int webServiceCallType) {
		switch (webServiceCallType) {
		case 6:
			// A null result is not parsed, so onParse, and its hideProgress, do not run for it; the
			// progress is hidden here instead.
			if(result != null){
				new ParserGetPatientEmergencyContactRecord(result, webServiceCallType, this).execute();
			}else{
				hideProgress();
			}
			break;
		}	
		
	}

	@Override
	public void onParse(int webServiceCallType, Response parsedResponse) {
		// A reply parsed after the fragment is detached is dropped, because the personal tab needs
		// the attached host's resources and fragment manager.
		if(!isAdded())
			return;
		hideProgress();
		// Every successful parse opens the personal tab, so a reply that arrives after the user
		// picked the emergency tab switches back to personal.
		loadPersonalDetails();
		// The record is stored after the personal tab is queued and is read only when the
		// emergency button is pressed.
		response = (ResponseGetPatientEmergencyContactRecord)parsedResponse;
	}

	@Override
	public void onError(int webServiceCallType, MobiException mobiException) {
		// An error hides the progress just as a parse does but loads no tab.
		hideProgress();
		CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), mobiException);
	}
}
