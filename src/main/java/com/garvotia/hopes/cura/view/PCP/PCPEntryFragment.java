/*
 * Drives the entry screen for a resident's PCP record: an assessment panel, a consent panel, a
 * review panel and a list of goals with their service objectives. Every save, fetch and delete
 * goes through JSONWebService with an integer request code, and the reply comes back in
 * onJSONResponse, which branches on that code, so each new call needs both a request and a
 * matching branch there. PCPID, activeStatus and the static isDraft flag are shared by the save
 * paths and the button-visibility handlers. Arguments must come from newInstance before onCreate
 * reads them, and onCreateView binds categories and listeners before bindData.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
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
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.DataHelperCarePlan;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Receives callbacks from several dialogs and adapters at once. Date pickers report through
 * onDateTimePicker1SetAction, the signature dialog through CaptureSignatureDialogDone and the
 * reviewer login dialog through ConfirmByUserDone. The relative consent adapter asks this class to
 * open a date picker. The goal adapter and the service-object dialog report goal, objective and
 * service edits, which this class turns into web requests.
 */
public class PCPEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface, PCPRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener, CaptureSignatureDialog.ICaptureSignatureDialog, ConfirmByUserDialog.ConfirmByUserListener, PCPGoalListAdapter.GoalInterface, ServiceObjectAddDialog.iServiceObjectInterface {
    public static String TAG = "PCPEntryFragment";
    /**
     * Static, so one value is shared by every instance of this fragment. bindData and the
     * assessment-tab handler read it to choose between the draft buttons (Save, Save Draft) and
     * Save New. A successful save with activeStatus "Y" clears it.
     */
    public static boolean isDraft;
    /**
     * Category choices from SDMPCPContainer, filled in bindCategory. Positions here match spinner
     * positions, which is how bindData, initData and categorySpinnerListener map between a
     * selected index and a category id or text.
     */
    ArrayList<SpinnerTextValueData> pcpCategory;

    LayoutInflater mInflater;
    TextView titleLastUpdated;
    TextView reviewbysaveid_hiddenview;

    CSpinner pcpCategorySpinner;

    EditText nextreview_edit_text;
    Spinner nextreviewoption_spinner_view;
    CSpinner spinNextReviewBy;

    ImageView nextreviewdatetime_image_view;

    /**
     * Status sent with each assessment save: SAVE ("Y") for the Save button, and "S" for both Save
     * Draft and Save New. callButtonsVisibility and the review-tab handler read it to pick
     * buttons, and the 349 reply clears isDraft only when it is "Y".
     */
    String activeStatus = "Y";
    /**
     * Label passed in as EXTRA_ARGUMENT1. initData matches it against category texts, and
     * updateAssessmentFormCarePlanStatus compares it with "Suicide", "Individualize" and
     * "Substance" to choose which assessment status call to send.
     */
    String text;
    public String SAVE_AS_DRAFT = "S";
    public String SAVE = "Y";
    public boolean showRelativeButtons = false;
    LinearLayout llAssessmentContainer, llConsentContainer, llReviewContainer;

    SpinnerSimpleTextAdapter spinnerAdapter;


    ListView relativeconsent_listview;
    PCPRelativeConsentAdapter relativeConsentAdapter;
    EditText edtAssessmentDateTime;
    ImageView uploaddocument_imageview, capturesignature_imageview;
    RadioButton uploaddocument_radiobutton, createsignature_radiobutton;
    TextView uploadfilename_textview;

    EditText review_reviewername_edit_text, review_reviewerdate_edit_text;
    ImageView review_reviewer_imageview;

    EditText residentconsentdatetime_edit_text;
    ImageView residentconsentdatetime_image_view;
    ImageView consentinfo_image_view;

    TextView residentconsent_uploadeddocument_textview;
    ImageView residentconsent_uploadeddocument_edit_imageview;
    ViewGroup residentconsent_viewmode_viewgroup, residentconsent_writemode_viewgroup;
    TextView auth_consent_req_count_msg_text_view;
    TextView last_reviewed_text_view;
    TextView last_closed_text_view;
    ViewGroup residentconsent_viewgroup, relativeconsent_viewgroup;

    TextView lblPersonInvolvedLabel;
    RadioGroup rdoPersonInvolved;
    RadioButton rdoYes;
    RadioButton rdoNo;
    Calendar calEndorsementDateTime;
    int consentCarePlanTypeId;
    int patientCarePlanId;


    Button txtAssessmentButton;
    Button txtConsentButton;
    Button txtReviewButton;
    EditText edtStartDateTime;
    ImageView imgStartDate;
    EditText edtEndDateTime;
    ImageView imgEndDate;

    Spinner spinEnddateType;

    EditText edtneeds;
    EditText edtneeds2;
    EditText edtmemberActions;
    EditText edtmemberActions2;
    LinearLayout addedSection;
    EditText edtpersonalSafetyPlan;
    EditText edtpersonalSafetyPlan2;
    EditText edttransition;
    EditText edttransition2;
    EditText edtlegal_info;
    EditText edtlegal_info2;
    EditText edtReviewandendorsementname1;
    EditText edtReviewandendorsementdate1;
    EditText hdReviewandendorsementusername1;
    EditText currentSelectedEditText;
    LinearLayout ltEndorsement;
    ImageView imgEndorsement1Clear;
    ImageView imgEnorsement;
    ImageView imgEndorsementHide;


    Button btnSave;
    Button btnSaveDraft;
    Button btnSaveConsent;
    Button btnSaveReview;
    Button btnHistory;
    Button btnAssessment;
    Button btnSaveNew;
    /**
     * Id of the assessment record passed in the arguments. A value of zero or less skips both the
     * category preselection in initData and the status call in updateAssessmentFormCarePlanStatus.
     */
    int ASSESSMENT_RECORD_ID;

    ListView lvData;
    ImageView imgGoalsAdd;
    ImageView imgSaveGoal;
    EditText edtGoalName;
    EditText edtGoalStartDate;
    EditText edtGoalEndDate;

    LinearLayout LLGoal;
    ImageView imgGoalStartDate;
    ImageView imgGoalEndDate;
    LinearLayout goalsLinearLayout;
    String carePlanName;
    private final static int INTENT_RESIDENTCONSENT_UPLOADDOCUMENT = 01;
    /**
     * Static lookup lists filled only by the 350 reply. getServiceName and getEventName read them
     * directly, so they depend on that reply having arrived in some instance.
     */
    static ArrayList<SDMPCPContainer.DataContractServiceNameDropDown> ServiceNameList;
    static ArrayList<SDMPCPContainer.DataContractEvents> EventsList;
    /**
     * Both calendars start at the current time, so saveReview and saveConsent have a date to send
     * even if the user never picks one. The login dialog, the date picker or the stored record
     * replace them later.
     */
    Calendar reviewDateTimeCalendar = Calendar.getInstance();
    Calendar residentConsentDateTimeCalendar = Calendar.getInstance();
    Boolean hasEndorsed = false;
    Boolean isEndorsementRequired = false;
    /**
     * Identifier given to CaptureSignatureDialog and checked again in CaptureSignatureDialogDone,
     * so only signatures started from the consent panel are stored on capturesignature_imageview.
     */
    private static final String SIGNFORFEATUREIDENFIER_RESIDENTCONSENT = "SIGNFORFEATUREIDENFIER_RESIDENTCONSENT";

    /**
     * Action strings handed to each date picker and matched in onDateTimePicker1SetAction. They
     * must stay distinct, because that method sends the picked date to the first action it
     * matches, ignoring case.
     */
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    private static final String ACTION_START_DATE = "ACTION_START_DATE";
    private static final String ACTION_END_DATE = "ACTION_END_DATE";
    private static final String ACTION_GOAL_START_DATE = "ACTION_GOAL_START_DATE";
    private static final String ACTION_GOAL_END_DATE = "ACTION_GOAL_END_DATE";
    private static final String ACTION_AUTHORITYCONSENTDATETIME = "TAG_AUTHORITYCONSENTDATETIME";
    private static final String ACTION_RESIDENTCONSENTDATE = "ACTION_RESIDENTCONSENTDATE";

    PatientProfile theResident;

    /**
     * Packs every argument into a Bundle so the values survive fragment recreation. onCreate reads
     * them back under the same keys, so a key changed here must change there as well. A null
     * listData means a new record, for which bindData calls initData. DRAFT_LIST supplies the
     * draft id that Save Draft uses.
     */
    public PCPEntryFragment newInstance(PatientProfile Resident, boolean isDraft, SDMPCPContainer.DataContractCarePlan listData, String allowedReviewerIDs
            , SDMPCPContainer.PCPConsentDC mConsentDataMaster, ArrayList<SDMPCPContainer.DataContractPCPConsentByCarePlan>
                                                                mDataContractCarePlanConsentByCarePlan, int ASSESSMENT_RECORD_ID, String text, ArrayList<SDMPCPContainer.DataContractCarePlan> DRAFT_LIST) {
        PCPEntryFragment frag = new PCPEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", Resident);
        bundle.putSerializable(ListData, listData);
        bundle.putSerializable(userIDs, allowedReviewerIDs);
        bundle.putSerializable(EXTRA_CAREPLANCONSENTMASTER, mConsentDataMaster);
        bundle.putSerializable(EXTRA_CAREPLANBYCAREPLAN, mDataContractCarePlanConsentByCarePlan);
        bundle.putInt("ASSESSMENT_RECORD_ID", ASSESSMENT_RECORD_ID);
        bundle.putString("EXTRA_ARGUMENT1", text);
        bundle.putSerializable(DRAF_LIST, DRAFT_LIST);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        assessmentData = (SDMPCPContainer.DataContractCarePlan) getArguments().getSerializable(ListData);
        mAllowedREviewerIDs = (String) getArguments().getSerializable(userIDs);
        mConsentDataMaster = (SDMPCPContainer.PCPConsentDC) getArguments().getSerializable(EXTRA_CAREPLANCONSENTMASTER);
        mDataContractCarePlanConsentByCarePlan = (ArrayList<SDMPCPContainer.DataContractPCPConsentByCarePlan>) getArguments().getSerializable(EXTRA_CAREPLANBYCAREPLAN);
        ASSESSMENT_RECORD_ID = getArguments().getInt("ASSESSMENT_RECORD_ID");
        text = getArguments().getString("EXTRA_ARGUMENT1");

        PersonCenteredPlanMasterDraftList = (ArrayList<SDMPCPContainer.DataContractCarePlan>) getArguments().getSerializable(DRAF_LIST);
    }

    /**
     * Record being edited, or null for a new one. Most of the edit path (bindData,
     * preFillAssessment, bindReviewDetails, saveConsent and the goal fetch in onResume) branches
     * on this null check.
     */
    SDMPCPContainer.DataContractCarePlan assessmentData;
    /**
     * Server id of the record. It is zero until set from assessmentData, a draft, or the id
     * returned by a 349 or 375 save. The goal save refuses to run while it is zero or less, and
     * every goal, objective and service request sends it.
     */
    int PCPID;
    /**
     * Goal that saveService attaches services to. It is set only in onGoalAdd edit mode 2, so
     * saveService sends whatever goal was chosen there last.
     */
    int GoalID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_pcp_entry_fragment, container, false);

        txtAssessmentButton = (Button) view.findViewById(R.id.assessment_button);
        txtConsentButton = (Button) view.findViewById(R.id.consent_button);
        txtReviewButton = (Button) view.findViewById(R.id.review_button);

        llAssessmentContainer = (LinearLayout) view.findViewById(R.id.llAssessment);
        llConsentContainer = (LinearLayout) view.findViewById(R.id.lltConsentContainer);
        llReviewContainer = (LinearLayout) view.findViewById(R.id.lltReviewContainer);

        edtStartDateTime = (EditText) view.findViewById(R.id.edtStartDateTime);
        imgStartDate = (ImageView) view.findViewById(R.id.imgStartDate);
        edtEndDateTime = (EditText) view.findViewById(R.id.edtEndDateTime);
        imgEndDate = (ImageView) view.findViewById(R.id.imgEndDate);

        spinEnddateType = (Spinner) view.findViewById(R.id.spinEnddateType);

        edtneeds = (EditText) view.findViewById(R.id.edtneeds);
        edtneeds2 = (EditText) view.findViewById(R.id.edtneeds2);
        edtmemberActions = (EditText) view.findViewById(R.id.edtmemberActions);
        edtmemberActions2 = (EditText) view.findViewById(R.id.edtmemberActions2);

        addedSection = (LinearLayout) view.findViewById(R.id.addedSection);

        edtpersonalSafetyPlan = (EditText) view.findViewById(R.id.edtpersonalSafetyPlan);
        edtpersonalSafetyPlan2 = (EditText) view.findViewById(R.id.edtpersonalSafetyPlan2);
        edttransition = (EditText) view.findViewById(R.id.edttransition);
        edttransition2 = (EditText) view.findViewById(R.id.edttransition2);
        edtlegal_info = (EditText) view.findViewById(R.id.edtlegal_info);
        edtlegal_info2 = (EditText) view.findViewById(R.id.edtlegal_info2);
        goalsLinearLayout = (LinearLayout) view.findViewById(R.id.goalsLinearLayout);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSaveDraft = (Button) view.findViewById(R.id.btnSaveDraft);
        btnSaveConsent = (Button) view.findViewById(R.id.btnSaveConsent);
        btnSaveReview = (Button) view.findViewById(R.id.btnSaveReview);
        btnSaveNew = (Button) view.findViewById(R.id.btnSaveNew);


        lvData = (ListView) view.findViewById(R.id.lvData);

        imgGoalsAdd = (ImageView) view.findViewById(R.id.imgGoalsAdd);
        imgSaveGoal = (ImageView) view.findViewById(R.id.imgSaveGoal);
        edtGoalName = (EditText) view.findViewById(R.id.edtGoalName);

        LLGoal = (LinearLayout) view.findViewById(R.id.LLGoal);
        edtGoalStartDate = (EditText) view.findViewById(R.id.edtGoalStartDate);
        edtGoalEndDate = (EditText) view.findViewById(R.id.edtGoalEndDate);

        imgGoalStartDate = (ImageView) view.findViewById(R.id.imgGoalStartDate);
        imgGoalEndDate = (ImageView) view.findViewById(R.id.imgGoalEndDate);


        pcpCategorySpinner = (CSpinner) view.findViewById(R.id.spinCategory);
        pcpCategorySpinner.isActivated = true;

        nextreview_edit_text = (EditText) view.findViewById(R.id.nextreview_edit_text);
        nextreviewdatetime_image_view = (ImageView) view.findViewById(R.id.nextreviewdatetime_image_view);
        nextreviewoption_spinner_view = (Spinner) view.findViewById(R.id.nextreviewoption_spinner_view);

        spinNextReviewBy = (CSpinner) view.findViewById(R.id.reviewBy_spinner_view);
        // Registers for onCSpinnerActivated, which rebuilds the reviewer list when this spinner
        // becomes active.
        spinNextReviewBy.listener = this;

        relativeconsent_listview = (ListView) view.findViewById(R.id.relativeconsent_listview);
        uploaddocument_imageview = (ImageView) view.findViewById(R.id.uploaddocument_imageview);
        capturesignature_imageview = (ImageView) view.findViewById(R.id.capturesignature_imageview);

        uploaddocument_radiobutton = (RadioButton) view.findViewById(R.id.uploaddocument_radiobutton);
        createsignature_radiobutton = (RadioButton) view.findViewById(R.id.createsignature_radiobutton);
        uploadfilename_textview = (TextView) view.findViewById(R.id.uploadfilename_textview);

        residentconsentdatetime_edit_text = (EditText) view.findViewById(R.id.residentconsentdatetime_edit_text);
        residentconsentdatetime_image_view = (ImageView) view.findViewById(R.id.residentconsentdatetime_image_view);
        consentinfo_image_view = (ImageView) view.findViewById(R.id.consentinfo_image_view);


        review_reviewername_edit_text = (EditText) view.findViewById(R.id.review_reviewername_edit_text);
        review_reviewerdate_edit_text = (EditText) view.findViewById(R.id.review_reviewerdate_edit_text);
        review_reviewer_imageview = (ImageView) view.findViewById(R.id.review_reviewer_imageview);


        reviewbysaveid_hiddenview = (TextView) view.findViewById(R.id.reviewbysaveid_hiddenview);


        residentconsent_uploadeddocument_textview = (TextView) view.findViewById(R.id.residentconsent_uploadeddocument_textview);
        residentconsent_uploadeddocument_edit_imageview = (ImageView) view.findViewById(R.id.residentconsent_uploadeddocument_edit_imageview);
        residentconsent_viewmode_viewgroup = (ViewGroup) view.findViewById(R.id.residentconsent_viewmode_viewgroup);
        residentconsent_writemode_viewgroup = (ViewGroup) view.findViewById(R.id.residentconsent_writemode_viewgroup);


        auth_consent_req_count_msg_text_view = (TextView) view.findViewById(R.id.auth_consent_req_count_msg_text_view);

        residentconsent_viewgroup = (ViewGroup) view.findViewById(R.id.residentconsent_viewgroup);
        relativeconsent_viewgroup = (ViewGroup) view.findViewById(R.id.relativeconsent_viewgroup);


        // The relative consent area starts hidden. toggleResidentRelativeConsent shows at most one
        // of the two consent areas once consent master data is bound.
        relativeconsent_viewgroup.setVisibility(View.GONE);

        LLGoalLayout = (LinearLayout) view.findViewById(R.id.LLGoalLayout);


        // The consent and review tabs stay hidden for a new record. bindData shows both for an
        // existing record, and the 349 reply shows the review tab after a first save.
        txtConsentButton.setVisibility(View.GONE);
        txtReviewButton.setVisibility(View.GONE);

        // Order matters here. Categories must be bound before bindData indexes pcpCategory.
        // Listeners are attached before bindData sets the spinner selections, so the category it
        // selects reaches categorySpinnerListener.
        bindCategory();
        attachListeners();
        // Matches the icons' visibility to whichever radio button the layout starts with checked.
        toggleResidentConsentDocumentOption(uploaddocument_radiobutton.isChecked(), createsignature_radiobutton.isChecked());


        handlePermission();

        // The user list arrives asynchronously through onResponse and onParse, which then fill the
        // next-reviewer spinner and select the stored reviewer. Until then, the selectNextReviewBy
        // call made by bindData returns without selecting anything.
        loadUserData();
        bindData();

        return view;
    }

    /**
     * Enables or disables the three assessment save buttons according to the add permission for
     * "TABL_R_PCP". btnListener checks the same permission again at click time.
     */
    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP"), true);

    }

    /**
     * Wires every view to its handler. All five save buttons share btnListener, which branches on
     * the id of the clicked view.
     */
    public void attachListeners() {

        txtAssessmentButton.setOnClickListener(listenerAssessmentContainer);
        txtConsentButton.setOnClickListener(listenerConsentContainer);
        txtReviewButton.setOnClickListener(listenerReviewContainer);

        imgStartDate.setOnClickListener(onStartDateClickListener);
        imgEndDate.setOnClickListener(onEndClickListener);
        pcpCategorySpinner.setOnItemSelectedListener(categorySpinnerListener);

        spinEnddateType.setOnItemSelectedListener(spinnerEndTypeListener);
        imgGoalsAdd.setOnClickListener(imgGoalAddListener);
        imgSaveGoal.setOnClickListener(goalSaveListener);
        imgGoalStartDate.setOnClickListener(onGoalStartDateListener);
        imgGoalEndDate.setOnClickListener(onGoalEndDateListener);
        uploaddocument_imageview.setOnClickListener(onResidentConsentDocumentClickListener);
        capturesignature_imageview.setOnClickListener(onResidentConsentDocumentClickListener);
        uploaddocument_radiobutton.setOnClickListener(listenerResidentConsentUploadOption);
        createsignature_radiobutton.setOnClickListener(listenerResidentConsentSignOption);
        uploaddocument_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
        capturesignature_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);
        nextreviewdatetime_image_view.setOnClickListener(onNextReviewDateClickListener);
        // Opens the reviewer login dialog. Its result arrives in ConfirmByUserDone.
        review_reviewer_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginForReview();
            }
        });
        residentconsentdatetime_image_view.setOnClickListener(onResidentConsentDateClickListener);

        btnSave.setOnClickListener(btnListener);
        btnSaveConsent.setOnClickListener(btnListener);
        btnSaveReview.setOnClickListener(btnListener);
        btnSaveNew.setOnClickListener(btnListener);
        btnSaveDraft.setOnClickListener(btnListener);

        // Switches the consent panel from showing the saved document back to the input controls,
        // so a new document or signature can be given.
        residentconsent_uploadeddocument_edit_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
                residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
            }
        });
        // Builds the info text from the messages prepared by toggleResidentRelativeConsent and
        // bindConsentMaster plus a fixed string. Each of the three fields is empty until consent
        // master data has been bound.
        consentinfo_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message_part1 = mResidentConsentAssessmentMessage;

                String message_part2 = mResidentConsentAssessmentMessage1;
                String message_part3 = mConsentOptionMessage;
                String message_part4 = getString(R.string.info_pcpresidentconsent);

                String message = "" + message_part1 + "\n\n" + message_part2 + "\n" + message_part3 + "\n\n" + message_part4 + "\n";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);

            }
        });
    }

    /**
     * With a resident, loads only the users who have access to that resident's branch; without
     * one, it loads all branch users. Either reply reaches onResponse, where codes 106 and 107 are
     * handled the same way.
     */
    private void loadUserData() {
        if (theResident != null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        } else
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
    }

    /**
     * Refetches goals each time the fragment resumes on an existing record. On first show this
     * repeats the fetch that bindData already made, because bindData has set PCPID by then.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (assessmentData != null) {
            callRehabilitationService(PCPID);
        }
    }

    /**
     * Restricts login to the user ids in mAllowedREviewerIDs, showing the permission message for
     * anyone else. The listener is a static field on ConfirmByUserDialog, so each call points it
     * back at this instance.
     */
    private void showLoginForReview() {

        ConfirmByUserDialog.ReviewerRestriction reviewRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(true, CommonFunctions.convertToString(mAllowedREviewerIDs), this.getString(R.string.message_userdonthavepermissionforreviewcareplan));
        ConfirmByUserDialog dialog_loginforreview = ConfirmByUserDialog.newInstance(DIALOG_LOGINFORREVIEW, this.getString(R.string.header_reviewedandapprovedby), reviewRestriction, ConfirmByUserDialog.eConfirmByUserMethod.None);
        dialog_loginforreview.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
        ConfirmByUserDialog.mListener = this;
    }


    private final int DIALOG_LOGINFORENDORESEMENT = 1;
    private final int DIALOG_LOGINFORENDORESEMENT_CLOSECASE = 1;
    /**
     * Request code checked in ConfirmByUserDone; only a result carrying this code fills in the
     * review fields.
     */
    private final int DIALOG_LOGINFORREVIEW = 2;


    public void bindCategory() {
        pcpCategory = SDMPCPContainer.getCarePlanCategoryList();
        SpinnerSimpleTextAdapter spAdap = new SpinnerSimpleTextAdapter(getActivity(), pcpCategory, true);
        pcpCategorySpinner.setAdapter(spAdap);

    }

    /**
     * Sets defaults for a new record: the start is now, and the end is one "weekly" step later as
     * computed by CalculationCalendar. If that calculation returns null, the method stops before
     * the category preselection below.
     */
    public void initData() {

        calSelectedStartDate = Calendar.getInstance();
        edtStartDateTime.setText(CommonUtils.getFormattedDate(calSelectedStartDate, CommonFunctions.getUserDateTimeFormat()));
        Calendar nextreviewCalendar = CalculationCalendar.calcNextReview(calSelectedStartDate, "weekly");
        if (nextreviewCalendar == null) {
            return;
        }
        calSelectedEndDate = nextreviewCalendar;
        edtEndDateTime.setText(CommonUtils.getFormattedDate(nextreviewCalendar, CommonFunctions.getUserDateTimeFormat()));


        // With an assessment id, the loop selects every category whose text contains the passed
        // label, ignoring case. It does not stop at a match, so the last matching position wins.
        // Example: label "Suicide" with "General" at 0 and "Suicide Plan" at 3 selects 3.
        if (ASSESSMENT_RECORD_ID > 0){
            for (int i = 0; i < pcpCategory.size(); i++) {
                if (CommonFunctions.convertToString(pcpCategory.get(i).text).toLowerCase().contains(text.toLowerCase())) {
                    pcpCategorySpinner.setSelection(i);
                }
            }
            // Only a label equal to "Individualize", in any case, opens the extra section here.
            // The category listener may change that visibility again once it fires for the
            // selected item.
            if (text.toLowerCase().equalsIgnoreCase("Individualize")){
                addedSection.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Recomputes the end date whenever the end-type option is selected, including the selection
     * the spinner reports after first layout.
     */
    AdapterView.OnItemSelectedListener spinnerEndTypeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            handleEndTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    /**
     * Recomputes the next-review date whenever the review option is selected.
     */
    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };



    /**
     * Opens the date picker tagged ACTIION_NEXT_REIVEW_DATE, seeded with the current next-review
     * date. The chosen date returns through onDateTimePicker1SetAction.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };

    /**
     * Adds the chosen option's interval to the start date, not to the current end date, so
     * changing the option several times does not compound. A null result from CalculationCalendar
     * leaves the end date and its field unchanged.
     */
    void handleEndTypeChanged() {
        String reviewOption = spinEnddateType.getSelectedItem().toString();
        Calendar nextreviewCalendar = CalculationCalendar.calcNextReview(calSelectedStartDate, reviewOption);
        if (nextreviewCalendar == null) {
            return;
        }
        calSelectedEndDate = nextreviewCalendar;
        edtEndDateTime.setText(CommonUtils.getFormattedDate(nextreviewCalendar, CommonFunctions.getUserDateTimeFormat()));

    }

    /**
     * Same calculation as handleEndTypeChanged, also counted from the start date. The result is
     * written in the date-only format, while a date picked in the dialog for this field is written
     * with time.
     */
    void handleNextReviewTypeChanged() {
        String reviewOption = nextreviewoption_spinner_view.getSelectedItem().toString();
        Calendar nextreviewCalendar = CalculationCalendar.calcNextReview(calSelectedStartDate, reviewOption);
        if (nextreviewCalendar == null) {
            return;
        }
        calSelectedNextReviewDate = nextreviewCalendar;
        nextreview_edit_text.setText(CommonUtils.getFormattedDate(nextreviewCalendar, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Offers the remove option only when the icon holds a file path. Removing clears the path tag,
     * so the next tap starts a new pick or signature instead of a preview. For the upload icon,
     * the shown file name is cleared too.
     */
    void handleResidentConsentDocumentLongPressListener(View v) {
        String filePath = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));
        if (CommonFunctions.isNullOrEmpty(filePath)) return;
        PopupMenu popup = new PopupMenu(this.getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_photo_holder, popup.getMenu());
        final View finalImageView = v;
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_photo_remove) {
                    finalImageView.setTag(R.string.tag_filepath, "");
                    if (finalImageView.getId() == R.id.capturesignature_imageview) {

                    } else if (finalImageView.getId() == R.id.uploaddocument_imageview) {
                        uploadfilename_textview.setText("");
                    }
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Fills the form from an existing record. For a new record it only sets defaults and marks
     * isSaveNewClicked, which the consent and review tab handlers read.
     */
    public void bindData() {
        if (assessmentData == null) {
            initData();
            isSaveNewClicked = true;
            return;
        }
        // Server date strings become Calendars here because every later save converts these
        // Calendars back with converClienttoServer.
        calSelectedStartDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentData.StartDate);
        edtStartDateTime.setText(CommonUtils.getFormattedDate(calSelectedStartDate, CommonFunctions.getUserDateTimeFormat()));
        calSelectedEndDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentData.EndDate);
        edtEndDateTime.setText(CommonUtils.getFormattedDate(calSelectedEndDate, CommonFunctions.getUserDateTimeFormat()));

        edtneeds.setText(assessmentData.NeedsDetails);
        edtneeds2.setText(assessmentData.NeedsByUser);

        edtmemberActions.setText(assessmentData.MemberActions);

        // The four extra field pairs are filled only when the record's category is the
        // individualized one. Otherwise the section is hidden and its fields stay empty.
        if (isSubstanceSelected(assessmentData.CategoryID)){
            addedSection.setVisibility(View.VISIBLE);
            edtpersonalSafetyPlan.setText(assessmentData.PersonalSafetyPlan);
            edtpersonalSafetyPlan2.setText(assessmentData.PersonalSafetyPlanByUser);
            edttransition.setText(assessmentData.Transition);
            edttransition2.setText(assessmentData.TransitionByUser);
            edtlegal_info.setText(assessmentData.LegalInfo);
            edtlegal_info2.setText(assessmentData.LegalInformationByUser);
        }else {
            addedSection.setVisibility(View.GONE);
        }

        // Selects the spinner item whose value parses to the record's CategoryID. With no match,
        // the selection is left as it was.
        for (int i = 0; i < pcpCategory.size(); i++) {
            if (assessmentData.CategoryID == CommonFunctions.getIntValue((pcpCategory.get(i).value))) {
                pcpCategorySpinner.setSelection(i);
                if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(text)) {
                }
            }
        }
        // UpdatedBy arrives encrypted and is decrypted before it is shown.
        if (!CommonFunctions.isNullOrEmpty(assessmentData.UpdatedDate)) {
            String lastupdatedBy = CryptHelper.getCryptLibObj().decrypt(CommonFunctions.convertToString(assessmentData.UpdatedBy));
            CommonUIFunctions.setLastUpdateContent(titleLastUpdated, lastupdatedBy, assessmentData.UpdatedDate);
        }
        // An existing record shows Save New and both extra tabs. A draft instead shows Save and
        // Save Draft.
        btnSaveDraft.setVisibility(View.GONE);
        btnSaveNew.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.GONE);
        txtConsentButton.setVisibility(View.VISIBLE);
        txtReviewButton.setVisibility(View.VISIBLE);

        if (isDraft) {
            btnSaveDraft.setVisibility(View.VISIBLE);
            btnSaveNew.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);

        }
        // preFillAssessment binds the consent state and bindReviewDetails binds the review fields.
        // Both read assessmentData, which is non-null on this path.
        preFillAssessment();
        bindReviewDetails();

        selectNextReviewBy(assessmentData.NextReviewBy);
        PCPID = assessmentData.PcpID;
        LLGoalLayout.setVisibility(View.VISIBLE);
        callRehabilitationService(assessmentData.PcpID);
    }
    /**
     * Shows the extra section only for the individualized category, using the same lookup as
     * isSubstanceSelected.
     */
    public void bindAssessmentOnSpinnerSelection(int value) {
        if (isSubstanceSelected(value)){
            addedSection.setVisibility(View.VISIBLE);
        }else{
            addedSection.setVisibility(View.GONE);
        }


    }
    /**
     * Finds the category whose value equals the given id and reports whether its text is
     * "Individualized Assessment", in any case. Example: with a category whose value is "5" and
     * whose text is that label, 5 gives true and 6 gives false. An id that is not in the list also
     * gives false.
     */
    public boolean isSubstanceSelected(int value) {
        boolean show = false;
        for (int i = 0; i < pcpCategory.size(); i++) {
            int id = CommonFunctions.getIntValue(pcpCategory.get(i).value);
            if (value == id) {
               if (pcpCategory.get(i).text.equalsIgnoreCase("Individualized Assessment")){
                   show = true;
                   break;
               }
            }
        }
        return show;

    }

    /**
     * Each branch checks the add permission again before any request is sent. When it is missing,
     * it shows the denial alert and does nothing else.
     */
    View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSaveNew:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    if (isDraft && !"Y".equalsIgnoreCase(activeStatus)) {
                        PCPID = PCPID;
                    } else {
                        PCPID = PCPID;
                    }
                    // Save New sends status "S", the same value as a draft. It then switches the
                    // screen to the draft layout: the assessment panel only, with Save and Save
                    // Draft.
                    activeStatus = "S";
                    saveNewData();
                    isSaveNewClicked = true;
                    btnSaveReview.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);
                    btnSaveConsent.setVisibility(View.GONE);
                    btnSaveDraft.setVisibility(View.VISIBLE);
                    btnSaveNew.setVisibility(View.GONE);
                    llAssessmentContainer.setVisibility(View.VISIBLE);
                    llConsentContainer.setVisibility(View.GONE);
                    llReviewContainer.setVisibility(View.GONE);
                    txtConsentButton.setVisibility(View.GONE);
                    txtReviewButton.setVisibility(View.GONE);
                    break;
                case R.id.btnSaveDraft:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    // When the draft list is null or empty, PCPID keeps its current value, which
                    // is zero for a record that was never saved.
                    activeStatus = SAVE_AS_DRAFT;

                    // the draft being edited is the first entry of the draft list
                    if (PersonCenteredPlanMasterDraftList != null && PersonCenteredPlanMasterDraftList.size() > 0) {
                        for (SDMPCPContainer.DataContractCarePlan draftModel : PersonCenteredPlanMasterDraftList) {
                            PCPID = draftModel.PcpID;
                            break;
                        }
                    }


                    saveData();
                    break;
                case R.id.btnSaveConsent:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    saveConsent();
                    break;
                case R.id.btnSaveReview:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    saveReview();
                    break;
                case R.id.btnSave:
                    if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
                        CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                        return;
                    }
                    // Final save. On success the 349 reply clears isDraft because the status is
                    // "Y".
                    activeStatus = SAVE;
                    saveData();
                    break;

            }

        }
    };
    /**
     * Returns true only for the two consent icons. That consumes the long press, so a normal click
     * is not fired as well.
     */
    View.OnLongClickListener onResidentConsentDocumentLongPressListener = new View.OnLongClickListener() {
        public boolean onLongClick(View v) {
            boolean isLongFinished = false;
            if (v.getId() == R.id.uploaddocument_imageview) {
                handleResidentConsentDocumentLongPressListener(v);
                isLongFinished = true;
            } else if (v.getId() == R.id.capturesignature_imageview) {
                handleResidentConsentDocumentLongPressListener(v);
                isLongFinished = true;
            }
            return isLongFinished;
        }
    };
    /**
     * Shows or hides the goal entry row on each tap.
     */
    View.OnClickListener imgGoalAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LLGoal.getVisibility() == View.VISIBLE) {
                LLGoal.setVisibility(View.GONE);
            } else LLGoal.setVisibility(View.VISIBLE);


        }
    };
    /**
     * Goal being built for the next save. onGoalAdd in edit mode fills its GoalName and GoalID, so
     * the next save sends that GoalID. goalSaveListener replaces it with a new object after each
     * save.
     */
    SDMPCPContainer.DataContractGoals goal = new SDMPCPContainer.DataContractGoals();
    View.OnClickListener goalSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            // Goals belong to a saved record, so nothing is sent while PCPID is zero or less, and
            // the user is told to save first.
            if (PCPID > 0) {
                if (isValidData()) {
                    goal.GoalName = edtGoalName.getText().toString();
                    goal.StartDate = CommonUtils.converClienttoServer(calSelectedGoalStartDate);
                    goal.EndDate = CommonUtils.converClienttoServer(calSelectedGoalEndDate);
                    // saveRehabilitationGoal serializes the whole list, not just the new goal. The
                    // 351 reply then replaces the list with the server's copy.
                    RehabitationGoalsList.add(goal);
                    saveRehabilitationGoal();
                    // A fresh object keeps later edits from changing the goal that was just added
                    // to the list.
                    goal = new SDMPCPContainer.DataContractGoals();
                }
            } else {
                String errmsg = "Please Save or SaveDraft First, then only can save the Goal";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", errmsg, TAG, "OK");

            }
        }
    };
    /**
     * The assessment tab shows Save and Save Draft for a draft, and Save New otherwise. The
     * consent and review save buttons are hidden either way.
     */
    View.OnClickListener listenerAssessmentContainer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            llAssessmentContainer.setVisibility(View.VISIBLE);
            llConsentContainer.setVisibility(View.GONE);
            llReviewContainer.setVisibility(View.GONE);
            if (isDraft){
                btnSave.setVisibility(View.VISIBLE);
                btnSaveDraft.setVisibility(View.VISIBLE);
                btnSaveNew.setVisibility(View.GONE);
                btnSaveReview.setVisibility(View.GONE);
                btnSaveConsent.setVisibility(View.GONE);
            }else {
                btnSave.setVisibility(View.GONE);
                btnSaveDraft.setVisibility(View.GONE);
                btnSaveNew.setVisibility(View.VISIBLE);
                btnSaveReview.setVisibility(View.GONE);
                btnSaveConsent.setVisibility(View.GONE);
            }

        }
    };
    /**
     * Whatever the isSaveNewClicked branch chose, the last two lines leave Save Consent visible
     * and Save New hidden.
     */
    View.OnClickListener listenerConsentContainer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            llAssessmentContainer.setVisibility(View.GONE);
            llConsentContainer.setVisibility(View.VISIBLE);
            llReviewContainer.setVisibility(View.GONE);

            if (isSaveNewClicked){
                btnSaveReview.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                btnSaveConsent.setVisibility(View.VISIBLE);
                btnSaveDraft.setVisibility(View.GONE);
                btnSaveNew.setVisibility(View.GONE);
            }else {
                btnSaveReview.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                btnSaveConsent.setVisibility(View.GONE);
                btnSaveDraft.setVisibility(View.GONE);
                btnSaveNew.setVisibility(View.VISIBLE);
            }
            btnSaveConsent.setVisibility(View.VISIBLE);
            btnSaveNew.setVisibility(View.GONE);
        }
    };
    /**
     * Shows only the review panel. The final two lines leave Save Review visible and Save New
     * hidden, whatever the branches above chose.
     */
    View.OnClickListener listenerReviewContainer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            llAssessmentContainer.setVisibility(View.GONE);
            llConsentContainer.setVisibility(View.GONE);
            llReviewContainer.setVisibility(View.VISIBLE);
            btnSaveReview.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            btnSaveConsent.setVisibility(View.GONE);
            btnSaveDraft.setVisibility(View.GONE);


            //When Save New is clicked
            if (isSaveNewClicked){
                btnSaveReview.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.GONE);
                btnSaveConsent.setVisibility(View.GONE);
                btnSaveDraft.setVisibility(View.GONE);
                btnSaveNew.setVisibility(View.GONE);
            }else {
                btnSaveReview.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                btnSaveConsent.setVisibility(View.GONE);
                btnSaveDraft.setVisibility(View.GONE);
                btnSaveNew.setVisibility(View.VISIBLE);

                if (activeStatus.equalsIgnoreCase("Y")){
                    btnSaveReview.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.GONE);
                    btnSaveConsent.setVisibility(View.GONE);
                    btnSaveDraft.setVisibility(View.GONE);
                    btnSaveNew.setVisibility(View.GONE);
                }
            }

            btnSaveReview.setVisibility(View.VISIBLE);
            btnSaveNew.setVisibility(View.GONE);
        }
    };
    /**
     * Opens the start-date picker seeded with the current start date.
     */
    View.OnClickListener onStartDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_START_DATE, "Start Date", calSelectedStartDate);
        }
    };
    /**
     * Opens the end-date picker seeded with the current end date.
     */
    View.OnClickListener onEndClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_END_DATE, "End Date", calSelectedEndDate);
        }
    };

    /**
     * Sends the form fields with the current PCPID and activeStatus under request code 375. The
     * reply's id becomes PCPID and the goals are fetched again. The progress indicator shown here
     * is hidden in onJSONResponse or onJSONError.
     */
    public void saveNewData() {
        showProgressIndicator();
        SDMPCPContainer.SDMPCPSaveNewRecord model = new SDMPCPContainer.SDMPCPSaveNewRecord(getActivity());
        model.PatientReferenceNo = theResident.getPatientReferenceNo();
        model.PCPID = PCPID;
        model.StartDate = CommonUtils.converClienttoServer(calSelectedStartDate);
        model.EndDate = CommonUtils.converClienttoServer(calSelectedEndDate);
        model.NeedsDetails = edtneeds.getText().toString();
        model.NeedsDetailsByUser = edtneeds2.getText().toString();
        model.MemberActions = edtmemberActions.getText().toString();
        model.PersonalSafetyPlan = edtpersonalSafetyPlan.getText().toString();
        model.PersonalSafetyPlanByUser = edtpersonalSafetyPlan2.getText().toString();
        model.Transition = edttransition.getText().toString();
        model.TransitionByUser = edttransition2.getText().toString();
        model.LegalInfo = edtlegal_info.getText().toString();
        model.LegalInformationByUser = edtlegal_info2.getText().toString();
        model.ActiveStatus = activeStatus;
        JSONWebService.doSaveNewPCPRecord(375, this, model);
    }

    /**
     * Sends the record, including the selected category id, under request code 349. The 349 branch
     * of onJSONResponse stores a positive returned id as PCPID and drives the rest of the flow:
     * button visibility, goal fetch, the assessment status call and the consent tabs.
     */
    public void saveData() {
        showProgressIndicator();

        SDMPCPContainer.SDMPCPSaveRecord model = new SDMPCPContainer.SDMPCPSaveRecord(getActivity());
        model.PatientReferenceNo = theResident.getPatientReferenceNo();
        model.ActiveStatus = activeStatus;
        model.StartDate = CommonUtils.converClienttoServer(calSelectedStartDate);
        model.EndDate = CommonUtils.converClienttoServer(calSelectedEndDate);
        model.NeedsDetails = edtneeds.getText().toString();
        model.NeedsDetailsByUser = edtneeds2.getText().toString();
        model.MemberActions = edtmemberActions.getText().toString();
        model.PersonalSafetyPlan = edtpersonalSafetyPlan.getText().toString();
        model.PersonalSafetyPlanByUser = edtpersonalSafetyPlan2.getText().toString();
        model.Transition = edttransition.getText().toString();
        model.TransitionByUser = edttransition2.getText().toString();
        model.LegalInfo = edtlegal_info.getText().toString();
        model.LegalInformationByUser = edtlegal_info2.getText().toString();
        model.CategoryID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(pcpCategorySpinner));
        model.PCPID = PCPID;

        JSONWebService.doSavePCPRecord(349, this, model);

    }

    /**
     * The reviewer is the user name that ConfirmByUserDone stored in the hidden view, not the
     * display name shown on screen. The next reviewer is the id selected in spinNextReviewBy. On
     * success, the 353 reply uploads the signature file.
     */
    public void saveReview() {
        showProgressIndicator();
        SDMPCPContainer.SDMPCPReviewSave serviceModel = new SDMPCPContainer.SDMPCPReviewSave(getActivity());
        serviceModel.patientReferenceNo = theResident.getPatientReferenceNo();
        serviceModel.PCPTypeID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(pcpCategorySpinner));
        serviceModel.PCPID = PCPID;
        serviceModel.reviewByUsername = CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview);
        serviceModel.reviewByDateTime = CommonUtils.converClienttoServer(reviewDateTimeCalendar);
        serviceModel.nextReviewByUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        serviceModel.nextReviewDateTime = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        // The review type follows how the reviewer confirmed: REVIEWBYSIGNATURE for a signature,
        // REVIEWBYUSERNAME for a login, and empty if the dialog never completed.
        if (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
            serviceModel.reviewByType = REVIEWBYSIGNATURE;

        } else if (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Login) {
            serviceModel.reviewByType = REVIEWBYUSERNAME;

        } else {
            serviceModel.reviewByType = "";
        }
        JSONWebService.doSavePCPReviewRecord(353, this, serviceModel);
    }

    /**
     * Routes a picked date by the action string given when the picker was opened. Start, end,
     * next-review and consent dates are shown with time; goal dates are shown date-only.
     * preFillAssessment also calls this directly to display a stored consent date. Actions that
     * match nothing are ignored.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String dateDialogAction) {
        if (dateDialogAction.equalsIgnoreCase(ACTION_START_DATE)) {
            calSelectedStartDate = selectedDateTime;
            edtStartDateTime.setText(CommonUtils.getFormattedDate(calSelectedStartDate, CommonFunctions.getUserDateTimeFormat()));

        } else if (dateDialogAction.equalsIgnoreCase(ACTION_END_DATE)) {
            calSelectedEndDate = selectedDateTime;
            edtEndDateTime.setText(CommonUtils.getFormattedDate(calSelectedEndDate, CommonFunctions.getUserDateTimeFormat()));
        } else if (dateDialogAction.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = selectedDateTime;
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));

        } else if (dateDialogAction.equalsIgnoreCase(ACTION_RESIDENTCONSENTDATE)) {
            residentConsentDateTimeCalendar = selectedDateTime;
            residentconsentdatetime_edit_text.setText(CommonUtils.getFormattedDate(residentConsentDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));

        } else if (dateDialogAction.equalsIgnoreCase(ACTION_AUTHORITYCONSENTDATETIME)) {
            // The adapter receives the date for its own row. If no adapter exists yet, the date is
            // dropped.
            if (relativeConsentAdapter != null) relativeConsentAdapter.notifyConsentDateSelected(selectedDateTime);

        } else if (dateDialogAction.equalsIgnoreCase(ACTION_GOAL_START_DATE)) {
            calSelectedGoalStartDate = selectedDateTime;
            edtGoalStartDate.setText(CommonUtils.getFormattedDate(calSelectedGoalStartDate, CommonFunctions.getUserDateFormat()));

        } else if (dateDialogAction.equalsIgnoreCase(ACTION_GOAL_END_DATE)) {
            calSelectedGoalEndDate = selectedDateTime;
            edtGoalEndDate.setText(CommonUtils.getFormattedDate(calSelectedGoalEndDate, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String dateDialogAction) {
    }

    /**
     * Which consent panel is active, as set by toggleResidentRelativeConsent. saveConsent maps
     * RESIDENT to "Y", AUTHORITY to "N" and NONE to an empty flag, and
     * uploadResidentConsentDocument only proceeds for RESIDENT.
     */
    private enum eConsentByAssessmentMaster {
        NONE,
        RESIDENT,
        AUTHORITY;
    }

    eConsentByAssessmentMaster consentByAssessmentMaster;

    /**
     * Bundle key for the record passed to newInstance.
     */
    static public String ListData = "ListData";
    static public String userIDs;

    private static final String EXTRA_CAREPLANCONSENTMASTER = "EXTRA_CAREPLANCONSENTMASTER";
    private static final String EXTRA_CAREPLANBYCAREPLAN = "EXTRA_CAREPLANBYCAREPLAN";
    private static final String DRAF_LIST = "DRAFT_LIST";


    /**
     * Consent settings read from the arguments. preFillAssessment, showConsent, saveConsent and
     * the 349 reply read its fields directly, so it must be set whenever a record is edited or
     * saved. Only bindConsentMaster returns early when it is null.
     */
    public SDMPCPContainer.PCPConsentDC mConsentDataMaster;
    public ArrayList<SDMPCPContainer.DataContractPCPConsentByCarePlan> mDataContractCarePlanConsentByCarePlan;

    /**
     * Decides which consent panel and tabs show. With ConsentOptionFlag 3, authority consent wins
     * when both flags are "Y". The review tab then appears only when no authorised persons are
     * listed, but it appears at once for resident consent. With neither flag set, nothing changes.
     * Any other flag shows the resident panel, hides the consent tab and shows review.
     */
    public void showConsent() {


        if (mConsentDataMaster.ConsentOptionFlag == 3) {

            if (mConsentDataMaster.IsPatientAuthorityGiveConsent.equalsIgnoreCase("Y")) {

                if (mConsentDataMaster.CarePlanConsentAuthorityList.size() == 0) {
                    txtReviewButton.setVisibility(View.VISIBLE);
                }

                toggleResidentRelativeConsent(false, true);
            } else if (mConsentDataMaster.IsPatientGiveConsent.equalsIgnoreCase("Y")) {
                toggleResidentRelativeConsent(true, false);
                txtReviewButton.setVisibility(View.VISIBLE);
            }

        } else {
            toggleResidentRelativeConsent(true, false);
            txtConsentButton.setVisibility(View.GONE);
            txtReviewButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped when the fragment is not attached. Otherwise it runs bindConsentMaster on the UI
     * thread; called from that thread, runOnUiThread runs it immediately, so preFillAssessment can
     * continue with relativeConsentList already filled.
     */
    private void handleDataLoad() {
        if (!isAdded()) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindConsentMaster();
            }
        });
    }

    /**
     * Resets both panels, the count message and the button's flag tag first, so a null master
     * leaves no consent panel and a tag of 0. Flag values 1, 2, 3, 4 and 5 each pick a description
     * for the info dialog; any other value keeps the earlier one. Resident consent is checked
     * before authority consent, so if both are true only the resident panel shows.
     */
    private void bindConsentMaster() {
        toggleResidentRelativeConsent(false, false);
        auth_consent_req_count_msg_text_view.setText("");
        txtConsentButton.setTag(R.string.tag_consentoptionflag, Integer.valueOf(0));
        if (mConsentDataMaster == null) return;
        txtConsentButton.setTag(R.string.tag_consentoptionflag, Integer.valueOf(mConsentDataMaster.ConsentOptionFlag));
        if (mConsentDataMaster.ConsentOptionFlag == 1) {
            mConsentOptionMessage = getString(R.string.consentoption_adhoc_description_pcp);
        } else if (mConsentDataMaster.ConsentOptionFlag == 2) {
            mConsentOptionMessage = getString(R.string.consentoption_periodic_description);
        } else if (mConsentDataMaster.ConsentOptionFlag == 4) {
            mConsentOptionMessage = getString(R.string.consentoption_notrequired_description, theResident.getPatientName());
        } else if (mConsentDataMaster.ConsentOptionFlag == 3) {
            mConsentOptionMessage = getString(R.string.consentoption_everycareplanchange_description_pcp, theResident.getPatientName());
        } else if (mConsentDataMaster.ConsentOptionFlag == 5) {
            mConsentOptionMessage = getString(R.string.consentoption_consent_notrequired, theResident.getPatientName());
        }
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(mConsentDataMaster.ResidentConsentNotes)) {
            mResidentConsentAssessmentMessage1 = mConsentDataMaster.ResidentConsentNotes;
        } else {
            mResidentConsentAssessmentMessage1 = "";
        }
        if (CommonFunctions.isTrue(mConsentDataMaster.IsPatientGiveConsent)) {
            toggleResidentRelativeConsent(true, false);
        } else if (CommonFunctions.isTrue(mConsentDataMaster.IsPatientAuthorityGiveConsent)) {
            toggleResidentRelativeConsent(false, true);
            // For authority consent, the message shows AuthorizedPersonMinCount inside the
            // required-count text.
            auth_consent_req_count_msg_text_view.setText(getString(R.string.careplanconsent_req_auth_pers_count,
                    CommonFunctions.convertToString(Integer.valueOf(mConsentDataMaster.AuthorizedPersonMinCount))));
        }
        bindRelativeConsent();
    }

    /**
     * Builds the consent record for request 352. The saved file name is a unique id, an
     * underscore, then either the signature default name or the picked document's name, such as
     * "<id>_consent.pdf". It is kept in mAttachmentSaveConsentFileName so the upload after a
     * successful reply stores the file under the name the record refers to.
     */
    private void saveConsent() {
        if (!isAdded()) return;
        if (assessmentData == null) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplan));
            return;
        }
        // Both lists stay null when no adapter exists, and null lists are then left out of the
        // model.
        ArrayList<SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent> selectedConsent = null;
        ArrayList<SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent> deletedConsent = null;
        if (relativeConsentAdapter != null) {
            selectedConsent = relativeConsentAdapter.getSelectedConsent();
            deletedConsent = relativeConsentAdapter.getDeletedConsent();
        }
        String consentSaveFileName = "";
        if (createsignature_radiobutton.isChecked()) {
            consentSaveFileName = CommonFunctions.getUniqueID() + "_" + CaptureSignatureDialog.DEFAULT_FILENAME;
        } else if (uploaddocument_radiobutton.isChecked()) {
            String documentPathURLString = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
            consentSaveFileName = CommonFunctions.getUniqueID() + "_" + MediaUtilFunctions.getFileNameFromURLString(documentPathURLString, getActivity());
        }
        String consentByPatientFlag = "";
        if (consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT) {
            consentByPatientFlag = "Y";
        } else if (consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY) {
            consentByPatientFlag = "N";
        }
        mAttachmentSaveConsentFileName = consentSaveFileName;
        SDMPCPContainer.SDMPCPSaveConsentRecord model = new SDMPCPContainer.SDMPCPSaveConsentRecord(getActivity());
        model.patientReferenceNo = theResident.getPatientReferenceNo();
        // When the record has no PcpID of its own, the id from the latest save in this fragment is
        // used instead.
        if (assessmentData != null) {
            model.PCPTypeID = assessmentData.CategoryID;
            model.carePlanName = carePlanName;
            if (assessmentData.PcpID == 0) {
                model.PatientPCPID = PCPID;
            } else {
                model.PatientPCPID = CommonFunctions.getIntValue(assessmentData.PcpID);
            }
        } else {
            model.PCPTypeID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(pcpCategorySpinner));
            model.carePlanName = carePlanName;
            model.PatientPCPID = PCPID;
        }
        model.consentByPatientFlag = consentByPatientFlag;
        model.patientConsentDateTime = CommonUtils.converClienttoServer(residentConsentDateTimeCalendar);
        model.patientAttachedDocumentName = consentSaveFileName;
        // When CommonFunctions.isFalse accepts the flag, which is the authority case, the selected
        // and deleted authorised-person rows are sent as JSON. Otherwise the authority list is
        // sent as an empty string.
        if (CommonFunctions.isFalse(consentByPatientFlag)) {
            Gson gson = new Gson();
            if (selectedConsent != null) {
                model.patientAuthorityList = gson.toJson(selectedConsent);
            }
            if (deletedConsent != null) {
                model.deletedPatientAuthorityList = gson.toJson(deletedConsent);
            }
        } else {
            model.patientAuthorityList = "";
        }
        // Nothing is sent when the master lists no authorised persons; a validation toast shows
        // instead. This check applies to resident consent too.
        if (mConsentDataMaster.CarePlanConsentAuthorityList.size() > 0) {
            showProgressIndicator();
            JSONWebService.doSavePCPConsentRecord(352, this, model);
        } else {
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_authorised_person_list));
        }
    }

    /**
     * Restores consent state for an existing record. handleDataLoad binds the consent master
     * first, which fills relativeConsentList. The loop then copies each stored consent onto the
     * row with the same PatientAuthorityID and rebinds, so the adapter shows those rows as
     * selected with their stored method, remarks, date and approval.
     */
    private void preFillAssessment() {
        handleDataLoad();

        // mark the relative consents already given
        if (mConsentDataMaster.CarePlanConsentAuthorityList != null && relativeConsentList != null) {
            for (SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent objFromSorce : mConsentDataMaster.CarePlanConsentAuthorityList) {
                for (SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent objOfList : relativeConsentList) {
                    if (objFromSorce.PatientAuthorityID != objOfList.PatientAuthorityID) continue;
                    objOfList.CarePlanConsentDetailID = objFromSorce.CarePlanConsentDetailID;
                    objOfList.ClientIsSelected = true;
                    objOfList.MethodOfDiscussionID = objFromSorce.MethodOfDiscussionID;
                    objOfList.Remarks = CommonFunctions.convertToString(objFromSorce.Remarks);
                    objOfList.ConsentDateTime = objFromSorce.ConsentDateTime;
                    objOfList.IsApproved = CommonFunctions.convertToString(objFromSorce.IsApproved);
                }
            }
            bindRelativeConsent();
        }


        // Both consent sub-views are hidden here, and exactly one is shown again below.
        residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
        residentconsent_writemode_viewgroup.setVisibility(View.GONE);

        residentconsent_uploadeddocument_textview.setText("");
        residentconsent_uploadeddocument_textview.setTag(R.string.tag_filepath, "");

        // Consent counts as done when the trimmed ConsentFlag reads as either true or false. Any
        // other value shows the input controls instead.
        boolean isConsentDone = CommonFunctions.isTrue(assessmentData.ConsentFlag.trim()) || CommonFunctions.isFalse(assessmentData.ConsentFlag.trim());
        if (isConsentDone) {
            residentconsent_viewmode_viewgroup.setVisibility(View.VISIBLE);
            String carePlanConsentDocumentName = CommonFunctions.convertToString(assessmentData.ConsentDocumentName);
            String carePlanConsentDateTimeString = CommonUtils.convertServerDateTimeStringToClientString(assessmentData.ConsentDate);
            String carePlanConsentDocumentURL = CommonFunctions.convertToString(assessmentData.ConsentDocumentURL);
            // Shown as "name - date", underlined, with the document URL kept in the tag.
            String displayText = "" + carePlanConsentDocumentName + " - " + carePlanConsentDateTimeString;
            residentconsent_uploadeddocument_textview.setText(CommonUIFunctions.getUnderlineSpannableString(displayText));
            residentconsent_uploadeddocument_textview.setTag(R.string.tag_filepath, carePlanConsentDocumentURL);

            residentConsentDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(assessmentData.ConsentDate);
            // Reuses the picker callback so the stored consent date is formatted exactly like a
            // picked one.
            onDateTimePicker1SetAction(residentConsentDateTimeCalendar, ACTION_RESIDENTCONSENTDATE);
        } else {
            residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
        }

        // Runs last, so the tab and panel choice reflects the consent master bound above.
        showConsent();
    }

    /**
     * The two dates are replaced only when the record has them, so otherwise the earlier values
     * stay: now for the review date and unset for the next review. The reviewer name arrives
     * encrypted and is decrypted for display.
     */
    public void bindReviewDetails() {

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(assessmentData.NextReviewDate)) {
            calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentData.NextReviewDate);
            nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(assessmentData.ReviewDate)) {
            reviewDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(assessmentData.ReviewDate);
            review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
        }
        CryptLib crypt = CryptHelper.getCryptLibObj();

        review_reviewername_edit_text.setText(crypt.decrypt(assessmentData.ReviewByUsername));
    }

    /**
     * Resets both panels, the consent mode and the assessment message, then enables at most one
     * panel; resident wins if both arguments are true. The message set here becomes the first part
     * of the consent info dialog.
     */
    private void toggleResidentRelativeConsent(boolean isResident, boolean isAuthority) {
        relativeconsent_viewgroup.setVisibility(View.GONE);
        residentconsent_viewgroup.setVisibility(View.GONE);
        consentByAssessmentMaster = eConsentByAssessmentMaster.NONE;

        mResidentConsentAssessmentMessage = getString(R.string.residentcareplanconsentassessment_notdone, theResident.getPatientName());
        if (isResident) {
            residentconsent_viewgroup.setVisibility(View.VISIBLE);
            consentByAssessmentMaster = eConsentByAssessmentMaster.RESIDENT;
            mResidentConsentAssessmentMessage = getString(R.string.residentcareplanconsentassessment_capable, theResident.getPatientName());
        } else if (isAuthority) {
            relativeconsent_viewgroup.setVisibility(View.VISIBLE);
            consentByAssessmentMaster = eConsentByAssessmentMaster.AUTHORITY;
            mResidentConsentAssessmentMessage = getString(R.string.residentcareplanconsentassessment_incapable, theResident.getPatientName());
        }
    }


    /**
     * Builds rows from the master only when the list is empty, so rows already marked by
     * preFillAssessment survive later rebinding. Each new row copies the authority id and the
     * decrypted authority name. The adapter is recreated on every call.
     */
    private void bindRelativeConsent() {
        if (relativeConsentList.size() == 0) {
            if (mConsentDataMaster != null && mConsentDataMaster.CarePlanConsentAuthorityList != null) {
                CryptLib crypt = CryptHelper.getCryptLibObj();
                relativeConsentList.clear();
                for (SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent objFromSorce : mConsentDataMaster.CarePlanConsentAuthorityList) {
                    SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent objNew = new SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent();
                    objNew.AuthorityName = crypt.decrypt(objFromSorce.AuthorityName);
                    objNew.PatientAuthorityID = objFromSorce.PatientAuthorityID;
                    relativeConsentList.add(objNew);
                }
            }
        }
        relativeconsent_listview.setAdapter(null);

        relativeConsentAdapter = new PCPRelativeConsentAdapter(getActivity(), relativeConsentList, this);
        relativeconsent_listview.setAdapter(relativeConsentAdapter);

    }

    /**
     * Review type codes sent by saveReview.
     */
    public final String REVIEWBYSIGNATURE = "S";
    public final String REVIEWBYUSERNAME = "U";

    /**
     * Rows for the relative consent list, built from the consent master by bindRelativeConsent and
     * marked by preFillAssessment.
     */
    ArrayList<SDMPCPContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList = new ArrayList<>();
    /**
     * File name chosen by saveConsent and reused by uploadResidentConsentDocument once the consent
     * record is saved.
     */
    private String mAttachmentSaveConsentFileName = "";

    /**
     * Runs after a successful 352 reply, and only for resident consent. A signature path is a
     * local file turned into a file URI; an uploaded document's path is parsed as a URI string.
     * The content is read as Base64, encrypted with CryptLib, and sent as "RESIDENTCONSENT" under
     * the name saveConsent chose. Exceptions go to ExceptionHelper.
     */
    private void uploadResidentConsentDocument() {
        if (!isAdded()) return;
        try {
            if (assessmentData == null) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplan));
                return;
            }
            if (consentByAssessmentMaster == null || consentByAssessmentMaster != eConsentByAssessmentMaster.RESIDENT) {
                return;
            }
            String carePlanConsentTakenFileURL = "";
            String carePlanConsentTakenFileName = "";
            Uri carePlanConsentTakenFileURI = null;
            if (createsignature_radiobutton.isChecked()) {
                carePlanConsentTakenFileURL = CommonFunctions.convertToString(capturesignature_imageview.getTag(R.string.tag_filepath));
                carePlanConsentTakenFileURI = Uri.fromFile(new java.io.File(carePlanConsentTakenFileURL));
                carePlanConsentTakenFileName = MediaUtilFunctions.getFileNameFromURLString(carePlanConsentTakenFileURI.toString(), getActivity());
            } else if (uploaddocument_radiobutton.isChecked()) {
                carePlanConsentTakenFileURL = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
                carePlanConsentTakenFileURI = Uri.parse(carePlanConsentTakenFileURL);
                carePlanConsentTakenFileName = MediaUtilFunctions.getFileNameFromURLString(carePlanConsentTakenFileURI.toString(), getActivity());
            }

            String carePlanConsentTakenFileContent = MediaUtilFunctions.getBase64ContentFromURI(carePlanConsentTakenFileURI, getActivity());
            String encryptedContentTemp = carePlanConsentTakenFileContent;
            CryptLib crypt = CryptHelper.getCryptLibObj();
            encryptedContentTemp = crypt.encrypt(encryptedContentTemp);

            SDMPCPContainer.SDMPCPDocumentSave model = new SDMPCPContainer.SDMPCPDocumentSave(getActivity());
            model.documentOriginalName = carePlanConsentTakenFileName;
            model.documentSaveName = mAttachmentSaveConsentFileName;
            model.fileContent = encryptedContentTemp;
            model.patientReferenceNo = theResident.getPatientReferenceNo();
            model.PCPDocumentType = "RESIDENTCONSENT";
            JSONWebService.doSavePCPDocument(359, this, model);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Runs after a successful review save (353), with PCPID as the value. It uploads only when the
     * reviewer confirmed by signature and a signature path exists. The save name comes from
     * DataHelperCarePlan for that id, and the content is Base64-encoded, encrypted and sent as
     * "REVIEWERSIGN" with request 354.
     */
    private void uploadReviewSignedDocument(int value) {
        if (!isAdded()) return;
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mReviewUserSignDocumentPath)) return;
        try {
            if (assessmentData == null) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplan));
                return;
            }
            if (mReviewByUserMethod == null || mReviewByUserMethod != ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                return;
            }

            String carePlanConsentTakenFileName = "";
            String carePlanConsentTakenFileContent = "";
            Uri carePlanConsentTakenFileURI = null;

            carePlanConsentTakenFileURI = Uri.parse(CommonFunctions.convertToString(mReviewUserSignDocumentPath));
            carePlanConsentTakenFileName = MediaUtilFunctions.getFileNameFromURLString(carePlanConsentTakenFileURI.toString(), getActivity());
            String reviewerSignFileName = DataHelperCarePlan.getDynamicCarePlanReviewSignFileName(value);
            carePlanConsentTakenFileContent = MediaUtilFunctions.getBase64ContentFromURI(carePlanConsentTakenFileURI, getActivity());
            String encryptedContentTemp = carePlanConsentTakenFileContent;
            CryptLib crypt = CryptHelper.getCryptLibObj();
            encryptedContentTemp = crypt.encrypt(encryptedContentTemp);

            SDMPCPContainer.SDMPCPDocumentSave model = new SDMPCPContainer.SDMPCPDocumentSave(getActivity());
            model.documentOriginalName = carePlanConsentTakenFileName;
            model.documentSaveName = reviewerSignFileName;
            model.fileContent = encryptedContentTemp;
            model.patientReferenceNo = theResident.getPatientReferenceNo();
            model.PCPDocumentType = "REVIEWERSIGN";
            JSONWebService.doSavePCPDocument(354, this, model);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private static final String EXTRA_ALLOWEDREVIEWERIDS = "EXTRA_ALLOWEDREVIEWERIDS";
    /**
     * Comma-style list of allowed reviewer ids from the arguments, passed as text to the reviewer
     * login restriction.
     */
    public String mAllowedREviewerIDs;

    /**
     * With no stored path, asks the user to choose a file. Yes opens a content picker limited to
     * RTF and PDF, and its result lands in onActivityResult. With a stored path, the document
     * opens in a preview instead.
     */
    private void handleResidentConsentUploadDocumentSelectListener(View v) {
        try {
            String documentPathURLString = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));
            if (CommonFunctions.isNullOrEmpty(documentPathURLString)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Consent");
                builder.setMessage(getString(R.string.consent_file_choose))
                        .setCancelable(true);

                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {


                    }
                });
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
                        chooseFile.setType("*/*");
                        chooseFile.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/rtf", "application/pdf"});
                        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
                        try {
                            startActivityForResult(
                                    chooseFile, INTENT_RESIDENTCONSENT_UPLOADDOCUMENT);
                        } catch (ActivityNotFoundException e) {


                        }
                    }
                });

                AlertDialog customalertDialog = builder.create();
                if (!customalertDialog.isShowing()) {
                    customalertDialog.show();
                }
            } else {
                Uri imageFileUri = Uri.parse(documentPathURLString);
                boolean isDocument = true;
                String ti = "";
                new MediaUtilFunctions().showDocPreview(imageFileUri, getActivity(), isDocument, ti);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * With no signature yet, opens the signature dialog tagged for resident consent, whose result
     * returns through CaptureSignatureDialogDone. An existing signature opens a preview.
     */
    private void handleResidentConsentSignListener(View v) {
        String signImagePathURLString = CommonFunctions.convertToString(v.getTag(R.string.tag_filepath));
        if (CommonFunctions.isNullOrEmpty(signImagePathURLString)) {
            CaptureSignatureDialog captureSignatureDialog = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_RESIDENTCONSENT, "");
            captureSignatureDialog.listener = this;
            captureSignatureDialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
        } else {
            Uri imageFileUri = Uri.parse(signImagePathURLString);
            boolean isDocument = true;
            String ti = "";
            new MediaUtilFunctions().showDocPreview(imageFileUri, getActivity(), isDocument, ti);
        }
    }

    /**
     * Accepts only a successful result for the upload request that carries a URI. The URI string
     * is stored as the icon's path tag, which saveConsent and the upload read, and its file name
     * is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_RESIDENTCONSENT_UPLOADDOCUMENT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            String documentPathURLString = data.getData().toString();
            uploaddocument_imageview.setTag(R.string.tag_filepath, documentPathURLString);
            uploadfilename_textview.setText(MediaUtilFunctions.getFileNameFromURLString(documentPathURLString, getActivity()));
        }
    }

    /**
     * Hides all three controls first, then shows those for the chosen option and unchecks the
     * other radio button, so choosing one option clears the other.
     */
    private void toggleResidentConsentDocumentOption(boolean uploaddocument, boolean capturesign) {
        capturesignature_imageview.setVisibility(View.INVISIBLE);
        uploaddocument_imageview.setVisibility(View.INVISIBLE);
        uploadfilename_textview.setVisibility(View.INVISIBLE);
        if (uploaddocument) {
            uploaddocument_imageview.setVisibility(View.VISIBLE);
            createsignature_radiobutton.setChecked(false);
            uploadfilename_textview.setVisibility(View.VISIBLE);
        } else if (capturesign) {
            capturesignature_imageview.setVisibility(View.VISIBLE);
            uploaddocument_radiobutton.setChecked(false);
        }
    }

    RadioButton.OnClickListener listenerResidentConsentUploadOption = new RadioButton.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores clicks that leave the button unchecked.
            if (!uploaddocument_radiobutton.isChecked()) return;
            toggleResidentConsentDocumentOption(true, false);
        }
    };
    RadioButton.OnClickListener listenerResidentConsentSignOption = new RadioButton.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!createsignature_radiobutton.isChecked()) return;
            toggleResidentConsentDocumentOption(false, true);
        }
    };
    /**
     * Both consent icons share this listener; the view id decides between picking a document and
     * capturing a signature.
     */
    View.OnClickListener onResidentConsentDocumentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.uploaddocument_imageview) {
                handleResidentConsentUploadDocumentSelectListener(v);
            } else if (v.getId() == R.id.capturesignature_imageview) {
                handleResidentConsentSignListener(v);
            }

        }
    };

    /**
     * Opens a date-and-time picker for the resident consent, seeded with the current consent time.
     */
    View.OnClickListener onResidentConsentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_RESIDENTCONSENTDATE, getString(R.string.label_datetime), residentConsentDateTimeCalendar);
        }
    };

    /**
     * On each selection, shows or hides the extra section and requests that category's saved texts
     * (361). Its reply overwrites the first field of the needs, transition, safety-plan and legal
     * pairs.
     */
    AdapterView.OnItemSelectedListener categorySpinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            bindAssessmentOnSpinnerSelection(CommonFunctions.getIntValue(pcpCategory.get(position).value));
            callCategoryData(CommonFunctions.getIntValue(pcpCategory.get(position).value));
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Opens the picker at the current time. onDateTimePicker1SetAction passes the result back to
     * the adapter.
     */
    @Override
    public void pickCarePlanRelativeConsentDateTime() {
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_AUTHORITYCONSENTDATETIME, getString(R.string.label_datetime), Calendar.getInstance());
    }

    /**
     * Stores the image path only for the resident consent signature; other feature identifiers are
     * ignored.
     */
    @Override
    public void CaptureSignatureDialogDone(String featureIdentifier, Intent data) {
        String signImagePathURLString = data.getStringExtra(CaptureSignatureDialog.EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH);
        if (CommonFunctions.ifStringsSame(featureIdentifier, SIGNFORFEATUREIDENFIER_RESIDENTCONSENT)) {
            capturesignature_imageview.setTag(R.string.tag_filepath, signImagePathURLString);
        }
    }

    /**
     * Fills the review fields from the confirming user. The display name is shown, the user name
     * goes to the hidden view that saveReview sends, and the review time is set to now. The method
     * and the signature path later decide whether a signature file is uploaded.
     */
    @Override
    public void ConfirmByUserDone(int requestCode, ConfirmByUserDialog.eConfirmByUserMethod loginMethod, ResponseLoginUser loggedInUserData, String filePath) {
        if (!isAdded()) return;
        if (requestCode == DIALOG_LOGINFORREVIEW && loggedInUserData != null) {
            review_reviewername_edit_text.setText(loggedInUserData.UserDisplayName);
            reviewDateTimeCalendar = Calendar.getInstance();
            review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
            reviewbysaveid_hiddenview.setText(loggedInUserData.getUserName());
            mReviewUserSignDocumentPath = filePath;
            mReviewByUserMethod = loginMethod;
        }
    }

    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;
    private String mReviewUserSignDocumentPath = "";

    /**
     * Requests the saved texts for a category under code 361; the reply is applied by
     * bindSavedData.
     */
    public void callCategoryData(int categoryID) {
        SDMPCPContainer.SDMPCPGetCategoryRecordDetails model = new SDMPCPContainer.SDMPCPGetCategoryRecordDetails(getActivity());
        model.PatientReferenceNo = theResident.getPatientReferenceNo();
        model.CategoryID = categoryID;
        JSONWebService.doGetPCPCategoryRecordDetails(361, this, model);
    }

    /**
     * Texts from the latest 361 reply.
     */
    String NeedsByUserSaved, TransitionByUserSaved, LegalInformationByUserSaved, PersonalSafetyPlanByUserSaved;

    /**
     * Writes the four saved ByUser texts into the first field of each pair, replacing any earlier
     * text.
     */
    public void bindSavedData() {
        edtneeds.setText(NeedsByUserSaved);
        edttransition.setText(TransitionByUserSaved);
        edtpersonalSafetyPlan.setText(PersonalSafetyPlanByUserSaved);
        edtlegal_info.setText(LegalInformationByUserSaved);

    }

    /**
     * Fetches the goals, events and service names for a record under code 350. The reply refills
     * the goal list and the two static lookup lists, then rebuilds the goal list view.
     */
    public void callRehabilitationService(int pcpid) {
        showProgressIndicator();
        SDMPCPContainer.SDMPCPRehabilitationGet model = new SDMPCPContainer.SDMPCPRehabilitationGet(getActivity());
        model.residentRefNo = theResident.getPatientReferenceNo();
        model.PCPID = pcpid;
        JSONWebService.doGetRehabilitationRecord(350, this, model, true);
    }

    /**
     * Goals shown in lvData. Server replies 350, 351 and 357 replace it wholesale, and a local add
     * or a 372 delete changes it in place.
     */
    ArrayList<SDMPCPContainer.DataContractGoals> RehabitationGoalsList = new ArrayList<>();
    ArrayList<SDMPCPContainer.DataContractServiceObject> ServiceObjectiveList = new ArrayList<>();
    ArrayList<SDMPCPContainer.DataContractServices> ServiceObjectiveDetailsList = new ArrayList<>();

    /**
     * Sends the whole goal list as JSON with the record id under request 351. Unlike the fetch, no
     * progress indicator is shown for this call.
     */
    public void saveRehabilitationGoal() {
        String jsonString = new Gson().toJson(RehabitationGoalsList);
        SDMPCPContainer.SDMPCPRehabilitationGoalSave model = new SDMPCPContainer.SDMPCPRehabilitationGoalSave(getActivity());
        model.residentRefNo = theResident.getPatientReferenceNo();
        model.PCPID = PCPID;
        model.GoalDetails = jsonString;
        JSONWebService.doSaveRehabilitationGoalRecord(351, this, model);


    }

    /**
     * Request 372; its reply removes the row at deleteGoalPosition from the local list.
     */
    public void deleteRehabilitationGoal(int pcpid, int goalid) {
        showProgressIndicator();
        SDMPCPContainer.SDMPCPRehabilitationGoalDelete model = new SDMPCPContainer.SDMPCPRehabilitationGoalDelete(getActivity());
        model.residentRefNo = theResident.getPatientReferenceNo();
        model.PCPID = pcpid;
        model.GoalID = goalid;
        JSONWebService.doDeleteRehabilitationGoalRecord(372, this, model);
    }

    /**
     * Both service deletes share request code 373, whose reply refetches all goals instead of
     * removing a row.
     */
    public void deleteServiceObject(int pcpid, int goalid, int serviceobjectid) {
        SDMPCPContainer.SDMPCPServiceObjectDelete model = new SDMPCPContainer.SDMPCPServiceObjectDelete(getActivity());
        model.residentRefNo = theResident.getPatientReferenceNo();
        model.PCPID = pcpid;
        model.GoalID = goalid;
        model.ServiceObjectID = serviceobjectid;
        JSONWebService.doDeleteServiceObjectiveRecord(373, this, model);
    }

    public void deleteServiceName(int pcpid, int goalid, int serviceobjectid, int servicenameid) {
        SDMPCPContainer.SDMPCPServicesListDelete model = new SDMPCPContainer.SDMPCPServicesListDelete(getActivity());
        model.residentRefNo = theResident.getPatientReferenceNo();
        model.PCPID = pcpid;
        model.GoalID = goalid;
        model.ServiceObjectID = serviceobjectid;
        model.ServiceNameID = servicenameid;
        JSONWebService.doDeleteServiceNameDetailsRecord(373, this, model);
    }

    /**
     * Replaces ServiceObjectiveList with a one-item list each time, so only the given objective is
     * sent, with the record id and the given goal id, under request 357.
     */
    public void saveServiceObjective(SDMPCPContainer.DataContractServiceObject data, int GoalID) {
        ServiceObjectiveList = new ArrayList<>();
        Gson gson = new Gson();
        ServiceObjectiveList.add(data);
        String jsonString = gson.toJson(ServiceObjectiveList);
        SDMPCPContainer.SDMPCPServiceObjectSave model = new SDMPCPContainer.SDMPCPServiceObjectSave(getActivity());
        model.residentRefNo = theResident.getPatientReferenceNo();
        model.PCPID = PCPID;
        model.GoalID = GoalID;
        model.ObjectiveDetails = jsonString;
        JSONWebService.doSaveServiceObjectiveRecord(357, this, model);


    }


    /**
     * Services accumulate: each call appends to ServiceObjectiveDetailsList and sends the whole
     * list, until a 358 reply replaces it with the server's copy. The goal id comes from the
     * GoalID field, not a parameter.
     */
    public void saveService(SDMPCPContainer.DataContractServices data, int ServiceObjectiveId) {
        Gson gson = new Gson();
        ServiceObjectiveDetailsList.add(data);
        String jsonString = gson.toJson(ServiceObjectiveDetailsList);
        SDMPCPContainer.SDMPCPServicesListSave model = new SDMPCPContainer.SDMPCPServicesListSave(getActivity());
        model.residentRefNo = theResident.getPatientReferenceNo();
        model.PCPID = PCPID;
        model.GoalID = GoalID;
        model.ServiceObjectID = ServiceObjectiveId;
        model.ServiceDetails = jsonString;
        JSONWebService.doSaveServiceObjectiveDetailsRecord(358, this, model);

    }

    @Override
    public void onJSONParse(int requestCode, Response responseModel) {

    }

    /**
     * Single entry point for every JSONWebService reply. The indicator is hidden before the
     * attachment check, so it is cleared even when the fragment has gone. Replies without a
     * success status are dropped without a message.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonString, int requestCode) {
        this.hideProgressIndicator();
        if (!isAdded()) return;
        if (responseStatus != null && responseStatus.isSuccess()) {
            if (requestCode == 351) {
                // 351 reply: the server's goal list replaces the local one, and the goal entry
                // fields are cleared for the next goal.
                final SDMPCPContainer.SDMPCPRehabilitationGet.ParserGetTemplate model = new Gson().fromJson(jsonString, SDMPCPContainer.SDMPCPRehabilitationGet.ParserGetTemplate.class);
                if (jsonString != null) {

                    if (model.Result != null) {

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RehabitationGoalsList = model.Result.PCPRehabitationGoal;
                                edtGoalName.setText("");
                                edtGoalStartDate.setText("");
                                edtGoalEndDate.setText("");
                                bindGoals();
                            }
                        });
                    }

                }
            } else if (requestCode == 357) {
                // 357 reply: objective saved; the goal list is replaced by the server's copy and
                // rebound.
                final SDMPCPContainer.SDMPCPRehabilitationGet.ParserGetTemplate model = new Gson().fromJson(jsonString, SDMPCPContainer.SDMPCPRehabilitationGet.ParserGetTemplate.class);
                if (jsonString != null) {

                    if (model.Result != null) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                        RehabitationGoalsList = model.Result.PCPRehabitationGoal;

                        bindGoals();
                    }

                }
            } else if (requestCode == 358) {
                // 358 reply: services saved; the objective details are replaced, and the goal list
                // is rebuilt with the current goals and events.
                final SDMPCPContainer.SDMPCPRehabilitationGet.ParserGetTemplateList model = new Gson().fromJson(jsonString, SDMPCPContainer.SDMPCPRehabilitationGet.ParserGetTemplateList.class);
                if (jsonString != null) {

                    if (model.Result != null) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        ServiceObjectiveDetailsList = model.Result.ServiceObjectListDetails;
                        PCPGoalListAdapter goalsAdapter;
                        goalsAdapter = new PCPGoalListAdapter(getActivity(), RehabitationGoalsList, EventsList, this, theResident);
                        lvData.setAdapter(goalsAdapter);
                        ListViewHelper.setListViewHeightBasedOnItems(lvData);
                    }

                }
            } else if (requestCode == 350) {
                // 350 reply: refills goals and the static event and service-name lists, which the
                // goal adapter and the static name helpers read.
                final SDMPCPContainer.SDMPCPRehabilitationGet.ParserGetTemplate model = new Gson().fromJson(jsonString, SDMPCPContainer.SDMPCPRehabilitationGet.ParserGetTemplate.class);
                if (jsonString != null) {
                    if (model.Result != null) {
                        RehabitationGoalsList = model.Result.PCPRehabitationGoal;
                        EventsList = model.Result.EventsList;
                        ServiceNameList = model.Result.ServiceNameList;
                        PCPGoalListAdapter goalsAdapter;
                        goalsAdapter = new PCPGoalListAdapter(getActivity(), RehabitationGoalsList, EventsList, this, theResident);
                        lvData.setAdapter(goalsAdapter);
                        ListViewHelper.setListViewHeightBasedOnItems(lvData);
                    }

                }

            } else if (requestCode == 349) {
                // A returned id greater than zero means the save succeeded; otherwise nothing
                // happens.
                ResponseModel.SaveRecordReturnsLong model = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);


                if (model.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    callButtonsVisibility();
                    LLGoalLayout.setVisibility(View.VISIBLE);
                    // The returned id becomes PCPID, so later consent, review and goal calls refer
                    // to this record.
                    PCPID = (int) model.Result;
                    callRehabilitationService(PCPID);
                    SpinnerTextValueData category = SpinnerTextValueData.getSelectedItem(pcpCategorySpinner);
                    if (activeStatus.equalsIgnoreCase("Y")){
                        isDraft = false;
                        showRelativeButtons = true;
                    }
                    // Tells the source assessment that a plan now exists;
                    // updateAssessmentFormCarePlanStatus sends nothing for other labels or for an
                    // assessment id of zero or less.
                    updateAssessmentFormCarePlanStatus(CommonFunctions.convertToString(category.value));


                    // Same consent-tab decision as showConsent, applied here after the save.
                    if (mConsentDataMaster.ConsentOptionFlag == 3){
                        if (mConsentDataMaster.IsPatientAuthorityGiveConsent.equalsIgnoreCase("Y")) {
                            if (mConsentDataMaster.CarePlanConsentAuthorityList.size() == 0){
                                txtReviewButton.setVisibility(View.VISIBLE);
                            }
                            toggleResidentRelativeConsent(false, true);
                        } else if (mConsentDataMaster.IsPatientGiveConsent.equalsIgnoreCase("Y")) {
                            toggleResidentRelativeConsent(true, false);
                            txtReviewButton.setVisibility(View.VISIBLE);
                        }
                    }else {
                        toggleResidentRelativeConsent(true, false);
                        txtConsentButton.setVisibility(View.GONE);
                        txtReviewButton.setVisibility(View.VISIBLE);

                    }

                }
            } else if (requestCode == 352) {

                // 352 reply: once the consent record is saved, its file is uploaded and the review
                // tab and button are offered.
                ResponseModel.SaveRecordReturnsLong model = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                if (model.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    uploadResidentConsentDocument();
                    txtReviewButton.setVisibility(View.VISIBLE);
                    btnSaveReview.setVisibility(View.VISIBLE);
                }

            } else if (requestCode == 353) {

                // 353 reply: once the review is saved, any reviewer signature is uploaded for this
                // record.
                ResponseModel.SaveRecordReturnsLong model = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                if (model.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    uploadReviewSignedDocument(PCPID);
                }

            } else if (requestCode == 354) {
                // Document and assessment-status replies only confirm with a toast; the parsed
                // result is not checked.
                ResponseModel.SaveRecordReturnsLong model = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            } else if (requestCode == 359) {
                ResponseModel.SaveRecordReturnsLong model = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            } else if (requestCode == 360) {
                ResponseModel.SaveRecordReturnsLong model = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            } else if (requestCode == 369) {
                ResponseModel.SaveRecordReturnsLong model = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            } else if (requestCode == 370) {
                ResponseModel.SaveRecordReturnsLong model = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
            } else if (requestCode == 361) {
                final SDMPCPContainer.SDMPCPGetCategoryRecordDetails.ParserGetTemplate model = new Gson().fromJson(jsonString, SDMPCPContainer.SDMPCPGetCategoryRecordDetails.ParserGetTemplate.class);
                if (jsonString != null) {
                    if (model.Result != null) {
                        NeedsByUserSaved = model.Result.NeedsByUser;
                        TransitionByUserSaved = model.Result.TransitionByUser;
                        LegalInformationByUserSaved = model.Result.LegalInformationByUser;
                        PersonalSafetyPlanByUserSaved = model.Result.PersonalSafetyPlanByUser;
                        bindSavedData();
                    }
                }
            } else if (requestCode == 372) {
                // Removes the deleted goal locally at the stored position instead of refetching.
                // bindGoals runs in the finally block even if the removal throws.
                try {
                    if (RehabitationGoalsList != null && RehabitationGoalsList.size() > 0) {
                        RehabitationGoalsList.remove(deleteGoalPosition);
                    }
                } catch (Exception ex) {
                } finally {
                    bindGoals();

                }
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Deleted Successfully.");
            } else if (requestCode == 373) {
                // Service-object and service-name deletes refetch every goal, because their
                // position fields are not used to remove rows locally.
                onRefreshGoals();
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Deleted Successfully.");
            } else if (requestCode == 373) {
                onRefreshGoals();
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Deleted Successfully.");
            } else if (requestCode == 375) {
                ResponseModel.SaveRecordReturnsLong model = new Gson().fromJson(jsonString, ResponseModel.SaveRecordReturnsLong.class);


                // Save New returns the new record's id, and the goals are fetched for it.
                if (model.Result > 0) {
                    PCPID = (int) model.Result;
                    callRehabilitationService(PCPID);
                }
            }

        }
    }

    /**
     * Only hides the progress indicator; no message is shown.
     */
    @Override
    public void onJSONError(ResponseStatus model, int requestCode, MobiException ex) {
        this.hideProgressIndicator();

    }
    /**
     * Both user-list codes start a ParserGetUserListRecord, which reports back through onParse
     * with the same code.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject soapParent, SoapPrimitive soapPrimitive, String statusTextFromWebservice, int requestCode) {
        if (!isAdded()) return;
        if (requestCode == 106) {
            if (status != null && soapParent != null) {
                ParserGetUserListRecord parser = new ParserGetUserListRecord(soapParent, requestCode, this);
                parser.execute();
            }
        }
        if (requestCode == 107) {
            if (status != null && soapParent != null) {
                ParserGetUserListRecord parser = new ParserGetUserListRecord(soapParent, requestCode, this);
                parser.execute();
            }
        }
    }
    /**
     * Stores the users, rebuilds the reviewer spinner and, for an existing record, selects its
     * NextReviewBy. This is the first point at which that selection can succeed, since userList
     * was null before.
     */
    @Override
    public void onParse(int requestCode, Response responseModel) {
        if (!isAdded()) return;
        if (106 == requestCode && responseModel != null) {
            ResponseGetUserListRecord data = (ResponseGetUserListRecord) responseModel;
            if (data != null) {
                userList = data.getListUsers();
                bindNextReviewBy();
                if (assessmentData != null) {
                    selectNextReviewBy(assessmentData.NextReviewBy);
                }
            }
        }
        if (107 == requestCode && responseModel != null) {
            ResponseGetUserListRecord data = (ResponseGetUserListRecord) responseModel;
            if (data != null) {
                userList = data.getListUsers();
                bindNextReviewBy();
                if (assessmentData != null) {
                    selectNextReviewBy(assessmentData.NextReviewBy);
                }
            }
        }
    }
    @Override
    public void onError(int requestCode, MobiException ex) {
        if (!isAdded()) return;
        this.hideProgressIndicator();

    }

    /**
     * Users from the latest 106 or 107 reply; null until the first one arrives.
     */
    ArrayList<User> userList;
    SpinnerTextImageAdapter adapter;

    /**
     * Does nothing until the user list has arrived; otherwise it rebuilds the adapter from that
     * list and keeps the spinner's activated state.
     */
    void bindNextReviewBy() {
        if (userList == null) return;
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> spinnerTextValueDataList = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerTextValueDataList, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Rebuilds the reviewer list whenever the reviewer spinner reports activation.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if (cSpinner == spinNextReviewBy) {
            bindNextReviewBy();

        }
    }


    /**
     * Matches each user's "UserName" entry against the stored name, ignoring case, and selects the
     * same index in the spinner, so it relies on the adapter being built from userList in the same
     * order. A null name throws inside the try, and the exception is logged.
     */
    void selectNextReviewBy(String createdby) {
        if (spinnerAdapter == null) {
            bindNextReviewBy();
        }
        if (userList == null || spinnerAdapter == null) return;
        try {
            for (int i = 0; i < userList.size(); i++) {
                String data = userList.get(i).getMapUser().get("UserName");
                if (createdby.equalsIgnoreCase(data)) {
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }


    /**
     * Null until initData or bindData sets them, and again whenever CalculationCalendar has not
     * produced a value.
     */
    private Calendar calSelectedStartDate = null;
    private Calendar calSelectedEndDate = null;

    private Calendar calSelectedGoalStartDate = null;
    private Calendar calSelectedGoalEndDate = null;
    /**
     * Set when the form starts as new or Save New is pressed; read by the consent and review tab
     * handlers.
     */
    boolean isSaveNewClicked = false;

    Calendar calSelectedNextReviewDate = null;

    /**
     * Shared cache filled once by getProgress.
     */
    public static ArrayList<SpinnerTextValueData> progressUpdateList;

    /**
     * Opens the picker for the goal start date; the result is shown date-only.
     */
    View.OnClickListener onGoalStartDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_GOAL_START_DATE, "Goal Start Date", calSelectedGoalStartDate);
        }
    };
    /**
     * Opens the picker for the goal end date; the result is shown date-only.
     */
    View.OnClickListener onGoalEndDateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_GOAL_END_DATE, "Goal End Date", calSelectedGoalEndDate);
        }
    };

    /**
     * Checks only that each of the three goal fields has text, in order; the first empty one is
     * reported and ends the check with false.
     */
    boolean isValidData() {
        if (TextUtils.isEmpty(edtGoalName.getText())) {
            String errmsg = "Please enter Goal name ";
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", errmsg, TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(edtGoalStartDate.getText())) {
            String errmsg = "Please select Start Date of Goal ";
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", errmsg, TAG, "OK");
            return false;
        }
        if (TextUtils.isEmpty(edtGoalEndDate.getText())) {
            String errmsg = "Please select End Date of Goal ";
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", errmsg, TAG, "OK");
            return false;
        }

        return true;
    }

    /**
     * Rebuilds the adapter from the current goal and event lists, then resizes the list view to
     * fit all rows.
     */
    public void bindGoals() {
        goalsAdapter = new PCPGoalListAdapter(getActivity(), RehabitationGoalsList, EventsList, this, theResident);
        lvData.setAdapter(goalsAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lvData);
    }

    /**
     * Drafts passed in the arguments; Save Draft takes the record id from its first entry.
     */
    ArrayList<SDMPCPContainer.DataContractCarePlan> PersonCenteredPlanMasterDraftList;

    /**
     * Chooses the assessment type by the label, matched exactly but ignoring case, and sends its
     * status call with the assessment id: 360 for "Suicide", 369 for "Individualize", 370 for
     * "Substance". Other labels, or ids of zero or less, send nothing.
     */
    void updateAssessmentFormCarePlanStatus(String categoryID){
        if (text.equalsIgnoreCase("Suicide")){
            SDMPCPContainer.SDMSuicideAssessmentFormCarePlanStatus model = new SDMPCPContainer.SDMSuicideAssessmentFormCarePlanStatus(getContext());
            model.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            model.SuicideAssessmentID = ASSESSMENT_RECORD_ID;
            if (ASSESSMENT_RECORD_ID > 0){
                JSONWebService.doSaveSuicideAssessmentPCPStatus(360,this, model);
            }

        }else if (text.equalsIgnoreCase("Individualize")){
            SDMPCPContainer.SDMIndividualiseAssessmentFormCarePlanStatus model = new SDMPCPContainer.SDMIndividualiseAssessmentFormCarePlanStatus(getContext());
            model.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            model.IndividualiseAssessmentID = ASSESSMENT_RECORD_ID;
            if (ASSESSMENT_RECORD_ID > 0){
                JSONWebService.doSaveIndividualiseAssessmentPCPStatus(369,this, model);
            }

        }else if (text.equalsIgnoreCase("Substance")){
            SDMPCPContainer.SDMSubstanceUseAssessmentFormCarePlanStatus model = new SDMPCPContainer.SDMSubstanceUseAssessmentFormCarePlanStatus(getContext());
            model.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            model.SubstanceUseAssessmentID = ASSESSMENT_RECORD_ID;
            if (ASSESSMENT_RECORD_ID > 0){
                JSONWebService.doSaveSubstanceUseAssessmentPCPStatus(370,this, model);
            }

        }
    }

    /**
     * Parts of the consent info dialog. They start empty and are set by bindConsentMaster and
     * toggleResidentRelativeConsent.
     */
    private String mConsentOptionMessage = "";
    private String mResidentConsentAssessmentMessage = "";
    private String mResidentConsentAssessmentMessage1 = "";


    /**
     * Builds the progress options once and caches them in a static list, so every caller gets the
     * same list instance. The values are the strings "2", "3" and "4", for Met, UnMet and
     * InProgress.
     */
    public static ArrayList<SpinnerTextValueData> getProgress() {
        if (progressUpdateList != null) {
            return progressUpdateList;
        }
        progressUpdateList = new ArrayList<>();
        SpinnerTextValueData complete = new SpinnerTextValueData();
        complete.text = "Met";
        complete.value = CommonFunctions.convertToString(2);
        complete.sortValue = "Met";
        progressUpdateList.add(complete);

        SpinnerTextValueData unComplete = new SpinnerTextValueData();
        unComplete.text = "UnMet";
        unComplete.value = CommonFunctions.convertToString(3);
        unComplete.sortValue = "UnMet";
        progressUpdateList.add(unComplete);

        SpinnerTextValueData inProgress = new SpinnerTextValueData();
        inProgress.text = "InProgress";
        inProgress.value = CommonFunctions.convertToString(4);
        inProgress.sortValue = "InProgress";
        progressUpdateList.add(inProgress);
        return progressUpdateList;
    }

    /**
     * Maps a progress value to its label by parsing each option's value. For example, 3 gives
     * "UnMet", while a value with no option, such as 1, gives an empty string.
     */
    public static String getSelectedProgressUpdate(int value) {
        String name = "";
        for (SpinnerTextValueData valueData : getProgress()) {
            if (Integer.valueOf(valueData.value) == value) {
                name = valueData.text;
                break;
            }
        }
        return name;
    }

    /**
     * "S" shows the draft buttons and "Y" shows Save New; any other status leaves the buttons as
     * they are.
     */
    public void callButtonsVisibility(){
        if (activeStatus.equalsIgnoreCase("S")){
                btnSaveDraft.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.VISIBLE);
                btnSaveNew.setVisibility(View.GONE);
        }else if (activeStatus.equalsIgnoreCase("Y")){
            btnSaveDraft.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnSaveNew.setVisibility(View.VISIBLE);
        }
    }

    CSpinner spinCategoryEdit;


    PCPGoalListAdapter goalsAdapter;

    private LinearLayout LLGoalLayout;

    /**
     * Edit mode 1 loads a goal into the entry fields and into the shared goal object, so the next
     * goal save sends its GoalID. Edit mode 2 records the goal id, takes PCPID from assessmentData
     * and saves a service objective for that goal. Other modes do nothing after the permission
     * check.
     */
    @Override
    public void onGoalAdd(int editMode, String title, int goalID, int serviceObjectID, String goalStartDateTimeParameter, String goalEndDateTimeParameter) {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
            if (editMode == 1) {
                CommonUIFunctions.showAlertUpdatePermissionDenied(getContext());
            } else {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            }
            return;
        }
        if (editMode == 1) {
            goal.GoalName = title;
            goal.GoalID = goalID;
            edtGoalName.setText(title);

            calSelectedGoalStartDate = CommonUtils.convertServerDateTimeStringToCalendar(goalStartDateTimeParameter);

            calSelectedGoalEndDate = CommonUtils.convertServerDateTimeStringToCalendar(goalEndDateTimeParameter);

            edtGoalStartDate.setText(CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(goalStartDateTimeParameter)
                    , CommonFunctions.getUserDateFormat()));
            edtGoalEndDate.setText(CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(goalEndDateTimeParameter)
                    , CommonFunctions.getUserDateFormat()));


        } else if (editMode == 2) {
            this.GoalID = goalID;
            PCPID = assessmentData.PcpID;
            SDMPCPContainer.DataContractServiceObject model = new SDMPCPContainer.DataContractServiceObject();
            model.ServiceObjectName = title;
            model.DropdownValue = serviceObjectID;
            ServiceObjectiveList.add(model);
            saveServiceObjective(model, goalID);
        }

    }



    /**
     * Saves an objective from the service-object dialog for the given goal.
     */
    @Override
    public void onServiceObjectAdd(SDMPCPContainer.DataContractServiceObject data, int GoalID) {
        saveServiceObjective(data, GoalID);
    }

    /**
     * Saves a service under the given objective, using the goal from the last onGoalAdd in mode 2.
     */
    @Override
    public void onServiceListAdd(SDMPCPContainer.DataContractServices data, int ServiceObjectId) {
        saveService(data, ServiceObjectId);
    }
    /**
     * Refetches goals, events and service names for the current record.
     */
    @Override
    public void onRefreshGoals() {
        callRehabilitationService(PCPID);
    }
    int deleteGoalPosition;
    /**
     * Stores the position so the 372 reply can remove that row locally.
     */
    @Override
    public void onGoalDelete(int goalPosition, int goalID) {
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PCP")) {
            CommonUIFunctions.showAlertDeletePermissionDenied(getContext());
            return;
        }
        deleteGoalPosition = goalPosition;
        deleteRehabilitationGoal(PCPID, goalID);

    }
    int deleteServiceObjectPosition;
    /**
     * Stores the position and sends the delete; the 373 reply refetches all goals.
     */
    @Override
    public void onServiceObjectDelete(int serviceObjectposition, int goalID, int ServiceObjectID) {
        deleteServiceObjectPosition = serviceObjectposition;
        deleteServiceObject(PCPID, goalID, ServiceObjectID);

    }

    int deleteServiceNamePosition;
    /**
     * Stores the position and sends the delete; the 373 reply refetches all goals.
     */
    @Override
    public void onServiceNameDelete(int servicenameposition, int goalID, int ServiceObjectID, int ServiceNumberID) {
        deleteServiceNamePosition = servicenameposition;
        deleteServiceName(PCPID, goalID, ServiceObjectID, ServiceNumberID);

    }

    /**
     * Saves the objective under a fixed goal id of 1 rather than one from the caller.
     */
    @Override
    public void onServiceObjectSave(SDMPCPContainer.DataContractServiceObject data) {
        saveServiceObjective(data, 1);

    }

    /**
     * Turns the static service list from the last 350 reply into spinner items, using the name as
     * text and sort key and the id as value. It reads the list directly, so it depends on that
     * reply having filled it.
     */
    public static ArrayList<SpinnerTextValueData> getServiceName() {
        ArrayList<SpinnerTextValueData> serviceNameList = new ArrayList<>();
        for (int i = 0; i < ServiceNameList.size(); i++) {
            SpinnerTextValueData serviceName = new SpinnerTextValueData();
            serviceName.text = ServiceNameList.get(i).ServiceName;
            serviceName.value = CommonFunctions.convertToString(ServiceNameList.get(i).ServiceID);
            serviceName.sortValue = ServiceNameList.get(i).ServiceName;
            serviceNameList.add(serviceName);
        }
        return serviceNameList;
    }

    /**
     * Builds spinner items from the static event list in the same way as getServiceName, so it
     * likewise depends on a 350 reply having filled that list.
     */
    public static ArrayList<SpinnerTextValueData> getEventName() {
        ArrayList<SpinnerTextValueData> eventNameList = new ArrayList<>();
        for (int i = 0; i < EventsList.size(); i++) {
            SpinnerTextValueData eventName = new SpinnerTextValueData();
            eventName.text = EventsList.get(i).EventName;
            eventName.value = CommonFunctions.convertToString(EventsList.get(i).EventID);
            eventName.sortValue = EventsList.get(i).EventName;
            eventNameList.add(eventName);
        }
        return eventNameList;
    }

}
