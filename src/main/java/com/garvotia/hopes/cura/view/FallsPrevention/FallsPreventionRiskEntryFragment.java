/*
 * Lets a user create or edit a fall-prevention risk assessment for one resident and then record
 * reviews against it. Lookup lists, the fetched template and the reviewer IDs come from static
 * fields of FallsPreventionRiskListFragment. The probability and severity spinners feed a score:
 * the product of their one-based positions, which getRiskType maps to a risk band. Saving
 * validates the form, disables both save buttons and posts through JSONWebService with code 260
 * for an assessment or 261 for a review; onJSONResponse re-enables the buttons or reloads and goes
 * back. A review needs reviewer confirmation through ConfirmByUserDialog, and a signed review's
 * signature file is uploaded only after the review save succeeds, using the same unique ID sent
 * with the review.
 */
package com.garvotia.hopes.cura.view.FallsPrevention;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.FileUploader;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFallPreventionRisk;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFallPreventionRisk;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the listener for its own spinners, the date-time picker, web-service calls, refresh
 * requests, reviewer confirmation and the recommended-action picker. Dialog results and server
 * replies therefore come back through the callback methods below and change the fields declared
 * here.
 */
public class FallsPreventionRiskEntryFragment extends MobiFragment implements CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment, ConfirmByUserDialog.ConfirmByUserListener,Dialog_Select_RecommandedActions.Dialog_SelectedToolsListener{

    /**
     * Tags passed to the date-time picker and matched case-insensitively in
     * onDateTimePicker1SetAction. The first pick uses the plain tag and later picks use the rebind
     * tag; dateSet switches between them.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_ASSESSMENT_DATE_REBIND = "ACTIION_ASSESSMENT_DATE_REBIND";
    EditText edtAssessmentDateTime,edtRisk,edtResidentInfo,edtCurrentlyManaged,edtReviewRemarks,review_reviewername_edit_text,review_reviewerdate_edit_text;
    CSpinner probabilitySpinner,severitySpinner;
    TextView txtScore,txtSelect,howToUseTextview,reviewbysaveid_hiddenview,txtviewResidentInfo;
    Button saveButton,assessmentHistoryButton,reviewHistoryButton,reviewButton,saveReviewButton,cancelButton;
    ImageView review_reviewer_imageview,nextreviewdatetime_image_view,imgAssessmentDate,imgReviewColse;
    LinearLayout reviewLayout;
    ScrollView assessmentScrollView;
    public final static String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    /**
     * Request codes for ConfirmByUserDialog; ConfirmByUserDone acts only on DIALOG_LOGINFORREVIEW.
     */
    private final int DIALOG_LOGINFORENDORESEMENT_CLOSECASE = 0x1;
    private final int DIALOG_LOGINFORREVIEW = 0x2;
    /**
     * Spinner positions plus one, so the first entry of each list counts as 1. Starting both at 1
     * gives a score of 1 before any selection is made.
     */
    int probabilityRisk=1,severityValueRisk=1;
    /**
     * residentInfo, risk, howItIsCurrentlyManaged and recommendedActionString are filled by
     * isValidValues from the form and read by saveAssessment. They hold the current form values
     * only right after a successful validation.
     */
    String residentInfo,risk,howItIsCurrentlyManaged,recommendedAction ,recommendedActionString = "";
    String probability,severity,ACTION_TAKENDATETIME = "ACTION_TAKENDATETIME",riskSeverity,checkDate,selectedTools,strSelectedTools,selectedToolIDs;
    public String managerIDs;
    /**
     * score is the product set by calculateScore; saveAssessment sends it as RiskScore and also
     * maps it to a band with getRiskType.
     */
    int score,recommendedID;
    /**
     * The assessment a review is attached to. It comes from the edited record in reBindScreen, or
     * from the ID returned when a new assessment is saved.
     */
    public int fallsAssessmentID;
    /**
     * calTakenDateTime is the picker's starting value; initData makes it the same Calendar object
     * as the initial assessment date. assessmentDateTimeCalendar is the base for next-review
     * calculation and validation, and it keeps its creation-time value because nothing here
     * reassigns it.
     */
    Calendar calTakenDateTime = Calendar.getInstance(),nextReviewDateTimeCalendar = Calendar.getInstance(),assessmentDateTimeCalendar = Calendar.getInstance();
    private Calendar calSelectedAssessmentDate = null;
    PatientProfile theResident;
    /**
     * These lists and the data template are taken from static fields of
     * FallsPreventionRiskListFragment in onCreate. That fragment must have loaded them before this
     * one is created, because masterTools and data are dereferenced without null checks.
     */
    public ArrayList<SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails> arrData;
    public ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> masterTools;
    public ArrayList<SDMFallPreventionRisk.DataContractReviewer> reviewDetails;
    public ArrayList<SDMFallPreventionRisk.DataContractMasterLookupProbabilityList> probabilityTools,severityTools;
    public ArrayList<SpinnerTextValueData> probabilityValue,severityValue,toolValue;
    public SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate data;
    public SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails assessmentDetails;
    SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails editData;
    /**
     * True until the first assessment date is picked. onDateTimePicker1SetAction then clears it,
     * and from then on the picker reports with the rebind tag.
     */
    public boolean dateSet = true;
    Calendar todayDate = Calendar.getInstance();
    /**
     * Comma-separated LookupIDs of the chosen recommended actions, such as "3,7". getAllowedIDList
     * parses it both to pre-check the selection dialog and to rebuild tool names and descriptions.
     */
    public String selectedIDs="";
    View.OnClickListener onTakenDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both branches open the same picker at calTakenDateTime and differ only in the tag,
            // so only the reply handling changes after the first pick.
            if(dateSet) {
                // The picker reports through a static listener field, so it is pointed at this
                // instance right before each show.
                DateTimePicker1DialogFragment._listener = FallsPreventionRiskEntryFragment.this;
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTIION_ASSESSMENT_DATE, getString(R.string.dateandtime_taken), calTakenDateTime);
            }else {
                DateTimePicker1DialogFragment._listener = FallsPreventionRiskEntryFragment.this;
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTIION_ASSESSMENT_DATE_REBIND, getString(R.string.dateandtime_taken), calTakenDateTime);
            }
        }
    };
    ImageView.OnClickListener closeImageView = new ImageView.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Returns to the assessment panel, undoing the visibility changes made by the review
            // button handler.
            reviewLayout.setVisibility(View.GONE);
            assessmentScrollView.setVisibility(View.VISIBLE);
            saveReviewButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
            reviewHistoryButton.setVisibility(View.GONE);
            assessmentHistoryButton.setVisibility(View.VISIBLE);
        }
    };
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Permission is checked again at click time, even though handlePermission already set
            // the button state, so a denied user sees an alert instead of a request being sent.
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            saveAssessment();
        }
    };
    View.OnClickListener saveReviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The review save uses the same add permission as the assessment save.
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }
            saveReview();
        }
    };
    /**
     * Codes sent as ReviewByType by saveReview: S when the reviewer signed, U when they logged in.
     */
    public final String REVIEWBYSIGNATURE = "S";
    public final String REVIEWBYUSERNAME = "U";

    View.OnClickListener assessmentHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the history dialog only when the template has a Result; otherwise the click
            // does nothing.
            if(data == null || data.Result == null){
            }else
                FallPreventionRiskAssessmentHistoryDialog.newInstance(data.Result).show(getActivity().getSupportFragmentManager(), FallPreventionRiskAssessmentHistoryDialog.TAG);
        }
    };
    View.OnClickListener reviewHistoryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the review history only when the current assessment already has at least one
            // review.
            if(assessmentDetails.ReviewDetailsList.size() > 0)
                FallPreventionRiskRiviewHistoryDialog.newInstance(assessmentDetails).show(getActivity().getSupportFragmentManager(), FallPreventionRiskRiviewHistoryDialog.TAG);
        }
    };


    /**
     * Number of history records passed to loadData; refreshFragment(int) replaces it before
     * reloading.
     */
    int lastHistoryCount = 10;
    public static String TAG = "FallsPreventionRiskEntryFragment";
    AdapterView.OnItemSelectedListener listenerProbability = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Selections are ignored until bindAssessmentDate1 activates this spinner, which
            // happens only when the probability list is non-empty.
            if (!probabilitySpinner.isActivated)
                return;

            // Position 0 maps to 1, so the factor runs from 1 to the list size; for example,
            // position 2 gives 3.
            probabilityRisk = position + 1;
            calculateScore();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    AdapterView.OnItemSelectedListener listenerseverity = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Uses the same one-based mapping as probability. With a probability factor of 3 and
            // position 3 here, calculateScore shows 3 × 4 = 12.
            severityValueRisk = position + 1;


            calculateScore();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * How the reviewer confirmed (Sign, Login or None), the signature file path, and the unique ID
     * shared by the review record and its uploaded signature. clearUploadReviewDocument resets all
     * three after a successful review save.
     */
    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;
    private String mReviewUserSignDocumentPath = "",mFileUploadUniqueID;
    /**
     * Set to the moment the reviewer confirms in ConfirmByUserDone, then sent as ReviewByDate.
     */
    Calendar reviewDateTimeCalendar = Calendar.getInstance();

    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker replies with ACTION_NEXT_REVIEW_DATE, which onDateTimePicker1SetAction
            // shows using the date-only format.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_NEXT_REVIEW_DATE, getString(R.string.next_review_date), nextReviewDateTimeCalendar);
        }
    };
    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";
    EditText nextreview_edit_text;
    Spinner nextreviewoption_spinner_view;

    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Any option change recomputes the next review date from the option's text.
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    CheckBox linkToDailyReport;


    /**
     * Packs the resident, the record to edit and the new-entry flag into arguments. onCreate reads
     * the resident and the record back by the same keys, and a null record means a new assessment.
     */
    public FallsPreventionRiskEntryFragment newInstance(PatientProfile resident, SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails editData, boolean isNewEntry){
        FallsPreventionRiskEntryFragment frag = new FallsPreventionRiskEntryFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", resident);
        bundle.putBoolean(EXTRA_NEWENTRY, isNewEntry);
        bundle.putSerializable("EXTRA_ARGUMENT1", editData);

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // editData and assessmentDetails both start from the same argument. reBindScreen fills the
        // form from editData, while assessmentDetails is later replaced by the server copy on a
        // 259 response.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        editData = (SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails) getArguments().getSerializable("EXTRA_ARGUMENT1");
        this.assessmentDetails = (SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails) getArguments().getSerializable("EXTRA_ARGUMENT1");
        // Shared static state from the list fragment; this fragment reads it here but does not
        // refresh it.
        managerIDs = FallsPreventionRiskListFragment.managerIDs;
        masterTools = FallsPreventionRiskListFragment.masterTools;
        probabilityTools = FallsPreventionRiskListFragment.probabilityTools;
        severityTools = FallsPreventionRiskListFragment.severityTools;
        data = FallsPreventionRiskListFragment.data;
    }


    @Override
    public void onStart() {
        super.onStart();

        // Cleared on every start.
        arrData = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_falls_preventionentry, container, false);
        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        edtRisk = (EditText) rootView.findViewById(R.id.risk_edit_text);
        txtviewResidentInfo = (TextView) rootView.findViewById(R.id.textviewResidentInfo);
        edtResidentInfo = (EditText) rootView.findViewById(R.id.resident_info_edit_text);
        edtCurrentlyManaged = (EditText) rootView.findViewById(R.id.how_it_is_managed_edit_text);
        probabilitySpinner = (CSpinner) rootView.findViewById(R.id.probability_spinner);
        severitySpinner = (CSpinner) rootView.findViewById(R.id.severity_spinner);
        txtScore = (TextView) rootView.findViewById(R.id.txtscore);
        howToUseTextview = (TextView) rootView.findViewById(R.id.txtviewHowtoUseRecommendAction);
        txtSelect = (TextView) rootView.findViewById(R.id.txtSelect);
        saveButton = (Button) rootView.findViewById(R.id.btnSave);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        saveReviewButton = (Button) rootView.findViewById(R.id.btnSaveReview);
        assessmentHistoryButton = (Button) rootView.findViewById(R.id.btnHistoryAssessment);
        reviewHistoryButton = (Button) rootView.findViewById(R.id.btnHistoryReview);
        reviewButton = (Button) rootView.findViewById(R.id.review_button);
        reviewLayout = (LinearLayout) rootView.findViewById(R.id.llreview);
        assessmentScrollView = (ScrollView) rootView.findViewById(R.id.type_scroll_view);
        // Builds the section label from the configured resident label followed by " Info".
        txtviewResidentInfo.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.label_resident)+ " Info");
        // initData runs before reBindScreen, so a new entry shows the current time while an edited
        // entry then overwrites it with its stored date.
        initData();
        onDateTimePicker1SetAction(calTakenDateTime, ACTION_TAKENDATETIME);
        imgAssessmentDate = (ImageView) rootView.findViewById(R.id.imgAssessmentDate);
        imgAssessmentDate.setOnClickListener(onTakenDateClickListener);
        saveButton.setOnClickListener(saveListener);
        assessmentHistoryButton.setOnClickListener(assessmentHistoryListener);

        // Link to Daily Report
        linkToDailyReport = (CheckBox) rootView.findViewById(R.id.linkToDailyReport);
        TextView linkToDailyReportTitle = (TextView) rootView.findViewById(R.id.link_to_daily_report);
        linkToDailyReportTitle.setText(ResourceStringHelper.getDailyReportLabel());

        // Opens the resident's daily report field through LinkOpener when the label is tapped.
        rootView.findViewById(R.id.link_to_daily_report).setOnClickListener(v -> {
            LinkOpener.INSTANCE.openField(getContext(), (MobiFragmentActivity) getActivity(), theResident, "TABL_R_DAILYREPORT");
        });

        imgReviewColse = (ImageView) rootView.findViewById(R.id.ivReviewClose);
        review_reviewername_edit_text = (EditText) rootView.findViewById(R.id.review_reviewername_edit_text);
        review_reviewerdate_edit_text = (EditText) rootView.findViewById(R.id.review_reviewerdate_edit_text);
        review_reviewer_imageview = (ImageView) rootView.findViewById(R.id.review_reviewer_imageview);
        reviewbysaveid_hiddenview = (TextView) rootView.findViewById(R.id.reviewbysaveid_hiddenview);
        nextreview_edit_text = (EditText) rootView.findViewById(R.id.nextreview_edit_text);
        nextreviewdatetime_image_view = (ImageView) rootView.findViewById(R.id.nextreviewdatetime_image_view);
        nextreviewoption_spinner_view = (Spinner) rootView.findViewById(R.id.nextreviewoption_spinner_view);
        edtReviewRemarks = (EditText) rootView.findViewById(R.id.review_remarks_edit_text);
        // Setting the CSpinner listener routes activation events to onCSpinnerActivated; the
        // item-selected listeners are what drive the score.
        probabilitySpinner.listener = this;
        severitySpinner.listener = this;
        probabilitySpinner.setOnItemSelectedListener(listenerProbability);
        severitySpinner.setOnItemSelectedListener(listenerseverity);
        nextreviewdatetime_image_view.setOnClickListener(onNextReviewDateClickListener);
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);
        imgReviewColse.setOnClickListener(closeImageView);
        // Switches to the review panel and shows review history only when the loaded assessment
        // already has reviews.
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewLayout.setVisibility(View.VISIBLE);
                assessmentScrollView.setVisibility(View.GONE);
                saveReviewButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                if(assessmentDetails != null){
                    if(assessmentDetails.ReviewDetailsList.size()>0){
                        reviewHistoryButton.setVisibility(View.VISIBLE);
                    }
                }
                assessmentHistoryButton.setVisibility(View.GONE);
            }
        });
        review_reviewer_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reviewer identity comes only from the confirmation dialog; its result fills the
                // reviewer fields checked by validateReview.
                showLoginForReview();
            }
        });

        saveReviewButton.setOnClickListener(saveReviewListener);
        reviewHistoryButton.setOnClickListener(reviewHistoryListener);

        // Order matters here. Adapters are bound before reBindScreen so its setSelection calls
        // have entries to select, and the review views are looked up above because reBindScreen
        // fills them.
        handlePermission();
        bindAssessmentDate1();
        reBindScreen();

        txtSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the recommended-action picker only when the master tool list has entries.
                if(masterTools.size()> 0){
                    showSelectToolsDialog(masterTools);
                }
            }
        });
        return rootView;
    }

    /**
     * Sets both save buttons from the add permission for the falls-prevention menu. It is also
     * called after a request error, so buttons disabled during a save are set again.
     */
    void handlePermission(){
        CommonUIFunctions.ToggleButtonEnableState(saveButton, PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC"), true);
        CommonUIFunctions.ToggleButtonEnableState(saveReviewButton, PermissionHelper.ResidentMenuCanAdd("TABL_R_FALLS_PREVENTION_RISK_BASIC"), true);
    }



    /**
     * Requests the assessment data for this resident through WSHFallPreventionRisk, with this
     * fragment as the response listener. The flag is true from refreshFragment and false after a
     * network mode change, and lastHistoryCount is passed as the history count.
     */
    public void loadData(boolean laodFromServer){

        WSHFallPreventionRisk wsh = new WSHFallPreventionRisk();
        wsh.loadFallPreventionRiskGetData(getActivity(),this,laodFromServer,theResident,lastHistoryCount);

    }

    /**
     * Fills the form from the record being edited; for a new entry it returns at once and leaves
     * the defaults set by initData.
     */
    public void reBindScreen(){
        if(this.editData==null){
            return;
        }
        SDMFallPreventionRisk.DataContractFallPreventionAssessmentDetails selected;

        selected = editData;
        this.assessmentDetails = selected;
        int spinnerProbabilityIndex = assessmentDetails.Probability;
        int spinnerSeverityIndex = assessmentDetails.Severity;
        // Stored values are one-based and spinner indices are zero-based: a stored Probability of
        // 3 selects index 2, the inverse of the +1 in the listeners.
        spinnerProbabilityIndex = spinnerProbabilityIndex-1;
        spinnerSeverityIndex = spinnerSeverityIndex-1;
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(editData.DateOfAssessment);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateTimeFormat()));
        edtRisk.setText(assessmentDetails.RiskDescription);
        edtResidentInfo.setText(assessmentDetails.ResidentInfo);
        edtCurrentlyManaged.setText(assessmentDetails.HowItIsManaged);
        probabilitySpinner.setSelection(spinnerProbabilityIndex);
        severitySpinner.setSelection(spinnerSeverityIndex);
        // The stored score is shown as is, but later selection events recompute it from the
        // spinner positions.
        txtScore.setText(CommonFunctions.convertToString(assessmentDetails.RiskScore));
        // selectedIDs is set to the stored IDs so showSelectedTools and getAllowedIDList parse
        // them; both helpers also set it themselves.
        selectedIDs = assessmentDetails.RecommendedActionsID;
        txtSelect.setText(showSelectedTools(assessmentDetails.RecommendedActionsID));
        howToUseTextview.setText(showSelectedToolsDescription(assessmentDetails.RecommendedActionsID));
        fallsAssessmentID = assessmentDetails.FallRiskAssessmentID;
        selectedToolIDs = assessmentDetails.RecommendedActionsID;
        // recommendedAction holds the descriptions rebuilt from the stored IDs against
        // masterTools.
        this.recommendedAction = showSelectedToolsDescription(assessmentDetails.RecommendedActionsID);
        if (assessmentDetails != null){
            reviewButton.setVisibility(View.VISIBLE);
            this.reviewDetails = this.assessmentDetails.ReviewDetailsList;
                // The first review entry fills the review panel, including the next review
                // calendar that validateReview compares against.
                if (reviewDetails.size() > 0) {
                reviewHistoryButton.setVisibility(View.VISIBLE);
                review_reviewerdate_edit_text.setText(reviewDetails.get(0).ReviewDate);
                review_reviewername_edit_text.setText(reviewDetails.get(0).ReviewedBy);
                nextreview_edit_text.setText(reviewDetails.get(0).NextReviewDate);
                nextReviewDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(reviewDetails.get(0).NextReviewDate);
                edtReviewRemarks.setText(reviewDetails.get(0).ReviewRemarks);
            }

        }

        // The stored flag is read through CommonFunctions.isTrue; saveAssessment writes it back as
        // Y or N.
        linkToDailyReport.setChecked(CommonFunctions.isTrue(editData.IsLinkToDailyReport));
    }


    /**
     * Resets the assessment and review fields to blank, selects the first spinner entries and
     * shows a score of 0.
     */
    public void clearFields(){
        edtRisk.setText("");
        edtResidentInfo.setText("");
        edtCurrentlyManaged.setText("");

        probabilitySpinner.setSelection(0);
        severitySpinner.setSelection(0);
        txtScore.setText(String.valueOf("0"));
        howToUseTextview.setText("");
        txtSelect.setText("");

        review_reviewerdate_edit_text.setText("");
        review_reviewername_edit_text.setText("");
        nextreview_edit_text.setText("");
        edtReviewRemarks.setText("");

    }


    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();

            // Reloads without forcing a server fetch after the network mode changes; failures go
            // to ExceptionHelper instead of propagating.
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int totalCount) {
        // Stores the requested history size first, so the reload below uses it.
        lastHistoryCount = totalCount;
        refreshFragment();

    }


    /**
     * Starts the assessment date at the current time. calTakenDateTime is made the same object, so
     * the picker opens at that time.
     */
    void initData(){
        calSelectedAssessmentDate = Calendar.getInstance();
        calTakenDateTime = calSelectedAssessmentDate;
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate,CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Builds both spinner adapters from the lookup lists. Each spinner is activated only when its
     * list is non-empty, and that flag is also passed to its adapter.
     */
    public void bindAssessmentDate1(){
        ArrayList<SpinnerTextValueData> probabilityValue = getProbabilityValues();
        ArrayList<SpinnerTextValueData> severityValue = getSeverityValues();

        if (probabilityValue != null && probabilityValue.size() > 0)
            probabilitySpinner.isActivated = true;

        if (severityValue != null && severityValue.size() > 0)
            severitySpinner.isActivated = true;
        SpinnerSimpleTextAdapter adapterAllergies = new SpinnerSimpleTextAdapter(getActivity(), probabilityValue, probabilitySpinner.isActivated);
        probabilitySpinner.setAdapter(adapterAllergies);

        SpinnerSimpleTextAdapter adapterAllergiesReactions = new SpinnerSimpleTextAdapter(getActivity(), severityValue, severitySpinner.isActivated);
        severitySpinner.setAdapter(adapterAllergiesReactions);
    }

    /**
     * Text comes from probabilityTools, while value and sortValue come from
     * data.Result.MasterLookupProbabilityList at the same index. Both lists must be in the same
     * order, with the second at least as long. A null probabilityTools gives an empty list, which
     * is also stored in the probabilityValue field.
     */
    private ArrayList<SpinnerTextValueData> getProbabilityValues() {
        probabilityValue = new ArrayList<>();

        if (probabilityTools != null) {
            SpinnerTextValueData spinner;

            for (int i = 0; i < probabilityTools.size(); i++) {
                spinner = new SpinnerTextValueData();
                spinner.text = probabilityTools.get(i).MasterLookupName;
                spinner.value =CommonFunctions.convertToString(data.Result.MasterLookupProbabilityList.get(i).ILTCISMasterCode);
                spinner.sortValue =data.Result.MasterLookupProbabilityList.get(i).MasterLookupName;
                probabilityValue.add(spinner);
            }
        }
        return probabilityValue;
    }

    /**
     * Mirrors getProbabilityValues for severity: text from severityTools, and value and sortValue
     * from data.Result.MasterLookupSeverityList at the same index.
     */
    private ArrayList<SpinnerTextValueData> getSeverityValues() {
        severityValue = new ArrayList<>();

        if (severityTools != null) {
            SpinnerTextValueData spinner;

            for (int i = 0; i < severityTools.size(); i++) {
                spinner = new SpinnerTextValueData();
                spinner.text = severityTools.get(i).MasterLookupName;
                spinner.value = CommonFunctions.convertToString(data.Result.MasterLookupSeverityList.get(i).ILTCISMasterCode);
                spinner.sortValue = data.Result.MasterLookupSeverityList.get(i).MasterLookupName;
                severityValue.add(spinner);
            }
        }
        return severityValue;
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // Replies that arrive after the fragment is detached are dropped before any view is
        // touched.
        if (!isAdded()) {
            return;

        }
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            // Code 259 carries the get template. Its first assessment replaces assessmentDetails,
            // and the raw reply is cached for the resident.
            if (requestCode == 259) {
                SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate temp = new Gson().fromJson(response, SDMFallPreventionRisk.SDMFallPreventionRiskGet.ParserGetTemplate.class);
                if (response == null || temp.Result == null || !temp.Status.isSuccess())
                    return;

                this.assessmentDetails=temp.Result.FallRiskAssessmentList.get(0);


                WebServiceCacheSaveHelper.save_JSON(status, response, requestCode,theResident,"0",false);

            }

            else if (requestCode == 260) {
                // 260 is the assessment save. A non-positive Result re-enables the save buttons so
                // the user can try again.
                ResponseModel.SaveRecordReturnsLong temp = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                if (temp.Result <= 0) {
                    saveButton.setEnabled(true);
                    saveReviewButton.setEnabled(true);
                } else {
                    // On success the progress report list is flagged for refresh, and the returned
                    // ID becomes fallsAssessmentID so a review can be attached. The data is then
                    // reloaded and the screen closes shortly after.
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    fallsAssessmentID =(int) temp.Result;
                    reviewButton.setVisibility(View.VISIBLE);
                    loadData(true);
                    delayBack();

                }
            }
            else if (requestCode == 261) {
                // 261 is the review save; the buttons are re-enabled whatever the Result.
                saveButton.setEnabled(true);
                saveReviewButton.setEnabled(true);
                ResponseModel.SaveRecordReturnsLong temp = new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                if (temp.Result <= 0) {
                } else {
                    ProgressReportListFragment.isRefreshRequired = true;
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                    loadData(true);
                    // The upload must run before clearUploadReviewDocument, which resets the
                    // method, path and unique ID that the upload reads.
                    checkAndUploadReviewDocument();
                    clearUploadReviewDocument();

                    delayBack();
                }

            }

        }
    }
    /**
     * Goes back 300 ms after a successful save unless the fragment is already being removed. The
     * Runnable is posted through the save button's view, so it runs on the UI thread.
     */
    void delayBack(){

        saveButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isRemoving()) {
                    getActivity().onBackPressed();
                }

            }
        }, 300);
    }


    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {

        // Hides the progress indicator and passes the add permission back to both save buttons,
        // which saveAssessment or saveReview disabled.
        hideProgressIndicator();
        handlePermission();
        Log.d("error", ex.toString());
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String bindDataTitle) {

        // Routes a picked date by its tag. The first assessment pick clears dateSet; a rebind pick
        // also keeps the first ten characters of the server-format string in checkDate; a
        // next-review pick is shown with the date-only format.
        if (bindDataTitle.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = dateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(dateTime,CommonFunctions.getUserDateTimeFormat()));
            dateSet = false;
        }else if(bindDataTitle.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE_REBIND)){
            calSelectedAssessmentDate = dateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(dateTime,CommonFunctions.getUserDateTimeFormat()));
            checkDate = CommonUtils.converClienttoServer(dateTime).substring(0,10);
        }
        else if (bindDataTitle.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATE)) {
            nextReviewDateTimeCalendar = dateTime;
            String text = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat());
            nextreview_edit_text.setText(text);
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String bindDataTitle) {
        // A cancelled picker changes no values; it only hides the progress indicator while the
        // fragment is attached.
        if (!isAdded()) {
            return;
        }

        hideProgressIndicator();
    }


    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    /**
     * Multiplies the one-based probability and severity factors; for example, 3 × 4 = 12, which
     * getRiskType reports as MEDIUM RISK.
     */
    public void calculateScore() {

        score = probabilityRisk * severityValueRisk;
        txtScore.setText(CommonFunctions.convertToString(score));
    }

    /**
     * Sends the assessment only after isValidValues passes, which also fills the text fields read
     * here. Both save buttons stay disabled until the 260 response or an error comes back.
     */
    public void saveAssessment(){
        if(isValidValues()){
            showProgressIndicator();
            SDMFallPreventionRisk.SDMFallPreventionRiskSave save = new SDMFallPreventionRisk.SDMFallPreventionRiskSave(getActivity());
            save.residentRefNo = theResident.getPatientReferenceNo();
            save.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
            // The band is derived from the same score sent as RiskScore, so the two always agree.
            save.RiskSeverity = getRiskType(score);
            save.RiskDescription = risk;
            save.ResidentInfo = residentInfo;
            save.HowItIsManaged = howItIsCurrentlyManaged;
            save.Probability = probabilityRisk;
            save.Severity = severityValueRisk;
            save.RiskScore = score;
            save.RecommendedActionsID = selectedToolIDs;
            save.RecommendedActions = recommendedActionString;
            save.IsLinkToDailyReport = linkToDailyReport.isChecked() ? "Y" : "N";
           saveButton.setEnabled(false);
            saveReviewButton.setEnabled(false);
            JSONWebService.doSaveAssessmentFallPreventionRisk(260,this,save);
        }
    }
    /**
     * Sends a review for fallsAssessmentID after validateReview passes. getFileUploadUniqueID
     * creates the unique ID here if none exists, and the signature upload on success reuses it.
     */
    public void saveReview(){
        if(validateReview()){
            showProgressIndicator();
            SDMFallPreventionRisk.SDMFallPreventionRiskReviewSave save = new SDMFallPreventionRisk.SDMFallPreventionRiskReviewSave(getActivity());
            save.residentRefNo = theResident.getPatientReferenceNo();
            save.FallRiskAssessmentID = fallsAssessmentID;
            // The hidden view holds the reviewer's user name set in ConfirmByUserDone, not the
            // display name.
            save.ReviewerName = CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview);
            save.ReviewByDate = CommonUtils.converClienttoServer(reviewDateTimeCalendar);
            save.NextReviewDate = CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);
            save.Remarks = edtReviewRemarks.getText().toString();
            save.FileUploadUniqueID = getFileUploadUniqueID();
            // S for a signature, U for a login, and empty when no confirmation method is recorded.
            save.ReviewByType = mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign ? REVIEWBYSIGNATURE :(mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Login ? REVIEWBYUSERNAME : "");
            saveButton.setEnabled(false);
            saveReviewButton.setEnabled(false);
             JSONWebService.doSaveFallPreventionRiskReview(261,this,save);

        }

    }


    /**
     * Checks the assessment date through isAssessmentDateValid first, then copies the trimmed text
     * fields into the fields saveAssessment sends.
     */
    public boolean isValidValues() {
        if (!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
            String text = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), text);
            return false;
        }
        residentInfo = edtResidentInfo.getText().toString().trim();
        risk = edtRisk.getText().toString().trim();
        howItIsCurrentlyManaged = edtCurrentlyManaged.getText().toString().trim();
        // The description text is taken untrimmed, unlike the other fields.
        recommendedActionString = howToUseTextview.getText().toString();

        // Any blank field, or a tool label that still reads Select tool (ignoring case), rejects
        // the form with one generic dialog.
        if ("".equals(residentInfo) || "".equals(risk) || "".equals(howItIsCurrentlyManaged) || "".equals(recommendedActionString ) || txtSelect.getText().toString().equalsIgnoreCase(("Select tool")))
        {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"","Please enter the detail ", TAG, "OK");
            return false;
        }
        return true;
    }


    /**
     * Asks for reviewer confirmation through ConfirmByUserDialog, restricted to managerIDs and
     * with no method preselected. The result arrives in ConfirmByUserDone because the dialog's
     * static listener is pointed at this fragment.
     */
    private void showLoginForReview()
    {
        String fullRestrictionMessage = getString(R.string.message_userdonthavepermissionforreviewcareplan);

        ConfirmByUserDialog.ReviewerRestriction restriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(true, CommonFunctions.convertToString(managerIDs), fullRestrictionMessage);

        ConfirmByUserDialog confirmUser = ConfirmByUserDialog.newInstance(DIALOG_LOGINFORREVIEW, getString(R.string.header_reviewedandapprovedby), restriction, ConfirmByUserDialog.eConfirmByUserMethod.None);
        confirmUser.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
        ConfirmByUserDialog.mListener = this;
    }

    @Override
    public void ConfirmByUserDone(int requestCode, ConfirmByUserDialog.eConfirmByUserMethod confirmationType, ResponseLoginUser user, String signatureDocumentPath) {
        if (!isAdded()) {
            return;
        }

        if (requestCode == DIALOG_LOGINFORREVIEW && user != null) {
            review_reviewername_edit_text.setText(user.UserDisplayName);
            reviewDateTimeCalendar = Calendar.getInstance();
            review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar,CommonFunctions.getUserDateTimeFormat()));
            reviewbysaveid_hiddenview.setText(user.getUserName());
            this.mReviewUserSignDocumentPath = signatureDocumentPath;
            this.mReviewByUserMethod = confirmationType;
            // For a signature, a missing file returns early, but the reviewer fields above are
            // already set by then.
            if (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                File fileImage = new File(signatureDocumentPath);
                if(!fileImage.exists()) {
                    return;
                }
                this.mReviewUserSignDocumentPath = signatureDocumentPath;
            }
        }
    }

    /**
     * Computes the next review date from assessmentDateTimeCalendar and the selected option text.
     * A null result leaves the date and the field unchanged, and any exception, such as having no
     * selected item, goes to ExceptionHelper.
     */
    void handleNextReviewTypeChanged()
    {
        try
        {
            String nextReviewType = nextreviewoption_spinner_view.getSelectedItem().toString();

            Calendar reviewDate = CalculationCalendar.calcNextReview(assessmentDateTimeCalendar, nextReviewType);
            if (reviewDate == null)
                return;

            nextReviewDateTimeCalendar = reviewDate;
            String text = CommonUtils.getFormattedDate(reviewDate, CommonFunctions.getUserDateFormat());

            nextreview_edit_text.setText(text);
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }
    /**
     * Applies three checks in order and shows a toast for the first that fails: a reviewer must be
     * set, the next review date must pass isNextReviewDateValid against the assessment calendar,
     * and the remarks must not be blank.
     */
    boolean validateReview(){
        boolean status = false;
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getTextViewValue(reviewbysaveid_hiddenview)))        {
            String text  = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_reviewer);
            AppUtils.showToastTransactionValidationErrors(getActivity(), text);
        }
        else if (!CommonFunctions.isNextReviewDateValid(assessmentDateTimeCalendar, nextReviewDateTimeCalendar))        {
            String text  = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.validation_assessmentcannotbeafternextreview);
            AppUtils.showToastTransactionValidationErrors(getActivity(), text);
        }
        else if ("".equals(edtReviewRemarks.getText().toString().trim()))
        {
            AppUtils.showToastTransactionValidationErrors(getActivity(),getString(R.string.label_enterremarks));
        }
        else
        {
            return true;
        }
        return status;
    }
    /**
     * Creates a unique ID on first use and returns the same one until clearUploadReviewDocument
     * resets it. This is what makes the review record and its signature upload share one ID.
     */
    private String getFileUploadUniqueID(){
        String FileUploadUniqueID = "";

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mFileUploadUniqueID))
        {
            mFileUploadUniqueID = CommonFunctions.getUniqueID();
        }
        return mFileUploadUniqueID;
    }


    /**
     * Resets the review confirmation state so the next review starts without a method, a signature
     * path or an upload ID.
     */
    private void clearUploadReviewDocument()
    {

        mReviewByUserMethod = ConfirmByUserDialog.eConfirmByUserMethod.None;
        mReviewUserSignDocumentPath = "";
        mFileUploadUniqueID = "";
    }
    /**
     * Uploads only for a signed review with a non-blank signature path. It uses the saved token,
     * the shared unique ID, and a second argument built from that ID plus "_review", under the
     * fall-prevention review document module code.
     */
    private void checkAndUploadReviewDocument()
    {
        if (mReviewByUserMethod != ConfirmByUserDialog.eConfirmByUserMethod.Sign)
            return;

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mReviewUserSignDocumentPath))
            return;

        String tokenId = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getActivity()));

        FileUploader uploader = new FileUploader();
        uploader.handleUpload(tokenId, getFileUploadUniqueID(), mReviewUserSignDocumentPath, getFileUploadUniqueID() + "_review", Constants.ServerFileCollectionRelatedModuleCode.FALLPREVENTIONRISK_REVIEWDOCUMENT,"");
    }

    /**
     * Opens the picker with the full tool list and the currently chosen IDs, and points its static
     * listener at this fragment so onToolsSelected receives the result.
     */
    void showSelectToolsDialog(ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> list){
        Dialog_Select_RecommandedActions dialog = Dialog_Select_RecommandedActions.newInstance(list,getAllowedIDList());
        Dialog_Select_RecommandedActions._listener = this;
        dialog.show(getActivity().getSupportFragmentManager(), Dialog_Select_RecommandedActions.TAG);
    }


    @Override
    public void onToolsSelected(ArrayList<SDMFallPreventionRisk.DataContractFallPreventionMasterTools> selectList) {
        selectedToolIDs = "";
        selectedTools = "";
        strSelectedTools = "";
        for (SDMFallPreventionRisk.DataContractFallPreventionMasterTools selected : selectList) {
            if (selected.SelectedStatus) {
                selectedToolIDs += selected.LookupID + ",";
                selectedTools += selected.LookupName + ",\n";
                strSelectedTools += selected.LookupDescription + ",\n";
            }
        }
        // Drop a trailing comma
        if (selectedToolIDs.endsWith(",")) {
            selectedToolIDs = selectedToolIDs.substring(0, selectedToolIDs.length() - 1);
        }
        // Names and descriptions use a comma plus newline between entries and are passed to
        // removeLastString with that separator.
        selectedTools = CommonUtils.removeLastString(selectedTools, ",\n");
        strSelectedTools = CommonUtils.removeLastString(strSelectedTools, ",\n");
        // Keeping selectedIDs in step lets getAllowedIDList pre-check these tools the next time
        // the dialog opens.
        selectedIDs = selectedToolIDs;
        txtSelect.setText(selectedTools);
        howToUseTextview.setText(strSelectedTools);
    }
    /**
     * Splits selectedIDs on commas, converts each part with getIntValue and keeps only positive
     * values, so "3,7" gives [3, 7]. A null selectedIDs throws inside the try and yields an empty
     * list.
     */
    public ArrayList<Integer> getAllowedIDList() {
        try {

            String[] ids;
            ArrayList<Integer> allowedIDList;
            int temp;

            ids = selectedIDs.split(",");
            allowedIDList = new ArrayList<>();
            for (String value : ids) {
                temp = CommonFunctions.getIntValue(value);
                if (temp > 0) {
                    allowedIDList.add(temp);
                }
            }

            return allowedIDList;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }
    /**
     * Overwrites selectedIDs and strSelectedTools, then appends, for each parsed ID in order, the
     * description of every master tool with that LookupID. IDs missing from masterTools add
     * nothing, and a repeated ID adds its description twice.
     */
    public String showSelectedToolsDescription(String ids){
        strSelectedTools = "";
        selectedIDs = ids;



        // getAllowedIDList is parsed again on every loop test and comparison; the result stays the
        // same because selectedIDs does not change inside the loop.
        for (int j = 0; j < getAllowedIDList().size(); j++) {
            for (int i = 0; i < masterTools.size(); i++) {
                if (getAllowedIDList().get(j).intValue() == masterTools.get(i).LookupID) {
                    strSelectedTools += masterTools.get(i).LookupDescription + ",\n";

                }

            }
        }
        strSelectedTools = CommonUtils.removeLastString(strSelectedTools, ",\n");
        return strSelectedTools;
    }

    /**
     * Same matching as showSelectedToolsDescription, but it collects tool names into selectedTools
     * for the selection label.
     */
    public String showSelectedTools(String ids) {
        selectedTools = "";
        selectedIDs = ids;



        for (int j = 0; j < getAllowedIDList().size(); j++) {
            for (int i = 0; i < masterTools.size(); i++) {
                if (getAllowedIDList().get(j).intValue() == masterTools.get(i).LookupID) {
                    selectedTools += masterTools.get(i).LookupName + ",\n";

                }

            }
        }
        selectedTools = CommonUtils.removeLastString(selectedTools, ",\n");
        return selectedTools;

    }

    /**
     * Scores below 10 are LOW RISK, 10 to 28 MEDIUM RISK, and 29 and above HIGH RISK; for example,
     * 9 gives LOW, 12 MEDIUM and 29 HIGH. Being static, it needs no fragment state.
     */
    public static String getRiskType(int score){
        String riskValue = "";
        if (score == 1 || score< 10){
            riskValue = "LOW RISK";
        }else if (score >= 10 && score < 29){
            riskValue = "MEDIUM RISK";
        }else {
            riskValue = "HIGH RISK";
        }
        return riskValue;
    }




}
