/*
 * Shows a resident's service log entries and opens the entry screen to add or edit one. onCreate
 * reads the resident from the arguments set by newInstance. Picking a history range in the spinner
 * stores a count and calls loadData, which shows the progress UI and asks WSHServiceLog for the
 * list. onJSONResponse parses the reply with Gson, keeps the log list and the lookup lists, binds
 * the ListView and caches the raw reply. The lookup lists are passed on to the entry fragment, so
 * they stay null until a successful reply has arrived.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHServiceLog;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ServiceLogListFragment  extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

	public static String TAG = "ServiceLogListFragment";
	public ArrayList<SDMServiceLog.DataContractServiceLogDetails> arrData;
	PatientProfile theResident;
	public ArrayList<SDMServiceLog.DataContractReferringAgency> ReferringAgencyList;
	public ArrayList<SDMServiceLog.DataContractReferringAgency> PotentialReceivingAgencyList;
	ArrayList<SDMServiceLog.DataContractMembers> FamilyList;
	ArrayList<SDMServiceLog.DataContractMembers> StaffList;
	ArrayList<SDMServiceLog.DataContractCaseManagement> CounsellingList;
	ArrayList<SDMServiceLog.DataContractCaseManagement> CaseManagementList;
	ArrayList<SDMServiceLog.DataContractCategoryList> CategoryList;
	
	Dialog childProgressDialog;
	/**
	 * Number of history entries requested. It starts at 10 and is replaced whenever a spinner
	 * choice goes through refreshFragment(int).
	 */
	int lastHistoryCount = 10;
	Button btnAdd, btnClose;
	ListView lvData;

	public ServiceLogListFragment() {
	}

	/**
	 * Called on an existing instance but returns a new fragment. The resident is stored in its
	 * arguments under THE_RESIDENT, and onCreate reads it back from there, so fragments need to be
	 * built this way.
	 */
	public ServiceLogListFragment newInstance(PatientProfile resident) {
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", resident);
		ServiceLogListFragment fragment = new ServiceLogListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_service_log_list_fragment, container, false);

		lvData = (ListView) v.findViewById(R.id.lvData);
		btnAdd = (Button) v.findViewById(R.id.btnProgramName);
		btnClose = (Button) v.findViewById(R.id.btnCancel);
		// Runs after btnAdd is looked up, because it sets the button's enabled state from the
		// user's add permission for service logs.
		handlePermission();

		btnAdd.setOnClickListener(listenerAdd);
		btnClose.setOnClickListener(listenerHistory);
		lvData.setOnItemClickListener(listenerItemClicked);

		Spinner cmbHistory = (Spinner) v.findViewById(R.id.cmbHistory);
		// Android also fires onItemSelected for the initial selection after layout, so the first
		// load comes through here too. Each pick maps the spinner index to a count through
		// CommonUtils and reloads.
		cmbHistory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				Calendar calFrom = Calendar.getInstance();
				Calendar calTo = Calendar.getInstance();
				refreshFragment(CommonUtils.getLastHistoryCount(i));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		return v;
	}

	void handlePermission() {
		CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_SERVICE_LOG"), true);
	}

	void loadData(boolean isOnlineCall) {
		showProgressIndicator();
		// The dialog is created on first use and reused across reloads. onJSONResponse and
		// onJSONError dismiss it, so it has to exist before the request goes out.
		if (childProgressDialog == null)
			childProgressDialog = CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
		childProgressDialog.show();
		// refreshFragment always passes true here. The result comes back later through this
		// fragment's JSONWebServiceInterface callbacks.
		WSHServiceLog.getInstance().loadServiceLogGetData(getActivity(), this, isOnlineCall, theResident, lastHistoryCount);
	}

	@Override
	public void refreshFragment() {
		loadData(true);
	}

	@Override
	public void refreshFragment(int lastHistoryCount) {
		this.lastHistoryCount = lastHistoryCount;
		// The count is stored first because loadData reads the field when it builds the request.
		refreshFragment();
	}

	public void bindData() {
		// Nothing is bound until a reply has set arrData. Each bind builds a new adapter instead
		// of updating the old one.
		if (arrData == null) {
			return;
		}

		ServiceLogListAdapter adapter = new ServiceLogListAdapter(getActivity(), arrData);
		lvData.setAdapter(adapter);
	}

	public void showHistory() {
	}

	AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// position indexes arrData directly, which matches the adapter because the adapter was
			// built over the same list.
			editClicked(arrData.get(position));
		}
	};

	View.OnClickListener listenerHistory = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
            showHistory();
		}
	};

	public void editClicked(SDMServiceLog.DataContractServiceLogDetails serviceLogDetails) {
		// false opens the entry screen in edit mode with the tapped entry; the add path passes
		// true and null instead.
		ServiceLogEntryFragment listFragment = new ServiceLogEntryFragment().newInstance(
				theResident, false, FamilyList, StaffList, CaseManagementList, CounsellingList,serviceLogDetails, ReferringAgencyList, PotentialReceivingAgencyList, CategoryList);
		AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, listFragment, true, ServiceLogEntryFragment.TAG);
	}

	View.OnClickListener listenerAdd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Permission is checked again at click time, and a denied user gets an alert instead
			// of the entry screen.
			if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SERVICE_LOG")) {
				CommonUIFunctions.showAlertAddPermissionDenied(getContext());
				return;
			}
			ServiceLogEntryFragment listFragment = new ServiceLogEntryFragment().newInstance(
					theResident, true, FamilyList, StaffList, CaseManagementList, CounsellingList,null, ReferringAgencyList, PotentialReceivingAgencyList, CategoryList);
			AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, listFragment, true, ServiceLogEntryFragment.TAG);
		}
	};

	@Override
	public void onJSONParse(int taskId, Response response) {

	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response, int taskId) {
		// Responses can arrive after the fragment is detached, and touching its views then would
		// fail, so only the dialog is dismissed, and only while the activity that shows it is
		// still there.
		if (!isAdded()) {
			if (getActivity() != null)
				childProgressDialog.dismiss();
			return;
		}
		childProgressDialog.dismiss();
		hideProgressIndicator();

		if (status != null && status.isSuccess())
		{
			// 355: service log list task
			if (taskId == 355) {
				SDMServiceLog.SDMServiceLogGet.ParserGetTemplate parser = new Gson().fromJson(response, SDMServiceLog.SDMServiceLogGet.ParserGetTemplate.class);
				// Fields are replaced only when Result is present, so a successful reply without
				// it leaves the previous list and lookups in place.
				if (response != null && parser.Result != null) {
					arrData = parser.Result.ServiceLogList;
					FamilyList = parser.Result.FamilyList;
					StaffList = parser.Result.StaffList;
					CounsellingList = parser.Result.CounsellingList;
					CaseManagementList = parser.Result.CaseManagementList;
					CategoryList = parser.Result.CategoryList;
					PotentialReceivingAgencyList = parser.Result.PotentialReceivingAgencyList;
					ReferringAgencyList = parser.Result.ReferringAgencyList;
					bindData();
					// The raw JSON is cached for this resident under the task id only after the
					// list has been bound.
					WebServiceCacheSaveHelper.save_JSON(status, response, taskId, theResident, "0", false);
				}

			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int taskId, MobiException ex) {
		// Errors only clear the progress UI, and the list and lookup lists already held stay as
		// they were.
		childProgressDialog.dismiss();
		hideProgressIndicator();
	}

}
