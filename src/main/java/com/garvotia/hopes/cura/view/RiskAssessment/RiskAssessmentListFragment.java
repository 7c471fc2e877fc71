/*
 * Lists one resident's risk assessments and opens the entry screen for a new or chosen assessment.
 * Loading is chained: onStart or a refresh first fetches the branch users over SOAP (caller 106).
 * Once they are parsed into userModelList, loadData requests the assessments, whose JSON arrives
 * in onJSONResponse (caller 382). There Gson parses it into arrData, bindData wraps it in
 * RiskAssessmentListAdapter, and the raw output is cached. Users must load first because bindData
 * shows nothing without userModelList. The spinner picks how many past records to fetch and forces
 * a reload.
 */
package com.garvotia.hopes.cura.view.RiskAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHRiskAssessment;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class RiskAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
	public static final String TAG = "RiskAssessmentListFragment";

	ListView listview;
	PatientProfile theResident;
	Button btnAdd, btnClose;
	public ArrayList<SDMRiskAssessment.DataContractRiskAssessment> arrData;
	ArrayList<User> userList;
	ArrayList<UserModel> userModelList;
	/**
	 * History size sent with each assessment request; 10 until the spinner changes it.
	 */
	int lastHistoryCount = 10;
	
	
	/**
	 * An instance method, so callers build a throwaway fragment to call it. The resident is stored
	 * serializable under "THE_RESIDENT", which onCreate reads back.
	 */
	public RiskAssessmentListFragment newInstance(PatientProfile patient)
	{
		Bundle data = new Bundle();
		data.putSerializable("THE_RESIDENT", patient);
		RiskAssessmentListFragment f = new RiskAssessmentListFragment();
		f.setArguments(data);
		
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) this.getArguments().getSerializable("THE_RESIDENT");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.layout_risk_assessment_list_fragment, container, false);

		btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
		listview = (ListView) rootView.findViewById(R.id.lvData);
		
		// Must follow the two findViewById calls, since attachListeners sets listeners on btnAdd
		// and listview.
		attachListeners();
		handlePermission();

		Spinner spinner = (Spinner) rootView.findViewById(R.id.lastHistoryCount);
		// A selection maps the spinner position to a record count and triggers a forced reload
		// with it.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Calendar fromDate = Calendar.getInstance();
				Calendar toDate = Calendar.getInstance();
				lastHistoryCount = CommonUtils.getLastHistoryCount(position);
				refreshFragment(lastHistoryCount);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		return rootView;
	}

	private void loadUser(boolean forceLoad) {
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), new WebServiceInterface() {
			@Override
			public void onResponse(ResponseStatus status, SoapObject soapResponse, SoapPrimitive soapFault, String rawResponse, int callerID) {
				// Callbacks may arrive after the fragment has left its activity; returning early
				// avoids touching views or getActivity then.
				if (!isAdded()){
					return;
				}
				// 106 marks the user-list call; parsing runs through ParserGetUserListRecord,
				// which reports back to onParse on this same listener.
				if (callerID == 106 && status != null && soapResponse != null){
					new ParserGetUserListRecord(soapResponse, callerID, this).execute();
				}
			}

			@Override
			public void onParse(int callerID, Response response) {
				if (!isAdded()){
					return;
				}
				// Hides the indicator here because loadData shows it again for the assessment
				// request.
				hideProgressIndicator();
				if(106 == callerID && response != null){
					ResponseGetUserListRecord userResponse = (ResponseGetUserListRecord) response;
					if(userResponse != null){

						userList = userResponse.getListUsers();
						// Without users the chain stops here, so loadData is not called and the
						// list keeps whatever it showed before.
						if(userList == null){
							return;
						}
						// Built anew on each load, replacing any earlier list.
						userModelList = new ArrayList<>();
						for (User user : userList){
							UserModel userModel = new UserModel();
							HashMap<String, String> map = user.getMapUser();

							// Map values go through CommonFunctions conversions, but UserName is
							// taken raw and may be null; the adapter then falls back to the
							// display name.
							String UserDisplayName = CommonFunctions.convertToString(map.get("UserDisplayName"));
							int UserID = CommonFunctions.getIntValue(map.get("UserID"));
							String ImageAccess = CommonFunctions.convertToString(map.get("ImageAccessURL"));
							String IsInNextShift = CommonFunctions.convertToString(map.get("IsInNextShift"));
							String IsInGroup = CommonFunctions.convertToString(map.get("IsInGroup"));
							String UserName = map.get("UserName");

							userModel.UserID = UserID;
							userModel.UserDisplayName = UserDisplayName;
							userModel.UserPhotoURL = ImageAccess;
							userModel.IsInNextShift = IsInNextShift;
							userModel.IsInGroup = IsInGroup;
							userModel.Username = UserName;


							userModelList.add(userModel);
						}

						// Assessments are requested only after the users are in place, so names
						// resolve when the rows bind.
						loadData(forceLoad);

					}
				}
			}

			@Override
			public void onError(int callerID, MobiException exception) {
				if (!isAdded()){
					return;
				}
				// On a user-load failure the assessment request is never made.
				hideProgressIndicator();
			}
		}, forceLoad);
	}

	void loadData(boolean forceLoad) {
		// Hidden again in onJSONResponse or onJSONError, both of which first check isAdded.
		showProgressIndicator();
		WSHRiskAssessment.getInstance().loadRiskAssessment(getActivity(), this, forceLoad, theResident, lastHistoryCount);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// A non-forced load runs each time the fragment starts.
		loadUser(false);
	}

	@Override
	public void refreshFragment() {
		showProgressIndicator();
		// forceLoad true is passed to both the user load and the assessment load.
		loadUser(true);

	}

	@Override
	public void refreshFragment(int lastHistoryCount) {
		// Stores the new count first, because loadData reads the field when the request is made.
		this.lastHistoryCount = lastHistoryCount;
		refreshFragment();
		
	}
	

	
	
	
	
	
	void handlePermission()
	{
		// Enables the Add button only when the resident menu permission for this table allows
		// adding.
		CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT"), true);
	}
	
	public void attachListeners() {
		btnAdd.setOnClickListener(addListener);
		listview.setOnItemClickListener(listviewListener);
	}

	View.OnClickListener addListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Checks the permission again at click time; when it is denied, an alert is shown and
			// no screen opens.
			if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT") )
	 		{
	 			CommonUIFunctions.showAlertAddPermissionDenied(getContext());
	 			return;
	 		}
			
			// Assessment ID 0 opens the entry screen for a new assessment.
			RiskAssessmentEntryFragment f = new RiskAssessmentEntryFragment().newInstance(theResident,0);
			AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),R.id.content_frame,f,true, RiskAssessmentEntryFragment.TAG);				
		}
	};
	
	AdapterView.OnItemClickListener listviewListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
			// Indexes arrData directly; this matches the rows because the adapter wraps this same
			// list in the same order.
			int formAAssessmentID = arrData.get(position).FormAAssessmentID;			
			RiskAssessmentEntryFragment f = new RiskAssessmentEntryFragment().newInstance(theResident,formAAssessmentID);
			AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(),R.id.content_frame,f,true, RiskAssessmentEntryFragment.TAG);			
		}
	};

	public void bindData() {
		// Clears the list when users or assessments are missing or there are no assessments,
		// instead of showing rows without names.
		if (userModelList == null || arrData == null || arrData.size() <= 0){
			listview.setAdapter(null);
		}
		else {
			RiskAssessmentListAdapter adapter = new RiskAssessmentListAdapter(getActivity(), arrData,userModelList);
			listview.setAdapter(adapter);
		}
	}

	@Override
	public void onJSONParse(int webserviceCallType, Response response) {
	}

	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonOutput, int callerID) {
		if (!isAdded()) {
			return;
		}
		hideProgressIndicator();
		// Only successful statuses are handled; otherwise just the progress indicator is hidden.
		if (status != null && status.isSuccess()) {
			switch (callerID) {
				case 382: {
					SDMRiskAssessment.SDMRiskAssessmentGet.ParserGetTemplate jsonParser = new Gson()
							.fromJson(jsonOutput, SDMRiskAssessment.SDMRiskAssessmentGet.ParserGetTemplate.class);
					// The list is replaced and rebound only when the parsed Result is non-null and
					// the inner status is successful; otherwise arrData and the list stay as they
					// were.
					if (jsonOutput != null && jsonParser.Result != null && (jsonParser.Status.isSuccess())) {
						// Server Data Parser Success.
						arrData = jsonParser.Result;
						bindData();
						// Cache Store
						WebServiceCacheSaveHelper.save_JSON(status, jsonOutput, callerID, theResident, "0", false);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int callerID, MobiException me) {
		if (!isAdded()) {
			return;
		}
		// On error the indicator is hidden and the current list is left unchanged.
		hideProgressIndicator();
	}
}
