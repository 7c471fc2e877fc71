/*
 * Shows and saves a resident's support plan form: three open questions, six goal sections (Home,
 * Safe, Aspirate, Health, Physical, Abuse) that each have goal, method, who, when, achieved, next
 * and a done checkbox, plus an assessment date, a next review date and a reviewer. The fragment
 * arguments carry the resident, an optional saved plan, the user list used to turn ids into names,
 * and a caretaker list for the reviewer spinner. onCreate reads these before onCreateView builds
 * the views and, for a saved plan, fills them. Date pickers and the user-selection dialog report
 * back through callbacks keyed by string tags, which update Calendar fields and view tags.
 * saveData later reads those same fields and tags, builds the save object and sends it under
 * method identifier 516, whose reply onJSONResponse handles.
 */
package com.garvotia.hopes.cura.view.supportplan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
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
import com.garvotia.hopes.cura.model.request.SDMSupportPlan;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * One instance serves as the listener for the date picker, the web service, the user-selection
 * dialog and the reviewer CSpinner, so all their results arrive as calls on this fragment.
 */
public class SupportPlanEntryFragment extends MobiFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface, Dialog_SupportPlanSelectUsers.Dialog_SelectUsersListener, CSpinner.CSpinnerListener {

    /**
     * Passed as the caller tag with every date picker and info dialog request made here.
     */
    public static String TAG = "SupportPlanEntryFragment";

    /**
     * Action tags for the six "who" views; the suffix names the view (edt6, edt13, edt20, edt27,
     * edtP3, edtA3). Each is sent to the selection dialog and matched again in onUsersSelected and
     * onOthersSelected to decide which view to update.
     */
    private static final String ACTIONASSIGNTOSTAFFSELECTION_6 = "ACTIONASSIGNTOSTAFFSELECTION_6";
    private static final String ACTIONASSIGNTOSTAFFSELECTION_13 = "ACTIONASSIGNTOSTAFFSELECTION_13";
    private static final String ACTIONASSIGNTOSTAFFSELECTION_20 = "ACTIONASSIGNTOSTAFFSELECTION_20";
    private static final String ACTIONASSIGNTOSTAFFSELECTION_27 = "ACTIONASSIGNTOSTAFFSELECTION_27";
    private static final String ACTIONASSIGNTOSTAFFSELECTION_P3 = "ACTIONASSIGNTOSTAFFSELECTION_P3";
    private static final String ACTIONASSIGNTOSTAFFSELECTION_A3 = "ACTIONASSIGNTOSTAFFSELECTION_A3";

    /**
     * Action tags for the date pickers; onDateTimePicker1SetAction compares the returned tag
     * case-insensitively against these to choose which Calendar and text field take the picked
     * date.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_CAL7_DATE = "ACTIION_CAL7_DATE";
    private static final String ACTIION_CAL14_DATE = "ACTIION_CAL14_DATE";
    private static final String ACTIION_CAL21_DATE = "ACTIION_CAL21_DATE";
    private static final String ACTIION_CAL28_DATE = "ACTIION_CAL28_DATE";
    private static final String ACTIION_CALP4_DATE = "ACTIION_CALP4_DATE";
    private static final String ACTIION_CALA4_DATE = "ACTIION_CALA4_DATE";
    private static final String ACTIION_CAL_NEXT_REVIEW_DATE = "ACTIION_CAL_NEXT_REVIEW_DATE";

    /**
     * Resource ids used as keys for View.setTag(int, Object), which Android requires to be
     * resource ids. Each who view keeps TAG_USERS (comma-separated user ids), TAG_OTHERS (free
     * text) and TAG_TYPE (one of the type codes below).
     */
    public static final int TAG_USERS = R.string.tag_users;
    public static final int TAG_OTHERS = R.string.tag_others;
    public static final int TAG_TYPE = R.string.tag_type;
    /**
     * Type codes for a who entry: "O" means free text, "S" staff and "E" external resource.
     * bindUserNames compares them case-insensitively, and saveData writes "S" with no ids for a
     * new plan whose who view was never set.
     */
    public static final String TYPE_External_Resource = "E";
    public static final String TYPE_Other = "O";
    public static final String TYPE_Staff = "S";

    ////////////////////////////////////////////////////////////
    //  View Members
    ////////////////////////////////////////////////////////////

    EditText edtAssessmentDateTime, edt1, edt2, edt3, edt4, edt5;
    /**
     * Clickable text showing the chosen names for the Home section; its tags, not its text, hold
     * what gets saved.
     */
    TextView edt6;
    EditText edt7;
    /**
     * A checkbox despite its name; it holds the Home section's achieved flag.
     */
    CheckBox edt10;
    EditText edt8, edt9, edt11, edt12;
    /**
     * Who view for the Safe section, set up like edt6.
     */
    TextView edt13;
    EditText  edt14;
    /**
     * Achieved checkbox for the Safe section.
     */
    CheckBox edt17;
    EditText edt15, edt16, edt18, edt19;
    /**
     * Who view for the Aspirate section.
     */
    TextView edt20;
    EditText edt21, edt22, edt23;
    /**
     * Achieved checkbox for the Aspirate section.
     */
    CheckBox edt24;
    EditText edt25, edt26;
    /**
     * Who view for the Health section.
     */
    TextView edt27;
    EditText edt28, edt29, edt30;
    /**
     * Achieved checkbox for the Health section.
     */
    CheckBox edt31;
    EditText edtP1, edtP2, edtP4, edtP5, edtP6, edtA4, edtA5, edtA6;
    /**
     * Who views for the Physical and Abuse sections.
     */
    TextView edtP3, edtA3;
    EditText edtA1, edtA2, edtNextReviewDate;
    CheckBox chkP7, chkA7;
    ImageView imgP4, imgA4;
    ImageView img7, img14, img21, img28, imgAssessmentDate, imgNextReviewDate;

    Button btnHistory, btnSave;
    /**
     * spinNextReviewDate supplies a period whose text is handed to calcNextReview;
     * spinNextReviewBy lists caretakers, and its selected value is read as a user id.
     */
    CSpinner spinNextReviewDate, spinNextReviewBy;

    ////////////////////////////////////////////////////////////
    //  Members
    ////////////////////////////////////////////////////////////

    PatientProfile theResident;
    /**
     * Non-null only when the fragment was built with a saved plan; it triggers bindEditData and
     * supplies SupportPlanID and the fallback who values on save.
     */
    SDMSupportPlan.SDMSupportPlanSave  editData;
    /**
     * Each Calendar backs one date field: the picker opens at it, the picker result replaces it,
     * and saveData converts it to server format. The text fields only display these values.
     */
    Calendar calSelectedAssessmentDate = null, cal7 = null, cal14 = null,cal21 = null,cal28 = null,calP4 = null, calA4 = null,  calNextReview = null;
    /**
     * Users used to turn stored id lists into names (bindUserNames) and the reviewer id into a
     * username (getUserName).
     */
    ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> userModelList;
    /**
     * Caretakers offered in the reviewer spinner.
     */
    ArrayList<User> userList;


    /**
     * Android recreates fragments through this no-argument constructor, so all inputs travel in
     * the argument Bundle instead of constructor parameters.
     */
    public SupportPlanEntryFragment() {
        // Required empty public constructor
    }

    /**
     * Builds a new fragment for a fresh plan. The instance this is called on is left untouched,
     * and with no EXTRA_ARGUMENT1 key the new fragment's editData stays null.
     */
    public SupportPlanEntryFragment newInstance(PatientProfile theResident, ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> allUsers, ArrayList<User> caretakerList ) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT2", allUsers);
        args.putSerializable("EXTRA_ARGUMENT3", caretakerList);
        SupportPlanEntryFragment fragment = new SupportPlanEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new fragment for editing; the saved plan under EXTRA_ARGUMENT1 makes onCreate set
     * editData, so onCreateView calls bindEditData.
     */
    public SupportPlanEntryFragment newInstance(PatientProfile theResident, SDMSupportPlan.SDMSupportPlanSave supportPlanSave, ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> allUsers, ArrayList<User> caretakerList ) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", supportPlanSave);
        args.putSerializable("EXTRA_ARGUMENT2", allUsers);
        args.putSerializable("EXTRA_ARGUMENT3", caretakerList);
        SupportPlanEntryFragment fragment = new SupportPlanEntryFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if(getArguments().containsKey("EXTRA_ARGUMENT1")){
            editData = (SDMSupportPlan.SDMSupportPlanSave) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }
        // Unchecked casts; the lists come back as whatever newInstance stored, which may be null.
        userModelList = (ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT3");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_support_plan_entry, container, false);
        // initView must run first because it looks up the views and sets default dates;
        // handlePermission then uses btnSave, and bindEditData overwrites the defaults for a saved
        // plan.
        initView(view);
        handlePermission();
        if(editData != null){
            bindEditData();
        }
        return view;
    }

    /**
     * Looks up every view, puts today's date in each date field, wires the click and selection
     * listeners and fills the reviewer spinner.
     */
    void initView(View view){

        // Every Calendar starts at the current time, so each date field shows a value and saveData
        // has a Calendar to convert even if the user never opens a picker.
        calSelectedAssessmentDate = Calendar.getInstance();
        cal7= Calendar.getInstance();
        cal14= Calendar.getInstance();
        cal21= Calendar.getInstance();
        cal28= Calendar.getInstance();
        calP4= Calendar.getInstance();
        calA4= Calendar.getInstance();
        calNextReview= Calendar.getInstance();

        // The view ids are expected to match these field types, for example the edt6-style ids
        // must be TextViews and edt10-style ids CheckBoxes.
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = view.findViewById(R.id.imgAssessmentDate);
        edt1 = view.findViewById(R.id.edt1);
        edt2 = view.findViewById(R.id.edt2);
        edt3 = view.findViewById(R.id.edt3);
        edt4 = view.findViewById(R.id.edt4);
        edt5 = view.findViewById(R.id.edt5);
        edt6 = view.findViewById(R.id.edt6);
        edt7 = view.findViewById(R.id.edt7);
        img7 = view.findViewById(R.id.img7);
        edt8 = view.findViewById(R.id.edt8);
        edt9 = view.findViewById(R.id.edt9);
        edt10 = view.findViewById(R.id.edt10);
        edt11 = view.findViewById(R.id.edt11);
        edt12 = view.findViewById(R.id.edt12);
        edt13 = view.findViewById(R.id.edt13);
        edt14 = view.findViewById(R.id.edt14);
        img14 = view.findViewById(R.id.img14);
        edt15 = view.findViewById(R.id.edt15);
        edt16 = view.findViewById(R.id.edt16);
        edt17 = view.findViewById(R.id.edt17);
        edt18 = view.findViewById(R.id.edt18);
        edt19 = view.findViewById(R.id.edt19);
        edt20 = view.findViewById(R.id.edt20);
        edt21 = view.findViewById(R.id.edt21);
        img21 = view.findViewById(R.id.img21);
        edt22 = view.findViewById(R.id.edt22);
        edt23 = view.findViewById(R.id.edt23);
        edt24 = view.findViewById(R.id.edt24);
        edt25 = view.findViewById(R.id.edt25);
        edt26 = view.findViewById(R.id.edt26);
        edt27 = view.findViewById(R.id.edt27);
        edt28 = view.findViewById(R.id.edt28);
        img28 = view.findViewById(R.id.img28);
        edt29 = view.findViewById(R.id.edt29);
        edt30 = view.findViewById(R.id.edt30);
        edt31 = view.findViewById(R.id.edt31);
        edtP1 = view.findViewById(R.id.edtP1);
        edtP2 = view.findViewById(R.id.edtP2);
        edtP3 = view.findViewById(R.id.edtP3);
        edtP4 = view.findViewById(R.id.edtP4);
        edtP5 = view.findViewById(R.id.edtP5);
        edtP6 = view.findViewById(R.id.edtP6);
        edtA1 = view.findViewById(R.id.edtA1);
        edtA2 = view.findViewById(R.id.edtA2);
        edtA3 = view.findViewById(R.id.edtA3);
        edtA4 = view.findViewById(R.id.edtA4);
        edtA5 = view.findViewById(R.id.edtA5);
        edtA6 = view.findViewById(R.id.edtA6);

        imgP4 = view.findViewById(R.id.imgP4);
        imgA4 = view.findViewById(R.id.imgA4);

        chkP7 = view.findViewById(R.id.chkP7);
        chkA7 = view.findViewById(R.id.chkA7);
        btnSave = view.findViewById(R.id.btnSave);
        btnHistory = view.findViewById(R.id.btnHistory);

        imgNextReviewDate = view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewDate = view.findViewById(R.id.spinNextReviewDate);
        edtNextReviewDate = view.findViewById(R.id.edtNextReviewDate);
        spinNextReviewBy =  view.findViewById(R.id.spinNextReviewBy);
        // Lets the CSpinner call onCSpinnerActivated, which rebuilds the reviewer list.
        spinNextReviewBy.listener = this;

        // Shows the default dates in the user's date format; bindEditData later replaces them for
        // a saved plan.
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edt7.setText(CommonUtils.getFormattedDate(cal7, CommonFunctions.getUserDateFormat()));
        edt14.setText(CommonUtils.getFormattedDate(cal14, CommonFunctions.getUserDateFormat()));
        edt21.setText(CommonUtils.getFormattedDate(cal21, CommonFunctions.getUserDateFormat()));
        edt28.setText(CommonUtils.getFormattedDate(cal28, CommonFunctions.getUserDateFormat()));
        edtP4.setText(CommonUtils.getFormattedDate(calP4, CommonFunctions.getUserDateFormat()));
        edtA4.setText(CommonUtils.getFormattedDate(calA4, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calNextReview, CommonFunctions.getUserDateFormat()));


        // Only the calendar icons open pickers; the date text fields have no click listener of
        // their own.
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        img7.setOnClickListener(cal7ClickListener);
        img14.setOnClickListener(cal14ClickListener);
        img21.setOnClickListener(cal21ClickListener);
        img28.setOnClickListener(cal28ClickListener);
        imgP4.setOnClickListener(calP4ClickListener);
        imgA4.setOnClickListener(calA4ClickListener);
        imgNextReviewDate.setOnClickListener(nextReviewClickListener);

        // A change of review period recomputes the next review date from the assessment date.
        spinNextReviewDate.setOnItemSelectedListener(spinnerListener);

        btnSave.setOnClickListener(btnSaveListener);
        btnHistory.setOnClickListener(assignToListener);

        // All six who views share one listener, which tells them apart by view id.
        edt6.setOnClickListener(assignToListener);
        edt13.setOnClickListener(assignToListener);
        edt20.setOnClickListener(assignToListener);
        edt27.setOnClickListener(assignToListener);
        edtP3.setOnClickListener(assignToListener);
        edtA3.setOnClickListener(assignToListener);

        // Fills the reviewer spinner once at startup; onCSpinnerActivated repeats this later.
        bindNextReviewBy();

    }

    /**
     * Disables Save when the user lacks add rights for the support plan menu; btnSaveListener
     * checks the same right again on click.
     */
    void handlePermission(){
        boolean hasPermission = PermissionHelper.ResidentMenuCanAdd("TABL_R_SUPPORT_PLAN");
        CommonUIFunctions.ToggleButtonEnableState(btnSave, hasPermission, true);
    }
    /**
     * Fills the form from editData. Dates are converted to Calendars first, text and checkboxes
     * are set section by section, who ids are turned into names, and finally the date texts are
     * rewritten from the Calendars.
     */
    void bindEditData(){
        calSelectedAssessmentDate = CommonUtils.convertServertoClient(editData.DateOfAssessment);
        cal7 = CommonUtils.convertServertoClient(editData.HomeOCWhen);
        cal14 = CommonUtils.convertServertoClient(editData.SafeOCWhen);
        cal21 = CommonUtils.convertServertoClient(editData.AspirateOCWhen);
        cal28 = CommonUtils.convertServertoClient(editData.HealthOCWhen);
        calP4 = CommonUtils.convertServertoClient(editData.PhysicalOCWhen);
        calA4 = CommonUtils.convertServertoClient(editData.AbuseOCWhen);

        edt1.setText(editData.LifeInMovement);
        edt2.setText(editData.LifeInFuture);
        edt3.setText(editData.WantToChange);
        edt4.setText(editData.HomeOCWantToAchieve);
        edt5.setText(editData.HomeOCHowtodo);

        // Sets TAG_TYPE always, and TAG_USERS only when the type is not "O" and the id list is
        // non-empty and parses.
        bindUserNames(editData.HomeUser, editData.HomeOCWho, edt6);
        // Temporary text; it is replaced below by the Calendar formatted in the user's date
        // format.
        edt7.setText(CommonUtils.convertServertoClientStr(editData.HomeOCWhen));
        edt8.setText(editData.HomeOCAchieved);
        edt9.setText(editData.HomeOCNext);
        edt10.setChecked(editData.HomeOCIsAchieved);

        edtP1.setText(editData.PhysicalOCWantToAchieve);
        edtP2.setText(editData.PhysicalOCHowtodo);
        bindUserNames(editData.PhysicalUser, editData.PhysicalOCWho, edtP3);
        edtP4.setText(CommonUtils.convertServertoClientStr(editData.PhysicalOCWhen));
        edtP5.setText(editData.PhysicalOCAchieved);
        edtP6.setText(editData.PhysicalOCNext);
        chkP7.setChecked(editData.PhysicalOCIsAchieved);

        edtA1.setText(editData.AbuseOCWantToAchieve);
        edtA2.setText(editData.AbuseOCHowtodo);
        bindUserNames(editData.AbuseUser, editData.AbuseOCWho, edtA3);
        edtA4.setText(CommonUtils.convertServertoClientStr(editData.AbuseOCWhen));
        edtA5.setText(editData.AbuseOCAchieved);
        edtA6.setText(editData.AbuseOCNext);
        chkA7.setChecked(editData.AbuseOCIsAchieved);

        edt11.setText(editData.SafeOCWantToAchieve);
        edt12.setText(editData.SafeOCSafeOCSafeOCHowtodo);
        bindUserNames(editData.SafeUser, editData.SafeOCWho, edt13);
        edt14.setText(CommonUtils.convertServertoClientStr(editData.SafeOCWhen));
        edt15.setText(editData.SafeOCAchieved);
        edt16.setText(editData.SafeOCNext);
        edt17.setChecked(editData.SafeOCIsAchieved);

        edt18.setText(editData.AspirateOCWantToAchieve);
        edt19.setText(editData.AspirateOCHowtodo);
        bindUserNames(editData.AspirationUser, editData.AspirateOCWho, edt20);
        edt21.setText(CommonUtils.convertServertoClientStr(editData.AspirateOCWhen));
        edt22.setText(editData.AspirateOCAchieved);
        edt23.setText(editData.AspirateOCNext);
        edt24.setChecked(editData.AspirateOCIsAchieved);

        edt25.setText(editData.HealthOCWantToAchieve);
        edt26.setText(editData.HealthOCHowtodo);
        bindUserNames(editData.HealthUser, editData.HealthOCWho, edt27);
        edt28.setText(CommonUtils.convertServertoClientStr(editData.HealthOCWhen));
        edt29.setText(editData.HealthOCAchieved);
        edt30.setText(editData.HealthOCNext);
        edt31.setChecked(editData.HealthOCIsAchieved);

        // These overwrite the date texts set earlier from convertServertoClientStr with the
        // Calendars converted at the top, so every date shows in the user's format.
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edt7.setText(CommonUtils.getFormattedDate(cal7, CommonFunctions.getUserDateFormat()));
        edt14.setText(CommonUtils.getFormattedDate(cal14, CommonFunctions.getUserDateFormat()));
        edt21.setText(CommonUtils.getFormattedDate(cal21, CommonFunctions.getUserDateFormat()));
        edt28.setText(CommonUtils.getFormattedDate(cal28, CommonFunctions.getUserDateFormat()));
        edtP4.setText(CommonUtils.getFormattedDate(calP4, CommonFunctions.getUserDateFormat()));
        edtA4.setText(CommonUtils.getFormattedDate(calA4, CommonFunctions.getUserDateFormat()));
        // calNextReview is read from editData, so this shows the stored next review date.
        calNextReview = CommonUtils.convertServertoClient(editData.NextReviewDate);
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calNextReview, CommonFunctions.getUserDateFormat()));

    }
    /**
     * Recomputes the next review date each time a period is picked in spinNextReviewDate.
     */
    AdapterView.OnItemSelectedListener spinnerListener =  new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            handleNextReviewTypeChanged();
        }

        // No selection leaves calNextReview and its text as they were.
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Builds the reviewer adapter from userList, or does nothing when it is null. The adapter
     * receives the spinner's current isActivated flag, which is why onCSpinnerActivated calls this
     * again.
     */
    void bindNextReviewBy(){
        if(userList == null){
            return;
        }
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> finalList = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), finalList, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapter);
    }

    /**
     * Linear search of userModelList for the first entry with the given UserID; returns its index,
     * or -1 when the list is null or has no match.
     */
    int getSpinnerPosition(int userID){

        if (userModelList == null){
            return -1;
        }
        for (int i = 0; i < userModelList.size(); i++) {
            if (userModelList.get(i).UserID == userID){
                return i;
            }
        }
        return -1;
    }
    /**
     * Uses the spinner item's text as the period and the current assessment date as the base. A
     * null result from calcNextReview keeps the previous date. Picking a new assessment date does
     * not call this, so the next review date changes only when a period is chosen or the date is
     * picked directly.
     */
    void handleNextReviewTypeChanged(){

        String type = spinNextReviewDate.getSelectedItem().toString();
        Calendar calCalNextReview = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, type);
        if(calCalNextReview == null){
            return;
        }
        calNextReview = calCalNextReview;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calCalNextReview, CommonFunctions.getUserDateFormat()));
    }


    /**
     * Restores one who view from stored data. For type "O" the stored string is free text and is
     * shown as is; TAG_OTHERS is not set, so an untouched free-text entry is saved through the
     * editData fallback in saveData. A null type matches neither "S" nor "E", so only users with
     * both flags false can match.
     */
    void bindUserNames(String type, String userIds, TextView view){
        view.setTag(TAG_TYPE, type);
        if(TYPE_Other.equalsIgnoreCase(type)){
            view.setText(userIds);
        }
        else {
            bindUserNames(userIds, view, TYPE_Staff.equalsIgnoreCase(type), TYPE_External_Resource.equalsIgnoreCase(type));
        }
    }
    /**
     * Turns a comma-separated id list into sorted names. Example: ids "12,5," with isStaff true;
     * split drops the trailing empty string, giving 12 and 5. If staff users 5 and 12 are named
     * Ann and Bob, the view shows "Ann,Bob," and TAG_USERS keeps "12,5,". An empty id list returns
     * at once and leaves the view as it was.
     */
    void bindUserNames(String userIds, TextView view, boolean isStaff, boolean isExternalResource){
        if(TextUtils.isEmpty(userIds)){
            return;
        }
        try {
            String[] userIDList = userIds.split(",");
            ArrayList<String> userNameList = new ArrayList<>();
            // Loops over users outside and ids inside, so each user is added at most once per
            // matching id, in userModelList order before sorting. A user whose staff or external
            // flags differ from the requested ones is skipped even when its id matches.
            for (Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel tempUser : userModelList) {
                for (String s : userIDList) {
                    if(tempUser.UserID == Integer.valueOf(s) &&
                            tempUser.IsInStaff == isStaff &&
                            tempUser.IsInExternalResource == isExternalResource){
                        // Prefers the display name and falls back to Username when the display
                        // name is empty.
                        userNameList.add(TextUtils.isEmpty(tempUser.UserDisplayName) ? tempUser.Username : tempUser.UserDisplayName);
                    }
                }
            }
            // Natural String order, which is case-sensitive, so names starting with capital
            // letters sort before lowercase ones.
            Collections.sort(userNameList);
            // Each name is followed by a comma, including the last, unlike onUsersSelected, which
            // uses ", ".
            StringBuilder sb = new StringBuilder();
            for(String name : userNameList){
                sb.append(name);
                sb.append(",");
            }
            view.setText(sb.toString());
            // Stores the original id string, including ids that matched no user.
            view.setTag(TAG_USERS, userIds);
        }
        catch(Exception e){
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calSelectedAssessmentDate, String tag) {
        if(tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)){
            // The field is qualified with this because the parameter has the same name.
            this.calSelectedAssessmentDate = calSelectedAssessmentDate;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }
        else if(tag.equalsIgnoreCase(ACTIION_CAL7_DATE)){
            cal7 = calSelectedAssessmentDate;
            edt7.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }
        else if(tag.equalsIgnoreCase(ACTIION_CAL14_DATE)){
            cal14 = calSelectedAssessmentDate;
            edt14.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }
        else if(tag.equalsIgnoreCase(ACTIION_CAL21_DATE)){
            cal21 = calSelectedAssessmentDate;
            edt21.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }
        else if(tag.equalsIgnoreCase(ACTIION_CAL28_DATE)){
            cal28 = calSelectedAssessmentDate;
            edt28.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }
        else if(tag.equalsIgnoreCase(ACTIION_CALP4_DATE)){
            calP4 = calSelectedAssessmentDate;
            edtP4.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }
        else if(tag.equalsIgnoreCase(ACTIION_CALA4_DATE)){
            calA4 = calSelectedAssessmentDate;
            edtA4.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }
        else if(tag.equalsIgnoreCase(ACTIION_CAL_NEXT_REVIEW_DATE)){
            calNextReview = calSelectedAssessmentDate;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        }
    }


    /**
     * Save runs only when the permission check and isValidData both pass; either failure returns
     * before the progress indicator is shown.
     */
    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean hasPermission = PermissionHelper.ResidentMenuCanAdd("TABL_R_SUPPORT_PLAN");
            if (!hasPermission) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (!isValidData()) {
                return;
            }
            saveData();
        }
    };

    /**
     * Opens the selection dialog for the tapped who view, passing its stored ids, type and shown
     * text. Missing tags become "", which is what happens for free-text entries loaded by
     * bindUserNames, since those have no TAG_USERS.
     */
    View.OnClickListener assignToListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String selectedUserIds = "";
            String type = "";
            // The case picks the action tag that onUsersSelected and onOthersSelected later use to
            // find this view again; any other id falls through to default and does nothing.
            switch (v.getId()){
                case R.id.edt6:
                    selectedUserIds = edt6.getTag(TAG_USERS) != null ? edt6.getTag(TAG_USERS).toString() : "";
                    type = edt6.getTag(TAG_TYPE) != null ? edt6.getTag(TAG_TYPE).toString() : "";
                    showSelectUserDialog(ACTIONASSIGNTOSTAFFSELECTION_6, selectedUserIds, edt6.getText().toString(), type);
                    break;
                case R.id.edt13:
                    selectedUserIds = edt13.getTag(TAG_USERS) != null ? edt13.getTag(TAG_USERS).toString() : "";
                    type = edt13.getTag(TAG_TYPE) != null ? edt13.getTag(TAG_TYPE).toString() : "";
                    showSelectUserDialog(ACTIONASSIGNTOSTAFFSELECTION_13, selectedUserIds, edt13.getText().toString(), type);
                    break;
                case R.id.edt20:
                    selectedUserIds = edt20.getTag(TAG_USERS) != null ? edt20.getTag(TAG_USERS).toString() : "";
                    type = edt20.getTag(TAG_TYPE) != null ? edt20.getTag(TAG_TYPE).toString() : "";
                    showSelectUserDialog(ACTIONASSIGNTOSTAFFSELECTION_20, selectedUserIds, edt20.getText().toString(), type);
                    break;
                case R.id.edt27:
                    selectedUserIds = edt27.getTag(TAG_USERS) != null ? edt27.getTag(TAG_USERS).toString() : "";
                    type = edt27.getTag(TAG_TYPE) != null ? edt27.getTag(TAG_TYPE).toString() : "";
                    showSelectUserDialog(ACTIONASSIGNTOSTAFFSELECTION_27, selectedUserIds, edt27.getText().toString(), type);
                    break;
                case R.id.edtP3:
                    selectedUserIds = edtP3.getTag(TAG_USERS)!= null ? edtP3.getTag(TAG_USERS).toString() : "";
                    type = edtP3.getTag(TAG_TYPE) != null ? edtP3.getTag(TAG_TYPE).toString() : "";
                    showSelectUserDialog(ACTIONASSIGNTOSTAFFSELECTION_P3, selectedUserIds, edtP3.getText().toString(), type);
                    break;
                case R.id.edtA3:
                    selectedUserIds = edtA3.getTag(TAG_USERS) != null ? edtA3.getTag(TAG_USERS).toString() : "";
                    type = edtA3.getTag(TAG_TYPE) != null ? edtA3.getTag(TAG_TYPE).toString() : "";
                    showSelectUserDialog(ACTIONASSIGNTOSTAFFSELECTION_A3, selectedUserIds, edtA3.getText().toString(), type);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Each picker opens at the current value of its Calendar and reports back through
     * onDateTimePicker1SetAction with the action tag given here.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    /**
     * The "When" pickers differ only in action tag and Calendar: cal7 Home, cal14 Safe, calP4
     * Physical, calA4 Abuse, cal21 Aspirate, cal28 Health.
     */
    View.OnClickListener cal7ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,ACTIION_CAL7_DATE, "When", cal7);
        }
    };
    View.OnClickListener cal14ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,ACTIION_CAL14_DATE, "When", cal14);
        }
    };
    View.OnClickListener calP4ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,ACTIION_CALP4_DATE, "When", calP4);
        }
    };
    View.OnClickListener calA4ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,ACTIION_CALA4_DATE, "When", calA4);
        }
    };
    View.OnClickListener cal21ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,ACTIION_CAL21_DATE, "When", cal21);
        }
    };
    View.OnClickListener cal28ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,ACTIION_CAL28_DATE, "When", cal28);
        }
    };


    /**
     * Lets the user override the next review date computed from the period spinner.
     */
    View.OnClickListener nextReviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG,ACTIION_CAL_NEXT_REVIEW_DATE, "Next Review Date", calNextReview);
        }
    };

    /**
     * Cancelling a picker leaves the Calendar and its text unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }

    /**
     * The dialog reports to the static _listener, which is set to this fragment just before
     * showing, so results go to whichever fragment opened a selection dialog most recently.
     */
    void showSelectUserDialog(String tagUser, String selectedUserIds, String selectedUserNames, String type){
        Dialog_SupportPlanSelectUsers dialog = Dialog_SupportPlanSelectUsers.newInstance(AppUtils.getUserBranchId(getActivity()), tagUser, selectedUserIds, theResident, selectedUserNames, type);
        Dialog_SupportPlanSelectUsers._listener = this;
        dialog.show(getActivity().getSupportFragmentManager(), Dialog_SupportPlanSelectUsers.TAG);
    }

    /**
     * Checks required fields in a fixed order and shows a message only for the first one that
     * fails. The Physical and Abuse sections and all who, when, achieved and next fields are not
     * checked.
     */
    boolean  isValidData(){
        // Only the text is tested; the date saved comes from calSelectedAssessmentDate.
        if(TextUtils.isEmpty(edtAssessmentDateTime.getText())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
            return false;
        }
        if(TextUtils.isEmpty(edt1.getText())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter the field : \nWhat\u2019s happening for me at this moment in my life?", TAG, "OK");
            return false;
        }
        if(TextUtils.isEmpty(edt2.getText())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter the field : \nWhat do I want in my life in the future?", TAG, "OK");
            return false;
        }
        if(TextUtils.isEmpty(edt3.getText())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter the field : \nWhat can I change to make things happen for me?", TAG, "OK");
            return false;
        }
        // Goal text is required in the Home, Safe, Aspirate and Health sections together, with one
        // shared message.
        if(TextUtils.isEmpty(edt4.getText()) || TextUtils.isEmpty(edt11.getText()) || TextUtils.isEmpty(edt18.getText()) || TextUtils.isEmpty(edt25.getText())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter all fields : \n What goal (small change) do we want to achieve?", TAG, "OK");
            return false;
        }
        // Method text is required in the same four sections.
        if(TextUtils.isEmpty(edt5.getText()) || TextUtils.isEmpty(edt12.getText()) || TextUtils.isEmpty(edt19.getText()) || TextUtils.isEmpty(edt26.getText())){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter all fields : \n How will we do this?", TAG, "OK");
            return false;
        }

        // A reviewer must be selected; an empty selected value fails the check.
        if(TextUtils.isEmpty(SpinnerTextValueData.getSelectedValue(spinNextReviewBy))){
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Review By ", TAG, "OK");
            return false;
        }

        return true;
    }

    /**
     * Shows the progress indicator, copies the form into a new save object and sends it. The
     * indicator is hidden again in onJSONResponse or onJSONError.
     */
    void saveData(){
        showProgressIndicator();

        SDMSupportPlan.SDMSupportPlanSave theData = new SDMSupportPlan.SDMSupportPlanSave(getActivity());

        // SupportPlanID is copied only when editing; for a new plan it keeps whatever the
        // constructor set.
        if (editData!= null) {
            theData.SupportPlanID = editData.SupportPlanID;
        }
        theData.residentRefNo = theResident.getPatientReferenceNo();
        // Dates are saved from the Calendars, so editing a date's text by hand does not change
        // what is sent.
        theData.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        theData.LifeInMovement = edt1.getText().toString();
        theData.LifeInFuture = edt2.getText().toString();
        theData.WantToChange = edt3.getText().toString();
        theData.HomeOCWantToAchieve = edt4.getText().toString();
        theData.HomeOCHowtodo = edt5.getText().toString();



        // Who values are resolved in three steps: selected users (TAG_USERS, with the trailing
        // comma trimmed, so "12,5," becomes "12,5"), then free text (TAG_OTHERS), then the saved
        // plan's values or "S" with no ids. onUsersSelected and onOthersSelected each clear the
        // other tag, so at most one of the first two applies.
        if(edt6.getTag(TAG_USERS) != null) {
            theData.HomeUser = edt6.getTag(TAG_TYPE).toString();
            theData.HomeOCWho = CommonFunctions.trimEnd(edt6.getTag(TAG_USERS).toString(), ",");
        }
        else if(edt6.getTag(TAG_OTHERS) != null){
            theData.HomeUser = edt6.getTag(TAG_TYPE).toString();
            theData.HomeOCWho = edt6.getTag(TAG_OTHERS).toString();
        }
        else {
            // Reached when the who view was never set, or when bindUserNames found it empty or a
            // free-text entry; the saved plan's stored pair is sent back unchanged.
            if(editData != null) {
                theData.HomeUser = editData.HomeUser;
                theData.HomeOCWho = editData.HomeOCWho;
            }
            else {
                theData.HomeUser = TYPE_Staff;
                theData.HomeOCWho = "";
            }
        }
        theData.HomeOCWhen = CommonUtils.converClienttoServer(cal7);
        theData.HomeOCAchieved = edt8.getText().toString();
        theData.HomeOCNext = edt9.getText().toString();
        theData.HomeOCIsAchieved = edt10.isChecked();

        theData.PhysicalOCWantToAchieve = edtP1.getText().toString();
        theData.PhysicalOCHowtodo = edtP2.getText().toString();

        // Same three-step who resolution for the Physical section's view edtP3.
        if(edtP3.getTag(TAG_USERS) != null) {
            theData.PhysicalUser = edtP3.getTag(TAG_TYPE).toString();
            theData.PhysicalOCWho = CommonFunctions.trimEnd(edtP3.getTag(TAG_USERS).toString(), ",");
        }
        else if(edtP3.getTag(TAG_OTHERS) != null){
            theData.PhysicalUser = edtP3.getTag(TAG_TYPE).toString();
            theData.PhysicalOCWho = edtP3.getTag(TAG_OTHERS).toString();
        }
        else {
            if(editData != null) {
                theData.PhysicalUser = editData.PhysicalUser;
                theData.PhysicalOCWho = editData.PhysicalOCWho;
            }
            else {
                theData.PhysicalUser = TYPE_Staff;
                theData.PhysicalOCWho = "";
            }
        }
        theData.PhysicalOCWhen = CommonUtils.converClienttoServer(calP4);
        theData.PhysicalOCAchieved = edtP5.getText().toString();
        theData.PhysicalOCNext = edtP6.getText().toString();
        theData.PhysicalOCIsAchieved = chkP7.isChecked();

        theData.AbuseOCWantToAchieve = edtA1.getText().toString();
        theData.AbuseOCHowtodo = edtA2.getText().toString();

        // Same three-step who resolution for the Abuse section's view edtA3.
        if(edtA3.getTag(TAG_USERS) != null) {
            theData.AbuseUser = edtA3.getTag(TAG_TYPE).toString();
            theData.AbuseOCWho = CommonFunctions.trimEnd(edtA3.getTag(TAG_USERS).toString(), ",");
        }
        else if(edtA3.getTag(TAG_OTHERS) != null){
            theData.AbuseUser = edtA3.getTag(TAG_TYPE).toString();
            theData.AbuseOCWho = edtA3.getTag(TAG_OTHERS).toString();
        }
        else {
            if(editData != null) {
                theData.AbuseUser = editData.AbuseUser;
                theData.AbuseOCWho = editData.AbuseOCWho;
            }
            else {
                theData.AbuseUser = TYPE_Staff;
                theData.AbuseOCWho = "";
            }
        }
        theData.AbuseOCWhen = CommonUtils.converClienttoServer(calA4);
        theData.AbuseOCAchieved = edtA5.getText().toString();
        theData.AbuseOCNext = edtA6.getText().toString();
        theData.AbuseOCIsAchieved = chkA7.isChecked();

        theData.SafeOCWantToAchieve = edt11.getText().toString();
        theData.SafeOCSafeOCSafeOCHowtodo = edt12.getText().toString();
        // Same three-step who resolution for the Safe section's view edt13.
        if(edt13.getTag(TAG_USERS) != null) {
            theData.SafeUser = edt13.getTag(TAG_TYPE).toString();
            theData.SafeOCWho = CommonFunctions.trimEnd(edt13.getTag(TAG_USERS).toString(), ",");
        }
        else if(edt13.getTag(TAG_OTHERS) != null){
            theData.SafeUser = edt13.getTag(TAG_TYPE).toString();
            theData.SafeOCWho = edt13.getTag(TAG_OTHERS).toString();
        }
        else {
            if(editData != null) {
                theData.SafeUser = editData.SafeUser;
                theData.SafeOCWho = editData.SafeOCWho;
            }
            else {
                theData.SafeUser = TYPE_Staff;
                theData.SafeOCWho = "";
            }
        }
        theData.SafeOCWhen = CommonUtils.converClienttoServer(cal14);
        theData.SafeOCAchieved = edt15.getText().toString();
        theData.SafeOCNext = edt16.getText().toString();
        theData.SafeOCIsAchieved = edt17.isChecked();

        theData.AspirateOCWantToAchieve = edt18.getText().toString();
        theData.AspirateOCHowtodo = edt19.getText().toString();

        // Same three-step who resolution for the Aspirate section's view edt20.
        if(edt20.getTag(TAG_USERS) != null) {
            theData.AspirationUser = edt20.getTag(TAG_TYPE).toString();
            theData.AspirateOCWho = CommonFunctions.trimEnd(edt20.getTag(TAG_USERS).toString(), ",");
        }
        else if(edt20.getTag(TAG_OTHERS) != null){
            theData.AspirationUser = edt20.getTag(TAG_TYPE).toString();
            theData.AspirateOCWho = edt20.getTag(TAG_OTHERS).toString();
        }
        else {
            if(editData != null) {
                theData.AspirationUser = editData.AspirationUser;
                theData.AspirateOCWho = editData.AspirateOCWho;
            }
            else {
                theData.AspirationUser = TYPE_Staff;
                theData.AspirateOCWho = "";
            }
        }
        theData.AspirateOCWhen = CommonUtils.converClienttoServer(cal21);
        theData.AspirateOCAchieved = edt22.getText().toString();
        theData.AspirateOCNext = edt23.getText().toString();
        theData.AspirateOCIsAchieved = edt24.isChecked();

        theData.HealthOCWantToAchieve = edt25.getText().toString();
        theData.HealthOCHowtodo = edt26.getText().toString();
        // Same three-step who resolution for the Health section's view edt27.
        if(edt27.getTag(TAG_USERS) != null) {
            theData.HealthUser = edt27.getTag(TAG_TYPE).toString();
            theData.HealthOCWho = CommonFunctions.trimEnd(edt27.getTag(TAG_USERS).toString(), ",");
        }
        else if(edt27.getTag(TAG_OTHERS) != null){
            theData.HealthUser = edt27.getTag(TAG_TYPE).toString();
            theData.HealthOCWho = edt27.getTag(TAG_OTHERS).toString();
        }
        else {
            if(editData != null) {
                theData.HealthUser = editData.HealthUser;
                theData.HealthOCWho = editData.HealthOCWho;
            }
            else {
                theData.HealthUser = TYPE_Staff;
                theData.HealthOCWho = "";
            }
        }
        theData.HealthOCWhen = CommonUtils.converClienttoServer(cal28);
        theData.HealthOCAchieved = edt29.getText().toString();
        theData.HealthOCNext = edt30.getText().toString();
        theData.HealthOCIsAchieved = edt31.isChecked();

        // The reviewer's selected value is parsed as a user id and looked up in userModelList, not
        // userList, so a caretaker missing from userModelList is saved as "".
        theData.NextReviewBy = getUserName(CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy)));
        theData.NextReviewDate = CommonUtils.converClienttoServer(calNextReview);

        // 516 tags this request; onJSONResponse acts only on a successful reply carrying that
        // identifier.
        JSONWebService.doSaveSupportPlan(516,this, theData);

    }


    /**
     * Returns the Username (never the display name) of the first user with this id, or "" when the
     * list is null, empty or has no match.
     */
    String getUserName(int userID){
        if(userModelList != null && userModelList.size() > 0){
            for (Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel tempUser : userModelList) {
                if(tempUser.UserID == userID){
                    return tempUser.Username;
                }
            }
        }
        return "";
    }


    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonstr, int methodIdentifier) {
        // Callbacks can arrive after the fragment is detached; returning here keeps the code from
        // touching a missing activity.
        if(!isAdded()) return;
        hideProgressIndicator();
        if((responseStatus != null) && (responseStatus.isSuccess())){
            if(methodIdentifier == 516){
                Gson gson = new Gson();
                // The reply is parsed as SaveRecordReturnsLong, and a Result above 0 counts as
                // saved. A failed status or a Result of 0 or below hides the indicator and shows
                // no message.
                ResponseModel.SaveRecordReturnsLong theData =  gson.fromJson(jsonstr, ResponseModel.SaveRecordReturnsLong.class);
                if (theData.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int methodIdentifier, MobiException ex) {
        // Errors only hide the progress indicator; no message is shown and the form keeps its data
        // for another try.
        if(!isAdded()) return;
        hideProgressIndicator();
    }

    /**
     * Nothing is done for parse callbacks; the save reply is handled in onJSONResponse.
     */
    @Override
    public void onJSONParse(int methodIdentifier, Response response) {
    }


    @Override
    public void onUsersSelected(String tag, ArrayList<Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel> list, String type) {
        if(list == null){
            return;
        }
        // Example: users 3 and 8 named A and B give ids "3,8," and names "A, B, ". The names stay
        // in list order, unlike bindUserNames, which sorts. An empty list gives "" for both, and
        // "" in TAG_USERS still counts as set in saveData, so the type is saved with no ids.
        StringBuilder selectedUserIDs = new StringBuilder();
        StringBuilder selectedUserNames = new StringBuilder();
        for (Dialog_SupportPlanSelectUsers.SDMSupportPlanUsers.UserModel item : list) {
            selectedUserIDs.append(CommonFunctions.convertToString(item.UserID)+ ",");
            if(!TextUtils.isEmpty(item.UserDisplayName)){
                selectedUserNames.append(CommonFunctions.convertToString(item.UserDisplayName) + ", ");
            }
            else {
                selectedUserNames.append(CommonFunctions.convertToString(item.Username) + ", ");
            }
        }

        switch (tag){
            case ACTIONASSIGNTOSTAFFSELECTION_6:
                // The text is set, then TAG_OTHERS is cleared so saveData takes the user-id
                // branch. TAG_TYPE takes the type chosen in the dialog.
                edt6.setText(selectedUserNames.toString());
                edt6.setTag(TAG_OTHERS, null);
                edt6.setTag(TAG_USERS, selectedUserIDs.toString());
                edt6.setTag(TAG_TYPE, type);
                break;
            case ACTIONASSIGNTOSTAFFSELECTION_13:
                edt13.setText(selectedUserNames.toString());
                edt13.setTag(TAG_OTHERS, null);
                edt13.setTag(TAG_USERS, selectedUserIDs.toString());
                edt13.setTag(TAG_TYPE, type);
                break;
            case ACTIONASSIGNTOSTAFFSELECTION_20:
                edt20.setText(selectedUserNames.toString());
                edt20.setTag(TAG_OTHERS, null);
                edt20.setTag(TAG_USERS, selectedUserIDs.toString());
                edt20.setTag(TAG_TYPE, type);
                break;
            case ACTIONASSIGNTOSTAFFSELECTION_27:
                edt27.setText(selectedUserNames.toString());
                edt27.setTag(TAG_OTHERS, null);
                edt27.setTag(TAG_USERS, selectedUserIDs.toString());
                edt27.setTag(TAG_TYPE, type);
                break;
            case ACTIONASSIGNTOSTAFFSELECTION_A3:
                edtA3.setText(selectedUserNames.toString());
                edtA3.setTag(TAG_OTHERS, null);
                edtA3.setTag(TAG_USERS, selectedUserIDs.toString());
                edtA3.setTag(TAG_TYPE, type);
                break;
            case ACTIONASSIGNTOSTAFFSELECTION_P3:
                edtP3.setText(selectedUserNames.toString());
                edtP3.setTag(TAG_OTHERS, null);
                edtP3.setTag(TAG_USERS, selectedUserIDs.toString());
                edtP3.setTag(TAG_TYPE, type);
                break;

        }
    }

    @Override
    public void onOthersSelected(String tag, String value, String type) {
        switch (tag){
            case ACTIONASSIGNTOSTAFFSELECTION_6:
                edt6.setText(value);
                edt6.setTag(TAG_OTHERS, value);
                edt6.setTag(TAG_USERS, null);
                edt6.setTag(TAG_TYPE, type);
                break;
            case ACTIONASSIGNTOSTAFFSELECTION_13:
                edt13.setText(value);
                edt13.setTag(TAG_OTHERS, value);
                edt13.setTag(TAG_USERS, null);
                edt13.setTag(TAG_TYPE, type);
                break;
            case ACTIONASSIGNTOSTAFFSELECTION_20:
                edt20.setText(value);
                edt20.setTag(TAG_OTHERS, value);
                edt20.setTag(TAG_USERS, null);
                edt20.setTag(TAG_TYPE, type);
                break;
            case ACTIONASSIGNTOSTAFFSELECTION_27:
                edt27.setText(value);
                edt27.setTag(TAG_OTHERS, value);
                edt27.setTag(TAG_USERS, null);
                edt27.setTag(TAG_TYPE, type);
                break;
            case ACTIONASSIGNTOSTAFFSELECTION_A3:
                edtA3.setText(value);
                edtA3.setTag(TAG_OTHERS, value);
                edtA3.setTag(TAG_USERS, null);
                edtA3.setTag(TAG_TYPE, type);
                break;
            case ACTIONASSIGNTOSTAFFSELECTION_P3:
                edtP3.setText(value);
                edtP3.setTag(TAG_OTHERS, value);
                edtP3.setTag(TAG_USERS, null);
                edtP3.setTag(TAG_TYPE, type);
                break;
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if(cSpinner == spinNextReviewBy){
            bindNextReviewBy();
        }
    }
}
