/*
 * Drives a screen for entering a MUST nutritional screening for one resident: it loads an
 * assessment and reference data from the server, takes height, weight or MUAC, unplanned weight
 * loss and acute-disease effect, and keeps three step scores and a total up to date. Text and
 * radio listeners call calculateScore1, calculateScore2 and calculateScore3, and each of them ends
 * in calculateTotalScore. Server callbacks are told apart by request ID: 183 loads, 184 saves, 600
 * fetches a weight report and 107 returns branch users. The isRebinding flag and the edtHeight tag
 * keep listeners from reacting while code fills fields.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtAccountUtils;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetRoleIDDetails;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMWeightMonitoringReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMustNutritional;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import static com.garvotia.cura.common.CommonFunctions.LBToKG;
import static com.garvotia.cura.common.CommonFunctions.convertToString;
import static com.garvotia.cura.common.CommonFunctions.getEditTextValue;
import static com.garvotia.cura.common.CommonFunctions.getFloatValue;
import static com.garvotia.cura.common.CommonFunctions.getFloatValue2Degit;
import static com.garvotia.cura.common.CommonFunctions.getIntValue;
import static com.garvotia.cura.common.CommonFunctions.getTextViewValue;
import static com.garvotia.cura.common.CommonFunctions.ifStringsSame;
import static com.garvotia.cura.common.CommonFunctions.isEditorNullOrEmpty;
import static com.garvotia.cura.common.CommonFunctions.isNullOrEmpty;
import static com.garvotia.cura.common.CommonFunctions.isTrue;
import static com.garvotia.hopes.cura.utils.CommonUtils.convertInteger;
import static com.garvotia.hopes.cura.utils.CommonUtils.convertString;

/**
 * The fragment is its own callback for JSON web calls, SOAP user-list calls, the date picker and
 * the ulna CSpinner, so every async result lands in this instance. Most of those callbacks return
 * early once the fragment is no longer added.
 */
public class MustNutritionalScreeningEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener, WebServiceInterface {
    /**
     * TAG is also the non-null marker set on edtHeight when code writes a height, which tells
     * applyFeetAndInchLayout to copy that value into the feet and inch fields.
     */
    public static String TAG = "MustNutritionalScreeningFragment";
    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings so the record
     * ID and previous reading survive the round trip.
     */
    private static final String EXTRA_RECORDID = "EXTRA_RECORDID";
    private static final String EXTRA_PREVIOUSRECORD = "EXTRA_PREVIOUSRECORD";
    /**
     * Parallel arrays built by bindByUsers from userList: index i holds one user's display name,
     * numeric ID and whether that user is ticked in the multi-choice dialog.
     */
    String[] displayNames;
    int[] userIds;
    boolean[] checkedNames;
    /**
     * Comma-joined results of the user picker, such as "3,7" for the IDs and the matching names
     * joined by ", "; both are empty when nobody is ticked. saveData sends the IDs string when the
     * user option is chosen.
     */
    String selectedNextReviewByUserIDs, selectedNextReviewByUserNames;
    TextView byUsers;

    ImageView imgAssessmentDate, imgNextReviewDate;
    /**
     * Action tags passed to the date picker and matched case-insensitively in
     * onDateTimePicker1SetAction to tell which date was picked.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    ArrayList<User> userList;
    /**
     * MasterLookupID of the chosen MUAC category, or 0 while the prompt row is selected;
     * validateData requires it to be positive in MUAC mode.
     */
    int selectedMUACID;
    LinearLayout heightLayout;
    EditText edtAssessmentDateTime, edtHeight, edtWeight, edtPreviousWeight, edtUnPlannedWeightLoss, edtNextReviewDate, edtMUAC;

    TextView lblBMI, lblBMIMUAC, lblScoreStep1, lblScoreStep2, lblScoreStep3,
            lblTotalScore, lblPersonAcuteDiseaseEffectLabel, hdPreviousWeightDate, lblRiskType;

    /**
     * MUAC categories read from the local lookup table in onCreate. Spinner row 0 is a prompt, so
     * spinner row p maps to muacList entry p - 1.
     */
    ArrayList<MasterLookup> muacList = new ArrayList<>();

    Spinner spinnerMUAC, spinNextReviewType;
    /**
     * Assessment date used for the next-review calculation, validation and save; initData sets it
     * to now and bindData replaces it with the saved date.
     */
    private Calendar calSelectedAssessmentDate = null;
    PatientProfile theResident;
    RadioGroup rdgHeight, rdoGroupWeight, rdgWeight, rdgWeightLoss, rdgPersonAcuteDiseaseEffect, rdgPreviousWeight;
    RadioButton rdgUsers, rdgRoles, rdoHeightMetric, rdoLbs, rdoKg, rdoHeightFeet, rdoWeight, rdoMUAC, rdoWeightLossKG, rdoWeightLossLBS, rdoPersonAcuteDiseaseEffectYes,
            rdoPersonAcuteDiseaseEffectNo, rdoPreviousWeightKG, rdoPreviousWeightLBS;
    CheckBox ulna_checkbox, linkToDailyReport, refuseToTakeWeight;
    CSpinner ulna_spinner;
    private Calendar calSelectedNextReviewDate = null;
    RadioGroup rdgAlertTo;
    EditText edtHeightFt, edtHeightIn;
    LinearLayout lltNutritionalCarePlanLink, feetAndInchLayout, weightLayout, muacLayout;
    TextView lnkNutritionalCarePlanLink, txtPreviousWeightDate;

    /**
     * ULNA reference rows from the request 183 reply; null until that reply arrives, and
     * bindULNAMaster does nothing while it is null.
     */
    ArrayList<SDMAssessmentContainer.MustNutritionalULNASettingDC> masterULNASettings;
    /**
     * 0 means a new, unsaved assessment. A positive value means a saved record: saveData refuses
     * to save it and calculateScore2 keeps the stored score. A successful save sets it to the new
     * ID.
     */
    long recordID = 0;

    ArrayList<SpinnerTextValueImageData> caregiverTextValueList;

    /**
     * Builds the fragment with its arguments; the resident and previous reading travel in the
     * Bundle as Serializable values and are read back in onCreate.
     */
    public static MustNutritionalScreeningEntryFragment newInstance(PatientProfile resident, long recordID, DataHelperMustNutrition.MustNutritionPreviousData previousRecord) {
        MustNutritionalScreeningEntryFragment fragment = new MustNutritionalScreeningEntryFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_RECORDID, recordID);
        args.putSerializable("THE_RESIDENT", resident);
        args.putSerializable(EXTRA_PREVIOUSRECORD, previousRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because bindLastWeight and loadData there
        // rely on theResident, recordID and mPreviousReadingData.
        this.theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        this.recordID = getArguments().getLong(EXTRA_RECORDID);
        this.mPreviousReadingData = (DataHelperMustNutrition.MustNutritionPreviousData) getArguments().getSerializable(EXTRA_PREVIOUSRECORD);
        MasterLookupSQLiteHelper db = new MasterLookupSQLiteHelper(MobiApplication.getAppContext());
        muacList = db.getMasterLookupByCode("MUAC_BMI_CATEGORY");
        // The prompt goes first so spinner positions are one ahead of muacList indexes; with three
        // categories the spinner holds four rows.
        spinnerValues.add(getString(R.string.select));
        for(MasterLookup lookup : muacList){
            spinnerValues.add(convertString(lookup.MasterLookupName));
        }
    }

    private MobiFragmentActivity _attachedActivity;

    @Override
    public void onAttach(Activity activity) {
        // Kept for the care-plan link, which calls onMenuSelected on it; the cast requires the
        // host to be a MobiFragmentActivity.
        _attachedActivity = (MobiFragmentActivity) activity;
        super.onAttach(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mustnutritionalscreeningentry, container, false);

        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);
        edtNextReviewDate = (EditText) view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (Spinner) view.findViewById(R.id.spinNextReviewType);

        lblPersonAcuteDiseaseEffectLabel = (TextView) view.findViewById(R.id.lblPersonAcuteDiseaseEffectLabel);
        lnkNutritionalCarePlanLink = (TextView) view.findViewById(R.id.lnkNutritionalCarePlanLink);
        lltNutritionalCarePlanLink = (LinearLayout) view.findViewById(R.id.lltNutritionalCarePlanLink);

        //SECTION 1
        edtHeight = (EditText) view.findViewById(R.id.edtHeight);
        rdgHeight = (RadioGroup) view.findViewById(R.id.rdgHeight);
        rdoHeightMetric = (RadioButton) view.findViewById(R.id.rdoHeightMetric);
        rdoHeightFeet = (RadioButton) view.findViewById(R.id.rdoHeightFeet);

        edtWeight = (EditText) view.findViewById(R.id.edtWeight);
        rdgWeight = (RadioGroup) view.findViewById(R.id.rdgWeight);
        rdoKg = (RadioButton) view.findViewById(R.id.rdoKg);
        rdoLbs = (RadioButton) view.findViewById(R.id.rdoLbs);

        lblBMI = (TextView) view.findViewById(R.id.lblBMI);
        lblBMIMUAC = (TextView) view.findViewById(R.id.lblBMIMUAC);
        lblScoreStep1 = (TextView) view.findViewById(R.id.lblScoreStep1);

        edtMUAC = (EditText) view.findViewById(R.id.edtMUAC);

        spinnerMUAC = (Spinner) view.findViewById(R.id.spinnerMUAC);

        feetAndInchLayout = (LinearLayout) view.findViewById(R.id.feetAndInchLayout);
        edtHeightFt = (EditText) view.findViewById(R.id.edtHeightFt);
        edtHeightIn = (EditText) view.findViewById(R.id.edtHeightIn);
        //SECTION 2
        edtUnPlannedWeightLoss = (EditText) view.findViewById(R.id.edtUnPlannedWeightLoss);
        rdgWeightLoss = (RadioGroup) view.findViewById(R.id.rdgWeightLoss);
        rdoWeightLossKG = (RadioButton) view.findViewById(R.id.rdoWeightLossKG);
        rdoWeightLossLBS = (RadioButton) view.findViewById(R.id.rdoWeightLossLBS);
        lblScoreStep2 = (TextView) view.findViewById(R.id.lblScoreStep2);

        //SECTION 3
        rdgPersonAcuteDiseaseEffect = (RadioGroup) view.findViewById(R.id.rdgPersonAcuteDiseaseEffect);
        rdoPersonAcuteDiseaseEffectYes = (RadioButton) view.findViewById(R.id.rdoPersonAcuteDiseaseEffectYes);
        rdoPersonAcuteDiseaseEffectNo = (RadioButton) view.findViewById(R.id.rdoPersonAcuteDiseaseEffectNo);
        lblScoreStep3 = (TextView) view.findViewById(R.id.lblScoreStep3);

        lblRiskType = (TextView) view.findViewById(R.id.lblRiskType);
        lblTotalScore = (TextView) view.findViewById(R.id.lblTotalScore);

        //Previous Value
        edtPreviousWeight = (EditText) view.findViewById(R.id.edtPreviousWeight);
        rdoPreviousWeightKG = (RadioButton) view.findViewById(R.id.rdoPreviousWeightKG);
        rdoPreviousWeightLBS = (RadioButton) view.findViewById(R.id.rdoPreviousWeightLBS);
        txtPreviousWeightDate = (TextView) view.findViewById(R.id.txtPreviousWeightDate);
        rdgPreviousWeight = (RadioGroup) view.findViewById(R.id.rdgPreviousWeight);

        //ulna
        hdPreviousWeightDate = (TextView) view.findViewById(R.id.hdPreviousWeightDate);
        ulna_spinner = (CSpinner) view.findViewById(R.id.ulna_spinner);
        ulna_checkbox = (CheckBox) view.findViewById(R.id.ulna_checkbox);
        heightLayout = (LinearLayout) view.findViewById(R.id.heightLayout);
        rdoGroupWeight = (RadioGroup) view.findViewById(R.id.rdoGroupWeight);
        rdoWeight = (RadioButton) view.findViewById(R.id.rdoWeight);
        rdoMUAC = (RadioButton) view.findViewById(R.id.rdoMUAC);
        weightLayout = (LinearLayout) view.findViewById(R.id.weightLayout);
        muacLayout = (LinearLayout) view.findViewById(R.id.muacLayout);

        // The fragment listens for the spinner being activated so it can rebind the ulna list;
        // toggleULNADropDown then keeps it disabled until the checkbox is ticked.
        ulna_spinner.listener = this;
        toggleULNADropDown();

        // Changing the height or weight unit recalculates BMI and score 1.
        rdgHeight.setOnCheckedChangeListener(listenerRadioGroupScore1);
        rdgWeight.setOnCheckedChangeListener(listenerRadioGroupScore1);

        edtHeight.addTextChangedListener(listenerEditTextScore1);
        edtWeight.addTextChangedListener(listenerEditTextScore1);

        // Previous weight, unplanned loss and their unit groups all feed calculateScore2.
        edtPreviousWeight.addTextChangedListener(listenerEditTextScore2);
        rdgPreviousWeight.setOnCheckedChangeListener(listenerRadioGroupScore2);

        edtUnPlannedWeightLoss.addTextChangedListener(listenerEditTextScore2);
        rdgWeightLoss.setOnCheckedChangeListener(listenerRadioGroupScore2);


        // SPINNERS
        spinRoles = (Spinner) view.findViewById(R.id.spinRoles);
        byUsers = (TextView) view.findViewById(R.id.byUsers);
        rdgAlertTo = (RadioGroup) view.findViewById(R.id.rdgAlertTo);
        rdgUsers = (RadioButton) view.findViewById(R.id.rdgUsers);
        rdgRoles = (RadioButton) view.findViewById(R.id.rdgRoles);
        refuseToTakeWeight = (CheckBox) view.findViewById(R.id.chkRefuseToWeight);
        // The label is built in code so the resident wording comes from ResourceStringHelper.
        refuseToTakeWeight.setText("Resident to refuses to take weight".replace(
                "Resident", ResourceStringHelper.getResidentLabelText()
        ));
        refuseToTakeWeight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Refusing clears the weight, which fires listenerEditTextScore1 and recalculates
                // score 1 with no weight; validateData also skips the weight and MUAC checks while
                // this box is ticked.
                if (b){
                    edtWeight.setText("");
                    edtWeight.setEnabled(false);
                    edtWeight.setAlpha(.5f);
                }else{
                    edtWeight.setEnabled(true);
                    edtWeight.setAlpha(1.0f);
                }
            }
        });
        rdgAlertTo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Only one recipient picker is visible at a time; saveData reads rdgRoles to
                // choose between selectedRole and the ticked user IDs.
                switch (i){
                    case R.id.rdgUsers:
                        byUsers.setVisibility(View.VISIBLE);
                        spinRoles.setVisibility(View.GONE);
                        break;
                    case R.id.rdgRoles:
                        byUsers.setVisibility(View.GONE);
                        spinRoles.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        rdgPersonAcuteDiseaseEffect.setOnCheckedChangeListener(listenerRadioGroupScore3);

        rdoGroupWeight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Hidden sections use INVISIBLE rather than GONE, so they keep their space. In
                // MUAC mode calculateUnPlannedWeightLoss stops updating the loss field, since it
                // acts only while rdoWeight is checked.
                switch (i) {
                    case R.id.rdoWeight:
                        heightLayout.setVisibility(View.VISIBLE);
                        weightLayout.setVisibility(View.VISIBLE);
                        muacLayout.setVisibility(View.INVISIBLE);
                        lblBMI.setVisibility(View.VISIBLE);
                        lblBMIMUAC.setVisibility(View.INVISIBLE);
                        break;

                    case R.id.rdoMUAC:
                        heightLayout.setVisibility(View.INVISIBLE);
                        weightLayout.setVisibility(View.INVISIBLE);
                        muacLayout.setVisibility(View.VISIBLE);
                        lblBMI.setVisibility(View.INVISIBLE);
                        lblBMIMUAC.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        edtMUAC.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Tapping the MUAC label opens an information dialog.
        lblBMIMUAC.setOnClickListener(v->MustNutritionalScreeningMUACInfoDialog.getInstance().show(getFragmentManager()));

        view.findViewById(R.id.weightMonitoringReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

//Date Time Formatting
                Calendar startDate = Calendar.getInstance();
                // The report window runs from three days before now, at the current time of day,
                // to 23:59 today with the seconds left as they are. Both ends are converted to
                // server format before loadWeightReport.
                startDate.add(Calendar.DAY_OF_MONTH, -3);
                String startDateTime = CommonUtils.convertClienttoServer(startDate);

                Calendar endDate = Calendar.getInstance();
                endDate.set(Calendar.HOUR_OF_DAY, 23);
                endDate.set(Calendar.MINUTE, 59);
                String endDateTime = CommonUtils.convertClienttoServer(endDate);

                loadWeightReport(startDateTime, endDateTime);
            }
        });

        linkToDailyReport = (CheckBox)view.findViewById(R.id.linkToDailyReport);
        TextView linkTextView = (TextView)view.findViewById(R.id.dailyReportLink);
        linkTextView.setText(ResourceStringHelper.getDailyReportLabel());
        linkTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens this resident's daily report through LinkOpener.
                LinkOpener.INSTANCE.openField(getContext(), (MobiFragmentActivity) getActivity(), theResident, "TABL_R_DAILYREPORT");
            }
        });

        // Order matters here: bindLastWeight checks previous-weight radio buttons before
        // attachKGLBConversionListener adds the unit-conversion listeners, so those first checks
        // convert nothing. loadData is asynchronous, and its reply later overwrites fields that
        // initData sets now.
        attachAssessmentDateHandlers();
        bindLastWeight();
        loadData(true);
        initScreen();
        initData();
        toggleScreen();

        attachKGLBConversionListener();
        attachListener();

        // Shows either the centimetre field or the feet and inch fields for the unit checked at
        // this point.
        bindHeightFeetAndInchLayout();
        loadUserList();

        //Text watcher for foot and inch
        edtHeightFt.addTextChangedListener(feetAndHeightWatcher);
        // Typing in either the feet or the inch field writes the combined height back into
        // edtHeight.
        edtHeightIn.addTextChangedListener(feetAndHeightWatcher);

        // Limits the inch field to whole numbers from 0 to 11.
        edtHeightIn.setFilters(new InputFilter[]{new InputFilterMinMax(0, 11)});

        // Roles load asynchronously for the role picker; selectedRole stays 0 until a role row is
        // selected.
        KtAccountUtils.getUserRoles(getContext(), new KtAccountUtils.CallBackUserRoles() {
            @Override
            public void onSuccess(ArrayList<RespondGetRoleIDDetails.Role> roleList) {
                MustNutritionalScreeningEntryFragment.this.roleList = roleList;
                ArrayList<String> roleNames = new ArrayList<>();
                for (RespondGetRoleIDDetails.Role roleName : MustNutritionalScreeningEntryFragment.this.roleList) {
                    roleNames.add(roleName.getRolename());
                }
                ArrayAdapter<String> fundingRoleidAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, roleNames);
                fundingRoleidAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinRoles.setAdapter(fundingRoleidAdapter);
                spinRoles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Positions match roleList because the adapter was built from roleList in
                        // the same order.
                        selectedRole = MustNutritionalScreeningEntryFragment.this.roleList.get(position).getRoleid();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            }
        });

        return view;
    }

    /**
     * With a resident reference, the list holds only users with access to that resident; otherwise
     * all users in the branch are loaded. The reply comes back through onResponse.
     */
    private void loadUserList() {

        if (this.theResident != null && !Strings.isEmptyOrWhitespace(theResident.getPatientReferenceNo()))
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        else
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);


    }

    @Override
    public void onResponse(ResponseStatus status, org.ksoap2.serialization.SoapObject soapMainObject, org.ksoap2.serialization.SoapPrimitive requestErrorMessage, String actionType, int method_ID) {
        // Callbacks can arrive after the fragment is detached, so they stop at once when it is not
        // added.
        if (!isAdded()) return;
        hideProgressIndicator();
        // Only request 107 is parsed here; the parser then reports back through onParse with the
        // same ID.
        if (method_ID == 107) {
            if (status != null && soapMainObject != null)
                new ParserGetUserListRecord(soapMainObject, method_ID, this).execute();
        }
    }

    @Override
    public void onParse(int method_ID, Response parsedResponse) {
        if (!isAdded()) return;
        // Request 106 only refreshes caregiverTextValueList; request 107 also rebuilds the user
        // picker with nobody ticked.
        if (106 == method_ID) {
            if (parsedResponse != null) {
                ResponseGetUserListRecord response = (ResponseGetUserListRecord) parsedResponse;
                if(response!=null)
                    caregiverTextValueList = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(response.getListUsers());
            }
        }
        if (107 == method_ID) {
            if (parsedResponse != null) {
                ResponseGetUserListRecord response = (ResponseGetUserListRecord) parsedResponse;
                if(response != null) {
                    userList = response.getListUsers();
                    bindByUsers("");
                    caregiverTextValueList = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(userList);
                }

            }
        }
    }

    /**
     * Rebuilds the picker arrays from userList and clears the previous selection, then ticks the
     * users whose IDs appear in usersIds; for example "3,7" ticks every user whose UserID converts
     * to 3 or 7. The dialog opened from byUsers edits checkedNames in place. Select rebuilds the
     * selected strings, while Cancel only closes the dialog and leaves the ticks as they were
     * toggled.
     */
    void bindByUsers(String usersIds) {

        selectedNextReviewByUserIDs = "";
        selectedNextReviewByUserNames = "";
        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];

        // Index i in all three arrays refers to userList entry i.
        for (int i = 0; i < userList.size(); i++) {
            String userid = userList.get(i).getMapUser().get("UserID");
            String userDisplay = userList.get(i).getMapUser().get("UserDisplayName");

            userIds[i] = CommonUtils.convertInteger(userid);
            displayNames[i] = "" + userDisplay;

            checkedNames[i] = false;
        }

        if (!Strings.isEmptyOrWhitespace(usersIds)) {
            try {
                String[] selectedIDs = usersIds.split(",");
                for (int j = 0; j < userIds.length; j++) {
                    for (String aSelectedID : selectedIDs) {
                        if (
                                CommonUtils.convertInteger(aSelectedID) == userIds[j]
                                )
                            checkedNames[j] = true;
                    }
                }
                // The selected strings and label are refreshed only when IDs were given; with an
                // empty string the label keeps its current text.
                bindSelectedNextReviewUsers();

            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }

        byUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMultiChoiceItems(displayNames, checkedNames, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each tick changes the shared array at once, before Select is pressed.
                        checkedNames[which] = isChecked;
                    }
                });
                builder.setCancelable(true);
                builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindSelectedNextReviewUsers();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });

    }

    /**
     * Builds the selected user IDs and names from the checked users
     */
    public void bindSelectedNextReviewUsers() {
        // Each ticked user adds its ID followed by a comma and its name followed by ", "; for
        // users 3 and 7 this gives "3,7,", and the trailing separator is then removed to leave
        // "3,7".
        StringBuilder idsStringBuilder = new StringBuilder();
        StringBuilder namesStringBuilder = new StringBuilder();
        for (int i = 0; i < checkedNames.length; i++) {
            if (checkedNames[i]) {
                idsStringBuilder.append(userIds[i]).append(",");
                namesStringBuilder.append(displayNames[i]).append(", ");
            }
        }

        // With nobody ticked, both strings become empty and the label falls back to "Select".
        if (idsStringBuilder.length() > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(idsStringBuilder.toString(), ",");
            selectedNextReviewByUserNames = CommonUtils.removeLastString(namesStringBuilder.toString(), ", ");
        } else {
            selectedNextReviewByUserIDs = "";
            selectedNextReviewByUserNames = "";
        }

        displayNextReviewByNames();
    }

    /**
     * Shows the selected user names
     */
    public void displayNextReviewByNames() {
        // A blank name list shows the "Select" prompt; any failure while setting the text is only
        // logged.
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                byUsers.setText("Select");
            } else {

                byUsers.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ", "));

                byUsers.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ","));
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }

    }

    /**
     * Ticking the ulna checkbox enables the spinner. Unticking reattaches the prompt listener and
     * rebinds the list with a fresh adapter before disabling the spinner; a height already written
     * from an ulna value stays in the field.
     */
    private void attachListener() {
        ulna_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ulna_checkbox.isChecked()) {
                    toggleULNADropDown();
                } else {
                    ulna_spinner.reAttachSelectPromptListener(MustNutritionalScreeningEntryFragment.this);
                    bindULNAMaster();
                    ulna_spinner.setEnabled(false);
                }
            }
        });
        ulna_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {

                // Selections are ignored until the spinner has been activated and while bindData
                // restores a saved record, so restoring the saved ulna value does not overwrite
                // the saved height.
                if (!ulna_spinner.isActivated) return;
                if (isRebinding) return;

                handleULNASelected();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Turns the chosen ulna length into a height in centimetres from the reference row for the
     * resident's gender and age band: age 64 uses the under-65 column, age 65 or more the other
     * one. It returns without changes when no row matches, the gender is blank or the age is 0;
     * for a gender other than Male or Female, valueToUse stays 0 and that is written. The result
     * is tagged, copied into the feet fields, the metric unit is checked and score 1 is
     * recalculated.
     */
    private void handleULNASelected() {
        String ulnaText = SpinnerTextValueData.getSelectedValue(ulna_spinner);
        SDMAssessmentContainer.MustNutritionalULNASettingDC ulnaItem = DataHelperMustNutrition.getSelectedULNAItem(masterULNASettings, ulnaText);
        if (ulnaItem == null) return;

        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mPatientGender)) return;
        if (mPatientAge == 0) return;

        double valueToUse = 0;
        if (CommonFunctions.ifStringsSame(mPatientGender, "Male")) {
            valueToUse = ((mPatientAge < 65) ? ulnaItem.MenAgeLessThan65 : ulnaItem.MenAgeGreaterThan65);
        } else if (CommonFunctions.ifStringsSame(mPatientGender, "Female")) {
            valueToUse = ((mPatientAge < 65) ? ulnaItem.WomenAgeLessThan65 : ulnaItem.WomenAgeGreaterThan65);
        }

        edtHeight.setText(convertToString(Double.valueOf(valueToUse)));
        edtHeight.setTag(TAG);//Use tag to trigger the display in Feet & Inch
        applyFeetAndInchLayout();

        rdoHeightMetric.setChecked(true);
        calculateScore1();
    }

    /**
     * Enables the ulna spinner exactly when the checkbox is ticked.
     */
    private void toggleULNADropDown() {
        if (ulna_checkbox.isChecked()) {
            ulna_spinner.setEnabled(true);
        } else {
            ulna_spinner.setEnabled(false);
        }
    }

    /**
     * Wires the next-review type spinner, both date icons and the care-plan link; each selection
     * of a review type recalculates the next review date from the assessment date.
     */
    void attachAssessmentDateHandlers() {
        spinNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        lnkNutritionalCarePlanLink.setOnClickListener(listenerNutritionalCarePlan);
    }

    /**
     * The adapter is rebuilt from masterULNASettings and receives the spinner's current activation
     * flag; nothing happens until request 183 has supplied the settings.
     */
    private void bindULNAMaster() {
        if (masterULNASettings == null) return;
        ArrayList<SpinnerTextValueData> listULNA = DataHelperMustNutrition.getULNASettings(masterULNASettings);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), listULNA, ulna_spinner.isActivated);
        ulna_spinner.setAdapter(adapter);
    }

    /**
     * Splits a height written by code, of the form feet.inches, into the two fields: "5.7" becomes
     * 5 and 7, and "6" sets feet to 6 and leaves the inch field as it was. The tag is cleared at
     * the end in every case, so the copy happens once for each value written by code and never for
     * typed text.
     */
    void applyFeetAndInchLayout(){

        String strHeight = edtHeight.getText().toString();
        //Apply only when the height was set programmatically (tag set), otherwise typing would rewrite the feet and inch fields
        if(!Strings.isEmptyOrWhitespace(strHeight) && edtHeight.getTag() != null) {
            if (strHeight.contains(".")) {
                String heightSplit[] = strHeight.replace(".", ",").split(",");
                edtHeightFt.setText(heightSplit[0]);
                edtHeightIn.setText(heightSplit[1]);
            } else {
                edtHeightFt.setText(strHeight);
            }
        }
        edtHeight.setTag(null);

    }


    /**
     * Puts the resident's name into the acute-disease question and underlines the care-plan link
     * text.
     */
    void initScreen() {
        String residentName = CommonFunctions.convertToString(this.theResident.getPatientName());
        String doesResidentHaveAcuteParagraph = getString(R.string.label_doesresidenthaveacutediseaseeffect);

        doesResidentHaveAcuteParagraph = CommonFunctions.getResidentNameReplacedText(doesResidentHaveAcuteParagraph, residentName);
        lblPersonAcuteDiseaseEffectLabel.setText(doesResidentHaveAcuteParagraph);

        SpannableString ss2 = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_nutritionalcareplan));
        lnkNutritionalCarePlanLink.setText(ss2);

        lltNutritionalCarePlanLink.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on creation and again after a save, and leaves the care-plan link visible for both new
     * and saved records.
     */
    void toggleScreen() {
        if (recordID > 0) {
            lltNutritionalCarePlanLink.setVisibility(View.VISIBLE);
        } else {
            lltNutritionalCarePlanLink.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Computes the next review date from the assessment date and the chosen review type through
     * CalculationCalendar; a null result leaves the current next review date and its text
     * unchanged.
     */
    void handleNextReviewTypeChanged() {

        String spinType = spinNextReviewType.getSelectedItem().toString();
        Calendar nextReview = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, spinType);
        if (nextReview == null) return;
        calSelectedNextReviewDate = nextReview;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReview, CommonFunctions.getUserDateFormat()));


    }

    /**
     * Starts both dates at the current moment and shows the assessment date. The MUAC spinner maps
     * row 0 to selectedMUACID 0 and row p to the ID of muacList entry p - 1.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
        ArrayAdapter spinnerAdapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, spinnerValues);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerMUAC.setAdapter(spinnerAdapter);
        spinnerMUAC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position > 0 && muacList.size() > 0){
                    MasterLookup selectedMUAC = muacList.get(position - 1);
                    selectedMUACID = selectedMUAC.MasterLookupID;
                }else{
                    selectedMUACID = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Selects the row for a saved category ID, one past its list index because of the prompt row;
     * an ID of 0 or one not found in muacList leaves the selection unchanged.
     */
    void setSelectedSpinnerMUAC(int id) {
        if(id > 0 && muacList.size() > 0) {
            for (MasterLookup group : muacList) {
                if (id == group.MasterLookupID) {
                    int index = muacList.indexOf(group);
                    spinnerMUAC.setSelection(index+1);
                    break;
                }
            }
        }
    }

    /**
     * Each pair of unit buttons shares one listener, which converts the matching weight field when
     * its unit flips.
     */
    private void attachKGLBConversionListener() {
        rdoKg.setOnCheckedChangeListener(listenerWeightUnitChanged);
        rdoLbs.setOnCheckedChangeListener(listenerWeightUnitChanged);
        rdoPreviousWeightKG.setOnCheckedChangeListener(listenerPreviousWeightUnitChanged);
        rdoPreviousWeightLBS.setOnCheckedChangeListener(listenerPreviousWeightUnitChanged);
    }

    /**
     * Requests the assessment for recordID and the resident as request 183; even with recordID 0
     * the reply carries age, gender, ULNA settings and latest weights. The result arrives in
     * onJSONResponse.
     */
    public void loadData(boolean showProgress) {
        showProgressIndicator();

        SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet sdmParam = new SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet(getActivity());
        sdmParam.recordID = CommonFunctions.convertToString(recordID);
        sdmParam.residentRefNo = theResident.getPatientReferenceNo();

        JSONWebService.doGetAssessmentMUSTNutritionalGet(183,
                this,
                sdmParam,
                showProgress);
    }

    /**
     * Requests the resident's weights between the two server-format dates as request 600; a
     * non-empty reply opens the report dialog.
     */
    public void loadWeightReport(String startDate, String endDate){
        showProgressIndicator();

        SDMWeightMonitoringReport.SDMWeightMonitoringGet sdmParams = new SDMWeightMonitoringReport.SDMWeightMonitoringGet(getActivity());
        sdmParams.PatientReferenceNo = theResident.getPatientReferenceNo();
        sdmParams.startDate = startDate;
        sdmParams.endDate = endDate;

        JSONWebService.doGetWeightMonitoringReport(600, this, sdmParams, true);
    }

    /**
     * Roles for the role picker and the chosen role ID; saveData sends the ID when the role option
     * is checked.
     */
    ArrayList<RespondGetRoleIDDetails.Role> roleList = new ArrayList<>();
    int selectedRole = 0;
    Spinner spinRoles;
    /**
     * MUAC spinner rows: a prompt followed by one name per muacList entry, filled in onCreate.
     */
    ArrayList<String> spinnerValues = new ArrayList<>();

    /**
     * Band value set by calculateScore1MUAC and reset to 0 after a successful save.
     */
    @Deprecated
    float MUACBMI = 0;
    /**
     * Previous reading passed in through newInstance; null when there is none.
     */
    DataHelperMustNutrition.MustNutritionPreviousData mPreviousReadingData;

    /**
     * Clears both previous-weight unit buttons, then fills unit, value and dates from
     * mPreviousReadingData when it is present. The hidden hdPreviousWeightDate keeps the
     * server-format date that calculateScore2 measures its 180-day window from, and
     * txtPreviousWeightDate shows the same date in the user format. The previous weight stays
     * editable only for a new record with no previous reading, which defaults to KG and is dated
     * now.
     */
    private void bindLastWeight(){

        rdgPreviousWeight.clearCheck();
        rdoPreviousWeightKG.setChecked(false);
        rdoPreviousWeightLBS.setChecked(false);


        if(mPreviousReadingData != null){
            String lastReadingUnit = convertToString(mPreviousReadingData.WeightUnit);
            if(ifStringsSame(lastReadingUnit,"KG"))
                rdoPreviousWeightKG.setChecked(true);
            else if(ifStringsSame(lastReadingUnit,"LBS"))
                rdoPreviousWeightLBS.setChecked(true);

            // A weight that reads as 0 or less leaves the field unchanged.
            float lastReadingValue = getFloatValue(mPreviousReadingData.Weight);
            if(lastReadingValue > 0)
                edtPreviousWeight.setText(CommonFunctions.convertToString(lastReadingValue));

            hdPreviousWeightDate.setText(convertToString(mPreviousReadingData.ReadingDate));

            Calendar assessedDateCalendar = CommonUtils.convertServerDateTimeStringToCalendar(mPreviousReadingData.ReadingDate);
            String displayDate = CommonUtils.getFormattedDate(assessedDateCalendar,CommonFunctions.getUserDateFormat());
            txtPreviousWeightDate.setText(displayDate);
        }

        if(recordID == 0 && mPreviousReadingData == null){
            edtPreviousWeight.setEnabled(true);
            rdoPreviousWeightKG.setEnabled(true);
            rdoPreviousWeightLBS.setEnabled(true);

            rdoPreviousWeightKG.setChecked(true);
            hdPreviousWeightDate.setText(CommonUtils.getCurrentServer());
        }else{
            edtPreviousWeight.setEnabled(false);
            rdoPreviousWeightKG.setEnabled(false);
            rdoPreviousWeightLBS.setEnabled(false);
        }
    }

    /**
     * First assessment row from the request 183 reply; bindData and checkLatestWeightValue read
     * it.
     */
    SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail detailData;

    /**
     * Restores the form from detailData. Recipient type 'G' selects roles and any other value
     * selects users. For a new record only the latest-weight prompt may follow. For a saved record
     * every section is refilled with isRebinding set, so the unit listeners skip conversion and
     * ulna selections are ignored. Scores 1 and 3 are recalculated, while score 2 keeps the stored
     * text because calculateScore2 returns early for saved records.
     */
    void bindData(double latestWeightKG, double latestWeightLB, String latestAssessmentDate) {

        if(detailData == null) return;

        if (CommonUtils.isStringSame(detailData.UserType, "G")) {
            rdgRoles.setChecked(true);
            byUsers.setVisibility(View.GONE);
            spinRoles.setVisibility(View.VISIBLE);
        } else {
            rdgUsers.setChecked(true);
            byUsers.setVisibility(View.VISIBLE);
            spinRoles.setVisibility(View.GONE);
        }

        if(recordID == 0){
            checkLatestWeightValue(latestWeightKG, latestWeightLB, latestAssessmentDate);
        }else{
            isRebinding = true;
            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(detailData.DateOfAssessment);
            calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(detailData.NextReviewDate);

            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate,CommonFunctions.getUserDateFormat()));

            //SECTION 1
            if(CommonFunctions.getFloatValue(detailData.Height) > 0) {
                // A stored height above 0 is written with the tag, so it is also split into the
                // feet and inch fields.
                edtHeight.setText(CommonFunctions.convertToString(detailData.Height));
                edtHeight.setTag(TAG);//Use tag to trigger the display in Feet & Inch
                applyFeetAndInchLayout();
            }

            // A non-zero stored ulna length activates the spinner, rebuilds its list, selects the
            // matching text and ticks the checkbox.
            if(detailData.ULNALenght != 0){
                ulna_spinner.isActivated = true;
                bindULNAMaster();
                CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(ulna_spinner, convertToString(detailData.ULNALenght));
                ulna_spinner.setEnabled(true);
                ulna_checkbox.setChecked(true);
            }

            // A positive stored MUAC chooses MUAC mode and restores its category; otherwise weight
            // mode is chosen and a positive stored weight is shown.
            float muacbmival = getFloatValue(detailData.MUAC);
            if(muacbmival > 0){
                heightLayout.setVisibility(View.INVISIBLE);
                edtMUAC.setText(convertToString(muacbmival));
                rdoMUAC.setChecked(true);
                rdoWeight.setChecked(false);
                setSelectedSpinnerMUAC(detailData.MUACBMICategory);
            }else{
                heightLayout.setVisibility(View.VISIBLE);
                float weightvalue = getFloatValue(detailData.Weight);
                if(weightvalue > 0)
                    edtWeight.setText(CommonFunctions.convertToString(weightvalue));
                rdoMUAC.setChecked(false);
                rdoWeight.setChecked(true);
            }
            // Both unit groups are cleared first so only the stored unit ends up checked; an
            // unrecognised stored unit leaves neither button checked.
            rdgHeight.clearCheck();
            rdoHeightFeet.setChecked(false);
            rdoHeightMetric.setChecked(false);
            String hgtUnit = convertToString(detailData.UnitHeight);
            if(ifStringsSame(hgtUnit,"cm")){
                rdoHeightMetric.setChecked(true);
            }else if(ifStringsSame(hgtUnit,Constants.MeasurementDescription.FeetOrInch)){
                rdoHeightFeet.setChecked(true);
            }


            rdgWeight.clearCheck();
            rdoKg.setChecked(false);
            rdoLbs.setChecked(false);
            String wgtUnit = convertToString(detailData.UnitWeight);
            if(ifStringsSame(wgtUnit,"KG")){
                rdoKg.setChecked(true);
            }else if(ifStringsSame(wgtUnit,"LBS")){
                rdoLbs.setChecked(true);
            }

            // Runs after height, weight and units are restored, so the BMI is built from the saved
            // values.
            calculateScore1();

            //SECTION 2
            rdgWeightLoss.clearCheck();
            rdoWeightLossKG.setChecked(false);
            rdoWeightLossLBS.setChecked(false);

            // The loss is shown with one decimal place, and only when it is above 0.
            float lossValue = getFloatValue(detailData.UnplannedWeightLoss);
            if(lossValue > 0){
                edtUnPlannedWeightLoss.setText(CommonFunctions.formatDouble2(lossValue, 1));
            }
            String wgtLossUnit = convertToString(detailData.UnitUnplannedWeightLoss);
            if(ifStringsSame(wgtLossUnit,"KG")){
                rdoWeightLossKG.setChecked(true);
            }else if(ifStringsSame(wgtLossUnit,"LBS")){
                rdoWeightLossLBS.setChecked(true);
            }
            // The stored score 2 is shown as it is; bindLastWeight then restores the previous
            // weight before calculateScore2, which returns early for a saved record but still
            // refreshes the total.
            lblScoreStep2.setText(detailData.Score2);
            bindLastWeight();

            calculateScore2();

            //SECTION 3
            rdgPersonAcuteDiseaseEffect.clearCheck();
            rdoPersonAcuteDiseaseEffectYes.setChecked(false);
            rdoPersonAcuteDiseaseEffectNo.setChecked(false);

            // A score 3 of 2 means the acute-disease answer was yes; any other value restores no.
            int score3 = getIntValue(convertToString(detailData.Score3));
            if(score3 == 2)
                rdoPersonAcuteDiseaseEffectYes.setChecked(true);
            else
                rdoPersonAcuteDiseaseEffectNo.setChecked(true);

            calculateScore3();
            isRebinding = false;
            linkToDailyReport.setChecked(isTrue(detailData.IsLinkToDailyReport));

        }

    }
    /**
     * Offers the server's latest weight for a new record. It needs both latest weights above 0 and
     * a latest date. If detailData already holds a weight and assessment date, the prompt appears
     * only when the latest reading is later; otherwise it always appears. The value offered
     * follows the weight unit checked at that moment: pounds when rdoLbs is checked, kilograms
     * otherwise.
     */
    void checkLatestWeightValue(double latestWeightKG, double latestWeightLB, String latestAssessmentDate){

        if(latestWeightKG > 0 && latestWeightLB > 0 && !Strings.isEmptyOrWhitespace(latestAssessmentDate)){
            Calendar latestReading = CommonUtils.convertServerDateTimeStringToCalendar(latestAssessmentDate);
            String readingDate = CommonUtils.getFormattedDate(latestReading,CommonFunctions.getUserDateTimeFormat());

            if(getFloatValue(detailData.Weight) > 0 && !Strings.isEmptyOrWhitespace(detailData.DateOfAssessment)){
                Calendar alreadyEnteredDate = CommonUtils.convertServerDateTimeStringToCalendar(detailData.DateOfAssessment);
                if(latestReading.after(alreadyEnteredDate)){
                    confirmLatestWeightValue(rdoLbs.isChecked() ? latestWeightLB : latestWeightKG, readingDate);
                }
            }else{
                confirmLatestWeightValue(rdoLbs.isChecked() ? latestWeightLB : latestWeightKG, readingDate);   //Use the selected weight unit
            }
        }
    }
    /**
     * Asks whether to use the newer weight. On confirm, a positive value is written into
     * edtWeight, which also fires the score 1 text listener, and the unplanned loss is
     * recalculated against the latest server weight.
     */
    void confirmLatestWeightValue(double latestReading, String readingDate){
        String message = "A more recent weight measurement ("+latestReading+(rdoLbs.isChecked() ? "lbs" : "kg")+" on "+readingDate+") "
                         +"is available, do you wish to update?";

        CommonUIFunctions.showConfirmDialog(getContext(), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                float weightToset = getFloatValue(latestReading);
                if(weightToset > 0){
                    edtWeight.setText(CommonFunctions.convertToString(weightToset));
                    calculateUnPlannedWeightLoss();
                }
            }
        });
    }
    /**
     * Shows the feet and inch fields when the feet unit is checked and the single height field
     * otherwise; calculateScore1 calls it first so the layout follows each unit change.
     */
    void bindHeightFeetAndInchLayout(){
        if (rdoHeightFeet.isChecked()) {
            edtHeight.setVisibility(View.GONE);
            feetAndInchLayout.setVisibility(View.VISIBLE);
        } else {
            edtHeight.setVisibility(View.VISIBLE);
            feetAndInchLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Computes BMI and the step 1 score. The score is reset to 0 and the BMI cleared first, so a
     * missing height or weight leaves score 0 with no BMI. The finally block always recalculates
     * the unplanned loss and the total, even after an early return or an exception.
     */
    void calculateScore1() {
        bindHeightFeetAndInchLayout();
        try {
            lblScoreStep1.setText("0");
            lblBMI.setText("");

            String height = CommonFunctions.getEditTextValue(edtHeight);
            String weight = CommonFunctions.getEditTextValue(edtWeight);

            // When the feet unit is checked, height is read as feet.inches; otherwise it is read
            // as centimetres and divided by 100.
            boolean isMetric = rdoHeightFeet.isChecked();

            float hgtInMeter;
            if (isMetric) {
                //Height is stored as "feet.inches"
                if (!height.contains("."))
                    height = height + ".0";
                String[] heightValue = height.split(Pattern.quote("."));
                float feet = 0;
                float inches = 0;

                if (heightValue.length >= 2) {
                    // For "5.7": 5 × 0.3048 = 1.524 m plus 7 × 0.0254 = 0.1778 m gives 1.7018 m.
                    // The digits after the point are whole inches, so "5.10" means 5 ft 10 in.
                    feet = CommonFunctions.getFloatValue(heightValue[0]) * 0.3048f;
                    inches = CommonFunctions.getFloatValue(heightValue[1]) * 0.0254f;
                }
                hgtInMeter = feet + inches;
            } else {
                hgtInMeter = getFloatValue(CommonFunctions.getEditTextValue(edtHeight)) / 100.0f;
            }

            float weightValue;
            if (rdoLbs.isChecked()) {
                weightValue = CommonFunctions.LBToKG(getFloatValue(weight));
            } else {
                weightValue = getFloatValue(weight);
            }

            // Either value at 0 leaves score 0 and no BMI; the finally block still runs.
            if (weightValue == 0 || hgtInMeter == 0) return;

            float bmi = 0;
            // For 70 kg and 1.75 m, 70 / 3.0625 = 22.86, shown as 22.9, which scores 0.
            if (hgtInMeter > 0)
                bmi = weightValue / (hgtInMeter * hgtInMeter);
            lblBMI.setText(CommonFunctions.formatDouble(bmi, 1)); //Binding In front of BMI
            int score;

            // A BMI of 19.0 falls in the 18.5 to 20 inclusive band and scores 1.
            if (bmi < 18.5)
                score = 2;
            else if (bmi >= 18.5 && bmi <= 20)
                score = 1;
            else if (bmi > 20)
                score = 0;
            else
                score = 0;

            lblScoreStep1.setText(CommonFunctions.convertToString(score));
        } catch (Exception ex) {
        } finally {
            //Handle the update score
            calculateUnPlannedWeightLoss();
            calculateTotalScore();
        }

    }

    /**
     * Derives the unplanned loss from the current weight and the latest weight from request 183,
     * and only in weight mode. A current weight of 0 or less clears the loss field. Writing the
     * loss fires listenerEditTextScore2, so score 2 follows. Checking the loss and previous-weight
     * unit buttons can also fire listenerPreviousWeightUnitChanged, which converts the previous
     * weight into the new unit unless isRebinding is set.
     */
    void calculateUnPlannedWeightLoss() {
        String weightStr = getEditTextValue(edtWeight);
        String unPlannedWeightLoss = getEditTextValue(edtUnPlannedWeightLoss);

        float currentWeight = getFloatValue(weightStr);

        if(rdoWeight.isChecked()){
            if (currentWeight <= 0) {
                edtUnPlannedWeightLoss.setText("");
                return;
            }

            float unPlannedLossValue;
            if (rdoLbs.isChecked()) {//Weight in LB
                // The loss is measured from the latest server weight, in the same unit as the
                // current weight. For example, 62.0 kg now against 65.0 kg latest gives 3.0. The
                // loss and previous-weight units are switched to match.
                unPlannedLossValue = (float)(currentWeight - LatestWeightInLB);
                rdoWeightLossLBS.setChecked(true);
                rdoPreviousWeightLBS.setChecked(true);
            } else { //Weight KG
                unPlannedLossValue = (float)(currentWeight - LatestWeightInKg);
                rdoWeightLossKG.setChecked(true);
                rdoPreviousWeightKG.setChecked(true);
            }

            // The loss is how far the current weight is below the latest; a gain is no loss.
            unPlannedLossValue = Math.max(0, -unPlannedLossValue);
            edtUnPlannedWeightLoss.setText(CommonFunctions.formatDouble2(unPlannedLossValue,1));
        }
    }

    @Deprecated
    void calculateScore1MUAC() {
        try {
            lblScoreStep1.setText("0");
            lblBMIMUAC.setText("");

            double muacStr = CommonFunctions.getFloatValue(edtMUAC.getText().toString());
            int score = 0;

            String muacBMICat = "";
            if (muacStr <= 23.31) {
                muacBMICat = "Underweight ≤ 18.5";
                MUACBMI = 18.5f;
            } else if ((26.87 <= muacStr && muacStr <= 27.51)) {
                muacBMICat = "Overweight 25.0 - 29.9";
                MUACBMI = 25.0f;
            } else if ((30.27 <= muacStr && muacStr <= 30.86)) {
                muacBMICat = "Obese 30.0 - 39.9";
                MUACBMI = 30.0f;
            } else if (36.74 <= muacStr) {
                muacBMICat = "Morbidly obese ≥ 40 ";
                MUACBMI = 40.0f;
            }

            lblBMIMUAC.setText(muacBMICat);

            if (MUACBMI <= 18.5)
                score = 2;
            else if (MUACBMI >= 18.5 && MUACBMI <= 20)
                score = 1;
            else if (MUACBMI > 20)
                score = 0;
            else
                score = 0;

            lblScoreStep1.setText(CommonFunctions.convertToString(score));
        } catch (Exception e) {
        } finally {
            calculateTotalScore();
        }
    }

    /**
     * Scores unplanned loss as a percentage of the previous weight, both in kilograms. For a saved
     * record it returns at once and keeps the stored score. Otherwise the label resets to 0 and
     * stays there when the loss is 0, the previous date is empty, more than 180 days have passed
     * since it, or the previous weight is 0. The finally block always refreshes the total.
     */
    void calculateScore2() {
        try {


            if(recordID > 0){//No need to calculate for saved value
                return;
            }

            lblScoreStep2.setText("0");

            float unPlannedLoss = getFloatValue(CommonFunctions.getEditTextValue(edtUnPlannedWeightLoss));

            if (unPlannedLoss == 0) return; //No need to change the score is 0

            String previousDate = getTextViewValue(hdPreviousWeightDate);
            if(isNullOrEmpty(previousDate))
                return;
            Calendar previousAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(previousDate);
            DateTime start = new DateTime(previousAssessmentDate.getTime());
            DateTime end = new DateTime(Calendar.getInstance().getTime());

            // Whole days between the previous reading and now, counted with Joda-Time; exactly 180
            // days is still scored.
            float daysDifference = Days.daysBetween(start,end).getDays();

            if(daysDifference > 180) //IF Date Gap > 180 do no calculation
                return;


            if (rdoWeightLossLBS.isChecked()) {
                unPlannedLoss = CommonFunctions.LBToKG(unPlannedLoss);
            }

            String previousWeightValue = CommonFunctions.getEditTextValue(edtPreviousWeight);

            String previousWeightUnit = "";

            if (rdoPreviousWeightKG.isChecked()) {
                previousWeightUnit = "KG";
            } else {
                previousWeightUnit = "LBS";
            }

            float previousWeight = getFloatValue(previousWeightValue);

            if (previousWeight == 0) return;

            // Loss × 100 / previous weight; a 3 kg loss from 60 kg gives 5.0.
            float total = ((unPlannedLoss * 100) / (CommonFunctions.ifStringsSame(previousWeightUnit, "LBS") ? CommonFunctions.LBToKG(previousWeight) : previousWeight));

            // Below 5% scores 0, above 10% scores 2, and 5 to 10 inclusive scores 1, so the 5.0
            // example scores 1.
            if (total < 5) {
                lblScoreStep2.setText("0");
            } else if (total > 10) {
                lblScoreStep2.setText("2");
            } else {
                lblScoreStep2.setText("1");
            }
        } catch (Exception e) {
        } finally {
            calculateTotalScore();
        }
    }

    /**
     * Step 3 scores 2 when the acute-disease answer is yes and 0 otherwise, then refreshes the
     * total.
     */
    void calculateScore3() {
        try {
            lblScoreStep3.setText("0");
            if (rdoPersonAcuteDiseaseEffectYes.isChecked()) {
                lblScoreStep3.setText("2");
            }
        } catch (Exception e) {
        } finally {
            calculateTotalScore();
        }
    }

    /**
     * Reads the three step labels back as ints, so the labels are the only place the scores are
     * kept. For 1 + 1 + 2 the total is 4, and the risk text comes from
     * MustNutritionalScreeningListFragment.getRiskType.
     */
    void calculateTotalScore() {
        int score = 0;
        score += CommonFunctions.getIntValue(lblScoreStep1.getText().toString());
        score += CommonFunctions.getIntValue(lblScoreStep2.getText().toString());
        score += CommonFunctions.getIntValue(lblScoreStep3.getText().toString());
        lblTotalScore.setText(CommonFunctions.convertToString(score));

        String riskType = MustNutritionalScreeningListFragment.getRiskType(score);
        lblRiskType.setText(riskType);
    }

    @Deprecated
    private boolean isUnPlannedWeightLossValueCorrect(){
        boolean isValid = true;

        try {

            String weightStr = getEditTextValue(edtWeight);
            String previousValue = getEditTextValue(edtPreviousWeight);
            String unPlannedWeightLoss = getEditTextValue(edtUnPlannedWeightLoss);

            float currentWeight = getFloatValue(weightStr);
            float previousWeight = getFloatValue(previousValue);
            float weightLossvalue = getFloatValue(unPlannedWeightLoss);

            if(rdoWeight.isChecked()){
                if(currentWeight != 0 && previousWeight != 0 && weightLossvalue != 0){

                    if(rdoLbs.isChecked()){//Weight in LB
                        currentWeight = LBToKG(currentWeight);
                    }

                    if(rdoPreviousWeightLBS.isChecked()){//previous weight in LB
                        previousWeight = LBToKG(previousWeight);
                    }

                    float correctUnPlannedWeight = rdoWeightLossLBS.isChecked() ? LBToKG(weightLossvalue) : weightLossvalue;
                    float correctWeightValue = previousWeight - correctUnPlannedWeight;
                    float currentTotalValue = currentWeight - correctWeightValue;
                    if(currentTotalValue < 1){
                        isValid = true;
                    }else{
                        isValid = false;
                    }
                }
            }

        }catch (Exception e){

        }
        return isValid;
    }
    /**
     * Shows a message for each failed rule. An invalid assessment date or a failed
     * isNextReviewDateValid check only marks the result invalid, so later checks can add messages.
     * A missing next review date, an existing later assessment, a missing weight in weight mode,
     * or a missing MUAC or category in MUAC mode returns false at once. Weight and MUAC are not
     * checked while the resident refuses weighing.
     */
    boolean validateData(){

        boolean isValid = true;

        if (!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
            String messageInvalidAssessmentNextReviewDate = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), messageInvalidAssessmentNextReviewDate);
            isValid = false;
        } else {
            if (isEditorNullOrEmpty(edtNextReviewDate)) {
                String messageSelect = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.next_review_date);
                AppUtils.showToastTransactionValidationErrors(getActivity(), messageSelect);
                return false;
            }

            if (!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate,calSelectedNextReviewDate)) {
                String messageAssessmentDateAndNextReviewDate = getString(R.string.validation_assessmentcannotbeafternextreview);
                AppUtils.showToastTransactionValidationErrors(getActivity(), messageAssessmentDateAndNextReviewDate);
                isValid = false;
            }
        }

        // Runs even after a date failure, and stops with a dialog when an assessment already
        // exists after this date.
        if (DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate)) {
            String messageAssessmentExistForFutureDate = getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", messageAssessmentExistForFutureDate, "", "OK", false);
            return false;
        }

        if(!refuseToTakeWeight.isChecked()){
            if (rdoWeight.isChecked() && CommonFunctions.getFloatValue(edtWeight.getText().toString()) <= 0) {
                String messageEnterEitherWeightOrMacu = getString(R.string.msg_enter_weight_or_macu);
                AppUtils.showToastTransactionValidationErrors(getActivity(), messageEnterEitherWeightOrMacu);
                return false;
            }
            if(rdoMUAC.isChecked()){
                if (CommonUtils.convertDouble(edtMUAC.getText().toString()) <= 0) {
                    String messageEnterMUAC = getString(R.string.message_incorrectMACUValue);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), messageEnterMUAC);
                    return false;
                }
                if(selectedMUACID <= 0){
                    String messageSelectMucaCategory = getString(R.string.message_select_muac_category);
                    AppUtils.showToastTransactionValidationErrors(getActivity(), messageSelectMucaCategory);
                    return false;
                }
            }
        }


        return isValid;

    }

    /**
     * Saves new assessments only: for a saved record it shows the cannot-edit dialog and returns.
     * After validation it gathers values and scores from the screen and sends them as request 184;
     * onJSONResponse handles the reply.
     */
    public void saveData() {

        if (recordID > 0) {
            String messageCannotEditPreviousAssessment = getString(R.string.message_cannoteditassessmentform);
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", messageCannotEditPreviousAssessment, "", "OK", false);
            return;
        }

        boolean isValid = validateData();

        if(!isValid)
            return;

        showProgressIndicator();


        SDMAssessmentContainer.SDMAssessmentMUSTNutritationalSave sdmParam = new SDMAssessmentContainer.SDMAssessmentMUSTNutritationalSave(getActivity());

        // Total and step scores are read from their labels, so they must already be up to date.
        int totalScore = CommonFunctions.getIntValue(CommonFunctions.getTextViewValue(lblTotalScore));

        //SECTION 1
        String height = getEditTextValue(edtHeight);
        float weight = getFloatValue(getEditTextValue(edtWeight));

        // Metric when the metric button is checked; any other state, including none checked, saves
        // the feet unit. Weight and loss units fall back to LBS the same way.
        String unitHeight = rdoHeightMetric.isChecked() ? Constants.MeasurementDescription.Metric : Constants.MeasurementDescription.FeetOrInch;
        String unitWeight = rdoKg.isChecked() ? "KG" : "LBS";


        //SECTION 2
        float unplannedWeightLoss = getFloatValue(getEditTextValue(edtUnPlannedWeightLoss));
        String unitUnPlannedWeight = rdoWeightLossKG.isChecked() ? "KG" : "LBS";

        //SECTION 3
        float bmi = getFloatValue(getTextViewValue(lblBMI));
        String score1 = getTextViewValue(lblScoreStep1);
        String score2 = getTextViewValue(lblScoreStep2);
        String score3 = getTextViewValue(lblScoreStep3);

        int score1val = getIntValue(score1);
        int score2val = getIntValue(score2);
        int score3val = getIntValue(score3);

        //SAVING DATA
        sdmParam.residentRefNo = this.theResident.getPatientReferenceNo();
        sdmParam.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        sdmParam.nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        sdmParam.totalScore = totalScore;
        sdmParam.mustNutritionalScoreID = recordID;

        // An empty height is sent as "0.0"; otherwise the text is converted to a double and back
        // to a string.
        sdmParam.height = (Strings.isEmptyOrWhitespace(height) ? "0.0" : "" + CommonUtils.convertDouble(height));
        sdmParam.weight = weight;
        sdmParam.unitHeight = unitHeight;
        sdmParam.unitWeight = unitWeight;
        sdmParam.unPlannedWeightLoss = unplannedWeightLoss;
        sdmParam.unitUnPlannedWeight = unitUnPlannedWeight;

        // 'G' sends the selected role ID and 'U' sends the comma-joined user IDs, matching the 'G'
        // check in bindData.
        sdmParam.userType = rdgRoles.isChecked() ? "G" : "U";

        if (rdgRoles.isChecked()) {
            sdmParam.nextReviewByIDs = CommonUtils.convertString(selectedRole);
        } else {
            sdmParam.nextReviewByIDs = CommonUtils.convertString(selectedNextReviewByUserIDs);
        }

        // The ulna length is sent only while the checkbox is ticked, and 0 otherwise.
        double ulnaValue = 0;
        if (ulna_checkbox.isChecked())
            ulnaValue = CommonFunctions.getFloatValue(SpinnerTextValueData.getSelectedValue(ulna_spinner));
        sdmParam.bmi = bmi;
        sdmParam.score1 = score1val;
        sdmParam.score2 = score2val;
        sdmParam.score3 = score3val;
        sdmParam.ULNALenght = ulnaValue;


        // MUAC and its category are sent in either mode.
        sdmParam.MUAC = getFloatValue2Degit(edtMUAC.getText().toString());
        sdmParam.MUACBMICategory = selectedMUACID;
        sdmParam.IsLinkToDailyReport = linkToDailyReport.isChecked() ? "Y" : "N";
        sdmParam.RefuseToTakeWeight = refuseToTakeWeight.isChecked() ? "Y" : "N";

        // The parent's save buttons stay disabled until the save fails or the reload for method
        // 183 succeeds and re-enables them. This blocks a second submit while the save is in flight.
        if(getParentFragmentManager() != null){
            Fragment f;
            for (Iterator<Fragment> iterator = getParentFragmentManager().getFragments().iterator(); iterator.hasNext(); ) {
                f = iterator.next();
                if(f instanceof DetailedAssessmentFragment) {
                    DetailedAssessmentFragment detailedAssessmentFragment = (DetailedAssessmentFragment) f;
                    if(detailedAssessmentFragment.btnSave != null)detailedAssessmentFragment.btnSave.setEnabled(false);
                    if(detailedAssessmentFragment.btnSaveDraft != null)detailedAssessmentFragment.btnSaveDraft.setEnabled(false);
                    break;
                }
            }
        }

        JSONWebService.doSaveAssessmentMUSTNutritional(184, this, sdmParam);
    }


    /**
     * Picking an assessment date also recalculates the next review date from the chosen type; a
     * next review date picked directly replaces the computed one until the type or assessment date
     * changes again.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedCalendar, String actionTag) {
        if (actionTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selectedCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();

        } else if (actionTag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = selectedCalendar;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserDateFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionTag) {

    }

    @Override
    public void onError(int method_ID, MobiException exMobi) {
        if (!isAdded()) return;
        hideProgressIndicator();
        AppUtils.showToastTransactionStatusMessage(getActivity(), "Unable to complete the request. Please try again.");
    }

    @Override
    public void onJSONParse(int method_ID, Response response) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int method_ID, MobiException mobiException) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (method_ID == 184) enableParentSaveButtons();
        AppUtils.showToastTransactionStatusMessage(getActivity(), "Unable to complete the request. Please try again.");
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String theKeyProperty, int method_ID) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (responseStatus == null || !responseStatus.isSuccess()) {
            if (method_ID == 184) enableParentSaveButtons();
            return;
        }

        // Load reply: re-enables the parent's save buttons, stores age, gender and ULNA settings,
        // then, when an assessment row is present, stores the latest weights, binds the form and
        // caches the raw JSON under this record ID.
        if (method_ID == 183) {

            if (getParentFragmentManager() != null) {
                Fragment f;
                for (Iterator<Fragment> iterator = getParentFragmentManager().getFragments().iterator(); iterator.hasNext(); ) {
                    f = iterator.next();
                    if(f instanceof DetailedAssessmentFragment) {
                        DetailedAssessmentFragment detailedAssessmentFragment = (DetailedAssessmentFragment) f;
                        if(detailedAssessmentFragment.btnSave != null)detailedAssessmentFragment.btnSave.setEnabled(true);
                        if(detailedAssessmentFragment.btnSaveDraft != null)detailedAssessmentFragment.btnSaveDraft.setEnabled(true);
                        break;
                    }
                }
            }

            SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate refRangeData = new Gson().fromJson(theKeyProperty, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate.class);
            if (refRangeData == null || refRangeData.Result == null || !refRangeData.Status.isSuccess()) return;
            if (refRangeData.Result == null) return;

            // Age and gender are kept for handleULNASelected, which does nothing while the age is
            // 0 or the gender is blank.
            this.mPatientAge = refRangeData.Result.Age;

            this.mPatientGender = refRangeData.Result.Gender;

            masterULNASettings = refRangeData.Result.MustNutritionalULNASetting;
            bindULNAMaster();

            // With no assessment row, the latest weights stay unset and bindData is not called.
            if(refRangeData.Result == null ||
                    refRangeData.Result.MustNutritionalAssessment == null ||
                    refRangeData.Result.MustNutritionalAssessment.size() == 0)
                return;

            LatestWeightInKg = refRangeData.Result.LatestWeightInKg;
            LatestWeightInLB = refRangeData.Result.LatestWeightInLB;
            detailData = refRangeData.Result.MustNutritionalAssessment.get(0);
            bindData(refRangeData.Result.LatestWeightInKg, refRangeData.Result.LatestWeightInLB,
                    refRangeData.Result.LatestDateOfAssessment);

            // The reply is cached only after a full bind.
            WebServiceCacheSaveHelper.save_JSON(responseStatus,
                    theKeyProperty,
                    method_ID,
                    theResident,
                    CommonFunctions.convertToString(recordID),
                    false);

        }else if(method_ID == 600){
            // Weight report reply: the dialog opens only when the kilogram list has entries, and
            // the reply is cached after it.
            SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate data = new Gson().fromJson(theKeyProperty, SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate.class);
            if(data == null || data.Result == null || !data.Status.isSuccess()) return;
            if(data.Result == null || data.Result.WeightMonitoringListInKG == null || data.Result.WeightMonitoringListInKG.size() == 0) return;

             showWeightMonitoringReport(data.Result.WeightMonitoringListInKG);

            WebServiceCacheSaveHelper.save_JSON(responseStatus, theKeyProperty, method_ID, theResident, "", false);


        } else if (method_ID == 184) {

            // Save reply: a positive Result is the new record ID. The screen then becomes a saved
            // record, reloads through request 183, whose reply re-enables the save buttons, and
            // asks WSHMustNutritional to load the MUST nutritional list again. A missing or
            // non-positive result re-enables the buttons.
            ResponseModel.SaveRecordReturnsLong data = new Gson().fromJson(theKeyProperty, ResponseModel.SaveRecordReturnsLong.class);
            if (data == null) {
                enableParentSaveButtons();
                return;
            }
            if (data.Result > 0) {
                ProgressReportListFragment.isRefreshRequired = true;
                MUACBMI = 0;
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                // From here on saveData refuses further saves and calculateScore2 keeps stored
                // scores.
                recordID = (int) data.Result;

                loadData(true);
                toggleScreen();
                WSHMustNutritional.getInstance().loadMustNutritional(getActivity(), this, true, theResident, 0);
            } else {
                enableParentSaveButtons();
            }

        }
    }

    /**
     * Re-enables Save and Save Draft on the first DetailedAssessmentFragment among the parent
     * manager's fragments.
     */
    private void enableParentSaveButtons() {
        if (getParentFragmentManager() == null) return;
        for (Fragment f : getParentFragmentManager().getFragments()) {
            if (f instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment detailedAssessmentFragment = (DetailedAssessmentFragment) f;
                if(detailedAssessmentFragment.btnSave != null)detailedAssessmentFragment.btnSave.setEnabled(true);
                if(detailedAssessmentFragment.btnSaveDraft != null)detailedAssessmentFragment.btnSaveDraft.setEnabled(true);
                break;
            }
        }
    }

    /**
     * Set by bindData while it restores a saved record; the unit listeners and the ulna selection
     * check it to skip their side effects.
     */
    private boolean isRebinding = false;
    /**
     * Shared by the height and weight unit groups.
     */
    RadioGroup.OnCheckedChangeListener listenerRadioGroupScore1 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            calculateScore1();
        }
    };
    RadioGroup.OnCheckedChangeListener listenerRadioGroupScore2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            calculateScore2();
        }
    };
    RadioGroup.OnCheckedChangeListener listenerRadioGroupScore3 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            calculateScore3();
        }
    };


    /**
     * Shared by the height and weight fields. It first copies a height written by code into the
     * feet and inch fields, then recalculates score 1; for typed text the tag is null and only the
     * score runs.
     */
    TextWatcher listenerEditTextScore1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            Log.d(TAG,"===> edtHeight");
            applyFeetAndInchLayout();
            calculateScore1();
        }
    };

    /**
     * Filled from the request 183 reply. The latest weights are the reference for
     * calculateUnPlannedWeightLoss and stay 0 until a reply with an assessment row arrives.
     */
    public int mPatientAge;
    public String mPatientGender;
    public double LatestWeightInKg;
    public double LatestWeightInLB;

    /**
     * Rebuilds the ulna list when the spinner reports activation, so the new adapter gets the
     * active state.
     */
    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        if (cSpinner == ulna_spinner)
            bindULNAMaster();
    }
    /**
     * Shared by the previous-weight and unplanned-loss fields.
     */
    TextWatcher listenerEditTextScore2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            calculateScore2();
        }
    };

    /**
     * Opens the date picker at the current assessment date; the pick comes back through
     * onDateTimePicker1SetAction with ACTIION_ASSESSMENT_DATE.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
        }
    };
    /**
     * Opens the care plan menu for this resident, but only when an activity was attached.
     */
    View.OnClickListener listenerNutritionalCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (_attachedActivity != null) {
                _attachedActivity.onMenuSelected("Care Plan", theResident, "MN_MUSTNUTRITIONAL", "");
            }
        }
    };

    /**
     * Converts the entered weight when its unit flips. The listener runs both for the button being
     * unchecked and for the one being checked, and acts only for the one now checked. An empty
     * field or a value of 0 is left alone. The new text fires listenerEditTextScore1, so score 1
     * and the unplanned loss are recalculated.
     */
    CompoundButton.OnCheckedChangeListener listenerWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            if(isRebinding)return;

            String tempWeight = CommonFunctions.getEditTextValue(edtWeight);
            float value = getFloatValue(tempWeight);

            if (CommonFunctions.isEditorNullOrEmpty(edtWeight) || value == 0) {
                return;
            }

            if (compoundButton == rdoKg && rdoKg.isChecked()) {
                float kgvalue = CommonFunctions.LBToKG(value);
                edtWeight.setText(CommonFunctions.formatDouble(kgvalue, 1));
            } else if (compoundButton == rdoLbs && rdoLbs.isChecked()) {
                float lbvalue = CommonFunctions.KGToLB(value);
                edtWeight.setText(CommonFunctions.formatDouble(lbvalue, 1));
            }
        }
    };
    /**
     * The same conversion for the previous weight; its new text fires listenerEditTextScore2, so
     * score 2 follows.
     */
    CompoundButton.OnCheckedChangeListener listenerPreviousWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            if(isRebinding)return;

            String tempWeight = CommonFunctions.getEditTextValue(edtPreviousWeight);
            float value = getFloatValue(tempWeight);

            if (CommonFunctions.isEditorNullOrEmpty(edtPreviousWeight) || value == 0) {
                return;
            }

            if (compoundButton == rdoPreviousWeightKG && rdoPreviousWeightKG.isChecked()) {
                float kgvalue = CommonFunctions.LBToKG(value);
                edtPreviousWeight.setText(CommonFunctions.formatDouble(kgvalue, 1));
            } else if (compoundButton == rdoPreviousWeightLBS && rdoPreviousWeightLBS.isChecked()) {
                float lbvalue = CommonFunctions.KGToLB(value);
                edtPreviousWeight.setText(CommonFunctions.formatDouble(lbvalue, 1));
            }
        }
    };
    /**
     * In feet mode, with the height field hidden, builds "feet.inches" from the two fields, so 5
     * and 7 give "5.7", and writes it into edtHeight, which fires listenerEditTextScore1. The tag
     * is cleared first so that listener does not copy the value back into these fields and loop.
     */
    TextWatcher feetAndHeightWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(TAG,"===> edtHeight Feet & Height");
            if(edtHeight.getVisibility() != View.VISIBLE){
                String height = convertInteger(edtHeightFt.getText().toString())+"."+
                        convertInteger(edtHeightIn.getText().toString());

                edtHeight.setTag(null);//Clear tag so the feet and inch fields are not rewritten from the height
                edtHeight.setText(height);
            }
        }
    };

    /**
     * Rejects any edit whose resulting text is not an integer between min and max, inclusive and
     * in either order.
     */
    public class InputFilterMinMax implements InputFilter {

        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The text after the edit is the part before the change, the inserted text and the
            // part after it. With max 11 and "1" already present, typing "2" gives "12", which is
            // rejected by returning "". Deleting the last digit leaves text that does not parse,
            // but returning "" still lets that deletion through, since a deletion inserts nothing.
            try {
                // Remove the string out of destination that is to be replaced
                String newVal = dest.subSequence(0, dstart).toString()
                        + source + dest.subSequence(dend, dest.length());
                // Add the new string in
                int input = Integer.parseInt(newVal);
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            return "";
        }

        /**
         * Accepts c between a and b, whichever of the two is larger.
         */
        private boolean isInRange(int a, int b, int c) {
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }
    /**
     * Opens an alert dialog holding the weight report layout, with an OK button that dismisses it.
     */
    void showWeightMonitoringReport(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> weightMonitoringList){
        View view = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(view);

        builder.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
