/*
 * Shows a full-screen dialog for entering one resident's nutritional screening assessment, and
 * turns height, weight, weight loss and an acute-disease answer into three step scores, a total
 * and a risk label. initView wires every input to calculateScore1, calculateScore2 or
 * calculateScore3. Each of these writes its label and then calls calculateTotalScore, so the
 * labels hold the shared score state that the total and the save read back. Data arrives
 * asynchronously: request 183 loads and feeds bindData, 600 shows a weight report, and 184 saves.
 * Only new records are saved, and a successful save copies weight, BMI and score into
 * ResidentOfTheDayEntryFragment before closing.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.request.SDMWeightMonitoringReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DataHelperMustNutrition;
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningListFragment;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Serves as its own web-service callback, date picker listener and CSpinner listener, so every
 * asynchronous result comes back through methods of this class and is told apart by request code
 * or action tag.
 */
public class MustNutritionalScreeningEntryDialog extends DialogFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener {
    /**
     * Used as the tag of the date picker dialogs opened from this dialog.
     */
    public static final String TAG = "MustNutritionalScreeningEntryDialog";

    /**
     * Bundle keys written by newInstance and read back in onCreate. The resident uses the literal
     * key THE_RESIDENT in both places, so those two literals must stay equal.
     */
    private static final String EXTRA_RECORDID = "EXTRA_RECORDID";
    private static final String EXTRA_PREVIOUSRECORD = "EXTRA_PREVIOUSRECORD";

    /**
     * Zero marks a new assessment and a positive id marks a stored one. bindData fills in a stored
     * one, calculateScore2 leaves its score alone, and saveData refuses to save it. onJSONResponse
     * replaces this value with the id the server returns.
     */
    long recordID = 0;

    /**
     * Latest weight figures from the 183 response, which also passes them straight to bindData.
     * They stay 0 until a response with a non-empty assessment list arrives.
     */
    public double LatestWeightInKg;
    public double LatestWeightInLB;
    /**
     * Arguments go into the fragment's Bundle rather than into fields, so they survive recreation,
     * and onCreate reads them back. previousReadingData may be null, which bindLastWeight treats
     * as having no earlier weight.
     */
    public static MustNutritionalScreeningEntryDialog newInstance(PatientProfile patientProfile, long recordID, DataHelperMustNutrition.MustNutritionPreviousData previousReadingData) {

        final MustNutritionalScreeningEntryDialog f = new MustNutritionalScreeningEntryDialog();
        Bundle args = new Bundle();
        args.putLong(EXTRA_RECORDID, recordID);
        args.putSerializable("THE_RESIDENT", patientProfile);
        args.putSerializable(EXTRA_PREVIOUSRECORD, previousReadingData);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast makes a MobiFragmentActivity host a requirement, since any other activity
        // throws ClassCastException here. The reference is used only to open the care plan.
        _attachedActivity = (MobiFragmentActivity) activity;
        super.onAttach(activity);
    }

    private MobiFragmentActivity _attachedActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the three arguments put in by newInstance. If the dialog were created without
        // newInstance, getArguments would be null and this line would throw.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        recordID = getArguments().getLong(EXTRA_RECORDID);
        mPreviousReadingData = (DataHelperMustNutrition.MustNutritionPreviousData) getArguments().getSerializable(EXTRA_PREVIOUSRECORD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole view. Through initView this also sends the first load request before
        // the view is returned.
        return initView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stretches the dialog window to full width and height, centred, every time the dialog
        // resumes.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    EditText edtAssessmentDateTime;
    ImageView imgAssessmentDate;

    EditText edtNextReviewDate;
    ImageView imgNextReviewDate;

    /**
     * The selected item's text is the type that CalculationCalendar.calcNextReview turns into the
     * next review date.
     */
    Spinner spinNextReviewType;

    TextView lblPersonAcuteDiseaseEffectLabel;
    TextView lnkNutritionalCarePlanLink;
    LinearLayout lltNutritionalCarePlanLink;

    EditText edtHeight;
    RadioGroup rdgHeight;
    RadioButton rdoHeightMetric;
    RadioButton rdoHeightFeet;
    EditText edtWeight;
    RadioGroup rdgWeight;
    RadioButton rdoKg;
    RadioButton rdoLbs;
    /**
     * Shows the BMI to one decimal. It is empty whenever calculateScore1 could not compute a
     * value, and saveData reads the BMI back from this label.
     */
    TextView lblBMI;
    TextView lblScoreStep1;

    EditText edtUnPlannedWeightLoss;
    RadioGroup rdgWeightLoss;
    RadioButton rdoWeightLossKG;
    RadioButton rdoWeightLossLBS;
    TextView lblScoreStep2;

    RadioGroup rdgPersonAcuteDiseaseEffect;
    RadioButton rdoPersonAcuteDiseaseEffectYes;
    RadioButton rdoPersonAcuteDiseaseEffectNo;
    TextView lblScoreStep3;

    TextView lblRiskType;
    TextView lblTotalScore;

    /**
     * Supplies the name for the acute-disease question and the reference number for every request,
     * so it must be set before initView runs.
     */
    PatientProfile theResident;
    /**
     * ULNA rows from the 183 response. While null, bindULNAMaster does nothing and
     * handleULNASelected finds no item.
     */
    ArrayList<SDMAssessmentContainer.MustNutritionalULNASettingDC> masterULNASettings;

    /**
     * First assessment from the 183 response. bindData returns at once while it is null, and
     * checkLatestWeightValue compares the latest weight against its weight and date.
     */
    SDMAssessmentContainer.DataContractAssessmentMUSTNutritionalDetail detailData;

    EditText edtPreviousWeight;
    RadioButton rdoPreviousWeightKG;
    RadioButton rdoPreviousWeightLBS;
    /**
     * Age and gender from the 183 response, used only to pick the ULNA height column. A blank
     * gender or an age of 0 makes handleULNASelected stop.
     */
    public String mPatientGender;
    public int mPatientAge;
    /**
     * Earlier weight reading passed in by the caller. bindLastWeight copies its weight, unit and
     * date into the previous-weight row.
     */
    DataHelperMustNutrition.MustNutritionPreviousData mPreviousReadingData;
    /**
     * Holds the previous reading date as the raw server string, which calculateScore2 parses for
     * its 180-day window. txtPreviousWeightDate shows the same date formatted for the user.
     */
    TextView hdPreviousWeightDate;
    TextView txtPreviousWeightDate;
    RadioGroup rdgPreviousWeight;
    CheckBox ulna_checkbox ;
    CSpinner ulna_spinner ;

    /**
     * Checking the box only enables the spinner. Unchecking it re-registers this dialog as the
     * prompt listener, rebuilds the adapter from masterULNASettings and disables the spinner. The
     * height already written into the height field is left unchanged.
     */
    private void attachListener() {
        ulna_checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ulna_checkbox.isChecked()){
                    toggleULNADropDown();
                }else{
                    ulna_spinner.reAttachSelectPromptListener( MustNutritionalScreeningEntryDialog.this);
                    bindULNAMaster();
                    ulna_spinner.setEnabled(false);
                }
            }
        });

        ulna_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections fired while the spinner is not activated, or while bindData restores
                // a stored assessment, are ignored. This keeps adapter setup and restored values
                // from overwriting the height.
                if(!ulna_spinner.isActivated) return ;
                if(isRebinding) return ;

                handleULNASelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Looks up the chosen setting and writes the height for the resident's gender and age band
     * into the height field, in metric. An age of exactly 65 uses the GreaterThan65 column, so 64
     * takes the LessThan65 value. A gender that is neither Male nor Female leaves answer at 0.
     */
    private void handleULNASelected(){
        String selected = SpinnerTextValueData.getSelectedValue(ulna_spinner);
        SDMAssessmentContainer.MustNutritionalULNASettingDC selectedItem = DataHelperMustNutrition.getSelectedULNAItem(masterULNASettings, selected);
        if(selectedItem == null) return ;
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(mPatientGender)) return ;
        if(mPatientAge == 0) return ;

        double answer = 0;
        if(CommonFunctions.ifStringsSame(mPatientGender, "Male")){
            if(mPatientAge < 65){
                answer = selectedItem.MenAgeLessThan65;
            }else{
                answer = selectedItem.MenAgeGreaterThan65;
            }

        }else if(CommonFunctions.ifStringsSame(mPatientGender, "Female")){
            if(mPatientAge < 65){
                answer = selectedItem.WomenAgeLessThan65;
            }else{
                answer = selectedItem.WomenAgeGreaterThan65;
            }
        }

        // Setting the text and checking the metric button each fire the score 1 listeners. The
        // text watcher runs before the unit is switched, and setChecked fires nothing if metric
        // was already checked, so the explicit call makes the BMI reflect both changes.
        edtHeight.setText(CommonFunctions.convertToString(Double.valueOf(answer)));
        rdoHeightMetric.setChecked(true);
        calculateScore1();
    }

    /**
     * Copies the checkbox state onto the spinner's enabled flag. initView calls it once so the
     * spinner starts out matching the layout's checkbox.
     */
    private void toggleULNADropDown(){
        if(ulna_checkbox.isChecked()){
            ulna_spinner.setEnabled(true);
        }else{
            ulna_spinner.setEnabled(false);
        }
    }

    /**
     * Radio-group listeners that rerun one step score when a unit or answer changes. Each score
     * method ends by refreshing the total.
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

    /**
     * Copies of the weight, unit, BMI and total sent by saveData. They are kept until the save
     * response arrives, so that onJSONResponse can push them into ResidentOfTheDayEntryFragment.
     */
    float currentWeight;
    String unitWeight;
    float bmi;
    int totalScore;
    RadioGroup.OnCheckedChangeListener listenerRadioGroupScore3 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            calculateScore3();
        }
    };

    /**
     * These text watchers recalculate after every edit, including text set from code such as unit
     * conversions, restored values and a confirmed latest weight.
     */
    TextWatcher listenerEditTextScore1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            calculateScore1();
        }
    };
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
     * Puts the resident's name into the acute-disease question and underlines the care plan link
     * text.
     */
    void initScreen() {
        String strResidentName = CommonFunctions.convertToString(theResident.getPatientName());
        String replaceText = CommonFunctions.getResidentNameReplacedText(getString(R.string.label_doesresidenthaveacutediseaseeffect), strResidentName);
        lblPersonAcuteDiseaseEffectLabel.setText(replaceText);

        SpannableString carrePlanTitle = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_nutritionalcareplan));
        lnkNutritionalCarePlanLink.setText(carrePlanTitle);

        lltNutritionalCarePlanLink.setVisibility(View.VISIBLE);
    }

    void toggleScreen() {
        if(recordID > 0){
            lltNutritionalCarePlanLink.setVisibility(View.VISIBLE);
        }else{
            lltNutritionalCarePlanLink.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The next-review type drives the next review date. The two image buttons open date pickers
     * whose results come back through onDateTimePicker1SetAction.
     */
    void attachAssessmentDateHandlers(){
        spinNextReviewType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        lnkNutritionalCarePlanLink.setOnClickListener(listenerNutritionalCarePlan);
    }

    /**
     * Builds spinner rows from masterULNASettings and does nothing until the 183 response has
     * filled that list. The adapter receives the spinner's isActivated flag, which is why
     * onCSpinnerActivated and bindData rebuild it after activation.
     */
    private void bindULNAMaster() {
        if(masterULNASettings == null) return ;
        ArrayList<SpinnerTextValueData> arrList = DataHelperMustNutrition.getULNASettings(masterULNASettings);
        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arrList, ulna_spinner.isActivated);
        ulna_spinner.setAdapter(adapter);
    }

    /**
     * Derives the next review date from the assessment date and the selected type text. When
     * calcNextReview returns null, the previous date and text stay. It also runs after a new
     * assessment date is picked, which overwrites a manually picked review date.
     */
    void handleNextReviewTypeChanged() {
        String type = spinNextReviewType.getSelectedItem().toString();
        Calendar nextReivewCalendar = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, type);
        if (nextReivewCalendar == null) return;
        calSelectedNextReviewDate = nextReivewCalendar;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(nextReivewCalendar, CommonFunctions.getUserDateFormat()));
    }

    /**
     * Defaults both dates to now but shows only the assessment date. The next review field stays
     * empty until handleNextReviewTypeChanged or the picker fills it, and validateData rejects it
     * while empty.
     */
    void initData() {
        calSelectedAssessmentDate = Calendar.getInstance();
        calSelectedNextReviewDate = Calendar.getInstance();

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate , CommonFunctions.getUserDateFormat()));
    }

    /**
     * The current calendar is handed to the picker as its starting value. The action string tells
     * the shared callback which of the two dates was picked.
     */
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
     * Opens the care plan through the host activity, and does nothing if the dialog was never
     * attached to one.
     */
    View.OnClickListener listenerNutritionalCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (_attachedActivity != null) {
                _attachedActivity.onMenuSelected("Care Plan", theResident, "MN_MUSTNUTRITIONAL", "");
            }
        }
    };

    /**
     * Action tags handed to the date picker and matched case-insensitively in
     * onDateTimePicker1SetAction.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";

    /**
     * True only while bindData restores a stored assessment. The unit-conversion listeners and the
     * ULNA spinner check it so that programmatic changes are not treated as user edits.
     */
    private boolean isRebinding = false;
    /**
     * Converts the entered weight when the unit is switched, so the number keeps meaning the same
     * mass. Both buttons share this listener, and a switch fires it for the button losing the
     * check and the one gaining it. The buttonView and isChecked test makes the conversion run
     * once, for the newly checked button. An empty or zero weight is left alone.
     */
    CompoundButton.OnCheckedChangeListener listenerWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isRebinding) return ;

            float currentValue = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtWeight));
            if(CommonFunctions.isEditorNullOrEmpty(edtWeight)) return ;
            if(currentValue == 0) return ;

            if(buttonView == rdoKg && rdoKg.isChecked()){
                float converted = CommonFunctions.LBToKG(currentValue);
                // The converted value is shown to one decimal. The new text fires the score 1
                // watcher, and the group change recomputes score 1 as well.
                edtWeight.setText(CommonFunctions.formatDouble(converted,1));
            }else if(buttonView == rdoLbs && rdoLbs.isChecked()){
                float converted = CommonFunctions.KGToLB(currentValue);
                edtWeight.setText(CommonFunctions.formatDouble(converted,1));
            }
        }
    };

    /**
     * Same conversion for the previous-weight row. Its new text fires the score 2 watcher.
     */
    CompoundButton.OnCheckedChangeListener listenerPreviousWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isRebinding) return ;

            float currentValue = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtPreviousWeight));
            if(CommonFunctions.isEditorNullOrEmpty(edtPreviousWeight)) return ;
            if(currentValue == 0) return ;

            if(buttonView == rdoPreviousWeightKG && rdoPreviousWeightKG.isChecked()){
                float converted = CommonFunctions.LBToKG(currentValue);
                edtPreviousWeight.setText(CommonFunctions.formatDouble(converted,1));
            }else if(buttonView == rdoPreviousWeightLBS && rdoPreviousWeightLBS.isChecked()){
                float converted = CommonFunctions.KGToLB(currentValue);
                edtPreviousWeight.setText(CommonFunctions.formatDouble(converted,1));
            }
        }
    };

    /**
     * Attached near the end of initView, after bindLastWeight has preset the previous-weight unit,
     * so that setup step runs no conversion.
     */
    private void attachKGLBConversionListener(){
        rdoKg.setOnCheckedChangeListener(listenerWeightUnitChanged);
        rdoLbs.setOnCheckedChangeListener(listenerWeightUnitChanged);

        rdoPreviousWeightKG.setOnCheckedChangeListener(listenerPreviousWeightUnitChanged);
        rdoPreviousWeightLBS.setOnCheckedChangeListener(listenerPreviousWeightUnitChanged);
    }

    /**
     * Order matters here. Views are found first, and the score listeners are attached before any
     * data is set, so bound values recompute the scores. The previous weight is then bound and the
     * load request is sent, and the unit-conversion and ULNA listeners come after the defaults are
     * in place.
     */
    View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.dialog_mustnutritionalscreeningentry, null, false);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = (ImageView) rootView.findViewById(R.id.imgAssessmentDate);
        edtNextReviewDate = (EditText) rootView.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = (ImageView) rootView.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (Spinner) rootView.findViewById(R.id.spinNextReviewType);

        lblPersonAcuteDiseaseEffectLabel = (TextView) rootView.findViewById(R.id.lblPersonAcuteDiseaseEffectLabel);

        lnkNutritionalCarePlanLink = (TextView) rootView.findViewById(R.id.lnkNutritionalCarePlanLink);
        lltNutritionalCarePlanLink = (LinearLayout) rootView.findViewById(R.id.lltNutritionalCarePlanLink);

        edtHeight = (EditText) rootView.findViewById(R.id.edtHeight);
        rdgHeight = (RadioGroup) rootView.findViewById(R.id.rdgHeight);
        rdoHeightMetric = (RadioButton) rootView.findViewById(R.id.rdoHeightMetric);
        rdoHeightFeet = (RadioButton) rootView.findViewById(R.id.rdoHeightFeet);
        edtWeight = (EditText) rootView.findViewById(R.id.edtWeight);
        rdgWeight = (RadioGroup) rootView.findViewById(R.id.rdgWeight);
        rdoKg = (RadioButton) rootView.findViewById(R.id.rdoKg);
        rdoLbs = (RadioButton) rootView.findViewById(R.id.rdoLbs);
        lblBMI = (TextView) rootView.findViewById(R.id.lblBMI);
        lblScoreStep1 = (TextView) rootView.findViewById(R.id.lblScoreStep1);

        edtUnPlannedWeightLoss = (EditText) rootView.findViewById(R.id.edtUnPlannedWeightLoss);
        rdgWeightLoss = (RadioGroup) rootView.findViewById(R.id.rdgWeightLoss);
        rdoWeightLossKG = (RadioButton) rootView.findViewById(R.id.rdoWeightLossKG);
        rdoWeightLossLBS = (RadioButton) rootView.findViewById(R.id.rdoWeightLossLBS);
        lblScoreStep2 = (TextView) rootView.findViewById(R.id.lblScoreStep2);

        rdgPersonAcuteDiseaseEffect = (RadioGroup) rootView.findViewById(R.id.rdgPersonAcuteDiseaseEffect);
        rdoPersonAcuteDiseaseEffectYes = (RadioButton) rootView.findViewById(R.id.rdoPersonAcuteDiseaseEffectYes);
        rdoPersonAcuteDiseaseEffectNo = (RadioButton) rootView.findViewById(R.id.rdoPersonAcuteDiseaseEffectNo);
        lblScoreStep3 = (TextView) rootView.findViewById(R.id.lblScoreStep3);

        lblRiskType = (TextView) rootView.findViewById(R.id.lblRiskType);
        lblTotalScore = (TextView) rootView.findViewById(R.id.lblTotalScore);

        edtPreviousWeight = (EditText) rootView.findViewById(R.id.edtPreviousWeight);
        rdoPreviousWeightKG = (RadioButton) rootView.findViewById(R.id.rdoPreviousWeightKG);
        rdoPreviousWeightLBS = (RadioButton) rootView.findViewById(R.id.rdoPreviousWeightLBS);
        txtPreviousWeightDate = (TextView) rootView.findViewById(R.id.txtPreviousWeightDate);
        rdgPreviousWeight = (RadioGroup) rootView.findViewById(R.id.rdgPreviousWeight);
        hdPreviousWeightDate = (TextView) rootView.findViewById(R.id.hdPreviousWeightDate);

        ulna_spinner = (CSpinner) rootView.findViewById(R.id.ulna_spinner);
        ulna_checkbox = (CheckBox) rootView.findViewById(R.id.ulna_checkbox);

        // Routes the spinner's activation callback to onCSpinnerActivated.
        ulna_spinner.listener = this ;
        toggleULNADropDown();

        // Height, weight and their units feed score 1. Previous weight, unplanned loss and their
        // units feed score 2, and the acute-disease answer feeds score 3.
        rdgHeight.setOnCheckedChangeListener(listenerRadioGroupScore1);
        rdgWeight.setOnCheckedChangeListener(listenerRadioGroupScore1);
        edtHeight.addTextChangedListener(listenerEditTextScore1);
        edtWeight.addTextChangedListener(listenerEditTextScore1);

        edtPreviousWeight.addTextChangedListener(listenerEditTextScore2);
        rdgPreviousWeight.setOnCheckedChangeListener(listenerRadioGroupScore2);

        edtUnPlannedWeightLoss.addTextChangedListener(listenerEditTextScore2);
        rdgWeightLoss.setOnCheckedChangeListener(listenerRadioGroupScore2);
        rdgPersonAcuteDiseaseEffect.setOnCheckedChangeListener(listenerRadioGroupScore3);

        rootView.findViewById(R.id.weightMonitoringReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Auto Set last 3 days and current date.


                // set last 3 days.
                Calendar calStartDate = Calendar.getInstance();
                // The report window runs from this time three days ago to 23:59 today. Seconds and
                // milliseconds of the end keep their current values.
                calStartDate.add(Calendar.DAY_OF_MONTH, -3);
                String startDate = CommonUtils.convertClienttoServer(calStartDate);

                // set current date.
                Calendar calEndDate = Calendar.getInstance();
                calEndDate.set(Calendar.HOUR_OF_DAY, 23);
                calEndDate.set(Calendar.MINUTE, 59);
                String endDate = CommonUtils.convertClienttoServer(calEndDate);

                // The response arrives as request 600 in onJSONResponse.
                loadWeightReport(startDate, endDate);
            }
        });

        attachAssessmentDateHandlers();
        // The previous-weight row is bound before the load request goes out, and bindData binds it
        // again for stored records.
        bindLastWeight();
        loadData(true);

        initScreen();
        initData();
        toggleScreen();

        attachKGLBConversionListener();
        attachListener();

        rootView.findViewById(R.id.imgButtonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // saveData validates and sends the record. The dialog closes only after a successful
        // response finds ResidentOfTheDayEntryFragment.
        rootView.findViewById(R.id.imgButtonSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });

        return rootView;
    }

    /**
     * Clears the unit choice first, so a reading without a recognised unit shows none. The row is
     * editable only for a new assessment without a previous reading. In that case KG is
     * preselected and the hidden date is set to now, which keeps calculateScore2's 180-day window
     * open for the typed weight.
     */
    private void bindLastWeight() {
        rdgPreviousWeight.clearCheck();

        rdoPreviousWeightKG.setChecked(false);
        rdoPreviousWeightLBS.setChecked(false);

        if(mPreviousReadingData != null){
            String getUnit = CommonFunctions.convertToString(mPreviousReadingData.WeightUnit);
            if (CommonFunctions.ifStringsSame(getUnit, "KG")) {
                rdoPreviousWeightKG.setChecked(true);
            } else if (CommonFunctions.ifStringsSame(getUnit, "LBS")) {
                rdoPreviousWeightLBS.setChecked(true);
            }

            float weight = CommonFunctions.getFloatValue(mPreviousReadingData.Weight);
            if (weight > 0) {
                edtPreviousWeight.setText(CommonFunctions.convertToString(Float.valueOf(weight)));
            }

            hdPreviousWeightDate.setText(CommonFunctions.convertToString(mPreviousReadingData.ReadingDate));

            Calendar date = CommonUtils.convertServerDateTimeStringToCalendar(mPreviousReadingData.ReadingDate);
            String formatedDate = CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateFormat());
            txtPreviousWeightDate.setText(formatedDate);
        }

        if (recordID == 0 && mPreviousReadingData == null) {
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
     * For a new record only the latest-weight offer runs. For a stored record every input is
     * restored with isRebinding set, so the unit listeners do not convert loaded numbers and the
     * ULNA spinner does not overwrite the loaded height.
     */
    void bindData(double latestWeightInKg, double latestWeightInLB, String dateOfAssessment) {
        if (detailData == null) return;

        if(recordID == 0){
            checkLatestWeightValue(latestWeightInKg, latestWeightInLB, dateOfAssessment);
            return ;
        }

        isRebinding = true;

        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(detailData.DateOfAssessment);
        calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(detailData.NextReviewDate);

        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate , CommonFunctions.getUserDateFormat()));
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate , CommonFunctions.getUserDateFormat()));

        float Height = CommonFunctions.getFloatValue(detailData.Height);
        if (Height > 0) {
            edtHeight.setText(CommonFunctions.convertToString(detailData.Height));
        }

        // A non-zero stored ULNA value activates the spinner, builds its rows and selects the
        // stored value by its text, then shows the checkbox as checked.
        if(detailData.ULNALenght != 0){
            ulna_spinner.isActivated = true ;
            bindULNAMaster();
            CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(ulna_spinner, CommonFunctions.convertToString(detailData.ULNALenght));
            ulna_spinner.setEnabled(true);
            ulna_checkbox.setChecked(true);
        }

        // The weight text is set before the unit buttons. Because isRebinding suppresses
        // conversions, the stored number is kept as it is whatever unit was checked.
        float Weight = CommonFunctions.getFloatValue(detailData.Weight);
        if (Weight > 0) {
            edtWeight.setText(CommonFunctions.convertToString(Float.valueOf(Weight)));
            calculateUnPlannedWeightLoss();
        }

        // Units are cleared before being set, so a stored unit matching neither value leaves both
        // buttons unchecked. For weight, that makes calculateScore1 treat the number as kg.
        rdgHeight.clearCheck();
        rdoHeightFeet.setChecked(false);
        rdoHeightMetric.setChecked(false);

        String UnitHeight = CommonFunctions.convertToString(detailData.UnitHeight);
        if (CommonFunctions.ifStringsSame(UnitHeight, "cm")) {
            rdoHeightMetric.setChecked(true);
        } else if (CommonFunctions.ifStringsSame(UnitHeight, Constants.MeasurementDescription.FeetOrInch)) {
            rdoHeightFeet.setChecked(true);
        }

        rdgWeight.clearCheck();
        rdoKg.setChecked(false);
        rdoLbs.setChecked(false);

        String UnitWeight = CommonFunctions.convertToString(detailData.UnitWeight);
        if (CommonFunctions.ifStringsSame(UnitWeight, "KG")) {
            rdoKg.setChecked(true);
        } else if (CommonFunctions.ifStringsSame(UnitWeight, "LBS")) {
            rdoLbs.setChecked(true);
        }

        // Score 1 is recomputed from the restored fields, since its label is not bound from the
        // record.
        calculateScore1();

        rdgWeightLoss.clearCheck();
        rdoWeightLossKG.setChecked(false);
        rdoWeightLossLBS.setChecked(false);

        float UnplannedWeightLoss = CommonFunctions.getFloatValue(detailData.UnplannedWeightLoss);
        if (UnplannedWeightLoss > 0) {
            edtUnPlannedWeightLoss.setText(CommonFunctions.convertToString(Float.valueOf(UnplannedWeightLoss)));
        }

        String UnitUnplannedWeightLoss = CommonFunctions.convertToString(detailData.UnitUnplannedWeightLoss);
        if (CommonFunctions.ifStringsSame(UnitUnplannedWeightLoss, "KG")) {
            rdoWeightLossKG.setChecked(true);
        } else if (CommonFunctions.ifStringsSame(UnitUnplannedWeightLoss, "LBS")) {
            rdoWeightLossLBS.setChecked(true);
        }

        // Score 2 comes from the record. calculateScore2 below returns early for stored records,
        // so this value stays and only the total is refreshed.
        lblScoreStep2.setText(detailData.Score2);

        bindLastWeight();

        calculateScore2();

        rdgPersonAcuteDiseaseEffect.clearCheck();
        rdoPersonAcuteDiseaseEffectYes.setChecked(false);
        rdoPersonAcuteDiseaseEffectNo.setChecked(false);

        // Only a stored score 3 of 2 selects Yes. Every other value, including an empty one,
        // selects No.
        int Score3 = CommonFunctions.getIntValue(CommonFunctions.convertToString(detailData.Score3));
        if (Score3 == 2) {
            rdoPersonAcuteDiseaseEffectYes.setChecked(true);
        } else{
            rdoPersonAcuteDiseaseEffectNo.setChecked(true);
        }

        calculateScore3();
        isRebinding = false;
    }

    /**
     * Offers the latest recorded weight for a new assessment, provided both weights are positive
     * and the date is non-blank. Without a usable earlier assessment the offer is always made.
     * Otherwise it is made only when the latest reading is strictly later than the assessment
     * date.
     */
    void checkLatestWeightValue(double latestWeightInKg, double latestWeightInLB, String dateOfAssesment){
        if(latestWeightInKg <= 0) return ;
        if(latestWeightInLB <= 0) return ;
        if(Strings.isEmptyOrWhitespace(dateOfAssesment)) return ;

        Calendar calLatest = CommonUtils.convertServerDateTimeStringToCalendar(dateOfAssesment);
        String calLatestStr = CommonUtils.getFormattedDate(calLatest, CommonFunctions.getUserDateTimeFormat());

        float prevAssessmentWeight = CommonFunctions.getFloatValue(detailData.Weight);
        if(prevAssessmentWeight <= 0 || Strings.isEmptyOrWhitespace(detailData.DateOfAssessment)){
            // Picks the figure for the weight unit checked at this moment. Any state other than Kg
            // checked gets pounds.
            confirmLatestWeightValue(rdoKg.isChecked() ? latestWeightInKg : latestWeightInLB, calLatestStr);
        }else{
            Calendar calLatestAssessment = CommonUtils.convertServerDateTimeStringToCalendar(detailData.DateOfAssessment);
            if(calLatest.after(calLatestAssessment)){
                confirmLatestWeightValue(rdoKg.isChecked() ? latestWeightInKg : latestWeightInLB, calLatestStr);
            }
        }
    }

    /**
     * The value and the message are in the unit saveData sends: kg when Kg is checked, else lbs.
     * If the user confirms, a positive value is written to the weight field, which triggers the
     * score 1 recalculation through its text watcher.
     */
    void confirmLatestWeightValue(double latestWeightInKg, String dateOfAssessment){
        // The weight is a double formatted with %s, so it prints in Double.toString form, for
        // example 72.5.
        String messageFormat = "A more recent weight measurement (%s"+(rdoKg.isChecked() ? "kg" : "lbs")+" on %s) is available, do you wish to update?";
        String message = String.format(messageFormat, latestWeightInKg, dateOfAssessment);
        CommonUIFunctions.showConfirmDialog(getContext(), message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Only a positive value replaces the current weight. The unit buttons are not
                // touched, since the value was already picked in the unit that was checked when
                // the offer was made.
                float latestWeightKGF = CommonFunctions.getFloatValue(latestWeightInKg) ;
                if(latestWeightKGF > 0) {
                    edtWeight.setText(CommonFunctions.convertToString(Float.valueOf(latestWeightKGF)));
                }
            }
        });
    }

    void calculateUnPlannedWeightLoss() {
        // no use
    }

    /**
     * Rebuilds BMI and score 1 from the height and weight fields. The labels are reset first, so
     * any early return or exception leaves a score of 0 and an empty BMI. The finally block
     * refreshes the total in every case, including a return inside the try.
     */
    void calculateScore1() {

        /*
        Score 1:
            1 – if BMI >18.5 to 20.0 kg/m
            2 – if BMI <18.5 kg/m
        */

        String answer = "0";
        try {
            lblScoreStep1.setText("0");
            lblBMI.setText("");

            String edtHeightValue = CommonFunctions.getEditTextValue(edtHeight);
            String edtWeightValue = CommonFunctions.getEditTextValue(edtWeight);
            float Height = 0;
            float Weight = 0;

            // Feet mode reads the text as feet.inches, so 5.7 means 5 ft 7 in: 5 x 0.3048 + 7 x
            // 0.0254 = 1.7018 m. In the same way 5.10 means 10 inches, and a value without a dot
            // gets .0, so 6 means 6 ft 0 in.
            if (rdoHeightFeet.isChecked()) {
                if(!edtHeightValue.contains(".")){
                    edtHeightValue += ".0";
                }
                String[] arrFeets = edtHeightValue.split(Pattern.quote("."));
                if (arrFeets.length >= 2) {
                    String strFeets = arrFeets[0];
                    String strInch = arrFeets[1];
                    float FtFeets = CommonFunctions.getFloatValue(strFeets) * 0.3048f;
                    float FtInch = CommonFunctions.getFloatValue(strInch) * 0.0254f;
                    Height = FtFeets + FtInch;
                }
            } else {
                // Metric height is in centimetres, so 170 becomes 1.70 m.
                Height = CommonFunctions.getFloatValue(edtHeightValue) / 100.0f;
            }

            if(rdoLbs.isChecked()){
                Weight = CommonFunctions.LBToKG(CommonFunctions.getFloatValue(edtWeightValue));
            }else{
                Weight = CommonFunctions.getFloatValue(edtWeightValue);
            }

            // A missing or zero value stops here with a score of 0, which also keeps the division
            // below from using a zero height.
            if(Weight == 0) return ;
            if(Height == 0) return ;

            double dbBMI = 0.0f;
            if(Height > 0) {
                // Weight is in kg at this point. For example, 60 kg and 1.70 m give 60 / 2.89 =
                // 20.76, which scores 0.
                dbBMI = Weight / (Height * Height);
            }

            String strBMI = CommonFunctions.formatDouble(dbBMI, 1);
            lblBMI.setText(strBMI);

            // The bands use the unrounded BMI: below 18.5 scores 2, 18.5 to 20.0 inclusive scores
            // 1, and above 20 scores 0. So 18.46 scores 2 and exactly 20.0 scores 1.
            if(dbBMI < 18.5){
                answer = "2";
            }else if((dbBMI >= 18.5) && (dbBMI <= 20.0f)){
                answer = "1";
            }else if(dbBMI > 20){
                answer = "0";
            }

            lblScoreStep1.setText(answer);

        } catch (Exception e) {
            // Do nothing.
        } finally {
            calculateUnPlannedWeightLoss();
            calculateTotalScore();
        }
    }

    /**
     * Scores unplanned weight loss as a percentage of the previous weight, with both in kg. Stored
     * records return before the label is touched, keeping the bound score, and the finally block
     * still refreshes the total.
     */
    void calculateScore2() {

        /*
        Score 2:
            0 – if unplanned weight loss is 0-5%
            1 – if unplanned weight loss is 5-10%
            2 – if unplanned weight loss is >10%
        * */

        try {
            if(recordID > 0) return ;

            lblScoreStep2.setText("0");

            String unPlannedWtLoss = CommonFunctions.getEditTextValue(edtUnPlannedWeightLoss);
            float unPlannedWtLossF = CommonFunctions.getFloatValue(unPlannedWtLoss);
            // With no loss entered, the score stays 0.
            if(unPlannedWtLossF == 0) return ;

            // skip if 180 days more than
            String prevWeightDate = CommonFunctions.getTextViewValue(hdPreviousWeightDate);
            // Without a previous-weight date there is nothing to measure against, so the score
            // stays 0.
            if(CommonFunctions.isNullOrEmpty(prevWeightDate)) return ;

            Calendar calPrevious = CommonUtils.convertServerDateTimeStringToCalendar(prevWeightDate);
            Days prevDateDiff = Days.daysBetween(new DateTime(calPrevious.getTime()), new DateTime(Calendar.getInstance().getTime()));

            // A previous weight more than 180 days old is not used and the score stays 0. A gap of
            // exactly 180 days still counts.
            if(prevDateDiff.getDays() > 180) return ;

            float unPlannedWtLossKGF = unPlannedWtLossF;
            if(rdoWeightLossLBS.isChecked()) unPlannedWtLossKGF = CommonFunctions.LBToKG(unPlannedWtLossF);

            String weight = CommonFunctions.getEditTextValue(edtPreviousWeight);
            String weightUnit = "LBS";
            // The previous weight counts as pounds unless KG is checked, which includes the case
            // where neither button is checked.
            if(rdoPreviousWeightKG.isChecked()) {
                weightUnit = "KG";
            }
            float weightF = CommonFunctions.getFloatValue(weight);
            if(weightF == 0) return ;

            if(CommonFunctions.ifStringsSame(weightUnit, "LBS")){
                weightF = CommonFunctions.LBToKG(weightF);
            }

            // For example, 6 kg lost from a previous 80 kg is 7.5 percent and scores 1. Exactly 5
            // percent and exactly 10 percent also score 1.
            float percentage = (unPlannedWtLossKGF*100) / weightF;
            if(percentage < 5){
                lblScoreStep2.setText("0");
            }else if(percentage > 10){
                lblScoreStep2.setText("2");
            }else{
                lblScoreStep2.setText("1");
            }

        }catch (Exception e){
            // do nothing.
        }finally {
            calculateTotalScore();
        }
    }

    /**
     * Score 3 is 2 when Yes is checked and 0 otherwise, including when no answer is chosen.
     */
    void calculateScore3() {

        /*
        Score 3:
            0 or 2 (2 if the effect is acute disease)
         */

        try {
            lblScoreStep3.setText("0");
            if (rdoPersonAcuteDiseaseEffectYes.isChecked()) {
                lblScoreStep3.setText("2");
            }

        }catch (Exception e){
            // do nothing.
        }finally {
            calculateTotalScore();
        }

    }

    /**
     * Reads the three labels back as ints, so the step scores live only in those labels. For
     * example, 1 + 1 + 2 gives 4, and the risk text for that total comes from
     * MustNutritionalScreeningListFragment.getRiskType.
     */
    void calculateTotalScore() {
        int Score1 = CommonFunctions.getIntValue(lblScoreStep1.getText().toString());
        int Score2 = CommonFunctions.getIntValue(lblScoreStep2.getText().toString());
        int Score3 = CommonFunctions.getIntValue(lblScoreStep3.getText().toString());
        int Total = Score1 + Score2 + Score3;
        lblTotalScore.setText(CommonFunctions.convertToString(Integer.valueOf(Total)));

        String RiskType = MustNutritionalScreeningListFragment.getRiskType(Total);
        lblRiskType.setText(RiskType);
    }

    /**
     * Checks, with all values in kg, that the current weight is not well above the previous weight
     * minus the stated loss; a difference of 1 kg or more fails. Previous 80, loss 6 and current
     * 74 give 0 and pass, while current 76 gives 2 and fails. The check passes if any parsed value
     * is 0.
     */
    private boolean isUnPlannedWeightLossValueCorrect(){
        boolean result = true;
        try {
            String Weight = CommonFunctions.getEditTextValue(edtWeight);
            String PrevWeight = CommonFunctions.getEditTextValue(edtPreviousWeight);
            String UnPlannedWeightLoss = CommonFunctions.getEditTextValue(edtUnPlannedWeightLoss);

            float WeightF = CommonFunctions.getFloatValue(Weight);
            float PrevWeightF = CommonFunctions.getFloatValue(PrevWeight);
            float UnPlannedWeightLossF = CommonFunctions.getFloatValue(UnPlannedWeightLoss);
            if(WeightF == 0 || PrevWeightF == 0 || UnPlannedWeightLossF == 0) return result ;

            if(rdoLbs.isChecked()){
                WeightF = CommonFunctions.LBToKG(WeightF);
            }
            if(rdoPreviousWeightLBS.isChecked()){
                PrevWeightF = CommonFunctions.LBToKG(PrevWeightF);
            }
            if(rdoWeightLossLBS.isChecked()){
                UnPlannedWeightLossF = CommonFunctions.LBToKG(UnPlannedWeightLossF);
            }

            float diff = WeightF - (PrevWeightF - UnPlannedWeightLossF);
            if(diff >= 1){
                result = false;
            }

        }catch (Exception e){
            // do nothing.
        }

        return result;
    }
    /**
     * The first three checks are exclusive, so at most one of their messages shows. An empty next
     * review date returns at once, but the other two only mark the result invalid, so the later
     * checks still run and may add a dialog or a second message. If the resident already has a
     * later assessment, validation stops with a dialog.
     */
    boolean validateData() {
        boolean isValid = true;

        if (!CommonFunctions.isAssessmentDateValid(calSelectedAssessmentDate)) {
            String strMessage = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            isValid = false;
        } else if (CommonFunctions.isEditorNullOrEmpty(edtNextReviewDate)) {
            String strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.next_review_date);
            AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            return false;
        } else if (!CommonFunctions.isNextReviewDateValid(calSelectedAssessmentDate, calSelectedNextReviewDate)) {
            String strMessage = getString(R.string.validation_assessmentcannotbeafternextreview);
            AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            isValid = false;
        }

        boolean isAnyAssessmentForFutureDate = DataHelperMustNutrition.hasAnyAssementAfterDate(calSelectedAssessmentDate);
        if(isAnyAssessmentForFutureDate){
            String strMessage = getString(R.string.message_alreadyassessmentforfuturedate, CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strMessage, "", "OK", false);
            return false ;
        }

        boolean isCorrectUnplanded = isUnPlannedWeightLossValueCorrect();
        if(!isCorrectUnplanded){
            String strMessage = getString(R.string.message_incorrectvalueinweightloss);
            AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            isValid = false;

            return isValid ;
        }

        return isValid;
    }

    /**
     * Selected dates shared by the pickers, the next-review calculation, validation and save.
     * initData sets both to now, and bindData replaces them with the stored dates.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;

    @Override
    public void onDateTimePicker1CancelAction(String extra_data_filter_type) {

    }

    /**
     * The action string passed when the picker was opened decides which date is updated. A new
     * assessment date also recalculates the next review date from the selected type.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar fromCalendar, String extra_data_filter_type) {
        if (extra_data_filter_type.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            calSelectedAssessmentDate = fromCalendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(fromCalendar, CommonFunctions.getUserDateFormat()));
            handleNextReviewTypeChanged();
        } else if (extra_data_filter_type.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            calSelectedNextReviewDate = fromCalendar;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(fromCalendar, CommonFunctions.getUserDateFormat()));
        }
    }

    /**
     * Stored assessments cannot be changed from here. With a positive recordID an info dialog is
     * shown and nothing is sent.
     */
    public void saveData() {

        if(recordID > 0){
            String strMessage = getString(R.string.message_cannoteditassessmentform);
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strMessage, "", "OK", false);
            return;
        }

        if (!validateData()) return;

        SDMAssessmentContainer.SDMAssessmentMUSTNutritationalSave saveParam = new SDMAssessmentContainer.SDMAssessmentMUSTNutritationalSave(getActivity());

        // Scores and BMI are read back from the labels, so the saved values are the ones last
        // displayed. The unit strings fall back to LBS or the feet value whenever kg or metric is
        // not checked.
        int TotalScore = CommonFunctions.getIntValue(CommonFunctions.getTextViewValue(lblTotalScore));

        String Height = CommonFunctions.getEditTextValue(edtHeight);
        float Weight = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtWeight));
        String UnitHeight = rdoHeightMetric.isChecked() ? Constants.MeasurementDescription.Metric : Constants.MeasurementDescription.FeetOrInch;
        String UnitWeight = rdoKg.isChecked() ? "KG" : "LBS";

        float UnPlannedWeightLoss = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtUnPlannedWeightLoss));
        String UnitUnPlannedWeight = rdoWeightLossKG.isChecked() ? "KG" : "LBS";
        // With the box unchecked, the ULNA length is sent as 0, which bindData later reads as no
        // ULNA selection.
        String ULNALenght = ulna_checkbox.isChecked() ? SpinnerTextValueData.getSelectedValue(ulna_spinner) : "0";

        float fBMI = CommonFunctions.getFloatValue(CommonFunctions.getTextViewValue(lblBMI));
        String Score1 = CommonFunctions.getTextViewValue(lblScoreStep1);
        String Score2 = CommonFunctions.getTextViewValue(lblScoreStep2);
        String Score3 = CommonFunctions.getTextViewValue(lblScoreStep3);

        int iScore1 = CommonFunctions.getIntValue(Score1);
        int iScore2 = CommonFunctions.getIntValue(Score2);
        int iScore3 = CommonFunctions.getIntValue(Score3);

        saveParam.residentRefNo = this.theResident.getPatientReferenceNo();
        saveParam.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        saveParam.nextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        saveParam.totalScore = TotalScore;
        saveParam.mustNutritionalScoreID = this.recordID;
        saveParam.height = Height;
        saveParam.weight = Weight;
        saveParam.unitHeight = UnitHeight;
        saveParam.unitWeight = UnitWeight;
        saveParam.unPlannedWeightLoss = UnPlannedWeightLoss;
        saveParam.unitUnPlannedWeight = UnitUnPlannedWeight;
        saveParam.ULNALenght = CommonFunctions.getFloatValue(ULNALenght);
        saveParam.bmi = fBMI;
        saveParam.score1 = iScore1;
        saveParam.score2 = iScore2;
        saveParam.score3 = iScore3;

        // Kept in fields because the save result arrives later, as request 184, and needs these
        // values for ResidentOfTheDayEntryFragment.
        this.totalScore = saveParam.totalScore;
        this.currentWeight = saveParam.weight;
        this.unitWeight = saveParam.unitWeight;
        this.bmi = saveParam.bmi;

        // The answer arrives as request 184 in onJSONResponse.
        JSONWebService.doSaveAssessmentMUSTNutritional(184, this, saveParam);
    }

    /**
     * Requests the assessment for recordID, sent as text, together with the resident's age,
     * gender, ULNA table and latest weight. The answer arrives as request 183.
     */
    public void loadData(boolean showLoading) {
        SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet getParam = new SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet(getActivity());
        getParam.recordID = CommonFunctions.convertToString(this.recordID);
        getParam.residentRefNo = this.theResident.getPatientReferenceNo();
        JSONWebService.doGetAssessmentMUSTNutritionalGet(183, this, getParam, showLoading);
    }

    /**
     * Fetches weight readings between two dates in server format. The answer arrives as request
     * 600.
     */
    public void loadWeightReport(String startDate, String endDate) {
        SDMWeightMonitoringReport.SDMWeightMonitoringGet getParam = new SDMWeightMonitoringReport.SDMWeightMonitoringGet(getActivity());
        getParam.PatientReferenceNo = this.theResident.getPatientReferenceNo();
        getParam.startDate = startDate ;
        getParam.endDate = endDate ;
        JSONWebService.doGetWeightMonitoringReport(600, this, getParam, true);
    }

    public void loadListData() {
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResponse, int requestCode) {
        // A response can arrive after the dialog has gone, so it is dropped once the fragment is
        // no longer added. Failed responses are dropped without any message.
        if(!isAdded()) return;
        if(responseStatus == null || !responseStatus.isSuccess()) return ;

        if (requestCode == 183) {
            SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate objResult = new Gson().fromJson(jsonResponse, SDMAssessmentContainer.SDMAssessmnetMUSTNutritionalGet.ParserGetTemplate.class);
            if (objResult == null || objResult.Result == null || !objResult.Status.isSuccess())
                return;
            if (objResult.Result == null) {
                return;
            }

            // Age, gender and the ULNA table are taken even when the assessment list is empty, so
            // the ULNA spinner also works for a new record.
            mPatientAge = objResult.Result.Age;
            mPatientGender = objResult.Result.Gender;

            masterULNASettings = objResult.Result.MustNutritionalULNASetting;
            bindULNAMaster();

            if (objResult.Result != null && objResult.Result.MustNutritionalAssessment != null && objResult.Result.MustNutritionalAssessment.size() != 0) {
                LatestWeightInKg = objResult.Result.LatestWeightInKg;
                LatestWeightInLB = objResult.Result.LatestWeightInLB;

                // Only the first assessment in the list is bound, and the response is cached only
                // when that list is not empty.
                detailData = objResult.Result.MustNutritionalAssessment.get(0); //just first element
                bindData(objResult.Result.LatestWeightInKg, objResult.Result.LatestWeightInLB, objResult.Result.LatestDateOfAssessment);

                WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponse, requestCode, this.theResident, CommonFunctions.convertToString(Long.valueOf(this.recordID)), false);
            }
        } else if(requestCode == 600){
            SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate objResult = new Gson().fromJson(jsonResponse, SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate.class);
            if (objResult == null || objResult.Result == null || !objResult.Status.isSuccess())
                return ;
            if (objResult.Result == null) {
                return;
            }

            // An empty reading list shows no report.
            if(objResult.Result == null || objResult.Result.WeightMonitoringListInKG == null || objResult.Result.WeightMonitoringListInKG.size() == 0){
                return ;
            }

            showWeightMonitoringReport(objResult.Result.WeightMonitoringListInKG);

            WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponse, requestCode, this.theResident, "", false);

        } else if (requestCode == 184) {
            ResponseModel.SaveRecordReturnsLong objResult = new Gson().fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
            // A positive result is the new record id. Storing it means any further save from this
            // dialog shows the cannot-edit message instead.
            if (objResult.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                this.recordID = (int) objResult.Result;

                // Updates only the first resident-of-the-day form found in this fragment manager,
                // then closes the dialog. If there is no such fragment, or the saved weight is not
                // positive, the dialog stays open.
                for (Fragment fragment : getFragmentManager().getFragments()) {
                    if (fragment instanceof ResidentOfTheDayEntryFragment) {
                        ResidentOfTheDayEntryFragment ntdFragment = (ResidentOfTheDayEntryFragment) fragment;
                        if(currentWeight <= 0) continue;

                        ntdFragment.currentMonthWeight.setText(CommonUtils.convertString(currentWeight));

                        // unitWeight is always KG or LBS, as set by saveData. The current weight
                        // goes into the field for that unit, and the other unit's current weight
                        // is reset to 0.
                        switch (unitWeight) {
                            case "KG":
                                ntdFragment.WeightItem.AnswerItem.CurrentWeightInKG = this.currentWeight;
                                ntdFragment.unitWeightCurrent.setText("KG");

                                // A missing previous weight in this unit is derived from the other
                                // unit and rounded to one decimal.
                                if (ntdFragment.PreviousWeightInKG <= 0) {
                                    ntdFragment.PreviousWeightInKG = CommonFunctions.LBToKG((float) ntdFragment.PreviousWeightInLbs);
                                    ntdFragment.PreviousWeightInKG = Double.parseDouble(CommonFunctions.formatDouble(ntdFragment.PreviousWeightInKG, 1));
                                }

                                // Loss or gain is current minus previous in the same unit. For
                                // example, 70 KG against a previous 72.5 gives -2.5.
                                double LossgainKG = currentWeight - ntdFragment.PreviousWeightInKG;
                                ntdFragment.lossGain.setText(CommonUtils.convertString(LossgainKG));

                                ntdFragment.WeightItem.AnswerItem.CurrentWeightInLBs = 0;
                                break;
                            case "LBS":
                                ntdFragment.WeightItem.AnswerItem.CurrentWeightInLBs = this.currentWeight;
                                ntdFragment.unitWeightCurrent.setText("LBS");

                                if (ntdFragment.PreviousWeightInLbs <= 0) {
                                    ntdFragment.PreviousWeightInLbs = CommonFunctions.KGToLB((float) ntdFragment.PreviousWeightInKG);
                                    ntdFragment.PreviousWeightInLbs = Double.parseDouble(CommonFunctions.formatDouble(ntdFragment.PreviousWeightInLbs, 1));
                                }

                                double LossgainLB = currentWeight - ntdFragment.PreviousWeightInLbs;
                                ntdFragment.lossGain.setText(CommonUtils.convertString(LossgainLB));

                                ntdFragment.WeightItem.AnswerItem.CurrentWeightInKG = 0;
                                break;
                        }

                        // BMI, total score and record id are copied into the form and its answer
                        // item, and its weight answer is set to Yes.
                        ntdFragment.bmi.setText(CommonUtils.convertString(bmi));
                        ntdFragment.mustScore.setText(CommonUtils.convertString(totalScore));

                        ntdFragment.WeightItem.AnswerItem.BMI = bmi;
                        ntdFragment.WeightItem.AnswerItem.MUSTScore = totalScore;
                        ntdFragment.WeightItem.AnswerItem.MustNutritionalScoreID = (int) recordID;
                        ntdFragment.weightYes.setChecked(true);
                        dismiss();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus errorResponse, int requestCode, MobiException error) {

    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    /**
     * Once the spinner reports that it has been activated, the adapter is rebuilt so it picks up
     * the new isActivated flag.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if(spinner == ulna_spinner){
            bindULNAMaster();

        }
    }

    /**
     * Shows the report layout in a plain alert whose OK button dismisses it.
     */
    void showWeightMonitoringReport(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG){
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_weight_monitoring_report, null);
        new AlertDialog.Builder(getContext())
                .setView(alertLayout)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
