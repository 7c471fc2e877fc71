/*
 * Shows a four-question assessment form for one resident, lets the user answer it, pick dates, a
 * next reviewer and who the assessment was done for, and sends it to a web service as a final save
 * or a draft. The factory methods pack the resident, an optional existing record and the lookup
 * lists into arguments, which onCreate unpacks and onCreateView binds to views, listeners and, in
 * edit mode, to the stored answers. Each answer click recomputes the displayed total, and each
 * save button validates the form before saveData builds the request. The web service callback
 * stores the returned record ID in RecordID, which the next save sends as the form ID, then
 * reloads the form. The fields RecordID, saveStatus and the family/staff flags are shared state
 * between the button listeners, saveData and the response callback.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4;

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
import android.widget.RadioGroup;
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
import com.garvotia.hopes.cura.model.request.SDMZBI4;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHZBI4;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the listener for CSpinner activation, for date picker results and for web service
 * callbacks, so all of these arrive back in this fragment.
 */
public class ZBI4EntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
	/**
	 * Also passed as the dialog tag for the date pickers and info dialogs, and used as the log
	 * tag.
	 */
	public static String TAG="ZBI4EntryFragment";

	Button btnSave;
	Button btnHistory;
	Button btnSaveDraft;
	Button btnSaveAsNew;
	TextView totalScore;
	RadioGroup radioGroup;
	RadioButton familyMemberRadioButton;
	RadioButton staffRadioButton;
	TextView assessmentDoneForTextview;
	ImageView imgAdd;
	CSpinner assessmentDoneForSpinner;
	ImageView info;
	/**
	 * Each question has five option buttons; the first through fifth map to scores 0 to 4 in
	 * getScore and back again in setAnswer.
	 */
	RadioButton q1a1;
	RadioButton q1a2;
	RadioButton q1a3;
	RadioButton q1a4;
	RadioButton q1a5;

	RadioButton q2a1;
	RadioButton q2a2;
	RadioButton q2a3;
	RadioButton q2a4;
	RadioButton q2a5;

	RadioButton q3a1;
	RadioButton q3a2;
	RadioButton q3a3;
	RadioButton q3a4;
	RadioButton q3a5;
	RadioButton q4a1;
	RadioButton q4a2;
	RadioButton q4a3;
	RadioButton q4a4;
	RadioButton q4a5;
	EditText edtAssessmentDateTime;
	ImageView imgAssessmentDate;
	EditText edtNextReviewDate;
	ImageView imgNextReviewDate;
	Spinner spinNextReviewType;
	CSpinner spinNextReviewBy;


	/**
	 * Adapter of the next-review-by spinner; it stays null until bindNextReviewBy runs with a
	 * non-null userList, which selectNextReviewBy checks before selecting.
	 */
	SpinnerSimpleTextAdapter spinnerAdapter;
	/**
	 * Rebuilt from scratch each time getSpinnerData runs, so it always reflects the current family
	 * or staff mode.
	 */
	public ArrayList<SpinnerTextValueData> assessmentDoneForValues;

	/**
	 * Holds the name of the family member last picked in the done-for spinner while in family
	 * mode.
	 */
	String assessmentDoneForFamily;
	int assessmentDoneForStaff;

	/**
	 * Non-null only when the fragment was created through the overload that takes a record; it
	 * switches the form into edit mode and affects the first review-type callback.
	 */
	SDMZBI4.SDMZBI4FormSave editData;
	/**
	 * True until the review-type spinner has delivered its first selection, so that first callback
	 * can be told apart from a user choice.
	 */
	boolean isInitialReviewTypeSelection = true;
	PatientProfile theResident;

	ArrayList<User> userList;

	/**
	 * Tags round-tripped through the date picker; onDateTimePicker1SetAction compares them to
	 * decide which date field the picked value belongs to.
	 */
	private final static String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
	private final static String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
	/**
	 * Bundle keys for the lookup lists passed in through newInstance.
	 */
	private final static String FAMILY_LIST_DATA = "FAMILY_LIST_DATA";
	private final static String STAFF_LIST = "STAFF_LIST";
	private final static String RANGE_LIST = "RANGE_LIST";



	/**
	 * Set to now by initData, or to the stored date by bindEditData, before any picker or save
	 * reads it.
	 */
	private Calendar calSelectedAssessmentDate = null;
	private Calendar calSelectedNextReviewDate = null;




	/**
	 * Set as a pair by the family and staff listeners so at most one is true afterwards; they
	 * choose which list getSpinnerData builds and which ID saveData sends.
	 */
	boolean isFamilyMember = false;
	boolean isStaff = false;

	/**
	 * "Y" for a final save and "S" for a draft; empty until a save button is pressed, which Save
	 * As New treats the same as a non-draft.
	 */
	String saveStatus = "";
	/**
	 * Form ID sent with the next save; 0 is sent for a new record, and it is replaced by the
	 * server result after each successful save.
	 */
	int RecordID = 0;
	ArrayList<SDMZBI4.DataContractZBI4FamilyMemberDetails> FamilyMemberList;
	ArrayList<SDMZBI4.DataContractZBI4StafffDetails> StaffList;
	ArrayList<SDMZBI4.DataContractZBIScoreRangeList> RangeList;
	/**
	 * Sent as 1 or 0 flags in the request, mirroring which of the two done-for radio buttons is
	 * checked.
	 */
	int isAssessmentDoneForFamilyCheckedStatus;
	int isAssessmentDoneForStaffCheckedStatus;

	/**
	 * Builds a fragment for a new form: without the EXTRA_ARGUMENT1 key, editData stays null in
	 * onCreate and the form starts empty.
	 */
	public ZBI4EntryFragment newInstance(PatientProfile theResident, ArrayList<User> userList, ArrayList<SDMZBI4.DataContractZBI4FamilyMemberDetails> FamilyMemberList, ArrayList<SDMZBI4.DataContractZBI4StafffDetails> StaffList, ArrayList<SDMZBI4.DataContractZBIScoreRangeList> RangeList) {
		Bundle b1 = new Bundle();
		b1.putSerializable("THE_RESIDENT", theResident);
		b1.putSerializable("EXTRA_ARGUMENT2", userList);
		b1.putSerializable(FAMILY_LIST_DATA, FamilyMemberList);
		b1.putSerializable(STAFF_LIST, StaffList);
		b1.putSerializable(RANGE_LIST, RangeList);

		ZBI4EntryFragment frag = new ZBI4EntryFragment();
		frag.setArguments(b1);
		return frag;
	}

	/**
	 * Builds a fragment for an existing record; editData travels under EXTRA_ARGUMENT1 and is
	 * restored into the views by bindEditData.
	 */
	public ZBI4EntryFragment newInstance(PatientProfile theResident, SDMZBI4.SDMZBI4FormSave editData, ArrayList<User> userList, ArrayList<SDMZBI4.DataContractZBI4FamilyMemberDetails> FamilyMemberList, ArrayList<SDMZBI4.DataContractZBI4StafffDetails> StaffList, ArrayList<SDMZBI4.DataContractZBIScoreRangeList> RangeList) {
		Bundle b1 = new Bundle();
		b1.putSerializable("THE_RESIDENT", theResident);
		b1.putSerializable("EXTRA_ARGUMENT1", editData);
		b1.putSerializable("EXTRA_ARGUMENT2", userList);
		b1.putSerializable(FAMILY_LIST_DATA, FamilyMemberList);
		b1.putSerializable(STAFF_LIST, StaffList);
		b1.putSerializable(RANGE_LIST, RangeList);
		ZBI4EntryFragment frag = new ZBI4EntryFragment();
		frag.setArguments(b1);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		if (getArguments().containsKey("EXTRA_ARGUMENT1")) {
			editData = (SDMZBI4.SDMZBI4FormSave) getArguments().getSerializable("EXTRA_ARGUMENT1");
		}
		if (getArguments().containsKey("EXTRA_ARGUMENT2")) {
			userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT2");
		}
		FamilyMemberList = (ArrayList<SDMZBI4.DataContractZBI4FamilyMemberDetails>) getArguments().getSerializable(FAMILY_LIST_DATA);
		StaffList = (ArrayList<SDMZBI4.DataContractZBI4StafffDetails>) getArguments().getSerializable(STAFF_LIST);
		RangeList = (ArrayList<SDMZBI4.DataContractZBIScoreRangeList>) getArguments().getSerializable(RANGE_LIST);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_zbi_4_entry_fragment, container, false);

		// Starts the next review date at now so its picker has a date to open on before any review
		// type or record sets it.
		calSelectedNextReviewDate = Calendar.getInstance();


		edtAssessmentDateTime = v.findViewById(R.id.edtAssessmentDateTime);
		imgAssessmentDate = v.findViewById(R.id.imgAssessmentDate);
		edtNextReviewDate = v.findViewById(R.id.edtNextReviewDate);
		imgNextReviewDate = v.findViewById(R.id.imgNextReviewDate);
		spinNextReviewType = v.findViewById(R.id.spinNextReviewType);
		spinNextReviewBy = v.findViewById(R.id.spinNextReviewBy);
		// Lets onCSpinnerActivated rebind the user list when this spinner becomes activated.
		spinNextReviewBy.listener = this;
		radioGroup = v.findViewById(R.id.assessmentRadioGroup);
		familyMemberRadioButton = v.findViewById(R.id.radioButtonFamilyMember);
		staffRadioButton = v.findViewById(R.id.radioButtonStaff);
		assessmentDoneForSpinner = v.findViewById(R.id.spinDoneFor);
		assessmentDoneForTextview = v.findViewById(R.id.txtviewAssessmentDone);
		imgAdd = v.findViewById(R.id.imgAdd);
		btnSave = v.findViewById(R.id.btnSave);
		btnHistory = v.findViewById(R.id.btnHistory);
		btnSaveDraft = v.findViewById(R.id.btnSaveDraft);
		btnSaveAsNew = v.findViewById(R.id.btnSaveAsNew);


		totalScore = v.findViewById(R.id.totlaScore);

		info = (ImageView) v.findViewById(R.id.info);

		info.setOnClickListener(infoClickListener);

		q1a1 = v.findViewById(R.id.q1a1);
		q1a2 = v.findViewById(R.id.q1a2);
		q1a3 = v.findViewById(R.id.q1a3);
		q1a4 = v.findViewById(R.id.q1a4);
		q1a5 = v.findViewById(R.id.q1a5);

		// All twenty answer buttons share one listener, so any answer change refreshes the total.
		q1a1.setOnClickListener(rdoClickListener);
		q1a2.setOnClickListener(rdoClickListener);
		q1a3.setOnClickListener(rdoClickListener);
		q1a4.setOnClickListener(rdoClickListener);
		q1a5.setOnClickListener(rdoClickListener);

		q2a1 = v.findViewById(R.id.q2a1);
		q2a2 = v.findViewById(R.id.q2a2);
		q2a3 = v.findViewById(R.id.q2a3);
		q2a4 = v.findViewById(R.id.q2a4);
		q2a5 = v.findViewById(R.id.q2a5);

		q2a1.setOnClickListener(rdoClickListener);
		q2a2.setOnClickListener(rdoClickListener);
		q2a3.setOnClickListener(rdoClickListener);
		q2a4.setOnClickListener(rdoClickListener);
		q2a5.setOnClickListener(rdoClickListener);

		q3a1 = v.findViewById(R.id.q3a1);
		q3a2 = v.findViewById(R.id.q3a2);
		q3a3 = v.findViewById(R.id.q3a3);
		q3a4 = v.findViewById(R.id.q3a4);
		q3a5 = v.findViewById(R.id.q3a5);

		q3a1.setOnClickListener(rdoClickListener);
		q3a2.setOnClickListener(rdoClickListener);
		q3a3.setOnClickListener(rdoClickListener);
		q3a4.setOnClickListener(rdoClickListener);
		q3a5.setOnClickListener(rdoClickListener);

		q4a1 = v.findViewById(R.id.q4a1);
		q4a2 = v.findViewById(R.id.q4a2);
		q4a3 = v.findViewById(R.id.q4a3);
		q4a4 = v.findViewById(R.id.q4a4);
		q4a5 = v.findViewById(R.id.q4a5);


		q4a1.setOnClickListener(rdoClickListener);
		q4a2.setOnClickListener(rdoClickListener);
		q4a3.setOnClickListener(rdoClickListener);
		q4a4.setOnClickListener(rdoClickListener);
		q4a5.setOnClickListener(rdoClickListener);


		imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
		imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);

		// Reset on every view creation so the first review-type callback of a new view is treated
		// as initial again.
		isInitialReviewTypeSelection = true;
		spinNextReviewType.setOnItemSelectedListener(spinnerListener);
		btnSave.setOnClickListener(btnSaveListener);
		btnSaveDraft.setOnClickListener(btnSaveDraftListener);
		btnSaveAsNew.setOnClickListener(btnSaveAsNewListener);
		// Hidden until a family or staff choice is made, or until bindEditData finds one in the
		// record.
		assessmentDoneForSpinner.setVisibility(View.GONE);
		familyMemberRadioButton.setOnClickListener(familyListener);
		staffRadioButton.setOnClickListener(staffListener);

		// Runs before bindEditData so selectNextReviewBy finds the adapter already in place.
		bindNextReviewBy();

		// Uses the selected position directly as an index into FamilyMemberList; in staff mode the
		// selection is not recorded here.
		assessmentDoneForSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (isFamilyMember) {
					assessmentDoneForFamily = FamilyMemberList.get(position).FamilyMemberName;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The order matters: initData sets the assessment date to now, and bindEditData then
		// overwrites it with the stored dates in edit mode.
		handlePermission();

		initData();

		if (editData != null)
			bindEditData();

		return v;
	}

	/**
	 * Enables or disables all three save buttons using the same add permission; each listener
	 * checks the permission again at click time.
	 */
	void handlePermission() {
		CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_4"), true);
		CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_4"), true);
		CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_4"), true);
	}

	/**
	 * Shows the progress indicator, which onJSONResponse or onJSONError hides; after a successful
	 * save it is called with forceOnline true.
	 */
	public void loadData(boolean forceOnline) {
		showProgressIndicator();
		WSHZBI4.getInstance().loadZBI4Form(getActivity(), this, forceOnline, theResident);
	}

	/**
	 * Defaults the assessment date to the current moment and shows it in the user's date-time
	 * format.
	 */
	void initData() {
		this.calSelectedAssessmentDate = Calendar.getInstance();
		this.edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(this.calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
	}


	/**
	 * Restores a stored record into the form. By default only Save As New is shown; a draft ("S")
	 * keeps its FormID in RecordID so saving updates it, and shows Save and Save Draft instead.
	 * The family flag is checked before the staff flag, so a record with both set opens in family
	 * mode. bindToSpinnerData must fill the done-for spinner before setSelection can pick the
	 * stored ID.
	 */
	void bindEditData() {
		calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(editData.DateOfAssessment);
		calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(editData.NextReviewDate);

		this.edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(this.calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
		this.edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));

		setAnswer(editData.Question1, q1a1, q1a2, q1a3, q1a4, q1a5);
		setAnswer(editData.Question2, q2a1, q2a2, q2a3, q2a4, q2a5);
		setAnswer(editData.Question3, q3a1, q3a2, q3a3, q3a4, q3a5);
		setAnswer(editData.Question4, q4a1, q4a2, q4a3, q4a4, q4a5);

		btnSaveAsNew.setVisibility(View.VISIBLE);
		btnSave.setVisibility(View.GONE);
		btnSaveDraft.setVisibility(View.GONE);
		// Shows the stored total as a bare number, whereas bindTotalScore adds the level text once
		// an answer is clicked.
		totalScore.setText(CommonFunctions.convertToString(editData.TotalScore));
		assessmentDoneForSpinner.setVisibility(View.VISIBLE);

		if (editData.SaveStatus.equalsIgnoreCase("S")) {
			RecordID = editData.FormID;
			btnSaveAsNew.setVisibility(View.GONE);
			btnSave.setVisibility(View.VISIBLE);
			btnSaveDraft.setVisibility(View.VISIBLE);
		}

		if (editData.IsAssessmentDoneForFamilyMemebrs == 1) {

			familyMemberRadioButton.setChecked(true);
			staffRadioButton.setChecked(false);
			isAssessmentDoneForFamilyCheckedStatus = 1;
			isAssessmentDoneForStaffCheckedStatus = 0;
			isFamilyMember = true;
			bindToSpinnerData();
			assessmentDoneForSpinner.setSelection(selectedFamilymember(CommonUtils.convertInteger(editData.AssessmentDoneFamily)));

		} else if (editData.IsAssessmentDoneForStaff == 1) {

			familyMemberRadioButton.setChecked(false);
			staffRadioButton.setChecked(true);
			isAssessmentDoneForFamilyCheckedStatus = 0;
			isAssessmentDoneForStaffCheckedStatus = 1;
			isStaff = true;
			bindToSpinnerData();
			assessmentDoneForSpinner.setSelection(selectedStaff(CommonUtils.convertInteger(editData.AssessmentDoneStaff)));
		}


		selectNextReviewBy(editData.NextReviewBy);


	}

	/**
	 * Linear search for the spinner position of a family member ID; when there is no match or the
	 * list is empty it returns 0, so the first entry is selected. Example: IDs [7, 12, 30] and ID
	 * 12 give 1; ID 99 gives 0.
	 */
	int selectedFamilymember(int familymember) {
		for (int i = 0; i < FamilyMemberList.size(); i++) {
			int familyID = FamilyMemberList.get(i).FamilyMemebrID;
			if (familyID == familymember) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Same lookup over StaffList by ResourceID, also falling back to position 0.
	 */
	int selectedStaff(int staff) {
		for (int i = 0; i < StaffList.size(); i++) {
			int staffID = StaffList.get(i).ResourceID;
			if (staffID == staff) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Fills the done-for spinner from the current mode's list and marks it activated when the list
	 * has any entries, passing that flag to the adapter.
	 */
	void bindToSpinnerData() {


		ArrayList<SpinnerTextValueData> values = getSpinnerData();
		if (values != null && values.size() > 0) {
			assessmentDoneForSpinner.isActivated = true;
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), values, assessmentDoneForSpinner.isActivated);
		assessmentDoneForSpinner.setAdapter(adapter);
	}

	/**
	 * Builds text/value pairs with the ID as a string value, which saveData later reads back
	 * through getSelectedValue and getIntValue. It returns an empty list when neither mode is set
	 * or the mode's list is null.
	 */
	private ArrayList<SpinnerTextValueData> getSpinnerData() {
		assessmentDoneForValues = new ArrayList<SpinnerTextValueData>();
		if (isFamilyMember) {
			if (FamilyMemberList != null) {
				assessmentDoneForValues.clear();
				for (int i = 0; i < FamilyMemberList.size(); i++) {
					SpinnerTextValueData o = new SpinnerTextValueData();
					SDMZBI4.DataContractZBI4FamilyMemberDetails item = FamilyMemberList.get(i);
					o.text = item.FamilyMemberName;
					o.value = CommonFunctions.convertToString(item.FamilyMemebrID);
					o.sortValue = item.FamilyMemberName;
					assessmentDoneForValues.add(o);

				}
			}
		} else if (isStaff) {
			if (StaffList != null) {
				assessmentDoneForValues.clear();
				for (int i = 0; i < StaffList.size(); i++) {
					SpinnerTextValueData o = new SpinnerTextValueData();
					SDMZBI4.DataContractZBI4StafffDetails item = StaffList.get(i);
					o.text = item.ResourceName;
					o.value = CommonFunctions.convertToString(item.ResourceID);
					o.sortValue = item.ResourceName;
					assessmentDoneForValues.add(o);

				}
			}
		}

		return assessmentDoneForValues;
	}



	@Override
	public void onDateTimePicker1SetAction(Calendar selDate, String tag) {
		if (tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
			this.calSelectedAssessmentDate = (selDate);
			this.edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selDate, CommonFunctions.getUserDateTimeFormat()));
			handleNextReviewTypeChanged();
		} else if (tag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
			this.calSelectedNextReviewDate = (selDate);
			this.edtNextReviewDate.setText(CommonUtils.getFormattedDate(selDate, CommonFunctions.getUserDateTimeFormat()));
		}
	}

	/**
	 * Returns early when there is no user list, leaving spinnerAdapter null; it is called from
	 * onCreateView, onCSpinnerActivated and selectNextReviewBy.
	 */
	void bindNextReviewBy() {
		if (userList == null)
			return;
		SpinnerHelper spinnerHelper = new SpinnerHelper();
		ArrayList<SpinnerTextValueData> userValues = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
		spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), userValues, spinNextReviewBy.isActivated);
		spinNextReviewBy.setAdapter(spinnerAdapter);
	}

	/**
	 * Checks the button matching a stored score of 0 to 4; any other value, such as -1 for an
	 * unanswered question, leaves all five buttons as they are.
	 */
	public void setAnswer(int a, RadioButton Item1, RadioButton Item2, RadioButton Item3, RadioButton Item4, RadioButton Item5) {
		switch (a) {
			case 0:
				Item1.setChecked(true);
				break;
			case 1:
				Item2.setChecked(true);
				break;
			case 2:
				Item3.setChecked(true);
				break;
			case 3:
				Item4.setChecked(true);
				break;
			case 4:
				Item5.setChecked(true);
				break;
		}
	}

	/**
	 * Counts unanswered questions (-1) as 0 and picks the level text from the sum. Example:
	 * answers 2, 3, 0 and none give 5, shown as "5 (" plus the first level text plus ") "; a sum
	 * of 12 uses the second level text.
	 */
	public void bindTotalScore() {
		int q1 = getScore(q1a1, q1a2, q1a3, q1a4, q1a5);
		int q2 = getScore(q2a1, q2a2, q2a3, q2a4, q2a5);
		int q3 = getScore(q3a1, q3a2, q3a3, q3a4, q3a5);
		int q4 = getScore(q4a1, q4a2, q4a3, q4a4, q4a5);

		if (q1 == -1) {
			q1 = 0;
		}
		if (q2 == -1) {
			q2 = 0;
		}
		if (q3 == -1) {
			q3 = 0;
		}
		if (q4 == -1) {
			q4 = 0;
		}

		int total = 0 + q1 + q2 + q3 + q4;

		String level = "";
		if (total >= 0 && total <= 10) {
			level = getString(R.string.zbi_12_form_level1_detail);
		}
		if (total > 10 && total <= 20) {
			level = getString(R.string.zbi_12_form_level2_detail);
		}
		if (total > 20) {
			level = getString(R.string.zbi_12_form_level3_detail);
		}
		totalScore.setText(String.valueOf(total) + " (" + level + ") ");
	}

	View.OnClickListener rdoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			bindTotalScore();
		}
	};

	/**
	 * Checks family, unchecks staff and switches the mode flags, then rebuilds the done-for
	 * spinner from the family list, so any earlier staff choice is discarded.
	 */
	View.OnClickListener familyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			familyMemberRadioButton.setChecked(true);
			assessmentDoneForTextview.setText(getString(R.string.label_family_member));
			staffRadioButton.setChecked(false);
			isFamilyMember = true;
			isStaff = false;
			assessmentDoneForSpinner.setVisibility(View.VISIBLE);
			isAssessmentDoneForFamilyCheckedStatus = 1;
			isAssessmentDoneForStaffCheckedStatus = 0;
			bindToSpinnerData();
		}
	};

	/**
	 * Mirror of the family listener: switches to staff mode and rebuilds the spinner from the
	 * staff list.
	 */
	View.OnClickListener staffListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			staffRadioButton.setChecked(true);
			assessmentDoneForTextview.setText(getString(R.string.label_staff));
			familyMemberRadioButton.setChecked(false);
			isFamilyMember = false;
			isStaff = true;
			assessmentDoneForSpinner.setVisibility(View.VISIBLE);
			isAssessmentDoneForFamilyCheckedStatus = 0;
			isAssessmentDoneForStaffCheckedStatus = 1;
			bindToSpinnerData();

		}
	};

	/**
	 * Opens the score range dialog only when a range list was passed in; otherwise the click does
	 * nothing.
	 */
	View.OnClickListener infoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (RangeList == null) {
				return;
			}
			ZBI4ScoreRangedialog d = ZBI4ScoreRangedialog.newInstance(RangeList);
			d.show(getActivity().getSupportFragmentManager(), ZBI4ScoreRangedialog.TAG);

		}
	};

	/**
	 * Final save; saveStatus is set before validation, so it stays "Y" even when validation then
	 * fails.
	 */
	View.OnClickListener btnSaveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_4")) {
				CommonUIFunctions.showAlertSavePermissionDenied(getContext());
				return;
			}

			saveStatus = "Y";

			if (isValidData()) {
				saveData();
			}
		}
	};

	/**
	 * Draft save with status "S"; the form ID actually sent comes from RecordID in saveData.
	 */
	View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_4")) {
				CommonUIFunctions.showAlertSavePermissionDenied(getContext());
				return;
			}

			saveStatus = "S";

			if (isValidData()) {
				if (editData != null) {
					editData.FormID = 0;
				}
				saveData();
			}
		}
	};

	/**
	 * Sends nothing; it returns the form to editable mode with Save and Save Draft shown. Unless
	 * the last status was a draft, RecordID is reset so the next save creates a new record.
	 * Example: after a final save RecordID is 45 and saveStatus is "Y", so RecordID becomes 0.
	 */
	View.OnClickListener btnSaveAsNewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_4")) {
				CommonUIFunctions.showAlertSavePermissionDenied(getContext());
				return;
			}

			if (!saveStatus.equalsIgnoreCase("S")) {
				RecordID = 0;
			}
			btnSave.setVisibility(View.VISIBLE);
			btnSaveDraft.setVisibility(View.VISIBLE);
			btnSaveAsNew.setVisibility(View.GONE);
			staffRadioButton.setEnabled(true);
			familyMemberRadioButton.setEnabled(true);
		}
	};

	AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner's first callback, once laid out, is skipped for a loaded record so the
			// next review date bound from editData is kept. A form copied from ZBI-12 has none.
			if (isInitialReviewTypeSelection && editData != null && editData.NextReviewDate != null) {
				isInitialReviewTypeSelection = false;
				return;
			}
			// Every later selection, and the first one for a new form, recomputes the next review
			// date.
			isInitialReviewTypeSelection = false;
			handleNextReviewTypeChanged();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * The picker opens on the current assessment date and reports back with the assessment tag.
	 */
	View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
					ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
		}
	};

	/**
	 * The picker opens on the current next review date and reports back with the next-review tag.
	 */
	View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,
					ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
		}
	};

	/**
	 * Derives the next review date from the assessment date and the selected review type text;
	 * when the calculation returns null, the current next review date and its text are kept.
	 */
	void handleNextReviewTypeChanged() {
		String nextReviewType = spinNextReviewType.getSelectedItem().toString();
		Calendar nextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, nextReviewType);
		if (nextReviewDate == null)
			return;
		calSelectedNextReviewDate = nextReviewDate;
		edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDate, CommonFunctions.getUserDateTimeFormat()));
	}

	/**
	 * Checks the fields in order and stops at the first failure, showing one message for it.
	 * Answers are not required, so unanswered questions pass validation and are sent as -1.
	 */
	boolean isValidData() {
		if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
			return false;
		}

		if (TextUtils.isEmpty(edtNextReviewDate.getText())) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
			return false;
		}

		// The next-review-by CSpinner must have been activated; its selected value itself is not
		// checked here.
		if (!spinNextReviewBy.isActivated) {
			String errMsg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
			AppUtils.showToastTransactionValidationErrors(getActivity(), errMsg);
			return false;
		}

		if (!familyMemberRadioButton.isChecked() && !staffRadioButton.isChecked()) {
			String errMsg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), "Please select Assessment done for");
			AppUtils.showToastTransactionValidationErrors(getActivity(), errMsg);

			return false;
		}
		return true;
	}

	/**
	 * Builds the save request from the current view state. The Question fields keep -1 for
	 * unanswered items, while TotalScore counts them as 0. Example: answers 1, none, 3 and 4 are
	 * sent as 1, -1, 3, 4 with a TotalScore of 8.
	 */
	void saveData() {
		showProgressIndicator();

		SDMZBI4.SDMZBI4FormSave sdm = new SDMZBI4.SDMZBI4FormSave(getActivity());
		sdm.FormID = RecordID;
		sdm.residentRefNo = theResident.getPatientReferenceNo();
		sdm.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
		sdm.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
		sdm.Question1 = getScore(q1a1, q1a2, q1a3, q1a4, q1a5);
		sdm.Question2 = getScore(q2a1, q2a2, q2a3, q2a4, q2a5);
		sdm.Question3 = getScore(q3a1, q3a2, q3a3, q3a4, q3a5);
		sdm.Question4 = getScore(q4a1, q4a2, q4a3, q4a4, q4a5);
		int q1 = sdm.Question1;
		int q2 = sdm.Question2;
		int q3 = sdm.Question3;
		int q4 = sdm.Question4;

		if (q1 == -1) {
			q1 = 0;
		}
		if (q2 == -1) {
			q2 = 0;
		}
		if (q3 == -1) {
			q3 = 0;
		}
		if (q4 == -1) {
			q4 = 0;
		}

		sdm.TotalScore = +q1 + q2 + q3 + q4;
		sdm.SaveStatus = saveStatus;
		sdm.isCarePlanUpdated = "";
		Object objSelected = SpinnerTextValueData.getSelectedValue(spinNextReviewBy);
		sdm.NextReviewBy = CommonFunctions.getIntValue(objSelected);

		sdm.IsAssessmentDoneForFamilyMemebrs = isAssessmentDoneForFamilyCheckedStatus;
		sdm.IsAssessmentDoneForStaff = isAssessmentDoneForStaffCheckedStatus;
		// Only the active mode's spinner value is sent; the other done-for ID goes out as "0".
		// Anything other than staff mode, including no choice, takes the family branch.
		if (isStaff) {
			sdm.AssessmentDoneFamily = String.valueOf("0");
			Object object = SpinnerTextValueData.getSelectedValue(assessmentDoneForSpinner);
			int assementDoneFor = 0;
			assementDoneFor = CommonFunctions.getIntValue(object);
			sdm.AssessmentDoneStaff = String.valueOf(assementDoneFor);
		} else {
			Object objectFamily = SpinnerTextValueData.getSelectedValue(assessmentDoneForSpinner);
			int assementDoneForFamily = 0;
			assementDoneForFamily = CommonFunctions.getIntValue(objectFamily);
			sdm.AssessmentDoneFamily = String.valueOf(assementDoneForFamily);
			sdm.AssessmentDoneStaff = String.valueOf("0");
		}

		// 523: save ZBI-4 form service
		JSONWebService.doSaveZBI4Form(523, this, sdm);

	}

	/**
	 * Returns the index of the first checked button, from 0 to 4, or -1 when none of the five is
	 * checked.
	 */
	public int getScore(RadioButton rb1, RadioButton rb2, RadioButton rb3, RadioButton rb4, RadioButton rb5) {
		if (rb1.isChecked() == true) {
			return 0;
		}
		if (rb2.isChecked() == true) {
			return 1;
		}
		if (rb3.isChecked() == true) {
			return 2;
		}
		if (rb4.isChecked() == true) {
			return 3;
		}
		if (rb5.isChecked() == true) {
			return 4;
		} else {
			return -1;
		}

	}

	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String resultStr, int WSID) {

		// Callbacks can arrive after the fragment is detached, when getActivity and getString are
		// no longer usable, so such responses are dropped.
		if (!isAdded()) {
			return;
		}

		hideProgressIndicator();

		if (responseStatus != null && responseStatus.isSuccess()) {
			if (WSID == 523) {
				Gson gson = new Gson();

				ResponseModel.SaveRecordReturnsLong saveRecordReturnsLong = gson.fromJson(resultStr, ResponseModel.SaveRecordReturnsLong.class);
				// A positive result is the saved record's ID; it becomes RecordID so the next save
				// targets that record. A final save then switches to Save As New mode, and the
				// form is reloaded from the server.
				if (saveRecordReturnsLong.Result > 0) {
					AppUtils.showToastTransactionStatusMessage(this.getActivity(), "Saved Successfully.");
					RecordID = (int) saveRecordReturnsLong.Result;

					if (saveStatus.equalsIgnoreCase("Y")) {

						btnSave.setVisibility(View.GONE);
						btnSaveDraft.setVisibility(View.GONE);
						btnSaveAsNew.setVisibility(View.VISIBLE);
					}
					loadData(true);
				} else {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to save. Please try again.", TAG, "OK");
				}

			}
		} else {
			// 522: ZBI-4 template service
			if (WSID == 522) {
				Gson gson = new Gson();
				SDMZBI4.SDMZBI4Get.ParserGetTemplate resultDataParser = gson.fromJson(resultStr, SDMZBI4.SDMZBI4Get.ParserGetTemplate.class);
				if (resultStr != null && resultDataParser.Result != null) {
					resultDataParser.Status.isSuccess();
				}
			}
		}

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int WSID, MobiException ex) {
		// Same detachment guard; only errors from the save call show a dialog, but the progress
		// indicator is hidden for any call.
		if (!isAdded()) {
			return;
		}

		hideProgressIndicator();

		if (WSID == 523) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to save. Please try again.", TAG, "OK");
		}

	}

	@Override
	public void onJSONParse(int WSID, Response response) {

	}

	/**
	 * Binds the user list when the next-review-by spinner reports that it has become activated.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner spinner) {
		if (spinner == spinNextReviewBy) {
			bindNextReviewBy();
		}
	}

	@Override
	public void onDateTimePicker1CancelAction(String tag) {

	}

	/**
	 * Selects the reviewer whose "UserID" entry in the user map, parsed as an int, equals userID,
	 * using the userList index as the spinner index. A parse failure is logged and leaves the
	 * selection unchanged; when no user matches, nothing is selected.
	 */
	void selectNextReviewBy(int userID) {

		if (spinnerAdapter == null) {
			bindNextReviewBy();
		}

		if (userList == null || spinnerAdapter == null)
			return;

		try {
			for (int i = 0; i < userList.size(); i++) {
				User data = userList.get(i);
				int id = Integer.valueOf((String) data.getMapUser().get("UserID"));
				if (userID == id) {
					spinNextReviewBy.selectByIndex(i);
					spinnerAdapter.notifyDataSetChanged();
					break;
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage(), e);
		}
	}

}
