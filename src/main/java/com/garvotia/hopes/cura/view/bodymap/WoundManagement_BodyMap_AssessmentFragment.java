/*
 * Shows and saves one wound assessment for a point on a resident's body map. The form offers
 * lookup-driven radio groups, checkboxes and spinners, plus photo, audio and video pickers.
 * onCreate reads the launch arguments and pulls the latest assessment for the dressing chart from
 * the passed data holder. onCreateView builds the dynamic options, then refills them from that
 * assessment through tag-based record identifiers. Saving sends a JSON request. A successful reply
 * stores the returned chart and detail IDs, uploads the picked media as encrypted documents, and
 * reloads the wound data, which flows back through onJSONResponse into rebindData. The branch user
 * list arrives by SOAP and fills the next-review-by spinner.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActionBarHelper;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIDynamicForms;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.AccessabilityHelper;
import com.garvotia.cura.common.view.AudioChooserContainer;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.common.view.VideoChooserContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.ConvertUserToUserModel;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.doctornotes.DialogDoctorNotes;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements four callback interfaces: JSON replies for save, document and wound-data requests;
 * SOAP replies and parse results for the branch user list; spinner activation; and date-time
 * picker results.
 */
public class WoundManagement_BodyMap_AssessmentFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate; the resident uses the literal
     * key "THE_RESIDENT" instead of a constant.
     */
    private static final String EXTRA_DATAHOLDER = "EXTRA_DATAHOLDER";
    private static final String EXTRA_DRESSINGCHARTDETAILID = "EXTRA_DRESSINGCHARTDETAILID";
    private static final String EXTRA_DRESSINGCHARTID = "EXTRA_DRESSINGCHARTID";
    private static final String EXTRA_LOCATIONCOORDINATE = "EXTRA_LOCATIONCOORDINATE";
    private static final String EXTRA_PORTIONCODE = "EXTRA_PORTIONCODE";
    private static final String EXTRA_UNIQUERECORDID = "EXTRA_UNIQUERECORDID";
    public static String TAG = "WoundManagement_BodyMap_AssessmentFragment";

    PatientProfile theResident;
    TextView lblLocation;
    EditText edtAssessmentDateTime, edtLocation, edtDiagnosis, edtWoundOriginOthers, edtLength, edtWidth, edtDepth, edtHeight, edtRemarks, edtNextReviewDate;
    Button btnSave, btnHistory, btnCarePlan;
    ImageView imgAssessmentDateTime, imgNextReviewDate;
    CSpinner spinPainScore, spinInjuiryIndicator, spinNextReviewBy;
    ImageView ivDoctorNotes;
    LinearLayout lltContentPlaceHolder, lltFactorWhichCouldDelayHealing, lltSignsOfInfection, lltTreatmentObjective, lltWoundOriginOtherContainer;

    /**
     * Body-map position and portion code given at launch; they are sent unchanged with every save,
     * and the portion code also picks the location label text.
     */
    String paramLocationCoordinate, paramPortionCode;
    /**
     * Zero means no saved chart or detail yet, which hides the care-plan button and blocks its
     * listener. They are replaced from the last assessment in rebindData and from the server reply
     * after a save.
     */
    int dressingChartID, dressingChartDetailID;
    String paramRecordUniqueIdentifier;
    /**
     * Holds the resident's wound-dressing records. It may be null at launch, and it is created on
     * demand when wound data arrives under request code 198.
     */
    WoundDressingDataHolder paramDataHolder;
    RadioGroup rgpWoundOrigin, rgpAnalgesia, rgpWoundAppearance, rgpStageGrade, rgpWoundOdour, rgpPeriWoundSkin, rdgSizeOfWoundUnit;
    RadioGroup rdgWoundExudateLevel1, rdgWoundExudateLevel2, rdgPurulent;
    RadioButton rdoSizeOfWoundUnitcm, rdoSizeOfWoundUnitmm;

    //Photo, audio and video chooser fragments
    PhotoChooserContainer theFragmentPhotoChooser;
    AudioChooserContainer theFragmentAudioChooser;
    VideoChooserContainer theFragmentVideoChooser;

    //Database Data Holder
    SDMWoundManagement.WoundDressingAssessmentDC lastAssessmentData;
    /**
     * Full assessment and document lists for the chart, passed as they are to the history dialog.
     */
    ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> assessmentList;
    ArrayList<SDMWoundManagement.WoundDressingDocumentDC> documentList;
    //Interfaces
    IWoundManagementNavigation listenerWoundDressingNavigation;

    /**
     * Packs every launch value into the argument bundle so onCreate can rebuild the fragment's
     * state after the system recreates it.
     */
    public static WoundManagement_BodyMap_AssessmentFragment newInstance(PatientProfile thePatientProfile, String bodyMapLocationCoordinate, String bodyMapPortionCode, WoundDressingDataHolder dataHolder, int dressingChartID, int dressingChartDetailID, String recordUniqueIdentifier) {
        WoundManagement_BodyMap_AssessmentFragment theFragment = new WoundManagement_BodyMap_AssessmentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", thePatientProfile);
        bundle.putSerializable(EXTRA_DATAHOLDER, dataHolder);
        bundle.putString(EXTRA_LOCATIONCOORDINATE, bodyMapLocationCoordinate);
        bundle.putString(EXTRA_PORTIONCODE, bodyMapPortionCode);
        bundle.putInt(EXTRA_DRESSINGCHARTID, dressingChartID);
        bundle.putInt(EXTRA_DRESSINGCHARTDETAILID, dressingChartDetailID);
        bundle.putString(EXTRA_UNIQUERECORDID, recordUniqueIdentifier);
        theFragment.setArguments(bundle);
        return theFragment;
    }

    public WoundManagement_BodyMap_AssessmentFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is assumed non-null, so the fragment must be created through newInstance;
        // a missing unique record ID falls back to "".
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        paramLocationCoordinate = getArguments().getString(EXTRA_LOCATIONCOORDINATE);
        paramPortionCode = getArguments().getString(EXTRA_PORTIONCODE);
        paramDataHolder = (WoundDressingDataHolder) getArguments().getSerializable(EXTRA_DATAHOLDER);
        paramRecordUniqueIdentifier = getArguments().getString(EXTRA_UNIQUERECORDID, "");
        dressingChartID = getArguments().getInt(EXTRA_DRESSINGCHARTID);
        dressingChartDetailID = getArguments().getInt(EXTRA_DRESSINGCHARTDETAILID);

        // The chart-specific lists can only be drawn from a holder; without one the fields stay
        // null until server data arrives.
        if (paramDataHolder != null) {
            setAssessmentData();
        }
    }

    private void setAssessmentData() {
        if (paramDataHolder == null) {
            return;
        }
        // All three lookups are keyed by dressingChartID, so this must run after the launch ID is
        // read and again whenever the holder is refilled.
        assessmentList = paramDataHolder.fetchAllAssessments(dressingChartID);
        lastAssessmentData = paramDataHolder.getLastAssessmentRecord(dressingChartID);
        documentList = paramDataHolder.fetchAllDocuments(dressingChartID);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // IWoundManagementNavigation.
        listenerWoundDressingNavigation = (IWoundManagementNavigation) context;
    }

    /**
     * Action tags handed to the date-time picker and compared in onDateTimePicker1SetAction to
     * decide which field the picked value fills.
     */
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";
    private final String ACTION_NEXTREVIEW_DATETIME = "ACTION_NEXTREVIEW_DATETIME";

    /**
     * Both calendars start at the current time. The assessment calendar is always sent on save;
     * the next-review calendar is sent only when its text field is non-empty.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance(), calSelectedNextReviewDate = Calendar.getInstance();
    /**
     * Starts empty instead of null so the history button and bindNextReviewBy work before the SOAP
     * user list arrives.
     */
    ArrayList<User> userList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_woundmanagement_bodymap_assessment, container, false);

        // Forces landscape each time the view is created, which affects the whole host activity,
        // not only this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        String title = getString(R.string.header_wounddressing);
        ActionBarHelper.displayTitle(getAppActionBar(), title);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDateTime = (ImageView) rootView.findViewById(R.id.imgAssessmentDateTime);
        edtLocation = (EditText) rootView.findViewById(R.id.edtLocation);
        lblLocation = (TextView) rootView.findViewById(R.id.lblLocation);
        edtDiagnosis = (EditText) rootView.findViewById(R.id.edtDiagnosis);

        spinPainScore = (CSpinner) rootView.findViewById(R.id.spinPainScore);
        spinInjuiryIndicator = (CSpinner) rootView.findViewById(R.id.spinInjuiryIndicator);
        lltContentPlaceHolder = (LinearLayout) rootView.findViewById(R.id.lltContentPlaceHolder);

        lltFactorWhichCouldDelayHealing = (LinearLayout) rootView.findViewById(R.id.lltFactorWhichCouldDelayHealing);
        edtWoundOriginOthers = (EditText) rootView.findViewById(R.id.edtWoundOriginOthers);
        lltWoundOriginOtherContainer = (LinearLayout) rootView.findViewById(R.id.lltWoundOriginOtherContainer);

        rgpWoundOrigin = (RadioGroup) rootView.findViewById(R.id.rgpWoundOrigin);
        rgpAnalgesia = (RadioGroup) rootView.findViewById(R.id.rgpAnalgesia);
        rgpWoundAppearance = (RadioGroup) rootView.findViewById(R.id.rgpWoundAppearance);
        rgpStageGrade = (RadioGroup) rootView.findViewById(R.id.rgpStageGrade);
        rgpWoundOdour = (RadioGroup) rootView.findViewById(R.id.rgpWoundOdour);
        rdgWoundExudateLevel1 = (RadioGroup) rootView.findViewById(R.id.rdgWoundExudateLevel1);
        rdgWoundExudateLevel2 = (RadioGroup) rootView.findViewById(R.id.rdgWoundExudateLevel2);
        rdgPurulent = (RadioGroup) rootView.findViewById(R.id.rdgPurulent);
        rgpPeriWoundSkin = (RadioGroup) rootView.findViewById(R.id.rgpPeriWoundSkin);
        rdgSizeOfWoundUnit = (RadioGroup) rootView.findViewById(R.id.rdgSizeOfWoundUnit);
        rdoSizeOfWoundUnitcm = (RadioButton) rootView.findViewById(R.id.rdoSizeOfWoundUnitcm);
        rdoSizeOfWoundUnitmm = (RadioButton) rootView.findViewById(R.id.rdoSizeOfWoundUnitmm);
        edtLength = (EditText) rootView.findViewById(R.id.edtLength);
        edtWidth = (EditText) rootView.findViewById(R.id.edtWidth);
        edtDepth = (EditText) rootView.findViewById(R.id.edtDepth);
        edtHeight = (EditText) rootView.findViewById(R.id.edtHeight);
        lltSignsOfInfection = (LinearLayout) rootView.findViewById(R.id.lltSignsOfInfection);
        lltTreatmentObjective = (LinearLayout) rootView.findViewById(R.id.lltTreatmentObjective);
        edtRemarks = (EditText) rootView.findViewById(R.id.edtRemarks);
        edtNextReviewDate = (EditText) rootView.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) rootView.findViewById(R.id.imgNextReviewDate);
        spinNextReviewBy = (CSpinner) rootView.findViewById(R.id.spinNextReviewBy);

        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        btnCarePlan = (Button) rootView.findViewById(R.id.btnCarePlan);
        ivDoctorNotes = (ImageView) rootView.findViewById(R.id.ivDoctorNotes);

        // Registers this fragment for spinner activation, so onCSpinnerActivated can rebuild each
        // adapter in its activated state.
        spinPainScore.listener = this;
        spinInjuiryIndicator.listener = this;
        spinNextReviewBy.listener = this;

        // The order matters. The dynamic radio buttons and checkboxes must exist before rebindData
        // looks them up by tag. initScreen fills the default date first so rebindData can
        // overwrite it. toggleCarePlanOption runs last because rebindData may replace both chart
        // IDs.
        bindMasterLookupData();
        initScreen();
        attachEvents();

        // Asynchronous: the user list comes back through onResponse and onParse, which then bind
        // and reselect the next-review-by spinner.
        loadUserData();
        //Photo Video Audio
        loadPhotoChooserContainer();
        loadAudioChooserContainer();
        loadVideoChooserContainer();

        rebindData();

        toggleCarePlanOption();
        handlePermission();

        return rootView;
    }

    void handlePermission() {
        // Reset to visible first, so the button's final state depends only on the current add
        // permission for the body-map menu.
        btnSave.setVisibility(View.VISIBLE);
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP") == false) {
            btnSave.setVisibility(View.GONE);
        }
    }

    private void attachEvents() {
        imgAssessmentDateTime.setOnClickListener(listenerAssessmentDateTime);
        imgNextReviewDate.setOnClickListener(listenerNextReviewDateTime);
        btnCarePlan.setOnClickListener(listenerCarePlan);
        btnSave.setOnClickListener(listenerSave);
        btnHistory.setOnClickListener(listenerHistory);
        ivDoctorNotes.setOnClickListener(listenerDoctorNotes);
    }
    /**
     * Opens the shared picker with the current assessment calendar. The result returns through
     * onDateTimePicker1SetAction tagged ACTION_ASSESSMENT_DATETIME.
     */
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate, true, false);
        }
    };

    /**
     * Uses the shorter picker overload. The result returns tagged ACTION_NEXTREVIEW_DATETIME.
     */
    View.OnClickListener listenerNextReviewDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_NEXTREVIEW_DATETIME, "Date Time", calSelectedNextReviewDate);
        }
    };

    View.OnClickListener listenerDoctorNotes = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Doctor notes come from the data holder for the current chart, so nothing opens until
            // wound data is present.
            if (paramDataHolder == null) {
                return;
            }
            String bodyMapConditionPortionDescription = lastAssessmentData != null ? lastAssessmentData.LocationDescription : "";
            DialogDoctorNotes theDialog = DialogDoctorNotes.newInstance(paramDataHolder.getDoctorNotes(dressingChartID), bodyMapConditionPortionDescription);
            theDialog.show(getActivity().getSupportFragmentManager(), DialogDoctorNotes.TAG);
        }
    };

    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        public void onClick(View v) {
            // The care plan needs a saved chart and detail record. After a save, onJSONResponse
            // fills both IDs and shows the button.
            if (dressingChartID == 0 || dressingChartDetailID == 0) {
                return;
            }
            // A wound origin must be picked because the care plan takes its ID. The appended
            // "Others" option carries 999999, so it passes the zero check.
            int woundOriginID = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupId(rgpWoundOrigin);
            if (woundOriginID == 0) {
                String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_woundorigin);
                AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
                return;
            }
            listenerWoundDressingNavigation.navigateToWoundDressingCarePlan(dressingChartID, dressingChartDetailID, woundOriginID, paramDataHolder);
        }
    };

    View.OnClickListener listenerSave = new View.OnClickListener() {
        public void onClick(View v) {
            saveData();
        }
    };
    View.OnClickListener listenerHistory = new View.OnClickListener() {
        public void onClick(View v) {
            // userList becomes null only if a parsed user response carried a null list; in that
            // case the application-wide list is used.
            if (userList == null) {
                userList = MobiApplication.userList;
            }
            DialogWoundDressingAssessmentHistory theDialog = DialogWoundDressingAssessmentHistory.newInstance(paramPortionCode, assessmentList, documentList, ConvertUserToUserModel.convertToUsers(userList));
            theDialog.show(getActivity().getSupportFragmentManager(), "DialogWoundDressingAssessmentHistory");
        }
    };


    /**
     * Adds one checkbox per "DelayHealing" lookup row, tagged with its ID, code and an identifier
     * built from the ID. A null lookup result adds nothing.
     */
    void bindDelayHealing() {
        MasterLookupSQLiteHelper sqlite = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> list = sqlite.getMasterLookupByCode("DelayHealing");
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {

            String masterLookupID = CommonFunctions.convertToString(ml.getMasterLookupID());
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("DelayHealing", masterLookupID);
            CheckBox chk = getCheckBox(masterLookupName, recordIdentifierName, "DelayHealing", ml.getMasterLookupID(), ml.getMasterLookupCode());
            lltFactorWhichCouldDelayHealing.addView(chk);
        }
    }

    /**
     * Radio buttons for "WoundType" rows, keyed by lookup ID, each wired to show or hide the
     * free-text "others" box when clicked.
     */
    void bindWoundOrigin() {
        MasterLookupSQLiteHelper sqlite = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> list = sqlite.getMasterLookupByCode("WoundType");
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {
            String masterLookupID = CommonFunctions.convertToString(ml.getMasterLookupID());
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("WoundType", masterLookupID);
            RadioButton chk = getRadioButton(masterLookupName, listenerWoundOriginClicked, recordIdentifierName, "WoundType", ml.getMasterLookupID(), ml.getMasterLookupCode());
            rgpWoundOrigin.addView(chk);
        }
        //"Others" option with a fixed record id
        String othersRecordIdentifierName = getRecordIdentifier("WoundType", CommonFunctions.convertToString(999999));
        // Always appended after the database rows, so it is the last option. Its identifier
        // "WoundType_999999" is what handleWoundOriginSelected compares against.
        RadioButton chk = getRadioButton(getString(R.string.itemoption_others), listenerWoundOriginClicked, othersRecordIdentifierName, "WoundType", 999999, "Others");
        rgpWoundOrigin.addView(chk);
    }

    /**
     * Same pattern as the other ID-keyed groups, with no click listener; the selected ID is read
     * back on save.
     */
    void bindAnalGesia() {
        MasterLookupSQLiteHelper sqlite = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> list = sqlite.getMasterLookupByCode("Analgesia");
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {

            String masterLookupID = CommonFunctions.convertToString(ml.getMasterLookupID());
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("Analgesia", masterLookupID);
            RadioButton chk = getRadioButton(masterLookupName, null, recordIdentifierName, "Analgesia", ml.getMasterLookupID(), ml.getMasterLookupCode());
            rgpAnalgesia.addView(chk);
        }
    }

    /**
     * Unlike the ID-keyed groups, these identifiers are built from the lookup code, and rebindData
     * matches them against WoundAppearanceCode, so the two must use the same key.
     */
    void bindWoundAppearance() {
        MasterLookupSQLiteHelper sqlite = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> list = sqlite.getMasterLookupByCode("ListWound");
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("ListWound", CommonFunctions.convertToString(ml.getMasterLookupCode()));
            RadioButton chk = getRadioButton(masterLookupName, null, recordIdentifierName, "ListWound", ml.getMasterLookupID(), ml.getMasterLookupCode());
            rgpWoundAppearance.addView(chk);
        }
    }

    /**
     * Stage radio buttons keyed by lookup ID, matched later against WoundStageID.
     */
    void bindWoundStage() {
        MasterLookupSQLiteHelper sqlite = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> list = sqlite.getMasterLookupByCode("WoundStage");
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {
            String masterLookupID = CommonFunctions.convertToString(ml.getMasterLookupID());
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("WoundStage", masterLookupID);
            RadioButton chk = getRadioButton(masterLookupName, null, recordIdentifierName, "WoundStage", ml.getMasterLookupID(), ml.getMasterLookupCode());
            rgpStageGrade.addView(chk);
        }
    }

    /**
     * Odour options keyed by lookup code, matching WoundOdourCode when refilled and sent as a code
     * on save.
     */
    void bindWoundOdour() {
        MasterLookupSQLiteHelper sqlite = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> list = sqlite.getMasterLookupByCode("WoundOdour");
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("WoundOdour", CommonFunctions.convertToString(ml.getMasterLookupCode()));
            RadioButton chk = getRadioButton(masterLookupName, null, recordIdentifierName, "WoundOdour", ml.getMasterLookupID(), ml.getMasterLookupCode());
            rgpWoundOdour.addView(chk);
        }
    }

    /**
     * Peri-wound skin options keyed by lookup ID, matched against PeriWoundSkinID.
     */
    void bindPeriWoundSkin() {
        MasterLookupSQLiteHelper sqlite = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> list = sqlite.getMasterLookupByCode("PeriWoundSkin");
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {
            String masterLookupID = CommonFunctions.convertToString(ml.getMasterLookupID());
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("PeriWoundSkin", masterLookupID);
            RadioButton chk = getRadioButton(masterLookupName, null, recordIdentifierName, "PeriWoundSkin", ml.getMasterLookupID(), ml.getMasterLookupCode());
            rgpPeriWoundSkin.addView(chk);
        }
    }

    /**
     * Checkboxes keyed by lookup ID; on save the checked IDs are collected from this container,
     * and on refill the comma-separated SignsOfInfectionIDs are matched back.
     */
    void bindSignsOfInfection() {
        MasterLookupSQLiteHelper sqlite = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> list = sqlite.getMasterLookupByCode("SignsOfInfection");
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {

            String masterLookupID = CommonFunctions.convertToString(ml.getMasterLookupID());
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("SignsOfInfection", masterLookupID);
            CheckBox chk = getCheckBox(masterLookupName, recordIdentifierName, "SignsOfInfection", ml.getMasterLookupID(), ml.getMasterLookupCode());
            lltSignsOfInfection.addView(chk);
        }
    }

    /**
     * Treatment-objective checkboxes keyed by lookup ID, paired with TreatmentObjectiveIDs in
     * rebindData.
     */
    void bindTreatmentObjective() {
        MasterLookupSQLiteHelper sqlite = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> list = sqlite.getMasterLookupByCode("TreatmentObjectives");
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {

            String masterLookupID = CommonFunctions.convertToString(ml.getMasterLookupID());
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("TreatmentObjectives", masterLookupID);
            CheckBox chk = getCheckBox(masterLookupName, recordIdentifierName, "TreatmentObjectives", ml.getMasterLookupID(), ml.getMasterLookupCode());
            lltTreatmentObjective.addView(chk);
        }
    }

    /**
     * Options come from DataModal, not the SQLite lookup table, under the local master code
     * "LOCAL_EXUDATELEVEL1", and are keyed by code.
     */
    void bindExudateLevel1() {
        ArrayList<MasterLookup> list = DataModal.fetchWoundExudateLevel1();
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("LOCAL_EXUDATELEVEL1", CommonFunctions.convertToString(ml.getMasterLookupCode()));
            RadioButton chk = getRadioButton(masterLookupName, null, recordIdentifierName, "LOCAL_EXUDATELEVEL1", ml.getMasterLookupID(), ml.getMasterLookupCode());
            rdgWoundExudateLevel1.addView(chk);
        }
    }
    /**
     * Same as the level-one group but for "LOCAL_EXUDATELEVEL2".
     */
    void bindExudateLevel2() {
        ArrayList<MasterLookup> list = DataModal.fetchWoundExudateLevel2();
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("LOCAL_EXUDATELEVEL2", CommonFunctions.convertToString(ml.getMasterLookupCode()));
            RadioButton chk = getRadioButton(masterLookupName, null, recordIdentifierName, "LOCAL_EXUDATELEVEL2", ml.getMasterLookupID(), ml.getMasterLookupCode());
            rdgWoundExudateLevel2.addView(chk);
        }
    }

    /**
     * Purulent options from DataModal, keyed by code under "LOCAL_PURULENT".
     */
    void bindPurulent() {
        ArrayList<MasterLookup> list = DataModal.fetchWoundPurulent();
        if (list == null) {
            return;
        }
        for (MasterLookup ml : list) {
            String masterLookupName = CommonFunctions.convertToString(ml.getMasterLookupName());
            String recordIdentifierName = getRecordIdentifier("LOCAL_PURULENT", CommonFunctions.convertToString(ml.getMasterLookupCode()));
            RadioButton chk = getRadioButton(masterLookupName, null, recordIdentifierName, "LOCAL_PURULENT", ml.getMasterLookupID(), ml.getMasterLookupCode());
            rdgPurulent.addView(chk);
        }
    }

    /**
     * Forces a server fetch of the wound data; the reply arrives through onJSONResponse.
     */
    void refreshMenuClicked() {
        loadAssessmentList(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // After a mode change the data is reloaded without forcing a server call; any
            // exception goes to ExceptionHelper so the switch itself does not fail.
            loadAssessmentList(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void toggleCarePlanOption() {
        // Shown only when both IDs are non-zero, which matches the guard in listenerCarePlan.
        if (dressingChartID == 0 || dressingChartDetailID == 0) {
            btnCarePlan.setVisibility(View.GONE);
        } else {
            btnCarePlan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds every option list once per view creation; the spinner binders run here with the
     * spinners still inactive.
     */
    void bindMasterLookupData() {
        bindPainScore();
        bindInjuiryIndicator();
        bindDelayHealing();
        bindWoundOrigin();
        bindAnalGesia();
        bindPeriWoundSkin();
        bindSignsOfInfection();
        bindTreatmentObjective();
        bindWoundAppearance();
        bindWoundOdour();
        bindWoundStage();
        bindExudateLevel1();
        bindExudateLevel2();
        bindPurulent();

    }

    void initScreen() {
        // Runs the picker callback with the starting calendar so the assessment date field is
        // filled in the user's date-time format.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);

        // The label shows the base location text followed by the portion's description in
        // parentheses, built from the portion code given at launch.
        String bodyMapLocationDescription = DataHelperWoundManagement.getBodyMapPortionDescription(paramPortionCode);
        String locationText = getString(R.string.label_location) + " (" + bodyMapLocationDescription + ")";
        lblLocation.setText(locationText);

        initAccessability();

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    private void initAccessability() {
        AccessabilityHelper accessabilityHelper = new AccessabilityHelper();
        accessabilityHelper.initImageViewAccessabilityText(ivDoctorNotes);
    }

    void rebindNextReviewBy() {
        // Nothing to select when there is no earlier assessment or it named no reviewer.
        if (lastAssessmentData == null || lastAssessmentData.NextReviewByUserID == 0) {
            return;
        }
        // The spinner is marked activated before its adapter is rebuilt, because the adapter takes
        // the flag at construction. The stored user ID is then selected as text. This runs again
        // once users load, since the first attempt may find an empty list.
        spinNextReviewBy.isActivated = true;
        bindNextReviewBy();

        String nextReviewByUserID = CommonFunctions.convertToString(lastAssessmentData.NextReviewByUserID);
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinNextReviewBy, nextReviewByUserID);
    }

    void rebindData() {
        // With no earlier assessment the form keeps the defaults set in initScreen.
        if (lastAssessmentData == null) {
            return;
        }
        // The IDs of the stored assessment replace the launch values, so later saves and the
        // care-plan button use them.
        dressingChartID = lastAssessmentData.DressingChartID;
        dressingChartDetailID = lastAssessmentData.DressingChartDetailID;
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(lastAssessmentData.AssessmentDate);
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));

        // A zero pain score means none was recorded, so the spinner stays inactive and
        // validateData will ask for one again.
        if (lastAssessmentData.PainScoreID != 0) {
            spinPainScore.isActivated = true;
            bindPainScore();

            String painScoreID = CommonFunctions.convertToString(lastAssessmentData.PainScoreID);
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPainScore, painScoreID);
        }
        if (lastAssessmentData.InjuiryIndicatorID != 0) {
            spinInjuiryIndicator.isActivated = true;
            bindInjuiryIndicator();

            String injuiryIndicatorID = CommonFunctions.convertToString(lastAssessmentData.InjuiryIndicatorID);
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinInjuiryIndicator, injuiryIndicatorID);
        }

        edtDiagnosis.setText(CommonFunctions.convertToString(lastAssessmentData.Diagnosis));

        edtLocation.setText(CommonFunctions.convertToString(lastAssessmentData.LocationDescription));
        edtWoundOriginOthers.setText(CommonFunctions.convertToString(lastAssessmentData.WoundOriginOtherRemarks));

        String sizeUnit = CommonFunctions.convertToString(lastAssessmentData.SizeUnit);
        // The unit group is cleared first, so a stored value other than "cm" or "mm" leaves
        // neither unit checked.
        rdgSizeOfWoundUnit.clearCheck();
        if (CommonFunctions.ifStringsSame(sizeUnit, "cm")) {
            rdoSizeOfWoundUnitcm.setChecked(true);
        } else if (CommonFunctions.ifStringsSame(sizeUnit, "mm")) {
            rdoSizeOfWoundUnitmm.setChecked(true);
        }
        edtLength.setText(CommonFunctions.convertToString(lastAssessmentData.SizeOfWoundLength));
        edtWidth.setText(CommonFunctions.convertToString(lastAssessmentData.SizeOfWoundWidth));
        edtDepth.setText(CommonFunctions.convertToString(lastAssessmentData.SizeOfWoundDepth));
        edtHeight.setText(CommonFunctions.convertToString(lastAssessmentData.SizeOfWoundHeight));
        edtRemarks.setText(CommonFunctions.convertToString(lastAssessmentData.Remarks));

        // The next-review date is restored only when stored. It goes through the picker callback
        // so the calendar field and the text stay in step.
        if (!CommonFunctions.isNullOrEmpty(lastAssessmentData.NextReviewDate)) {
            calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(lastAssessmentData.NextReviewDate);
            onDateTimePicker1SetAction(calSelectedNextReviewDate, ACTION_NEXTREVIEW_DATETIME);
        }

        rebindNextReviewBy();

        //Bind Delay Healing
        if (!CommonFunctions.isNullOrEmpty(lastAssessmentData.FactorsDelayHealingIDs)) {
            String[] delayHealingIDs = lastAssessmentData.FactorsDelayHealingIDs.split(",");
            for (String delayHealingRefID : delayHealingIDs) {
                String recordIdentifierName = getRecordIdentifier("DelayHealing", CommonFunctions.convertToString(delayHealingRefID));
                CheckBox chk = CommonUIDynamicForms.findCheckBox(lltFactorWhichCouldDelayHealing, recordIdentifierName);
                if (chk != null) {
                    chk.setChecked(true);
                }
            }
        }
        //Bind WoundOriginID
        String woundOriginIDRecordIdentifier = getRecordIdentifier("WoundType", CommonFunctions.convertToString(lastAssessmentData.WoundOriginID));
        RadioButton woundTypeChk = CommonUIDynamicForms.findRadioButton(rgpWoundOrigin, woundOriginIDRecordIdentifier);
        if (woundTypeChk != null) {
            woundTypeChk.setChecked(true);
            handleWoundOriginSelected();
        }

        //Bind Analgesia
        String analgesiaRecordIdentifier = getRecordIdentifier("Analgesia", CommonFunctions.convertToString(lastAssessmentData.AnalgesiaID));
        RadioButton analgesiaIDChk = CommonUIDynamicForms.findRadioButton(rgpAnalgesia, analgesiaRecordIdentifier);
        if (analgesiaIDChk != null) {
            analgesiaIDChk.setChecked(true);
        }
        //Bind Wound Appearance
        String wooundAppearanceRecordIdentifier = getRecordIdentifier("ListWound", CommonFunctions.convertToString(lastAssessmentData.WoundAppearanceCode));
        RadioButton woundAppearanceChk = CommonUIDynamicForms.findRadioButton(rgpWoundAppearance, wooundAppearanceRecordIdentifier);
        if (woundAppearanceChk != null) {
            woundAppearanceChk.setChecked(true);
        }

        // Wound stage uses the ID-based identifier, matching how bindWoundStage tags its buttons.
        String wooundStageRecordIdentifier = getRecordIdentifier("WoundStage", CommonFunctions.convertToString(lastAssessmentData.WoundStageID));
        RadioButton wooundStageRecordChk = CommonUIDynamicForms.findRadioButton(rgpStageGrade, wooundStageRecordIdentifier);
        if (wooundStageRecordChk != null) {
            wooundStageRecordChk.setChecked(true);
        }

        //Bind WoundOdour
        String wooundOdourRecordIdentifier = getRecordIdentifier("WoundOdour", CommonFunctions.convertToString(lastAssessmentData.WoundOdourCode));
        RadioButton wooundOdourRecordChk = CommonUIDynamicForms.findRadioButton(rgpWoundOdour, wooundOdourRecordIdentifier);
        if (wooundOdourRecordChk != null) {
            wooundOdourRecordChk.setChecked(true);
        }

        //Bind Exudate Level 1
        String woundExudateLevel1RecordIdentifier = getRecordIdentifier("LOCAL_EXUDATELEVEL1", CommonFunctions.convertToString(lastAssessmentData.WoundExudateLevel1Code));
        RadioButton woundExudateLevel1RecordChk = CommonUIDynamicForms.findRadioButton(rdgWoundExudateLevel1, woundExudateLevel1RecordIdentifier);
        if (woundExudateLevel1RecordChk != null) {
            woundExudateLevel1RecordChk.setChecked(true);
        }

        //Bind Exudate Level 2
        String woundExudateLevel2RecordIdentifier = getRecordIdentifier("LOCAL_EXUDATELEVEL2", CommonFunctions.convertToString(lastAssessmentData.WoundExudateLevel2Code));
        RadioButton woundExudateLevel2RecordChk = CommonUIDynamicForms.findRadioButton(rdgWoundExudateLevel2, woundExudateLevel2RecordIdentifier);
        if (woundExudateLevel2RecordChk != null) {
            woundExudateLevel2RecordChk.setChecked(true);
        }

        //Bind Purulent
        String woundPurulentRecordIdentifier = getRecordIdentifier("LOCAL_PURULENT", CommonFunctions.convertToString(lastAssessmentData.PurulentCode));
        RadioButton woundPurulentRecordChk = CommonUIDynamicForms.findRadioButton(rdgPurulent, woundPurulentRecordIdentifier);
        if (woundPurulentRecordChk != null) {
            woundPurulentRecordChk.setChecked(true);
        }

        //Bind PeriWoundSkinID
        String periWoundSkinRecordIdentifier = getRecordIdentifier("PeriWoundSkin", CommonFunctions.convertToString(lastAssessmentData.PeriWoundSkinID));
        RadioButton periWoundSkinChk = CommonUIDynamicForms.findRadioButton(rgpPeriWoundSkin, periWoundSkinRecordIdentifier);
        if (periWoundSkinChk != null) {
            periWoundSkinChk.setChecked(true);
        }

        //Bind Signs of Infection
        if (!CommonFunctions.isNullOrEmpty(lastAssessmentData.SignsOfInfectionIDs)) {
            String[] signsOfInfectionIDs = lastAssessmentData.SignsOfInfectionIDs.split(",");
            for (String infectionRefID : signsOfInfectionIDs) {
                String recordIdentifierName = getRecordIdentifier("SignsOfInfection", CommonFunctions.convertToString(infectionRefID));
                CheckBox chk = CommonUIDynamicForms.findCheckBox(lltSignsOfInfection, recordIdentifierName);
                if (chk != null) {
                    chk.setChecked(true);
                }
            }
        }

        //Bind Treatment Objectives
        if (!CommonFunctions.isNullOrEmpty(lastAssessmentData.TreatmentObjectiveIDs)) {
            String[] TreatmentObjectiveIDs = lastAssessmentData.TreatmentObjectiveIDs.split(",");
            for (String treatmentID : TreatmentObjectiveIDs) {
                String recordIdentifierName = getRecordIdentifier("TreatmentObjectives", CommonFunctions.convertToString(treatmentID));
                CheckBox chk = CommonUIDynamicForms.findCheckBox(lltTreatmentObjective, recordIdentifierName);
                if (chk != null) {
                    chk.setChecked(true);
                }
            }
        }
    }

    /**
     * Builds the tag that links a stored value to its dynamic view. Example: key "WoundType" with
     * "999999" gives "WoundType_999999".
     */
    private String getRecordIdentifier(String key, String recordReferenceNo) {
        return key + "_" + recordReferenceNo;
    }

    private boolean validateData() {
        // Checks run in order and stop at the first failure, which is shown as a toast.
        if (CommonFunctions.isEditorNullOrEmpty(edtAssessmentDateTime)) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.assessment_date);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        } else if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_location);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        } else if (spinPainScore.isActivated == false) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.pain_score);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        } else if (spinInjuiryIndicator.isActivated == false) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.injury_indicator);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        } else if (spinNextReviewBy.isActivated == false && CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate) == false) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }

        return true;
    }

    private void saveData() {
        //Validating Data
        boolean isSave = validateData();
        // A failed check leaves the button enabled and sends nothing.
        if (isSave == false) {
            return;
        }

        SDMWoundManagement.SDMWoundDressingAssessmentSave requestSave = new SDMWoundManagement.SDMWoundDressingAssessmentSave(getActivity());
        int painScoreID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinPainScore));
        int inquiryIndicatorID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinInjuiryIndicator));
        String nextReviewDate = "";
        int nextReviewByUserID = 0;
        // With no next-review date, the request sends an empty date and user ID 0, even if a
        // reviewer is shown in the spinner.
        if (!CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
            nextReviewByUserID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        }

        // The IDs are 0 for a new chart; the reply to a first save supplies the real values.
        requestSave.dressingChartID = dressingChartID;
        requestSave.dressingChartDetailID = dressingChartDetailID;
        requestSave.residentRefNo = theResident.getPatientReferenceNo();
        requestSave.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        requestSave.location = CommonFunctions.getEditTextValue(edtLocation);
        requestSave.locationCoordinate = paramLocationCoordinate;
        requestSave.bodyMapPortionCode = paramPortionCode;
        requestSave.painScoreID = painScoreID;
        requestSave.inquiryIndicatorID = inquiryIndicatorID;
        requestSave.diagnosis = CommonFunctions.getEditTextValue(edtDiagnosis);
        requestSave.factorsDelayHealingIDs = CommonUIDynamicForms.getSelectedCheckBoxMasterLookupIds(lltFactorWhichCouldDelayHealing);
        requestSave.woundOriginID = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupId(rgpWoundOrigin);
        requestSave.woundOriginOtherRemarks = CommonFunctions.getEditTextValue(edtWoundOriginOthers);
        requestSave.analgesiaID = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupId(rgpAnalgesia);
        requestSave.woundAppearanceCode = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupCode(rgpWoundAppearance);
        requestSave.woundStageID = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupId(rgpStageGrade);
        requestSave.woundOdourCode = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupCode(rgpWoundOdour);
        // Any state other than "cm" checked is sent as "mm", including neither unit checked.
        requestSave.sizeUnit = rdoSizeOfWoundUnitcm.isChecked() ? "cm" : "mm";
        requestSave.sizeOfWoundLength = CommonFunctions.getEditTextValue(edtLength);
        requestSave.sizeOfWoundDepth = CommonFunctions.getEditTextValue(edtDepth);
        requestSave.sizeOfWoundWidth = CommonFunctions.getEditTextValue(edtWidth);
        requestSave.sizeOfWoundHeight = CommonFunctions.getEditTextValue(edtHeight);

        requestSave.woundExudateLevel1Code = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupCode(rdgWoundExudateLevel1);
        requestSave.woundExudateLevel2Code = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupCode(rdgWoundExudateLevel2);
        requestSave.purulentCode = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupCode(rdgPurulent);

        requestSave.periWoundSkinID = CommonUIDynamicForms.getSelectedRadioButtonMasterLookupId(rgpPeriWoundSkin);
        requestSave.signsOfInfectionIDs = CommonUIDynamicForms.getSelectedCheckBoxMasterLookupIds(lltSignsOfInfection);
        requestSave.treatmentObjectiveIDs = CommonUIDynamicForms.getSelectedCheckBoxMasterLookupIds(lltTreatmentObjective);
        requestSave.remarks = CommonFunctions.getEditTextValue(edtRemarks);
        requestSave.nextReviewDate = nextReviewDate;
        requestSave.nextReviewByUserID = nextReviewByUserID;

        // The button stays disabled until onJSONResponse or onJSONError sees request code 199,
        // which stops repeated saves while the request is in flight.
        showProgressIndicator();
        btnSave.setEnabled(false);
        JSONWebService.doSaveWoundManagementBodyMapAssessment(199, this, requestSave);
    }

    private void saveDocuments(int dressingChartID, int dressingChartDetailID) {
        // Called from a network callback, so it first checks that the fragment is still attached
        // before using the activity.
        if (isAdded() == false) {
            return;
        }
        showProgressIndicator();


        // One cipher object encrypts every Base64 payload in this pass before it is uploaded.
        CryptLib crypt = CryptHelper.getCryptLibObj();

        //Photo Data
        if (theFragmentPhotoChooser != null) {
            // Every picked photo with non-blank Base64 content is uploaded as its own "Pic"
            // document; photos are sent whether online or offline.
            ArrayList<SharedDataModal.ImagePickedData> photoData = theFragmentPhotoChooser.getPickedImages(false, true);
            if (photoData != null) {
                for (int indexPhoto = 0; indexPhoto < photoData.size(); indexPhoto++) {
                    SharedDataModal.ImagePickedData photoViewer = photoData.get(indexPhoto);
                    String displayFileName = photoViewer.displayFileName;
                    String fileName = photoViewer.uniqueFileName;
                    String fileContentBase64 = photoViewer.imageInBase64;
                    if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(fileContentBase64)) {
                        String encrypted = crypt.encrypt(fileContentBase64);
                        uploadDocument(displayFileName, fileName, encrypted, "Pic");
                    }
                }
            }
        }

        //Audio Data
        if (theFragmentAudioChooser != null) {
            SharedDataModal.AudioPickedData audioData = theFragmentAudioChooser.getPickedAudio(false, true);
            if (audioData != null) {
                // Audio can only be uploaded online. In offline mode this shows a message and
                // skips the audio upload; the video section and the closing code below still run.
                if (NetworkHelper.HasAppInOnlineMode == false) {
                    AppUtils.showToastMessageForDuration(getActivity(), getString(R.string.audiocannotuploadinofflinemode), 2);
                }
                String displayFileName = audioData.displayFileName;
                String fileName = audioData.uniqueFileName;
                String fileContentBase64 = audioData.audioInBase64;
                if (NetworkHelper.HasAppInOnlineMode && !CommonFunctions.isNullOrEmptyOrWhiteSpace(fileContentBase64)) {
                    String encrypted = crypt.encrypt(fileContentBase64);
                    uploadDocument(displayFileName, fileName, encrypted, "Aud");
                }
            }
        }

        //Video Data
        if (theFragmentVideoChooser != null) {
            SharedDataModal.VideoPickedData videoData = theFragmentVideoChooser.getPickedVideo(false, true);
            if (videoData != null) {
                if (NetworkHelper.HasAppInOnlineMode == false) {
                    AppUtils.showToastMessageForDuration(getActivity(), getString(R.string.videocannotuploadinofflinemode), 2);
                }
                String displayFileName = videoData.displayFileName;
                String fileName = videoData.uniqueFileName;
                String fileContentBase64 = videoData.videoInBase64;
                if (NetworkHelper.HasAppInOnlineMode && !CommonFunctions.isNullOrEmptyOrWhiteSpace(fileContentBase64)) {
                    String encrypted = crypt.encrypt(fileContentBase64);
                    uploadDocument(displayFileName, fileName, encrypted, "Vid");
                }
            }
        }

        // Online, the wound data is refetched from the server, so the history and last assessment
        // include this save. Offline, only the spinner is cleared.
        if (NetworkHelper.HasAppInOnlineMode) {
            loadAssessmentList(true);
        } else {
            hideProgressIndicator();
        }
    }

    /**
     * Reads the chart and detail IDs from the fields, not from saveDocuments' parameters. The
     * online path sets those fields before the uploads start. Each call sends its own request
     * under code 203, which the JSON callbacks handle only by clearing the progress spinner.
     */
    private void uploadDocument(String displayFileName, String fileName, String fileContent, String documentType) {
        SDMWoundManagement.SDMWoundAssessmentDocumentSave request = new SDMWoundManagement.SDMWoundAssessmentDocumentSave(getActivity());
        request.dressingChartID = dressingChartID;
        request.dressingChartDetailID = dressingChartDetailID;
        request.documentOriginalName = displayFileName;
        request.documentSaveName = fileName;
        request.fileContent = fileContent;
        request.patientReferenceNo = theResident.getPatientReferenceNo();
        request.documentType = documentType;
        JSONWebService.doSaveWoundManagementAssessmentDocument(203, this, request);
    }

    private void loadUserData() {
        // With a resident, only users with access to that resident are loaded; otherwise every
        // user in the branch is loaded.
        if (theResident != null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        } else {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }

    private void loadAssessmentList(boolean loadFromServer) {
        // The progress spinner is cleared in the JSON callbacks; the fetched data arrives as
        // request code 198.
        showProgressIndicator();
        WSHWoundManagement.getInstance().loadWoundDressingData(getActivity(), this, loadFromServer, theResident);
    }

    //Binds the caretaker list to the next-review-by spinner
    void bindNextReviewBy() {
        // A null list keeps whatever adapter the spinner already has.
        if (userList == null) {
            return;
        }
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> list = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
        // The adapter is built with the spinner's current activation flag, so it must be rebuilt
        // after the flag changes.
        SpinnerSimpleTextAdapter adapterSpinner = new SpinnerSimpleTextAdapter(getActivity(), list, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(adapterSpinner);
    }

    //Radio Events, Wound Origin Other Remarks
    View.OnClickListener listenerWoundOriginClicked = new View.OnClickListener() {
        public void onClick(View view) {
            handleWoundOriginSelected();
        }
    };
    private void handleWoundOriginSelected() {
        // Hidden first, then shown only when the checked button's identifier is
        // "WoundType_999999", the appended "Others" option.
        lltWoundOriginOtherContainer.setVisibility(View.GONE);
        // Looks up the checked button through the group's checked ID and reads its
        // record-identifier tag.
        RadioButton radioOthers = (RadioButton) rgpWoundOrigin.findViewById(rgpWoundOrigin.getCheckedRadioButtonId());
        String selectedRecordIdentifier = CommonFunctions.convertToString(radioOthers.getTag(R.string.viewtag_recordidentifier));
        String individualRecordIdentifier = getRecordIdentifier("WoundType", CommonFunctions.convertToString(999999));
        if (CommonFunctions.ifStringsSame(selectedRecordIdentifier, individualRecordIdentifier)) {
            lltWoundOriginOtherContainer.setVisibility(View.VISIBLE);
        } else {
            lltWoundOriginOtherContainer.setVisibility(View.GONE);
        }
    }

    void loadPhotoChooserContainer() {
        try {
            // Config flags and the count are passed to the library container as given. The
            // container is added to its layout placeholder through the activity's fragment
            // manager.
            PhotoChooserContainer.PhotoChooserPhotoEditableStatus config = new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false);
            theFragmentPhotoChooser = PhotoChooserContainer.newInstance(config, 4);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void loadAudioChooserContainer() {
        try {
            // Audio picker built and placed the same way; saveDocuments reads the picked clip from
            // it.
            AudioChooserContainer.AudioChooserOptions config = new AudioChooserContainer.AudioChooserOptions(true, false, false);
            theFragmentAudioChooser = AudioChooserContainer.newInstance(config);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_audioplaceholder, theFragmentAudioChooser, false, "AudioChooserContainer");
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void loadVideoChooserContainer() {
        try {
            // Video picker built and placed the same way as the audio picker.
            VideoChooserContainer.VideoChooserOptions config = new VideoChooserContainer.VideoChooserOptions(true, false, false);
            theFragmentVideoChooser = VideoChooserContainer.newInstance(config);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_videoplaceholder, theFragmentVideoChooser, false, "VideoChooserContainer");
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Rebuilds the pain-score adapter from "BM_PAINSCORE" rows. It is called at start, when the
     * spinner is activated, and in rebindData, so the adapter always reflects the current flag.
     */
    private void bindPainScore() {
        HelperClassConvert helperConvert = new HelperClassConvert();
        MasterLookupSQLiteHelper dbhelper = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> listModal = dbhelper.getMasterLookupByCode("BM_PAINSCORE");
        ArrayList<SpinnerTextValueData> resultList = helperConvert.getSpinnerTextValueDisplayScore(listModal);
        SpinnerSimpleTextAdapter adapterSpinner = new SpinnerSimpleTextAdapter(getActivity(), resultList, spinPainScore.isActivated);
        spinPainScore.setAdapter(adapterSpinner);
    }

    /**
     * Same as the pain score, using the "BM_INJURYINDICATOR" lookup rows.
     */
    private void bindInjuiryIndicator() {
        HelperClassConvert helperConvert = new HelperClassConvert();
        MasterLookupSQLiteHelper dbhelper = new MasterLookupSQLiteHelper(getActivity());
        ArrayList<MasterLookup> listModal = dbhelper.getMasterLookupByCode("BM_INJURYINDICATOR");
        ArrayList<SpinnerTextValueData> resultList = helperConvert.getSpinnerTextValueDisplayScore(listModal);
        SpinnerSimpleTextAdapter adapterSpinner = new SpinnerSimpleTextAdapter(getActivity(), resultList, spinInjuiryIndicator.isActivated);
        spinInjuiryIndicator.setAdapter(adapterSpinner);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestCode) {
        // A reply that arrives after the fragment is detached is ignored, so no view or activity
        // is touched.
        if (!isAdded()) {
            return;
        }
        // Progress is cleared for every request code, and the save button is re-enabled before the
        // null checks so a reply without a body still frees it.
        hideProgressIndicator();
        if (requestCode == 199) {
            btnSave.setEnabled(true);
        }
        if (responseString == null || responseStatus == null) {
            return;
        }
        if (responseStatus.isSuccess()) {
            if (requestCode == 199) {
                // An offline save has no server IDs to parse; the media step runs with zeros and
                // keeps the current chart IDs.
                if (responseStatus.IsOfflineSave) {
                    saveDocuments(0, 0);
                } else {
                    Gson gson = new Gson();
                    // The reply body carries the new header and detail IDs. Both are copied into
                    // the fields before uploads start, because uploadDocument reads the fields.
                    ResponseModel.SaveRecordReturnsHeaderDetailData parseResponse = gson.fromJson(responseString, ResponseModel.SaveRecordReturnsHeaderDetailData.class);
                    if (parseResponse.Result != null && parseResponse.Status != null && parseResponse.Status.isSuccess()) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        dressingChartID = CommonFunctions.getIntValue(parseResponse.Result.HeaderID);
                        dressingChartDetailID = CommonFunctions.getIntValue(parseResponse.Result.DetailID);
                        saveDocuments(dressingChartID, dressingChartDetailID);
                        // With real IDs in place, the care-plan button can now appear.
                        toggleCarePlanOption();
                    }
                }
            } else if (requestCode == 198) {
                btnSave.setEnabled(true);
                Gson gson = new Gson();
                // Fresh wound-dressing data: the holder is created if missing, refilled, and the
                // assessment lists are re-derived for the current chart before the form is
                // refilled.
                SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate parsedResponse = gson.fromJson(responseString, SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate.class);
                if (parsedResponse == null || parsedResponse.Result == null) {
                    return;
                }
                if (paramDataHolder == null) {
                    paramDataHolder = new WoundDressingDataHolder();
                }
                paramDataHolder.initContainer(parsedResponse.Result);
                setAssessmentData();
                rebindData();
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        // Same cleanup as a reply, so a failed save does not leave the button disabled.
        hideProgressIndicator();
        if (requestCode == 199) {
            btnSave.setEnabled(true);
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String message, int requestCode) {
        if (!isAdded()) {
            return;
        }
        // Codes 106 and 107 are handled the same way; the SOAP result is parsed off the callback
        // and delivered to onParse.
        if (requestCode == 106 && responseStatus != null && soapObject != null) {
            ParserGetUserListRecord parser = new ParserGetUserListRecord(soapObject, requestCode, this);
            parser.execute();
        }
        if (requestCode == 107 && responseStatus != null && soapObject != null) {
            ParserGetUserListRecord parser = new ParserGetUserListRecord(soapObject, requestCode, this);
            parser.execute();
        }
    }

    @Override
    public void onParse(int requestCode, Response response) {
        if (!isAdded()) {
            return;
        }
        // Replaces the user list, rebuilds the reviewer spinner, and then reselects the stored
        // reviewer, which could not be selected while the list was empty.
        if (106 == requestCode && response != null) {
            ResponseGetUserListRecord userList = (ResponseGetUserListRecord) response;
            if (userList != null) {
                this.userList = userList.getListUsers();
                bindNextReviewBy();
                rebindNextReviewBy();
            }
        }
        if (107 == requestCode && response != null) {
            ResponseGetUserListRecord userList = (ResponseGetUserListRecord) response;
            if (userList != null) {
                this.userList = userList.getListUsers();
                bindNextReviewBy();
                rebindNextReviewBy();
            }
        }
    }

    @Override
    public void onError(int requestCode, MobiException de) {

    }

    @Override
    public void onCSpinnerActivated(CSpinner sp) {
        // Each spinner's adapter is rebuilt after activation, so it picks up the new isActivated
        // flag.
        if (sp == spinPainScore) {
            bindPainScore();
        } else if (sp == spinInjuiryIndicator) {
            bindInjuiryIndicator();
        } else if (sp == spinNextReviewBy) {
            bindNextReviewBy();
        }
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDateTime, String action) {
        try {
            // The action tag picks which calendar and text field receive the picked value; unknown
            // tags change nothing.
            if (CommonFunctions.ifStringsSame(ACTION_ASSESSMENT_DATETIME, action)) {
                calSelectedAssessmentDate = selectedDateTime;
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            } else if (CommonFunctions.ifStringsSame(ACTION_NEXTREVIEW_DATETIME, action)) {
                calSelectedNextReviewDate = selectedDateTime;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }

    /**
     * Builds a wrap-content checkbox with fixed pixel margins and four tags. CommonUIDynamicForms
     * reads these tags back to find boxes by identifier and collect checked IDs on save.
     */
    private CheckBox getCheckBox(String text, String recordIdentifierName, String mastercode, int masterlookupID, String masterlookupCode) {
        CheckBox chk = new CheckBox(getActivity());
        chk.setText(text);
        //Layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 5, 1, 1);
        chk.setLayoutParams(params);
        //Tag
        chk.setTag(R.string.viewtag_masterlookupid, masterlookupID);
        chk.setTag(R.string.viewtag_masterlookupcode, masterlookupCode);
        chk.setTag(R.string.viewtag_masterlookupmastercode, mastercode);
        chk.setTag(R.string.viewtag_recordidentifier, recordIdentifierName);
        return chk;
    }

    /**
     * Same layout and tags as getCheckBox. The click listener is attached only when given, which
     * for the shown callers means the wound-origin group alone.
     */
    private RadioButton getRadioButton(String text, View.OnClickListener otherOnClickedListener, String recordIdentifierName, String mastercode, int masterlookupID, String masterlookupCode) {
        RadioButton chk = new RadioButton(getActivity());
        chk.setText(text);
        //Layout
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(15, 5, 1, 1);
        chk.setLayoutParams(params);
        //Tag
        chk.setTag(R.string.viewtag_masterlookupid, masterlookupID);
        chk.setTag(R.string.viewtag_masterlookupcode, masterlookupCode);
        chk.setTag(R.string.viewtag_masterlookupmastercode, mastercode);
        chk.setTag(R.string.viewtag_recordidentifier, recordIdentifierName);
        if (otherOnClickedListener != null) {
            chk.setOnClickListener(otherOnClickedListener);
        }
        return chk;
    }

}
