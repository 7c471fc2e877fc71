/*
 * Collects a choking risk assessment for one resident and submits it to the JSON web service.
 * onCreateView binds the views and stamps the current time. It then starts two asynchronous loads:
 * the branch user list over SOAP, and the assessment template over JSON. Their callbacks fill the
 * spinners, the reviewer picker and, from the first stored assessment, the form. One shared radio
 * listener copies each answer into a string field and toggles the sections. Save branches on the
 * main Yes/No answer, validates that branch, builds an SDMChokingSave and posts it with call code
 * 328. A positive result id reloads the template. Dialog callbacks write the reviewer IDs and the
 * chosen health professionals into fields that saveData later reads.
 */
package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_GeneralRiskAssessmentUsersList;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMChoking;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHChoking;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentActivity;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.supportplan.Dialog_SupportPlanSelectUsers;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements both the JSON and the SOAP callback interfaces because the template load and the save
 * return through onJSONResponse, while the branch users for the reviewer picker return through
 * onResponse and onParse. The picker and dialog listener interfaces let the date-time picker and
 * the two user-selection dialogs write back into this fragment's fields.
 */
public class ChokingEntryFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener,
								 DateTimePicker1DialogFragment.DateTimePicker1DialogListener, Dialog_Choking_selectedUsers.Dialog_SelectUsersListener, Dialog_GeneralRiskAssessmentUsersList.Dialog_GeneralRiskAssessmentUsersListListner
{
	/**
	 * Used as the log tag and passed to every date-time picker call alongside an action string.
	 */
	public static String TAG = "ChokingEntryFragment";

	private static final String LIST_DATA = "LIST_DATA";
	private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
	/**
	 * These action strings go to the picker as the caller id and come back in
	 * onDateTimePicker1SetAction. There they are matched case-insensitively to choose which
	 * calendar and which text field receive the picked date.
	 */
	private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";
	private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";
	private static final String ACTION_REFERRAL_DATE = "ACTION_REFERRAL_DATE";
	Calendar calTakenDateTime = Calendar.getInstance();
	/**
	 * Starts at creation time and is replaced either by handleNextReviewTypeChanged or by the
	 * next-review picker. Both save branches convert it for NextReviewDate.
	 */
	Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
	/**
	 * Base date for the next-review calculation. Only the assessment picker changes it; initData
	 * leaves it alone, so until a date is picked it holds the time the fragment was created.
	 */
	Calendar assessmentDateTimeCalendar = Calendar.getInstance();
	/**
	 * Sent as ReferralDate only in the Yes branch of saveData; the No branch sends an empty string
	 * instead.
	 */
	Calendar referralDateTimeCalender = Calendar.getInstance();
	PatientProfile theResident;
	EditText edtAssessmentDateTime, edtNextReviewDate, edtReferralDate, edtRemarks, edtDesignation;
	CSpinner spinToWhom, spinNextReviewBy, spinPersonaInvloved, spinstaff;
	Button btnSave, btnCarePlan, btnReview, btnSalt, btnHistory;
	ImageView imgAssessmentDate, imgNextReviewDate, imgReferralDate, imgReviewColse;
	ScrollView contentScrollView;
	/**
	 * Filled from the fields of the code 327 template response; AssessmentList supplies the record
	 * used to prefill the form.
	 */
	public ArrayList<SpinnerTextValueData> doctorsValues, healthCareProfessionalValues;
	public ArrayList<SDMChoking.DataContractDoctorList> DoctorsList;
	public ArrayList<SDMChoking.DataContractChokingListDetails> AssessmentList;
	public ArrayList<SDMChoking.DataContractStaffList> staffList;
	public ArrayList<SDMChoking.DataContractStaffList> externalResourceList;
	/**
	 * Gives the option label read by handleNextReviewTypeChanged; its listener fires whenever the
	 * selection changes.
	 */
	Spinner nextreviewoption_spinner_view;
	/**
	 * Day count derived from the review option label and sent as-is with the save; 0 for labels
	 * the mapping doesn't list.
	 */
	int ReviewPeriod;

	EditText edtProblemSince, edtcoverLiquids, edtcoverSolids, edtMainRisks, edtFormalDiagnosis, edtCarePlan, edtAnyOtherProblem, edtOthers;
	RadioGroup radioGroupMain, radioGroup1, radioGroup2, radioGroup3, radioGroup4, radioGroup5, radioGroup6, radioGroup7, radioGroup8, radioGroup9, radioGroup10, radioGroup11, radioGroup12;
	RadioButton radioYes, radioNo, radio1Yes, radio1No, radio2Yes, radio2No, radio3Yes, radio3No, radio4Yes, radio4No, radio5Yes, radio5No, radio6Yes, radio6No, radio7Yes, radio7No, radio8Yes, radio8No, radio9Yes, radio9No, radio10Yes, radio10No, radio11Yes, radio11No, radio12Yes, radio12No;
	LinearLayout yesSectionLayout, noSectionLayout, refferalSectionLayout, reviewLayout, problemLayout, healthProfessionLayout, OthersLayout;
	/**
	 * Each holds "Y" or "N" as written by mainCheckedListener and stays null until its question is
	 * answered or prefilled. Only the Yes branch of saveData sends them.
	 */
	String Question1Answer, Question2Answer, Question3Answer, Question4Answer, Question5Answer, Question6Answer, Question7Answer, Question8Answer, Question9Answer, Question10Answer, Question11Answer, Question12Answer;
	/**
	 * "Y" or "N" from the main group, null until that group is set. saveData refuses to save while
	 * it is null and otherwise picks its branch from it.
	 */
	String newProblemChecked;

	TextView nextReviewBy, txtLink, txtSelect;
	private boolean mIsNewEntryMode;
	/**
	 * Set by initData and by the assessment picker. Sent as DateOfAssessment, and used as the
	 * opening date of the referral picker.
	 */
	private Calendar calSelectedAssessmentDate = null;

	/**
	 * Stores the resident under "THE_RESIDENT", the key onCreate reads back. Creating the fragment
	 * another way leaves getArguments null.
	 */
	public static ChokingEntryFragment newInstance(PatientProfile theresident)
	{
		ChokingEntryFragment fragment = new ChokingEntryFragment();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theresident);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
	}

	/**
	 * Parallel arrays rebuilt by bindNextReviewBy, index-aligned with userList, so entry i of each
	 * array describes the same user.
	 */
	int[] userIds;
	String[] displayNames;
	boolean[] checkedNames;
	/**
	 * Reviewer selection as comma-joined IDs and ", "-joined names. validateNo requires the ID
	 * string to be non-blank, and saveData sends it as NextReviewByUserIDs.
	 */
	String selectedNextReviewByUserIDs, selectedNextReviewByUserNames;
	/**
	 * Filled by onUsersSelected with a trailing comma after each chosen resource. The No branch of
	 * saveData strips that last character; the Yes branch sends str unchanged as HealthStaff.
	 */
	String str = "";
	String strNames = "";
	/**
	 * Position in the health-professional spinner: 0 Staff, 1 ExternalResource, 2 Others. It
	 * decides which list the name picker opens and which save field receives str.
	 */
	public int selectedPos;
	ArrayList<User> userList;
	public static Dialog_SupportPlanSelectUsers.Dialog_SelectUsersListener _listener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.layout_choking_entry_fragment, container, false);

		edtAssessmentDateTime = (EditText) v.findViewById(R.id.edtAssessmentDateTime);
		imgAssessmentDate =  (ImageView) v.findViewById(R.id.imgAssessmentDate);

		radioGroupMain = (RadioGroup) v.findViewById(R.id.radioGroupMain);
		radioYes = (RadioButton) v.findViewById(R.id.radioYes);
		radioNo  = (RadioButton) v.findViewById(R.id.radioNo);

		//--yes Layout radiobuttons--//
		radioGroup1 = (RadioGroup) v.findViewById(R.id.radioGroup1);
		radio1Yes  = (RadioButton) v.findViewById(R.id.radioChewingFoodYes);
		radio1No   = (RadioButton) v.findViewById(R.id.radioChewingFoodNo);

		radioGroup2 = (RadioGroup) v.findViewById(R.id.radioGroup2);
		radio2Yes  = (RadioButton) v.findViewById(R.id.radioMouthYes);
		radio2No   = (RadioButton) v.findViewById(R.id.radioMouthNo);

		radioGroup3 = (RadioGroup) v.findViewById(R.id.radioGroup3);
		radio3Yes  = (RadioButton) v.findViewById(R.id.radioDifficultySwallowingYes);
		radio3No   = (RadioButton) v.findViewById(R.id.radioDifficultySwallowingNo);

		radioGroup4 = (RadioGroup) v.findViewById(R.id.radioGroup4);
		radio4Yes  = (RadioButton) v.findViewById(R.id.radioPostureYes);
		radio4No   = (RadioButton) v.findViewById(R.id.radioPostureNo);

		radioGroup5 = (RadioGroup) v.findViewById(R.id.radioGroup5);
		radio5Yes  = (RadioButton) v.findViewById(R.id.radioNeurologicalYes);
		radio5No   = (RadioButton) v.findViewById(R.id.radioNeurologicalNo);

		radioGroup6 = (RadioGroup) v.findViewById(R.id.radioGroup6);
		radio6Yes  = (RadioButton) v.findViewById(R.id.radioEatingAndDrinkingYes);
		radio6No   = (RadioButton) v.findViewById(R.id.radioEatingAndDrinkingNo);

		radioGroup7 = (RadioGroup) v.findViewById(R.id.radioGroup7);
		radio7Yes  = (RadioButton) v.findViewById(R.id.radiochokingIncidentYes);
		radio7No   = (RadioButton) v.findViewById(R.id.radioChokingIncidentNo);

		radioGroup8 = (RadioGroup) v.findViewById(R.id.radioGroup8);
		radio8Yes  = (RadioButton) v.findViewById(R.id.radioinfectionYes);
		radio8No   = (RadioButton) v.findViewById(R.id.radioInfectionNo);

		radioGroup9 = (RadioGroup) v.findViewById(R.id.radioGroup9);
		radio9Yes  = (RadioButton) v.findViewById(R.id.radioLostWeightYes);
		radio9No   = (RadioButton) v.findViewById(R.id.radioLostWeightNo);

		radioGroup10 = (RadioGroup) v.findViewById(R.id.radioGroup10);
		radio10Yes  = (RadioButton) v.findViewById(R.id.radioMedicinesYes);
		radio10No   = (RadioButton) v.findViewById(R.id.radioMedicinesNo);

		radioGroup11 = (RadioGroup) v.findViewById(R.id.radioGroup11);
		radio11Yes  = (RadioButton) v.findViewById(R.id.radioResponseYes);
		radio11No   = (RadioButton) v.findViewById(R.id.radioResponseNo);

		radioGroup12 = (RadioGroup) v.findViewById(R.id.radioGroup12);
		radio12Yes  = (RadioButton) v.findViewById(R.id.radioMorethanUsualYes);
		radio12No   = (RadioButton) v.findViewById(R.id.radioMoreThanUsualNo);

		yesSectionLayout  = (LinearLayout) v.findViewById(R.id.yesLineaLayout);
		noSectionLayout   = (LinearLayout) v.findViewById(R.id.noLineaLayout);

		refferalSectionLayout = (LinearLayout) v.findViewById(R.id.refferalSectionLayout);
		edtReferralDate       = (EditText) v.findViewById(R.id.edtReferralDate);
		imgReferralDate       =  (ImageView) v.findViewById(R.id.imgReferralDate);
		spinToWhom            = (CSpinner)  v.findViewById(R.id.spinToWhom);
		edtRemarks            =  (EditText) v.findViewById(R.id.edtRemarks);

		imgReviewColse = (ImageView) v.findViewById(R.id.ivReviewClose);
		edtNextReviewDate = (EditText) v.findViewById(R.id.edtNextReviewDate);
		imgNextReviewDate =  (ImageView) v.findViewById(R.id.imgNextReviewDate);
		spinNextReviewBy   = (CSpinner) v.findViewById(R.id.spinNextReviewBy);
		nextReviewBy = (TextView) v.findViewById(R.id.tvNextReviewBy);
		edtDesignation = (EditText) v.findViewById(R.id.edtDesignation);

		spinNextReviewBy.listener = this;

		reviewLayout = (LinearLayout) v.findViewById(R.id.reviewLayout);
		contentScrollView = (ScrollView) v.findViewById(R.id.content_scroll_view);

		problemLayout = (LinearLayout) v.findViewById(R.id.problemLayout);
		edtProblemSince  = (EditText) v.findViewById(R.id.edtProblem_since);
		edtcoverLiquids  = (EditText) v.findViewById(R.id.edtcoverLiquids);
		txtLink = (TextView) v.findViewById(R.id.linksalt);
		edtcoverSolids   = (EditText)v.findViewById(R.id.edtcoverSolids);
		edtMainRisks = (EditText) v.findViewById(R.id.edtMainRisks);
		edtFormalDiagnosis = (EditText) v.findViewById(R.id.edtFormalDiagnosis);
		edtCarePlan = (EditText) v.findViewById(R.id.edtCarePlan);
		edtAnyOtherProblem = (EditText) v.findViewById(R.id.edtAnyOtherProblem);

		spinPersonaInvloved = (CSpinner) v.findViewById(R.id.spinPersonaInvloved);

		OthersLayout          =  (LinearLayout) v.findViewById(R.id.OthersLayout);
		healthProfessionLayout =  (LinearLayout) v.findViewById(R.id.healthProfessionLayout);
		txtSelect           = (TextView) v.findViewById(R.id.txtSelect);
		edtOthers           =  (EditText) v.findViewById(R.id.edtOthers);

		btnSave = (Button) v.findViewById(R.id.btnSave);
		btnReview = (Button) v.findViewById(R.id.review_button);
		btnSalt = (Button) v.findViewById(R.id.btnSALT);
		btnCarePlan = (Button) v.findViewById(R.id.btnCarePlan);
		btnCarePlan.setOnClickListener(carePlanListener);


		// initData runs before the loads so the assessment date is set before any response
		// arrives. Both loads are asynchronous, so spinner binding and form prefill happen later
		// in their callbacks, after the listeners below are attached.
		initData();
		loadUserData();
		loadData(true);
		imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
		imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);

		// One listener serves the main group and all twelve question groups; it tells them apart
		// by the checked button id.
		radioGroupMain.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup1.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup2.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup3.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup4.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup5.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup6.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup7.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup8.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup9.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup10.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup11.setOnCheckedChangeListener(mainCheckedListener);
		radioGroup12.setOnCheckedChangeListener(mainCheckedListener);
		btnSave.setOnClickListener(saveListener);
		txtLink.setOnClickListener(saltLinkListener);
		imgReferralDate.setOnClickListener(listenerReferralDateTime);
		btnSalt.setOnClickListener(saltLinkListener);
		nextreviewoption_spinner_view=(Spinner)v.findViewById(R.id.nextreviewoptions);
		nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);

		// Opens the picker with staffList for Staff or externalResourceList for ExternalResource.
		// For Others nothing opens, because that choice hides this label. The staffList size check
		// also gates the external-resource case.
		txtSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (staffList.size() > 0) {
					if (selectedPos == 0) {
						showSelectUserDialog(staffList);
					} else if (selectedPos == 1) {
						showSelectUserDialog(externalResourceList);
					}
				}
			}
		});
		// Enables Save only if the user may add choking assessments; saveListener repeats the
		// check at click time.
		handlePermission();
		return v;
	}

	void handlePermission()
	{
		CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT_CHOKING"), true);
	}

	AdapterView.OnItemSelectedListener listenerNextReviewOption=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
			handleNextReviewTypeChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	/**
	 * Maps the option label to a day count, for example "Fortnightly" gives 14 and "Quarterly"
	 * gives 120. The displayed date itself comes from CalculationCalendar.calcNextReview, which
	 * receives the label text rather than ReviewPeriod. If that returns null, the old date and
	 * text stay, but ReviewPeriod has already been changed.
	 */
	void handleNextReviewTypeChanged()
	{
		try
		{
			String nextReviewOption = nextreviewoption_spinner_view.getSelectedItem().toString();
			if(nextReviewOption.equalsIgnoreCase("Weekly"))
			{
				ReviewPeriod = 7;
			}
			else if(nextReviewOption.equalsIgnoreCase("Fortnightly"))
			{
				ReviewPeriod = 14;
			}
			else if(nextReviewOption.equalsIgnoreCase("Monthly"))
			{
				ReviewPeriod = 30;
			}
			else if(nextReviewOption.equalsIgnoreCase("Quarterly"))
			{
				ReviewPeriod = 120;
			}
			else if(nextReviewOption.equalsIgnoreCase("6-Monthly"))
			{
				ReviewPeriod = 180;
			}
			else if(nextReviewOption.equalsIgnoreCase("Annually"))
			{
				ReviewPeriod = 365;
			}
			else
			{
				ReviewPeriod = 0;
			}
			// Counts from assessmentDateTimeCalendar, so picking a new assessment date only moves
			// the next review once this option listener fires again.
			Calendar nextReviewCalndr = CalculationCalendar.calcNextReview(assessmentDateTimeCalendar, nextReviewOption);
			if (nextReviewCalndr == null)
			{
				return;
			}
			nextReviewDateTimeCalendar = nextReviewCalndr;
			// Written in the date-only user format, whereas the next-review picker callback writes
			// the date-time format.
			edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar,CommonFunctions.getUserDateFormat()));
		}
		catch(Exception e)
		{
			// An empty option spinner makes getSelectedItem return null, and the resulting
			// exception from toString is caught here.
			ExceptionHelper.HandleException(e);
		}
	}

	View.OnClickListener listenerReferralDateTime = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The referral picker opens at calSelectedAssessmentDate, the current assessment date.
			AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_REFERRAL_DATE, "Date Time" , calSelectedAssessmentDate);

		}
	};

	/**
	 * Clears ChokingActivity.IsSuccess before opening the care plan. saveData sends CarePlanSaved
	 * "Y" only if something sets that flag back to true after this launch.
	 */
	View.OnClickListener carePlanListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ChokingActivity.IsSuccess = false;
			Intent startCarePlan = new Intent(getActivity(), CarePlanActivity.class);
			startCarePlan.putExtra("THE_RESIDENT", theResident);
			startCarePlan.putExtra("WebMenuCode", "MN_RISK_ASSESSMENT_CHOKING");
			// Empty record id is passed with the resident and the choking menu code.
			startCarePlan.putExtra("EXTRA_RECORDID", "");
			startActivity(startCarePlan);
		}
	};

	/**
	 * Shows progress and requests the template. onJSONResponse or onJSONError hides the progress
	 * indicator again.
	 */
	public void loadData( boolean newEntryMode)
	{
		showProgressIndicator();
		new WSHChoking().loadChokingyGetData(getActivity(), this, newEntryMode, theResident);
	}

	public void refreshFragment()
	{
		loadData(true);
	}

	void initData()
	{
		// Both calendar fields end up referring to the same Calendar object, and the field shows
		// it in the user's date-time format.
		Calendar saveDate = Calendar.getInstance();
		calTakenDateTime = saveDate;
		calSelectedAssessmentDate = saveDate;
		edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(saveDate, CommonFunctions.getUserDateTimeFormat()));
	}

	RadioGroup.OnCheckedChangeListener mainCheckedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// The main Yes/No swaps the question section for the detail section, and records the
			// answer that both visibleRefferal and saveData branch on.
			if(checkedId == R.id.radioYes){
				yesSectionLayout.setVisibility(View.VISIBLE);
				noSectionLayout.setVisibility(View.GONE);
				newProblemChecked="Y";
			}
			else if (checkedId == R.id.radioNo){
				yesSectionLayout.setVisibility(View.GONE);
				noSectionLayout.setVisibility(View.VISIBLE);
				newProblemChecked = "N";
			}
			else if (checkedId == R.id.radioChewingFoodYes){
				Question1Answer ="Y";
			}else if (checkedId == R.id.radioChewingFoodNo){
				Question1Answer ="N";
			}
			else if (checkedId == R.id.radioMouthYes){
				Question2Answer ="Y";
			}else if (checkedId == R.id.radioMouthNo){
				Question2Answer ="N";
			}
			else if (checkedId == R.id.radioDifficultySwallowingYes){
				Question3Answer ="Y";
			}else if (checkedId == R.id.radioDifficultySwallowingNo){
				Question3Answer ="N";
			}
			else if (checkedId == R.id.radioPostureYes){
				Question4Answer ="Y";
			}else if (checkedId == R.id.radioPostureNo){
				Question4Answer ="N";
			}
			else if (checkedId == R.id.radioNeurologicalYes){
				Question5Answer ="Y";
			}else if (checkedId == R.id.radioNeurologicalNo){
				Question5Answer ="N";
			}
			else if (checkedId == R.id.radioEatingAndDrinkingYes){
				Question6Answer ="Y";
			}else if (checkedId == R.id.radioEatingAndDrinkingNo){
				Question6Answer ="N";
			}
			else if (checkedId == R.id.radiochokingIncidentYes){
				Question7Answer ="Y";
			}else if (checkedId == R.id.radioChokingIncidentNo){
				Question7Answer ="N";
			}
			else if (checkedId == R.id.radioinfectionYes){
				Question8Answer ="Y";
			}else if (checkedId == R.id.radioInfectionNo){
				Question8Answer ="N";
			}
			else if (checkedId == R.id.radioLostWeightYes){
				Question9Answer ="Y";
			}else if (checkedId == R.id.radioLostWeightNo){
				Question9Answer ="N";
			}
			else if (checkedId == R.id.radioMedicinesYes){
				Question10Answer ="Y";
			}else if (checkedId == R.id.radioMedicinesNo){
				Question10Answer ="N";
			}
			else if (checkedId == R.id.radioResponseYes){
				Question11Answer ="Y";
			}else if (checkedId == R.id.radioResponseNo){
				Question11Answer ="N";
			}
			else if (checkedId == R.id.radioMorethanUsualYes){
				Question12Answer ="Y";
			}else if (checkedId == R.id.radioMoreThanUsualNo){
				Question12Answer ="N";
			}

			// Recomputed after every check change, so section visibility always follows the
			// current mix of main answer and question answers.
			visibleRefferal();
		}
	};

	/**
	 * Any question answered Yes with main "Y" shows referral, review and the SALT button; with
	 * main "N", only review shows. With no question Yes, main "N" shows review and leaves the rest
	 * as they are, while main "Y" hides all three. Radio buttons in the hidden section keep their
	 * checked state and still count here.
	 */
	void visibleRefferal()
	{
		if (radio1Yes.isChecked() || radio2Yes.isChecked() || radio3Yes.isChecked() || radio4Yes.isChecked() || radio5Yes.isChecked() ||
				radio6Yes.isChecked() || radio7Yes.isChecked() || radio8Yes.isChecked() || radio9Yes.isChecked() || radio10Yes.isChecked() ||
				radio11Yes.isChecked() || radio12Yes.isChecked())
		{

			if (newProblemChecked.equalsIgnoreCase("Y"))
			{
				refferalSectionLayout.setVisibility(View.VISIBLE);
				reviewLayout.setVisibility(View.VISIBLE);
				btnSalt.setVisibility(View.VISIBLE);
			}
			else
			{
				refferalSectionLayout.setVisibility(View.GONE);
				reviewLayout.setVisibility(View.VISIBLE);
				btnSalt.setVisibility(View.GONE);
			}
		}
		else
		{
			if(newProblemChecked.equalsIgnoreCase("N"))
			{
				reviewLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				refferalSectionLayout.setVisibility(View.GONE);
				reviewLayout.setVisibility(View.GONE);
				btnSalt.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shared by the SALT link and the SALT button; both open the swallowing assessment for the
	 * same resident.
	 */
	View.OnClickListener saltLinkListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(getActivity(), SwallowingAssessmentActivity.class);
			intent.putExtra("THE_RESIDENT", theResident);
			startActivity(intent);
		}
	};

	/**
	 * Prefills only from AssessmentList.get(0) and does nothing when the list is empty. Checking a
	 * radio button in code fires mainCheckedListener, so the answer fields, newProblemChecked and
	 * visibility all come through that listener. Any answer other than "Y" (case-insensitive)
	 * checks No.
	 */
	void bindData()
	{
		if (AssessmentList.size() > 0) {

			SDMChoking.DataContractChokingListDetails choking = AssessmentList.get(0);
			if (AssessmentList.get(0).IsHistoryProblem.equalsIgnoreCase("Y")) {
				radioYes.setChecked(true);
				yesSectionLayout.setVisibility(View.VISIBLE);
				noSectionLayout.setVisibility(View.GONE);

				if(choking.Question1Answer.equalsIgnoreCase("Y"))
				{
					radio1Yes.setChecked(true);
				}
				else
				{
					radio1No.setChecked(true);
				}

				if(choking.Question2Answer.equalsIgnoreCase("Y"))
				{
					radio2Yes.setChecked(true);
				}
				else
				{
					radio2No.setChecked(true);
				}

				if(choking.Question3Answer.equalsIgnoreCase("Y"))
				{
					radio3Yes.setChecked(true);
				}
				else
				{
					radio3No.setChecked(true);
				}

				if(choking.Question4Answer.equalsIgnoreCase("Y"))
				{
					radio4Yes.setChecked(true);
				}
				else
				{
					radio4No.setChecked(true);
				}

				if(choking.Question5Answer.equalsIgnoreCase("Y"))
				{
					radio5Yes.setChecked(true);
				}
				else
				{
					radio5No.setChecked(true);
				}

				if(choking.Question6Answer.equalsIgnoreCase("Y"))
				{
					radio6Yes.setChecked(true);
				}
				else
				{
					radio6No.setChecked(true);
				}

				if(choking.Question7Answer.equalsIgnoreCase("Y"))
				{
					radio7Yes.setChecked(true);
				}
				else
				{
					radio7No.setChecked(true);
				}

				if(choking.Question8Answer.equalsIgnoreCase("Y"))
				{
					radio8Yes.setChecked(true);
				}
				else
				{
					radio8No.setChecked(true);
				}

				if(choking.Question9Answer.equalsIgnoreCase("Y"))
				{
					radio9Yes.setChecked(true);
				}
				else
				{
					radio9No.setChecked(true);
				}

				if(choking.Question10Answer.equalsIgnoreCase("Y"))
				{
					radio10Yes.setChecked(true);
				}
				else
				{
					radio10No.setChecked(true);
				}

				if(choking.Question11Answer.equalsIgnoreCase("Y"))
				{
					radio11Yes.setChecked(true);
				}
				else
				{
					radio11No.setChecked(true);
				}

				if(choking.Question12Answer.equalsIgnoreCase("Y"))
				{
					radio12Yes.setChecked(true);
				}
				else
				{
					radio12No.setChecked(true);
				}

			} else {
				// Fills the detail fields, but not the care-plan text or the reviewer. The spinner
				// position is the stored code minus one, for example HealthProfessionalInvloved 3
				// selects position 2 (Others). onJSONResponse binds the spinner's adapter before
				// calling this method.
				radioNo.setChecked(true);
				edtProblemSince.setText(choking.ProblemSince);
				edtcoverSolids.setText(choking.CoverSolids);
				edtcoverLiquids.setText(choking.CoverLiquids);
				edtMainRisks.setText(choking.MainRisks);
				edtFormalDiagnosis.setText(choking.FormalDiagnosis);
				int userpos = (choking.HealthProfessionalInvloved - 1);
				spinPersonaInvloved.setSelection(userpos);
				yesSectionLayout.setVisibility(View.GONE);
				noSectionLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The picker opens at the current assessment calendar; the result comes back through
	 * onDateTimePicker1SetAction with ACTION_ASSESSMENT_DATE.
	 */
	View.OnClickListener onAssessmentDateClickListener  =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATE, getString(R.string.label_assessmentdate) , assessmentDateTimeCalendar);
		}
	};
	/**
	 * The picker opens at the current next-review calendar; picking a date here does not change
	 * ReviewPeriod.
	 */
	View.OnClickListener onNextReviewDateClickListener  =  new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_NEXT_REVIEW_DATE, getString(R.string.next_review_date) , nextReviewDateTimeCalendar);
		}
	};
	/**
	 * Yes-branch check. The reviewer toast fires only when the reviewer label text is empty while
	 * a next review date is present. Beyond that, success needs a referral date, a designation and
	 * a next review date. An empty referral date returns false without a toast of its own, so the
	 * caller's generic toast is the only message.
	 */
	public boolean validate() {
		if (TextUtils.isEmpty(nextReviewBy.getText().toString()) && !CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
			String validationMssg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
			AppUtils.showToastTransactionValidationErrors(getActivity(), validationMssg);
			return false;
		}
		if(!"".equalsIgnoreCase(edtReferralDate.getText().toString())) {

			if ("".equalsIgnoreCase(edtDesignation.getText().toString())) {
				return false;
			}
			if ("".equalsIgnoreCase(edtNextReviewDate.getText().toString())) {
				return false;
			}
			return true;
		}
		return false;
	}
	/**
	 * No-branch check. A blank reviewer ID string fails first with its own toast. Then all seven
	 * text fields must be non-empty, and the name label must no longer read "Select Name", the
	 * text that selectedListener and onUsersSelected put there when nothing is chosen.
	 */
	public boolean validateNo() {
		if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)) {
			String validationMssg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
			AppUtils.showToastTransactionValidationErrors(getActivity(), validationMssg);
			return false;
		}
		if(!"".equalsIgnoreCase(edtProblemSince.getText().toString())
				&& !"".equalsIgnoreCase(edtcoverLiquids.getText().toString())
				&& !"".equalsIgnoreCase(edtcoverSolids.getText().toString())
				&& !"".equalsIgnoreCase(edtFormalDiagnosis.getText().toString())
				&& !"".equalsIgnoreCase(edtMainRisks.getText().toString())
				&& !"".equalsIgnoreCase(edtCarePlan.getText().toString())
				&& !"".equalsIgnoreCase(edtNextReviewDate.getText().toString())) {
			if("Select Name".equalsIgnoreCase(txtSelect.getText().toString()))
			{
				Toast.makeText(getActivity(), "Please Select Name", Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}
		Toast.makeText(getActivity(), "Please Enter all fields", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Permission is checked again at click time, so a stale enabled button still can't save.
	 */
	View.OnClickListener saveListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_RISK_ASSESSMENT_CHOKING"))
			{
				CommonUIFunctions.showAlertSavePermissionDenied(getContext());
				return;
			}
			saveData();
		}
	};

	/**
	 * Nothing happens when the reviewer spinner is activated; reviewer choice goes through the
	 * nextReviewBy label and its dialog instead.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner view)
	{

	}

	/**
	 * Cancelling leaves the calendars and text fields unchanged.
	 */
	@Override
	public void onDateTimePicker1CancelAction(String callerId) {}

	/**
	 * Positions 0 and 1 show the name picker and reset its label to "Select Name", which
	 * validateNo treats as nothing chosen. Position 2 shows the free-text Others field. Whichever
	 * position is chosen is stored in selectedPos for saveData.
	 */
	AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			if(pos == 0)
			{
				healthProfessionLayout.setVisibility(View.VISIBLE);
				OthersLayout.setVisibility(View.GONE);
				txtSelect.setText("Select Name");
			}
			else if(pos == 1)
			{
				healthProfessionLayout.setVisibility(View.VISIBLE);
				OthersLayout.setVisibility(View.GONE);
				txtSelect.setText("Select Name");
			}
			else if(pos == 2)
			{
				healthProfessionLayout.setVisibility(View.GONE);
				OthersLayout.setVisibility(View.VISIBLE);
			}
			selectedPos = pos;
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};


	/**
	 * CarePlanSaved mirrors ChokingActivity.IsSuccess. A null newProblemChecked stops the save
	 * before any field is read. "Y" sends the question answers, referral data and designation, and
	 * blanks the detail fields; "N" does the opposite. Both branches post with call code 328,
	 * whose result arrives in onJSONResponse.
	 */
	void saveData()
	{
		String CarePlanSaved;
		if (ChokingActivity.IsSuccess)
		{
			CarePlanSaved = "Y";
		}
		else
		{
			CarePlanSaved = "N";

		}

		SDMChoking.SDMChokingSave choking = new SDMChoking.SDMChokingSave(getActivity());

		if (newProblemChecked == null) {
			Toast.makeText(getActivity(), "Please Select All Fields", Toast.LENGTH_SHORT).show();
			return;
		}
		if(newProblemChecked.equalsIgnoreCase("Y")) {
			if (!validate()) {
				Toast.makeText(getActivity(), "Please Select All Fields", Toast.LENGTH_SHORT).show();
				return;
			}
			choking.residentRefNo = theResident.getPatientReferenceNo();
			// The local assessment calendar is converted with converClienttoServer before sending;
			// every date in both branches goes through the same conversion.
			choking.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
			choking.IsHistoryProblem = newProblemChecked;
			choking.Question1Answer = Question1Answer;
			choking.Question2Answer = Question2Answer;
			choking.Question3Answer = Question3Answer;
			choking.Question4Answer = Question4Answer;
			choking.Question5Answer = Question5Answer;
			choking.Question6Answer = Question6Answer;
			choking.Question7Answer = Question7Answer;
			choking.Question8Answer = Question8Answer;
			choking.Question9Answer = Question9Answer;
			choking.Question10Answer = Question10Answer;
			choking.Question11Answer = Question11Answer;
			choking.Question12Answer = Question12Answer;
			choking.AnyOtherAction = edtAnyOtherProblem.getText().toString();
			choking.CarePlanSaved = CarePlanSaved;
			choking.CareplanInPlace = "";
			choking.CoverLiquids = "";
			choking.CoverSolids = "";
			choking.FormalDiagnosis = "";
			choking.MainRisks = "";
			choking.ProblemSince = "";
			choking.ReferralDate = CommonUtils.converClienttoServer(referralDateTimeCalender);
			choking.NextReviewDate = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);
			// The spinner holds doctor ids as strings, set by getDoctors, and they are turned back
			// into an int here.
			choking.ReferralDoctorId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinToWhom));
			choking.NextReviewByUserIDs = selectedNextReviewByUserIDs;
			choking.ReviewPeriod = ReviewPeriod;
			choking.Designation = edtDesignation.getText().toString();
			choking.HealthExternalResource = "";
			choking.HealthStaff = str;
			choking.HealthcareOthers = "";
			// The Yes branch always reports the Staff code 1 and sends str as it stands, trailing
			// comma included.
			choking.HealthProfessionalInvloved = 1;
			showProgressIndicator();
			JSONWebService.doSaveChokingDetails(328, this, choking);
		}
		else
		{
			if (!validateNo()) {

				return;
			}
			choking.residentRefNo = theResident.getPatientReferenceNo();
			choking.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
			choking.IsHistoryProblem = newProblemChecked;
			choking.Question1Answer = "";
			choking.Question2Answer = "";
			choking.Question3Answer = "";
			choking.Question4Answer = "";
			choking.Question5Answer = "";
			choking.Question6Answer = "";
			choking.Question7Answer = "";
			choking.Question8Answer = "";
			choking.Question9Answer = "";
			choking.Question10Answer = "";
			choking.Question11Answer = "";
			choking.Question12Answer = "";
			choking.AnyOtherAction = "";
			choking.CarePlanSaved = CarePlanSaved;
			choking.CareplanInPlace = edtCarePlan.getText().toString();
			choking.CoverLiquids = edtcoverLiquids.getText().toString();
			choking.CoverSolids = edtcoverSolids.getText().toString();
			choking.FormalDiagnosis = edtFormalDiagnosis.getText().toString();
			choking.MainRisks = edtMainRisks.getText().toString();
			choking.ProblemSince = edtProblemSince.getText().toString();
			choking.ReferralDate = "";
			choking.NextReviewDate = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);
			choking.ReferralDoctorId = 0;
			choking.NextReviewByUserIDs = selectedNextReviewByUserIDs;
			choking.ReviewPeriod = ReviewPeriod;
			choking.Designation = "";
			// substring drops the trailing comma that onUsersSelected appends, so "3,8," becomes
			// "3,8". Adding one to selectedPos gives the spinner values 1 to 3 from
			// getHealthcareProfessionalList, the same codes that bindData subtracts one from.
			if(selectedPos == 0)
			{
				choking.HealthExternalResource = "";
				choking.HealthStaff = str.substring(0,str.length()-1);
				choking.HealthcareOthers = "";
				choking.HealthProfessionalInvloved = selectedPos+1;
			}
			else if(selectedPos == 1)
			{
				choking.HealthExternalResource = str.substring(0,str.length()-1);
				choking.HealthStaff ="";
				choking.HealthcareOthers = "";
				choking.HealthProfessionalInvloved = selectedPos+1;
			}
			else if(selectedPos == 2)
			{
				choking.HealthExternalResource = "";
				choking.HealthStaff = "";
				choking.HealthcareOthers = edtOthers.getText().toString();
				choking.HealthProfessionalInvloved = selectedPos+1;
			}
			// Only this branch disables Save while the request is pending. It is re-enabled by a
			// failed save, an error callback, or the template response that follows a successful
			// save.
			btnSave.setEnabled(false);
			showProgressIndicator();
			JSONWebService.doSaveChokingDetails(328, this, choking);
		}
	}

	/**
	 * isActivated is set to true only when doctors exist and is otherwise left as it was; the
	 * adapter receives that flag.
	 */
	void bindToWhom()
	{
		ArrayList<SpinnerTextValueData>  doctorList = getDoctors();
		if (doctorList != null && doctorList.size() > 0)
		{
			spinToWhom.isActivated = true;
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), doctorList, spinToWhom.isActivated);
		spinToWhom.setAdapter(adapter);
	}

	/**
	 * Rebuilds doctorsValues on every call, turning each doctor into name text with the id as a
	 * string value. A null DoctorsList yields an empty list.
	 */
	private ArrayList<SpinnerTextValueData> getDoctors()
	{
		doctorsValues = new ArrayList<SpinnerTextValueData>();
		if (DoctorsList != null)
		{
			for (int i = 0; i < DoctorsList.size(); i++)
			{
				SpinnerTextValueData data = new SpinnerTextValueData();
				SDMChoking.DataContractDoctorList  doctorsItem = DoctorsList.get(i);
				data.text = doctorsItem.DoctorName;
				data.value = CommonFunctions.convertToString(doctorsItem.DoctorId);
				data.sortValue = doctorsItem.DoctorName;
				doctorsValues.add(data);
			}
		}
		return doctorsValues;
	}


	/**
	 * Fixed three entries whose values 1, 2 and 3 line up with spinner positions 0, 1 and 2, the
	 * mapping that saveData and bindData rely on.
	 */
	private ArrayList<SpinnerTextValueData> getHealthcareProfessionalList()
	{
		healthCareProfessionalValues = new  ArrayList<SpinnerTextValueData>();

		SpinnerTextValueData data1 = new SpinnerTextValueData();
		data1.text = "Staff";
		data1.value = CommonFunctions.convertToString(1);
		data1.sortValue = "Staff";
		healthCareProfessionalValues.add(data1);

		SpinnerTextValueData data2 = new SpinnerTextValueData();
		data2.text = "ExternalResource";
		data2.value = CommonFunctions.convertToString(2);
		data2.sortValue = "ExternalResource";
		healthCareProfessionalValues.add(data2);

		SpinnerTextValueData data3 = new SpinnerTextValueData();
		data3.text = "Others";
		data3.value = CommonFunctions.convertToString(3);
		data3.sortValue = "Others";
		healthCareProfessionalValues.add(data3);

		return healthCareProfessionalValues;
	}


	/**
	 * selectedListener is attached after the adapter, and it sets selectedPos and the visibility
	 * of the name and Others sections.
	 */
	public void bindHealthCareSpinner()
	{
		ArrayList<SpinnerTextValueData>  healthcarelist = getHealthcareProfessionalList();
		if (healthcarelist != null && healthcarelist.size() > 0)
		{
			spinPersonaInvloved.isActivated = true;
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), healthcarelist, spinPersonaInvloved.isActivated);
		spinPersonaInvloved.setAdapter(adapter);
		spinPersonaInvloved.setOnItemSelectedListener(selectedListener);
	}


	// -----------------------JSON RESPONSE--------------- //
	@Override
	public void onJSONResponse(ResponseStatus status, String response_data, int calledWhichWebService)
	{
		// Stops once the fragment is detached, before any view is touched; in that case the
		// progress indicator is not hidden here.
		if(!isAdded()) return;
		hideProgressIndicator();
		if (status != null)
		{
			if (status.isSuccess()){

				// Template response: each list below is taken from the Result field of the same
				// name.
				if (calledWhichWebService == 327)
				{
					btnSave.setEnabled(true);
					Gson gson = new Gson();
					SDMChoking.SDMChokingGet.ParserGetTemplate resultBeans = gson.fromJson(response_data, SDMChoking.SDMChokingGet.ParserGetTemplate.class);
					// The lists are replaced only when Result is present and the inner Status
					// reports success. The two spinners are bound before bindData, because
					// bindData selects a position in spinPersonaInvloved.
					if (response_data != null && resultBeans.Result != null && resultBeans.Status.isSuccess())
					{

						DoctorsList = resultBeans.Result.DoctorsList;
						AssessmentList = resultBeans.Result.ChokingList;
						staffList =  resultBeans.Result.StaffList;
						externalResourceList = resultBeans.Result.ExternalResourceList;
						bindToWhom();
						bindHealthCareSpinner();
						bindData();
						// The raw response is cached per resident after a successful bind.
						WebServiceCacheSaveHelper.save_JSON(status, response_data,calledWhichWebService, theResident, "0", false);
					}
				}
				else if (calledWhichWebService == 328)
				{

					Gson gson = new Gson();
					ResponseModel.SaveRecordReturnsLong resultBeans = gson.fromJson(response_data, ResponseModel.SaveRecordReturnsLong.class);
					// A positive Result counts as saved. The form then reloads, and that response
					// re-enables Save and prefills from the refreshed list.
					if (resultBeans.Result > 0) {
						AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
						loadData(true);
					}
					else
					{
						btnSave.setEnabled(true);
						Toast.makeText(getActivity(), "Unable to save. Please try again.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * Only failed saves re-enable Save and show a message; a failed template load just hides
	 * progress.
	 */
	@Override
	public void onJSONError(ResponseStatus status,  int calledWhichWebService, MobiException ex)
	{
		hideProgressIndicator();
		if (calledWhichWebService == 328 && isAdded())
		{
			btnSave.setEnabled(true);
			Toast.makeText(getActivity(), "Unable to save. Please try again.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onJSONParse(int assessmentFavouritesDataContract, Response response) {}

	/**
	 * Dispatches on the action string sent when the picker opened. An assessment date updates both
	 * assessment calendars but doesn't recompute the next review. A callerId matching none of the
	 * three actions is ignored.
	 */
	@Override
	public void onDateTimePicker1SetAction(Calendar selectedDate, String callerId)
	{
		if(callerId.equalsIgnoreCase(ACTION_ASSESSMENT_DATE))
		{
			assessmentDateTimeCalendar = selectedDate;
			calSelectedAssessmentDate = selectedDate;
			edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
		}
		else if(callerId.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATE))
		{
			nextReviewDateTimeCalendar = selectedDate;
			edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
		}
		else if(callerId.equalsIgnoreCase(ACTION_REFERRAL_DATE))
		{
			referralDateTimeCalender = selectedDate;
			edtReferralDate.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
		}
	}


	// -------------------------Load All Users----------------------- //

	private void loadUserData()
	{

		// With a resident, loads only users with access to that resident; otherwise loads every
		// user in the branch.
		if(theResident != null)
		{
			WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this,
									theResident.getPatientReferenceNo(), true);
		}
		else
		{
			WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
		}
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soap_response, SoapPrimitive simple_response, String request_xml, int calledWhichWebservice)
	{
		if(!isAdded()) return;
		// Both user-list responses go to the same parser, which reports back through onParse under
		// the same code.
		if (calledWhichWebservice == 106 && status != null && soap_response != null)
		{
			new ParserGetUserListRecord(soap_response,  calledWhichWebservice, this).execute();
		}
		if (calledWhichWebservice == 107 && status != null && soap_response != null)
		{
			new ParserGetUserListRecord(soap_response,  calledWhichWebservice, this).execute();
		}
	}

	@Override
	public void onParse(int calledWhichWebservice, Response response_data)
	{
		if(!isAdded()) return;
		if(106 == calledWhichWebservice && response_data != null)
		{
			ResponseGetUserListRecord responseDataRecord = (ResponseGetUserListRecord) response_data;
			if (responseDataRecord != null ) {
				userList = responseDataRecord.getListUsers();
				// An empty selection string resets any reviewers chosen earlier and rebuilds the
				// picker arrays.
				bindNextReviewBy("");
			}
		}
		if(107 == calledWhichWebservice && response_data != null)
		{
			ResponseGetUserListRecord responseDataRecord = (ResponseGetUserListRecord) response_data;
			if (responseDataRecord != null ) {
				userList = responseDataRecord.getListUsers();
				bindNextReviewBy("");
			}
		}
	}

	/**
	 * Errors are ignored. If the user list never arrives, bindNextReviewBy never attaches the
	 * click listener to the reviewer label, so the label opens no dialog.
	 */
	@Override
	public void onError(int calledWhichWebservice, MobiException ex)
	{
	}


	/**
	 * Returns early while userList is null. Otherwise it clears the current selection and builds
	 * userIds, displayNames and checkedNames from each user's UserID and UserDisplayName entries.
	 * IDs in selectedUserIDs are split on ";", for example "4;9" checks users 4 and 9. The click
	 * listener is attached again on every call.
	 */
	void bindNextReviewBy(String selectedUserIDs)
	{
		if (userList == null)
		{
			return;
		}
		this.selectedNextReviewByUserIDs = "";
		this.selectedNextReviewByUserNames = "";
		userIds = new int[userList.size()];
		displayNames = new String[userList.size()];
		checkedNames = new boolean[userList.size()];
		for (int i = 0; i < userList.size(); i++)
		{
			String userid = userList.get(i).getMapUser().get("UserID");
			String displayName = userList.get(i).getMapUser().get("UserDisplayName");
			userIds[i] = CommonUtils.convertInteger(userid);
			displayNames[i] = "" + displayName;
			checkedNames[i] = false;
		}

		//======== Now load selected users and update checked status =======//
		if (!Strings.isEmptyOrWhitespace(selectedUserIDs))
		{
			try {
				String[] selectedUserIDsList = selectedUserIDs.split(";");
				for (int index = 0; index < userIds.length; index++)
				{
					for (String  userID : selectedUserIDsList)
					{
						int user_id = CommonUtils.convertInteger(userID);
						if (user_id == userIds[index])
						{
							checkedNames[index] = true;
						}
					}
				}
				bindSelectedNextReviewUsers();
			}
			catch (Exception e)
			{
				Log.d(TAG, e.getMessage(), e);
			}

		}
		nextReviewBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userList != null)
				{
					// The dialog opens with the current comma-joined IDs as its preselection. The
					// static listener is set before showing so the result reaches
					// onUsersSelectedIds.
					Dialog_GeneralRiskAssessmentUsersList dlg = Dialog_GeneralRiskAssessmentUsersList.newInstance(userList, selectedNextReviewByUserIDs);
					Dialog_GeneralRiskAssessmentUsersList._listener = ChokingEntryFragment.this;
					dlg.show(getActivity().getSupportFragmentManager(), Dialog_GeneralRiskAssessmentUsersList.TAG);
				}

			}
		});

		//======== Now display/bind users selected ==========//
		displayNextReviewByNames();
	}

	/**
	 * Joins the checked entries with separators and then strips the final one, for example checked
	 * users 4 and 9 become "4,9" and "A, B". With none checked, both strings become empty.
	 */
	private void bindSelectedNextReviewUsers()
	{
		StringBuilder sb = new StringBuilder();
		StringBuilder sbUserNames = new StringBuilder();
		for (int i = 0; i < checkedNames.length; i++)
		{
			if (checkedNames[i]) {
				sb.append(userIds[i]);
				sb.append(",");

				sbUserNames.append(displayNames[i]);
				sbUserNames.append(", ");

			}
		}
		if (sb.length() > 0)
		{
			selectedNextReviewByUserIDs = CommonUtils.removeLastString(sb.toString(), ",");
			selectedNextReviewByUserNames = CommonUtils.removeLastString(sbUserNames.toString(),", ");
		}
		else {
			selectedNextReviewByUserIDs = "";
			selectedNextReviewByUserNames = "";
		}
		displayNextReviewByNames();
	}

	/**
	 * The label shows "Select" when no names are held, otherwise the joined names after
	 * removeLastString.
	 */
	private void displayNextReviewByNames()
	{
		try {
			if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames))
			{
				nextReviewBy.setText("Select");
			}
			else {
				nextReviewBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ", "));
				nextReviewBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ","));
			}

		}
		catch(Exception e)
		{
			Log.d(TAG, e.getMessage(),e);
		}


	}


	/**
	 * The static listener routes the selection to onUsersSelected. The fragment tag is taken from
	 * Dialog_SupportPlanSelectUsers.TAG.
	 */
	void showSelectUserDialog(ArrayList<SDMChoking.DataContractStaffList> list)
	{
		Dialog_Choking_selectedUsers dlg = Dialog_Choking_selectedUsers.newInstance(list, theResident);
		Dialog_Choking_selectedUsers._listener = this;
		dlg.show(getActivity().getSupportFragmentManager(),Dialog_SupportPlanSelectUsers.TAG);
	}



	/**
	 * Rebuilds str and strNames from only the entries flagged clientSelectedStatus, each followed
	 * by a comma: IDs 3 and 8 give "3,8,". With none flagged, the label falls back to "Select
	 * Name", which validateNo rejects.
	 */
	@Override
	public void onUsersSelected(ArrayList<SDMChoking.DataContractStaffList> selectedUsersList)
	{
		str = "";
		strNames = "";
		for (SDMChoking.DataContractStaffList _user : selectedUsersList) {
			if (_user.clientSelectedStatus) {
				str += _user.ResourceID + ",";
				strNames += _user.ResourceName + ",";
			}
		}
		txtSelect.setText(strNames.isEmpty() ? "Select Name" : strNames);
	}

	/**
	 * A null list leaves the current reviewers untouched. A blank display name falls back to
	 * Username, and the trailing separators are stripped before the label is refreshed.
	 */
	@Override
	public void onUsersSelectedIds(ArrayList<UserModel> selectedUsersList) {
		if (selectedUsersList == null) return;
		StringBuilder sb = new StringBuilder();
		StringBuilder sbUserNames = new StringBuilder();

		for (UserModel _user: selectedUsersList)
		{
			sb.append(CommonFunctions.convertToString(Integer.valueOf(_user.UserID)) + ",");
			String userName = _user.UserDisplayName;
			if (Strings.isEmptyOrWhitespace(userName))
			{
				userName = _user.Username;
			}
			sbUserNames.append(userName+ ", ");
		}
		if (sb.length() > 0)
		{
			selectedNextReviewByUserIDs = CommonUtils.removeLastString(sb.toString(), ",");
			selectedNextReviewByUserNames = CommonUtils.removeLastString(sbUserNames.toString(),", ");
		}
		else {
			selectedNextReviewByUserIDs = "";
			selectedNextReviewByUserNames = "";
		}
		//======== Now display/bind users selected ==========//
		displayNextReviewByNames();
	}
}
