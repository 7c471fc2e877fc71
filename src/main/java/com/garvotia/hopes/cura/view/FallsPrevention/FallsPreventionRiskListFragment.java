/*
 * Lists the resident's fall prevention risk assessments and reloads them from the web service each
 * time the fragment starts or the history-count spinner changes. loadData asks
 * WSHFallPreventionRisk for up to lastHistoryCount records, and the reply comes back through
 * onJSONResponse. That method parses the reply with Gson, stores the results in fields (several of
 * them static, so they outlive this instance), rebinds the list and caches the raw response.
 * Tapping a row opens the entry fragment for editing; the add button opens it empty, guarded by
 * the add permission.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFallPreventionRisk;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class FallsPreventionRiskListFragment extends MobiFragment implements
		JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

	public static String TAG = "FallsPreventionRiskListFragment";
	Button addButton, historyButton, saveButton, btnBack;
	ListView lvData;
	/**
	 * Static, so the last successful response and its lookup lists remain after this fragment is
	 * gone, until the next successful load replaces them.
	 */
	public static SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate data;
	public SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails assessmentDetails;
	public ArrayList<SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails> arrData;
	public static ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> masterTools;
	public static ArrayList<SDMFallPreventionRisk.DataContractMasterLookupProbabilityList> probabilityTools;
	public static ArrayList<SDMFallPreventionRisk.DataContractMasterLookupProbabilityList> severityTools;
	PatientProfile theResident;
	public static String managerIDs;

	/**
	 * How many past records to request; the history spinner changes it through
	 * refreshFragment(int).
	 */
	int lastHistoryCount = 10;

	/**
	 * An instance method that builds and returns a separate fragment; the resident travels in the
	 * arguments under THE_RESIDENT and is read back in onCreate.
	 */
	public FallsPreventionRiskListFragment newInstance(PatientProfile theRes) {

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theRes);

		FallsPreventionRiskListFragment fragment = new FallsPreventionRiskListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable(
				"THE_RESIDENT");

	}

	@Override
	public void onStart() {
		super.onStart();
		// Forces a reload on every start, so coming back from the entry screen shows fresh data.
		loadData(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_falls_preventionlist,
				container, false);
		addButton = (Button) root.findViewById(R.id.btnAdd);
		btnBack = (Button) root.findViewById(R.id.btnCancel);
		historyButton = (Button) root.findViewById(R.id.btnHistory);
		lvData = (ListView) root.findViewById(R.id.lvData);
		// for handle permissions the menu buttons
		handlePermission();
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks the permission again on click, even though handlePermission has already
				// set the button's enabled state.
				if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC")) {
					addAssessmentHandler();
				} else {
					CommonUIFunctions.showAlertAddPermissionDenied(getContext());
				}

			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		lvData.setOnItemClickListener(listenerItemClicked);

		Spinner spinLast_History_Count = (Spinner) root.findViewById(R.id.spinLast_History_Count);
		spinLast_History_Count.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                Calendar date_to_tmp = Calendar.getInstance();
                Calendar date_from_tmp = Calendar.getInstance();

				// Maps the spinner position to a count and reloads; a Spinner also reports its
				// initial selection, so this runs once after layout as well as the load from
				// onStart.
				refreshFragment(CommonUtils.getLastHistoryCount(position));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Dialog for set view for Daily Report ctrls.
		root.findViewById(R.id.btnDailyReportHistory).setVisibility(View.VISIBLE);


		((Button)root.findViewById(R.id.btnDailyReportHistory)).setText(ResourceStringHelper.getDailyReportLabelUpdatedString(getResources().getString(R.string.button_daily_reporty)));

		// Opens the daily report history for this table key and the resident's reference number.
		root.findViewById(R.id.btnDailyReportHistory).setOnClickListener(v -> KtCommonUtils.showDailyReportHistory(requireActivity(), getLayoutInflater(),  "TABL_R_FALLS_PREVENTION_RISK_BASIC", 0, theResident.getPatientReferenceNo()));


		return root;
	}

	void handlePermission() {
		// Enables the add button only when the add permission for this table key is granted.
		CommonUIFunctions.ToggleButtonEnableState(addButton, PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC"), true );
	}

	public void loadData(boolean isForcedReload) {
		// The indicator is hidden again by onJSONResponse while the fragment is still added, or by
		// onJSONError.
		showProgressIndicator();
		WSHFallPreventionRisk wsh = new WSHFallPreventionRisk();
		wsh.loadFallPreventionRiskGetData(getActivity(), this, isForcedReload, theResident, lastHistoryCount);
	}

	@Override
	public void refreshFragment() {
		loadData(true);
	}
	@Override
	public void refreshFragment(int lastHistoryCount) {
		// Stores the count before reloading, because loadData reads this field.
		this.lastHistoryCount = lastHistoryCount;
		refreshFragment();
	}

	public void bindData() {
		// Null until the first successful response; an empty list still gets an adapter.
		if (arrData == null)
			return;
		FallPreventionRiskListAdapter adapter = new FallPreventionRiskListAdapter(
				getActivity(), arrData);
		lvData.setAdapter(adapter);

	}

	AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position indexes arrData, the same list the adapter was built from in bindData.
			editClicked(arrData.get(position));

		}
	};

	public void editClicked(SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails theRes) {
		// Edit mode passes the existing assessment with a false flag and pushes the fragment with
		// addFragmentPanel, whereas adding uses a replace transaction on the back stack.
		FallsPreventionRiskEntryFragment fragment = new FallsPreventionRiskEntryFragment()
				.newInstance(theResident, theRes, false);
		AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, FallsPreventionRiskEntryFragment.TAG);
	}

	public void addAssessmentHandler() {

		FallsPreventionRiskEntryFragment fragment = new FallsPreventionRiskEntryFragment()
				.newInstance(theResident, null, true);

		FragmentTransaction fm = getFragmentManager().beginTransaction();
		fm.replace(R.id.content_frame, fragment);
		fm.addToBackStack(null);
		fm.commit();

	}

	@Override
	public void onJSONParse(int serviceTypeId, Response response) {

	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String response,
			int serviceTypeId) {
		// Drops replies that arrive after the fragment is detached, before any view is touched; in
		// that case the progress indicator is not hidden here.
		if(!isAdded())
			return;
		hideProgressIndicator();

		if (responseStatus != null && responseStatus.isSuccess()) {
			switch (serviceTypeId) {

			// fall prevention risk get service
			case 259:

				if (response == null) {
					return;
				}
				SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate fallPreventionRiskBasicData = new Gson()
						.fromJson(response,
								SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate.class);
				// A null or result-less reply ends the handling without a message.
				if (fallPreventionRiskBasicData == null
						|| fallPreventionRiskBasicData.Result == null) {
					return;
				}
				// The status inside the parsed body must also report success; only then are the
				// fields replaced, the list rebound and the raw response cached.
				if (fallPreventionRiskBasicData.Status.isSuccess()) {
					data = fallPreventionRiskBasicData;
					managerIDs = fallPreventionRiskBasicData.Result.ManagerIDs;
					arrData=fallPreventionRiskBasicData.Result.FallRiskAssessmentList;
					masterTools = fallPreventionRiskBasicData.Result.AssessmentLookupList;
					probabilityTools = fallPreventionRiskBasicData.Result.MasterLookupProbabilityList;
					severityTools = fallPreventionRiskBasicData.Result.MasterLookupSeverityList;
					bindData();
					// Caching comes after binding and happens only for a reply that parsed
					// successfully.
					WebServiceCacheSaveHelper.save_JSON(responseStatus,
							response, serviceTypeId, theResident, "0", false);

				}

				break;

			}

		}

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int serviceTypeId,
			MobiException ex) {
		// On error only the indicator is hidden; the list keeps whatever was last bound.
		hideProgressIndicator();

	}

}
