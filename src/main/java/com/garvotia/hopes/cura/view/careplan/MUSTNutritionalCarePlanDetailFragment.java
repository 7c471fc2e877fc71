/*
 * Android fragment that shows one resident's nutritional care plan and saves it as a new record.
 * newInstance packs the resident, the selected plan and its ID into arguments, and onCreate reads
 * them back. onCreateView wires the views, sets both dates to today and requests the plan detail
 * from the web service. onJSONResponse either binds that detail (the question list, plus the saved
 * fields for an existing plan) or handles the save reply by returning to the care plan list. When
 * "resident involved" is Yes, Save stays disabled until someone endorses through a login dialog,
 * so hasEndorsed, isEndorsementRequired and the Save button's state must be kept in step.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.AdapterCheckBoxWithRemark;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.LoginForEndorsementDialog;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class MUSTNutritionalCarePlanDetailFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, LoginForEndorsementDialog.LoginForAcknowledgmentListener {
    public static final String TAG = MUSTNutritionalCarePlanDetailFragment.class.getSimpleName();

    /**
     * Resident whose plan is shown, read from the "THE_RESIDENT" argument; its reference number
     * goes into both the load and the save requests.
     */
    PatientProfile theResident;

    private static final String EXTRA_ASSESSMENTDATA = "EXTRA_ASSESSMENTDATA";
    public static final String EXTRA_ASSESSMENTID = "EXTRA_ASSESSMENTID";
    /**
     * Zero means no existing plan: the History button is hidden, bindData binds only the
     * questions, and bindQuestions leaves their remarks empty.
     */
    private long selectedCarePlanID;
    /**
     * Static callback into the hosting care plan screen, used to navigate to the assessment or
     * back to the list; every use checks it for null, so navigation silently does nothing when it
     * is unset.
     */
    public static ICarePlanMainFragment listener_CarePlanMainFragment;
    SDMCarePlanContainer.DataContractCarePlan selectedGeneralCarePlan;

    EditText edtAssessmentDateTime, edtGoals, edtNextReviewDate, edtAdditionalInfo;
    ImageView imgNextReviewDate, imgAssessmentDate;
    Calendar calSelectedAssessmentDate = null, calSelectedNextReviewDate = null;
    RadioGroup rdoPersonInvolved;
    RadioButton rdoYes, rdoNo;
    Button btnSave, btnCancel, btnHistory, btnAssessment;
    TextView titleLastUpdated;
    Spinner spinNextReviewType;
    TextView lblPersonInvolvedLabel;
    EditText edtLikes, edtDisLikes, edtSupportPlan;
    ListView lvQuestions;

    EditText edtReviewandendorsementdate1, edtReviewandendorsementname1;
    EditText hdReviewandendorsementusername1;
    Calendar calEndorsementDateTime;
    LinearLayout ltEndorsement;
    ImageView imgEndorsement1Clear, imgEndorsementHide,imgEnorsement;
    /**
     * isEndorsementRequired follows the Yes radio button, and hasEndorsed is set only by the login
     * callback; Save is enabled when endorsement is not required or has been given.
     */
    Boolean hasEndorsed = false, isEndorsementRequired=false;
    /**
     * ID passed to the login dialog; the callback receives it as dialogID but does not check it.
     */
    private final int DIALOG_LOGINFORENDORESEMENT = 1;

    /**
     * Single plan record from the load response; bindData and bindQuestions return early while it
     * is null.
     */
    private SDMCarePlanContainer.DataContractNutritionalCarePlanDetail detailData;
    /**
     * Adapter holding the checkbox and remark answers; saveData reads the edited rows back from
     * it, and it stays null if no questions were loaded.
     */
    AdapterCheckBoxWithRemark _adapterListQuestion;

    /**
     * Action tags passed to the date picker and compared again in onDateTimePicker1SetAction to
     * decide which date the picked value replaces.
     */
    public static final String ACTION_ASSESSMENT_DATE="ACTION_ASSESSMENT_DATE";
    public static final String ACTION_NEXT_REIVEW_DATE="ACTION_NEXT_REIVEW_DATE";
    View.OnClickListener onHistoryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // History needs both the shared list of all care plans and the selected plan; it is
            // filtered by the plan's related assessment code, module record ID and care plan type.
            if (CarePlanFragment.arrAllCarePlan!=null && selectedGeneralCarePlan!=null) {
                String caseCode = selectedGeneralCarePlan.RelatedAssessmentCode;
                int caseRecordID = selectedGeneralCarePlan.RelatedModuleRecordID;
                int careplantypeID = selectedGeneralCarePlan.CarePlanTypeID;
                DialogGeneralCarePlanHistory.
                        newInstance(CarePlanFragment.arrAllCarePlan, caseCode, caseRecordID, careplantypeID, theResident).
                        show(getActivity().getSupportFragmentManager(), "DialogGeneralCarePlanHistory");
            }else {
                AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplantoviewhistory));
            }
        }
    };
    AdapterView.OnItemSelectedListener listenerReviewTypeChanged = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // A new review interval recomputes the next review date from the current assessment
            // date.
            handleNextReviewTypeChanged();
        }
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The picker reports back through a static listener, so this fragment must register
            // itself before each dialog is shown.
            DateTimePicker1DialogFragment._listener = MUSTNutritionalCarePlanDetailFragment.this;
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same registration as for the assessment date; the two pickers differ only by their
            // action tag, which routes the result.
            DateTimePicker1DialogFragment._listener = MUSTNutritionalCarePlanDetailFragment.this;
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };

    RadioGroup.OnCheckedChangeListener listenerResidentInvolved = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Each change of the Yes/No choice re-evaluates whether endorsement is required and
            // whether Save is enabled.
            handleResidentInvolved();
        }
    };

    View.OnClickListener onSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing is sent unless validation passes; validateData shows its own error toast.
            if (validateData()) {
                saveData();
            }
        }
    };

    View.OnClickListener onCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToCarePlansList();
        }
    };

    View.OnClickListener listenerAssessment = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The assessment code string tells the host which assessment screen to open.
            if (listener_CarePlanMainFragment!=null){
                listener_CarePlanMainFragment.navigateToAssessment("MN_MUSTNUTRITIONAL");
            }
        }
    };

    public MUSTNutritionalCarePlanDetailFragment() {
    }

    public void MUSTNutritionalCarePlanDetailFragment() {
    }

    /**
     * Builds the fragment with its arguments in a Bundle so onCreate can restore them; carePlanID
     * 0 stands for a plan with no saved record.
     */
    public static MUSTNutritionalCarePlanDetailFragment newInstance(PatientProfile thePatient, SDMCarePlanContainer.DataContractCarePlan selectedGeneralCarePlan, int carePlanID) {
        MUSTNutritionalCarePlanDetailFragment fragment = new MUSTNutritionalCarePlanDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", thePatient);
        args.putSerializable(EXTRA_ASSESSMENTDATA, selectedGeneralCarePlan);
        args.putInt(EXTRA_ASSESSMENTID, carePlanID);
        fragment.setArguments(args);
        return fragment;
    }

    private void goToCarePlansList(){
        if (listener_CarePlanMainFragment!=null){
            listener_CarePlanMainFragment.goToCarePlansList();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        selectedCarePlanID = getArguments().getInt(EXTRA_ASSESSMENTID);
        selectedGeneralCarePlan = (SDMCarePlanContainer.DataContractCarePlan) getArguments().getSerializable(EXTRA_ASSESSMENTDATA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_mustnutritionalcareplan, container, false);

        edtAssessmentDateTime = (EditText)rootView.findViewById(R.id.edtAssessmentDateTime);
        edtNextReviewDate = (EditText)rootView.findViewById(R.id.edtNextReviewDate) ;
        edtGoals = (EditText)rootView.findViewById(R.id.edtGoals) ;
        edtSupportPlan = (EditText)rootView.findViewById(R.id.edtSupportPlan) ;
        edtAdditionalInfo = (EditText)rootView.findViewById(R.id.edtAdditionalInfo) ;
        imgNextReviewDate = (ImageView)rootView.findViewById(R.id.imgNextReviewDate);
        imgAssessmentDate = (ImageView)rootView.findViewById(R.id.imgAssessmentDate);
        rdoYes = (RadioButton)rootView.findViewById(R.id.rdo_yes);
        rdoNo = (RadioButton)rootView.findViewById(R.id.rdo_no);
        rdoPersonInvolved = (RadioGroup)rootView.findViewById(R.id.rdoPersonInvolved);
        titleLastUpdated = (TextView)rootView.findViewById(R.id.titleLastUpdated);
        spinNextReviewType = (Spinner)rootView.findViewById(R.id.spinNextReviewType);
        lblPersonInvolvedLabel = (TextView)rootView.findViewById(R.id.lblPersonInvolvedLabel);
        edtLikes = (EditText)rootView.findViewById(R.id.edtLikes);
        edtDisLikes = (EditText)rootView.findViewById(R.id.edtDisLikes);
        lvQuestions = (ListView)rootView.findViewById(R.id.lvQuestions);

        // The label next to the Yes/No choice names the resident, built from the profile.
        String personName = CommonFunctions.getResidentInvolvedText(getActivity(), theResident);
        lblPersonInvolvedLabel.setText(personName);


        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        btnSave = (Button)rootView.findViewById(R.id.btnSave);
        btnCancel = (Button)rootView.findViewById(R.id.btnClear);
        btnAssessment = (Button)rootView.findViewById(R.id.btnAssessment);
        btnHistory = (Button)rootView.findViewById(R.id.btnHistory);
        btnSave.setOnClickListener(onSaveListener);
        btnCancel.setOnClickListener(onCancelListener);
        btnAssessment.setOnClickListener(listenerAssessment);
        spinNextReviewType.setOnItemSelectedListener(listenerReviewTypeChanged);
        btnHistory.setOnClickListener(onHistoryClick);
        // Order matters: the History button needs selectedCarePlanID, initData sets the default
        // dates before the asynchronous load, and handleResidentInvolved runs before
        // initEndorsement has found the endorsement icon, which is why that method checks the icon
        // for null.
        toggleHistory();
        initData();
        // The response arrives later in onJSONResponse; false is passed through as the
        // isByPassOffline flag of doGetNutritionalCarePlan.
        loadData(false);
        handleResidentInvolved();
        // Finds the endorsement views, sets Save and the icon from isEndorsementRequired, and
        // resets hasEndorsed to false.
        initEndorsement(rootView);
        // The radio listener is attached only after the initial state has been applied.
        rdoPersonInvolved.setOnCheckedChangeListener(listenerResidentInvolved);
        // Runs last so that, without add permission, Save ends up invisible whatever the
        // endorsement logic did to its enabled state.
        handlePermission();
        return rootView;
    }

    void initData() {
        // Both dates default to the current moment; bindData replaces them only for an existing
        // plan.
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }

    void handlePermission(){
        btnSave.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_CAREPLAN")) {
            btnSave.setVisibility(View.INVISIBLE);
        }
    }

    private void toggleHistory(){
        // A record ID of zero means there is no saved plan, so there is no history to show.
        if (selectedCarePlanID==0){
            btnHistory.setVisibility(View.GONE);
        } else {
            btnHistory.setVisibility(View.VISIBLE);
        }
    }

    void loadData(boolean isByPassOffline){
        showProgressIndicator();
        // Asks for the plan by record ID and resident; the ID is sent as a string, "0" for a new
        // plan, and the reply is routed under request code 185.
        SDMCarePlanContainer.SDMNutritionalCarePlanGet objInput = new SDMCarePlanContainer.SDMNutritionalCarePlanGet(getActivity());
        objInput.recordID = CommonFunctions.convertToString(selectedCarePlanID);
        objInput.residentRefNo = theResident.getPatientReferenceNo();

        JSONWebService.doGetNutritionalCarePlan(185, this, objInput, isByPassOffline);
    }

    void handleNextReviewTypeChanged(){
        // Assumes the spinner has a selected item; getSelectedItem() returning null would throw
        // here.
        String selReview = spinNextReviewType.getSelectedItem().toString();
        Calendar calDueDate = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selReview);
        // A null result from calcNextReview leaves the current next review date as it is, so a
        // date chosen by hand survives.
        if (calDueDate==null) {
            return;
        }
        calSelectedNextReviewDate = calDueDate;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calDueDate, CommonFunctions.getUserDateFormat()));
    }

    void handleResidentInvolved(){
        // Yes requires endorsement: Save is enabled only if someone has already endorsed; No
        // always enables Save.
        if (rdoYes.isChecked()) {
            isEndorsementRequired=true;
            if (hasEndorsed) {
                CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
            } else {
                CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
            }
        } else {
            isEndorsementRequired=false;
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        }

        // The icon can still be null on the first call from onCreateView, before initEndorsement
        // has run.
        if (imgEnorsement!=null) {
            if (isEndorsementRequired) {
                imgEnorsement.setVisibility(View.VISIBLE);
            } else {
                imgEnorsement.setVisibility(View.GONE);
            }
        }
    }

    /*
         *   DIALOG   Endorsement
         *                         */
    @Override
    public void onLoginForAcknowledgmentAction(int dialogID, int userID, String username, String displayName) {
        // Login succeeded: records who endorsed and when (now, in the user's date-time format),
        // shows the panel with its clear icon and enables Save.
        hasEndorsed=true;
        hdReviewandendorsementusername1.setText(username);
        edtReviewandendorsementname1.setText(displayName);
        calEndorsementDateTime = Calendar.getInstance();
        String endorsementDateTimeText = CommonUtils.getFormattedDate(calEndorsementDateTime, CommonFunctions.getUserDateTimeFormat());
        edtReviewandendorsementdate1.setText(endorsementDateTimeText);
        imgEndorsement1Clear.setVisibility(View.VISIBLE);
        ltEndorsement.setVisibility(View.VISIBLE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
    }
    void initEndorsement(View rootView){
        ltEndorsement=(LinearLayout)rootView.findViewById(R.id.ltEndorsement);
        edtReviewandendorsementname1=(EditText) rootView.findViewById(R.id.edtReviewandendorsementname1);
        edtReviewandendorsementdate1=(EditText)rootView.findViewById(R.id.edtReviewandendorsementdate1);
        hdReviewandendorsementusername1=(EditText)rootView.findViewById(R.id.hdReviewandendorsementusername1);
        imgEndorsement1Clear=(ImageView)rootView.findViewById(R.id.imgEndorsement1Clear);
        imgEndorsementHide=(ImageView)rootView.findViewById(R.id.imgEndorsementHide);
        imgEnorsement=(ImageView)rootView.findViewById(R.id.imgEnorsement);
        // The endorsement panel starts hidden and opens from the endorsement icon or the login
        // callback.
        ltEndorsement.setVisibility(View.GONE);

        if (isEndorsementRequired){
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
            imgEnorsement.setVisibility(View.VISIBLE);
        }else{
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
            imgEnorsement.setVisibility(View.GONE);
        }

        imgEnorsement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endorseClicked();
            }
        });
        imgEndorsement1Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearEndorsement();
            }
        });

        imgEndorsementHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ltEndorsement.setVisibility(View.GONE);
            }
        });

        // Endorsement never carries over into a newly created view; a fresh login is needed.
        hasEndorsed=false;
    }
    /**
     * Clears the endorser details and time; Save is disabled again only if endorsement is still
     * required by the Yes choice.
     */
    void clearEndorsement(){
        hasEndorsed=false;
        hdReviewandendorsementusername1.setText("");
        edtReviewandendorsementname1.setText("");
        calEndorsementDateTime=null;
        edtReviewandendorsementdate1.setText("");
        imgEndorsement1Clear.setVisibility(View.GONE);

        if(isEndorsementRequired) {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        } else {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        }
    }
    void endorseClicked(){
        // The icon toggles the panel; opening it without an endorsement starts the login dialog
        // instead.
        if(ltEndorsement.getVisibility()==View.VISIBLE){
            ltEndorsement.setVisibility(View.GONE);
        }else {
            ltEndorsement.setVisibility(View.VISIBLE);
            imgEndorsement1Clear.setVisibility(View.VISIBLE);
            if (!hasEndorsed){
                LoginForEndorsementDialog
                        .newInstance(DIALOG_LOGINFORENDORESEMENT, TAG, getResources().getString(R.string.label_witnesedBy))
                        .show(getFragmentManager(), "LoginForEndorsement");
                // The panel is hidden again right after the dialog is shown;
                // onLoginForAcknowledgmentAction makes it visible once login succeeds.
                ltEndorsement.setVisibility(View.GONE);
                imgEndorsement1Clear.setVisibility(View.GONE);
            }
        }
        // Unlike handleResidentInvolved, this sets Save purely from hasEndorsed, so Save is
        // disabled here before any endorsement even when No is selected.
        if (hasEndorsed) {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        } else {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        }
    }

    /**
     * Fills the form from detailData; the questions are always bound, the saved fields only when
     * an existing plan was requested.
     */
    void bindData(){
        if (detailData==null){
            return;
        }
        bindQuestions();
        if ( selectedCarePlanID==0 ){
            return;
        }
        // Server date strings replace the default "today" dates so that later review calculations
        // and the save use the stored values.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(detailData.DateOfAssessment);
        calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(detailData.NextReviewDate);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        // Both buttons are cleared first so exactly one ends up checked from HasInvolved; anything
        // isTrue rejects maps to No.
        rdoPersonInvolved.clearCheck();
        rdoYes.setChecked(false);
        rdoNo.setChecked(false);
        if (CommonFunctions.isTrue(detailData.HasInvolved)){
            rdoYes.setChecked(true);
        } else {
            rdoNo.setChecked(true);
        }
        // Setting the buttons fires the group listener only if it is already attached, so the
        // endorsement state is refreshed explicitly.
        handleResidentInvolved();
        edtLikes.setText(CommonFunctions.convertToString(detailData.Likes));
        edtDisLikes.setText(CommonFunctions.convertToString(detailData.Dislikes));
        edtAdditionalInfo.setText(CommonFunctions.convertToString(detailData.OtherInformation));
        edtGoals.setText(CommonFunctions.convertToString(detailData.AimOrOutComes));
        edtSupportPlan.setText(CommonFunctions.convertToString(detailData.PlanOfSupport));
        // Shows who updated the record last and when.
        CommonUIFunctions.setLastUpdateContent(titleLastUpdated, detailData.UpdatedByUserName, detailData.UpdatedDate);
    }
    /**
     * Converts each embedded assessment item into a checkbox row: recordID holds the assessment
     * item, subRecordID the plan detail ID, and title the description.
     */
    void bindQuestions(){
        if (detailData == null || detailData.NutritionalCarePlanDetails ==null){
            return;
        }
        ArrayList<AdapterCheckBoxWithRemark.DataListViewCheckboxOptionsWithRemarks> arrTo = new ArrayList<AdapterCheckBoxWithRemark.DataListViewCheckboxOptionsWithRemarks>();
        for(SDMCarePlanContainer.DataContractNutritionalCarePlanEmbededAssessment assessItem : detailData.NutritionalCarePlanDetails) {
            AdapterCheckBoxWithRemark.DataListViewCheckboxOptionsWithRemarks obj = new AdapterCheckBoxWithRemark.DataListViewCheckboxOptionsWithRemarks();
            obj.recordID = CommonFunctions.getIntValue(assessItem.NutritionalAssessmentItem);
            obj.subRecordID = CommonFunctions.getIntValue(assessItem.NutritionalCarePlanDetailID);
            obj.title = CommonFunctions.convertToString(assessItem.ItemDescription);
            // For a saved plan (ID above zero) the stored remarks and IsAssessed flag are
            // restored; for a new plan remarks start empty and the checkbox keeps the row's
            // default.
            if (selectedCarePlanID>0) {
                obj.remarks = CommonFunctions.convertToString(assessItem.AdditionalRemarks);
                if (CommonFunctions.isTrue(assessItem.IsAssessed)) {
                    obj.optionSelected = true;
                } else {
                    obj.optionSelected = false;
                }
            } else {
                obj.remarks = "";
            }

            arrTo.add(obj);
        }
        // A new adapter replaces any earlier one, so a reload discards unsaved answers.
        _adapterListQuestion = new AdapterCheckBoxWithRemark(getActivity(), arrTo, "Assessment", "Yes", "if yes, Specify");
        lvQuestions.setAdapter(_adapterListQuestion);
        // Sizes the list to all its rows, since it sits inside the scrolling form and would
        // otherwise show only part of them.
        ListViewHelper.setListViewHeightBasedOnItems(lvQuestions);
    }

    /**
     * Returns true only when there is no error message; only the first failure found is reported.
     */
    boolean validateData(){
        boolean status = true;
        String errMsg = "";
        String fieldVal = "";

        fieldVal = CommonFunctions.getEditTextValue(edtGoals);
        if (CommonFunctions.isNullOrEmpty(fieldVal)) {
            errMsg = CommonFunctionValidations.getFieldValidationMessage(getActivity(), R.string.goals_outcome);
        } else if (!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate, calSelectedNextReviewDate)) {
            errMsg = getString(R.string.validation_assessmentcannotbeafternextreview);
        }

        if (!CommonFunctions.isNullOrEmpty(errMsg)){
            status = false;
            AppUtils.showToastTransactionValidationErrors(getActivity(), errMsg);
        }
        return status;
    }

    void saveData(){
        ArrayList<SDMCarePlanContainer.DataContractNutritionalPlanSaveAssessmentQuestions> arrAssessmentQues = new ArrayList<SDMCarePlanContainer.DataContractNutritionalPlanSaveAssessmentQuestions>();
        // With no adapter (the questions never loaded) the question array stays empty and is
        // serialised as "[]".
        if (_adapterListQuestion != null) {
            for (AdapterCheckBoxWithRemark.DataListViewCheckboxOptionsWithRemarks itemData : _adapterListQuestion.getDataUpdatedDataSource()) {
                SDMCarePlanContainer.DataContractNutritionalPlanSaveAssessmentQuestions objAssessQuesServer = new SDMCarePlanContainer.DataContractNutritionalPlanSaveAssessmentQuestions();
                objAssessQuesServer.AssessmentID = itemData.recordID;
                objAssessQuesServer.NutritionalCarePlanDetailID = itemData.subRecordID;
                objAssessQuesServer.AdditionalRemarks = CommonFunctions.convertToString(itemData.remarks);
                // Checkbox state becomes "Y" or "N"; for example a ticked row with remark "soft
                // diet" is sent as AssessmentSelected "Y", AdditionalRemarks "soft diet".
                if (itemData.optionSelected) {
                    objAssessQuesServer.AssessmentSelected = "Y";
                } else {
                    objAssessQuesServer.AssessmentSelected = "N";
                }
                arrAssessmentQues.add(objAssessQuesServer);
            }
        }
        Gson gson = new Gson();
        // The answers travel as one JSON string inside the save request, not as separate fields.
        String jsonPostData = gson.toJson(arrAssessmentQues);
        SDMCarePlanContainer.SDMNutritionalCarePlanSave objInput = new SDMCarePlanContainer.SDMNutritionalCarePlanSave(getActivity());
        objInput.residentRefNo = theResident.getPatientReferenceNo();
        objInput.nutritionalCarePlanID = 0;
        // Both dates are converted from client Calendars into the server's string format.
        objInput.dateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        objInput.nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        objInput.likes = CommonFunctions.getEditTextValue(edtLikes);
        objInput.disLikes = CommonFunctions.getEditTextValue(edtDisLikes);
        // typeRisk and furtherInformation are not on this form and are sent as empty strings.
        objInput.typeRisk = "";
        objInput.otherInformation = CommonFunctions.getEditTextValue(edtAdditionalInfo);
        objInput.planOfSupport = CommonFunctions.getEditTextValue(edtSupportPlan);
        objInput.furtherInformation ="";
        objInput.aimOrOutComes = CommonFunctions.getEditTextValue(edtGoals);
        // Only a checked Yes gives "Y"; No, or neither button checked, sends "N".
        String residentInvolved = "N";
        if (rdoYes.isChecked()) {
            residentInvolved="Y";
        }
        objInput.hasResidentInvolved = residentInvolved;
        objInput.nutritionalCarePlanDetail = jsonPostData;

        // The reply comes back in onJSONResponse under request code 186.
        showProgressIndicator();
        JSONWebService.doSaveNutritionalCarePlan(186, this, objInput);
    }

    @Override
    public void onJSONParse(int requestCode, Response obj) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int requestCode) {
        // A reply can arrive after the fragment is detached; touching views or getActivity() then
        // would fail, so it is ignored.
        if (!isAdded()) {
            return;
        }
        // The indicator is hidden before parsing, so every early return below still leaves the
        // screen usable.
        hideProgressIndicator();
        if (status!=null && status.isSuccess()) {
            if (requestCode == 185) {
                Gson gson = new Gson();
                SDMCarePlanContainer.SDMNutritionalCarePlanGet.ParserGetTemplate objData = gson.fromJson(jsonString, SDMCarePlanContainer.SDMNutritionalCarePlanGet.ParserGetTemplate.class);
                // The outer status and the status inside the parsed body must both report success
                // before anything is bound.
                if (objData == null || objData.Result == null || !objData.Status.isSuccess()) {
                    return;
                }
                // Exactly one record is expected; zero or several results leave the form at its
                // defaults.
                if (objData.Result.size() != 1) {
                    return;
                }
                this.detailData = objData.Result.get(0);
                bindData();
                String recordID=CommonFunctions.convertToString(selectedCarePlanID);
                // The raw reply is cached against the resident and record ID only after a single
                // record was bound successfully.
                WebServiceCacheSaveHelper.save_JSON(status, jsonString, requestCode,theResident, recordID,  false);
            } else if (requestCode == 186) {
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong savedRecord = gson.fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                // A result above zero is the new record's ID; zero or less shows nothing and keeps
                // the user on the form.
                if (savedRecord.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    selectedCarePlanID = savedRecord.Result;
                    // Tells the care plan list to reload before the host navigates back to it.
                    CarePlanFragment.HasPendingCarePlanReLoad=true;
                    goToCarePlansList();
                }

            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Errors only hide the indicator; the form keeps its current values and shows no message.
        hideProgressIndicator();
    }

    @Override
    public void onDateTimePicker1CancelAction(String dialogAction) {

    }
    @Override
    public void onDateTimePicker1SetAction(Calendar selDateTime, String dialogAction) {
        // The action tag tells which field was picked; a new assessment date also recomputes the
        // next review date from the spinner, while a next review date picked by hand is stored as
        // it is.
        if (dialogAction.equalsIgnoreCase(ACTION_ASSESSMENT_DATE)) {
            this.calSelectedAssessmentDate = selDateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selDateTime, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        } else if (dialogAction.equalsIgnoreCase(ACTION_NEXT_REIVEW_DATE)) {
            this.calSelectedNextReviewDate = selDateTime;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(selDateTime, CommonFunctions.getUserDateFormat()));
        }
    }
}
