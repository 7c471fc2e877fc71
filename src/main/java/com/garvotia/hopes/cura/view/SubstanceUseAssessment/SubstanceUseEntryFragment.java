/*
 * Shows and saves a four-question yes/no substance use assessment for one resident, with an
 * assessment date, a next review date and a reviewer. newInstance packs the resident, the
 * caretaker list, an existing record, a draft list and the score ranges into arguments. onCreate
 * unpacks them, and onCreateView wires the views, applies add permissions and fills the form in
 * new, view or draft mode. Each answer tap recounts the score as the number of Yes answers, and
 * saving validates the form, builds an SDMSubstanceUseSave from the fields and posts it as service
 * 339. The response callback re-enables the buttons, keeps the returned record ID and requests the
 * resident's assessment data again.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSubstanceUseAssessment;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the listener for web service results, date picker results and reviewer spinner
 * activation, so the callbacks below receive the outcome of calls started here.
 */
public class SubstanceUseEntryFragment extends MobiFragment implements
		JSONWebServiceInterface,
		DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		CSpinner.CSpinnerListener {
	/**
	 * Bundle keys shared by newInstance and onCreate; a key changed in one place must change in
	 * the other, or onCreate reads null.
	 */
	private static final String LIST_DATA = "LIST_DATA";
	private static final String DRAFT_LIST = "DRAFT_LIST";
	private static final String RANGE_LIST = "RANGE_LIST";
	/**
	 * Set when an existing record is opened; together with draftList it picks the mode in
	 * bindData.
	 */
	public SDMSubstanceUseAssessment.DataContractAssessmentList assessmentList;
	/**
	 * Score bands used by getRisk and the info dialog; getRisk needs it non-null.
	 */
	public ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> rangeList;
	/**
	 * Only the first element is read, so when present it must hold at least one item.
	 */
	public ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> draftList;
	TextView txtTotalScore;
	PatientProfile theResident;

	ArrayList<User> userList;

	/**
	 * Count of Yes answers, 0 to 4; recomputed by bindTotalScore on each answer tap, or copied
	 * from a loaded record.
	 */
	int totalScore;
	EditText edtAssessmentDateTime, edtNextReviewDate;
	ImageView infoImageView, info1, info2, info3, info4;
	RadioButton radiocutdownyes, radiocutdownno, radioannoyedyes,
			radioannoyedno, radioguiltyyes, radioguiltyno, radioeyeopeneryes,
			radioeyeopenerno;
	String levelOfRisk = "";
	/**
	 * Each answer holds "Yes" or "No", or stays empty until chosen; saveData sends these strings,
	 * not the radio button states.
	 */
	String cutdownAnswer = "";
	String annoyedAnswer = "";
	String guiltyAnswer = "";
	String eyeopenerAnswer = "";
	Button btnCancel, btnSave, btnHistory, btnSaveAsNew, btnCarePlan, btnDraft;
    ImageView imgAssessmentDate, imgNextReviewDate;
	/**
	 * Record status sent with the save: "Y" for a final save, "S" for a draft, or whatever the
	 * loaded record carried.
	 */
	String ActiveStatus="";
	/**
	 * ID of the record a save updates; 0 asks for a new record.
	 */
	int RecordID=0;
	Spinner spinNextReviewType;
	CSpinner spinNextReviewBy;
	SpinnerSimpleTextAdapter spinnerAdapter;

	private boolean mIsNewEntryMode;
	/**
	 * The assessment date defaults to now in initData; the next review date stays null until it is
	 * computed from the review type or picked.
	 */
	private Calendar calSelectedAssessmentDate = null;
	private Calendar calSelectedNextReviewDate = null;

	public static String TAG = SubstanceUseEntryFragment.class.getSimpleName();

	/**
	 * Tags passed to the date picker so onDateTimePicker1SetAction knows which date came back.
	 */
	private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
	private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";


	/**
	 * Stores all inputs as Serializable arguments; pass null for assessBO and draftList to start a
	 * blank entry.
	 */
	public static SubstanceUseEntryFragment newInstance(
			PatientProfile theResident,ArrayList<User> userList,
			SDMSubstanceUseAssessment.DataContractAssessmentList assessBO,
			ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList> draftList,
			ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList> rangeList) {
		SubstanceUseEntryFragment myFragment = new SubstanceUseEntryFragment();

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		args.putSerializable(LIST_DATA, assessBO);
		args.putSerializable("EXTRA_ARGUMENT2", userList);
		args.putSerializable(DRAFT_LIST, draftList);
		args.putSerializable(RANGE_LIST, rangeList);
		myFragment.setArguments(args);

		return myFragment;
	}

	public SubstanceUseEntryFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments must not be null here, so the fragment has to be created through
		// newInstance.
		theResident = (PatientProfile) getArguments().getSerializable(
				"THE_RESIDENT");
		assessmentList = (SDMSubstanceUseAssessment.DataContractAssessmentList) getArguments()
				.getSerializable(LIST_DATA);
		// Only the caretaker list is guarded by containsKey; the other values are read as given,
		// and a missing key yields null.
		if (getArguments().containsKey("EXTRA_ARGUMENT2"))
			userList = (ArrayList<User>) getArguments().getSerializable(
					"EXTRA_ARGUMENT2");
		draftList = (ArrayList<SDMSubstanceUseAssessment.DataContractAssessmentList>) getArguments()
				.getSerializable(DRAFT_LIST);
		rangeList= (ArrayList<SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList>) getArguments().getSerializable(RANGE_LIST);

	}

	public void refreshFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View parent = inflater.inflate(
				R.layout.layout_substance_use_entry_fragment, container, false);
		edtAssessmentDateTime = (EditText) parent
				.findViewById(R.id.edtAssessmentDateTime);
		imgAssessmentDate = (ImageView) parent.findViewById(R.id.imgAssessmentDate);
		edtNextReviewDate = (EditText) parent
				.findViewById(R.id.edtNextReviewDate);
		imgNextReviewDate=(ImageView) parent.findViewById(R.id.imgNextReviewDate);
		spinNextReviewType = (Spinner) parent
				.findViewById(R.id.spinNextReviewType);
		spinNextReviewBy = (CSpinner) parent
				.findViewById(R.id.spinNextReviewBy);
		// Registered so onCSpinnerActivated can rebuild the reviewer adapter when the spinner is
		// activated.
		spinNextReviewBy.listener = this;
		// Each review type selection recomputes the next review date from the assessment date.
		spinNextReviewType.setOnItemSelectedListener(spinnerListener);

		txtTotalScore = (TextView) parent.findViewById(R.id.txtTotalScore);
		infoImageView = (ImageView) parent.findViewById(R.id.info);
		info1 = (ImageView) parent.findViewById(R.id.info1);
		info2 = (ImageView) parent.findViewById(R.id.info2);
		info3 = (ImageView) parent.findViewById(R.id.info3);
		info4 = (ImageView) parent.findViewById(R.id.info4);
		radiocutdownyes = (RadioButton) parent.findViewById(R.id.radiocutdownyes);
		radiocutdownno = (RadioButton) parent.findViewById(R.id.radiocutdownno);
		radioannoyedyes = (RadioButton) parent.findViewById(R.id.radioannoyedyes);
		radioannoyedno = (RadioButton) parent.findViewById(R.id.radioannoyedno);
		radioguiltyyes = (RadioButton) parent.findViewById(R.id.radioguiltyyes);
		radioguiltyno = (RadioButton) parent.findViewById(R.id.radioguiltyno);
		radioeyeopeneryes = (RadioButton) parent
				.findViewById(R.id.radioeyeopeneryes);
		radioeyeopenerno = (RadioButton) parent
				.findViewById(R.id.radioeyeopenerno);
		// All eight answer buttons share one listener, which keeps each yes/no pair exclusive and
		// refreshes the score.
		radiocutdownyes.setOnClickListener(rdoClickListener);
		radiocutdownno.setOnClickListener(rdoClickListener);
		radioannoyedyes.setOnClickListener(rdoClickListener);
		radioannoyedno.setOnClickListener(rdoClickListener);
		radioguiltyyes.setOnClickListener(rdoClickListener);
		radioguiltyno.setOnClickListener(rdoClickListener);
		radioeyeopeneryes.setOnClickListener(rdoClickListener);
		radioeyeopenerno.setOnClickListener(rdoClickListener);
		btnSave = (Button) parent.findViewById(R.id.btnSave);
		btnCancel = (Button) parent.findViewById(R.id.btnCancel);
		btnHistory = (Button) parent.findViewById(R.id.btnHistory);
		btnSaveAsNew = (Button) parent.findViewById(R.id.btnSaveNew);
		btnDraft = (Button) parent.findViewById(R.id.btnDraft);
		btnCarePlan=(Button) parent.findViewById(R.id.btnCarePlan);

		// Save, draft, save-as-new, care plan and the five info icons share buttonListener, which
		// dispatches on the view ID.
		btnSave.setOnClickListener(buttonListener);
		btnDraft.setOnClickListener(buttonListener);
		btnSaveAsNew.setOnClickListener(buttonListener);
		btnCarePlan.setOnClickListener(buttonListener);
		imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
		imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);

		infoImageView.setOnClickListener(buttonListener);
		info1.setOnClickListener(buttonListener);
		info2.setOnClickListener(buttonListener);
		info3.setOnClickListener(buttonListener);
		info4.setOnClickListener(buttonListener);
		// Order matters: initData sets the default date before bindData may replace it with a
		// loaded record's date, and bindNextReviewBy builds the reviewer adapter before bindData
		// tries to select the stored reviewer.
		handlePermission();
		initData();
		bindNextReviewBy();
		bindData();

		return parent;
	}

	/**
	 * Disables the three save buttons when the user lacks add rights on this menu; the click
	 * handlers check the same right again before saving.
	 */
	void handlePermission(){
		CommonUIFunctions.ToggleButtonEnableState(btnSave,
				PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"),true);
		CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew,
				PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"),true);
		CommonUIFunctions.ToggleButtonEnableState(btnDraft,
				PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT"),true);
	}

	/**
	 * A new entry starts dated now, shown in the user's date-time format.
	 */
	void initData(){
		this.calSelectedAssessmentDate=Calendar.getInstance();
		edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateTimeFormat()));
	}

	/**
	 * Does nothing when no score ranges were passed in.
	 */
	void showInfo(){
		if( rangeList==null)return;
		SubstanceRangeListDialog dialog= SubstanceRangeListDialog.newInstance(this.rangeList);
		dialog.show(getActivity().getSupportFragmentManager(),SubstanceRangeListDialog.TAG);
	}

	void infoAlert(String info) {
		AppUtils.showInfoMessageDialog(getActivity()
				.getSupportFragmentManager(), "", info, TAG, "OK");
	}

	/**
	 * Fires on each review type selection to refresh the next review date.
	 */
	AdapterView.OnItemSelectedListener spinnerListener=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
			handleNextReviewTypeChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	/**
	 * Opens the picker on the current assessment date.
	 */
	View.OnClickListener onAssessmentDateClickListener= new View.OnClickListener() {
		public void onClick(View v) {
			AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),TAG,	ACTIION_ASSESSMENT_DATE, "Assessment Date",calSelectedAssessmentDate);
		}
	};

	/**
	 * Opens the picker on the current next review date, which is null until one has been computed
	 * or picked.
	 */
	View.OnClickListener onNextReviewDateClickListener= new View.OnClickListener() {
		public void onClick(View v) {
			AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),TAG,	ACTIION_NEXT_REIVEW_DATE, "Next Review Date",calSelectedNextReviewDate);
		}
	};

	View.OnClickListener buttonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnSaveNew:
					if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT")) {
						CommonUIFunctions.showAlertSavePermissionDenied(getContext());
						return;
					}
					// Starting a new entry from a viewed record clears RecordID so the next save
					// creates a record; a loaded draft keeps its ID and is updated instead.
					if (!ActiveStatus.equalsIgnoreCase("S"))
						RecordID = 0;
					// Switches the buttons into edit mode; the answers and dates already on screen
					// stay as the starting values.
					btnSave.setVisibility(View.VISIBLE);
					btnDraft.setVisibility(View.VISIBLE);
					btnSaveAsNew.setVisibility(View.GONE);
					btnCarePlan.setVisibility(View.GONE);
					break;
				case R.id.btnSave:
					if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT")) {
						CommonUIFunctions.showAlertSavePermissionDenied(getContext());
						return;
					}
					// Marks the save as final; a successful final save then reveals the care plan
					// button.
					ActiveStatus="Y";
					saveData();
					break;
				case R.id.btnDraft:
					if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUBSTANCE_USE_ASSESSMENT")) {
						CommonUIFunctions.showAlertSavePermissionDenied(getContext());
						return;
					}
					// Marks the save as a draft, which keeps Save and Draft visible after saving.
					ActiveStatus="S";
					saveData();
					break;
				case R.id.info:
					showInfo();
					break;
				case R.id.info1:
					infoAlert(getString(R.string.label_info1));
					break;
				case R.id.info2:
					infoAlert(getString(R.string.label_info2));
					break;
				case R.id.info3:
					infoAlert(getString(R.string.label_info3));
					break;
				case R.id.info4:
					infoAlert(getString(R.string.label_info4));
					break;
				case R.id.btnCarePlan:
					Intent i = new Intent(getActivity(), PCPActivity.class);
					i.putExtra("THE_RESIDENT", theResident);
					i.putExtra("WebMenuCode","MN_SUBSTANCEUSEASSESSMENT");
					i.putExtra("EXTRA_ARGUMENT1", "Substance");
					// assessmentID is only set by a successful save, so before that the care plan
					// screen receives 0.
					i.putExtra("ASSESSMENT_RECORD_ID",(int)assessmentID);
					startActivity(i);
					break;
			}
		}
	};
	/**
	 * Reviewer ID taken from a loaded record, -1 when none was loaded.
	 */
	int selectedNextReviewBy=-1;

	/**
	 * Picks one of three modes: neither list means a blank entry, assessmentList means a saved
	 * record shown with only Save As New available, and draftList means an editable draft whose
	 * first element fills the form. assessmentList wins when both are given.
	 */
	public void bindData() {
		if (draftList == null && assessmentList == null) {
			btnSave.setVisibility(View.VISIBLE);
			btnDraft.setVisibility(View.VISIBLE);
			btnSaveAsNew.setVisibility(View.GONE);
		} else if (assessmentList != null) {
			btnSave.setVisibility(View.GONE);
			btnDraft.setVisibility(View.GONE);
			btnSaveAsNew.setVisibility(View.VISIBLE);
			this.calSelectedAssessmentDate= CommonUtils.convertServerDateTimeStringToCalendar(assessmentList.DateOfAssessment);
			edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateTimeFormat()));
			setAnswer(assessmentList.CutDownAnswer, radiocutdownyes,
					radiocutdownno);
			setAnswer(assessmentList.AnnoyedAnswer, radioannoyedyes,
					radioannoyedno);
			setAnswer(assessmentList.GuiltyAnswer, radioguiltyyes,
					radioguiltyno);
			setAnswer(assessmentList.EyeOpenerAnswer, radioeyeopeneryes,
					radioeyeopenerno);
			// The score is copied from the record, not recounted from the buttons, until an answer
			// is tapped.
			totalScore = assessmentList.TotalScore;
			ActiveStatus = assessmentList.ActiveStatus;
			txtTotalScore.setText(CommonFunctions.convertToString(totalScore));

			selectedNextReviewBy=assessmentList.NextReviewBy;
			selectNextReviewBy(assessmentList.NextReviewBy);
		} else if (draftList != null) {
			btnSave.setVisibility(View.VISIBLE);
			btnDraft.setVisibility(View.VISIBLE);
			btnSaveAsNew.setVisibility(View.GONE);
			// Keeping the draft's ID makes the next save update that draft rather than create a
			// new record.
			RecordID = draftList.get(0).SubstanceUseAssesmentID;
			this.calSelectedAssessmentDate= CommonUtils.convertServerDateTimeStringToCalendar(draftList.get(0).DateOfAssessment);
			edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateTimeFormat()));
			setAnswer(draftList.get(0).CutDownAnswer, radiocutdownyes,
					radiocutdownno);
			setAnswer(draftList.get(0).AnnoyedAnswer, radioannoyedyes,
					radioannoyedno);
			setAnswer(draftList.get(0).GuiltyAnswer, radioguiltyyes,
					radioguiltyno);
			setAnswer(draftList.get(0).EyeOpenerAnswer, radioeyeopeneryes,
					radioeyeopenerno);
			totalScore = draftList.get(0).TotalScore;
			ActiveStatus = draftList.get(0).ActiveStatus;
			txtTotalScore.setText(CommonFunctions.convertToString(totalScore));
			selectedNextReviewBy=draftList.get(0).NextReviewBy;
			selectNextReviewBy(draftList.get(0).NextReviewBy);
		}
	}

	/**
	 * Returns 1 for Yes, 0 for No and -1 when neither is checked; it also rewrites the pair's
	 * checked states so only one stays on.
	 */
	public int getScore(RadioButton yesbtn, RadioButton nobtn) {
		if (yesbtn.isChecked()) {
			yesbtn.setChecked(true);
			nobtn.setChecked(false);
			return 1;
		} else if (nobtn.isChecked()) {
			yesbtn.setChecked(false);
			nobtn.setChecked(true);
			return 0;
		}
		return -1;
	}

	/**
	 * answer must not be null, since a switch on a null String throws NullPointerException; any
	 * value other than "Yes" or "No" leaves the buttons and the stored answer unchanged. The
	 * button passed in decides which of the four answer fields is set.
	 */
	public void setAnswer(String answer, RadioButton yesbtn, RadioButton nobtn) {
		switch (answer) {
			case "Yes":
				yesbtn.setChecked(true);
				
				if (yesbtn == radiocutdownyes) {
					cutdownAnswer = "Yes";
				} else if (yesbtn == radioannoyedyes) {
					annoyedAnswer = "Yes";
				} else if (yesbtn == radioguiltyyes) {
					guiltyAnswer = "Yes";
				} else if (yesbtn == radioeyeopeneryes) {
					eyeopenerAnswer = "Yes";
				}
				break;
			case "No":
				nobtn.setChecked(true);
				if (nobtn == radiocutdownno) {
					cutdownAnswer = "No";
				} else if (nobtn == radioannoyedno) {
					annoyedAnswer = "No";
				} else if (nobtn == radioguiltyno) {
					guiltyAnswer = "No";
				} else if (nobtn == radioeyeopenerno) {
					eyeopenerAnswer = "No";
				}
				break;
		}
	}

	/**
	 * Each case checks one button, unchecks its partner and records the answer string, then the
	 * score is rebuilt from all four pairs.
	 */
	View.OnClickListener rdoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.radiocutdownyes:
					radiocutdownyes.setChecked(true);
					radiocutdownno.setChecked(false);
					cutdownAnswer = "Yes";
					break;
				case R.id.radiocutdownno:
					radiocutdownyes.setChecked(false);
					radiocutdownno.setChecked(true);
					cutdownAnswer = "No";
					break;
				case R.id.radioannoyedyes:
					radioannoyedyes.setChecked(true);
					radioannoyedno.setChecked(false);
					annoyedAnswer = "Yes";
					break;
				case R.id.radioannoyedno:
					radioannoyedyes.setChecked(false);
					radioannoyedno.setChecked(true);
					annoyedAnswer = "No";
					break;
				case R.id.radioguiltyyes:
					radioguiltyyes.setChecked(true);
					radioguiltyno.setChecked(false);
					guiltyAnswer = "Yes";
					break;
				case R.id.radioguiltyno:
					radioguiltyyes.setChecked(false);
					radioguiltyno.setChecked(true);
					guiltyAnswer = "No";
					break;
				case R.id.radioeyeopeneryes:
					radioeyeopeneryes.setChecked(true);
					radioeyeopenerno.setChecked(false);
					eyeopenerAnswer = "Yes";
					break;
				case R.id.radioeyeopenerno:
					radioeyeopeneryes.setChecked(false);
					radioeyeopenerno.setChecked(true);
					eyeopenerAnswer = "No";
					break;
				default:
					break;
			}
			bindTotalScore();
		}
	};

	/**
	 * Sums getScore over the four pairs, counting an unanswered pair as 0; for example Yes, No,
	 * unanswered, Yes gives 1 + 0 + 0 + 1 = 2.
	 */
	public void bindTotalScore() {
		totalScore = 0;
		int score = 0;
		score = getScore(radiocutdownyes, radiocutdownno);
		if (score == -1) {
			score = 0;
		}
		totalScore += score;
		score = getScore(radioannoyedyes, radioannoyedno);
		if (score == -1) {
			score = 0;
		}
		totalScore += score;
		score = getScore(radioguiltyyes, radioguiltyno);
		if (score == -1) {
			score = 0;
		}
		totalScore += score;
		score = getScore(radioeyeopeneryes, radioeyeopenerno);
		if (score == -1) {
			score = 0;
		}
		totalScore += score;

		txtTotalScore.setText(CommonFunctions.convertToString(totalScore));

	}

	private long assessmentID;

	/**
	 * Passes blnIgnoreOfflineData to the helper unchanged; after a save it is called with true,
	 * and results come back through the JSON callbacks.
	 */
	void loadData(boolean blnIgnoreOfflineData) {
		showProgressIndicator();
		WSHSubstanceUseAssessment.getInstance()
				.loadSubstanceUseAssessmentGetData(this.getActivity(), this,
						blnIgnoreOfflineData, theResident);
	}

	/**
	 * Stops at the first failed check in isValidData; otherwise shows progress and sends the
	 * collected form.
	 */
	public void saveData() {
		if (!isValidData()) {
			return;
		}
		showProgressIndicator();
		SDMSubstanceUseAssessment.SDMSubstanceUseSave objRei = new SDMSubstanceUseAssessment.SDMSubstanceUseSave(
				getActivity());
		if (draftList != null) {
			objRei.recordID = draftList.get(0).SubstanceUseAssesmentID;
		}

		else if (assessmentList != null) {
			objRei.recordID = 0;
		} else {
			objRei.recordID = 0;
		}
		// This assignment decides the ID actually sent: 0 for a new record, the draft's ID from
		// bindData, or the ID returned by the previous save.
		objRei.recordID = RecordID;
		objRei.residentRefNo = theResident.getPatientReferenceNo();
		// Both dates go out in server format; the next review date is set here because its text
		// field, which isValidData requires, is only ever filled together with
		// calSelectedNextReviewDate.
		objRei.DateOfAssessment=CommonUtils.converClienttoServer(this.calSelectedAssessmentDate);
		objRei.NextReviewDate=CommonUtils.converClienttoServer(this.calSelectedNextReviewDate);
		objRei.CutDownAnswer = cutdownAnswer;
		objRei.AnnoyedAnswer = annoyedAnswer;
		objRei.GuiltyAnswer = guiltyAnswer;
		objRei.EyeOpenerAnswer = eyeopenerAnswer;
		objRei.IsCarePlanUpdated = "N";
		objRei.TotalScore = totalScore;
		// The risk level is derived from the score; for example a score of 2 with a range From 2
		// To 4 takes that range's LevelName.
		objRei.LevelOfRisk = getRisk(totalScore);
		objRei.ActiveStatus = ActiveStatus;
		// The spinner's selected value is converted to an int reviewer ID.
		objRei.NextReviewBy=CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));

		// Both buttons stay disabled until the 339 response or error re-enables them, so a second
		// tap cannot send the same save twice.
		btnSave.setEnabled(false);
		btnDraft.setEnabled(false);
		// 339: save substance use assessment
		JSONWebService.doSaveSubstanceUseAssessment(
				339, this,
				objRei);
	}

	/**
	 * Checks the assessment date, the next review date and the reviewer in that order and reports
	 * only the first one missing, the dates by dialog and the reviewer by toast.
	 */
	boolean isValidData(){
		if(TextUtils.isEmpty(edtAssessmentDateTime.getText())){
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
			return  false;
		}
		if(TextUtils.isEmpty(edtNextReviewDate.getText())){
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
			return  false;
		}
		// An inactive reviewer spinner counts as no reviewer chosen.
		if (spinNextReviewBy.isActivated == false) {
			String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
			AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
			return false;
		}
		return true;
	}

	@Override
	public void onJSONParse(int methodIdentifier, Response responseObject) {

	}

	@Override
	public void onJSONResponse(ResponseStatus status, String jsonData,
			int jsonServiceCode) {
		// Drops results that arrive after the fragment has been detached, when its views and
		// activity can no longer be used.
		if (isAdded() == false) {
			return;
		}
		hideProgressIndicator();
		// The buttons are re-enabled on every 339 reply, success or not, as in onJSONError.
		if (jsonServiceCode == 339) {
			btnSave.setEnabled(true);
			btnDraft.setEnabled(true);
		}

		Gson MyGSon;
		if (status != null && status.isSuccess()) {
			if (jsonServiceCode == 339) {
				MyGSon = new Gson();
				ResponseModel.SaveRecordReturnsLong srrl = MyGSon.fromJson(jsonData,
						ResponseModel.SaveRecordReturnsLong.class);
				// Only a positive Result counts as saved; that ID becomes both assessmentID for
				// the care plan and RecordID, so a further save updates this record.
				if (srrl.Result > 0) {
					AppUtils.showToastTransactionStatusMessage(getActivity(),
							"Saved Successfully.");
					assessmentID = srrl.Result;
					RecordID = (int) srrl.Result;
					// The reload is requested right after the save with true.
					loadData(true);
					// Only a final save puts the form into view mode with the care plan button; a
					// draft save leaves Save and Draft visible.
					if(ActiveStatus.equalsIgnoreCase("Y")) {
						btnCarePlan.setVisibility(View.VISIBLE);
						btnDraft.setVisibility(View.GONE);
						btnSave.setVisibility(View.GONE);
					    btnSaveAsNew.setVisibility(View.VISIBLE);
					}

				}
			}
		} else if (jsonServiceCode == 338) {
			MyGSon = new Gson();
			SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet.ParserGetTemplate sdmselRecord = MyGSon
					.fromJson(jsonData,
							SDMSubstanceUseAssessment.SDMSubstanceUseAssessmentGet.ParserGetTemplate.class);
			if (jsonData == null || sdmselRecord.Result == null) {
				return;
			}
			if (sdmselRecord.Status.isSuccess()) {

			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int methodIdentifier,
			MobiException ex) {
		if (isAdded() == false) {
			return;
		}
		hideProgressIndicator();
		// Re-enables the save buttons disabled in saveData so the user can try again.
		if (methodIdentifier == 339) {
			btnSave.setEnabled(true);
			btnDraft.setEnabled(true);
		}
	}

	/**
	 * Picking a new assessment date also recomputes the next review date from the chosen review
	 * type; picking the next review date directly overrides it until the type or the assessment
	 * date changes again.
	 */
	@Override
	public void onDateTimePicker1SetAction(Calendar calendar, String customTag) {
		if (customTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
			calSelectedAssessmentDate = calendar;
			edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateTimeFormat()));
			handleNextReviewTypeChanged();
		}
		else if (customTag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
			this.calSelectedNextReviewDate = calendar;
			edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,CommonFunctions.getUserDateTimeFormat()));
		}
	}

	@Override
	public void onDateTimePicker1CancelAction(String customTag) {

	}

	/**
	 * Rebuilding the adapter on activation passes the spinner's new isActivated state into
	 * SpinnerSimpleTextAdapter.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner view) {
		if(view==spinNextReviewBy){
			bindNextReviewBy();
		}else if(view==spinNextReviewType){
			handleNextReviewTypeChanged();
		}
	}

	/**
	 * Lets calcNextReview derive the next review date from the assessment date and the selected
	 * review type; a null result leaves the next review date as it was.
	 */
	void handleNextReviewTypeChanged(){
		String type=spinNextReviewType.getSelectedItem().toString();
		Calendar cal=CalculationCalendar.calcNextReview(this.calSelectedAssessmentDate,type);
		if(cal==null){
			return;
		}
		this.calSelectedNextReviewDate=cal;
		edtNextReviewDate.setText(CommonUtils.getFormattedDate(cal,CommonFunctions.getUserDateTimeFormat()));
	}

	/**
	 * Without a caretaker list the reviewer spinner gets no adapter, and selectNextReviewBy then
	 * returns early.
	 */
	void bindNextReviewBy(){
		if(this.userList==null)return;
		SpinnerHelper helper=new SpinnerHelper();
		ArrayList<SpinnerTextValueData> list = helper.getSpinnerTextValueDataListForCaretaker(userList);
		spinnerAdapter=new SpinnerSimpleTextAdapter(getActivity(),list,spinNextReviewBy.isActivated);
		spinNextReviewBy.setAdapter(spinnerAdapter);

	}
	/**
	 * Returns the LevelName of the first range whose inclusive From and To bounds contain the
	 * score, or an empty string if none matches; rangeList must not be null.
	 */
	public String getRisk(int totalScore){
		for(int i=0;i<this.rangeList.size();i++){
			if(totalScore>=rangeList.get(i).From && totalScore<=rangeList.get(i).To)
				return rangeList.get(i).LevelName;
		}
		return  "";
	}

	/**
	 * Binds the adapter on demand, then selects the row whose userList index holds the user whose
	 * UserID equals id, using that index directly as the spinner index. A UserID that cannot be
	 * converted throws, is logged and ends the search; no match leaves the selection unchanged.
	 */
	void selectNextReviewBy(int id) {
		if(spinnerAdapter==null)
			bindNextReviewBy();
		if( this.userList==null || this.spinnerAdapter==null)return;
		try {
			for (int i = 0; i < this.userList.size(); i++) {
				if(id==Integer.valueOf(this.userList.get(i).getMapUser().get("UserID"))) {
					spinNextReviewBy.selectByIndex(i);
					spinnerAdapter.notifyDataSetChanged();
					break;
				}
			}
		}catch (Exception ex){
			Log.d(TAG,ex.getMessage(),ex);
		}
	}
}
