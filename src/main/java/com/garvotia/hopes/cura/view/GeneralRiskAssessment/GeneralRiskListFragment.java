/*
 * Lists a resident's general risk assessments and opens the entry fragment to add a record or edit
 * one. The resident comes in through the fragment arguments. The history spinner, or an outside
 * call to refreshFragment, sets lastHistoryCount and calls loadData. loadData shows progress and
 * asks WSHGeneralRiskAssessment to load the records, with this fragment as the callback.
 * onJSONResponse parses the reply with Gson, keeps both the assessment list and the doctors list,
 * binds the adapter and caches the JSON. The doctors list from the last reply is handed to the
 * entry fragment for both add and edit.
 */
package com.garvotia.hopes.cura.view.GeneralRiskAssessment;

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
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHGeneralRiskAssessment;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class GeneralRiskListFragment extends MobiFragment implements JSONWebServiceInterface,  IGeneralInfaces.iRefreshFragment{
	
	public static String TAG = "GeneralRiskListFragment";
	
	ListView lvData;
	Button btnAdd, btnHistory, btnBack;
	
	/**
	 * Set only in onJSONResponse. It stays null until a reply parses, and bindData skips binding
	 * while it is null.
	 */
	public ArrayList<SDMGeneralRiskAssessment.DataContractAssessmentList> arrData;
	/**
	 * Comes from the same reply as arrData and is passed to the entry fragment. It is null if no
	 * reply has arrived yet.
	 */
	public ArrayList<SDMGeneralRiskAssessment.DataContractDoctorList> doctorsList;
	
	PatientProfile theResident;
	
	/**
	 * The number of history records to request. It starts at 10 and is replaced by the spinner
	 * choice or by refreshFragment(int).
	 */
	int lastHistoryCount = 10;
	
	/**
	 * Stores the resident under the same key that onCreate reads back, so the fragment gets it
	 * through its arguments.
	 */
	public GeneralRiskListFragment newInstance(PatientProfile theResident) {
    	Bundle args = new Bundle();
    	args.putSerializable("THE_RESIDENT", theResident);
    	GeneralRiskListFragment fragment = new GeneralRiskListFragment();
    	fragment.setArguments(args);
    	
    	return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_general_risk_list_fragment, container, false);
		
		lvData = (ListView) view.findViewById(R.id.lvData);
		btnAdd = (Button) view.findViewById(R.id.btnAdd);
		btnHistory = (Button) view.findViewById(R.id.btnHistory);
		btnBack = (Button) view.findViewById(R.id.btnBack);
		
		btnAdd.setOnClickListener(listenerAdd);
		btnHistory.setOnClickListener(listenerHistory);
		lvData.setOnItemClickListener(listenerItemClicked);
		btnBack.setOnClickListener(listenerBack);
		
		
		// Must run after btnAdd has been found, because it changes that button's enabled state.
		handlePermission();

		Spinner spHistoryGeneralRiskAssessment = (Spinner)view.findViewById(R.id.spHistoryGeneralRiskAssessment);
		

        // No other code in this fragment starts a load. Records are fetched when the spinner
        // reports a selection or when refreshFragment is called from outside.
        spHistoryGeneralRiskAssessment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Calendar dateStart = Calendar.getInstance();
				Calendar dateEnd = Calendar.getInstance();
				
				// CommonUtils maps the spinner position to a record count, which then drives the
				// request.
				lastHistoryCount = CommonUtils.getLastHistoryCount(position);
				
				refreshFragment(lastHistoryCount);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
        });
		
		return view;
	}
	
	void handlePermission()
	{
		// The Add button's enabled state follows the add permission for
		// "TABL_R_GENERALRISKASSESSMENT". listenerAdd checks the same permission again when
		// clicked.
		CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT"), true);
	}
	
	void loadData(boolean clearAllAndRefreshInBackground)
	{
		// The indicator shown here is hidden in onJSONResponse or onJSONError.
		showProgressIndicator();
		WSHGeneralRiskAssessment.getInstance().loadGeneralRiskAssessmentGetData(getActivity(), this, clearAllAndRefreshInBackground, theResident, lastHistoryCount);
	}

	@Override
	public void refreshFragment() {
		// Every refresh passes true as clearAllAndRefreshInBackground and uses the current
		// lastHistoryCount.
		loadData(true);
	}
	
	@Override
	public void refreshFragment(int historyCount) {
		// The count is stored before the reload so loadData sends the new value.
		lastHistoryCount = historyCount;
		refreshFragment();
	}

	
	public  void bindData() {

		if(arrData==null)
			return;
		
		// A new adapter is built on each bind, over the list object from the latest reply.
		GeneralRiskListAdapter adapter = new GeneralRiskListAdapter(getActivity(), arrData);
		lvData.setAdapter(adapter);

	}
	
	View.OnClickListener listenerAdd = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// The permission is checked again at click time. If it is denied, an alert is shown
			// and the entry fragment is not opened.
			if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_GENERALRISKASSESSMENT"))
			{
				CommonUIFunctions.showAlertAddPermissionDenied(getContext());
				return;
			}
			
			// Add mode passes true and no record. editClicked passes false together with the
			// tapped record.
			GeneralRiskAssessmentEntryFragment frag = GeneralRiskAssessmentEntryFragment
					.newInstance(theResident, true, null, doctorsList);
			
			AppUtils.addFragmentPanel(getActivity()
                    .getSupportFragmentManager(), R.id.content_frame, frag,
                    true, GeneralRiskAssessmentEntryFragment.TAG);
		}
	};
	
	View.OnClickListener listenerHistory = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	};
	
	View.OnClickListener listenerBack = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			finishActivity();
		}
	};
	
	
	AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// The position indexes arrData directly. This matches the row, because the adapter was
			// built on this same list.
			SDMGeneralRiskAssessment.DataContractAssessmentList generalRiskRecord = arrData.get(position);
			editClicked(generalRiskRecord);
			
		}
	};
	
	public void editClicked(SDMGeneralRiskAssessment.DataContractAssessmentList generalRiskRecord ) {
		GeneralRiskAssessmentEntryFragment frag = GeneralRiskAssessmentEntryFragment
				.newInstance(theResident, false, generalRiskRecord, doctorsList);

		AppUtils.addFragmentPanel(getActivity()
                .getSupportFragmentManager(), R.id.content_frame, frag,
                true, GeneralRiskAssessmentEntryFragment.TAG);
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
		
	}

	@Override
	public void onJSONError(ResponseStatus status, int requestCode,
			MobiException exception) {
		hideProgressIndicator();
		
	}

	@Override
	public void onJSONResponse(ResponseStatus status, String json,
			int requestCode) {
		// A reply can arrive after the fragment has been detached. In that case it is dropped
		// before any views or the activity are touched.
		if(isAdded()==false)
			return;
		// Progress is hidden before the status check, so any reply that arrives while the fragment
		// is attached clears the indicator.
		hideProgressIndicator();
		// 329: request code of the general risk assessment list call
		if(status!=null && status.isSuccess() && requestCode == 329)
		{
			// The JSON is parsed into the template class. Its Result holds both the assessment
			// list and the doctors list.
			SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet.ParserGetTemplate parser = new Gson().fromJson(json, SDMGeneralRiskAssessment.SDMGeneralRiskAssessmentGet.ParserGetTemplate.class);
			if(json!=null && parser!=null && parser.Result!=null)
			{
				arrData = parser.Result.GeneralRiskAssessment;
				doctorsList = parser.Result.DoctorsList;
				bindData();
				
				// The JSON is cached only after it has parsed into a non-null Result. The cache
				// call gets the status, the request code and the resident.
				WebServiceCacheSaveHelper.save_JSON(status, json, requestCode, theResident, "0", false);
			}
			
		}
	}



}
