/*
 * Shows a five-tab form for entering or editing one resident's suicide risk assessment, validates
 * it and posts it to a web service. newInstance stores the resident, lists and optional existing
 * record in the arguments, and onCreate reads them back. onCreateView then builds the views in
 * initView, applies permissions and, for an existing record, fills the form with bindEditData.
 * Date picker callbacks and the review-type spinner update two Calendar fields that saveData
 * converts for the server. The Save and Save Draft listeners set ActiveStatus before calling
 * saveData, and onJSONResponse stores the returned id in RecordID and assessmentID, so a later
 * save sends that id and switches the visible buttons.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

import android.content.Intent;
import android.graphics.Typeface;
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
import android.widget.ListAdapter;
import android.widget.ListView;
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
import com.garvotia.hopes.cura.model.request.SDMSuicide;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.PCP.PCPActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class SuicideEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, JSONWebServiceInterface {

    /**
     * Passed as the tag to every info dialog and date picker opened here, and used as the log tag
     * in selectNextReviewBy.
     */
    public static String TAG = "SuicideEntryFragment";


    /**
     * The date picker is given one of these two action strings and hands it back as the tag in
     * onDateTimePicker1SetAction, which compares it case-insensitively to decide which date was
     * picked.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";


    ImageView imgAssessmentDate, imgNextReviewDate;
    EditText edtAssessmentDateTime, edtNextReviewDate;
    /**
     * Reviewer spinner; it is only bound once userList is known and is treated as chosen only when
     * its isActivated flag is set.
     */
    CSpinner spinNextReviewBy;
    /**
     * Built by bindNextReviewBy and stays null while userList is null; selectNextReviewBy rebuilds
     * it on demand.
     */
    SpinnerSimpleTextAdapter spinnerAdapter;
    /**
     * The selected item's text is handed to CalculationCalendar.calcNextReview to derive the next
     * review date from the assessment date.
     */
    Spinner spinNextReviewType;

    LayoutInflater inflater;

    /**
     * The five content panels; onClickTabListener makes exactly one of them visible, matching the
     * tab label it makes bold.
     */
    View suicide_tab_1, suicide_tab_2, suicide_tab_3, suicide_tab_4, suicide_tab_5;
    TextView tab1, tab2, tab3, tab4, tab5;
    /**
     * Each info view opens a help dialog through infoListener, keyed on its view id.
     */
    TextView info1, info2, info3, info4, info5, info6, info7, info8, info9, info10, info11, info12, info13;

    /**
     * Free-text answers: isValidData requires every one to be non-empty, saveData copies all of
     * them into the request, and the Clear button empties all of them.
     */
    EditText SuicidalBehaviours, PsychiatricDisorders, KeySymptoms, FamilyHistory, Precipitants, ChangeInTreatment, AccessToFirearms, Internal, External, Ideation, Plan, Behaviours, Intent;

    ListView scoreListView;
    SuicideScoreTableAdapter scoreTableAdapter;
    /**
     * Passed to SuicideScoreTableAdapter, which also receives the risk level rows; bindEditData
     * writes the saved risk level here directly.
     */
    TextView txtLevelOfRisk;



    /**
     * Visibility flips between an editing set (Save, Save Draft, Clear) and a saved set (Save As
     * New, Care Plan) in initView, bindEditData, the save listeners and onJSONResponse.
     */
    Button btnSave, btnSaveDraft, btnSaveAsNew, btnCarePlan, btnClear;

    /**
     * Both start as the current time in initView and are replaced by the date picker, by
     * handleNextReviewTypeChanged or by bindEditData; saveData converts them for the server.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;

    /**
     * theResident supplies the patient reference for each save and is forwarded to PCPActivity;
     * editData is non-null only when a record was passed, which puts the form in edit mode.
     */
    PatientProfile theResident;
    SDMSuicide.SuicideAssessmentForm editData;

    /**
     * The isSelected flag of these rows is set in bindScroeTable to mark the saved risk level.
     */
    ArrayList<SDMSuicide.RiskLevelDetail> RiskLevelDetail;
    ArrayList<User> userList;

    /**
     * Empty until a save button is pressed; "S" for Save Draft and "Y" for Save. It is sent as
     * SaveStatus and afterwards picks the button layout and decides whether Save As New keeps
     * RecordID.
     */
    String ActiveStatus = "";
    /**
     * Zero means the server gets a new record. It is taken from editData only for drafts and is
     * otherwise set from the id the server returns.
     */
    int RecordID = 0;
    boolean isDraft;
    /**
     * Holds the argument of the most recent saveData call.
     */
    boolean isSaveAsDraft;
    /**
     * Set to true again in initView just before the review-type listener is attached, so that
     * listener can recognise the first selection callback.
     */
    boolean isInitialReviewTypeSelection = true;


    /**
     * Id returned by the last successful save; it stays 0 until then and is cast to int when
     * passed to PCPActivity.
     */
    private long assessmentID;

    /**
     * Android recreates fragments through a public no-argument constructor, so it has to exist
     * alongside the newInstance builders.
     */
    public SuicideEntryFragment() {}

    /**
     * Builds a fragment for a new assessment. Without EXTRA_ARGUMENT1 editData stays null, and
     * without EXTRA_ARGUMENT4 getBoolean yields false, so isDraft is false.
     */
    public SuicideEntryFragment newInstance(PatientProfile theResident,
                                   ArrayList<SDMSuicide.RiskLevelDetail> RiskLevelDetail,
                                   ArrayList<User> userList) {
        SuicideEntryFragment f = new SuicideEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT2", RiskLevelDetail);
        args.putSerializable("EXTRA_ARGUMENT3", userList);
        f.setArguments(args);
        return f;
    }

    /**
     * Builds a fragment that edits selectedItem. isDraft decides in bindEditData whether the
     * record id is kept so saving updates it (true) or only Save As New is offered (false).
     */
    public SuicideEntryFragment newInstance(PatientProfile theResident,
                                   SDMSuicide.SuicideAssessmentForm selectedItem,
                                   ArrayList<SDMSuicide.RiskLevelDetail> RiskLevelDetail,
                                   ArrayList<User> userList,
                                   boolean isDraft) {
        SuicideEntryFragment f = new SuicideEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable("EXTRA_ARGUMENT1", selectedItem);
        args.putSerializable("EXTRA_ARGUMENT2", RiskLevelDetail);
        args.putSerializable("EXTRA_ARGUMENT3", userList);
        args.putBoolean("EXTRA_ARGUMENT4", isDraft);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments bundle is present, as set by either newInstance; the list keys are
        // checked first and their fields stay null when absent.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        if(getArguments().containsKey("EXTRA_ARGUMENT1")){
            editData = (SDMSuicide.SuicideAssessmentForm) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }
        if(getArguments().containsKey("EXTRA_ARGUMENT2")){
            RiskLevelDetail = (ArrayList<SDMSuicide.RiskLevelDetail>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        }
        if(getArguments().containsKey("EXTRA_ARGUMENT3")){
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT3");
        }
        // A missing key reads as false, which is the case for the new-record builder.
        isDraft = getArguments().getBoolean("EXTRA_ARGUMENT4");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // The order matters: initView must run first because handlePermission and bindEditData use
        // the buttons, fields and spinner adapter it creates, and bindEditData then overwrites the
        // defaults initView put in.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_suicide, container, false);
        initView(rootView);

        handlePermission();

        if(editData != null){
            bindEditData();
        }

        return rootView;
    }

    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> INITIALIZE VIEW <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    void initView(View view) {
        // Both dates default to the current time so a new form starts with today's values shown.
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();

        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);
        spinNextReviewBy = (CSpinner) view.findViewById(R.id.spinNextReviewBy);
        edtNextReviewDate = (EditText) view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (Spinner) view.findViewById(R.id.spinNextReviewType);


        tab1 = (TextView) view.findViewById(R.id.tab1);
        tab2 = (TextView) view.findViewById(R.id.tab2);
        tab3 = (TextView) view.findViewById(R.id.tab3);
        tab4 = (TextView) view.findViewById(R.id.tab4);
        tab5 = (TextView) view.findViewById(R.id.tab5);

        suicide_tab_1 = (View) view.findViewById(R.id.suicide_tab_1);
        suicide_tab_2 = (View) view.findViewById(R.id.suicide_tab_2);
        suicide_tab_3 = (View) view.findViewById(R.id.suicide_tab_3);
        suicide_tab_4 = (View) view.findViewById(R.id.suicide_tab_4);
        suicide_tab_5 = (View) view.findViewById(R.id.suicide_tab_5);


        info1 = (TextView) view.findViewById(R.id.info1);
        info2 = (TextView) view.findViewById(R.id.info2);
        info3 = (TextView) view.findViewById(R.id.info3);
        info4 = (TextView) view.findViewById(R.id.info4);
        info5 = (TextView) view.findViewById(R.id.info5);
        info6 = (TextView) view.findViewById(R.id.info6);
        info7 = (TextView) view.findViewById(R.id.info7);
        info8 = (TextView) view.findViewById(R.id.info8);
        info9 = (TextView) view.findViewById(R.id.info9);
        info10 = (TextView) view.findViewById(R.id.info10);
        info11 = (TextView) view.findViewById(R.id.info11);
        info12 = (TextView) view.findViewById(R.id.info12);
        info13 = (TextView) view.findViewById(R.id.info13);

        info1.setOnClickListener(infoListener);
        info2.setOnClickListener(infoListener);
        info3.setOnClickListener(infoListener);
        info4.setOnClickListener(infoListener);
        info5.setOnClickListener(infoListener);
        info6.setOnClickListener(infoListener);
        info7.setOnClickListener(infoListener);
        info8.setOnClickListener(infoListener);
        info9.setOnClickListener(infoListener);
        info10.setOnClickListener(infoListener);
        info11.setOnClickListener(infoListener);
        info12.setOnClickListener(infoListener);
        info13.setOnClickListener(infoListener);

        SuicidalBehaviours = (EditText) view.findViewById(R.id.SuicidalBehaviours);
        PsychiatricDisorders = (EditText) view.findViewById(R.id.PsychiatricDisorders);
        KeySymptoms = (EditText) view.findViewById(R.id.KeySymptoms);
        FamilyHistory = (EditText) view.findViewById(R.id.FamilyHistory);
        Precipitants = (EditText) view.findViewById(R.id.Precipitants);
        ChangeInTreatment = (EditText) view.findViewById(R.id.ChangeInTreatment);
        AccessToFirearms = (EditText) view.findViewById(R.id.AccessToFirearms);
        Internal = (EditText) view.findViewById(R.id.Internal);
        External = (EditText) view.findViewById(R.id.External);
        Ideation = (EditText) view.findViewById(R.id.Ideation);
        Plan = (EditText) view.findViewById(R.id.plan);
        Behaviours = (EditText) view.findViewById(R.id.Behaviours);
        Intent = (EditText) view.findViewById(R.id.Intent);

        scoreListView = (ListView) view.findViewById(R.id.scoreListView);
        txtLevelOfRisk = (TextView) view.findViewById(R.id.txtLevelOfRisk);

        tab1.setOnClickListener(onClickTabListener);
        tab2.setOnClickListener(onClickTabListener);
        tab3.setOnClickListener(onClickTabListener);
        tab4.setOnClickListener(onClickTabListener);
        tab5.setOnClickListener(onClickTabListener);
        // Runs onClickTabListener once so only the first panel is visible at start; it has to
        // follow the panel lookups and listener assignment above.
        tab1.callOnClick();

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSaveDraft = (Button) view.findViewById(R.id.btnSaveDraft);
        btnSaveAsNew = (Button) view.findViewById(R.id.btnSaveAsNew);
        btnCarePlan = (Button) view.findViewById(R.id.btnCarePlan);
        btnClear = (Button) view.findViewById(R.id.btnClear);


        // The assessment date is shown with time, the next review date with date only, each in the
        // user's configured format.
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));


        spinNextReviewBy.listener = this;
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        // Reset before the listener is attached so the spinner's initial selection callback is
        // still recognised as the first one.
        isInitialReviewTypeSelection = true;
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);

        btnSave.setOnClickListener(btnSaveListener);
        btnSaveDraft.setOnClickListener(btnSaveDraftListener);
        btnSaveAsNew.setOnClickListener(btnSaveNewListener);
        btnClear.setOnClickListener(btnClearListener);
        btnCarePlan.setOnClickListener(btnCarePlanListener);

        // Both helpers return without binding when their list argument is null; the score table is
        // retried later when tab 4 is opened.
        bindNextReviewBy();
        bindScroeTable();

        // Default button layout for a new record; bindEditData and the save callbacks change it
        // later.
        btnSaveAsNew.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        btnSaveDraft.setVisibility(View.VISIBLE);
        btnCarePlan.setVisibility(View.GONE);
        btnClear.setVisibility(View.VISIBLE);
    }
    //endregion

    void handlePermission(){
        // The three save buttons are enabled only when the user may add to this resident menu
        // code; the click listeners check the same permission again before saving.
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE"),  true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE"),  true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE"),  true);
    }

    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> DATE PICKER <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    @Override
    public void onDateTimePicker1CancelAction(String tag) {    }

    /**
     * Picking an assessment date also recomputes the next review date from the current review
     * type. Picking a next review date sets only that date, so it can later be overwritten by a
     * review-type or assessment-date change.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar calselectedDate, String tag) {
        if (tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = calselectedDate;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
            handleNextReviewTypeChanged();
        }else if (tag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = calselectedDate;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        }
    }
    //endregion



    void initData(){
        // Resets only the assessment date to now. Text answers, the reviewer and the next review
        // calendar are left as they are.
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));

    }

    /**
     * Fills every field from editData. The server date strings are converted to client calendars
     * first, because saveData and the validity check use the calendars rather than the displayed
     * text.
     */
    void bindEditData(){

        calSelectedAssessmentDate = CommonUtils.convertServertoClient(editData.DateOfAssessment);
        calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.NextReviewDate);

        SuicidalBehaviours.setText(editData.SuicidalBehaviours);
        PsychiatricDisorders.setText(editData.PsychiatricDisorders);
        KeySymptoms.setText(editData.KeySymptoms);
        FamilyHistory.setText(editData.FamilyHistory);
        Precipitants.setText(editData.Precipitants);
        ChangeInTreatment.setText(editData.ChangeInTreatment);
        AccessToFirearms.setText(editData.AccessToFirearms);
        Internal.setText(editData.Internal);
        External.setText(editData.External);
        Ideation.setText(editData.Ideation);
        Plan.setText(editData.Plan);
        Behaviours.setText(editData.Behaviours);
        Intent.setText(editData.Intent);

        txtLevelOfRisk.setText(editData.RiskLevel);

        // The assessment text is produced straight from the server string, while the next review
        // text is formatted from the converted calendar.
        edtAssessmentDateTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(editData.DateOfAssessment));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));


        // Only a draft keeps its RecordID, so saving updates that draft. A finished record leaves
        // RecordID at 0, and only Save As New is shown to start a fresh entry.
        if(isDraft){
            RecordID = editData.RecordID;
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            btnClear.setVisibility(View.VISIBLE);
        }else {
            btnSaveAsNew.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.GONE);
            btnCarePlan.setVisibility(View.GONE);
            btnClear.setVisibility(View.GONE);
        }

        // Runs last so the reviewer spinner is bound before its row is chosen.
        selectNextReviewBy(editData.NextReviewBy);
    }


    /**
     * Does nothing when no user list was passed. The spinner's isActivated flag is passed to the
     * adapter at build time, which is why onCSpinnerActivated rebuilds the adapter.
     */
    void bindNextReviewBy() {
        if(userList == null){
            return;
        }
        ArrayList<SpinnerTextValueData> spinnerDataList = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);

        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerDataList, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Marks each row whose RiskLevel matches the edited record's level, ignoring case. For a new
     * record the comparison is against "", so only a row with an empty level name could be marked.
     */
    void bindScroeTable() {
        if(RiskLevelDetail != null){
            String editRiskLevel = editData != null ? editData.RiskLevel : "";
            for (SDMSuicide.RiskLevelDetail item : RiskLevelDetail) {
                if(item.RiskLevel.equalsIgnoreCase(editRiskLevel)){
                    item.isSelected = true;
                }
            }

            scoreTableAdapter = new SuicideScoreTableAdapter(getContext(), RiskLevelDetail, txtLevelOfRisk);
            scoreListView.setAdapter(scoreTableAdapter);
        }
    }

    /**
     * Sets the list height to the sum of all row heights plus the dividers, so the list can show
     * every row without its own scrolling. For example, three rows measuring 40px with a 1px
     * divider give 40+40+40 + 1×2 = 122px. Returns early when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView mlistview){
        ListAdapter adapter = mlistview.getAdapter();
        if (adapter == null) {
            // pre-condition
            return;
        }

        int height = 0;
        // The list's current width is wrapped in an UNSPECIFIED spec, so rows are measured without
        // a width limit.
        final int desiredWidth = View.MeasureSpec.makeMeasureSpec(mlistview.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // The previous row view is passed back as convertView, so the adapter may reuse one
            // view for measuring every row.
            listItem = adapter.getView(i, listItem, mlistview);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            height += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mlistview.getLayoutParams();
        params.height = height + (mlistview.getDividerHeight() * (adapter.getCount() - 1));
        mlistview.setLayoutParams(params);
    }


    /**
     * Reads the review type text and asks CalculationCalendar for a date based on the assessment
     * date. When that returns null, the current next review date and its text are left as they
     * were.
     */
    void handleNextReviewTypeChanged(){
        String nextReviewType = spinNextReviewType.getSelectedItem().toString();

        Calendar nextCal = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, nextReviewType);
        if(nextCal == null){ return; }


        calSelectedNextReviewDate = nextCal;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }



    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> VALIDATION DATA <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    boolean isValidData() {
        if (TextUtils.isEmpty(edtAssessmentDateTime.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Date of Assessment ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(SuicidalBehaviours.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Suicidal Behaviours ", TAG, "OK");
            return false;
        }

        if (TextUtils.isEmpty(PsychiatricDisorders.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Current/Past Psychiatric Disorders ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(KeySymptoms.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Key Symptoms ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(FamilyHistory.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Family History ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(Precipitants.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Precipitants/Stressors/Interpersonal ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(ChangeInTreatment.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Change in Treatment ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(AccessToFirearms.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Access to Firearms/Weapons ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(Internal.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Internal ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(External.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select External ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(Ideation.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Ideation ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(Plan.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Plan ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(Behaviours.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Behaviours ", TAG, "OK");
            return false;
        }


        if (TextUtils.isEmpty(Intent.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please enter Intent ", TAG, "OK");
            return false;
        }


        // Save As New clears this text while keeping the calendar, so this check fails until a
        // date is picked or recomputed.
        if (TextUtils.isEmpty(edtNextReviewDate.getText())) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
            return false;
        }


        // The reviewer counts as chosen only when the custom spinner reports isActivated, not from
        // its selected value.
        if (!spinNextReviewBy.isActivated) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        // Compares the two calendars, so it relies on them matching what is shown in the two date
        // fields.
        if (!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate, calSelectedNextReviewDate)) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_assessmentcannotbeafternextreview);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        return true;
    }
    //endregion


    //region >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ON SAVE CLICK LISTENER <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.info1:       AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.suicidal_behaviour_sub_title), TAG, "OK"); break;
                case R.id.info2:       AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.current_disorders_sub_title), TAG, "OK"); break;
                case R.id.info3:       AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.key_symptoms_sub_title), TAG, "OK"); break;
                case R.id.info4:       AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.family_history_sub_title), TAG, "OK"); break;
                case R.id.info5:       AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.precipitants_sub_title), TAG, "OK"); break;
                case R.id.info6:       AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.internal_sub_title), TAG, "OK"); break;
                case R.id.info7:       AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.external_sub_title), TAG, "OK"); break;
                case R.id.info8:       AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.ideation_sub_title), TAG, "OK"); break;
                case R.id.info9:       AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.plan_sub_title), TAG, "OK"); break;
                case R.id.info10:      AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.behaviours_sub_title), TAG, "OK"); break;
                case R.id.info11:      AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.intent_sub_title), TAG, "OK"); break;
                case R.id.info12:      AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.treatment_sub_title), TAG, "OK"); break;
                case R.id.info13:       AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", getString(R.string.firearms), TAG, "OK"); break;

            }
        }
    };

    /**
     * Checks permission, then validates. If valid, marks the status as draft ("S") and saves. The
     * editing button layout is applied whether or not validation passed and before any response
     * arrives.
     */
    View.OnClickListener btnSaveDraftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (isValidData()) {
                ActiveStatus = "S";
                saveData(false);
            }
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
        }
    };

    /**
     * Sends nothing to the server; it resets the form for a new entry. RecordID is cleared unless
     * the last save was a draft. The assessment date becomes now and the next review text is
     * emptied, while the answers stay for reuse.
     */
    View.OnClickListener btnSaveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE")){ CommonUIFunctions.showAlertSavePermissionDenied(getContext()); return; }
            // The progress indicator is shown and hidden within this click, with no asynchronous
            // step in between.
            showProgressIndicator();
            if (!ActiveStatus.equalsIgnoreCase("S")) {
                RecordID = 0;
            }
            initData();
            edtNextReviewDate.setText("");
            btnSaveAsNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnCarePlan.setVisibility(View.GONE);
            btnClear.setVisibility(View.VISIBLE);
            hideProgressIndicator();
        }
    };

    /**
     * Same flow as Save Draft but with status "Y". The button layout is left for onJSONResponse to
     * change after the server replies.
     */
    View.OnClickListener btnSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_SUICIDE")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            if (isValidData()) {
                ActiveStatus = "Y";
                saveData(false);
            }
        }
    };


    /**
     * Opens the care plan screen for this resident, passing a fixed menu code, a fixed type label
     * and the id from the last successful save (0 if none).
     */
    View.OnClickListener btnCarePlanListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(getActivity(), PCPActivity.class);
            i.putExtra("THE_RESIDENT", theResident);
            i.putExtra("WebMenuCode", "MN_SUICIDEASSESSMENT");
            i.putExtra("EXTRA_ARGUMENT1", "Suicide");
            i.putExtra("ASSESSMENT_RECORD_ID", (int) assessmentID);
            startActivity(i);
        }
    };

    /**
     * Empties only the thirteen text answers. Dates, reviewer, review type and risk level
     * selection are kept.
     */
    View.OnClickListener btnClearListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showProgressIndicator();
            SuicidalBehaviours.setText("");
            PsychiatricDisorders.setText("");
            KeySymptoms.setText("");
            FamilyHistory.setText("");
            Precipitants.setText("");
            ChangeInTreatment.setText("");
            AccessToFirearms.setText("");
            Internal.setText("");
            External.setText("");
            Ideation.setText("");
            Plan.setText("");
            Behaviours.setText("");
            Intent.setText("");
            hideProgressIndicator();
        }
    };

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
            // Android also delivers this callback for the spinner's initial selection once it is
            // laid out. For a loaded record that first callback is skipped so the date bound from
            // editData is kept.
            if (isInitialReviewTypeSelection && editData != null) {
                isInitialReviewTypeSelection = false;
                return;
            }
            isInitialReviewTypeSelection = false;
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };


    /**
     * Makes the tapped tab bold and shows only its panel. Tab 1 keeps its current typeface family
     * when made bold, while the others reset to the default typeface.
     */
    View.OnClickListener onClickTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab1:
                    tab1.setTypeface(tab1.getTypeface(), Typeface.BOLD);
                    tab2.setTypeface(null, Typeface.NORMAL);
                    tab3.setTypeface(null, Typeface.NORMAL);
                    tab4.setTypeface(null, Typeface.NORMAL);
                    tab5.setTypeface(null, Typeface.NORMAL);

                    suicide_tab_1.setVisibility(View.VISIBLE);
                    suicide_tab_2.setVisibility(View.GONE);
                    suicide_tab_3.setVisibility(View.GONE);
                    suicide_tab_4.setVisibility(View.GONE);
                    suicide_tab_5.setVisibility(View.GONE);
                    break;

                case R.id.tab2:
                    tab1.setTypeface(null, Typeface.NORMAL);
                    tab2.setTypeface(null, Typeface.BOLD);
                    tab3.setTypeface(null, Typeface.NORMAL);
                    tab4.setTypeface(null, Typeface.NORMAL);
                    tab5.setTypeface(null, Typeface.NORMAL);

                    suicide_tab_1.setVisibility(View.GONE);
                    suicide_tab_2.setVisibility(View.VISIBLE);
                    suicide_tab_3.setVisibility(View.GONE);
                    suicide_tab_4.setVisibility(View.GONE);
                    suicide_tab_5.setVisibility(View.GONE);
                    break;

                case R.id.tab3:
                    tab1.setTypeface(null, Typeface.NORMAL);
                    tab2.setTypeface(null, Typeface.NORMAL);
                    tab3.setTypeface(null, Typeface.BOLD);
                    tab4.setTypeface(null, Typeface.NORMAL);
                    tab5.setTypeface(null, Typeface.NORMAL);

                    suicide_tab_1.setVisibility(View.GONE);
                    suicide_tab_2.setVisibility(View.GONE);
                    suicide_tab_3.setVisibility(View.VISIBLE);
                    suicide_tab_4.setVisibility(View.GONE);
                    suicide_tab_5.setVisibility(View.GONE);
                    break;

                case R.id.tab4:
                    tab1.setTypeface(null, Typeface.NORMAL);
                    tab2.setTypeface(null, Typeface.NORMAL);
                    tab3.setTypeface(null, Typeface.NORMAL);
                    tab4.setTypeface(null, Typeface.BOLD);
                    tab5.setTypeface(null, Typeface.NORMAL);

                    suicide_tab_1.setVisibility(View.GONE);
                    suicide_tab_2.setVisibility(View.GONE);
                    suicide_tab_3.setVisibility(View.GONE);
                    suicide_tab_4.setVisibility(View.VISIBLE);
                    suicide_tab_5.setVisibility(View.GONE);
                    // Binds the score table the first time tab 4 opens if it was not bound in
                    // initView.
                    if(scoreTableAdapter == null){
                        bindScroeTable();
                    }
                    break;

                case R.id.tab5:
                    tab1.setTypeface(null, Typeface.NORMAL);
                    tab2.setTypeface(null, Typeface.NORMAL);
                    tab3.setTypeface(null, Typeface.NORMAL);
                    tab4.setTypeface(null, Typeface.NORMAL);
                    tab5.setTypeface(null, Typeface.BOLD);

                    suicide_tab_1.setVisibility(View.GONE);
                    suicide_tab_2.setVisibility(View.GONE);
                    suicide_tab_3.setVisibility(View.GONE);
                    suicide_tab_4.setVisibility(View.GONE);
                    suicide_tab_5.setVisibility(View.VISIBLE);

                    break;
            }
        }
    };

    //endregion


    void saveData(boolean isSavedraft) {
        isSaveAsDraft = isSavedraft;
        showProgressIndicator();

        SDMSuicide.SDMSuicideSave dataToSave = new SDMSuicide.SDMSuicideSave(getActivity());
        dataToSave.RecordID = RecordID;
        dataToSave.PatientReferenceNo = theResident.getPatientReferenceNo();
        dataToSave.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        // The reviewer's selected value is read from the spinner and converted to an int id.
        dataToSave.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        dataToSave.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);

        dataToSave.SuicidalBehaviours = SuicidalBehaviours.getText().toString();
        dataToSave.PsychiatricDisorders = PsychiatricDisorders.getText().toString();
        dataToSave.KeySymptoms = KeySymptoms.getText().toString();
        dataToSave.FamilyHistory = FamilyHistory.getText().toString();
        dataToSave.Precipitants = Precipitants.getText().toString();
        dataToSave.ChangeInTreatment = ChangeInTreatment.getText().toString();
        dataToSave.AccessToFirearms = AccessToFirearms.getText().toString();
        dataToSave.Internal = Internal.getText().toString();
        dataToSave.External = External.getText().toString();
        dataToSave.Ideation = Ideation.getText().toString();
        dataToSave.Plan = Plan.getText().toString();
        dataToSave.Behaviours = Behaviours.getText().toString();
        dataToSave.Intent = Intent.getText().toString();

        // With no score table bound, an empty risk level is sent.
        dataToSave.RiskLevel = scoreTableAdapter != null ? scoreTableAdapter.getSelectedScore() : "";

        dataToSave.isCarePlanUpdated = "N";
        dataToSave.SaveStatus = ActiveStatus;
        btnSave.setEnabled(false);
        btnSaveDraft.setEnabled(false);

        JSONWebService.doSaveSuicideAssessment(527, this, dataToSave);
    }

    /**
     * Ignores replies that arrive after the fragment has been detached, since the views and
     * getActivity() could then no longer be used.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String json, int requestType) {
        if (this.isAdded() == false) {
            return;
        }

        hideProgressIndicator();
        if (responseStatus != null && responseStatus.isSuccess()) {
            switch (requestType) {
                case 527:
                    // The save buttons disabled in saveData are re-enabled here on a successful
                    // 527 response, and also after an unsuccessful status or onJSONError.
                    btnSave.setEnabled(true);
                    btnSaveDraft.setEnabled(true);
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong result = gson.fromJson(json, ResponseModel.SaveRecordReturnsLong.class);
                    // Only a positive Result counts as a stored record; anything else shows no
                    // message and leaves RecordID unchanged. For example, Result 42 sets RecordID
                    // and assessmentID to 42, so the next Save updates record 42.
                    if (result.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        RecordID = (int)result.Result;
                        // A draft keeps the editing buttons so it can be saved again. A final save
                        // switches to Save As New and Care Plan.
                        if(ActiveStatus.equalsIgnoreCase("S")){
                            btnSaveAsNew.setVisibility(View.GONE);
                            btnSave.setVisibility(View.VISIBLE);
                            btnSaveDraft.setVisibility(View.VISIBLE);
                            btnCarePlan.setVisibility(View.GONE);
                            btnClear.setVisibility(View.VISIBLE);
                        }else {
                            btnSaveAsNew.setVisibility(View.VISIBLE);
                            btnSave.setVisibility(View.GONE);
                            btnSaveDraft.setVisibility(View.GONE);
                            btnCarePlan.setVisibility(View.VISIBLE);
                            btnClear.setVisibility(View.VISIBLE);
                        }

                        assessmentID = result.Result;
                    }
                    break;
            }
        } else if (requestType == 527) {
            btnSave.setEnabled(true);
            btnSaveDraft.setEnabled(true);
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestType, MobiException ex) {
        // Same guard as onJSONResponse. The progress indicator is hidden and the save buttons are
        // re-enabled; field state is left as it is.
        if (this.isAdded() == false) {
            return;
        }

        hideProgressIndicator();
        if (requestType == 527) {
            btnSave.setEnabled(true);
            btnSaveDraft.setEnabled(true);
        }
    }

    @Override
    public void onJSONParse(int i, Response response) {

    }

    /**
     * Rebuilds the reviewer adapter when that spinner is activated, because the adapter only takes
     * the activation flag when it is constructed.
     */
    @Override
    public void onCSpinnerActivated(CSpinner CSpinner) {
        if (CSpinner == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    /**
     * Finds the userList entry whose "UserID" string parses to userID and selects the same index
     * in the spinner, which assumes the spinner rows are in userList order. With no match nothing
     * is selected; any exception, such as a non-numeric id, is logged and leaves the selection
     * unchanged.
     */
    void selectNextReviewBy(int userID) {
        // Builds the adapter first if it is missing. It is still null afterwards when userList is
        // null, and the check below then skips selection.
        if (spinnerAdapter == null) {
            bindNextReviewBy();
        }

        if (userList != null && spinnerAdapter != null) {
            try{
                for (int i=0; i < userList.size(); i++){
                    User item = userList.get(i);
                    if(userID == Integer.valueOf((String) item.getMapUser().get("UserID")).intValue()) {
                        spinNextReviewBy.selectByIndex(i);
                        spinnerAdapter.notifyDataSetChanged();
                        return;
                    }
                }

            }catch (Exception ex){
                Log.d(TAG, ex.getMessage(), ex);
            }
        }

    }

}
