/*
 * Provides the entry screen for a resident's key risks and care summary, for either a new record
 * or editing an existing one passed in through the arguments bundle. onCreateView finds the views,
 * sets a default assessment date, applies the add permission to the save button, starts loading
 * the branch users for the review-by spinner, and fills the form when editing. The date pickers
 * and the next review option spinner update shared Calendar fields. saveData copies the form into
 * a save request and posts it as request 334. onJSONResponse then re-enables the button and, when
 * the returned id is positive, shows a toast and navigates back.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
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
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHKeyRisksandCareSummary;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as the callback target for three things: JSON save responses, SOAP user-list responses and
 * their parsed results, and date picker results. Each callback branches on the integer request
 * code or the command string it receives, so the codes used here must match those used when the
 * requests are made.
 */
public class KeyRisksandCareSumamryEntryFragment  extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    /**
     * Passed as the fragment tag when either date picker dialog is shown.
     */
    public static String TAG = KeyRisksandCareSumamryEntryFragment.class.getSimpleName();

    /**
     * Keys for the arguments bundle; the resident is stored under its own literal key, which
     * onCreate must read back unchanged.
     */
    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    private static final String LIST_DATA = "LIST_DATA";

    /**
     * The stored record being edited; bindData and saveData read it only when mIsNewEntryMode is
     * false.
     */
    public SDMKeyRiskandCareSummary.DataContractKeyRisksList assessmentData;

    PatientProfile theResident;

    /**
     * Decides whether bindData fills the form and whether the save request carries id 0 or the
     * existing record's id.
     */
    private boolean mIsNewEntryMode;

    EditText  edtEatingAndDrinkingRisks, edtEatingAndDrinkingActions,
     edtMobilityRisks,edtMobilityActions,edtContinenceActions,edtSensoryRisks,edtSensoryActions,
     edtAllergiesRisks,edtAllergiesActions,edtBehaviourRisks,
    edtBehaviourActions,edtEntrapmentriskRisks,edtEntrapmentriskActions,edtAssessmentDateTime,edtComments,edtDementia_comment,
    edtOthers_comment,edtNextReviewDate;

    RadioGroup radioGroupDOLS,radioGroupDNACPr;
    /**
     * One-letter codes sent to the server: DOLS uses N, R or S and DNACPR uses N or Y.
     * radioListener sets them on each change and saveData sets them again from the checked
     * buttons.
     */
    String dolsValue;
    String dnacprValue;
    RadioButton radioNoReferrel,radioReferred, radioSanctioned,radioDoNotAttemptCPR,radioAttemptCPR;

    ImageView imgAssessmentDate,imgNextReviewDate;
    /**
     * The assessment date that is sent as DateOfAssessment. initData sets it to now, and bindData
     * or the assessment picker replace it.
     */
    private Calendar calSelectedAssessmentDate =null;

    Spinner nextreviewoption_spinner_view;

    Button btnSave,btnHistory,btnCancel;

    CSpinner spinReviewBy;
    ArrayList<User> userList;
    /**
     * Starts as the current time, but saveData sends it only when the next review text field is
     * not empty. It is replaced either by the picker or by the option spinner's calculation.
     */
    Calendar nextReviewDateTimeCalendar = Calendar.getInstance();

    /**
     * Used as the picker's default date and as the base for the next review calculation. It is
     * kept pointing at the same object as calSelectedAssessmentDate whenever that field is
     * reassigned from a stored record or the picker.
     */
    Calendar assessmentDateTimeCalendar = Calendar.getInstance();

    private Calendar calNextReviewDate =null;

    /**
     * Command strings that come back through onDateTimePicker1SetAction, so one callback can tell
     * which picker produced the date.
     */
    private static final String ACTION_NEXT_REVIEW_DATE = "ACTION_NEXT_REVIEW_DATE";
    private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";


    /**
     * Packs the resident, the record (which may be null for a new entry) and the mode flag into
     * arguments, so they survive re-creation of the fragment; onCreate reads them back.
     */
    public static KeyRisksandCareSumamryEntryFragment newInstance(PatientProfile theResident,boolean isNewEntry, SDMKeyRiskandCareSummary.DataContractKeyRisksList keyRisksList) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putSerializable(LIST_DATA, keyRisksList);
        bundle.putBoolean(EXTRA_NEWENTRY, isNewEntry);
        KeyRisksandCareSumamryEntryFragment fragment = new KeyRisksandCareSumamryEntryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Requires the arguments set by newInstance; without them getArguments returns null and the
     * casts below fail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        assessmentData = (SDMKeyRiskandCareSummary.DataContractKeyRisksList) getArguments().getSerializable(LIST_DATA);
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
    }

    /**
     * The order of the calls at the end matters. initData puts "now" in the assessment field
     * first, so bindData can then overwrite it in edit mode. loadUserData only starts an
     * asynchronous request, so the review-by spinner is filled later in onParse.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.key_risks_and_care_summary_entry_fragment, container, false);

        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate= (ImageView) view.findViewById(R.id.imgAssessmentDate);

        radioGroupDOLS = (RadioGroup) view.findViewById(R.id.radioGroupDOLS);
        radioNoReferrel = (RadioButton) view.findViewById(R.id.radioNoReferrel);
        radioReferred = (RadioButton) view.findViewById(R.id.radioReferred);
        radioSanctioned = (RadioButton) view.findViewById(R.id.radioSanctioned);

        TextView textView = (TextView)view.findViewById(R.id.dolsLabel);
        // The label text is run through ResourceStringHelper before display instead of being used
        // directly from resources.
        textView.setText(ResourceStringHelper.getDOLSLabelUpdatedString(getString(R.string.label_DOLSandCapacity_keyrisks)));


        edtEatingAndDrinkingRisks = (EditText) view.findViewById(R.id.edtEatingAndDrinkingRisks);
        edtEatingAndDrinkingActions = (EditText) view.findViewById(R.id.edtEatingAndDrinkingActions);
        edtMobilityRisks = (EditText) view.findViewById(R.id.edtMobilityRisks);
        edtMobilityActions = (EditText) view.findViewById(R.id.edtMobilityActions);
        edtContinenceActions = (EditText) view.findViewById(R.id.edtContinenceActions);
        edtSensoryRisks = (EditText) view.findViewById(R.id.edtSensoryRisks);
        edtSensoryActions = (EditText) view.findViewById(R.id.edtSensoryActions);
        edtAllergiesRisks = (EditText) view.findViewById(R.id.edtAllergiesRisks);
        edtAllergiesActions = (EditText) view.findViewById(R.id.edtAllergiesActions);
        edtBehaviourRisks = (EditText) view.findViewById(R.id.edtBehaviourRisks);
        edtBehaviourActions = (EditText) view.findViewById(R.id.edtBehaviourActions);
        edtEntrapmentriskRisks = (EditText) view.findViewById(R.id.edtEntrapmentriskRisks);
        edtEntrapmentriskActions = (EditText) view.findViewById(R.id.edtEntrapmentriskActions);
        edtComments = (EditText) view.findViewById(R.id.edtComments);
        edtDementia_comment = (EditText) view.findViewById(R.id.edtDementia_comment);

        radioGroupDNACPr = (RadioGroup) view.findViewById(R.id.radioGroupDNACPr);
        radioDoNotAttemptCPR = (RadioButton) view.findViewById(R.id.radioDoNotAttemptCPR);
        radioAttemptCPR = (RadioButton) view.findViewById(R.id.radioAttemptCPR);
        edtOthers_comment = (EditText) view.findViewById(R.id.edtOthers_comment);
        spinReviewBy = (CSpinner) view.findViewById(R.id.spinReviewBy);
        edtNextReviewDate = (EditText) view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);
        nextreviewoption_spinner_view = (Spinner) view.findViewById(R.id.nextreviewoption_spinner_view);

        btnSave = (Button) view.findViewById(R.id.btnSave);

        // Listeners are attached before initData and bindData run. So the radioListener can fire
        // when bindData checks a button, which sets dolsValue or dnacprValue from the stored
        // record.
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        btnSave.setOnClickListener(saveListener);

        // CSpinner reports activation through this plain field rather than a setter;
        // onCSpinnerActivated then rebinds the adapter.
        spinReviewBy.listener = this;
        nextreviewoption_spinner_view.setOnItemSelectedListener(listenerNextReviewOption);
        radioGroupDOLS.setOnCheckedChangeListener(radioListener);
        radioGroupDNACPr.setOnCheckedChangeListener(radioListener);

        initData();
        handlePermission();
        loadUserData();
        bindData();
        return view;
    }

    /**
     * Only enables or disables the save button from the add permission; saveListener checks the
     * same permission again on each tap.
     */
    void handlePermission()
    {
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_KEY_RISKS_AND_CARE_SUMMARY"), true);
    }

    /**
     * Puts today's date and time in the assessment field using the user's date-time format.
     */
    void initData()
    {
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));

    }
    void loadData(boolean forceRefresh) {
        showProgressIndicator();
        WSHKeyRisksandCareSummary.getInstance().loadKeyRisksandCareSummaryGetData(getActivity(), this, forceRefresh, theResident);

    }



    /**
     * Builds the save request field by field from the current view state, not from assessmentData.
     * Edits therefore replace every text field, and an empty EditText is sent as an empty string.
     */
    public void saveData()
    {
        showProgressIndicator();
        SDMKeyRiskandCareSummary.SDMKeyRisksAndCareSummarySave save=new SDMKeyRiskandCareSummary.SDMKeyRisksAndCareSummarySave(getActivity());
        save.residentRefNo = theResident.getPatientReferenceNo();
        // The client Calendar is converted to the server's date-time string before sending.
        save.DateOfAssessment=CommonUtils.converClienttoServer(calSelectedAssessmentDate);

        // Id 0 marks a new record; in edit mode the stored record's id is sent so the server
        // updates it.
        if (mIsNewEntryMode ) {
            save.KeyRisksandCareSummaryID = 0;
        } else {
            save.KeyRisksandCareSummaryID = assessmentData.KeyRisksandCareSummaryID;
        }
        save.EatingAndDrinkingRisks=edtEatingAndDrinkingRisks.getText().toString();
        save.EatingAndDrinkingActions=edtEatingAndDrinkingActions.getText().toString();
        save.MobilityRisks=edtMobilityRisks.getText().toString();
        save.MobilityActions=edtMobilityActions.getText().toString();
        save.ContinenceActions=edtContinenceActions.getText().toString();
        save.SensoryDeprivationRisks=edtSensoryRisks.getText().toString();
        save.SensoryDeprivationActions=edtSensoryActions.getText().toString();
        save.AllergiesRisks=edtAllergiesRisks.getText().toString();
        save.AllergiesActions=edtAllergiesActions.getText().toString();
        save.BehaviourRisks=edtBehaviourRisks.getText().toString();
        save.BehaviourActions=edtBehaviourActions.getText().toString();
        save.EntrapmentRisks=edtEntrapmentriskRisks.getText().toString();
        save.EntrapmentActions=edtEntrapmentriskActions.getText().toString();

        // Reads the checked buttons again so the codes match what is on screen. If no button in a
        // group is checked, the field keeps its last value, which is null when no button was ever
        // checked. For example, checking Referred sends "R".
        if (radioNoReferrel.isChecked()) {
            dolsValue="N";
        } else if (radioReferred.isChecked()) {
            dolsValue="R";
        } else if (radioSanctioned.isChecked()) {
            dolsValue="S";
        }
        if (radioDoNotAttemptCPR.isChecked()) {
            dnacprValue="N";
        } else if (radioAttemptCPR.isChecked()) {
            dnacprValue="Y";
        }

        save.DOLSValue=dolsValue;
        save.DOLSComments=edtComments.getText().toString();
        save.Dementia=edtDementia_comment.getText().toString();
        save.DNACPRValue=dnacprValue;
        save.Others=edtOthers_comment.getText().toString();
        // When the spinner is activated, the selected item's value string is converted to an int
        // with CommonFunctions.getIntValue; otherwise 0 is sent for the reviewer.
        if (spinReviewBy.isActivated) {
            save.ReviewById= CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinReviewBy));
        }else if (spinReviewBy.isActivated==false) {
            save.ReviewById=0;
        }

        // The text field, not the calendar, decides whether a review date is sent. An empty field
        // sends "" even though nextReviewDateTimeCalendar always holds a date.
        if("".equalsIgnoreCase(edtNextReviewDate.getText().toString())){
            save.ReviewDate="";
        }
        else
        {
            save.ReviewDate=CommonUtils.converClienttoServer(nextReviewDateTimeCalendar);
        }

        // Disabling the button stops a second tap from sending a duplicate save while the request
        // is in flight. It is enabled again when the 334 response or error arrives.
        btnSave.setEnabled(false);
        // 334: save request code
        JSONWebService.doSaveKeyRisksandCareSummary(334, this, save);

    }

    /**
     * In new-entry mode the form stays blank apart from the default assessment date. In edit mode
     * assessmentData and its DOLSValue and DNACPRValue must be non-null, because equalsIgnoreCase
     * is called on them.
     */
    public void bindData()
    {
        if (mIsNewEntryMode) {
            return;
        }
        edtEatingAndDrinkingRisks.setText(assessmentData.EatingAndDrinkingRisks);
        edtEatingAndDrinkingActions.setText(assessmentData.EatingAndDrinkingActions);
        edtMobilityRisks.setText(assessmentData.MobilityRisks);
        edtMobilityActions.setText(assessmentData.MobilityActions);
        edtContinenceActions.setText(assessmentData.ContinenceActions);
        edtSensoryRisks.setText(assessmentData.SensoryDeprivationRisks);
        edtSensoryActions.setText(assessmentData.SensoryDeprivationActions);
        edtAllergiesRisks.setText(assessmentData.AllergiesRisks);
        edtAllergiesActions.setText(assessmentData.AllergiesActions);
        edtBehaviourRisks.setText(assessmentData.BehaviourRisks);
        edtBehaviourActions.setText(assessmentData.BehaviourActions);
        edtEntrapmentriskRisks.setText(assessmentData.EntrapmentRisks);
        edtEntrapmentriskActions.setText(assessmentData.EntrapmentActions);
        edtComments.setText(assessmentData.DOLSComments);
        edtDementia_comment.setText(assessmentData.Dementia);
        edtOthers_comment.setText(assessmentData.Others);
        // Both assessment calendars are set from the stored record. The picker default and the
        // next review calculation use assessmentDateTimeCalendar.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentData.DateOfAssessment);
        assessmentDateTimeCalendar = calSelectedAssessmentDate;


        // Codes are matched ignoring case. A code other than N, R or S leaves all DOLS buttons
        // unchecked, and saveData then keeps whatever dolsValue already holds.
        if(assessmentData.DOLSValue.equalsIgnoreCase("N"))
        {
            radioNoReferrel.setChecked(true);
        }

        else if(assessmentData.DOLSValue.equalsIgnoreCase("R"))
        {
            radioReferred.setChecked(true);
        }
        else if (assessmentData.DOLSValue.equalsIgnoreCase("S")) {
            radioSanctioned.setChecked(true);
        }

        if(assessmentData.DNACPRValue.equalsIgnoreCase("Y"))
        {
            radioAttemptCPR.setChecked(true);
        }
        else if(assessmentData.DNACPRValue.equalsIgnoreCase("N"))
        {
            radioDoNotAttemptCPR.setChecked(true);
        }

        // Replaces the "now" text written by initData with the stored assessment date.
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * The isAdded guard drops responses that arrive after the fragment has left its activity,
     * since getActivity would then be null. Progress is hidden for every request code.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestMethod) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (requestMethod == 334) btnSave.setEnabled(true);
        if (responseStatus != null && responseStatus.isSuccess()) {
            if(requestMethod== 334)
            {

                btnSave.setEnabled(true);



                // The body is parsed into a record whose Result holds the saved id. A Result of 0
                // or less leaves the screen open with no message, and the save button is already
                // enabled again.
                ResponseModel.SaveRecordReturnsLong result= new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                if(result.Result>0)
                {

                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // The back navigation runs 300 ms later on the main looper. The isAdded check
                    // inside the Runnable skips it if the fragment was removed in the meantime.
                    Handler uiHandler = new Handler(Looper.getMainLooper());

                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            getActivity().onBackPressed();
                        }
                    }, 300);

                }



            }
        }


        // 333: get-data request code
        else if(responseStatus != null &&  responseStatus.isSuccess() && requestMethod == 333)
        {
            SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet.ParserGetTemplate getList = new Gson().fromJson(response, SDMKeyRiskandCareSummary.SDMKeyRiskandCareSummaryGet.ParserGetTemplate.class);
            if (response != null && getList.Result != null) {
                WebServiceCacheSaveHelper.save_JSON(responseStatus, response, requestMethod, theResident, "0", false);
            }

        }

    }

    @Override
    public void onJSONParse(int requestMethod, Response response) {

    }
    /**
     * On a failed request the progress indicator is hidden. Only a failed save re-enables the
     * button, so the user can retry.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestType, MobiException exception) {
        hideProgressIndicator();
        if (requestType == 334) btnSave.setEnabled(true);
    }

    @Override
    public void onError(int requestMethod, MobiException exception) {

    }


    /**
     * One callback serves both pickers and tells them apart by the command string. A picked
     * assessment date is written to both assessment calendars as the same object. The next review
     * date typed in here uses the date-time format, while the option spinner writes a date-only
     * format.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar calSelected, String command) {
        if (command.equalsIgnoreCase(ACTION_ASSESSMENT_DATE)) {
            assessmentDateTimeCalendar  = calSelected;
            calSelectedAssessmentDate = calSelected;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelected, CommonFunctions.getUserDateTimeFormat()));
        }

        else if (command.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATE)) {
            nextReviewDateTimeCalendar = calSelected;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelected, CommonFunctions.getUserDateTimeFormat()));

        }
    }

    /**
     * Opens the picker with the current assessment calendar as its default, so after editing it
     * starts at the stored date.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATE, getString(R.string.label_assessmentdate), assessmentDateTimeCalendar);
        }
    };

    /**
     * Opens at the current next review calendar, which is "now" until the picker or the option
     * spinner sets it.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_NEXT_REVIEW_DATE, getString(R.string.next_review_date), nextReviewDateTimeCalendar);
        }
    };

    /**
     * Checks the add permission again at tap time, so a save is refused with an alert even if the
     * button was enabled.
     */
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionHelper.ResidentMenuCanAdd("TABL_R_KEY_RISKS_AND_CARE_SUMMARY"))
            {
                saveData();
            }
            else
            {
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            }
        }
    };



    /**
     * One listener serves both radio groups. Because the button ids differ, a single switch can
     * tell which code to set, and ids from neither group are ignored.
     */
    RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            switch(i)
            {
                case R.id.radioNoReferrel:
                    dolsValue="N";
                    break;
                case R.id.radioReferred:
                    dolsValue="R";
                    break;
                case R.id.radioSanctioned:
                    dolsValue="S";
                    break;
                case R.id.radioDoNotAttemptCPR:
                    dnacprValue="N";
                    break;
                case R.id.radioAttemptCPR:
                    dnacprValue="Y";
                    break;
            }
        }
    };

    /**
     * With a resident, the list is limited to users with access to that resident; without one, all
     * branch users are requested. The last argument is passed as true in both cases.
     */
    private void loadUserData() {
        if(theResident!=null){
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        }
        else {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }


    }

    // 106 and 107: branch user list requests
    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject response, SoapPrimitive acknowledgement, String newSessionID, int requestMethod) {
        // Raw SOAP results for either user-list code are handed to ParserGetUserListRecord, which
        // reports back through onParse with the same request code.
        if (!isAdded()) return;
        if (requestMethod == 106 && responseStatus != null && response != null) {
            new ParserGetUserListRecord(response, requestMethod, this).execute();
        }
        if (requestMethod == 107 && responseStatus != null && response != null) {
            new ParserGetUserListRecord(response, requestMethod, this).execute();
        }
    }

    @Override
    public void onParse(int requestMethod, Response response) {
        // Both user-list codes are handled the same way: the parsed users replace userList and the
        // spinner adapter is rebuilt.
        if (!isAdded()) return;
        if (106 == requestMethod && response != null) {
            ResponseGetUserListRecord responseGetUserGroups = (ResponseGetUserListRecord) response;
            if (responseGetUserGroups != null) {
                userList = responseGetUserGroups.getListUsers();
                bindReviewBy();
            }
        }

        if (107 == requestMethod && response != null) {
            ResponseGetUserListRecord responseGetUserGroups = (ResponseGetUserListRecord) response;
            if (responseGetUserGroups != null) {
                userList = responseGetUserGroups.getListUsers();
                bindReviewBy();
            }
        }
    }
    @Override
    public void onDateTimePicker1CancelAction(String command){

    }
    /**
     * Does nothing until the user list has arrived. The adapter is given the spinner's current
     * activation state, which is why activation triggers a rebind.
     */
    void bindReviewBy() {
        if (userList == null) return;

        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> listSpinnerData = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);

        SpinnerSimpleTextAdapter spinnerSimpleTextAdapter = new SpinnerSimpleTextAdapter(getActivity(), listSpinnerData, spinReviewBy.isActivated);
        spinReviewBy.setAdapter(spinnerSimpleTextAdapter);
    }
    /**
     * Rebinds only for the review-by spinner, so the adapter is built again with the new
     * activation state.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if (spinner == spinReviewBy) {
            bindReviewBy();
        }
    }

    /**
     * Every selection in the option spinner recalculates the next review date; clearing the
     * selection does nothing.
     */
    AdapterView.OnItemSelectedListener listenerNextReviewOption = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            handleNextReviewTypeChanged();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
        }

    };
    /**
     * Calculates the next review date from the assessment date and the selected option's text
     * using CalculationCalendar.calcNextReview. A null result keeps the previous date and text.
     * Changing the assessment date later does not recalculate this until the option changes again.
     * Any exception, such as no item being selected, goes to ExceptionHelper and leaves the fields
     * unchanged.
     */
    void handleNextReviewTypeChanged() {
        try {
            String nextReviewType = nextreviewoption_spinner_view.getSelectedItem().toString();
            Calendar updNextReviewCalendar = CalculationCalendar.calcNextReview(assessmentDateTimeCalendar, nextReviewType);
            if (updNextReviewCalendar == null) return;
            nextReviewDateTimeCalendar = updNextReviewCalendar;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReviewDateTimeCalendar, CommonFunctions.getUserDateFormat()));
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }
}
