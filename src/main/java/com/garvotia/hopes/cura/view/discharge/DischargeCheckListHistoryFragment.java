/*
 * Shows a resident's discharge checklist history as a list and opens a chosen entry in
 * DischargeCheckListFragment. The resident comes from the fragment arguments. Each onStart sends a
 * checklist request with id 536, and onJSONResponse parses the reply with Gson and installs a new
 * DischargeCheckListHistoryAdapter. The parsed list is also kept in DischargeCheckListHistory so
 * that a click position maps back to the entry shown in that row. Progress is shown before each
 * request and hidden on any response or error that arrives while the fragment is still added.
 */
package com.garvotia.hopes.cura.view.discharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDailyOccurrences;
import com.garvotia.hopes.cura.model.request.SDMDischarge;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.dailyoccurrences.DailyOccurrencesEntryFragment;

import java.util.ArrayList;

public class DischargeCheckListHistoryFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface, View.OnClickListener {

	public static String TAG = "DischargeCheckListHistoryFragment";
    public ArrayList<SDMDischarge.DataDischargeCheckList> DischargeCheckListHistory;
	Button btnAdd;
	Button btnHistory;
	PatientProfile theResident;
	ListView lvData;

	/**
	 * Create this fragment through this factory, because onCreate reads the resident back from the
	 * THE_RESIDENT argument.
	 */
	public static DischargeCheckListHistoryFragment newInstance(PatientProfile user) {
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", user);

		DischargeCheckListHistoryFragment fragment = new DischargeCheckListHistoryFragment();
		fragment.setArguments(args);

		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_discharge_check_list_history, container, false);

		initView(view);

		return view;
	}
	@Override
	public void onStart() {
		super.onStart();
		// Reloads every time the fragment starts, so returning to it from a fragment pushed on top
		// fetches the history again.
		loadData(true);
	}

	public void loadData(boolean isbkground){
		// Shows progress and then sends the resident's reference number, converted to a string, as
		// request 536 with this fragment as the callback. isbkground is passed to the web service
		// unchanged.
		showProgressIndicator();

		SDMDischarge.SDMDischargeCheckListGet _objGet = new SDMDischarge.SDMDischargeCheckListGet(getActivity());
		_objGet.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
		JSONWebService.doGetDischargeCheckListData(536, this, _objGet, isbkground);
	}
	void initView(View _vw) {
		lvData=(ListView) _vw.findViewById(R.id.lvData);
		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes DischargeCheckListHistory, the same list given to the
                // adapter, so the clicked row and the opened entry match.
                DischargeCheckListFragment fragment = DischargeCheckListFragment.newInstance(theResident,DischargeCheckListHistory.get(position));
				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, DischargeCheckListFragment.TAG);

			}
		});
	}
	void refreshFragment() {
		showProgressIndicator();
        loadData(true);

	}

	@Override
	public void onClick(View view) {
		int vwId = view.getId();
		switch (vwId)
		{
			case R.id.btnAdd:
				showEntryFragment();
				break;
			case R.id.btnHistory:
				showHistory();
				break;
		}
	}

	void showEntryFragment(){
		// Opens the daily occurrences entry screen for the same resident in the activity's content
		// frame.
		DailyOccurrencesEntryFragment frClockIn = new DailyOccurrencesEntryFragment().newInstance(theResident);
		AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, frClockIn, true, DailyOccurrencesEntryFragment.TAG);

	}

	@Override
	public void onJSONParse(int requestId, Response response) {

	}

	@Override
	public void onJSONResponse(ResponseStatus status, String response, int requestId) {
		// A reply can arrive after the fragment has been detached; returning early avoids touching
		// views and a context that are gone.
		if (!this.isAdded())
			return;
		hideProgressIndicator();
		// A null or failed status leaves the list unchanged. Only a successful reply is parsed,
		// and the request id decides which template Gson uses.
		if (status != null && status.isSuccess()) {
			Gson gson = new Gson();
			if (requestId == 508) {
				SDMDailyOccurrences.SDMDailyOccurrencesGet.ParserGetTemplate _returnData = gson.fromJson(response,SDMDailyOccurrences.SDMDailyOccurrencesGet.ParserGetTemplate.class);

				if (response != null && _returnData.Result != null) {
					_returnData.Status.isSuccess();
				}
			}
			else if (requestId == 536) {
				SDMDischarge.SDMDischargeCheckListGet.ParserGetTemplate _returnData = gson.fromJson(response,SDMDischarge.SDMDischargeCheckListGet.ParserGetTemplate.class);

				// A missing history leaves the previous adapter and stored list in place,
				// so old rows stay visible.
				if (_returnData != null && _returnData.Result != null && _returnData.Result.DischargeCheckListHistory != null) {
					// Keep the list so item clicks can open the selected entry
					DischargeCheckListHistory = _returnData.Result.DischargeCheckListHistory;
					DischargeCheckListHistoryAdapter adapter = new DischargeCheckListHistoryAdapter(getContext(), _returnData.Result.DischargeCheckListHistory);
					lvData.setAdapter(adapter);
				}
			}
		}
	}

	void showHistory() {

	}

	@Override
	public void onCSpinnerActivated(CSpinner arg0) {

	}
	@Override
	public void onJSONError(ResponseStatus status, int requestId, MobiException error) {
		// Uses the same detached guard as onJSONResponse; an error only hides the progress
		// indicator and keeps any rows already shown.
		if (!isAdded())
			return;
		hideProgressIndicator();
	}
}
