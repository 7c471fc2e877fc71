/*
 * Shows one care plan's history for a resident, looked up by care plan ID. The resident and ID
 * come in through the arguments bundle built by newInstance and are read in onCreate. While the
 * view is built, a spinner is shown and the dynamic care plan request starts. If that response has
 * a header with the same ID, the dynamic history dialog opens (or a toast says there is nothing),
 * and this dialog closes. If no header matches, a second request fetches the general care plan
 * list, opens the general history dialog for the matching entry, and then closes this dialog.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCarePlan;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanFragment;
import com.garvotia.hopes.cura.view.careplan.DialogGeneralCarePlanHistory;

import java.util.ArrayList;

public class DynamicCarePlanDetailsDialog extends DialogFragment {
	
	public static final String TAG = DynamicCarePlanDetailsDialog.class.getSimpleName();
	PatientProfile theResident;

	/**
	 * Filled from the arguments in onCreate; both response callbacks match list entries against
	 * it.
	 */
	int CarePlanID ;
	/**
	 * Bundle.getBoolean returns false for a missing key, so instances made by the two-argument
	 * newInstance read this as false.
	 */
	boolean findAllCarePlanType;
	
	ProgressBar progress;
	LinearLayout contentLayout;
	
	public static DynamicCarePlanDetailsDialog newInstance(PatientProfile resident, int CarePlanID) {
		DynamicCarePlanDetailsDialog dialog = new DynamicCarePlanDetailsDialog();
		Bundle data = new Bundle();
		// The resident is stored under this key and read back from it in onCreate; the key must
		// match on both sides.
		data.putSerializable("pref_key_user_token", resident);
		data.putInt("EXTRA_RECORDID", CarePlanID);
		dialog.setArguments(data);
		return dialog;
	}
	
	public static DynamicCarePlanDetailsDialog newInstance(PatientProfile resident, int CarePlanID, boolean findAllCarePlanType) {
		DynamicCarePlanDetailsDialog dialog = new DynamicCarePlanDetailsDialog();
		Bundle data = new Bundle();
		data.putSerializable("pref_key_user_token", resident);
		data.putInt("EXTRA_RECORDID", CarePlanID);
		data.putBoolean("findAllCarePlanType", findAllCarePlanType);
		dialog.setArguments(data);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is only set by newInstance, so this dialog must be created through one of
		// those factories.
		theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
		CarePlanID = getArguments().getInt("EXTRA_RECORDID");
		findAllCarePlanType = getArguments().getBoolean("findAllCarePlanType");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		CommonUtils.hideKeyboard(getContext(), getView());
	}

	View initView(LayoutInflater inflater) {
		View dialogView = inflater.inflate( R.layout.fragment_dynamic_care_plan_details, null, false);

		dialogView.findViewById(R.id.icActionClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		contentLayout = (LinearLayout) dialogView.findViewById(R.id.contentLayout);
		progress = (ProgressBar) dialogView.findViewById(R.id.progress);
		

		// The content stays hidden and the spinner shows until the first web-service callback
		// arrives.
		contentLayout.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		
		WSHCarePlan.getInstance().loadDynamicCarePlan(getActivity(), new JSONWebServiceInterface() {
			
			@Override
			public void onJSONResponse(ResponseStatus success, String responseString, int requestCode) {
				// The spinner is hidden before the isAdded check, so it is cleared even when the
				// result is then ignored.
				progress.setVisibility(View.GONE);
				// The callback can arrive after the dialog has been detached; without this check,
				// getActivity() and dismiss() below would run on a detached fragment.
				if(!isAdded()) {
					return;
				}
				// Only responses with request code 217 are handled; any other code leaves the
				// dialog open with its content hidden.
				if (requestCode == 217) {
					if (success != null && success.isSuccess()) {
						Gson gson = new Gson();
						SDMCarePlanContainer.SDMDynamicCarePlanGet.ParserGetTemplate carePlan = gson.fromJson(responseString, SDMCarePlanContainer.SDMDynamicCarePlanGet.ParserGetTemplate.class);
						if (carePlan != null && carePlan.Result != null) {
							SDMCarePlanContainer.DataContractDynamicCarePlan dataContractDynamicCarePlanListResult = carePlan.Result;
							boolean found = false;
							// These defaults (flag 0, null list) are what the history dialog
							// receives when the result has no CarePlanConsentMaster.
							int showSupportActionsForAll_ConsentOptionFlag = 0;
							ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> arrCarePlanConsent = null;

							
							if(dataContractDynamicCarePlanListResult != null && dataContractDynamicCarePlanListResult.CarePlanConsentMaster != null) {
								arrCarePlanConsent = dataContractDynamicCarePlanListResult.CarePlanConsentMaster.CarePlanConsentAuthorityList;
								showSupportActionsForAll_ConsentOptionFlag = dataContractDynamicCarePlanListResult.CarePlanConsentMaster.ConsentOptionFlag;
							}
							
							for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader dataContractDynamicCarePlanHeader : dataContractDynamicCarePlanListResult.CarePlanList) {

								// The first header whose ID matches wins, because of the break
								// below.
								if(dataContractDynamicCarePlanHeader.CarePlanID == CarePlanID){
								found = true;
									if (dataContractDynamicCarePlanHeader.HistoryList != null && dataContractDynamicCarePlanHeader.HistoryList.size() > 0) {
										// This is shown on the activity's fragment manager, so it
										// stays up after this dialog dismisses itself.
										DialogDynamicCarePlanHistory2.newInstance(dataContractDynamicCarePlanHeader, arrCarePlanConsent, showSupportActionsForAll_ConsentOptionFlag)
												.show(getActivity().getSupportFragmentManager(), "DialogDynamicCarePlanHistory");

									} else {
										Toast.makeText(getContext(), "No record found.", Toast.LENGTH_SHORT).show();
									}

									dismiss();
									break;
								}
							}
							
							// Not a dynamic care plan: look it up in the general care plan list instead
							if ( !found ) {
								// The spinner is already hidden here, and this dialog stays open
								// until the general list callback dismisses it.
								callGeneralCarePlanWebService();
							}
							
						}
					}
				}
			}

			@Override
			public void onJSONParse(int requestCode, Response returnedObject) {

			}
			
			@Override
			public void onJSONError(ResponseStatus success, int requestCode,
					MobiException ex) {
				// On error only the spinner is hidden; the dialog stays open with empty content
				// until the user closes it.
				progress.setVisibility(View.GONE);
			}
		}, true, theResident);
		
		return dialogView;
	}

	public void callGeneralCarePlanWebService() {
		SDMCarePlanContainer.SDMCarePlanGet carePlans = new SDMCarePlanContainer.SDMCarePlanGet(getActivity());
		carePlans.residentRefNo = theResident.getPatientReferenceNo();
		
		// Request code 24 is passed here and checked again in the response before parsing.
		JSONWebService.doGetCarePlanList(24, new JSONWebServiceInterface() {
			@Override
			public void onJSONResponse(ResponseStatus success, String responseString, int requestCode) {
				
				if(!isAdded()) {
					return;
				}
				if (success != null && success.isSuccess() && requestCode == 24) {
					Gson gson = new Gson();
					SDMCarePlanContainer.SDMCarePlanGet.ParserGetTemplate carePlan = gson.fromJson(responseString, SDMCarePlanContainer.SDMCarePlanGet.ParserGetTemplate.class);
					if (carePlan != null && carePlan.Result != null) {
						// The parsed body carries its own Status, which must also report success,
						// in addition to the transport-level ResponseStatus.
						if(carePlan.Status.isSuccess()) {
							ArrayList<SDMCarePlanContainer.DataContractCarePlan> arrAllCarePlan = carePlan.Result.GeneralCarePlanList;
							if(arrAllCarePlan != null) {
								for(SDMCarePlanContainer.DataContractCarePlan dataContractCarePlan : arrAllCarePlan) {
									if(dataContractCarePlan.CarePlanID == CarePlanID) {
										// The fetched list is used only to find the match; the
										// history dialog receives the static
										// CarePlanFragment.arrAllCarePlan list together with the
										// matched entry's assessment code, record ID and type ID.
										DialogGeneralCarePlanHistory.newInstance(CarePlanFragment.arrAllCarePlan, dataContractCarePlan.RelatedAssessmentCode, dataContractCarePlan.RelatedModuleRecordID, dataContractCarePlan.CarePlanTypeID, theResident)
																				.show(getActivity().getSupportFragmentManager(), "DialogGeneralCarePlanHistory");
										break;
									}
								}
							}
						}
					}
				}
				// This runs whether or not the request succeeded or an entry matched, but not when
				// the fragment is detached or the request fails through onJSONError.
				dismiss();
			}

			@Override
			public void onJSONParse(int requestCode, Response returnedObject) {
				
			}
			
			@Override
			public void onJSONError(ResponseStatus success, int requestCode,
					MobiException ex) {
				
			}
		}, carePlans, false);
	}

}
