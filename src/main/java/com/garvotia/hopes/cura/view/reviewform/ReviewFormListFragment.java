/*
 * Shows the review forms of one resident in a list and opens them for viewing or entry. Each time
 * the fragment starts, it chains two loads. First a SOAP call fetches the branch's users, parsed
 * under request code 106 into userModelList. Then a JSON call fetches the review data, handled
 * under request code 532, which fills the history, reason, counsellor and draft lists and rebuilds
 * the list adapter. Row clicks, the Add button and the date filter spinner all depend on that
 * loaded state and start the chain again when users are missing.
 */
package com.garvotia.hopes.cura.view.reviewform;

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
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHReviewForm;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as its own JSON callback, so results of loadData arrive in onJSONResponse and onJSONError
 * below.
 */
public class ReviewFormListFragment extends MobiFragment implements CSpinner.CSpinnerListener,JSONWebServiceInterface, View.OnClickListener {

	public static String TAG = "ReviewFormListFragment";
	/**
	 * Static, so one value is shared by every instance; onStart passes it as the refresh flag, and
	 * a successful 532 response sets it back to false.
	 */
	public static boolean isRefresh=false;
	ListView lvData;

	Button btnHistory, btnAdd;
	/**
	 * These four lists stay null until the first successful 532 response, and each later load
	 * replaces them.
	 */
	public ArrayList<SDMReviewForm.ReviewFormHistoryList> ReviewFormHistoryList;
	public ArrayList<SDMReviewForm.CounsellorNameList> CounsellorNameList;
	public ArrayList<SDMReviewForm.ReviewReasonList> ReviewReasonList;
	/**
	 * Only the first element is used, as the draft that the Add button resumes.
	 */
	public ArrayList<SDMReviewForm.ReviewFormHistoryList> DraftRecord;
	ArrayList<UserModel> userModelList;
	/**
	 * Raw users as parsed; ReviewEntryFragment gets this list, while the adapter and history
	 * dialog get userModelList built from it.
	 */
	ArrayList<User> userList;
	PatientProfile theResident;

	/**
	 * Number of history records requested, 10 until the spinner supplies a value through
	 * refreshFragment(int).
	 */
	int lastHistoryCount=10;

	/**
	 * The profile travels in the arguments bundle under the same key that onCreate reads back, so
	 * Android keeps it when it recreates the fragment.
	 */
	public static ReviewFormListFragment newInstance(PatientProfile patientProfile) {

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", patientProfile);
		ReviewFormListFragment fragment = new ReviewFormListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on the fragment being built by newInstance, since otherwise getArguments()
		// returns null here.
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_review_form_list, container, false);
		initView(rootView);
		// Must run after initView, because it reads btnAdd.
		handlePermission();

		return rootView;
	}

	void handlePermission() {
		// The Add button's enabled state follows the resident menu add permission for the review
		// form key.
		CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM"), true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment becomes visible, so returning from an entry screen reloads
		// the users and the review data.
		loadUser(isRefresh);

	}

	private void loadUser(final boolean refresh) {
		WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), new WebServiceInterface() {
			@Override
			public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String webmethodName, int requestCode) {
				// The callback can arrive after the fragment is detached, when its context and
				// views are no longer usable.
				if (!isAdded()) return;
				if (requestCode == 106 && responseStatus != null && soapObject != null) {
					// The parser reports back through onParse on this same callback object.
					new ParserGetUserListRecord(soapObject, requestCode, this).execute();
				}
			}

			@Override
			public void onParse(int requestCode, Response responseModel) {
				if (!isAdded()) return;
				hideProgressIndicator();
				if (106 == requestCode) {
					if (responseModel != null) {
						ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseModel;
						if (response != null) {

							userList = new ArrayList<User>();
							userList = response.getListUsers();
							// A null user list ends the chain here, so the review data is not
							// requested.
							if (userList == null)
								return;

							// Flattens each user's string map into a UserModel; UserName is taken
							// from the map as is, unlike the fields passed through
							// convertToString.
							userModelList = new ArrayList<UserModel>();
							for (User userItem : userList) {
								UserModel userModel = new UserModel();
								HashMap<String, String> hm = userItem.getMapUser();
								String UserDisplayName = CommonFunctions.convertToString(hm.get("UserDisplayName"));
								int UserId = CommonFunctions.getIntValue(hm.get("UserID"));
								String ImageAccessURL = CommonFunctions.convertToString(hm.get("ImageAccessURL"));
								String IsInNextShift = CommonFunctions.convertToString(hm.get("IsInNextShift"));
								String IsInGroup = CommonFunctions.convertToString(hm.get("IsInGroup"));
								String UserName = hm.get("UserName");

								userModel.UserID = UserId;
								userModel.UserDisplayName = UserDisplayName;
								userModel.UserPhotoURL = ImageAccessURL;
								userModel.IsInNextShift = (IsInNextShift);
								userModel.IsInGroup = (IsInGroup);
								userModel.Username = UserName;
								userModelList.add(userModel);
							}

							// Review data is requested only after users are ready, so the adapter
							// always receives the freshly built userModelList.
							loadData(refresh);
						}
					}
				}
			}

			@Override
			public void onError(int requestCode, MobiException ex) {
				if (!isAdded()) return;
				hideProgressIndicator();
			}
		}, false);

	}

	/**
	 * The progress indicator shown here is hidden in onJSONResponse or onJSONError.
	 */
	public void loadData(boolean refresh) {
		showProgressIndicator();
		new WSHReviewForm().loadReviewFormGetData(getActivity(), this, refresh, theResident,lastHistoryCount);

	}

	void initView(View rootView) {
		lvData = (ListView) rootView.findViewById(R.id.lvData);

		btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
		btnAdd = (Button) rootView.findViewById(R.id.btnAdd);

		lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no users loaded, a click only reloads them, and the user has to tap the row
				// again once loading ends.
				if(userList!=null && userList.size()>0) {
					// The row position indexes ReviewFormHistoryList directly, which holds because
					// the adapter is built from that same list.
					ReviewEntryFragment reviewEntryFragment = (new ReviewEntryFragment()).newInstance(theResident, ReviewFormHistoryList.get(position), ReviewReasonList, CounsellorNameList, userList);
					AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, reviewEntryFragment, true, ReviewEntryFragment.TAG);

				}
				else
					loadUser(true);

			}
		});

		btnHistory.setOnClickListener(this);
		btnAdd.setOnClickListener(this);

		Spinner spnFilter=(Spinner)rootView.findViewById(R.id.spnDateOfReview);
		spnFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				Calendar fromDate=Calendar.getInstance();
				Calendar toDate=Calendar.getInstance();

				// CommonUtils maps the spinner position to a record count, and any selection
				// triggers a full reload; Android also calls this for the spinner's initial
				// selection, so a second load can follow the one from onStart.
				int historyCount=CommonUtils.getLastHistoryCount(position);
				refreshFragment(historyCount);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Always passes refresh as true, unlike onStart, which uses the shared flag.
	 */
	void refreshFragment() {
		showProgressIndicator();
		loadUser(true);
	}

	public void refreshFragment(int historyCount){
		// Stored before reloading so that loadData sends the new count.
		lastHistoryCount=historyCount;
		refreshFragment();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnHistory:
				showHistory();
				break;
			case R.id.btnAdd:
				// Checked again on click so that a user without permission gets an alert instead
				// of the entry screen.
				if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_REVIEW_FORM")) {
					CommonUIFunctions.showAlertAddPermissionDenied(getContext());
					return;
				}
				showEntryFragment();
				break;
		}
	}

	void showHistory() {
		if(ReviewFormHistoryList==null){
			// No history loaded yet, so a reload runs instead, and the button must be pressed
			// again afterwards.
			refreshFragment();
			return;
		}

		// The dialog gets userModelList, whereas the entry screens get the raw userList.
		ReviewFormHistoryFragment dialog = (new ReviewFormHistoryFragment()).newInstance(theResident, ReviewFormHistoryList, ReviewReasonList, CounsellorNameList, userModelList);

		dialog.show(getActivity().getSupportFragmentManager(), ReviewFormHistoryFragment.TAG);
	}

	void showEntryFragment() {
		if(userList!=null && userList.size()>0) {
			ReviewEntryFragment fragment;
			// A saved draft takes priority; without one, a null item makes the entry screen start
			// a blank form.
			if (DraftRecord != null && DraftRecord.size() > 0) {
				fragment=(new ReviewEntryFragment()).newInstance(theResident, DraftRecord.get(0), ReviewReasonList, CounsellorNameList, userList);

			} else {
				fragment = (new ReviewEntryFragment()).newInstance(theResident, null, ReviewReasonList, CounsellorNameList, userList);
			}
			AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, fragment, true, ReviewEntryFragment.TAG);
		}
		else
			loadUser(true);
	}

	@Override
	public void onCSpinnerActivated(CSpinner ancestorType) {


	}

	/**
	 * Copies a history item field by field into a save object; the resident reference comes from
	 * theResident, not from the item. For example, item.DateOfAssessment becomes AssessmentDate,
	 * and every other copied field keeps its name.
	 */
	public SDMReviewForm.ReviewFormDCSave generateSaveForm(SDMReviewForm.ReviewFormHistoryList item) {
		SDMReviewForm.ReviewFormDCSave reviewFormDCSave = new SDMReviewForm.ReviewFormDCSave(getActivity());
		reviewFormDCSave.residentRefNo = theResident.getPatientReferenceNo();
		reviewFormDCSave.AssessmentDate = item.DateOfAssessment;
		reviewFormDCSave.NextReviewDate = item.NextReviewDate;
		reviewFormDCSave.NextReviewBy = item.NextReviewBy;

		reviewFormDCSave.PatientName = item.PatientName;
		reviewFormDCSave.Gender = item.Gender;
		reviewFormDCSave.Age = item.Age;
		reviewFormDCSave.DateOfAdmission = item.DateOfAdmission;
		reviewFormDCSave.TerminationDate = item.TerminationDate;

		reviewFormDCSave.ReviewReason = item.ReviewReason;
		reviewFormDCSave.Dignosis = item.Dignosis;
		reviewFormDCSave.Medication = item.Medication;
		reviewFormDCSave.Comments = item.Comments;

		reviewFormDCSave.ProgressGoal1 = item.ProgressGoal1;
		reviewFormDCSave.ProgressGoal2 = item.ProgressGoal2;
		reviewFormDCSave.ProgressGoal3 = item.ProgressGoal3;
		reviewFormDCSave.Others = item.Others;
		reviewFormDCSave.CounsellorRecommendations = item.CounsellorRecommendations;

		reviewFormDCSave.CounsellorName = item.CounsellorName;
		reviewFormDCSave.CounsellorSignatureAccessURL = item.CounsellorSignatureAccessURL;
		reviewFormDCSave.CounsellorSignatureFileName = item.CounsellorSignatureFileName;
		reviewFormDCSave.CounsellorSignatureDate = item.CounsellorSignatureDate;
		reviewFormDCSave.PanelDoctorName = item.PanelDoctorName;
		reviewFormDCSave.CommitteRecommendations = item.CommitteRecommendations;
		reviewFormDCSave.DoctorSignatureAccessURL = item.DoctorSignatureAccessURL;
		reviewFormDCSave.DoctorSignatureFileName = item.DoctorSignatureFileName;
		reviewFormDCSave.DoctorSignatureDate = item.DoctorSignatureDate;
		reviewFormDCSave.DirectorName = item.DirectorName;
		reviewFormDCSave.DirectorSignatureAccessURL = item.DirectorSignatureAccessURL;
		reviewFormDCSave.DirectorSignatureFileName = item.DirectorSignatureFileName;
		reviewFormDCSave.DirectorSignatureDate = item.DirectorSignatureDate;
		return reviewFormDCSave;
	}

	@Override
	public void onJSONParse(int requestCode, Response response) {

	}

	@Override
	public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String stringResponse, int requestCode) {
		if (!isAdded()) return;
		// Hidden before the status check, so the indicator also goes away when the call fails.
		hideProgressIndicator();
		if(responseStatus!=null && responseStatus.isSuccess()){
			if (532 == requestCode) {

				Gson gson = new Gson();
				SDMReviewForm.SDMReviewFormGet.ParserGetTemplate parse = gson.fromJson(stringResponse, SDMReviewForm.SDMReviewFormGet.ParserGetTemplate.class);
				// Both the transport status and the parsed Status must report success before any
				// field is replaced; otherwise the previous lists and adapter stay as they are.
				if (parse != null && parse.Result != null && parse.Status.isSuccess()) {

					ReviewFormHistoryList = parse.Result.ReviewForms;
					ReviewReasonList = parse.Result.ReviewReasonList;
					CounsellorNameList = parse.Result.CounsellorNameList;
					DraftRecord = parse.Result.DraftRecord;
					// A new adapter is built on every successful load rather than updating the old
					// one.
					ReviewAdapter reviewAdapter = new ReviewAdapter(getContext(), ReviewFormHistoryList, ReviewReasonList, CounsellorNameList, userModelList);

					this.lvData.setAdapter(reviewAdapter);

					isRefresh = false;
				}

			}
		}

	}

	@Override
	public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException ex) {
		if (!isAdded()) return;
		// Errors only hide the indicator, so any earlier lists and adapter remain on screen.
		hideProgressIndicator();

	}
}
