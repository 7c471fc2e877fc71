/*
 * Shows a resident's saved ZBI4 forms in a list and opens the entry and history screens for them.
 * Loading runs as a chain. onStart asks for the branch users, and onResponse hands request 106 to
 * ParserGetUserListRecord. onParse then turns each User into a UserModel and calls loadData.
 * Finally onJSONResponse, for request 522, stores the form, draft, family, staff and range lists
 * and fills the ListView. The list adapter is set only once user models exist, so the user load
 * must finish before forms appear. Entry screens open only when userList is non-empty; otherwise a
 * tap starts another user load.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4;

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
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMZBI4;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHZBI4;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ZBI4ListFragment extends MobiFragment implements CSpinner.CSpinnerListener, JSONWebServiceInterface, View.OnClickListener, WebServiceInterface {
	public static String TAG = ZBI4ListFragment.class.getSimpleName();

	ListView lvData;
	Button btnHistory,btnAdd;
	/**
	 * Read from the arguments in onCreate. It supplies the reference number for every save object
	 * and is passed to the entry and history screens.
	 */
	PatientProfile theResident;
	/**
	 * Raw branch users from the latest parse. While this is null or empty, no entry screen opens,
	 * and a tap or Add press reloads users instead.
	 */
	ArrayList<User> userList;
	/**
	 * Built from userList in onParse. The list adapter is created only when this is non-empty.
	 */
	ArrayList<UserModel> userModelList;
	/**
	 * Number of past forms that loadData asks for. It starts at 10 and is replaced through
	 * CommonUtils.getLastHistoryCount when the count spinner changes.
	 */
	int lastHistoryCount = 10;
	ArrayList<SDMZBI4.DataContractZBI4FamilyMemberDetails> FamilyMembersList;
	ArrayList<SDMZBI4.DataContractZBI4StafffDetails> StaffList;
	/**
	 * Saved forms feed the ListView and the history dialog. When there is a draft, the first one
	 * is reopened by Add instead of a blank form.
	 */
	ArrayList<SDMZBI4.SDMZBI4Details> ZaritBurdenInterviewFormList, ZaritBurdenInterviewFormDraftList;
	ArrayList<SDMZBI4.DataContractZBIScoreRangeList> rangeList;

	/**
	 * Stores the resident under THE_RESIDENT so onCreate can read it back; onCreate expects these
	 * arguments to be present.
	 */
	public static ZBI4ListFragment newInstance(PatientProfile residentInfo) {
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", residentInfo);
		ZBI4ListFragment f = new ZBI4ListFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStates) {
		View v = inflater.inflate(R.layout.fragment_zbi_12_form_list, container, false);
		lvData = (ListView) v.findViewById(R.id.lvData);
		btnHistory = (Button) v.findViewById(R.id.btnHistory);
		btnAdd = (Button)v.findViewById(R.id.btnAdd);
		
		// Enables or disables Add according to the add permission for TABL_R_ZBI_4.
		handlePermission();

		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The tapped position indexes ZaritBurdenInterviewFormList directly, the same list
				// and order the adapter was given in onJSONResponse.
				if (userList != null && userList.size() > 0) {

					ZBI4EntryFragment dialog = new ZBI4EntryFragment();

					ZBI4EntryFragment fr = dialog.newInstance(theResident, generateSaveForm((ZaritBurdenInterviewFormList.get(position))), userList,
							FamilyMembersList, StaffList, rangeList);

					AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fr, true, ZBI4EntryFragment.TAG);
				} else {
					// With no users loaded, the tap opens nothing; it only restarts the user load,
					// which ends in a fresh form load.
					loadUser(true);
				}
			}
		});

		Spinner spCount = (Spinner)v.findViewById(R.id.spCount);		
		spCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> view, View arg1, int position, long arg3) {
				// The spinner position is mapped to a history count, and refreshFragment then
				// reloads the forms with that count.
				lastHistoryCount = CommonUtils.getLastHistoryCount(position);
				refreshFragment();
			}

			@Override
			public void onNothingSelected(AdapterView<?> listview) {
			}
		});
		
		btnHistory.setOnClickListener(this);
		btnAdd.setOnClickListener(this);

		return v;
	}
	
	void handlePermission() {
		
		CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_4"), true);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts the chain on every start: users first, then the forms from onParse, so the list
		// is reloaded each time the fragment starts.
		loadUser(false);
	}

	/**
	 * Asks for forms and users together. Because onParse also calls loadData once users arrive,
	 * the forms are requested again after the user list is parsed.
	 */
	void refreshFragment() {
		showProgressIndicator();
		loadData(true);
		loadUser(true);
	}

	@Override
	public void onCSpinnerActivated(CSpinner spinners) {
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.btnHistory:
			showHistory();
			break;

		case R.id.btnAdd:
			
			// The press is refused with an alert when the add permission is missing, whatever
			// state the button is in.
			if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_4"))
			{
				CommonUIFunctions.showAlertAddPermissionDenied(getContext());
				return;
			}
			
			showEntryFragment();
			break;
		}
	}

	void showEntryFragment() {

		if (userList != null && userList.size() > 0) {

			// An existing draft takes priority: the first draft is converted with generateSaveForm
			// and reopened. Otherwise the entry screen starts without a form.
			if (ZaritBurdenInterviewFormDraftList != null && ZaritBurdenInterviewFormDraftList.size() > 0) {

				ZBI4EntryFragment dialog = new ZBI4EntryFragment();
				ZBI4EntryFragment fr = dialog.newInstance(theResident, generateSaveForm((ZaritBurdenInterviewFormDraftList.get(0))), userList, FamilyMembersList,
						StaffList, rangeList);

				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fr, true, ZBI4EntryFragment.TAG);

			} else {
				ZBI4EntryFragment dialog = new ZBI4EntryFragment();

				ZBI4EntryFragment fr = dialog.newInstance(theResident, userList, FamilyMembersList, StaffList, rangeList);

				AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fr, true, ZBI4EntryFragment.TAG);
			}

		} else {
			loadUser(true);
		}

	}

	void showHistory() {
		// A null list means forms were never loaded. In that case a reload runs instead of the
		// dialog, and the user must press again once it finishes.
		if (ZaritBurdenInterviewFormList == null)
			refreshFragment();
		else
			new ZBI4HistoryFragment().newInstance(theResident, ZaritBurdenInterviewFormList, userModelList).show(getActivity().getSupportFragmentManager(),
					ZBI4HistoryFragment.TAG);
	}

	void loadData(boolean isforceLoad) {
		showProgressIndicator();

		// The result arrives later in onJSONResponse or onJSONError, and each of them hides the
		// progress indicator shown above.
		WSHZBI4.getInstance().loadZBI4Form(getActivity(), this, isforceLoad, theResident, lastHistoryCount);

	}

	@Override
	public void onError(int requestCode, MobiException excp) {
	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String responseContent, int requestCode) {
		// Responses that arrive after the fragment is detached are dropped, because its context
		// and activity are no longer available.
		if (isAdded() == false)
			return;

		hideProgressIndicator();
		if (responseStatus != null && responseStatus.isSuccess()) {
			// Only request code 522 is handled. The body is parsed with Gson into the template,
			// and its Result lists replace the stored ones.
			if (requestCode == 522) {

				Gson gson = new Gson();
				SDMZBI4.SDMZBI4Get.ParserGetTemplate ParserHR = gson.fromJson(responseContent, SDMZBI4.SDMZBI4Get.ParserGetTemplate.class);

				if (responseContent != null && ParserHR.Result != null && ParserHR.Status.isSuccess()) {

					ZaritBurdenInterviewFormList = ParserHR.Result.ZaritBurdenInterviewFormList;
					
					ZaritBurdenInterviewFormDraftList = ParserHR.Result.ZaritBurdenInterviewFormDraftList;					

					FamilyMembersList = ParserHR.Result.FamilyMemebrList;
					StaffList = ParserHR.Result.StaffList;
					rangeList = ParserHR.Result.RangeList;
					// Add becomes visible only after a successful form load.
					btnAdd.setVisibility(View.VISIBLE);

					// Without user models the adapter is not replaced, so the list keeps its
					// earlier contents until onParse has run.
					if (userModelList != null && userModelList.size() > 0) {
						ZBI4ListAdapter listAdapter = new ZBI4ListAdapter(getContext(), ZaritBurdenInterviewFormList, userModelList);
						lvData.setAdapter(listAdapter);
					}
				}
			}
		}

	}

	@Override
	public void onJSONParse(int requestCode, Response response) {
	}

	@Override
	public void onJSONError(ResponseStatus rs, int requestCode, MobiException excp) {
		if (isAdded() == false)
			return;

		// A failure only hides the progress indicator; no message is shown, and the stored lists
		// keep their earlier values.
		hideProgressIndicator();
	}

	void loadUser(boolean isforceLoad) {
		// The reply comes back through onResponse, and request code 106 is what onResponse and
		// onParse check for.
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String userdefineString, int requestCode) {
		if (isAdded() == false)
			return;

		if (requestCode == 106 && responseStatus != null && soapObject != null) {

			// The parser's execute reports back to onParse with the same request code.
			ParserGetUserListRecord parse = new ParserGetUserListRecord(soapObject, requestCode, this);
			parse.execute();
		}

	}

	@Override
	public void onParse(int requestCode, Response response) {
		if (isAdded() == false)
			return;

		if (106 == requestCode && response != null) {
			ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;

			if (responseGetUserListRecord != null) {
				userList = responseGetUserListRecord.getListUsers();

				// A null user list leaves userModelList as it was and skips the form load.
				if (userList == null)
					return;
				
				userModelList = new ArrayList<UserModel>();
				
				for (User user : userList) {
					UserModel modelUser = new UserModel();
										
					HashMap<String, String> MapUser = user.getMapUser();
					
					// Each field is read by key from the user's string map. UserID becomes an int
					// through CommonFunctions.getIntValue, and UserName is taken from the map
					// without conversion.
					String UserDisplayName = CommonFunctions.convertToString(MapUser.get("UserDisplayName"));
					int UserId = CommonFunctions.getIntValue(MapUser.get("UserID"));
					String UserPhotoURL = CommonFunctions.convertToString(MapUser.get("ImageAccessURL"));
					String IsInNextShift = CommonFunctions.convertToString(MapUser.get("IsInNextShift"));
					String IsInGroup = CommonFunctions.convertToString(MapUser.get("IsInGroup"));
					String UserName = MapUser.get("UserName");					
					
					modelUser.UserID = UserId;
					modelUser.UserDisplayName = UserDisplayName;
					modelUser.UserPhotoURL = UserPhotoURL;
					modelUser.IsInNextShift = IsInNextShift;
					modelUser.IsInGroup = IsInGroup;
					modelUser.Username = UserName;
					
					userModelList.add(modelUser);
				}

				// Forms are loaded only after the user models exist, so the adapter in
				// onJSONResponse can be built.
				loadData(true);

			}

		}

	}

	/**
	 * Copies a loaded form's answers, score, review and assessment fields into a save object for
	 * the entry screen. The resident number comes from theResident, not from the detail.
	 */
	public SDMZBI4.SDMZBI4FormSave generateSaveForm(SDMZBI4.SDMZBI4Details detail) {
		SDMZBI4.SDMZBI4FormSave data = new SDMZBI4.SDMZBI4FormSave(getActivity());

		data.FormID = detail.FormID;
		data.residentRefNo = theResident.getPatientReferenceNo();

		data.Question1 = detail.Question1;
		data.Question2 = detail.Question2;
		data.Question3 = detail.Question3;
		data.Question4 = detail.Question4;
		data.TotalScore = detail.TotalScore;
		data.isCarePlanUpdated = detail.isCarePlanUpdated;
		// The detail's ActiveStatus becomes the save object's SaveStatus.
		data.SaveStatus = detail.ActiveStatus;
		data.NextReviewDate = detail.NextReviewDate;
		data.NextReviewBy = detail.NextReviewBy;
		data.IsAssessmentDoneForFamilyMemebrs =	detail.IsAssessmentDoneForFamilyMemebrs;
		data.IsAssessmentDoneForStaff = detail.IsAssessmentDoneForStaff;
		data.AssessmentDoneFamily = detail.AssessmentDoneFamily;
		data.AssessmentDoneStaff = detail.AssessmentDoneStaff;

		return data;
	}
}
