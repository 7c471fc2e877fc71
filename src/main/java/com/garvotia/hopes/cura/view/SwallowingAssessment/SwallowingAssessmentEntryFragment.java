/*
 * Lets staff enter a new swallowing assessment for one resident, or view a saved one read-only,
 * and send a new entry to a web service. onCreateView starts an asynchronous load of the
 * assessment template, sets the assessment date to now and, in view mode, fills the controls from
 * the static assessmentSwallowingDeatils. When the template response (request ID 253) arrives it
 * is stored in arrData and bindData gives its lists to adapters. saveData reads the checkedStatus
 * flags on those same arrData items, derives a risk level, and posts request 254. A successful
 * save shows a toast and leaves the screen after 300 ms.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.CSpinner.CSpinnerListener;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment.DataContractDiagnosisList;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment.DataContractMedicalDiagnosisSelectedDetails;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment.DataContractObservationsDetails;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment.DataContrctSelectedItems;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment.DataContrctSelectedItemsDetails;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSwallowingAssessment;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DataHelperMustNutrition;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment.DateTimePicker1DialogListener;

import java.util.ArrayList;
import java.util.Calendar;

public class SwallowingAssessmentEntryFragment extends MobiFragment implements CSpinnerListener, DateTimePicker1DialogListener, JSONWebServiceInterface {
    /**
     * Public tag holding the class's full name; onAssessmentDateClickListener passes it to the
     * date picker dialog.
     */
    public static String TAG = "com.garvotia.hopes.cura.view.SwallowingAssessment.SwallowingAssessmentEntryFragment";
    private static final String EXTRA_NEWENTRY = "EXTRA_NEWENTRY";
    public ArrayList<DataContractDiagnosisList> medicaldiagnosisList;
    public ArrayList<DataContractDiagnosisList> currentDietList;
    public ArrayList<DataContractDiagnosisList> medicationList;
    public ArrayList<DataContractObservationsDetails> highObservationList;
    public ArrayList<DataContractObservationsDetails> mediumObservationList;
    public ArrayList<DataContractObservationsDetails> lowObservationList;
    /**
     * These static lists are shared by every instance of this fragment and are handed to the
     * adapters in bindData as their second and third arguments. Nothing in this class assigns
     * them, so their contents depend on what other code stores here.
     */
    public static ArrayList<DataContractDiagnosisList> medicaldiagnosisDetails;
    public static ArrayList<DataContractDiagnosisList> currentDietDetails;
    public static ArrayList<DataContractDiagnosisList> medicationDetails;
    public static ArrayList<DataContractObservationsDetails> ObservationIDs;
    public static ArrayList<DataContractObservationsDetails> ObservationDetails;
    /**
     * Saved assessment shown in view mode; rebind reads it only when mIsNewEntryMode is false and
     * it is non-null.
     */
    public static DataContractAssessmentSwallowingDeatils assessmentSwallowingDeatils;
    public static DataContractDiagnosisList assessmentDiagnosisDetails;
    ListView listviewMedicaliDiagnosis, listviewCurrentDiet, listviewMedication, listviewObservationsHigh, listviewObservationsMedium, listviewObservationsLow;
    ObservationsSwallowingAdapter highAdapter, mediumAdapter, lowAdapter;
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    EditText edtAssessmentDateTime, DetailRemarksEdittext;
    ImageView imgAssessmentDate;
    Button cancelButton, saveButton;
    TextView medicationTitleTxtview;
    CheckBox progressiveChkBox, otherChkBox;
    EditText progressiveEditText, otherEditText, currentdietdifficultiesEditText;
    RadioButton difficultyRadioYes, difficultyRadioNo;

    private PatientProfile theResident;
    /**
     * True for a new entry. When false, the save button is hidden and rebind restores saved values
     * into the controls.
     */
    private boolean mIsNewEntryMode;
    /**
     * Set after a successful save so that a late template response does not rebuild the lists
     * through bindData.
     */
    private boolean mDataSaved;

    String ACTION_TAKENDATETIME = "ACTION_TAKENDATETIME";
    /**
     * Initial value for the date-time picker. It is replaced by initData and by each taken-date
     * picker result.
     */
    Calendar calTakenDateTime = Calendar.getInstance();

    /**
     * These Y/N flags default to "N". saveData copies them from the controls just before building
     * the request.
     */
    public String mediactionDifficultyStatus = "N";
    public String progressiveStatus = "N";
    public String progressiveRemarks;
    public String otherStatus = "N";
    public String otherRemarks;
    /**
     * Copied from the fragment arguments in onCreate. They are null when the two-argument
     * newInstance was used, and only OtherStatus is read, in rebind.
     */
    String OtherStatus, OtherRemarks;
    /**
     * One of "High", "Medium", "Low" or "N/A", derived in saveData from the counts of checked
     * observations.
     */
    public String riskType;
    public String dietRemarks;
    public String detailRemarks;
    /**
     * Counts of checked observations per risk group. saveData sets them while it builds the
     * request.
     */
    int high = 0, medium = 0, low = 0;

    /**
     * Template returned by request 253. It is null until that response succeeds, and saveData
     * returns early while it is null.
     */
    public SDMSwallowingAssessment.DataContractSwallowingQuestionsList arrData;

    /**
     * Date sent as assessmentDate and checked by validateData. It stays null only until initData
     * runs in onCreateView.
     */
    private Calendar calSelectedAssessmentDate = null;

    /**
     * Builds the fragment with the resident and mode in its arguments. onCreate reads them back,
     * so a fragment created without these arguments would fail there.
     */
    public static SwallowingAssessmentEntryFragment newInstance(PatientProfile theResident, boolean newEntryMode) {
        SwallowingAssessmentEntryFragment fragment = new SwallowingAssessmentEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean(EXTRA_NEWENTRY, newEntryMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the two-argument factory but also stores OtherStatus and OtherRemarks. onCreate
     * reads them back with getString, which works because String values are stored.
     */
    public static SwallowingAssessmentEntryFragment newInstance(PatientProfile theResident, boolean newEntryMode, String OtherStatus, String OtherRemarks) {
        SwallowingAssessmentEntryFragment fragment = new SwallowingAssessmentEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean(EXTRA_NEWENTRY, newEntryMode);
        args.putSerializable("OtherStatus", OtherStatus);
        args.putSerializable("OtherRemarks", OtherRemarks);
        fragment.setArguments(args);
        return fragment;
    }

    public SwallowingAssessmentEntryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resident must be present, because onCreateView calls getPatientName on it without a
        // null check.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        mIsNewEntryMode = getArguments().getBoolean(EXTRA_NEWENTRY);
        OtherStatus = getArguments().getString("OtherStatus");
        OtherRemarks = getArguments().getString("OtherRemarks");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters below: views are looked up before any method that writes to them, and the
        // template request is started before the default date is set. The template response always
        // arrives later through onJSONResponse.
        View view = inflater.inflate(R.layout.fragment_swallowing_assessment_entry, container, false);
        edtAssessmentDateTime = (EditText) view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) view.findViewById(R.id.imgAssessmentDate);
        listviewMedicaliDiagnosis = (ListView) view.findViewById(R.id.listviewMedicalDiagnosisDetails);
        listviewCurrentDiet = (ListView) view.findViewById(R.id.listviewCurrentDietDetails);
        listviewMedication = (ListView) view.findViewById(R.id.listviewMedicationDetails);
        listviewObservationsHigh = (ListView) view.findViewById(R.id.listviewObservationsHigh);
        listviewObservationsMedium = (ListView) view.findViewById(R.id.listviewObservationsMedium);
        listviewObservationsLow = (ListView) view.findViewById(R.id.listviewObservationsLow);
        medicationTitleTxtview = (TextView) view.findViewById(R.id.medicationTitle);
        progressiveChkBox = (CheckBox) view.findViewById(R.id.chkProgressiveNeurologicalCondition);
        progressiveEditText = (EditText) view.findViewById(R.id.edtProgressiveNeurologicalCondition);
        otherChkBox = (CheckBox) view.findViewById(R.id.chkOther);
        otherEditText = (EditText) view.findViewById(R.id.edtOther);
        currentdietdifficultiesEditText = (EditText) view.findViewById(R.id.edtdifficulties);
        difficultyRadioYes = (RadioButton) view.findViewById(R.id.radioYes);
        difficultyRadioNo = (RadioButton) view.findViewById(R.id.radioNo);
        DetailRemarksEdittext = (EditText) view.findViewById(R.id.edtDetailedDescription);
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        saveButton = (Button) view.findViewById(R.id.btnSave);

        mDataSaved = false;

        // The resident's name is put into the medication question text.
        medicationTitleTxtview.setText("Is " + theResident.getPatientName() + " on any of the following medications");
        loadData(true);
        //load data from server

        initData();
        // Feeds the fresh calendar through the picker callback. This sets
        // calSelectedAssessmentDate and the date text the same way a user's pick would.
        onDateTimePicker1SetAction(calTakenDateTime, ACTION_TAKENDATETIME);
        imgAssessmentDate.setOnClickListener(onTakenDateClickListener);

        // Runs after the default date is set, so in view mode the saved assessment date replaces
        // it.
        rebind();
        handlePermission();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked again at click time, in addition to the button state set
                // by handlePermission.
                if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_SALT_ASSESSMENT")){
                    CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                } else {
                    saveData();
                }
            }
        });
        // View mode hides the save button, so saveData is reached only for new entries.
        if(!mIsNewEntryMode) {
            saveButton.setVisibility(View.GONE);
        }
        return view;
    }

    void handlePermission() {
        // Sets the save button's enabled state from the add permission for the
        // TABL_R_SALT_ASSESSMENT menu key, the same key the click handler checks.
        CommonUIFunctions.ToggleButtonEnableState(saveButton, PermissionHelper.ResidentMenuCanAdd("TABL_R_SALT_ASSESSMENT"), true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    void initData() {
        // After this line both calendar fields refer to the same Calendar object. A picker result
        // later replaces both with the chosen calendar.
        calTakenDateTime = Calendar.getInstance();
        calSelectedAssessmentDate = calTakenDateTime;
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calTakenDateTime, CommonFunctions.getUserDateTimeFormat()));
    }

    public void loadData(boolean showProgress) {
        // The indicator is shown whatever showProgress is; the flag is only passed on to the
        // helper. The indicator is hidden in onJSONResponse or onJSONError.
        showProgressIndicator();
        new WSHSwallowingAssessment().getInstance().loadGetSwallowingAssessment(getActivity(), this, showProgress, theResident);
    }


    /**
     * Does nothing until the template has loaded. Each list view gets a new adapter over the
     * matching arrData list, then its height is set from its items.
     */
    public void bindData() {
        if (arrData != null) {
            //Medical Diagnosis Table
            DiagnosisSwallowingAdapter adapter = new DiagnosisSwallowingAdapter(getActivity(), mIsNewEntryMode, medicaldiagnosisList, medicaldiagnosisDetails);
            listviewMedicaliDiagnosis.setAdapter(adapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewMedicaliDiagnosis);
            //Current Diet Table
            DiagnosisSwallowingAdapter currentDietAdapter = new DiagnosisSwallowingAdapter(getActivity(), mIsNewEntryMode, currentDietList, currentDietDetails);
            listviewCurrentDiet.setAdapter(currentDietAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewCurrentDiet);
            //Medication Table
            DiagnosisSwallowingAdapter medicationAdapter = new DiagnosisSwallowingAdapter(getActivity(), mIsNewEntryMode, medicationList, medicationDetails);
            listviewMedication.setAdapter(medicationAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewMedication);
            //Observation Table
            highAdapter = new ObservationsSwallowingAdapter(getActivity(), mIsNewEntryMode, highObservationList, ObservationDetails, ObservationIDs);
            listviewObservationsHigh.setAdapter(highAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewObservationsHigh);
            mediumAdapter = new ObservationsSwallowingAdapter(getActivity(), mIsNewEntryMode, mediumObservationList, ObservationDetails, ObservationIDs);
            listviewObservationsMedium.setAdapter(mediumAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewObservationsMedium);
            lowAdapter = new ObservationsSwallowingAdapter(getActivity(), mIsNewEntryMode, lowObservationList, ObservationDetails, ObservationIDs);
            listviewObservationsLow.setAdapter(lowAdapter);
            ListViewHelper.setListViewHeightBasedOnItems(listviewObservationsLow);
            // Records the Other checkbox state at bind time. saveData reads the checkbox again
            // anyway, so only the value at save time is sent.
            if (otherChkBox.isChecked()) {
                otherStatus = "Y";
                otherRemarks = otherEditText.getText().toString();
            } else {
                otherStatus = "N";
                otherRemarks = otherEditText.getText().toString();
            }
        }
    }

    public void rebind() {
        // Only view mode restores values. The equalsIgnoreCase calls below require
        // ProgressiveStatus, OtherStatus and MediactionDifficultyStatus to be non-null.
        if(!mIsNewEntryMode) {
            if (assessmentSwallowingDeatils != null) {
                // The server date string becomes the selected assessment date, replacing the
                // default set by initData.
                calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentSwallowingDeatils.DateOfAssessment);
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
                progressiveEditText.setText(assessmentSwallowingDeatils.ProgressiveRemarks);
                if (assessmentSwallowingDeatils.ProgressiveStatus.equalsIgnoreCase("Y")) {
                    progressiveChkBox.setChecked(true);
                } else {
                    progressiveChkBox.setChecked(false);
                }
                otherEditText.setText(assessmentSwallowingDeatils.OtherRemarks);
                if (assessmentSwallowingDeatils.OtherStatus.equalsIgnoreCase("Y")) {
                    otherChkBox.setChecked(true);
                } else {
                    otherChkBox.setChecked(false);
                }
                // Any value other than Y selects No, so in view mode exactly one of the two radio
                // buttons ends up checked.
                if (assessmentSwallowingDeatils.MediactionDifficultyStatus.equalsIgnoreCase("Y")) {
                    difficultyRadioYes.setChecked(true);
                } else {
                    difficultyRadioNo.setChecked(true);
                }
                DetailRemarksEdittext.setText(assessmentSwallowingDeatils.DetailRemarks);
                currentdietdifficultiesEditText.setText(assessmentSwallowingDeatils.DietRemarks);

                // The constant comes first here, so a null OtherStatus is tolerated. The else
                // branch tests the OtherStatus argument field, not the saved record.
                if ("Y".equalsIgnoreCase(assessmentSwallowingDeatils.OtherStatus)) {
                    otherChkBox.setChecked(true);
                } else if ("N".equalsIgnoreCase(OtherStatus)) {
                    otherChkBox.setChecked(false);
                }
            }
        }
    }

    public void saveData() {
        // Nothing is sent before the template arrives, because every list below is read from
        // arrData.
        if (arrData == null) {
            return;
        }
        if (!validateData()) {
            return;
        }

        // The indicator is shown only after validation passes, so a rejected date leaves no
        // spinner running.
        showProgressIndicator();
        // These local lists hide the static fields of the same names. The request is built only
        // from the checkedStatus flags in arrData, not from the static lists.
        ArrayList<DataContrctSelectedItems> ObservationIDs = new ArrayList<DataContrctSelectedItems>();
        ArrayList<DataContrctSelectedItemsDetails> ObservationDetails = new ArrayList<DataContrctSelectedItemsDetails>();
        ArrayList<DataContractMedicalDiagnosisSelectedDetails> MedicalDiagnosis = new ArrayList<DataContractMedicalDiagnosisSelectedDetails>();
        ArrayList<DataContractMedicalDiagnosisSelectedDetails> CurrentDiet = new ArrayList<DataContractMedicalDiagnosisSelectedDetails>();
        ArrayList<DataContractMedicalDiagnosisSelectedDetails> Medication = new ArrayList<DataContractMedicalDiagnosisSelectedDetails>();

        high = 0;
        medium = 0;
        low = 0;
        for (int i = 0; i < arrData.ObservationsHigh.size(); i++) {
            DataContrctSelectedItems dataContractIDs = new DataContrctSelectedItems();
            DataContrctSelectedItemsDetails dataContractDetails = new DataContrctSelectedItemsDetails();
            if (arrData.ObservationsHigh.get(i).checkedStatus == true) {
                dataContractIDs.ObservationRecordID = arrData.ObservationsHigh.get(i).ObservationRecordID;
                ObservationIDs.add(dataContractIDs);
                // These counters are fields rather than locals, and are set back to zero at the
                // start of each save.
                high++;
                // HasRemarks is compared case-sensitively, unlike the Y checks in rebind. A
                // checked observation with HasRemarks "Y" adds its remarks even when they are
                // empty.
                if (arrData.ObservationsHigh.get(i).HasRemarks.equals("Y")) {
                    dataContractDetails.ObservationRecordID = arrData.ObservationsHigh.get(i).ObservationRecordID;
                    dataContractDetails.ObservationRemarks = arrData.ObservationsHigh.get(i).ObservationRemarks;
                    ObservationDetails.add(dataContractDetails);
                }
            }
        }
        for (int i = 0; i < arrData.ObservationsMedium.size(); i++) {
            DataContrctSelectedItems dataContractIDs = new DataContrctSelectedItems();
            DataContrctSelectedItemsDetails dataContractDetails = new DataContrctSelectedItemsDetails();
            if (arrData.ObservationsMedium.get(i).checkedStatus == true) {
                dataContractIDs.ObservationRecordID = arrData.ObservationsMedium.get(i).ObservationRecordID;
                ObservationIDs.add(dataContractIDs);
                medium++;
                if (arrData.ObservationsMedium.get(i).HasRemarks.equals("Y")) {
                    dataContractDetails.ObservationRecordID = arrData.ObservationsMedium.get(i).ObservationRecordID;
                    dataContractDetails.ObservationRemarks = arrData.ObservationsMedium.get(i).ObservationRemarks;
                    ObservationDetails.add(dataContractDetails);
                }
            }
        }
        for (int i = 0; i < arrData.ObservationsLow.size(); i++) {
            DataContrctSelectedItems dataContractIDs = new DataContrctSelectedItems();
            DataContrctSelectedItemsDetails dataContractDetails = new DataContrctSelectedItemsDetails();
            if (arrData.ObservationsLow.get(i).checkedStatus == true) {
                dataContractIDs.ObservationRecordID = arrData.ObservationsLow.get(i).ObservationRecordID;
                ObservationIDs.add(dataContractIDs);
                low++;
                if (arrData.ObservationsLow.get(i).HasRemarks.equals("Y")) {
                    dataContractDetails.ObservationRecordID = arrData.ObservationsLow.get(i).ObservationRecordID;
                    dataContractDetails.ObservationRemarks = arrData.ObservationsLow.get(i).ObservationRemarks;
                    // Unlike the high and medium loops, a low-group remark is added only when its
                    // text is non-empty. ObservationRemarks must therefore be non-null here.
                    if (dataContractDetails.ObservationRemarks.length() > 0)
                        ObservationDetails.add(dataContractDetails);
                }
            }
        }
        // The three diagnosis-style lists are reduced to the DiagnosisID of each checked item;
        // unchecked items are left out.
        for (int i = 0; i < arrData.MedicalDiagnosisDetails.size(); i++) {
            DataContractMedicalDiagnosisSelectedDetails dataContractDiagnosis = new DataContractMedicalDiagnosisSelectedDetails();
            if (arrData.MedicalDiagnosisDetails.get(i).checkedStatus == true) {
                dataContractDiagnosis.DiagnosisID = arrData.MedicalDiagnosisDetails.get(i).DiagnosisID;
                MedicalDiagnosis.add(dataContractDiagnosis);
            }
        }
        for (int i = 0; i < arrData.CurrentDietDetails.size(); i++) {
            DataContractMedicalDiagnosisSelectedDetails dataContractDiagnosis = new DataContractMedicalDiagnosisSelectedDetails();
            if (arrData.CurrentDietDetails.get(i).checkedStatus == true) {
                dataContractDiagnosis.DiagnosisID = arrData.CurrentDietDetails.get(i).DiagnosisID;
                CurrentDiet.add(dataContractDiagnosis);
            }
        }
        for (int i = 0; i < arrData.MedicationDetails.size(); i++) {
            DataContractMedicalDiagnosisSelectedDetails dataContractDiagnosis = new DataContractMedicalDiagnosisSelectedDetails();
            if (arrData.MedicationDetails.get(i).checkedStatus == true) {
                dataContractDiagnosis.DiagnosisID = arrData.MedicationDetails.get(i).DiagnosisID;
                Medication.add(dataContractDiagnosis);
            }
        }
        // Thresholds rise as severity falls: any high, at least two medium, or at least three low.
        // For example, high=0, medium=1, low=3 fails the first two tests (0 and 1 are not above
        // their limits) and gives "Low". With high=0, medium=2 the result is "Medium" whatever low
        // is.
        if (high > 0) {
            riskType = "High";
        } else if (medium > 1) {
            riskType = "Medium";
        } else if (low > 2) {
            riskType = "Low";
        } else {
            riskType = "N/A";
        }

        // Each list is turned into a JSON string, and the string is placed in a plain field of the
        // save request, so these values travel as nested JSON text. An empty list becomes "[]".
        Gson gsonObservationID = new Gson();
        String observeIDs = gsonObservationID.toJson(ObservationIDs);

        Gson gsonObservationDetails = new Gson();
        String observeDetails = gsonObservationDetails.toJson(ObservationDetails);

        Gson gsonMedicalDiagnosisDetails = new Gson();
        String medicalDiagnosisDetails = gsonMedicalDiagnosisDetails.toJson(MedicalDiagnosis);

        Gson gsonCurrentDiet = new Gson();
        String currentDiet = gsonCurrentDiet.toJson(CurrentDiet);

        Gson gsonMedication = new Gson();
        String medicationDetails = gsonMedication.toJson(Medication);

        // If neither radio button is checked, the previous value is kept. That value starts as
        // "N".
        if (difficultyRadioYes.isChecked()) {
            mediactionDifficultyStatus = "Y";
        } else if (difficultyRadioNo.isChecked()) {
            mediactionDifficultyStatus = "N";
        }

        // Remarks are sent whether or not the box is checked; only the status flag follows the
        // checkbox.
        if (progressiveChkBox.isChecked()) {
            progressiveStatus = "Y";
            progressiveRemarks = progressiveEditText.getText().toString();
        } else {
            progressiveStatus = "N";
            progressiveRemarks = progressiveEditText.getText().toString();
        }

        if (otherChkBox.isChecked()) {
            otherStatus = "Y";
            otherRemarks = otherEditText.getText().toString();
        } else {
            otherStatus = "N";
            otherRemarks = otherEditText.getText().toString();
        }
        dietRemarks = currentdietdifficultiesEditText.getText().toString();
        detailRemarks = DetailRemarksEdittext.getText().toString();

        SDMSwallowingAssessment.SDMAssessmentSwallowingSave save = new SDMSwallowingAssessment.SDMAssessmentSwallowingSave(getActivity());
        save.residentRefNo = theResident.getPatientReferenceNo();
        // The selected calendar is converted to the server's date format. validateData has already
        // checked this date.
        save.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        save.ProgressiveStatus = progressiveStatus;
        save.ProgressiveRemarks = progressiveRemarks;
        save.OtherStatus = otherStatus;
        save.OtherRemarks = otherRemarks;
        save.DietRemarks = dietRemarks;
        save.MediactionDifficultyStatus = mediactionDifficultyStatus;
        save.DetailRemarks = detailRemarks;
        save.LevelOfRisk = riskType;
        save.ObservationIDs = observeIDs;
        save.ObservationDetails = observeDetails;
        save.MedicalDiagnosisDetails = medicalDiagnosisDetails;
        save.CurrentDietDetails = currentDiet;
        save.MedicationDetails = medicationDetails;

        // The button stays disabled until a 254 response or error re-enables it, which blocks a
        // second save while one is in flight.
        saveButton.setEnabled(false);
        JSONWebService.doSaveAssessmentSwallowing(254, this, save);
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestID, MobiException ex) {
        // Callbacks can arrive after the fragment has left its activity, so nothing touches views
        // or the activity in that case.
        if (!isAdded()) return;
        hideProgressIndicator();
        // Only a failed save re-enables the button. A failed template load just shows the toast
        // and leaves arrData as it was.
        if (requestID == 254) {
            saveButton.setEnabled(true);
        }
        AppUtils.showToastTransactionValidationErrors(getActivity(), "Unable to complete the request. Please try again.");
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestID) {
        if (!isAdded()) return;
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            Gson gson = new Gson();
            // Request 253 carries the template. Its lists are kept both in arrData and in the
            // per-section fields that bindData passes to the adapters.
            if (requestID == 253) {
                saveButton.setEnabled(true);
                SDMSwallowingAssessment.SDMAssessmentSwallowingGet.ParserGetTemplate responseObject = gson.fromJson(response, SDMSwallowingAssessment.SDMAssessmentSwallowingGet.ParserGetTemplate.class);
                // A parsed response without a Result, or with a failed inner status, is dropped:
                // nothing is bound and nothing is cached.
                if (response == null || responseObject.Result == null || !responseObject.Status.isSuccess()) {
                    return;
                }
                arrData = responseObject.Result.SALTAssessmentMasterListDCList;
                medicaldiagnosisList = arrData.MedicalDiagnosisDetails;
                currentDietList = arrData.CurrentDietDetails;
                medicationList = arrData.MedicationDetails;
                highObservationList = arrData.ObservationsHigh;
                mediumObservationList = arrData.ObservationsMedium;
                lowObservationList = arrData.ObservationsLow;

                if (!mDataSaved) {
                    bindData();
                }
                // The raw response is cached against the resident after a successful parse.
                WebServiceCacheSaveHelper.save_JSON(status, response, requestID, theResident, "0", false);
            } else {
                if (requestID == 254) {
                    saveButton.setEnabled(true);
                    ResponseModel.SaveRecordReturnsLong responseObject = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                    // A Result above zero counts as a saved record. Zero or less re-enables the
                    // button and shows nothing.
                    if (responseObject.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        mDataSaved = true;
                                // Leaving the screen is delayed by 300 ms on the main thread. The
                                // runnable checks isAdded again because the fragment may be
                                // detached by the time it runs.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isAdded()) return;
                                        getActivity().onBackPressed();
                                    }
                                }, 300);
                    }
                }
            }
        } else if (requestID == 254) {
            saveButton.setEnabled(true);
        }
    }

    View.OnClickListener onTakenDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog reports back through this static listener field, so it is pointed at this
            // fragment just before the dialog opens.
            DateTimePicker1DialogFragment._listener = SwallowingAssessmentEntryFragment.this;
            // The picker opens at calTakenDateTime, which holds the last picked value, so
            // reopening it starts from the user's previous choice.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_TAKENDATETIME, getString(R.string.dateandtime_taken), calTakenDateTime);
        }
    };

    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens a date picker tagged ACTIION_ASSESSMENT_DATE, starting from the current
            // selected date. A result carrying that action is handled by the second branch of
            // onDateTimePicker1SetAction.
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    @Override
    public void onDateTimePicker1SetAction(Calendar selectedCalendar, String action) {
        // A result for ACTION_TAKENDATETIME or ACTIION_ASSESSMENT_DATE replaces the selected
        // assessment date and its text.
        if (action.equalsIgnoreCase(ACTION_TAKENDATETIME)) {
            // Only the taken-date action updates the picker's starting value; the assessment-date
            // action does not.
            calTakenDateTime = selectedCalendar;
        }
        if (action.equalsIgnoreCase(ACTION_TAKENDATETIME) || action.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = selectedCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserDateTimeFormat()));
        }

    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {
        // Cancelling a picker only hides the progress indicator, and only while the fragment is
        // attached.
        if (!isAdded()) return;
        hideProgressIndicator();

    }

    /**
     * Checks the selected date in two steps. The first failure shows a toast but still runs the
     * second check. The second failure shows a dialog naming the date in the user's date-only
     * format and returns false at once, so when both fail the user sees both messages.
     */
    boolean validateData() {
        boolean iValid = true;
        if (!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
            String message = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            iValid = false;
        }

        // Blocks saving when an assessment already exists after the chosen date, as reported by
        // DataHelperMustNutrition.
        if (DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate)) {
            String message = getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
            return false;
        }
        return iValid;
    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
    }

    @Override
    public void onJSONParse(int requestID, Response r) {

    }
}
