/*
 * Shows one resident care plan in three switchable panels: assessment, consent and review.
 * Arguments read in onCreate seed the shared fields, and onCreateView binds views, wires listeners
 * and fills the form from the chosen plan or from defaults. Saving the assessment posts request
 * 113; its reply in onJSONResponse records the new plan id and picks which consent panel and
 * review button to show. Saving consent (264) then uploads the resident's document, and saving the
 * review (265) uploads the reviewer's signature and returns to the list. The branch user list
 * loads asynchronously through onResponse and onParse and fills the next-review-by spinner.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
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

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.ActivityViewStateHolder;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.LoginForEndorsementDialog;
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
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.ChokingRiskAssessment.ChokingActivity;
import com.garvotia.hopes.cura.view.DisabilityScale.DisabilityScaleListFragment;
import com.garvotia.hopes.cura.view.GeneralRiskAssessment.GeneralRiskAssessmentActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.custom.CaptureSignatureDialog;
import com.garvotia.hopes.cura.view.gaf.GAFListFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the callback interfaces of the pickers, dialogs, spinner, adapter and both web
 * service styles, so every asynchronous result comes back here and is routed by a string tag or an
 * integer request id.
 */
public class CarePlanDetailFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface, LoginForEndorsementDialog.LoginForAcknowledgmentListener, CSpinner.CSpinnerListener, CarePlanRelativeConsentAdapter.ICarePlanRelativeConsentAdapterListener, CaptureSignatureDialog.ICaptureSignatureDialog, ConfirmByUserDialog.ConfirmByUserListener {
    /**
     * Request code for the document picker. Its value equals the code that onExpandEditText can
     * use for text editing, so onActivityResult also checks whether an edit field is active.
     */
    private static final int INTENT_RESIDENTCONSENT_UPLOADDOCUMENT = 1;
    /**
     * Feature identifier handed to CaptureSignatureDialog and compared again in
     * CaptureSignatureDialogDone, so only signatures captured for resident consent are stored.
     */
    private static final String SIGNFORFEATUREIDENFIER_RESIDENTCONSENT = "SIGNFORFEATUREIDENFIER_RESIDENTCONSENT";
    /**
     * Picker tag compared case-insensitively in onDateTimePicker1SetAction to route the picked
     * value to the resident consent date field.
     */
    private static final String ACTION_RESIDENTCONSENTDATE = "ACTION_RESIDENTCONSENTDATE";
    /**
     * Picker tag used by pickCarePlanRelativeConsentDateTime; onDateTimePicker1SetAction matches
     * the string value, not the constant's name, and forwards the result to the relative consent
     * adapter.
     */
    private static final String ACTION_AUTHORITYCONSENTDATETIME = "TAG_AUTHORITYCONSENTDATETIME";
    /**
     * Bundle keys written by newInstance and read back by onCreate; a key changed on one side only
     * leaves the matching field null after recreation.
     */
    private static final String EXTRA_CAREPLANREVIEW = "EXTRA_CAREPLANREVIEW";
    private static final String EXTRA_ASSESSMENTDATA = "EXTRA_ASSESSMENTDATA";
    private static final String EXTRA_ALLOWEDREVIEWERIDS = "EXTRA_ALLOWEDREVIEWERIDS";
    private static final String EXTRA_CAREPLANBYCAREPLAN = "EXTRA_CAREPLANBYCAREPLAN";
    private static final String EXTRA_CAREPLANCONSENTMASTER = "EXTRA_CAREPLANCONSENTMASTER";
    /**
     * Also passed to the picker dialogs and LoginForEndorsementDialog as the identifier of the
     * fragment that should receive their result.
     */
    public static final String TAG = "CarePlanDetailFragment";
    /**
     * Stays null until onParse stores the users returned by the branch-user request;
     * bindNextReviewBy returns early while it is null.
     */
    ArrayList<User> userList;

    /**
     * Reviewer id string taken from the arguments and passed, converted to String, to the
     * ReviewerRestriction built in showLoginForReview.
     */
    public String mAllowedREviewerIDs;
    private final int DIALOG_LOGINFORENDORESEMENT_CLOSECASE = 1;
    /**
     * Request id for the reviewer confirmation dialog; ConfirmByUserDone acts only on results that
     * carry this id.
     */
    private final int DIALOG_LOGINFORREVIEW = 2;
    EditText edtAssessmentDateTime;
    EditText edtNextReviewDate;
    EditText edtAssessmentDetail;
    EditText edtGoals;
    EditText edtTreatmentPlan;
    EditText edtAdditionalInfo;
    ImageView imgAssessmentDate;
    ImageView imgNextReviewDate;
    Button btnSave;
    Button btnCancel;
    Button btnAssessmentCarePlan;
    Button btnConsent;
    Button btnReview;
    Button btnAssessment;
    RadioButton rdoYes;
    RadioButton rdoNo;
    RadioGroup rdoPersonInvolved;
    TextView lblPersonInvolvedLabel;
    TextView titleLastUpdated;
    TextView last_closed_text_view;
    TextView last_reviewed_text_view;
    CSpinner spinCategoryEdit;
    SpinnerTextImageAdapter adapter;
    public LinearLayout llEvaluation;
    public EditText edtEvaluation;
    LinearLayout llAssessmentContainer;
    LinearLayout llConsentContainer;
    LinearLayout llReviewContainer;
    /**
     * Assessment date; the next review date is derived from it and saveData sends it converted to
     * server format.
     */
    Calendar calSelectedAssessmentDate = null;
    /**
     * Next review date. It is set from the stored plan, from the picker, or from
     * handleNextReviewTypeChanged, and saveData sends it unless the date text box is blank.
     */
    Calendar calSelectedNextReviewDate = null;
    LayoutInflater mInflater;
    /**
     * Static, so it is shared by every instance and must be set by the parent screen. Each caller
     * checks it for null, so without a parent, navigation clicks do nothing.
     */
    public static ICarePlanMainFragment listener_CarePlanMainFragment;

    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }

    /**
     * Routes each picker result by tag. The assessment date is shown in date-only format and
     * triggers a new next-review calculation. The next review date goes to nextreview_edit_text
     * with date and time. The resident consent date updates its calendar and text. The authority
     * date goes to the adapter row that asked for it.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar calSet, String tag) {
        if (tag.equalsIgnoreCase("ACTIION_ASSESSMENT_DATE")) {
            this.calSelectedAssessmentDate = calSet;
            this.edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSet, CommonFunctions.getUserDateFormat()));
            // Recalculates because the next review date is the assessment date plus the interval
            // chosen in the review option spinner.
            handleNextReviewTypeChanged();
        } else if (tag.equalsIgnoreCase("ACTIION_NEXT_REIVEW_DATE")) {
            this.calSelectedNextReviewDate = calSet;
            this.nextreview_edit_text.setText(CommonUtils.getFormattedDate(calSet, CommonFunctions.getUserDateTimeFormat()));
        } else if (tag.equalsIgnoreCase(ACTION_RESIDENTCONSENTDATE)) {
            this.residentConsentDateTimeCalendar = calSet;
            this.residentconsentdatetime_edit_text.setText(CommonUtils.getFormattedDate(calSet, CommonFunctions.getUserDateTimeFormat()));
        } else if (tag.equalsIgnoreCase(ACTION_AUTHORITYCONSENTDATETIME)) {

            // The adapter exists only after bindRelativeConsent has run, so a picker result that
            // arrives before then is dropped instead of failing.
            if (relativeConsentAdapter != null)
                relativeConsentAdapter.notifyConsentDateSelected(calSet);
        }
    }

    /**
     * Request id passed to LoginForEndorsementDialog in endorseClicked; it has the same value as
     * the close-case constant above.
     */
    private final int DIALOG_LOGINFORENDORESEMENT = 1;

    /**
     * Opens the related assessment through the parent. It passes the selected category's value
     * rather than its code, or an empty string when the category list was never built.
     */
    View.OnClickListener listenerAssessment = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String selectedCategoryCode = arrEditCategory != null ? SpinnerTextValueData.getSelectedValue(spinCategoryEdit, arrEditCategory) : "";
            if (listener_CarePlanMainFragment != null) {
                listener_CarePlanMainFragment.navigateToAssessment(selectedCategoryCode);
            }
        }
    };
    /**
     * History needs both the full care plan list held statically by CarePlanFragment and a
     * selected plan. The dialog filters that list by the plan's related assessment code, module
     * record id and type id.
     */
    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CarePlanFragment.arrAllCarePlan != null && selectedCarePlan != null) {
                String _selectedFormCode = selectedCarePlan.RelatedAssessmentCode;
                int _selectedAssessmentRecordID = selectedCarePlan.RelatedModuleRecordID;
                int _carePlanID = selectedCarePlan.CarePlanTypeID;
                DialogGeneralCarePlanHistory dialogGeneralCarePlanHistory = DialogGeneralCarePlanHistory.newInstance(CarePlanFragment.arrAllCarePlan, _selectedFormCode, _selectedAssessmentRecordID, _carePlanID, theResident);
                dialogGeneralCarePlanHistory.show(getActivity().getSupportFragmentManager(), "DialogGeneralCarePlanHistory");
            } else {
                // A new, unsaved plan has selectedCarePlan null, so this message is shown instead.
                AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplantoviewhistory));
            }
        }
    };

    /**
     * Each of the three panel listeners shows one container and that container's own save button,
     * and hides the other two, so the visible save button matches the visible panel.
     */
    View.OnClickListener listenerAssessmentContainer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            llAssessmentContainer.setVisibility(View.VISIBLE);
            llConsentContainer.setVisibility(View.GONE);
            llReviewContainer.setVisibility(View.GONE);
            btnSaveReview.setVisibility(View.GONE);
            btnSave.setVisibility(View.VISIBLE);
            btnSaveConsent.setVisibility(View.GONE);
        }
    };
    View.OnClickListener listenerConsentContainer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            llAssessmentContainer.setVisibility(View.GONE);
            llConsentContainer.setVisibility(View.VISIBLE);
            llReviewContainer.setVisibility(View.GONE);
            btnSaveReview.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            btnSaveConsent.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener listenerReviewContainer = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            llAssessmentContainer.setVisibility(View.GONE);
            llConsentContainer.setVisibility(View.GONE);
            llReviewContainer.setVisibility(View.VISIBLE);
            btnSaveReview.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.GONE);
            btnSaveConsent.setVisibility(View.GONE);
        }
    };
    /**
     * Both document image views share one long-press handler. Returning true consumes the event so
     * the normal click does not also open the picker or preview.
     */
    View.OnLongClickListener onResidentConsentDocumentLongPressListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (view.getId() == R.id.uploaddocument_imageview) {
                handleResidentConsentDocumentLongPressListener(view);
                return true;
            } else if (view.getId() == R.id.capturesignature_imageview) {
                handleResidentConsentDocumentLongPressListener(view);
                return true;
            }

            return false;
        }
    };

    /**
     * Packs every input into the Bundle so the framework can rebuild the fragment with the same
     * data. The lists and contracts must be Serializable for the Bundle to be saved.
     */
    public static CarePlanDetailFragment newInstance(PatientProfile theResident, SDMCarePlanContainer.DataContractCarePlan selectedAssessmentForm, SDMCarePlanContainer.PatientCarePlanConsentDC carePlanConsentDC, String allowedReviewerID, ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> CarePlanConsentByCarePlan, int assessmentRecordID, ArrayList<SDMCarePlanContainer.DataContractReview> careplanReview) {
        CarePlanDetailFragment fragment = new CarePlanDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(EXTRA_ASSESSMENTDATA, selectedAssessmentForm);
        args.putSerializable(EXTRA_ALLOWEDREVIEWERIDS, allowedReviewerID);
        args.putSerializable(EXTRA_CAREPLANCONSENTMASTER, carePlanConsentDC);
        args.putSerializable(EXTRA_CAREPLANBYCAREPLAN, CarePlanConsentByCarePlan);
        // Stored as a plain int; onCreate reads it with getInt, which yields 0 if the key is
        // absent.
        args.putInt("ASSESSMENT_RECORD_ID", assessmentRecordID);
        args.putSerializable(EXTRA_CAREPLANREVIEW, careplanReview);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so all inputs must
     * travel through newInstance's Bundle.
     */
    public CarePlanDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Record id of the source assessment; updateAssessmentFormCarePlanStatus sends it as the GAF,
     * Sheehan or daily-living record id.
     */
    int ASSESSMENT_RECORD_ID;
    PatientProfile theResident;
    SDMCarePlanContainer.DataContractCarePlan selectedCarePlan;
    private boolean HasAddPermission;
    String careplanMenu;
    String carePlanName;
    /**
     * Id returned by the save reply (request 113). Consent and review saves use it when the
     * in-memory plan still has CarePlanID 0.
     */
    int patientCarePlanId;
    /**
     * Type id remembered by saveData; saveConsent falls back to it only when no plan object is
     * held.
     */
    int consentCarePlanTypeId;
    SDMCarePlanContainer.PatientCarePlanConsentDC consentCarePlanMaster;

    /**
     * Restores the inputs from the arguments. This requires the fragment to have been created
     * through newInstance; otherwise getArguments is null. The casts are unchecked and rely on
     * newInstance having stored these exact types.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        selectedCarePlan = (SDMCarePlanContainer.DataContractCarePlan) getArguments().getSerializable(EXTRA_ASSESSMENTDATA);
        mAllowedREviewerIDs = (String) getArguments().getSerializable(EXTRA_ALLOWEDREVIEWERIDS);
        mConsentDataMaster = (SDMCarePlanContainer.PatientCarePlanConsentDC) getArguments().getSerializable(EXTRA_CAREPLANCONSENTMASTER);
        mDataContractCarePlanConsentByCarePlan = (ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan>) getArguments().getSerializable(EXTRA_CAREPLANBYCAREPLAN);
        mCarePlanReview = (ArrayList<SDMCarePlanContainer.DataContractReview>) getArguments().getSerializable(EXTRA_CAREPLANREVIEW);
        ASSESSMENT_RECORD_ID = getArguments().getInt("ASSESSMENT_RECORD_ID");
    }

    /**
     * Finds every view, wires listeners, then fills the form. The order matters: btnSave must be
     * found before handleResidentInvolved, and btnSaveConsent and btnSaveReview before
     * attachListener. The radio listener is attached before the plan's IsPersonInvolved value is
     * applied, so that value also updates the endorsement rule.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_care_plan_add, container, false);
        mInflater = inflater;
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        edtNextReviewDate = (EditText) view.findViewById(R.id.edtNextReviewDate);
        edtAssessmentDetail = (EditText) view.findViewById(R.id.edtAssessmentDetail);
        edtGoals = (EditText) view.findViewById(R.id.edtGoals);
        edtTreatmentPlan = (EditText) view.findViewById(R.id.edtTreatmentPlan);
        edtAdditionalInfo = (EditText) view.findViewById(R.id.edtAdditionalInfo);
        imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);
        rdoYes=(RadioButton)view.findViewById(R.id.rdo_yes);
        rdoNo=(RadioButton)view.findViewById(R.id.rdo_no);
        rdoPersonInvolved=(RadioGroup)view.findViewById(R.id.rdoPersonInvolved);
        titleLastUpdated = (TextView)view.findViewById(R.id.titleLastUpdated);
        spinNextReviewType=(Spinner)view.findViewById(R.id.spinNextReviewType);
        lblPersonInvolvedLabel = (TextView) view.findViewById(R.id.lblPersonInvolvedLabel);
        spinCategoryEdit = (CSpinner) view.findViewById(R.id.spinCategoryEdit);
        // Marks the category spinner active. listenerEditCategoryChanged ignores selections while
        // it is inactive, and saveData zeroes the next-review user when it is inactive.
        spinCategoryEdit.isActivated = true;
        // Needs spinCategoryEdit already found and sets carePlanName for an existing plan, which
        // later review logic matches on.
        bindEditCategory();
        llEvaluation = (LinearLayout) view.findViewById(R.id.llEvaluation);
        edtEvaluation = (EditText) view.findViewById(R.id.edtEvaluation);
        String residentInvolvedText = CommonFunctions.getResidentInvolvedText(getActivity(), theResident);
        lblPersonInvolvedLabel.setText(residentInvolvedText);
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        btnAssessmentCarePlan = (Button) view.findViewById(R.id.assessment_button);
        btnConsent = (Button) view.findViewById(R.id.consent_button);
        btnReview = (Button) view.findViewById(R.id.review_button);
        llAssessmentContainer = (LinearLayout) view.findViewById(R.id.llAssessment);
        llConsentContainer = (LinearLayout) view.findViewById(R.id.lltConsentContainer);
        llReviewContainer = (LinearLayout) view.findViewById(R.id.lltReviewContainer);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnClear);
        btnAssessment = (Button) view.findViewById(R.id.btnAssessment);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnSaveConsent = (Button) view.findViewById(R.id.btnSaveConsent);
        btnSaveReview = (Button) view.findViewById(R.id.btnSaveReview);
        btnSave.setOnClickListener(onSaveListener);
        btnCancel.setOnClickListener(onCancelListener);
        btnAssessment.setOnClickListener(listenerAssessment);
        btnHistory.setOnClickListener(listenerHistory);
        btnAssessmentCarePlan.setOnClickListener(listenerAssessmentContainer);
        btnConsent.setOnClickListener(listenerConsentContainer);
        btnReview.setOnClickListener(listenerReviewContainer);
        // Consent and review start hidden; they appear for an existing plan below, or after a
        // successful save in onJSONResponse.
        btnConsent.setVisibility(View.GONE);
        btnReview.setVisibility(View.GONE);

        nextreview_edit_text = view.findViewById(R.id.nextreview_edit_text);
        nextreviewdatetime_image_view = view.findViewById(R.id.nextreviewdatetime_image_view);
        nextreviewoption_spinner_view = view.findViewById(R.id.nextreviewoption_spinner_view);
        spinNextReviewBy = view.findViewById(R.id.spinNextReviewBy);
        // Registers this fragment so onCSpinnerActivated can rebind the reviewer list when the
        // spinner's active state changes.
        spinNextReviewBy.listener = this;
        relativeconsent_listview = view.findViewById(R.id.relativeconsent_listview);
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
        // Authority consent stays hidden until the consent master or a save reply selects the
        // authority route.
        relativeconsent_viewgroup.setVisibility(View.GONE);
        uploaddocument_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
        capturesignature_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
        spinCategoryEdit.setOnItemSelectedListener(listenerEditCategoryChanged);
        // Runs before initEndorsement, so imgEnorsement is still null here; that is why
        // handleResidentInvolved checks it for null.
        handleResidentInvolved();
        // initEndorsement reads isEndorsementRequired, which the previous call has just set from
        // the radio state.
        initEndorsement(view);
        // Starts with both consent groups hidden and the consent mode NONE, so validateConsent
        // refuses a consent save until a mode is chosen.
        toggleResidentRelativeConsent(false, false);
        rdoPersonInvolved.setOnCheckedChangeListener(listenerResidentInvolved);
        // Runs after the enable-state logic and controls only visibility. Without add permission
        // the button becomes INVISIBLE whatever its enabled state is.
        handlePermission();
        // Starts the asynchronous user load; the result reaches onResponse and then onParse, which
        // fills the next-review-by spinner.
        loadUserData();
        attachListener();
        // Aligns the document widgets with whatever the layout checked initially; if neither radio
        // button is checked, all three widgets stay hidden.
        toggleResidentConsentDocumentOption(uploaddocument_radiobutton.isChecked(), createsignature_radiobutton.isChecked());
        if (selectedCarePlan != null) {
            edtAdditionalInfo.setText(selectedCarePlan.AdditionalInfo);
            edtAssessmentDetail.setText(selectedCarePlan.AssessmentDetails);
            edtGoals.setText(selectedCarePlan.Goals);
            edtTreatmentPlan.setText(selectedCarePlan.TreatmentPlan);
            // The radio group listener is already attached, so checking a button here runs
            // handleResidentInvolved and updates the endorsement requirement and the save button.
            if(CommonFunctions.isTrue(selectedCarePlan.IsPersonInvolved))
                rdoYes.setChecked(true);
            else
                rdoNo.setChecked(true);

            if (!CommonFunctions.isNullOrEmpty(selectedCarePlan.UpdatedDate)) {
                // UpdatedBy arrives encrypted and is decrypted with the shared CryptLib before it
                // appears in the last-updated line.
                String updatedBy = CryptHelper.getCryptLibObj().decrypt(CommonFunctions.convertToString(selectedCarePlan.UpdatedBy));
                CommonUIFunctions.setLastUpdateContent(titleLastUpdated, updatedBy, selectedCarePlan.UpdatedDate);
            }

            btnConsent.setVisibility(View.VISIBLE);
            // Converts the stored server date strings into calendars, which pickers and saveData
            // then reuse.
            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedCarePlan.AssessmentDate);
            calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedCarePlan.NextReviewDate);
            // preFillAssessment dereferences mConsentDataMaster, so an existing plan must arrive
            // with consent master data.
            preFillAssessment();
            btnHistory.setVisibility(View.VISIBLE);
        } else {
            btnHistory.setVisibility(View.GONE);
            btnConsent.setVisibility(View.GONE);
            btnReview.setVisibility(View.GONE);
            // A new plan starts both dates at the current moment.
            calSelectedAssessmentDate = Calendar.getInstance();
            calSelectedNextReviewDate = Calendar.getInstance();
        }

        // Overwrites the assessment date from either branch with the current moment, so the form
        // opens on today's date, which validateData requires.
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
        // The date-only format here matches what the picker callback writes for dates.
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        // Any change to this spinner recomputes the date, but the interval is read from
        // nextreviewoption_spinner_view's selection.
        spinNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return view;
    }

    /**
     * Shows the button first, then hides it without add permission; INVISIBLE keeps its layout
     * space so neighbouring buttons do not shift.
     */
    void handlePermission() {
        this.btnSave.setVisibility(View.VISIBLE);
        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_CAREPLAN")) {
            this.btnSave.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Requires theResident to be set; replies arrive through this fragment's WebServiceInterface
     * callbacks.
     */
    private void loadUserData() {
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
    }


    /**
     * Opens the reviewer confirmation dialog, restricted to mAllowedREviewerIDs, with a permission
     * message for refused users. Nothing happens when no plan is held.
     */
    private void showLoginForReview() {
        if (selectedCarePlan == null)
            return;

        ConfirmByUserDialog.ReviewerRestriction reviewerRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(true, CommonFunctions.convertToString(mAllowedREviewerIDs), getString(R.string.message_userdonthavepermissionforreviewcareplan));
        ConfirmByUserDialog confirmByUserDialog = ConfirmByUserDialog.newInstance(DIALOG_LOGINFORREVIEW, getString(R.string.header_reviewedandapprovedby), reviewerRestriction, ConfirmByUserDialog.eConfirmByUserMethod.None);
        confirmByUserDialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
        // Assigned after show(), which only schedules the dialog, so the static listener is in
        // place before the dialog can report; the result arrives in ConfirmByUserDone.
        ConfirmByUserDialog.mListener = this;
    }


    /**
     * Offers removal only when the view already carries a file path tag. Removing clears the tag,
     * and for the uploaded document also clears the file name label. The signature view has no
     * label, so only its tag is cleared.
     */
    void handleResidentConsentDocumentLongPressListener(final View v) {
        if (CommonFunctions.isNullOrEmpty(CommonFunctions.convertToString(v.getTag(R.string.tag_filepath)))) {
            return;
        }

        PopupMenu popupMenu = new PopupMenu(getActivity(), v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_photo_holder, popupMenu.getMenu());
        //registering popup with OnMenuItemClickListener
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_photo_remove) {
                    v.setTag(R.string.tag_filepath, "");

                    if (v.getId() == R.id.capturesignature_imageview) {

                    } else if (v.getId() == R.id.uploaddocument_imageview) {
                        uploadfilename_textview.setText("");
                    }
                }
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * An empty path tag means nothing is attached yet, so the user is asked to confirm and then
     * the system picker opens. A stored path opens a preview instead. Failures in this flow are
     * caught without feedback.
     */
    private void handleResidentConsentUploadDocumentSelectListener(final View view) {
        try {
            final String tag = CommonFunctions.convertToString(view.getTag(R.string.tag_filepath));
            if (CommonFunctions.isNullOrEmpty(tag)) {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                // set title
                alertDialogBuilder.setTitle("Consent");
                String cnfrmtxt = getString(R.string.consent_file_choose);
                alertDialogBuilder.setMessage(cnfrmtxt).setCancelable(true).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        // The wildcard type plus EXTRA_MIME_TYPES limits the picker to RTF and
                        // PDF, and CATEGORY_OPENABLE limits it to content that can be opened as a
                        // stream.
                        intent.setType("*/*");
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/rtf", "application/pdf"});
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        try {
                            // The chosen URI returns through onActivityResult with
                            // INTENT_RESIDENTCONSENT_UPLOADDOCUMENT. A device without a picker
                            // lands in the empty catch and nothing changes.
                            startActivityForResult(intent, INTENT_RESIDENTCONSENT_UPLOADDOCUMENT);
                        } catch (ActivityNotFoundException ex) {

                        }
                    }
                });
                // create alert dialog
                AlertDialog dialog = alertDialogBuilder.create();

                // show it
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } else {

                MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
                // The tag holds the URI string stored by onActivityResult, so it is parsed back
                // into a Uri for preview.
                mediaUtilFunctions.showDocPreview(Uri.parse(tag), getActivity(), true, "");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Without a captured signature, opens CaptureSignatureDialog tagged with the resident-consent
     * identifier; the path comes back in CaptureSignatureDialogDone. With one, previews it.
     */
    private void handleResidentConsentSignListener(final View view) {
        String tag = CommonFunctions.convertToString(view.getTag(R.string.tag_filepath));
        if (CommonFunctions.isNullOrEmpty(tag)) {
            CaptureSignatureDialog captureSignatureDialog = CaptureSignatureDialog.newInstance(SIGNFORFEATUREIDENFIER_RESIDENTCONSENT, "");
            captureSignatureDialog.listener = this;
            captureSignatureDialog.show(getActivity().getSupportFragmentManager(), CaptureSignatureDialog.TAG);
        } else {
            MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
            mediaUtilFunctions.showDocPreview(Uri.parse(tag), getActivity(), true, "");
        }
    }

    /**
     * Fills the category spinner from the parent's dynamic menu list. For an existing plan it
     * finds the item whose value equals the plan's category code, or failing that its
     * RelatedAssessmentCode, and falls back to index 0. For a new plan it restores the category
     * last chosen on the list screen.
     */
    void bindEditCategory() {
        arrEditCategory = DataHelperCarePlan.generalCarePlan.getCarePlanCategoryList(CarePlanMainFragment.arrDynamicMenuList);
        SpinnerSimpleTextAdapter categoryAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrEditCategory, true);
        spinCategoryEdit.setAdapter(categoryAdapter);
        if (selectedCarePlan != null) {
            String categoryCode = CommonFunctions.convertToString(selectedCarePlan.getSelectedCategoryCode());

            int selectedIndex = 0;
            for (SpinnerTextValueData item : arrEditCategory) {
                if (CommonFunctions.ifStringsSame(categoryCode, item.value)) {
                    selectedIndex = arrEditCategory.indexOf(item);
                    break;
                }
            }

            // Index 0 also stands for "not found". A real match at position 0 therefore still
            // triggers the second search, and a later item matching RelatedAssessmentCode would
            // win. For example, with a code match at 0 and a related-code match at 3, index 3 is
            // selected.
            if (selectedIndex == 0 && !Strings.isEmptyOrWhitespace(selectedCarePlan.RelatedAssessmentCode)) {
                for (SpinnerTextValueData item : arrEditCategory) {
                    if (CommonFunctions.ifStringsSame(selectedCarePlan.RelatedAssessmentCode, item.value)) {
                        selectedIndex = arrEditCategory.indexOf(item);
                        break;
                    }
                }
            }

            spinCategoryEdit.setSelection(selectedIndex);
            SpinnerTextValueData selectedItem = SpinnerTextValueData.getSelectedItem(spinCategoryEdit);
            if (selectedItem == null)
                return;

            // carePlanName is later matched against review settings in handleReviewVisibily and
            // sent with consent and review saves.
            carePlanName = selectedItem.text;
        } else {
            if (!CommonFunctions.isNullOrEmpty(ActivityViewStateHolder.CAREPLANLISTCATEGORY))
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCategoryEdit, ActivityViewStateHolder.CAREPLANLISTCATEGORY);
        }

    }

    /**
     * Items whose code selects the save route and whose value carries the id or assessment code;
     * it is null until bindEditCategory runs.
     */
    ArrayList<SpinnerTextValueData> arrEditCategory;
    /**
     * Set in saveData and read when the save reply arrives, to tell the source assessment that a
     * care plan now exists.
     */
    private String categoryListSelectedValue;
    /**
     * Set from the confirmation dialog; it decides the review type code and whether a signature
     * file is uploaded.
     */
    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;
    /**
     * Maps each expandable field to its own request code (1, 2 or 4) so onActivityResult knows
     * that the text result belongs to an edit field.
     */
    View.OnClickListener listenerEdit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.edtEventName:
                    onExpandEditText(view, 1);
                    break;
                case R.id.edtLocation:
                    onExpandEditText(view, 2);
                    break;
                case R.id.edtDescription:
                    onExpandEditText(view, 4);
                    break;
            }
        }
    };
    EditText edtReviewandendorsementname1;
    EditText edtReviewandendorsementdate1;
    EditText hdReviewandendorsementusername1;
    ImageView imgEndorsement1Clear;
    ImageView imgEndorsementHide;
    ImageView imgEnorsement;
    LinearLayout ltEndorsement;
    Calendar calEndorsementDateTime;
    /**
     * Boolean wrappers that are unboxed in conditions; both start false and are never assigned
     * null in this class.
     */
    Boolean hasEndorsed = false;
    Boolean isEndorsementRequired = false;
    EditText currentSelectedEditText;
    /**
     * When the spinner is active, records the chosen item's text as carePlanName and shows the
     * assessment button only for codes SA or DA. A null selection leaves everything unchanged.
     */
    AdapterView.OnItemSelectedListener listenerEditCategoryChanged = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
            if (!spinCategoryEdit.isActivated) {
                return;
            }
            SpinnerTextValueData selectedItem = SpinnerTextValueData.getSelectedItem(spinCategoryEdit);
            if (selectedItem == null)
                return;

            String categoryCode = selectedItem.code;
            carePlanName = selectedItem.text;
            if (CommonFunctions.ifStringsSame(categoryCode, "SA") || CommonFunctions.ifStringsSame(categoryCode, "DA")) {
                btnAssessment.setVisibility(View.VISIBLE);
            } else {
                btnAssessment.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    RadioGroup.OnCheckedChangeListener listenerResidentInvolved = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            handleResidentInvolved();
        }
    };

    /**
     * Opens the picker at the current assessment date; the result returns with tag
     * ACTIION_ASSESSMENT_DATE to onDateTimePicker1SetAction.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, "ACTIION_ASSESSMENT_DATE", "Assessment Date", calSelectedAssessmentDate);
        }
    };
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, "ACTIION_NEXT_REIVEW_DATE", "Next Review Date", calSelectedNextReviewDate);
        }
    };
    /**
     * Validation runs here and again inside saveData; a failed check shows a toast, and nothing is
     * sent.
     */
    View.OnClickListener onSaveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validateData())
                saveData();
        }
    };
    View.OnClickListener onCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            goToCarePlansList();
        }
    };
    Button btnSaveConsent;
    Button btnSaveReview;
    Button btnHistory;
    ArrayList<SDMCarePlanContainer.DataContractReview> mCarePlanReview;
    private void goToCarePlansList() {
        if (listener_CarePlanMainFragment != null) {
            listener_CarePlanMainFragment.goToCarePlansList();
        }
    }

    /**
     * Decides the save button's state from the person-involved radio. Yes makes endorsement
     * required, so save is enabled only after endorsement. No enables save at once. The
     * endorsement icon follows the requirement when it exists.
     */
    void handleResidentInvolved() {
        if (rdoYes.isChecked()) {
            isEndorsementRequired = true;
            if (hasEndorsed)
                CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
            else
                CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        } else {
            isEndorsementRequired = false;
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        }

        if(imgEnorsement!=null) {
            if (isEndorsementRequired)
                imgEnorsement.setVisibility(View.VISIBLE);
            else
                imgEnorsement.setVisibility(View.GONE);
        }
    }


    /**
     * Called by the endorsement login dialog. It stores the username in the hidden field, shows
     * the display name and the current time, reveals the panel and enables save.
     */
    @Override
    public void onLoginForAcknowledgmentAction(int position, int userID, String userName, String userDisplayName) {
        hasEndorsed = true;
        hdReviewandendorsementusername1.setText(userName);
        edtReviewandendorsementname1.setText(userDisplayName);
        calEndorsementDateTime = Calendar.getInstance();
        edtReviewandendorsementdate1.setText(CommonUtils.getFormattedDate(calEndorsementDateTime, CommonFunctions.getUserDateTimeFormat()));
        imgEndorsement1Clear.setVisibility(View.VISIBLE);
        ltEndorsement.setVisibility(View.VISIBLE);
        CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
    }

    /**
     * Set to true in saveData when a review setting row matches the selected category id.
     */
    boolean isSettingReview = false;
    boolean isEvaluation = false;
    /**
     * Finds the endorsement views and sets save enablement and icon visibility from the
     * requirement already computed. It wires the endorse, clear and hide icons, then marks the
     * form as not yet endorsed.
     */
    void initEndorsement(View view) {
        ltEndorsement = (LinearLayout) view.findViewById(R.id.ltEndorsement);
        edtReviewandendorsementname1 = (EditText) view.findViewById(R.id.edtReviewandendorsementname1);
        edtReviewandendorsementdate1 = (EditText) view.findViewById(R.id.edtReviewandendorsementdate1);
        hdReviewandendorsementusername1 = (EditText) view.findViewById(R.id.hdReviewandendorsementusername1);
        imgEndorsement1Clear = (ImageView) view.findViewById(R.id.imgEndorsement1Clear);
        imgEndorsementHide = (ImageView) view.findViewById(R.id.imgEndorsementHide);
        imgEnorsement = (ImageView) view.findViewById(R.id.imgEnorsement);


        ltEndorsement.setVisibility(View.GONE);
        if (isEndorsementRequired) {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
            imgEnorsement.setVisibility(View.VISIBLE);
        } else {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
            imgEnorsement.setVisibility(View.GONE);
        }


        imgEnorsement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endorseClicked();
            }
        });
        imgEndorsement1Clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEndorsement();
            }
        });
        imgEndorsementHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ltEndorsement.setVisibility(View.GONE);
            }
        });
        // Cleared last so a freshly built view never starts endorsed, whatever state an earlier
        // view left behind.
        hasEndorsed = false;
    }

    /**
     * Undoes an endorsement. Save is disabled again only when endorsement is still required.
     */
    void clearEndorsement() {
        hasEndorsed = false;
        hdReviewandendorsementusername1.setText("");
        edtReviewandendorsementname1.setText("");
        calEndorsementDateTime = null;
        edtReviewandendorsementdate1.setText("");
        imgEndorsement1Clear.setVisibility(View.GONE);
        if (isEndorsementRequired)
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        else
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
    }

    /**
     * Toggles the endorsement panel. When opening without an endorsement, it launches the login
     * dialog and re-hides the panel; onLoginForAcknowledgmentAction shows it again on success.
     * Save follows hasEndorsed, which fits because the icon is shown only when endorsement is
     * required.
     */
    void endorseClicked() {
        if (ltEndorsement.getVisibility() == View.VISIBLE) {
            ltEndorsement.setVisibility(View.GONE);

        } else {
            ltEndorsement.setVisibility(View.VISIBLE);
            imgEndorsement1Clear.setVisibility(View.VISIBLE);
            if (!hasEndorsed) {
                LoginForEndorsementDialog loginForEndorsementDialog = LoginForEndorsementDialog.newInstance(DIALOG_LOGINFORENDORESEMENT, TAG, getResources().getString(R.string.label_witnesedBy));
                loginForEndorsementDialog.show(getFragmentManager(), "LoginForEndorsement");
                ltEndorsement.setVisibility(View.GONE);
                imgEndorsement1Clear.setVisibility(View.GONE);
            }
        }

        if (hasEndorsed) {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, true);
        } else {
            CommonUIFunctions.ToggleButtonEnableState(btnSave, false);
        }
    }

    EditText residentconsentdatetime_edit_text;
    EditText review_reviewername_edit_text;
    EditText review_reviewerdate_edit_text;
    EditText nextreview_edit_text;
    ImageView nextreviewdatetime_image_view;
    Spinner nextreviewoption_spinner_view;
    Spinner spinNextReviewType;
    CSpinner spinNextReviewBy;
    CSpinner prepareby_spinner;
    ListView relativeconsent_listview;
    ImageView uploaddocument_imageview;
    ImageView capturesignature_imageview;
    RadioButton uploaddocument_radiobutton;
    RadioButton createsignature_radiobutton;
    TextView uploadfilename_textview;
    ImageView residentconsentdatetime_image_view;
    ImageView consentinfo_image_view;
    ImageView review_reviewer_imageview;

    /**
     * Holds the reviewer's username from ConfirmByUserDone; validateReview refuses to save while
     * it is blank, and saveReview sends it.
     */
    TextView reviewbysaveid_hiddenview;
    TextView residentconsent_uploadeddocument_textview;
    ImageView residentconsent_uploadeddocument_edit_imageview;
    ViewGroup residentconsent_viewgroup;
    ViewGroup residentconsent_viewmode_viewgroup;
    ViewGroup residentconsent_writemode_viewgroup;
    TextView auth_consent_req_count_msg_text_view;
    ViewGroup relativeconsent_viewgroup;

    // Consent Related Data
    Calendar residentConsentDateTimeCalendar = Calendar.getInstance();
    Calendar assessmentDateTimeCalendar = Calendar.getInstance();
    Calendar nextReviewDateTimeCalendar = Calendar.getInstance();
    /**
     * Review time; it starts at creation and is replaced with the confirmation time in
     * ConfirmByUserDone.
     */
    Calendar reviewDateTimeCalendar = Calendar.getInstance();
    /**
     * The three message fields are joined into the consent info dialog. They are set by
     * toggleResidentRelativeConsent and bindConsentMaster.
     */
    private String mResidentConsentAssessmentMessage = "";
    private String mConsentOptionMessage = "";
    private String mResidentConsentAssessmentMessage1 = "";
    /**
     * Signature image path returned by the reviewer dialog; uploadReviewSignedDocument does
     * nothing while it is blank.
     */
    private String mReviewUserSignDocumentPath = "";
    /**
     * Server-side file name fixed by saveConsent. uploadResidentConsentDocument must reuse it, so
     * the consent record and the uploaded file carry the same name.
     */
    private String mAttachmentSaveConsentFileName = "";
    /**
     * Passed as the form code to uploadReviewSignedDocument after a review save.
     */
    private int mLoadedFormAssessmentID;
    /**
     * Created in bindRelativeConsent; saveConsent reads the selected and deleted rows from it.
     */
    CarePlanRelativeConsentAdapter relativeConsentAdapter;
    /**
     * Current consent route, set only by toggleResidentRelativeConsent; it drives validation, the
     * Y/N flag and whether the resident document is uploaded.
     */
    eConsentByAssessmentMaster consentByAssessmentMaster;
    /**
     * Authority rows built once from the consent master and kept, so prefilled and edited values
     * survive rebinding.
     */
    ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList = new ArrayList<>();
    /**
     * Review type codes sent in saveReview: S for a signature confirmation, U for a login
     * confirmation.
     */
    public final String REVIEWBYSIGNATURE = "S";
    public final String REVIEWBYUSERNAME = "U";

    private enum eConsentByAssessmentMaster {NONE, RESIDENT, AUTHORITY}

    /**
     * Checks run in order and stop at the first failure: category must not be ALL, the assessment
     * date must be today and valid, and detail text is required. When the reviewer spinner is
     * active, a blank next review date fails without a toast.
     */
    boolean validateData() {
        if (CommonFunctions.ifStringsSame(SpinnerTextValueData.getSelectedCode(spinCategoryEdit), "ALL")) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_careplantype);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        if(CommonFunctions.isAssessmentDateToday(calSelectedAssessmentDate) == false){
            String message = "Date of Assessment must be today only ";
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        else if (CommonFunctions.isNullOrEmpty(CommonFunctions.getEditTextValue(edtAssessmentDetail))) {
            String message = CommonFunctionValidations.getFieldValidationMessage(getActivity(), R.string.assessment_detail);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        else if (CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate) == false) {
            String message = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        else if(spinNextReviewBy.isActivated) {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(edtNextReviewDate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the assessment payload and posts it as request 113. The review-setting loop expects
     * mCarePlanReview to be non-null, which newInstance supplies.
     */
    void saveData() {
        if (!validateData())
            return;

        SpinnerTextValueData selectedCategory = SpinnerTextValueData.getSelectedItem(spinCategoryEdit);
        if (selectedCategory == null)
            return;

        String categoryCode = CommonFunctions.convertToString(selectedCategory.code);
        categoryListSelectedValue = CommonFunctions.convertToString(selectedCategory.value);
        int CategoryValue=CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCategoryEdit));
        // Sets the review and evaluation flags when a review row's CarePlanID equals the selected
        // category's value read as an int.
        for(int i=0;i<mCarePlanReview.size();i++)
        {
            if(CategoryValue == mCarePlanReview.get(i).CarePlanID)
            {
                if(CommonFunctions.isTrue(mCarePlanReview.get(i).IsReviewSetting)){
                    isSettingReview=true;
                    if(CommonFunctions.isTrue(mCarePlanReview.get(i).IsEvaluation)){
                        isEvaluation =true;
                    }
                }
            }
        }
        String relatedAssessmentCode = "";
        int careplanID = 0;
        // The route depends on the category code. For example, ML with value 12 sends
        // CarePlanTypeID 12 and an empty related code. SA with value MN_GAFSCALE sends type 0 and
        // related code MN_GAFSCALE. Any other code sends 0 and an empty string.
        if (CommonFunctions.ifStringsSame(categoryCode, "ML")) {
            careplanID=CommonFunctions.getIntValue(categoryListSelectedValue);
        } else {
            if (CommonFunctions.ifStringsSame(categoryCode, "SA") || CommonFunctions.ifStringsSame(categoryCode, "DA")) {
                relatedAssessmentCode = categoryListSelectedValue;
            }
        }

        showProgressIndicator();
        SDMCarePlanContainer.SDMCarePlanSave sdmCarePlanSave = new SDMCarePlanContainer.SDMCarePlanSave(getActivity());
        sdmCarePlanSave.saveObject = new SDMCarePlanContainer.DataContractCarePlan();
        // CarePlanID 0 asks the server to create a new record; the id in its reply becomes
        // patientCarePlanId.
        sdmCarePlanSave.saveObject.CarePlanID = 0;
        sdmCarePlanSave.saveObject.AssessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        sdmCarePlanSave.saveObject.AssessmentDetails = CommonFunctions.getEditTextValue(edtAssessmentDetail);
        sdmCarePlanSave.saveObject.Goals = CommonFunctions.getEditTextValue(edtGoals);
        if(rdoYes.isChecked())
            sdmCarePlanSave.saveObject.IsPersonInvolved="Y";
        else
            sdmCarePlanSave.saveObject.IsPersonInvolved="N";
        sdmCarePlanSave.saveObject.TreatmentPlan = CommonFunctions.getEditTextValue(edtTreatmentPlan);
        sdmCarePlanSave.saveObject.AdditionalInfo = CommonFunctions.getEditTextValue(edtAdditionalInfo);
        sdmCarePlanSave.saveObject.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        sdmCarePlanSave.saveObject.RelatedAssessmentCode = relatedAssessmentCode;
        // The related module record id comes from the parent fragment's static field, not from
        // this fragment's ASSESSMENT_RECORD_ID.
        sdmCarePlanSave.saveObject.RelatedModuleRecordID = CarePlanMainFragment.mAssessmentModuleRecordID;
        sdmCarePlanSave.saveObject.CarePlanTypeID = careplanID;
        sdmCarePlanSave.saveObject.NextReviewByUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        sdmCarePlanSave.saveObject.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);

        // Sends no reviewer when the category spinner is inactive, whatever the reviewer spinner
        // shows.
        if (!spinCategoryEdit.isActivated) {
            sdmCarePlanSave.saveObject.NextReviewByUserID = 0;
        }

        // A blank date box overrides the calendar, so the server gets an empty next review date
        // instead of a converted one.
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(edtNextReviewDate.getText().toString())){
            sdmCarePlanSave.saveObject.NextReviewDate = "";
        }

        // These are remembered for later steps. Replacing selectedCarePlan with the payload means
        // its CarePlanID is 0, so consent and review saves switch to patientCarePlanId from the
        // reply.
        consentCarePlanTypeId = careplanID;
        careplanMenu = categoryCode;
        selectedCarePlan = sdmCarePlanSave.saveObject;
        JSONWebService.doSaveCarePlan(113, this, sdmCarePlanSave);
    }

    /**
     * Opens the full-screen text editor with the field's text, cursor position and input type.
     * startActivityFromFragment delivers the result to this fragment's onActivityResult with the
     * same request code, and the zero transition removes the animation.
     */
    public void onExpandEditText(View currentView, int requestCode) {
        currentSelectedEditText = (EditText) currentView;
        Intent intent = new Intent(getActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        getActivity().startActivityFromFragment(this, intent, requestCode);
        getActivity().overridePendingTransition(0, 0);
    }

    public void resetEditFields() {

    }


    /**
     * Writes the editor's result back and shows the field as focused. A null result shows as empty
     * text, because TextView treats null as an empty string.
     */
    public void setTextToEditText(String text) {
        resetEditFields();
        currentSelectedEditText.setText(text);
        currentSelectedEditText.setCursorVisible(true);
        currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
    }

    /**
     * The text result is trimmed first. For the document picker, only a RESULT_OK with data stores
     * the URI string in the upload view's tag and shows its file name; a cancel leaves the
     * previous attachment in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String result = data != null ? data.getStringExtra("RESULT") : null;
        if (result != null)
            result = result.trim();
        // Request code 1 is shared with the document picker, so only apply text when an edit field is active
        if ((requestCode == 1 || requestCode == 4 || requestCode == 2 || requestCode == 3) && currentSelectedEditText != null) {
            setTextToEditText(result);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_RESIDENTCONSENT_UPLOADDOCUMENT) {
            String path = "";
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    path = data.getData().toString();
                    String filename = MediaUtilFunctions.getFileNameFromURLString(path, getActivity());
                    uploaddocument_imageview.setTag(R.string.tag_filepath, path);
                    uploadfilename_textview.setText(filename);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestId, Response response) {

    }

    /**
     * Ignores replies once the fragment is detached, hides the progress indicator, then dispatches
     * on the request id given when the call was made.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestId) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (requestId == 113) {
            ResponseModel.SaveRecordReturnsLong selected = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            // A positive Result is the id of the saved care plan; zero or less leaves the screen
            // unchanged apart from the hidden progress indicator.
            if (selected.Result > 0) {
                // Tells the source assessment, if it is one of the three handled forms, that its
                // care plan now exists.
                updateAssessmentFormCarePlanStatus(categoryListSelectedValue);
                // Flags the list screen to reload when it is shown again.
                CarePlanFragment.HasPendingCarePlanReLoad = true;
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                btnConsent.setVisibility(View.VISIBLE);
                patientCarePlanId = CommonFunctions.getIntValue(selected.Result);
                // Chooses the consent route. If any consent-by-careplan row matches the saved type
                // id, resident consent and the review button are shown. With no rows, the consent
                // master decides: option 3 with authority consent shows the authority panel,
                // option 3 with patient consent shows the resident panel, and any other option
                // shows the resident panel plus review and hides the consent button.
                if(mDataContractCarePlanConsentByCarePlan.size() > 0){
                    for(int i=0;i<mDataContractCarePlanConsentByCarePlan.size();i++){
                        if(CommonFunctions.getIntValue(selectedCarePlan.CarePlanTypeID)
                                == CommonFunctions.getIntValue(mDataContractCarePlanConsentByCarePlan.get(i).CarePlanID)){
                            toggleResidentRelativeConsent(true, false);
                            btnReview.setVisibility(View.VISIBLE);
                            handleReviewVisibily(carePlanName);
                        }
                    }
                } else {
                    if (mConsentDataMaster.ConsentOptionFlag == 3) {
                        if (mConsentDataMaster.IsPatientAuthorityGiveConsent.equalsIgnoreCase("Y")) {
                            // With authority consent but no authorised persons listed, review is
                            // opened at once, since no authority rows can be filled in.
                            if(mConsentDataMaster.CarePlanConsentAuthorityList.size()==0){
                                btnReview.setVisibility(View.VISIBLE);
                                handleReviewVisibily(carePlanName);
                            }
                            toggleResidentRelativeConsent(false, true);
                            // Rebinds from the master flags; bindConsentMaster checks
                            // IsPatientGiveConsent first, so it can replace the authority panel
                            // chosen just above.
                            handleDataLoad();
                        } else if (mConsentDataMaster.IsPatientGiveConsent.equalsIgnoreCase("Y")) {
                            toggleResidentRelativeConsent(true, false);
                        }
                    } else
                    {
                        toggleResidentRelativeConsent(true, false);
                        btnConsent.setVisibility(View.GONE);
                        btnReview.setVisibility(View.VISIBLE);
                        handleReviewVisibily(carePlanName);
                    }
                }
                // Static flags that tell the choking and general risk assessment screens the care
                // plan was saved.
                ChokingActivity.IsSuccess=true;
                GeneralRiskAssessmentActivity.IsSuccess=true;
            }
        } else if (requestId == 264) {
            ResponseModel.SaveRecordReturnsLong selected = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            if (selected != null) {
                if (selected.Result > 0) {

                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // Uploads the resident's file only for the resident route, using the name
                    // fixed in saveConsent, then opens review for the current care plan name.
                    uploadResidentConsentDocument();
                    // show the review
                    btnReview.setVisibility(View.VISIBLE);
                    handleReviewVisibily(carePlanName);
                }
            }
        } else if (requestId == 265) {
            ResponseModel.SaveRecordReturnsLong selected = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            if (selected != null) {
                if (selected.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // Uploads the reviewer's signature when one was captured, then hides the
                    // button and returns to the list.
                    uploadReviewSignedDocument(mLoadedFormAssessmentID);
                    btnSaveReview.setVisibility(View.GONE);
                    goToCarePlansList();
                }
            }
        } else if (requestId == 524) {
            ResponseModel.SaveRecordReturnsLong selected = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            // Marks the GAF list for refresh once the status reply arrives, whatever the Result
            // value.
            GAFListFragment.isRefresh = true;
        } else if (requestId == 335) {
            ResponseModel.SaveRecordReturnsLong selected = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            DisabilityScaleListFragment.isRefresh = true;
        }
    }

    /**
     * Errors only stop the progress indicator; the form keeps its contents, so the user can retry.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException exception) {
        hideProgressIndicator();
    }

    /**
     * Called by an authority row; the picked value returns with ACTION_AUTHORITYCONSENTDATETIME
     * and is passed to the adapter's notifyConsentDateSelected.
     */
    @Override
    public void pickCarePlanRelativeConsentDateTime() {
        AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_AUTHORITYCONSENTDATETIME, getString(R.string.label_datetime), Calendar.getInstance());
    }

    /**
     * Rebinds the spinner whose active state changed, so its adapter is rebuilt with the new
     * state.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinNextReviewBy) {
            bindNextReviewBy();
        } else if (spinner == prepareby_spinner) {
            bindPrepareBy();
        }
    }

    /**
     * Waits for the user list; the adapter receives the spinner's current active state.
     */
    void bindNextReviewBy() {
        if (userList == null)
            return;
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> data = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);

        SpinnerSimpleTextAdapter spinnerDmsAdapter = new SpinnerSimpleTextAdapter(getActivity(), data, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerDmsAdapter);
    }

    /**
     * Both user-list request ids are parsed the same way; the parser reports back through onParse
     * with the same id.
     */
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject response, SoapPrimitive rawResponse, String requestBody, int requestId) {
        if (!isAdded()) return;
        if (requestId == 107 && responseStatus != null && response != null) {
            ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(response, requestId, this);
            parserGetUserListRecord.execute();
        }
        if (requestId == 106 && responseStatus != null && response != null) {
            ParserGetUserListRecord parserGetUserListRecord = new ParserGetUserListRecord(response, requestId, this);
            parserGetUserListRecord.execute();
        }
    }

    /**
     * Either id stores the user list and rebinds both user spinners.
     */
    @Override
    public void onParse(int requestId, Response response) {
        if (!isAdded()) return;
        if (107 == requestId && response != null) {
            ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
            if (responseGetUserListRecord != null) {
                this.userList = responseGetUserListRecord.getListUsers();
                bindNextReviewBy();
                bindPrepareBy();
            }
        }
        if (106 == requestId && response != null) {
            ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
            if (responseGetUserListRecord != null) {
                this.userList = responseGetUserListRecord.getListUsers();
                bindNextReviewBy();
                bindPrepareBy();
            }
        }
    }


    @Override
    public void onError(int requestID, MobiException ex) {
        if (!isAdded()) return;
        hideProgressIndicator();
    }

    /**
     * Stores the captured image path on the signature view's tag, which validateConsent, the
     * preview and the upload read; results for other features are ignored.
     */
    @Override
    public void CaptureSignatureDialogDone(String featureIdentifier, Intent intent) {
        String path = intent.getStringExtra("EXTRA_CAPTURESIGNATUREDIALOG_IMAGEPATH");
        if (CommonFunctions.ifStringsSame(featureIdentifier, SIGNFORFEATUREIDENFIER_RESIDENTCONSENT)) {
            capturesignature_imageview.setTag(R.string.tag_filepath, path);
        }

    }

    @Override
    protected void handleNetworkModeChanged() {
        // Any exception from the base class's handling is passed to ExceptionHelper instead of
        // propagating.
        try {
            super.handleNetworkModeChanged();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Runs from onCreateView after all views are found; every view touched here must already be
     * bound.
     */
    private void attachListener() {
        this.nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);
        this.nextreviewdatetime_image_view.setOnClickListener(onNextReviewDateClickListener);
        this.residentconsentdatetime_image_view.setOnClickListener(onResidentConsentDateClickListener);
        this.uploaddocument_imageview.setOnClickListener(onResidentConsentDocumentClickListener);
        this.capturesignature_imageview.setOnClickListener(onResidentConsentDocumentClickListener);
        this.uploaddocument_radiobutton.setOnClickListener(listenerResidentConsentUploadOption);
        this.createsignature_radiobutton.setOnClickListener(listenerResidentConsentSignOption);
        this.uploaddocument_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
        this.capturesignature_imageview.setOnLongClickListener(onResidentConsentDocumentLongPressListener);
        btnSaveConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveConsent();
            }
        });
        btnSaveReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveReview();
            }
        });

        consentinfo_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins the messages with blank lines. For example, A, B, C and D become A, a
                // blank line, B, C, a blank line, D.
                String messageFull = mResidentConsentAssessmentMessage;
                String message1 = mResidentConsentAssessmentMessage1;
                String message2 = mConsentOptionMessage;
                String message3 = getString(R.string.info_careplanresidentconsent);
                messageFull = messageFull + "\n\n" + message1 + "\n" + message2 + "\n\n" + message3 + "\n";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", messageFull, "", "OK", false);
            }
        });

        review_reviewer_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginForReview();
            }
        });

        residentconsent_uploadeddocument_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isAdded()) return;
                // Previews the consent document URL that preFillAssessment stored on the tag.
                String attachmentPath = CommonFunctions.convertToString(residentconsent_uploadeddocument_textview.getTag(R.string.tag_filepath));
                MediaUtilFunctions mediaUtilFunctions = new MediaUtilFunctions();
                mediaUtilFunctions.showDocPreview(Uri.parse(attachmentPath), getActivity(), true, "");
            }
        });

        // Switches from view mode to write mode so a new consent document can be attached.
        residentconsent_uploadeddocument_edit_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
                residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
            }
        });
    }

    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    View.OnClickListener onResidentConsentDocumentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.uploaddocument_imageview) {
                handleResidentConsentUploadDocumentSelectListener(view);
            } else if (view.getId() == R.id.capturesignature_imageview) {
                handleResidentConsentSignListener(view);
            }
        }
    };

    View.OnClickListener onResidentConsentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_RESIDENTCONSENTDATE, getString(R.string.label_datetime), residentConsentDateTimeCalendar);
        }
    };

    /**
     * Acts only when the click leaves the button checked; toggleResidentConsentDocumentOption then
     * unchecks the other option.
     */
    View.OnClickListener listenerResidentConsentUploadOption = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (uploaddocument_radiobutton.isChecked()) {
                toggleResidentConsentDocumentOption(true, false);
            }
        }
    };

    View.OnClickListener listenerResidentConsentSignOption = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (createsignature_radiobutton.isChecked()) {
                toggleResidentConsentDocumentOption(false, true);
            }
        }
    };

    /**
     * Called from onCreateView on the UI thread, where runOnUiThread runs bindConsentMaster at
     * once, so the relative consent list is built before the merge below. Each saved authority row
     * is copied onto the matching row by PatientAuthorityID. The screen then shows view mode with
     * the saved document when consent is recorded, or write mode otherwise.
     */
    private void preFillAssessment() {
        handleDataLoad();
        if (mConsentDataMaster.CarePlanConsentAuthorityList != null && relativeConsentList != null) {
            for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent patientAuthority : mConsentDataMaster.CarePlanConsentAuthorityList) {
                for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent relativeConsent : relativeConsentList) {
                    // Rows without a saved counterpart keep their defaults, so ClientIsSelected
                    // stays false for them.
                    if (patientAuthority.PatientAuthorityID == relativeConsent.PatientAuthorityID) {
                        relativeConsent.CarePlanConsentDetailID = patientAuthority.CarePlanConsentDetailID;
                        relativeConsent.ClientIsSelected = true;
                        relativeConsent.MethodOfDiscussionID = patientAuthority.MethodOfDiscussionID;
                        relativeConsent.Remarks = CommonFunctions.convertToString(patientAuthority.Remarks);
                        relativeConsent.ConsentDateTime = patientAuthority.ConsentDateTime;
                        relativeConsent.IsApproved = CommonFunctions.convertToString(patientAuthority.IsApproved);
                    }
                }
            }
            bindRelativeConsent();
        }

        this.residentconsent_viewmode_viewgroup.setVisibility(View.GONE);
        this.residentconsent_writemode_viewgroup.setVisibility(View.GONE);
        this.residentconsent_uploadeddocument_textview.setText("");
        this.residentconsent_uploadeddocument_textview.setTag(R.string.tag_filepath, "");

        boolean isConsented = false;
        // A flag that reads as either true or false counts as recorded consent; any other value,
        // including a blank, leaves the section in write mode. ConsentFlag must not be null
        // because it is trimmed.
        if (CommonFunctions.isTrue(selectedCarePlan.ConsentFlag.trim()) || CommonFunctions.isFalse(selectedCarePlan.ConsentFlag.trim())) {
            isConsented = true;
        }

        if (isConsented) {
            this.residentconsent_viewmode_viewgroup.setVisibility(View.VISIBLE);

            String consentDocumentName = CommonFunctions.convertToString(selectedCarePlan.ConsentDocumentName);
            String consentDate = CommonUtils.convertServerDateTimeStringToClientString(selectedCarePlan.ConsentDate);
            String attachmentUrl = CommonFunctions.convertToString(selectedCarePlan.ConsentDocumentURL);
            String displayText = consentDocumentName + " - " + consentDate;
            this.residentconsent_uploadeddocument_textview.setText(CommonUIFunctions.getUnderlineSpannableString(displayText));
            this.residentconsent_uploadeddocument_textview.setTag(R.string.tag_filepath, attachmentUrl);

            residentConsentDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(selectedCarePlan.ConsentDate);
            // Reuses the picker callback to update both the calendar field and its text box.
            onDateTimePicker1SetAction(residentConsentDateTimeCalendar, ACTION_RESIDENTCONSENTDATE);
        } else {
            this.residentconsent_writemode_viewgroup.setVisibility(View.VISIBLE);
        }

        handleReviewVisibily(carePlanName);
    }

    /**
     * Matches the code case-insensitively against three assessment codes. Each match sends
     * ASSESSMENT_RECORD_ID with its own request id; any other code sends nothing.
     */
    void updateAssessmentFormCarePlanStatus(String carePlanCode) {

        //GAF
        if ("MN_GAFSCALE".equalsIgnoreCase(carePlanCode)) {
            SDMCarePlanContainer.SDMGAFFormCarePlanStatus sdmgafFormCarePlanStatus = new SDMCarePlanContainer.SDMGAFFormCarePlanStatus(getContext());
            sdmgafFormCarePlanStatus.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            sdmgafFormCarePlanStatus.GAFScaleID = ASSESSMENT_RECORD_ID;
            JSONWebService.doSaveGAFFormCarePlanStatus(524, this, sdmgafFormCarePlanStatus);
        }
        //Sheehan Disability
        else if ("MN_SHEEHANDISABILITY".equalsIgnoreCase(carePlanCode)) {
            SDMCarePlanContainer.SDMSheehanDisabilityFormCarePlanStatus sdmSheehanDisabilityFormCarePlanStatus = new SDMCarePlanContainer.SDMSheehanDisabilityFormCarePlanStatus(getContext());
            sdmSheehanDisabilityFormCarePlanStatus.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            sdmSheehanDisabilityFormCarePlanStatus.SheehanDisabilityID = ASSESSMENT_RECORD_ID;
            JSONWebService.doSaveSheehanFormCarePlanStatus(335, this, sdmSheehanDisabilityFormCarePlanStatus);
        }
        // Daily Living Assessment
        else if ("MN_DAILYLIVINGASSESSMENT".equalsIgnoreCase(carePlanCode)) {
            SDMCarePlanContainer.SDMDailyLivingAssessmentFormCarePlanStatus sdmDailyLivingAssessmentFormCarePlanStatus = new SDMCarePlanContainer.SDMDailyLivingAssessmentFormCarePlanStatus(getContext());
            sdmDailyLivingAssessmentFormCarePlanStatus.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            sdmDailyLivingAssessmentFormCarePlanStatus.DailyLivingScaleID = ASSESSMENT_RECORD_ID;
            JSONWebService.doSaveDailyLivingAssessmentCarePlanStatus(346, this, sdmDailyLivingAssessmentFormCarePlanStatus);
        }
    }

    /**
     * Skips the rebind when detached; on the UI thread the posted work runs immediately.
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
     * Selects the signed-in user in the prepared-by spinner when forced, or when the header is
     * null or has no history; otherwise the current selection stays. Any failure is caught
     * silently.
     */
    private void selectDefaultPrepareBy(SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanInfo, boolean forceOthers) {
        try {
            boolean nextToUpdate = false;
            if (forceOthers == true) {
                nextToUpdate = true;
            }

            if (carePlanInfo == null) {
                nextToUpdate = true;
            } else if (carePlanInfo.HistoryList == null) {
                nextToUpdate = true;
            } else if (carePlanInfo.HistoryList.size() == 0) {
                nextToUpdate = true;
            }

            if (nextToUpdate) {
                ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(getActivity());
                if (userDetails != null) {
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(prepareby_spinner, CommonFunctions.convertToString(userDetails.getUserId()));
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Hides all three document widgets first. Upload takes priority when both flags are true, and
     * the chosen option unchecks the other radio button.
     */
    private void toggleResidentConsentDocumentOption(boolean blnUpload, boolean blnSignature) {
        this.capturesignature_imageview.setVisibility(View.INVISIBLE);
        this.uploaddocument_imageview.setVisibility(View.INVISIBLE);
        this.uploadfilename_textview.setVisibility(View.INVISIBLE);
        if (blnUpload) {
            this.uploaddocument_imageview.setVisibility(View.VISIBLE);
            this.createsignature_radiobutton.setChecked(false);
            this.uploadfilename_textview.setVisibility(View.VISIBLE);
        } else if (blnSignature) {
            this.capturesignature_imageview.setVisibility(View.VISIBLE);
            this.uploaddocument_radiobutton.setChecked(false);
        }
    }

    /**
     * Saves the consent record as request 264. It needs a plan, a valid consent route, and at
     * least one authorised person in the consent master.
     */
    private void saveConsent() {
        if (!isAdded()) return;

        if (selectedCarePlan == null) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplan));
            return;
        }
        // These locals hide the field of the same name, so the adapter's selected rows are sent,
        // not the full list.
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList = null;
        ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> deletedrelativeConsentList = null;
        if (relativeConsentAdapter != null) {
            relativeConsentList = relativeConsentAdapter.getSelectedConsent();
            deletedrelativeConsentList = relativeConsentAdapter.getDeletedConsent();
        }
        if (!validateConsent(relativeConsentList)) {
            return;
        }

        String uploadedFileName = "";
        // Builds the server file name from a unique id, an underscore and the file name; for
        // example, id abc and consent.pdf give abc_consent.pdf. The same name is kept for the
        // later upload.
        if (createsignature_radiobutton.isChecked()) {
            uploadedFileName = CommonFunctions.getUniqueID() + "_" + CaptureSignatureDialog.DEFAULT_FILENAME;
        } else if (uploaddocument_radiobutton.isChecked()) {
            String path = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
            String filename = MediaUtilFunctions.getFileNameFromURLString(path, getActivity());
            uploadedFileName = CommonFunctions.getUniqueID() + "_" + filename;
        }
        String consentByPatientFlag = "";
        // Resident consent sends Y, authority consent sends N, and NONE cannot reach here because
        // validateConsent rejects it.
        if (consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT) {
            consentByPatientFlag = "Y";
        } else if (consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY) {
            consentByPatientFlag = "N";
        }

        mAttachmentSaveConsentFileName = uploadedFileName;
        SDMCarePlanContainer.SDMCarePlanConsentSave sdmCarePlanConsentSave = new SDMCarePlanContainer.SDMCarePlanConsentSave(getActivity());
        sdmCarePlanConsentSave.patientReferenceNo = theResident.getPatientReferenceNo();
        if (selectedCarePlan != null) {
            sdmCarePlanConsentSave.carePlanTypeID = selectedCarePlan.CarePlanTypeID;
            sdmCarePlanConsentSave.carePlanName = carePlanName;
            // A plan created in this session still has CarePlanID 0, so the id from the save reply
            // is used.
            if(selectedCarePlan.CarePlanID == 0)
                sdmCarePlanConsentSave.patientCarePlanID = patientCarePlanId;
            else
                sdmCarePlanConsentSave.patientCarePlanID = CommonFunctions.getIntValue(selectedCarePlan.CarePlanID);
        } else {
            sdmCarePlanConsentSave.carePlanTypeID = consentCarePlanTypeId;
            sdmCarePlanConsentSave.carePlanName = carePlanName;
            sdmCarePlanConsentSave.patientCarePlanID = patientCarePlanId;
        }
        sdmCarePlanConsentSave.consentByPatientFlag = consentByPatientFlag;
        sdmCarePlanConsentSave.patientConsentDateTime = CommonUtils.converClienttoServer(residentConsentDateTimeCalendar);
        sdmCarePlanConsentSave.patientAttachedDocumentName = uploadedFileName;
        // Only the authority route sends the selected and deleted rows as JSON; the resident route
        // sends an empty authority list.
        if (CommonFunctions.isFalse(consentByPatientFlag)) {
            Gson gson = new Gson();
            if (relativeConsentList != null) {
                sdmCarePlanConsentSave.patientAuthorityList = gson.toJson(relativeConsentList);
            }

            if (deletedrelativeConsentList != null) {
                sdmCarePlanConsentSave.deletedPatientAuthorityList = gson.toJson(deletedrelativeConsentList);
            }
        } else {
            sdmCarePlanConsentSave.patientAuthorityList = "";
        }

        // The request is sent only when the consent master lists authorised persons; otherwise a
        // message is shown, and neither the record nor the document is sent.
        if(mConsentDataMaster.CarePlanConsentAuthorityList.size()>0){
            showProgressIndicator();
            JSONWebService.doSaveCarePlanConsentRecord(264, this, sdmCarePlanConsentSave);
        }
        else {
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_authorised_person_list));
        }
    }

    /**
     * Saves the review as request 265 once a reviewer is confirmed; the reply handler then uploads
     * the signature and leaves the screen.
     */
    private void saveReview() {
        if (!isAdded()) return;

        if (selectedCarePlan == null) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplan));
            return;
        }

        if (!validateReview()) {
            return;
        }

        SDMCarePlanContainer.SDMCarePlanReviewSave sdmCarePlanReviewSave = new SDMCarePlanContainer.SDMCarePlanReviewSave(getActivity());
        sdmCarePlanReviewSave.patientReferenceNo = theResident.getPatientReferenceNo();
        sdmCarePlanReviewSave.CarePlanTypeID = CommonFunctions.getIntValue(selectedCarePlan.CarePlanTypeID);
        if(selectedCarePlan.CarePlanID == 0)
            sdmCarePlanReviewSave.PatientCarePlanID = patientCarePlanId;
        else
            sdmCarePlanReviewSave.PatientCarePlanID = CommonFunctions.getIntValue(selectedCarePlan.CarePlanID);
        sdmCarePlanReviewSave.carePlanName = carePlanName;
        sdmCarePlanReviewSave.reviewByUsername = CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview);
        sdmCarePlanReviewSave.reviewByDateTime = CommonUtils.converClienttoServer(reviewDateTimeCalendar);
        String reviewByType = "";
        // Sign maps to S and Login to U; any other method, including null, sends an empty type.
        if (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
            reviewByType = REVIEWBYSIGNATURE;
        } else if (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Login) {
            reviewByType = REVIEWBYUSERNAME;
        }
        sdmCarePlanReviewSave.reviewByType = reviewByType;
        // The evaluation text is sent even when the evaluation panel is hidden.
        sdmCarePlanReviewSave.Evaluation = edtEvaluation.getText().toString();
        JSONWebService.doSaveCarePlanReviewRecord(265, this, sdmCarePlanReviewSave);
    }

    boolean validateReview() {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(this.reviewbysaveid_hiddenview))) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_reviewer);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        return true;
    }

    /**
     * Accepts only the review dialog's result with a signed-in user. It records the display name,
     * the current time, the username for saving, the signature path and the confirmation method.
     */
    @Override
    public void ConfirmByUserDone(int requestId, ConfirmByUserDialog.eConfirmByUserMethod confirmByUserMethod, ResponseLoginUser responseLoginUser, String signImagePath) {
        if (!isAdded()) return;
        if (requestId == DIALOG_LOGINFORREVIEW) {
            if (responseLoginUser != null) {
                this.review_reviewername_edit_text.setText(responseLoginUser.UserDisplayName);
                reviewDateTimeCalendar = Calendar.getInstance();
                this.review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
                reviewbysaveid_hiddenview.setText(responseLoginUser.getUserName());
                mReviewUserSignDocumentPath = signImagePath;
                mReviewByUserMethod = confirmByUserMethod;
            }
        }
    }

    /**
     * Resets to no route and the not-assessed message, then shows one group. Resident consent wins
     * if both flags are true.
     */
    private void toggleResidentRelativeConsent(boolean isResidentConsentGiven, boolean isAuthorizedPersonGiveConsent) {
        this.relativeconsent_viewgroup.setVisibility(View.GONE);
        this.residentconsent_viewgroup.setVisibility(View.GONE);
        consentByAssessmentMaster = eConsentByAssessmentMaster.NONE;
        mResidentConsentAssessmentMessage = getString(R.string.residentcareplanconsentassessment_notdone, theResident.getPatientName());
        if (isResidentConsentGiven) {
            this.residentconsent_viewgroup.setVisibility(View.VISIBLE);
            consentByAssessmentMaster = eConsentByAssessmentMaster.RESIDENT;
            mResidentConsentAssessmentMessage = getString(R.string.residentcareplanconsentassessment_capable, theResident.getPatientName());
        } else if (isAuthorizedPersonGiveConsent) {
            this.relativeconsent_viewgroup.setVisibility(View.VISIBLE);
            consentByAssessmentMaster = eConsentByAssessmentMaster.AUTHORITY;
            mResidentConsentAssessmentMessage = getString(R.string.residentcareplanconsentassessment_incapable, theResident.getPatientName());
        }
    }

    /**
     * Builds rows from the consent master only when the list is empty, decrypting each authority
     * name. Rows filled earlier are therefore kept, and a fresh adapter is attached to them.
     */
    private void bindRelativeConsent() {
        if (relativeConsentList.size() == 0) {
            if (mConsentDataMaster != null && mConsentDataMaster.CarePlanConsentAuthorityList != null) {
                CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
                this.relativeConsentList.clear();
                for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent item : mConsentDataMaster.CarePlanConsentAuthorityList) {
                    SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent relativeConsent = new SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent();
                    relativeConsent.AuthorityName = cryptLibObj.decrypt(item.AuthorityName);
                    relativeConsent.PatientAuthorityID = item.PatientAuthorityID;
                    this.relativeConsentList.add(relativeConsent);
                }
            }
        }
        // Detaching the old adapter before attaching the new one makes the list rebuild its rows.
        this.relativeconsent_listview.setAdapter(null);
        relativeConsentAdapter = new CarePlanRelativeConsentAdapter(getActivity(), relativeConsentList, this);
        this.relativeconsent_listview.setAdapter(relativeConsentAdapter);
    }

    /**
     * Reads the consent option flag from the button's tag. For options 1 and 3 the button hides
     * when consent is true and shows when a plan exists; other options leave it visible.
     */
    private void showConsentButtonBasedOnSetting(String consentFlag) {
        btnConsent.setVisibility(View.VISIBLE);
        int consentOptionFlag = CommonFunctions.getIntValue(btnConsent.getTag(R.string.tag_consentoptionflag));
        boolean hasSelectedCarePlan = selectedCarePlan != null;
        if (consentOptionFlag == 3) {
            if (CommonFunctions.isTrue(consentFlag)) {
                btnConsent.setVisibility(View.GONE);
            } else if (hasSelectedCarePlan) {
                btnConsent.setVisibility(View.VISIBLE);
            }
        } else if (consentOptionFlag == 1) {
            if (CommonFunctions.isTrue(consentFlag)) {
                btnConsent.setVisibility(View.GONE);
            } else if (hasSelectedCarePlan) {
                btnConsent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Computes the next review date from the assessment date and the selected option's text; a
     * null result leaves the current date unchanged.
     */
    void handleNextReviewTypeChanged() {
        String type = this.nextreviewoption_spinner_view.getSelectedItem().toString();
        Calendar calendar = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, type);
        if (calendar == null)
            return;
        calSelectedNextReviewDate = calendar;
        this.nextreview_edit_text.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Uploads only for the resident route. The signature tag holds a file path, so it is wrapped
     * with Uri.fromFile; the document tag holds a content URI, so it is parsed. The file is read
     * as Base64, encrypted, and sent under the name fixed by saveConsent.
     */
    private void uploadResidentConsentDocument() {
        if (!isAdded()) return;
        try {
            if (selectedCarePlan == null) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplan));
                return;
            }

            if (consentByAssessmentMaster == null || consentByAssessmentMaster != eConsentByAssessmentMaster.RESIDENT) {
                return;
            }

            Uri pathUri = null;
            String uploadedFileName = "";
            if (createsignature_radiobutton.isChecked()) {
                String path = CommonFunctions.convertToString(capturesignature_imageview.getTag(R.string.tag_filepath));
                pathUri = Uri.fromFile(new java.io.File(path));
                uploadedFileName = MediaUtilFunctions.getFileNameFromURLString(pathUri.toString(), getActivity());
            } else if (uploaddocument_radiobutton.isChecked()) {
                String path = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
                pathUri = Uri.parse(path);
                uploadedFileName = MediaUtilFunctions.getFileNameFromURLString(pathUri.toString(), getActivity());
            }

            String fileContent = MediaUtilFunctions.getBase64ContentFromURI(pathUri, getActivity());
            fileContent = CryptHelper.getCryptLibObj().encrypt(fileContent);

            SDMCarePlanContainer.SDMCarePlanDocumentSave sdmCarePlanDocumentSave = new SDMCarePlanContainer.SDMCarePlanDocumentSave(getActivity());
            sdmCarePlanDocumentSave.documentOriginalName = uploadedFileName;
            sdmCarePlanDocumentSave.documentSaveName = mAttachmentSaveConsentFileName;
            sdmCarePlanDocumentSave.fileContent = fileContent;
            sdmCarePlanDocumentSave.patientReferenceNo = theResident.getPatientReferenceNo();
            sdmCarePlanDocumentSave.carePlanDocumentType = "RESIDENTCONSENT";
            JSONWebService.doSaveDynamicCarePlanDocument(242, this, sdmCarePlanDocumentSave);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Uploads only when a signature path exists and the confirmation method was Sign. The server
     * name comes from DataHelperCarePlan for the given form code, and the content is
     * Base64-encoded and then encrypted, as for consent documents.
     */
    private void uploadReviewSignedDocument(int formCode) {
        if (!isAdded()) return;

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mReviewUserSignDocumentPath)) {
            return;
        }
        try {
            if (selectedCarePlan == null) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_selectcareplan));
                return;
            }

            if (mReviewByUserMethod == null) {
                return;
            }

            if (mReviewByUserMethod != ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                return;
            }

            Uri pathUri = Uri.parse(CommonFunctions.convertToString(mReviewUserSignDocumentPath));
            String uploadedFileName = "";
            uploadedFileName = MediaUtilFunctions.getFileNameFromURLString(pathUri.toString(), getActivity());
            String documentSaveName = DataHelperCarePlan.getDynamicCarePlanReviewSignFileName(formCode);

            String fileContent = MediaUtilFunctions.getBase64ContentFromURI(pathUri, getActivity());
            fileContent = CryptHelper.getCryptLibObj().encrypt(fileContent);

            SDMCarePlanContainer.SDMCarePlanDocumentSave sdmCarePlanDocumentSave = new SDMCarePlanContainer.SDMCarePlanDocumentSave(getActivity());
            sdmCarePlanDocumentSave.documentOriginalName = uploadedFileName;
            sdmCarePlanDocumentSave.documentSaveName = documentSaveName;
            sdmCarePlanDocumentSave.fileContent = fileContent;
            sdmCarePlanDocumentSave.patientReferenceNo = theResident.getPatientReferenceNo();
            sdmCarePlanDocumentSave.carePlanDocumentType = "REVIEWERSIGN";
            JSONWebService.doSaveDynamicCarePlanDocument(242, this, sdmCarePlanDocumentSave);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void bindPrepareBy() {

    }

    private void showOrHideConsentButton() {

    }

    private void showConsent() {

    }

    /**
     * Resets the consent section, then applies the master. The option flag is stored on the
     * consent button's tag, a description is chosen per option 1 to 5, and notes are copied. The
     * resident route is chosen before the authority route, and the relative list is bound last.
     */
    private void bindConsentMaster() {
        this.toggleResidentRelativeConsent(false, false);
        this.auth_consent_req_count_msg_text_view.setText("");
        // Tag 0 when there is no master, so showConsentButtonBasedOnSetting treats it as neither
        // option 1 nor 3.
        btnConsent.setTag(R.string.tag_consentoptionflag, 0);
        if (mConsentDataMaster == null) {
            return;
        }
        btnConsent.setTag(R.string.tag_consentoptionflag, mConsentDataMaster.ConsentOptionFlag);

        if (mConsentDataMaster.ConsentOptionFlag == 1) {
            this.mConsentOptionMessage = getString(R.string.consentoption_adhoc_description);
        } else if (mConsentDataMaster.ConsentOptionFlag == 2) {
            this.mConsentOptionMessage = getString(R.string.consentoption_periodic_description);
        } else if (mConsentDataMaster.ConsentOptionFlag == 4) {
            this.mConsentOptionMessage = getString(R.string.consentoption_notrequired_description, theResident.getPatientName());
        } else if (mConsentDataMaster.ConsentOptionFlag == 3) {
            this.mConsentOptionMessage = getString(R.string.consentoption_everycareplanchange_description, theResident.getPatientName());
        } else if (mConsentDataMaster.ConsentOptionFlag == 5) {
            this.mConsentOptionMessage = getString(R.string.consentoption_consent_notrequired, theResident.getPatientName());
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(mConsentDataMaster.ResidentConsentNotes)) {
            this.mResidentConsentAssessmentMessage1 = mConsentDataMaster.ResidentConsentNotes;
        } else {
            this.mResidentConsentAssessmentMessage1 = "";
        }

        if (CommonFunctions.isTrue(mConsentDataMaster.IsPatientGiveConsent)) {
            // show resident option
            toggleResidentRelativeConsent(true, false);
        } else if (CommonFunctions.isTrue(mConsentDataMaster.IsPatientAuthorityGiveConsent)) {
            // show the authority view
            toggleResidentRelativeConsent(false, true);
            // Shows the minimum number of authorised persons, formatted into the count message.
            auth_consent_req_count_msg_text_view.setText(getString(R.string.careplanconsent_req_auth_pers_count, CommonFunctions.convertToString(mConsentDataMaster.AuthorizedPersonMinCount)));
        }
        bindRelativeConsent();
    }

    /**
     * Rules: a consent mode must be chosen. Resident consent needs a checked option and the path
     * of the checked option. Authority consent needs at least one row, and every row needs a method of
     * discussion and a date.
     */
    boolean validateConsent(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent> relativeConsentList) {
        if (consentByAssessmentMaster == null || consentByAssessmentMaster == eConsentByAssessmentMaster.NONE) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_consentby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        if (consentByAssessmentMaster == eConsentByAssessmentMaster.RESIDENT) {
            boolean isfilePresent = (createsignature_radiobutton.isChecked() || uploaddocument_radiobutton.isChecked());
            String signatureFilePath = CommonFunctions.convertToString(capturesignature_imageview.getTag(R.string.tag_filepath));
            String uploadFilePath = CommonFunctions.convertToString(uploaddocument_imageview.getTag(R.string.tag_filepath));
            // The check fails when the checked option has no path. For example, with signature
            // checked and an empty signature tag, isfilePresent becomes false even if an uploaded
            // document exists.
            isfilePresent = isfilePresent && !(createsignature_radiobutton.isChecked() && CommonFunctions.isNullOrEmpty(signatureFilePath))
                    && !(uploaddocument_radiobutton.isChecked() && CommonFunctions.isNullOrEmpty(uploadFilePath));
            if (isfilePresent == false) {
                String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_attachment);
                AppUtils.showToastTransactionValidationErrors(getActivity(), message);
                return false;
            }
        }

        if (consentByAssessmentMaster == eConsentByAssessmentMaster.AUTHORITY) {
            if (relativeConsentList == null || relativeConsentList.size() == 0) {
                String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_authorizeperson);
                AppUtils.showToastTransactionValidationErrors(getActivity(), message);
                return false;
            }
            // Checking stops at the first row missing a method or a date, so only one error toast
            // is shown.
            for (SDMCarePlanContainer.DataContractDynamicCarePlanRelativeConsent item : relativeConsentList) {
                if (item.MethodOfDiscussionID == 0) {
                    String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.careplan_relativeconsent_methodofdiscussion);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), message);
                    return false;
                } else if (CommonFunctions.isNullOrEmptyOrWhiteSpace(item.ConsentDateTime)) {
                    String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_datetime);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), message);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares the category name with each review row's CarePlanDescription, ignoring case. A
     * matching row with review enabled shows the review button, and with evaluation enabled also
     * shows and fills the evaluation field. A matching row without review hides the button. Rows
     * that do not match change nothing.
     */
    public void handleReviewVisibily(String category){
        for(int i=0;i<mCarePlanReview.size();i++){
            if(category != null && category.equalsIgnoreCase(String.valueOf(mCarePlanReview.get(i).CarePlanDescription))){
                if(CommonFunctions.isTrue(mCarePlanReview.get(i).IsReviewSetting)){
                    btnReview.setVisibility(View.VISIBLE);
                    if(CommonFunctions.isTrue(mCarePlanReview.get(i).IsEvaluation)){
                        llEvaluation.setVisibility(View.VISIBLE);
                        if(selectedCarePlan != null){
                            edtEvaluation.setText(selectedCarePlan.Evaluation);
                        }
                    }
                }
                else if (btnReview.getVisibility() == View.VISIBLE) {
                    btnReview.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rows linking consent to care plan types; onJSONResponse checks their CarePlanID against the
     * saved type id to choose resident consent.
     */
    public ArrayList<SDMCarePlanContainer.DataContractCarePlanConsentByCarePlan> mDataContractCarePlanConsentByCarePlan;
    /**
     * Consent master from the arguments. Besides being read in the consent logic, it is
     * dereferenced without a null check in preFillAssessment, saveConsent and the save reply
     * handler.
     */
    public SDMCarePlanContainer.PatientCarePlanConsentDC mConsentDataMaster;
}
