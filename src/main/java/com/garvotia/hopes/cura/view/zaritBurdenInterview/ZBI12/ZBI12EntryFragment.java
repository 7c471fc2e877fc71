/*
 * Collects a twelve-question caregiver burden assessment for one resident, shows its running score
 * band, and saves it to the server as a final record or as a draft. The fragment starts in
 * new-entry mode, or in edit mode when a previously saved form is passed in through its arguments.
 * In edit mode the saved answers, dates and respondent are written back into the controls. A save
 * builds a form from the controls and posts it under filter id 521. The reply is handled in
 * onJSONResponse, which records the returned ID and reloads the form list. After a final save, the
 * fragment can offer to copy four of the answers into a new four-question form in another
 * activity.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

import android.app.Dialog;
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
import com.garvotia.hopes.cura.model.request.SDMZBI12;
import com.garvotia.hopes.cura.model.request.SDMZBI4;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHZBI12;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4.ZBI4Activity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A single instance holds all form state in fields shared by the listeners. RecordID and
 * saveStatus decide whether a save creates a new record or updates an existing one. isFamilyMember
 * and isStaff decide which respondent list the assessment-done-for spinner shows and which ID
 * field the save fills.
 */
public class ZBI12EntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {
    /**
     * Used as the fragment tag for the date picker and message dialogs, and as the log tag.
     */
    public static String TAG = ZBI12EntryFragment.class.getSimpleName();
    /**
     * Passed to the date picker as its additional tag and matched in onDateTimePicker1SetAction,
     * which is how one callback tells the two date fields apart.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    EditText edtAssessmentDateTime;
    EditText edtNextReviewDate;
    Spinner spinNextReviewType;
    CSpinner spinNextReviewBy;
    Button btnSave;
    Button btnHistory;
    Button btnSaveDraft;
    Button btnSaveAsNew;
    ImageView imgAdd;
    TextView totalScore;
    ImageView info;
    ImageView imgAssessmentDate;
    ImageView imgNextReviewDate;
    RadioButton familyMemberRadioButton;
    RadioButton staffRadioButton;
    RadioGroup radioGroup;
    /**
     * Total of answers 1, 2, 5 and 10 captured by the last saveData call, with unanswered
     * questions counted as 0. It is later carried into the four-question form.
     */
    public int ScoreForZBI4;
    CSpinner assessmentDoneForSpinner;
    TextView assessmentDoneForTextview;
    /**
     * Rebuilt on every call to getSpinnerData, so it always reflects the respondent type selected
     * last.
     */
    public ArrayList<SpinnerTextValueData> assessmentDoneForValues;
    ArrayList<User> userList;
    SpinnerSimpleTextAdapter spinnerAdapter;
    /**
     * Null in new-entry mode. When it is set, onCreateView calls bindEditData, and the review-type
     * spinner skips its first selection.
     */
    SDMZBI12.SaveZBI12FormSave editData;
    /**
     * Starts true so that the first selection the spinner reports after layout can be told apart
     * from a user's choice.
     */
    boolean isInitialReviewTypeSelection = true;

    /**
     * Supplied through the fragment arguments. The spinner indexes built from these lists line up
     * with list positions, which the selection helpers below rely on.
     */
    ArrayList<SDMZBI12.DataContractZBI12FamilyMemberDetails> FamilyMemberList;
    ArrayList<SDMZBI12.DataContractZBI12StafffDetails> StaffList;
    ArrayList<SDMZBI12.DataContractZBIScoreRangeList> RangeList;

     PatientProfile theResident;

    /**
     * Remains null until initData or bindEditData runs. The next review date is computed from this
     * value when the review type changes.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;
    String assessmentDoneFor;
    int assessmentDoneForFamily;
    int assessmentDoneForStaff;

    /**
     * Holds "Y" for a final save or "S" for a draft, and is empty until a save button is pressed.
     * The save-as-new button and the save response both read it.
     */
    String saveStatus = "";

    /**
     * A value of 0 sends the form as a new record. Any other value is the server ID of the record
     * that the next save updates.
     */
    public int RecordID =0;

    /**
     * At most one of these two flags is true after a radio click. When neither is true,
     * getSpinnerData returns an empty list.
     */
    boolean isFamilyMember =false;
    boolean isStaff =false;
    /**
     * Snapshots of the answers (0 to 4, or -1 when unanswered) taken in saveData. They decide
     * whether the copy dialog is offered and supply the four copied answers.
     */
    public int Question1Answer;
    public int Question2Answer;
    public int Question5Answer;
    public int Question10Answer;
    public static  boolean draft;

    /**
     * Values of 1 or 0, sent unchanged as the server's assessment-done-for-family and
     * assessment-done-for-staff flags.
     */
    int isAssessmentDoneForFamilyCheckedStatus;
    int isAssessmentDoneForStaffCheckedStatus;

    /**
     * Five buttons per question, in answer order. getScore and setAnswer map them to scores 0 to 4
     * by their position in the argument list.
     */
    RadioButton q1a1,q1a2, q1a3, q1a4, q1a5;
    RadioButton q2a1, q2a2, q2a3, q2a4, q2a5;
    RadioButton q3a1, q3a2, q3a3, q3a4, q3a5;
    RadioButton q4a1, q4a2, q4a3, q4a4, q4a5;
    RadioButton q5a1, q5a2, q5a3, q5a4, q5a5;
    RadioButton q6a1, q6a2, q6a3, q6a4, q6a5;
    RadioButton q7a1, q7a2, q7a3, q7a4, q7a5;
    RadioButton q8a1, q8a2, q8a3, q8a4, q8a5;
    RadioButton q9a1, q9a2, q9a3, q9a4, q9a5;
    RadioButton q10a1, q10a2, q10a3, q10a4, q10a5;
    RadioButton q11a1, q11a2, q11a3, q11a4, q11a5;
    RadioButton q12a1, q12a2, q12a3, q12a4, q12a5;


    /**
     * Shows the score ranges supplied in the arguments. Does nothing if no range list was passed
     * in.
     */
    View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (RangeList == null) return;
            ZBI12ScoreRangeDialog.newInstance(RangeList).show(getActivity().getSupportFragmentManager(), ZBI12ScoreRangeDialog.TAG);
        }
    };

    /**
     * Builds a new-entry fragment. It omits the edit argument, so onCreate leaves editData null.
     */
    public ZBI12EntryFragment newInstance(PatientProfile theResident, ArrayList<User> userlist, ArrayList<SDMZBI12.DataContractZBI12FamilyMemberDetails> familyMemberList
            , ArrayList<SDMZBI12.DataContractZBI12StafffDetails> staffList, ArrayList<SDMZBI12.DataContractZBIScoreRangeList> rangeList) {
        ZBI12EntryFragment fragment = new ZBI12EntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT2", userlist);
        args.putSerializable(FAMILY_LIST_DATA, familyMemberList);
        args.putSerializable(STAFF_LIST, staffList);
        args.putSerializable(RANGE_LIST, rangeList);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an edit-mode fragment. It adds the saved form under EXTRA_ARGUMENT1, which makes
     * onCreate set editData and onCreateView bind it.
     */
    public ZBI12EntryFragment newInstance(PatientProfile theResident, SDMZBI12.SaveZBI12FormSave edit, ArrayList<User> userlist, ArrayList<SDMZBI12.DataContractZBI12FamilyMemberDetails> familyMemberList
            , ArrayList<SDMZBI12.DataContractZBI12StafffDetails> staffList, ArrayList<SDMZBI12.DataContractZBIScoreRangeList> rangeList) {
        ZBI12EntryFragment fragment = new ZBI12EntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", edit);
        args.putSerializable("EXTRA_ARGUMENT2", userlist);
        args.putSerializable(FAMILY_LIST_DATA, familyMemberList);
        args.putSerializable(STAFF_LIST, staffList);
        args.putSerializable(RANGE_LIST, rangeList);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Argument keys shared by both factory methods and onCreate.
     */
    private static final String FAMILY_LIST_DATA = "FAMILY_LIST_DATA";
    private static final String STAFF_LIST = "STAFF_LIST";
    private static final String RANGE_LIST = "RANGE_LIST";

    /**
     * Reads back what the factory methods stored. Only the presence of the edit argument separates
     * edit mode from new-entry mode. The three list arguments are read without a presence check,
     * so they become null if absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if (getArguments().containsKey("EXTRA_ARGUMENT1"))
            this.editData = (SDMZBI12.SaveZBI12FormSave) getArguments().getSerializable("EXTRA_ARGUMENT1");
        if (getArguments().containsKey("EXTRA_ARGUMENT2"))
            this.userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT2");

        this.FamilyMemberList = (ArrayList<SDMZBI12.DataContractZBI12FamilyMemberDetails>) getArguments().getSerializable(FAMILY_LIST_DATA);
        this.StaffList = (ArrayList<SDMZBI12.DataContractZBI12StafffDetails>) getArguments().getSerializable(STAFF_LIST);
        this.RangeList = (ArrayList<SDMZBI12.DataContractZBIScoreRangeList>) getArguments().getSerializable(RANGE_LIST);

    }

    /**
     * The order of calls matters. initView must find the buttons before handlePermission toggles
     * them, initData then sets the default assessment date, and bindEditData runs last so that
     * saved values replace those defaults.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zbi_12_form, container, false);

        initView(view);
        handlePermission();
        initData();
        if (editData != null) {
            bindEditData();
        }
        return view;
    }

    /**
     * Enables or disables the three save buttons from the add permission for this form's menu key.
     * Each click handler also re-checks the same permission before saving.
     */
    void handlePermission() {
        boolean formPermission = PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_12");
        CommonUIFunctions.ToggleButtonEnableState(btnSave, formPermission, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, formPermission, true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, formPermission, true);
    }

    /**
     * Requests the form data again through WSHZBI12, with this fragment as the callback target.
     * isForce is passed through, and after a save it is true.
     */
    public void loadData(boolean isForce) {
        showProgressIndicator();
        new WSHZBI12().loadZBI12Form(getActivity(), this, isForce, theResident);
    }

    /**
     * Binds every view and attaches the listeners. All twelve questions share one click listener
     * that recalculates the displayed total.
     */
    void initView(View view) {

        // Gives the next review date picker a starting date before any review type has been
        // applied.
        calSelectedNextReviewDate = Calendar.getInstance();
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);
        edtNextReviewDate = (EditText) view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (Spinner) view.findViewById(R.id.spinNextReviewType);
        spinNextReviewBy = (CSpinner) view.findViewById(R.id.spinNextReviewBy);
        // Lets the custom spinner call back into onCSpinnerActivated, which fills its list of
        // users.
        spinNextReviewBy.listener = this;
        radioGroup = (RadioGroup) view.findViewById(R.id.assessmentRadioGroup);
        familyMemberRadioButton = (RadioButton) view.findViewById(R.id.radioButtonFamilyMember);
        staffRadioButton = (RadioButton) view.findViewById(R.id.radioButtonStaff);
        assessmentDoneForSpinner = (CSpinner) view.findViewById(R.id.spinDoneFor);
        assessmentDoneForTextview = (TextView) view.findViewById(R.id.txtviewAssessmentDone);
        imgAdd = (ImageView) view.findViewById(R.id.imgAdd);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnSaveDraft = (Button) view.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew = (Button) view.findViewById(R.id.btnSaveAsNew);

        totalScore = (TextView) view.findViewById(R.id.totalScore);
        info = (ImageView) view.findViewById(R.id.info);
        info.setOnClickListener(infoClickListener);

        q1a1 = (RadioButton) view.findViewById(R.id.q1a1);
        q1a2 = (RadioButton) view.findViewById(R.id.q1a2);
        q1a3 = (RadioButton) view.findViewById(R.id.q1a3);
        q1a4 = (RadioButton) view.findViewById(R.id.q1a4);
        q1a5 = (RadioButton) view.findViewById(R.id.q1a5);
        q1a1.setOnClickListener(rdoClickListener);
        q1a2.setOnClickListener(rdoClickListener);
        q1a3.setOnClickListener(rdoClickListener);
        q1a4.setOnClickListener(rdoClickListener);
        q1a5.setOnClickListener(rdoClickListener);

        q2a1 = (RadioButton) view.findViewById(R.id.q2a1);
        q2a2 = (RadioButton) view.findViewById(R.id.q2a2);
        q2a3 = (RadioButton) view.findViewById(R.id.q2a3);
        q2a4 = (RadioButton) view.findViewById(R.id.q2a4);
        q2a5 = (RadioButton) view.findViewById(R.id.q2a5);
        q2a1.setOnClickListener(rdoClickListener);
        q2a2.setOnClickListener(rdoClickListener);
        q2a3.setOnClickListener(rdoClickListener);
        q2a4.setOnClickListener(rdoClickListener);
        q2a5.setOnClickListener(rdoClickListener);

        q3a1 = (RadioButton) view.findViewById(R.id.q3a1);
        q3a2 = (RadioButton) view.findViewById(R.id.q3a2);
        q3a3 = (RadioButton) view.findViewById(R.id.q3a3);
        q3a4 = (RadioButton) view.findViewById(R.id.q3a4);
        q3a5 = (RadioButton) view.findViewById(R.id.q3a5);
        q3a1.setOnClickListener(rdoClickListener);
        q3a2.setOnClickListener(rdoClickListener);
        q3a3.setOnClickListener(rdoClickListener);
        q3a4.setOnClickListener(rdoClickListener);
        q3a5.setOnClickListener(rdoClickListener);

        q4a1 = (RadioButton) view.findViewById(R.id.q4a1);
        q4a2 = (RadioButton) view.findViewById(R.id.q4a2);
        q4a3 = (RadioButton) view.findViewById(R.id.q4a3);
        q4a4 = (RadioButton) view.findViewById(R.id.q4a4);
        q4a5 = (RadioButton) view.findViewById(R.id.q4a5);
        q4a1.setOnClickListener(rdoClickListener);
        q4a2.setOnClickListener(rdoClickListener);
        q4a3.setOnClickListener(rdoClickListener);
        q4a4.setOnClickListener(rdoClickListener);
        q4a5.setOnClickListener(rdoClickListener);

        q5a1 = (RadioButton) view.findViewById(R.id.q5a1);
        q5a2 = (RadioButton) view.findViewById(R.id.q5a2);
        q5a3 = (RadioButton) view.findViewById(R.id.q5a3);
        q5a4 = (RadioButton) view.findViewById(R.id.q5a4);
        q5a5 = (RadioButton) view.findViewById(R.id.q5a5);
        q5a1.setOnClickListener(rdoClickListener);
        q5a2.setOnClickListener(rdoClickListener);
        q5a3.setOnClickListener(rdoClickListener);
        q5a4.setOnClickListener(rdoClickListener);
        q5a5.setOnClickListener(rdoClickListener);

        q6a1 = (RadioButton) view.findViewById(R.id.q6a1);
        q6a2 = (RadioButton) view.findViewById(R.id.q6a2);
        q6a3 = (RadioButton) view.findViewById(R.id.q6a3);
        q6a4 = (RadioButton) view.findViewById(R.id.q6a4);
        q6a5 = (RadioButton) view.findViewById(R.id.q6a5);
        q6a1.setOnClickListener(rdoClickListener);
        q6a2.setOnClickListener(rdoClickListener);
        q6a3.setOnClickListener(rdoClickListener);
        q6a4.setOnClickListener(rdoClickListener);
        q6a5.setOnClickListener(rdoClickListener);

        q7a1 = (RadioButton) view.findViewById(R.id.q7a1);
        q7a2 = (RadioButton) view.findViewById(R.id.q7a2);
        q7a3 = (RadioButton) view.findViewById(R.id.q7a3);
        q7a4 = (RadioButton) view.findViewById(R.id.q7a4);
        q7a5 = (RadioButton) view.findViewById(R.id.q7a5);
        q7a1.setOnClickListener(rdoClickListener);
        q7a2.setOnClickListener(rdoClickListener);
        q7a3.setOnClickListener(rdoClickListener);
        q7a4.setOnClickListener(rdoClickListener);
        q7a5.setOnClickListener(rdoClickListener);


        q8a1 = (RadioButton) view.findViewById(R.id.q8a1);
        q8a2 = (RadioButton) view.findViewById(R.id.q8a2);
        q8a3 = (RadioButton) view.findViewById(R.id.q8a3);
        q8a4 = (RadioButton) view.findViewById(R.id.q8a4);
        q8a5 = (RadioButton) view.findViewById(R.id.q8a5);
        q8a1.setOnClickListener(rdoClickListener);
        q8a2.setOnClickListener(rdoClickListener);
        q8a3.setOnClickListener(rdoClickListener);
        q8a4.setOnClickListener(rdoClickListener);
        q8a5.setOnClickListener(rdoClickListener);

        q9a1 = (RadioButton) view.findViewById(R.id.q9a1);
        q9a2 = (RadioButton) view.findViewById(R.id.q9a2);
        q9a3 = (RadioButton) view.findViewById(R.id.q9a3);
        q9a4 = (RadioButton) view.findViewById(R.id.q9a4);
        q9a5 = (RadioButton) view.findViewById(R.id.q9a5);
        q9a1.setOnClickListener(rdoClickListener);
        q9a2.setOnClickListener(rdoClickListener);
        q9a3.setOnClickListener(rdoClickListener);
        q9a4.setOnClickListener(rdoClickListener);
        q9a5.setOnClickListener(rdoClickListener);

        q10a1 = (RadioButton) view.findViewById(R.id.q10a1);
        q10a2 = (RadioButton) view.findViewById(R.id.q10a2);
        q10a3 = (RadioButton) view.findViewById(R.id.q10a3);
        q10a4 = (RadioButton) view.findViewById(R.id.q10a4);
        q10a5 = (RadioButton) view.findViewById(R.id.q10a5);
        q10a1.setOnClickListener(rdoClickListener);
        q10a2.setOnClickListener(rdoClickListener);
        q10a3.setOnClickListener(rdoClickListener);
        q10a4.setOnClickListener(rdoClickListener);
        q10a5.setOnClickListener(rdoClickListener);

        q11a1 = (RadioButton) view.findViewById(R.id.q11a1);
        q11a2 = (RadioButton) view.findViewById(R.id.q11a2);
        q11a3 = (RadioButton) view.findViewById(R.id.q11a3);
        q11a4 = (RadioButton) view.findViewById(R.id.q11a4);
        q11a5 = (RadioButton) view.findViewById(R.id.q11a5);
        q11a1.setOnClickListener(rdoClickListener);
        q11a2.setOnClickListener(rdoClickListener);
        q11a3.setOnClickListener(rdoClickListener);
        q11a4.setOnClickListener(rdoClickListener);
        q11a5.setOnClickListener(rdoClickListener);

        q12a1 = (RadioButton) view.findViewById(R.id.q12a1);
        q12a2 = (RadioButton) view.findViewById(R.id.q12a2);
        q12a3 = (RadioButton) view.findViewById(R.id.q12a3);
        q12a4 = (RadioButton) view.findViewById(R.id.q12a4);
        q12a5 = (RadioButton) view.findViewById(R.id.q12a5);
        q12a1.setOnClickListener(rdoClickListener);
        q12a2.setOnClickListener(rdoClickListener);
        q12a3.setOnClickListener(rdoClickListener);
        q12a4.setOnClickListener(rdoClickListener);
        q12a5.setOnClickListener(rdoClickListener);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        // Resets the skip flag each time the view is built, so the first spinner callback after a
        // view is recreated is also ignored in edit mode.
        isInitialReviewTypeSelection = true;
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);

        btnSave.setOnClickListener(btnSaveListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveAsNew.setOnClickListener(btnSaveAsNewListener);

        // The respondent spinner stays hidden until a respondent type is chosen or a saved record
        // is bound.
        assessmentDoneForSpinner.setVisibility(View.GONE);
        familyMemberRadioButton.setOnClickListener(familyListener);
        staffRadioButton.setOnClickListener(staffListener);


        bindNextReviewBy();

        // In family mode this stores the chosen family member's ID by position. It relies on the
        // spinner entries being in FamilyMemberList order, which getSpinnerData keeps. Staff
        // selections are read from the spinner at save time.
        assessmentDoneForSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(isFamilyMember) {
                    assessmentDoneForFamily = FamilyMemberList.get(position).FamilyMemebrID;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Sets the assessment date to the current date and time for a new entry. In edit mode,
     * bindEditData overwrites it straight afterwards.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Restores a saved form into the controls. The server date strings are converted to calendars,
     * and each stored answer re-checks its button. The buttons start in the read-only Save As New
     * state, and a draft switches back to the editable Save and Draft buttons.
     */
    void bindEditData() {

        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(editData.DateOfAssessment);
        calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(editData.NextReviewDate);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));

        setAnswer(editData.Question1, q1a1, q1a2, q1a3, q1a4, q1a5);
        setAnswer(editData.Question2, q2a1, q2a2, q2a3, q2a4, q2a5);
        setAnswer(editData.Question3, q3a1, q3a2, q3a3, q3a4, q3a5);
        setAnswer(editData.Question4, q4a1, q4a2, q4a3, q4a4, q4a5);
        setAnswer(editData.Question5, q5a1, q5a2, q5a3, q5a4, q5a5);
        setAnswer(editData.Question6, q6a1, q6a2, q6a3, q6a4, q6a5);
        setAnswer(editData.Question7, q7a1, q7a2, q7a3, q7a4, q7a5);
        setAnswer(editData.Question8, q8a1, q8a2, q8a3, q8a4, q8a5);
        setAnswer(editData.Question9, q9a1, q9a2, q9a3, q9a4, q9a5);
        setAnswer(editData.Question10, q10a1, q10a2, q10a3, q10a4, q10a5);
        setAnswer(editData.Question11, q11a1, q11a2, q11a3, q11a4, q11a5);
        setAnswer(editData.Question12, q12a1, q12a2, q12a3, q12a4, q12a5);


        btnSaveAsNew.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.GONE);
        btnSaveDraft.setVisibility(View.GONE);

        // Shows the stored total as a bare number. The band label is added only when
        // bindTotalScore runs after an answer is clicked.
        totalScore.setText(CommonFunctions.convertToString(Integer.valueOf(editData.TotalScore)));

        assessmentDoneForSpinner.setVisibility(View.VISIBLE);

        // A draft keeps its server ID, so a later save updates that same record. For any other
        // status RecordID stays 0 until Save As New is pressed.
        if(editData.ActiveStatus.equalsIgnoreCase("S")){
            RecordID = editData.ZaritBurdenInterviewID;
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
        }

        // The family flag is checked first, so a record with both flags set is shown as family.
        if(editData.IsAssessmentDoneForFamilyMemebrs ==1){
            familyMemberRadioButton.setChecked(true);
            staffRadioButton.setChecked(false);
            isFamilyMember =true;

            isAssessmentDoneForFamilyCheckedStatus = 1;
            isAssessmentDoneForStaffCheckedStatus =0;
            bindToSpinnerData();
            // Converts the stored ID string to an int and selects that member's position. When no
            // ID matches, the first entry is selected.
            assessmentDoneForSpinner.setSelection(selectedFamilymember(CommonUtils.convertInteger(editData.AssessmentDoneFamily)));
        }
        else if(editData.IsAssessmentDoneForStaff ==1){
            familyMemberRadioButton.setChecked(false);
            staffRadioButton.setChecked(true);
            isStaff =true;

            isAssessmentDoneForFamilyCheckedStatus = 0;
            isAssessmentDoneForStaffCheckedStatus =1;
            bindToSpinnerData();
            assessmentDoneForSpinner.setSelection(selectedStaff(CommonUtils.convertInteger(editData.AssessmentDoneStaff)));
        }
        // Done last, so the review-by spinner gets its adapter through the lazy bind in
        // selectNextReviewBy if it has none yet.
        selectNextReviewBy(editData.NextReviewBy);
    }

    /**
     * A new assessment date also recalculates the next review date from the selected review type.
     * A next review date picked by hand is kept until the assessment date or the review type
     * changes again.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDate, String additionalTag) {
        if (additionalTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            this.calSelectedAssessmentDate = selectedDate;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
            handleNextReviewTypeChanged();
        } else if (additionalTag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            this.calSelectedNextReviewDate = selectedDate;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    /**
     * Nothing is bound until a user list exists. The adapter is kept in a field so that
     * selectNextReviewBy can refresh it after selecting an entry.
     */
    void bindNextReviewBy() {
        if (userList == null) return;
        ArrayList<SpinnerTextValueData> list = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), list, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Maps a stored score to its button: 0 checks option1, up to 4 checking option5. Any other
     * value, including -1 for unanswered, leaves the group unchanged.
     */
    public void setAnswer(int score, RadioButton option1, RadioButton option2, RadioButton option3, RadioButton option4, RadioButton option5) {
        switch (score) {
            case 0:
                option1.setChecked(true);
                break;
            case 1:
                option2.setChecked(true);
                break;
            case 2:
                option3.setChecked(true);
                break;
            case 3:
                option4.setChecked(true);
                break;
            case 4:
                option5.setChecked(true);
                break;
        }
    }

    /**
     * Recomputes the displayed total from the buttons on every answer click. Each of the 12
     * questions scores 0 to 4, so the total ranges from 0 to 48.
     */
    public void bindTotalScore() {

        int q1Score = getScore(q1a1, q1a2, q1a3, q1a4, q1a5);
        int q2Score = getScore(q2a1, q2a2, q2a3, q2a4, q2a5);
        int q3Score = getScore(q3a1, q3a2, q3a3, q3a4, q3a5);
        int q4Score = getScore(q4a1, q4a2, q4a3, q4a4, q4a5);
        int q5Score = getScore(q5a1, q5a2, q5a3, q5a4, q5a5);
        int q6Score = getScore(q6a1, q6a2, q6a3, q6a4, q6a5);
        int q7Score = getScore(q7a1, q7a2, q7a3, q7a4, q7a5);
        int q8Score = getScore(q8a1, q8a2, q8a3, q8a4, q8a5);
        int q9Score = getScore(q9a1, q9a2, q9a3, q9a4, q9a5);
        int q10Score = getScore(q10a1, q10a2, q10a3, q10a4, q10a5);
        int q11Score = getScore(q11a1, q11a2, q11a3, q11a4, q11a5);
        int q12Score = getScore(q12a1, q12a2, q12a3, q12a4, q12a5);

        // Unanswered questions come back as -1 and are counted as 0, so a partly filled form still
        // shows a total.
        if (q1Score == -1) q1Score = 0;
        if (q2Score == -1) q2Score = 0;
        if (q3Score == -1) q3Score = 0;
        if (q4Score == -1) q4Score = 0;
        if (q5Score == -1) q5Score = 0;
        if (q6Score == -1) q6Score = 0;
        if (q7Score == -1) q7Score = 0;
        if (q8Score == -1) q8Score = 0;
        if (q9Score == -1) q9Score = 0;
        if (q10Score == -1) q10Score = 0;
        if (q11Score == -1) q11Score = 0;
        if (q12Score == -1) q12Score = 0;

        int score = q1Score + q2Score + q3Score + q4Score + q5Score + q6Score + q7Score + q8Score + q9Score + q10Score + q11Score + q12Score;

        String result = "";

        // Bands: 0 to 10 gives level 1, 11 to 20 gives level 2, 21 and above gives level 3. For
        // example, answers of 2 on six questions and 0 elsewhere give 12, which falls in level 2.
        if(score>=0 && score<=10){
            result = getString(R.string.zbi_12_form_level1_detail);
        }
        else if(score>10 && score<=20){
            result = getString(R.string.zbi_12_form_level2_detail);
        }
        else if(score>20){
            result = getString(R.string.zbi_12_form_level3_detail);
        }
        // The score and label are shown together, for example "12 (label) ", where the label is
        // the band's string resource.
        totalScore.setText(String.valueOf(score )+" (" +result+") ");
    }

    /**
     * Returns the list position whose family member ID equals i. When no ID matches, it falls back
     * to position 0.
     */
    int selectedFamilymember(int i){
        for(int a=0; a<FamilyMemberList.size(); a++){
            if(FamilyMemberList.get(a).FamilyMemebrID == i){
                return a;
            }
        }
        return 0;
    }

    /**
     * Same position lookup as the family version, matched on the staff resource ID, with 0 when
     * none matches.
     */
    int selectedStaff(int i){
        for(int a=0; a<StaffList.size(); a++){
            if(StaffList.get(a).ResourceID == i){
                return a;
            }
        }
        return 0;
    }

    /**
     * Marks the spinner as activated as soon as the chosen list has entries, before the adapter is
     * built with that state. An empty list leaves the activation flag as it was.
     */
    void bindToSpinnerData() {
        ArrayList<SpinnerTextValueData> list = getSpinnerData();
        if (list != null && list.size() > 0) {
            assessmentDoneForSpinner.isActivated = true;
        }
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), list, assessmentDoneForSpinner.isActivated);
        assessmentDoneForSpinner.setAdapter(adapter);
    }

    /**
     * Builds the spinner entries from whichever respondent list the flags select. Each entry's
     * value is the member or resource ID as a string, which saveData later reads back through the
     * spinner.
     */
    private ArrayList<SpinnerTextValueData> getSpinnerData() {
        assessmentDoneForValues = new ArrayList<SpinnerTextValueData>();


        if(isFamilyMember) {
            if (FamilyMemberList != null) {
                assessmentDoneForValues.clear();
                for (int i = 0; i < FamilyMemberList.size(); i++) {
                    SpinnerTextValueData vi = new SpinnerTextValueData();
                    SDMZBI12.DataContractZBI12FamilyMemberDetails item = FamilyMemberList.get(i);
                    vi.text = item.FamilyMemberName;
                    vi.value = CommonFunctions.convertToString(item.FamilyMemebrID);
                    vi.sortValue = item.FamilyMemberName;
                    assessmentDoneForValues.add(vi);
                }
            }
        }
        else if(isStaff){
           if(StaffList != null){

               assessmentDoneForValues.clear();
               for (int i = 0; i < StaffList.size(); i++){
                    SpinnerTextValueData vi = new SpinnerTextValueData();
                    SDMZBI12.DataContractZBI12StafffDetails item = StaffList.get(i);
                    vi.text =item.ResourceName;
                    vi.value = CommonFunctions.convertToString(item.ResourceID);
                    vi.sortValue = item.ResourceName;
                    assessmentDoneForValues.add(vi);
               }
           }
        }
        return assessmentDoneForValues;
    }

    /**
     * Switches to family mode, shows the spinner and its label, and rebuilds the entries. Both
     * listeners set the radio states and flags themselves, so the two buttons stay mutually
     * exclusive.
     */
    View.OnClickListener familyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            familyMemberRadioButton.setChecked(true);
            assessmentDoneForTextview.setText(getString(R.string.label_family_member));
            staffRadioButton.setChecked(false);
            isFamilyMember =true;
            isStaff =false;
            assessmentDoneForSpinner.setVisibility(View.VISIBLE);
            isAssessmentDoneForFamilyCheckedStatus = 1;
            isAssessmentDoneForStaffCheckedStatus = 0;
            bindToSpinnerData();
        }
    };

    View.OnClickListener staffListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            staffRadioButton.setChecked(true);
            assessmentDoneForTextview.setText(getString(R.string.label_staff));
            familyMemberRadioButton.setChecked(false);
            isFamilyMember =false;
            isStaff =true;
            assessmentDoneForSpinner.setVisibility(View.VISIBLE);
            isAssessmentDoneForFamilyCheckedStatus = 0;
            isAssessmentDoneForStaffCheckedStatus = 1;

            bindToSpinnerData();
        }
    };

    /**
     * Computes the next review date from the assessment date and the spinner's text. A null
     * result, for a type the calculator does not handle, leaves the current date and text
     * unchanged.
     */
    void handleNextReviewTypeChanged() {
        String nextReviewType = spinNextReviewType.getSelectedItem().toString();
        Calendar nextReviewDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, nextReviewType);
        if (nextReviewDate == null) return;
        this.calSelectedNextReviewDate = nextReviewDate;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDate, CommonFunctions.getUserDateTimeFormat()));
    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner's first callback, once laid out, is skipped for a loaded record so the
            // next review date bound from editData is kept.
            if (isInitialReviewTypeSelection && editData != null) {
                isInitialReviewTypeSelection = false;
                return;
            }
            isInitialReviewTypeSelection = false;
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Opens the date picker at the current assessment date, tagged so the result callback updates
     * the assessment field.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),
                    TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    /**
     * Opens the picker for the next review date. The result is applied in
     * onDateTimePicker1SetAction under this tag.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),
                    TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };

    /**
     * Shared by all sixty answer buttons. Any click only refreshes the displayed total and its
     * band.
     */
    View.OnClickListener rdoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bindTotalScore();
        }
    };

    /**
     * Final save. The status is set before validation, so a failed validation still leaves
     * saveStatus at "Y".
     */
    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isAllowed = PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_12");
            if(!isAllowed){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            saveStatus = "Y";
            if (isValidData())
                saveData();
        }
    };

    /**
     * Draft save, identical to the final save except that the status is "S". A successful draft
     * keeps the editable buttons visible.
     */
    View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isAllowed = PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_12");
            if(!isAllowed){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            saveStatus = "S";
            if (isValidData())
                saveData();
        }
    };

    /**
     * Turns a viewed record into a new entry by clearing RecordID, so the next save creates a
     * record. It does not clear RecordID after a draft save in this session, so saving again
     * updates that draft.
     */
    View.OnClickListener btnSaveAsNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isAllowed = PermissionHelper.ResidentMenuCanAdd("TABL_R_ZBI_12");
            if(!isAllowed){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if(!saveStatus.equalsIgnoreCase("S"))
                RecordID = 0;
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnSaveAsNew.setVisibility(View.GONE);
            staffRadioButton.setEnabled(true);
            familyMemberRadioButton.setEnabled(true);
        }
    };


    /**
     * Checks, in order, the assessment date text, the next review date text, an activated
     * review-by spinner and a chosen respondent type. It stops at the first failure and shows one
     * message. Unanswered questions do not fail validation.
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

        if (!spinNextReviewBy.isActivated) {
            String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
            return false;
        }
        if(!familyMemberRadioButton.isChecked() && !staffRadioButton.isChecked()) {
            String errorMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), "Please select Assessment done for");
            AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
            return false;
        }

        return true;
    }

    /**
     * Copies the controls into a new save form and posts it under filter id 521. It also caches
     * the four answers and their sum for the optional copy step that runs after the response.
     */
    void saveData() {
        showProgressIndicator();
        SDMZBI12.SaveZBI12FormSave form = new SDMZBI12.SaveZBI12FormSave(getActivity());
        // A value of 0 creates a record, while a nonzero ID from a draft or a previous save
        // updates that record.
        form.ZaritBurdenInterviewID = RecordID;
        form.residentRefNo = theResident.getPatientReferenceNo();
        form.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        form.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);

        // Each answer is stored as 0 to 4, or -1 when no button is checked.
        form.Question1 = getScore(q1a1, q1a2, q1a3, q1a4, q1a5);
        form.Question2 = getScore(q2a1, q2a2, q2a3, q2a4, q2a5);
        form.Question3 = getScore(q3a1, q3a2, q3a3, q3a4, q3a5);
        form.Question4 = getScore(q4a1, q4a2, q4a3, q4a4, q4a5);
        form.Question5 = getScore(q5a1, q5a2, q5a3, q5a4, q5a5);
        form.Question6 = getScore(q6a1, q6a2, q6a3, q6a4, q6a5);
        form.Question7 = getScore(q7a1, q7a2, q7a3, q7a4, q7a5);
        form.Question8 = getScore(q8a1, q8a2, q8a3, q8a4, q8a5);
        form.Question9 = getScore(q9a1, q9a2, q9a3, q9a4, q9a5);
        form.Question10 = getScore(q10a1, q10a2, q10a3, q10a4, q10a5);
        form.Question11 = getScore(q11a1, q11a2, q11a3, q11a4, q11a5);
        form.Question12 = getScore(q12a1, q12a2, q12a3, q12a4, q12a5);

        // Unanswered questions (-1) are stored as such but count as 0 in the total
        form.TotalScore = (form.Question1 != -1 ? form.Question1 : 0) + (form.Question2 != -1 ? form.Question2 : 0)
                + (form.Question3 != -1 ? form.Question3 : 0) + (form.Question4 != -1 ? form.Question4 : 0)
                + (form.Question5 != -1 ? form.Question5 : 0) + (form.Question6 != -1 ? form.Question6 : 0)
                + (form.Question7 != -1 ? form.Question7 : 0) + (form.Question8 != -1 ? form.Question8 : 0)
                + (form.Question9 != -1 ? form.Question9 : 0) + (form.Question10 != -1 ? form.Question10 : 0)
                + (form.Question11 != -1 ? form.Question11 : 0) + (form.Question12 != -1 ? form.Question12 : 0);

        // Sends "Y" or "S", as set by the button that triggered this save.
        form.ActiveStatus =saveStatus;
        form.isCarePlanUpdated = "";
        form.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        form.IsAssessmentDoneForFamilyMemebrs =isAssessmentDoneForFamilyCheckedStatus;
        form.IsAssessmentDoneForStaff =isAssessmentDoneForStaffCheckedStatus;

        // Only one of the two ID fields carries the spinner's value, and the other is sent as "0".
        // The else branch covers family mode, since validation requires one respondent type to be
        // checked.
        if(isStaff) {
            form.AssessmentDoneFamily = "" + 0;
            form.AssessmentDoneStaff ="" + CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(assessmentDoneForSpinner));
        }
        else{
            form.AssessmentDoneFamily ="" + CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(assessmentDoneForSpinner));
            form.AssessmentDoneStaff = "" + 0;
        }

        // Example: answers Q1 = 2, Q2 unanswered, Q5 = 4 and Q10 = 1 give ScoreForZBI4 = 2 + 0 + 4
        // + 1 = 7, while Question2Answer stays -1.
        Question1Answer = form.Question1;
        Question2Answer = form.Question2;
        Question5Answer = form.Question5;
        Question10Answer = form.Question10;
        ScoreForZBI4 = (form.Question1 != -1 ? form.Question1 : 0) + (form.Question2 != -1 ? form.Question2 : 0)
                + (form.Question5 != -1 ? form.Question5 : 0) + (form.Question10 != -1 ? form.Question10 : 0);

        JSONWebService.doSaveZBI12Form(521, this, form);
    }

    /**
     * Returns the position of the first checked button, from 0 to 4, or -1 when none is checked.
     * The order of the arguments defines the score.
     */
    public int getScore(RadioButton option1, RadioButton option2, RadioButton option3, RadioButton option4, RadioButton option5) {
        int score;
        if (option1.isChecked()) {
            score = 0;
        } else if (option2.isChecked()) {
            score = 1;
        } else if (option3.isChecked()) {
            score = 2;
        } else if (option4.isChecked()) {
            score = 3;
        } else if (option5.isChecked()) {
            score = 4;
        } else {
            score = -1;
        }
        return score;
    }


    @Override
    public void onJSONParse(int statusCode, Response response) {

    }

    /**
     * Ignores replies that arrive after the fragment is detached, because the code below needs the
     * activity.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String resultJSON, int filterid) {
        if (!isAdded())
            return;
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            switch (filterid) {

                case 521:
                    // Save reply: a Result above 0 is the saved record's ID. A Result of 0 or less
                    // shows nothing and leaves the form state unchanged.
                    ResponseModel.SaveRecordReturnsLong resResult = new Gson().fromJson(resultJSON, ResponseModel.SaveRecordReturnsLong.class);
                    if (resResult.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        // Only a final save offers the copy dialog, and only if at least one of
                        // the four copied answers was given. After a final save the form switches
                        // to the Save As New state.
                        if (saveStatus.equalsIgnoreCase("Y")){
                            if (Question1Answer > -1 || Question2Answer > -1 || Question5Answer > -1 || Question10Answer > -1) {
                                showDialog();
                            }
                            btnSave.setVisibility(View.GONE);
                            btnSaveDraft.setVisibility(View.GONE);
                            btnSaveAsNew.setVisibility(View.VISIBLE);

                        }
                        // Storing the returned ID means a later draft or Save As New press acts on
                        // this record.
                        RecordID = (int)resResult.Result;
                        // Forces a reload of the form data from the server after each successful
                        // save.
                        loadData(true);
                    }
                    break;
            }
        } else if (filterid == 520) {
            SDMZBI12.SDMZBI12Get.ParserGetTemplate result = new Gson().fromJson(resultJSON, SDMZBI12.SDMZBI12Get.ParserGetTemplate.class);
            if (resultJSON != null && result.Result != null) {
                result.Status.isSuccess();
            }
        }
    }

    /**
     * Hides the progress indicator for any failed call. A message is shown only when the save
     * (521) fails.
     */
    @Override
    public void onJSONError(ResponseStatus status, int filterid, MobiException exception) {
        if (!isAdded())
            return;
        hideProgressIndicator();
        if (filterid == 521) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to save. Please try again.", TAG, "OK");
        }

    }

    /**
     * Binds the user list the first time the review-by spinner is activated.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinnerview) {
        if (spinnerview == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String additionalTag) {
    }

    /**
     * Asks whether to copy the answers into the four-question form. Yes opens that activity with
     * the resident, the lists converted to its own types, and a prefilled form. No just closes the
     * dialog.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.layout_common_dialog_ok_cancel);
        TextView textView ;

        (textView) = (TextView) dialog.findViewById(R.id.text);
        textView.setText(getString(R.string.label_copy_zbi4));
        LinearLayout linearLayout1 = (LinearLayout) dialog.findViewById(R.id.llAssignUsers);
        Button yesButton = (Button) dialog.findViewById(R.id.yesButton);
        Button noButton = (Button) dialog.findViewById(R.id.noButton);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZBI4Activity.class);
                intent.putExtra("THE_RESIDENT", theResident);
                intent.putExtra("ZBI12","S");
                intent.putExtra("userList", userList);
                // The prefilled form is built from the values saveData cached, so it reflects the
                // last save rather than any later edits.
                intent.putExtra("data", generateSaveForm());
                intent.putExtra("familyList", getFamilyMembersDetails());
                intent.putExtra("staffList", getStaffDetails());
                intent.putExtra("rangeList", getRangeDetails());
                startActivity(intent);
                dialog.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Maps answers 1, 2, 5 and 10 of this form onto questions 1 to 4 of the other form. FormID 0
     * makes it a new record there. The review-by value and respondent are read from the current
     * controls.
     */
    public SDMZBI4.SDMZBI4FormSave generateSaveForm() {

        SDMZBI4.SDMZBI4FormSave form = new SDMZBI4.SDMZBI4FormSave(getActivity());
        form.FormID = (0);
        form.residentRefNo = theResident.getPatientReferenceNo();
        form.Question1 = Question1Answer;
        form.Question2 = Question2Answer;
        form.Question3 = Question5Answer;
        form.Question4 = Question10Answer;
        // Carries the total of the four copied answers that saveData computed for this form.
        form.TotalScore = ScoreForZBI4;
        form.isCarePlanUpdated = "";
        // Always "Y" here, because the dialog that calls this is opened only after a final save.
        form.SaveStatus = saveStatus;
        form.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        form.IsAssessmentDoneForFamilyMemebrs = (isAssessmentDoneForFamilyCheckedStatus);
        form.IsAssessmentDoneForStaff =(isAssessmentDoneForStaffCheckedStatus);

        if(isStaff) {
            form.AssessmentDoneFamily = "" + 0;
            form.AssessmentDoneStaff ="" + CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(assessmentDoneForSpinner));
        }
        else{
            form.AssessmentDoneFamily ="" + CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(assessmentDoneForSpinner));
            form.AssessmentDoneStaff = "" + 0;
        }
        return form;
    }

    /**
     * Copies name and ID into the other form's family type for the intent extras. Returns an empty
     * list when no family list was supplied.
     */
    public ArrayList<SDMZBI4.DataContractZBI4FamilyMemberDetails>  getFamilyMembersDetails() {
        ArrayList<SDMZBI4.DataContractZBI4FamilyMemberDetails> familyMemberList = new ArrayList<>();
        if(FamilyMemberList == null) return familyMemberList;
        for (int index =0; index<FamilyMemberList.size(); index++){
            SDMZBI4.DataContractZBI4FamilyMemberDetails dataContractZBI4FamilyMemberDetails = new SDMZBI4.DataContractZBI4FamilyMemberDetails();
            dataContractZBI4FamilyMemberDetails.FamilyMemberName = FamilyMemberList.get(index).FamilyMemberName;
            dataContractZBI4FamilyMemberDetails.FamilyMemebrID = FamilyMemberList.get(index).FamilyMemebrID;
            familyMemberList.add(dataContractZBI4FamilyMemberDetails);
        }

        return familyMemberList;
    }

    /**
     * Same conversion for staff, copying resource name and ID. Returns an empty list when no staff
     * list was supplied.
     */
    public ArrayList<SDMZBI4.DataContractZBI4StafffDetails> getStaffDetails()  {
        ArrayList<SDMZBI4.DataContractZBI4StafffDetails> stafffList = new ArrayList<>();
        if(StaffList == null) return stafffList;
        for (int index =0; index<StaffList.size(); index++){
            SDMZBI4.DataContractZBI4StafffDetails dataContractZBI4StafffDetails = new SDMZBI4.DataContractZBI4StafffDetails();
            dataContractZBI4StafffDetails.ResourceName = StaffList.get(index).ResourceName;
            dataContractZBI4StafffDetails.ResourceID = StaffList.get(index).ResourceID;
            stafffList.add(dataContractZBI4StafffDetails);
        }

        return stafffList;
    }

    /**
     * Copies each range's bounds and level name into the other form's range type. Returns an empty
     * list when no ranges were supplied.
     */
    public ArrayList<SDMZBI4.DataContractZBIScoreRangeList> getRangeDetails() {
        ArrayList<SDMZBI4.DataContractZBIScoreRangeList> rangeList = new ArrayList<>();
        if(RangeList == null) return rangeList;
        for (int index =0; index<RangeList.size(); index++){
            SDMZBI4.DataContractZBIScoreRangeList dataContractZBIScoreRangeList = new SDMZBI4.DataContractZBIScoreRangeList();
            dataContractZBIScoreRangeList.From = RangeList.get(index).From;
            dataContractZBIScoreRangeList.LevelName = RangeList.get(index).LevelName;
            dataContractZBIScoreRangeList.To = RangeList.get(index).To;
            rangeList.add(dataContractZBIScoreRangeList);
        }

        return rangeList;
    }

    /**
     * Selects the user whose UserID equals nextReviewBy, using that user's position in userList as
     * the spinner index. If no user matches, the current selection is left unchanged.
     */
    void selectNextReviewBy(int nextReviewBy) {

        // Binds the adapter on demand, so this works before the spinner has ever been activated.
        if (spinnerAdapter == null)
            bindNextReviewBy();

        if (userList == null || spinnerAdapter == null)
            return;
        try {
            for (int index = 0; index < userList.size(); index++) {
                // UserID is held as a string and parsed for each comparison. A missing or
                // non-numeric value throws and ends the search.
                String sVal = userList.get(index).getMapUser().get("UserID");
                if (nextReviewBy == Integer.valueOf(sVal)) {
                    spinNextReviewBy.selectByIndex(index);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ex) {
            // Any failure while parsing or selecting is only logged, so the form still opens
            // without a selection in the review-by spinner.
            Log.d(TAG, ex.getMessage(), ex);
        }
    }
}
