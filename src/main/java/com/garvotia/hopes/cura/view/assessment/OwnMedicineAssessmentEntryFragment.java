/*
 * Runs an entry form for one resident's own-medicine self-administration assessment. The form
 * holds assessment and next-review dates, yes/no questions with remarks, two yes/no radio groups,
 * an administration level from 1 to 4 and an editable medicine list. onCreateView builds the form
 * with today's dates and calls loadData, and the web service answers through onJSONResponse, which
 * stores the history and template questions and calls bindData to fill the widgets. saveData
 * gathers answers, the working medicine list and removed medicines as JSON strings and posts them;
 * a positive result becomes the new record ID and triggers a forced reload. The medicine list is
 * shared state that the add button, addOwnMedicine and deleteOwnMedicine rebuild and rebind.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.AdapterRadioButtonSelectionWithRemarks;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as its own web service callback, date picker listener and medicine-row listener, so
 * responses, picked dates and row edits all arrive as calls on this instance.
 */
public class OwnMedicineAssessmentEntryFragment extends MobiFragment implements JSONWebServiceInterface,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, OwnMedicineDetailListAdapter.IOwnMedicineDetailListener {

    public static final String TAG = "OwnMedicineAssessmentEntryFragment";

    EditText edtAssessmentDateTime, edtNextReviewDate;
    ImageView imgAssessmentDate;
    ImageView imgNextReviewDate;
    Spinner spinNextReviewType;
    ListView lvQuestions;
    LinearLayout lltQuestions;
    ListView lvMedicine;
    RadioGroup rdgResidentInvolved, rdgSelfAdministrationLevel;
    RadioButton rdoResidentInvolvedYes, rdoResidentInvolvedNo;
    RadioButton rdoSelfAdministrationLevelYes, rdoSelfAdministrationLevelNo;
    EditText edtAdditionInformation;
    Spinner spinMedicineAdministration;
    EditText edtObservation;
    ImageView ivAddMedicine;
    TextView lblResidentInvolved;
    TextView lblResidentLevelOfAdminLabel;

    /**
     * Filled by bindAdministrationLevelList; saveData reads the spinner's selected value out of
     * this list.
     */
    ArrayList<SpinnerTextValueData> arrAdministrationLevel = new ArrayList<>();

    // ---------------------------------------------------------------------------------------
    // --------- Private members
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Set to now in onCreateView, then replaced by the picker, by handleNextReviewTypeChanged or
     * by bindData for an existing record; saveData sends whatever it holds.
     */
    private Calendar calSelectedNextReviewDate = null;
    /**
     * loadData and saveData call getPatientReferenceNo on this without a null check, so it must be
     * present before the view is created.
     */
    private PatientProfile _theResident;
    /**
     * Zero means a new assessment: bindData fills header fields and stored answers only when this
     * is above zero, and a successful save replaces it with the server's ID.
     */
    private int _recordID = 0;

    /**
     * Picker action strings; onDateTimePicker1SetAction compares the returned tag with them,
     * ignoring case, to decide which date changed.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    /**
     * Bundle keys used by onSaveInstanceState and onCreate to carry the resident (as JSON) and the
     * record ID across recreation.
     */
    private static final String STATE_RESIDENT = "STATE_RESIDENT";
    private static final String STATE_RECORD_ID = "STATE_RECORD_ID";

    // --------- private adapter //
    private AdapterRadioButtonSelectionWithRemarks _adapterListGeneralQuestion;

    /**
     * History rows from the GET response; bindData uses only the first element and switches to the
     * new-record branch when this is null or empty.
     */
    private ArrayList<SDMAssessmentContainer.OwnMedicationHistory> arrData;
    /**
     * Template questions from the same response, used only when there is no history row.
     */
    public ArrayList<SDMAssessmentContainer.DataContractSelfMedicineQuestion> Questions;
    /**
     * Working medicine list shown in lvMedicine and sent as MedicineAddList; stays null until a
     * response carries medicines or the add button creates it.
     */
    private ArrayList<SDMAssessmentContainer.DataContractSelfMedicineDetail> arrUpdatedSelfMedicineList;
    /**
     * Collects every row that deleteOwnMedicine matched by client ID; saveData sends it as
     * MedicineDeleteList.
     */
    private ArrayList<SDMAssessmentContainer.DataContractSelfMedicineDetail> arrDeletedMedicine = new ArrayList<>();

    /**
     * No-argument constructor for framework recreation; resident and record ID then come from the
     * saved bundle in onCreate.
     */
    public OwnMedicineAssessmentEntryFragment() {

    }

    /**
     * This constructor sets the resident and the record ID. loadData, saveData
     * and deleteOwnMedicine all use these fields. After recreation, onCreate restores them.
     */
    public OwnMedicineAssessmentEntryFragment(PatientProfile theResident, int recordID) {
        this._theResident = theResident;
        _recordID = recordID;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Restores state only when the resident is still null, so an instance built with the
     * two-argument constructor keeps its own values. A missing record ID key falls back to the
     * current value.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && _theResident == null) {
            String residentJson = savedInstanceState.getString(STATE_RESIDENT);
            if (residentJson != null) {
                _theResident = new Gson().fromJson(residentJson, PatientProfile.class);
            }
            _recordID = savedInstanceState.getInt(STATE_RECORD_ID, _recordID);
        }
    }

    /**
     * When the resident is null only the record ID is written, and onCreate then leaves the
     * resident null after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (_theResident != null) {
            outState.putString(STATE_RESIDENT, new Gson().toJson(_theResident));
        }
        outState.putInt(STATE_RECORD_ID, _recordID);
    }

    /**
     * Inflates the form, sets both dates to now, attaches handlers, binds the level spinner and
     * starts the asynchronous load. Data fills the widgets later, when the response arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_entry_assessment_ownmedicine, container, false);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) rootView.findViewById(R.id.imgAssessmentDate);
        edtNextReviewDate = (EditText) rootView.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) rootView.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (Spinner) rootView.findViewById(R.id.spinNextReviewType);
        lvQuestions = (ListView) rootView.findViewById(R.id.lvQuestions);
        lltQuestions = (LinearLayout) rootView.findViewById(R.id.lltQuestions);
        lvMedicine = (ListView) rootView.findViewById(R.id.lvMedicine);
        lblResidentInvolved = (TextView) rootView.findViewById(R.id.lblResidentInvolved);
        rdgResidentInvolved = (RadioGroup) rootView.findViewById(R.id.rdgResidentInvolved);
        rdoResidentInvolvedYes = (RadioButton) rootView.findViewById(R.id.rdoResidentInvolvedYes);
        rdoResidentInvolvedNo = (RadioButton) rootView.findViewById(R.id.rdoResidentInvolvedNo);
        rdgSelfAdministrationLevel = (RadioGroup) rootView.findViewById(R.id.rdgSelfAdministrationLevel);
        rdoSelfAdministrationLevelYes = (RadioButton) rootView.findViewById(R.id.rdoSelfAdministrationLevelYes);
        rdoSelfAdministrationLevelNo = (RadioButton) rootView.findViewById(R.id.rdoSelfAdministrationLevelNo);
        edtAdditionInformation = (EditText) rootView.findViewById(R.id.edtAdditionInformation);
        spinMedicineAdministration = (Spinner) rootView.findViewById(R.id.spinMedicineAdministration);
        edtObservation = (EditText) rootView.findViewById(R.id.edtObservation);
        ivAddMedicine = (ImageView) rootView.findViewById(R.id.ivAddMedicine);
        lblResidentLevelOfAdminLabel = (TextView) rootView.findViewById(R.id.lblResidentLevelOfAdminLabel);

        // set date
        calSelectedAssessmentDate = Calendar.getInstance();
        // Calendar.getInstance returns a new object on each call, so the two dates can change
        // independently.
        calSelectedNextReviewDate = Calendar.getInstance();

        edtAssessmentDateTime.setText(
                CommonUtils.getFormattedDate(calSelectedAssessmentDate,
                        CommonFunctions.getUserDateFormat()));

        edtNextReviewDate.setText(
                CommonUtils.getFormattedDate(calSelectedNextReviewDate,
                        CommonFunctions.getUserDateFormat()));

        // ------------------------
        String sText = CommonFunctions.getResidentInvolvedText(getActivity(), _theResident);
        // The label text is derived from the resident, which must already be set here.
        lblResidentInvolved.setText(sText);


        // Android normally delivers an initial onItemSelected once the spinner is laid out, which
        // runs handleNextReviewTypeChanged and may replace the default next review date.
        attachAssessmentDateHandlers();


        ivAddMedicine.setOnClickListener(listenerAdd);


        // Must run before loadData, so the spinner already has items when bindData selects the
        // stored ResidentLevel.
        bindAdministrationLevelList();
        // Passes false, so the service may answer from its cache; the result comes back through
        // onJSONResponse with tag 132.
        loadData(false);

        setLabels();

        // hide period option
        // hide tab asssessment period
        List<Fragment> frgLIst = getParentFragmentManager().getFragments();
        // Looks through the parent manager's fragments for the first DetailedAssessmentFragment,
        // hides its period control and resets it to position 0 without animation. The loop stops
        // at that first match.
        for (Fragment frg : frgLIst) {
            if (frg instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment frgD = (DetailedAssessmentFragment) frg;
                if (frgD.period != null) {
                    frgD.period.setVisibility(View.GONE);
                    frgD.period.setSelection(0, false);
                }
                break;
            }
        }

        return rootView;
    }

    /**
     * Any exception from the string helper is swallowed, leaving the label with its layout text.
     */
    void setLabels() {
        try {
            lblResidentLevelOfAdminLabel.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(),R.string.label_residentlevelofadministration));
        }
        catch (Exception ex) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Routes a picked date by its action tag. A new assessment date also recomputes the next
     * review date from the spinner, overwriting a next review date picked by hand earlier.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar dateTime, String tag) {
        if (tag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            this.calSelectedAssessmentDate = dateTime;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat()));
            // update next review date
            handleNextReviewTypeChanged();
        } else if (tag.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            this.calSelectedNextReviewDate = dateTime;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat()));
        }
    }

    /**
     * Computes the next review date from the assessment date and the spinner's selected text. When
     * calcNextReview returns null, the current next review date and its text stay as they were.
     */
    void handleNextReviewTypeChanged() {
        String nextReviewSelection = spinNextReviewType.getSelectedItem().toString();
        Calendar calcCal = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, nextReviewSelection);
        if (calcCal == null)
            return;

        this.calSelectedNextReviewDate = calcCal;

        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calcCal, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Returns zero for an unsaved assessment, or the ID stored after the latest successful save.
     */
    public int getCurrentRecordID() {
        return _recordID;
    }

    /**
     * Wires the next-review spinner and the two calendar icons. Each icon opens a picker seeded
     * with its current calendar, and the picked value returns through onDateTimePicker1SetAction.
     */
    void attachAssessmentDateHandlers() {
        spinNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        View.OnClickListener listenerAssessmentDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
            }
        };
        View.OnClickListener listenerNextReviewDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE, "Next Review Date", calSelectedNextReviewDate);
            }
        };

        imgAssessmentDate.setOnClickListener(listenerAssessmentDate);
        imgNextReviewDate.setOnClickListener(listenerNextReviewDate);
    }

    /**
     * Shows progress and requests the assessment with the resident reference and current record
     * ID. The indicator is hidden again in onJSONResponse or onJSONError.
     */
    public void loadData(boolean forceFetchFromServer) {

        showProgressIndicator();

        SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet loadContainer = new SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet(getActivity());
        loadContainer.residentRefNo = _theResident.getPatientReferenceNo();
        loadContainer.selfAdminMedicineHeaderId = _recordID;

        // Tag 132 is how onJSONResponse recognises this response; saveData passes true after a
        // save so fresh data replaces the cached copy.
        JSONWebService.doGetAssessmentSelfMedicine(132, this, loadContainer, forceFetchFromServer);
    }

    /**
     * Builds four entries whose text and value are both "1" to "4". saveData turns the chosen
     * value into an int, so the third entry is saved as 3.
     */
    private void bindAdministrationLevelList() {
        arrAdministrationLevel = new ArrayList<SpinnerTextValueData>();
        SpinnerTextValueData v1 = new SpinnerTextValueData("1", "1");
        arrAdministrationLevel.add(v1);

        SpinnerTextValueData v2 = new SpinnerTextValueData("2", "2");
        arrAdministrationLevel.add(v2);

        SpinnerTextValueData v3 = new SpinnerTextValueData("3", "3");
        arrAdministrationLevel.add(v3);

        SpinnerTextValueData v4 = new SpinnerTextValueData("4", "4");
        arrAdministrationLevel.add(v4);

        SpinnerSimpleTextAdapter yesNoAdapter = new SpinnerSimpleTextAdapter(getActivity(), arrAdministrationLevel, true);
        spinMedicineAdministration.setAdapter(yesNoAdapter);
    }

    /**
     * Has two branches. With a history row it binds from the first record and rebinds medicines.
     * Without one it builds the questions from the template list and leaves the medicine list as
     * it is.
     */
    private void bindData() {
        // header
        if (arrData != null && arrData.size() > 0) {
            SDMAssessmentContainer.OwnMedicationHistory cm = arrData.get(0);

            // Header fields are filled only for an existing record; a new record keeps today's
            // dates and blank inputs.
            if (_recordID > 0) {
                calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(cm.DateAssessment);
                calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(cm.NextReviewDate);

                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

                // Each pair is cleared first, then anything isTrue rejects selects No, so exactly
                // one button of each pair ends up checked.
                rdgSelfAdministrationLevel.clearCheck();
                rdoSelfAdministrationLevelYes.setChecked(false);
                rdoSelfAdministrationLevelNo.setChecked(false);
                if (CommonFunctions.isTrue(cm.SupportToward)) {
                    rdoSelfAdministrationLevelYes.setChecked(true);
                } else {
                    rdoSelfAdministrationLevelNo.setChecked(true);
                }

                rdgResidentInvolved.clearCheck();
                rdoResidentInvolvedYes.setChecked(false);
                rdoResidentInvolvedNo.setChecked(false);
                if (CommonFunctions.isTrue(cm.HasInvolved)) {
                    rdoResidentInvolvedYes.setChecked(true);
                } else {
                    rdoResidentInvolvedNo.setChecked(true);
                }

                edtAdditionInformation.setText(CommonFunctions.convertToString(cm.AdditionInformation));
                edtObservation.setText(CommonFunctions.convertToString(cm.Observation));

                // The stored level is converted to text to match the spinner values: a
                // ResidentLevel of 2 becomes "2" and selects the second entry.
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinMedicineAdministration, CommonFunctions.convertToString(Integer.valueOf(cm.ResidentLevel)));
            }

            // ---- question
            if (cm.Questions != null) {
                ArrayList<AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks> arrChoices = new ArrayList<>();
                for (SDMAssessmentContainer.DataContractSelfMedicineQuestion aq : cm.Questions) {
                    AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks opt = new AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks();

                    // recordID carries the question item ID and subRecordID the detail ID;
                    // saveData maps them back to QuestionID and DetailID.
                    opt.recordID = CommonFunctions.getIntValue(aq.SelfAdminMedicineItemID);
                    opt.subRecordID = CommonFunctions.getIntValue(aq.SelfAdminMedicineDetailID);
                    opt.title = CommonFunctions.convertToString(aq.Title);

                    // Stored answers and notes are copied only for an existing record; otherwise
                    // remarks start empty and the selection flags are left as the option object
                    // sets them.
                    if (_recordID > 0) {
                        opt.remarks = CommonFunctions.convertToString(aq.AdditionalNotes);
                        if (CommonFunctions.isTrue(aq.YesNoValue)) {
                            opt.option1Selected = true;
                        } else {
                            opt.option2Selected = true;
                        }
                    } else {
                        opt.remarks = "";
                    }

                    opt.option1Title = "Yes";
                    opt.option2Title = "No";

                    arrChoices.add(opt);
                }

                _adapterListGeneralQuestion = new AdapterRadioButtonSelectionWithRemarks(getActivity(),
                        arrChoices, "Resident is able to", "Yes/No", "Additional Notes");
                lvQuestions.setAdapter(_adapterListGeneralQuestion);
                // Called after setAdapter so the helper measures the new items.
                ListViewHelper.setListViewHeightBasedOnItems(lvQuestions);

            }


            // ---- Self Medicine Detail List
            arrUpdatedSelfMedicineList = cm.SelfAdminMedicines;
            // The working list is the history object's own list, and each row gets a client key of
            // "CL" plus its server ID, e.g. ID 17 gives "CL17". The "CL" prefix keeps these keys
            // apart from the "CLN" keys of added rows, so deleteOwnMedicine can match any row.
            if (cm.SelfAdminMedicines != null) {
                for (SDMAssessmentContainer.DataContractSelfMedicineDetail med : arrUpdatedSelfMedicineList) {
                    med.ClientMedicineID = "CL" + CommonFunctions.convertToString(med.SelfAdminMedicineID);
                }
            }
            // Runs even when the response has no medicines, which clears lvMedicine.
            bindSelfMedicine();
        } else {
            // --- add new --------------------------------------------------------
            if (Questions != null && Questions.size() > 0) {
                //---- question
                ArrayList<AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks> arrChoices = new ArrayList<>();
                // Same mapping as the history branch, applied to the template questions; the
                // record ID test still decides whether notes and answers are copied.
                for (SDMAssessmentContainer.DataContractSelfMedicineQuestion aq : Questions) {
                    AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks opt = new AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks();

                    opt.recordID = CommonFunctions.getIntValue(aq.SelfAdminMedicineItemID);
                    opt.subRecordID = CommonFunctions.getIntValue(aq.SelfAdminMedicineDetailID);
                    opt.title = CommonFunctions.convertToString(aq.Title);

                    if (_recordID > 0) {
                        opt.remarks = CommonFunctions.convertToString(aq.AdditionalNotes);
                        if (CommonFunctions.isTrue(aq.YesNoValue)) {
                            opt.option1Selected = true;
                        } else {
                            opt.option2Selected = true;
                        }
                    } else {
                        opt.remarks = "";
                    }

                    opt.option1Title = "Yes";
                    opt.option2Title = "No";

                    arrChoices.add(opt);
                }

                _adapterListGeneralQuestion = new AdapterRadioButtonSelectionWithRemarks(getActivity(),
                        arrChoices, "Resident is able to", "Yes/No", "Additional Notes");
                lvQuestions.setAdapter(_adapterListGeneralQuestion);
                ListViewHelper.setListViewHeightBasedOnItems(lvQuestions);
            }

        }
    }

    /**
     * Creates a new adapter for each call, passing this fragment as the row listener. With a null
     * list it removes the adapter and sets the list height to 5 pixels.
     */
    private void bindSelfMedicine() {
        if (arrUpdatedSelfMedicineList != null) {
            // bind now
            OwnMedicineDetailListAdapter adapterMed = new OwnMedicineDetailListAdapter(getActivity(), arrUpdatedSelfMedicineList, this);
            lvMedicine.setAdapter(adapterMed);
            ListViewHelper.setListViewHeightBasedOnItems(lvMedicine);
        } else {
            // clear
            lvMedicine.setAdapter(null);
            // Sets the height on the existing layout params object without requesting a layout.
            lvMedicine.getLayoutParams().height = 5;
        }
    }

    /**
     * Only the resident-involved pair is required; the support pair, the questions and the level
     * are not checked.
     */
    private boolean validateSave() {
        boolean isValid = true;
        if (rdoResidentInvolvedYes.isChecked() == false
                && rdoResidentInvolvedNo.isChecked() == false
                ) {
            String sMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), "Resident Involved Question");
            AppUtils.showToastTransactionValidationErrors(getActivity(), sMessage);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Builds the save request from the widgets and working lists and posts it; it returns before
     * any request when validation fails.
     */
    public void saveData() {
        if (validateSave() == false) {
            return;
        }

        // question
        ArrayList<SDMAssessmentContainer.DataContractSaveAssessmentGeneralQuestion> arrSavedQuestionDetail = new ArrayList<>();

        // When no questions were ever bound, the list stays empty and is sent as "[]".
        if (_adapterListGeneralQuestion != null) {
            ArrayList<AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks> arrQuestionAns = _adapterListGeneralQuestion.getDataUpdatedDataSource();
            if (arrQuestionAns != null) {
                for (AdapterRadioButtonSelectionWithRemarks.DataListViewRadioOptionsWithRemarks q : arrQuestionAns) {
                    SDMAssessmentContainer.DataContractSaveAssessmentGeneralQuestion q2 = new SDMAssessmentContainer.DataContractSaveAssessmentGeneralQuestion();

                    q2.DetailID = q.subRecordID;
                    q2.QuestionID = q.recordID;
                    q2.AdditionalNotes = CommonFunctions.convertToString(q.remarks);

                    if (q.option1Selected) {
                        // Only option 1 ("Yes") gives 1; "No" and an unanswered question both give
                        // 0.
                        q2.YesNoStatus = 1;
                    } else {
                        q2.YesNoStatus = 0;
                    }

                    arrSavedQuestionDetail.add(q2);
                }
            }
        }

        // -----
        Gson gson = new Gson();

        String questionAnswerList = gson.toJson(arrSavedQuestionDetail);

        // Gson turns a null list into the string "null"; placeholder rows still in the list are
        // serialised along with real ones.
        String medicineList = gson.toJson(arrUpdatedSelfMedicineList);
        String deletedMedicineList = gson.toJson(arrDeletedMedicine);

        //
        int residentLevelOfAdminLevel = arrAdministrationLevel != null ? CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinMedicineAdministration, arrAdministrationLevel)) : 0;

        // Starts at 0, so leaving both buttons unchecked sends the same value as No.
        int supportTowards12 = 0;
        if (rdoSelfAdministrationLevelYes.isChecked()) {
            supportTowards12 = 1;
        } else if (rdoSelfAdministrationLevelNo.isChecked()) {
            supportTowards12 = 0;
        }

        // Validation has already guaranteed that one of this pair is checked.
        int residentInvolved = 0;
        if (rdoResidentInvolvedYes.isChecked()) {
            residentInvolved = 1;
        } else if (rdoResidentInvolvedNo.isChecked()) {
            residentInvolved = 0;
        }

        // --- save record --//
        SDMAssessmentContainer.SDMAssessmentWOwnMedicineSave saveData
                = new SDMAssessmentContainer.SDMAssessmentWOwnMedicineSave(getActivity());

        saveData.ResidentRefNo = _theResident.getPatientReferenceNo();
        // Zero asks the server to create a record; the ID it returns arrives in the tag 136
        // response.
        saveData.RecordID = _recordID;
        saveData.AssessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        saveData.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        saveData.Observation = CommonFunctions.getEditTextValue(edtObservation);
        saveData.AdditionalInfo = CommonFunctions.getEditTextValue(edtAdditionInformation);

        saveData.LevelOfAdministration = residentLevelOfAdminLevel;
        saveData.ResidentInvolved = residentInvolved;
        saveData.SelfAdminSupportAtLevel1And2 = supportTowards12;

        // --- questions
        saveData.GeneralQuestionList = questionAnswerList;
        // --- medicine
        saveData.MedicineAddList = medicineList;
        saveData.MedicineDeleteList = deletedMedicineList;

        showProgressIndicator();
        // Tag 136 routes the reply to the save branch of onJSONResponse.
        JSONWebService.doSaveAssessmentSelfMedicine(136, this, saveData);
    }

    /**
     * Left empty; responses are handled in onJSONResponse.
     */
    @Override
    public void onJSONParse(int tag, Response responseObject) {

    }

    /**
     * Returns early once the fragment is detached, so widgets are not touched. Progress is hidden
     * before status checks, so every attached response ends the indicator, and a failed status
     * does nothing more.
     */
    @Override
    public void onJSONResponse(ResponseStatus respStatus, String resp, int tag) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (respStatus == null) return;
        if (respStatus.isSuccess()) {

            if (tag == 132) {
                // get
                SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet.ParserGetTemplate resultObj = new Gson().fromJson(resp, SDMAssessmentContainer.SDMAssessmentWOwnMedicineGet.ParserGetTemplate.class);
                // A missing result ends handling quietly and the form keeps its current contents.
                if (resultObj == null || resultObj.Result == null) return;

                if (resultObj.Status.isSuccess()) {
                    this.arrData = resultObj.Result.OwnMedicationHistory;
                    this.Questions = resultObj.Result.Questions;
                    bindData();

                    // Cached after binding, keyed by the resident and the record ID as text, e.g.
                    // "0" for a new assessment.
                    WebServiceCacheSaveHelper.save_JSON(respStatus
                            , resp
                            , tag
                            , _theResident
                            , CommonFunctions.convertToString(Integer.valueOf(_recordID))
                            , false);
                }
            } else if (tag == 136) {
                // save
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong resp2 = gson.fromJson(resp, ResponseModel.SaveRecordReturnsLong.class);
                // Result is a long narrowed to int; zero or less shows nothing and keeps the old
                // record ID.
                if (resp2.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    // The ID is replaced before the reload, so loadData fetches the saved record
                    // and bindData takes the existing-record path.
                    this._recordID = (int) resp2.Result;

                    // reload --
                    loadData(true);
                }
            }

        }

    }

    /**
     * Only ends the progress indicator; nothing is shown and the form keeps its data.
     */
    @Override
    public void onJSONError(ResponseStatus respStatus, int tag, MobiException ex) {
        hideProgressIndicator();
    }

    /**
     * Numbers rows added through addOwnMedicine: the first gets "CLN1", the next "CLN2". It is
     * never reset, so keys stay unique for the life of this instance.
     */
    int runningNoNewMedicine = 0;

    /**
     * Appends a placeholder row marked IsEmptyRow with no client key and rebinds, creating the
     * list first if it is null.
     */
    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (arrUpdatedSelfMedicineList == null) {
                arrUpdatedSelfMedicineList = new ArrayList<>();
            }

            SDMAssessmentContainer.DataContractSelfMedicineDetail newItem = new SDMAssessmentContainer.DataContractSelfMedicineDetail();
            newItem.IsEmptyRow = true;
            arrUpdatedSelfMedicineList.add(newItem);

            bindSelfMedicine();
        }
    };

    /**
     * Rebuilds the list: rows whose key matches move to arrDeletedMedicine, and every placeholder
     * row is dropped. For example [CL5, placeholder, CLN1] with "CL5" yields [CLN1] and records
     * CL5 as deleted.
     */
    @Override
    public void deleteOwnMedicine(String clientMedicineID) {
        if (arrUpdatedSelfMedicineList == null) {
            return;
        }

        ArrayList<SDMAssessmentContainer.DataContractSelfMedicineDetail> newList = new ArrayList<>();

        for (SDMAssessmentContainer.DataContractSelfMedicineDetail md : arrUpdatedSelfMedicineList) {
            // Matching goes through CommonFunctions.ifStringsSame on the client key, which may
            // hold a server-based "CL" or a local "CLN" key.
            if (CommonFunctions.ifStringsSame(clientMedicineID, md.ClientMedicineID)) {
                arrDeletedMedicine.add(md);
            } else {
                if(md.IsEmptyRow)
                    continue;
                newList.add(md);
            }
        }

        arrUpdatedSelfMedicineList = newList;
        bindSelfMedicine();
    }

    /**
     * First strips placeholder rows through deleteOwnMedicine with a key no bound row uses, then
     * appends a real row only when a description was given. An empty description just removes the
     * placeholder and rebinds.
     */
    @Override
    public void addOwnMedicine(String medicineDetail, String administeredBy) {
        deleteOwnMedicine("-1"); // removing the empty row

        // Still null when no list was ever created, because deleteOwnMedicine returns early in
        // that case.
        if (arrUpdatedSelfMedicineList == null) {
            return;
        }

        if (CommonFunctions.isNullOrEmpty(medicineDetail) == false) {
            runningNoNewMedicine++;

            SDMAssessmentContainer.DataContractSelfMedicineDetail item = new SDMAssessmentContainer.DataContractSelfMedicineDetail();
            item.ClientMedicineID = "CLN" + CommonFunctions.convertToString(runningNoNewMedicine);
            item.MedicineDescription = medicineDetail;
            item.AdministeredBy = administeredBy;
            item.IsEmptyRow = false;
            arrUpdatedSelfMedicineList.add(item);

        }

        bindSelfMedicine();
    }


    //-----------------------------------------------------------------------------------
    //----------- Date Picker Callback Handling
    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }
}
