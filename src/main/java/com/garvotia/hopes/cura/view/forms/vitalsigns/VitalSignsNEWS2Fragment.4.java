package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This fragment is the NEWS2 vital-signs entry screen. The isNews and isPlus flags decide which
 * rows, score labels and permission checks apply.
 */
public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface {

    /**
     * These colours are static, so every instance of this fragment shares them. They stay 0 until
     * onCreateView loads them from resources, and the temperature watcher reads them when painting
     * the score background.
     */
    private static int COLOR_CONTINUOUS_FREQUENCY;
    private static int COLOR_LESS_FREQUENCY;
    private static int COLOR_MINIMUM_FREQUENCY;
    private static int COLOR_MORE_THAN_MINIMUM_FREQUENCY;

    Button btnClear;
    Button btnSave;
    ImageView conscious_info;
    TextView copright;
    MasterLookupSQLiteHelper dbMasterLoopUp;

    EditText edtActionTaken;
    EditText edtBMI;
    EditText edtBloodSugar;
    EditText edtClinicalRisk;
    EditText edtDiastolicBp;
    EditText edtHeartRate;
    EditText edtMonitoringFrequency;
    EditText edtNEWScore;
    EditText edtNextReview;
    EditText edtOxygenSaturation;
    EditText edtOxygenSaturation2;
    EditText edtRespirationRate;
    EditText edtSystolicBP;
    EditText edtTemprature;
    EditText edtUrineOutput;
    EditText edtWeight;
    CheckBox hasChronicHypoxiaHistory;

    ImageView imgDateAirOrOxygen;
    ImageView imgDateBloodSugar;
    ImageView imgDateConsciousness;
    ImageView imgDateDiastolicBp;
    ImageView imgDateHeartRate;
    ImageView imgDateMonitoringFrequency;
    ImageView imgDateNEWScore;
    ImageView imgDateNextReview;
    ImageView imgDateOxygenSaturation;
    ImageView imgDateOxygenSaturation2;
    ImageView imgDatePainScore;
    ImageView imgDateReading;
    ImageView imgDateRespirationRate;
    ImageView imgDateSupplementalO2;
    ImageView imgDateSystolicBP;
    ImageView imgDateTemprature;
    ImageView imgDateUrineOutput;
    ImageView imgDateWeight;

    ImageView imgGraphAirOrOxygen;
    ImageView imgGraphBMI;
    ImageView imgGraphBloodSugar;
    ImageView imgGraphConsciousness;
    ImageView imgGraphDiastolicBp;
    ImageView imgGraphHeartRate;
    ImageView imgGraphNEWScore;
    ImageView imgGraphOxygenSaturation;
    ImageView imgGraphOxygenSaturation2;
    ImageView imgGraphRespirationRate;
    ImageView imgGraphSupplementalO2;
    ImageView imgGraphSystolicBP;
    ImageView imgGraphTemprature;
    ImageView imgGraphUrineOutput;
    ImageView imgGraphWeight;
    ImageView imgInfoMonitoringFreq;
    ImageView info;
    TextView lastReading;

    View layoutActionTaken;
    View layoutBMI;
    View layoutBloodSugar;
    View layoutDialosticBP;
    View layoutHLActionTaken;
    View layoutHLBMI;
    View layoutHLBloodSugar;
    View layoutHLDialosticBP;
    View layoutHLMonitoringFrequency;
    View layoutHLNewScore;
    View layoutHLPainScore;
    View layoutHLUrineOutput;
    View layoutHLWeight;
    View layoutMonitoringFrequency;
    View layoutNewsScore;
    View layoutNextReview;
    View layoutPainScore;
    View layoutUrineOutput;
    View layoutWeight;

    /**
     * The first element is treated as the most recent reading and shown as the last reading.
     */
    ArrayList<VitalSignData> listVitalSigns;
    ProgressBar progressBar;
    RadioGroup radioSupplimetalO2;
    RadioGroup radioWeightUnit;
    RadioButton rdoSupplimetalO2No;
    RadioButton rdoSupplimetalO2Yes;
    RadioButton rdoWeightKg;
    RadioButton rdoWeightLBS;
    ImageView risk_info;
    RelativeLayout rlViewBottomActions;

    Calendar selectedAirOrOxygenDateTime;
    Calendar selectedBloodSugarDateTime;
    Calendar selectedConsciousnessDateTime;
    Calendar selectedDiastolicBpDateTime;
    Calendar selectedHeartRateDateTime;
    Calendar selectedNextReviewDateTime;
    Calendar selectedOxygenSaturationDateTime;
    Calendar selectedOxygenSaturationDateTime2;
    Calendar selectedPainScoreDateTime;
    Calendar selectedReadingDateTime;
    Calendar selectedRespirationRateDateTime;
    Calendar selectedSupplementalO2DateTime;
    Calendar selectedSystolicBPDateTime;
    Calendar selectedTempratureDateTime;
    Calendar selectedUrineOutputDateTime;
    Calendar selectedWeightDateTime;

    View sop1Divider;
    View sop2Divider;
    Spinner spinAirOrOxygen;
    Spinner spinConsciousnessLevels;
    Spinner spinPainScore;
    View spo21Layout;
    View spo22Layout;
    ScrollView svContent;

    TextView txtDateAirOrOxygen;
    TextView txtDateBMI;
    TextView txtDateBloodSugar;
    TextView txtDateConsciousness;
    TextView txtDateDiastolicBp;
    TextView txtDateHeartRate;
    TextView txtDateMonitoringFrequency;
    TextView txtDateNEWScore;
    TextView txtDateNextReview;
    TextView txtDateOxygenSaturation;
    TextView txtDateOxygenSaturation2;
    TextView txtDatePainScore;
    TextView txtDateReading;
    TextView txtDateRespirationRate;
    TextView txtDateSupplementalO2;
    TextView txtDateSystolicBP;

    /**
     * These boxed flags are unboxed in initalizeViews and handlePermission. Both must be non-null
     * before onCreateView runs, or unboxing throws a NullPointerException.
     */
    Boolean isNews;
    Boolean isPlus;

    @Override
    public void onStart() {
        super.onStart();
        // Data is reloaded every time the fragment starts, using the app's current online mode.
        wsCallLoadData(NetworkHelper.HasAppInOnlineMode);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new lookup helper is created each time the view is created.
        dbMasterLoopUp = new MasterLookupSQLiteHelper(getActivity());
        View view = inflater.inflate(R.layout.fragment_news2_entry, container, false);


        initalizeViews(view);
        // The colours are read only after initalizeViews returns. Any score painting that happens
        // during view setup therefore still sees the previous values, which are 0 on the first
        // creation.
        COLOR_LESS_FREQUENCY = getResources().getColor(R.color.news_less_freq);
        COLOR_MINIMUM_FREQUENCY = getResources().getColor(R.color.news_minimum_freq_2);
        COLOR_MORE_THAN_MINIMUM_FREQUENCY = getResources().getColor(R.color.news_more_than_minimum_freq);
        COLOR_CONTINUOUS_FREQUENCY = getResources().getColor(R.color.news_continuous_freq);

        // The data list can already be filled from an earlier load when the view is recreated. Its
        // first element is taken as the latest reading, and an empty or null list leaves the
        // last-reading row untouched.
        if(listVitalSigns !=null && listVitalSigns.size()>0){
            updateLastReading(listVitalSigns.get(0));
        }
        // This must run after initalizeViews, because btnSave is only assigned there.
        handlePermission();
        return view;
    }


    /**
     * The save button is shown by default and hidden only when the resident menu lacks the add
     * right for "TABL_R_VITALSIGNSNEWS2". Both modes check the same key. INVISIBLE is used rather
     * than GONE, so the button keeps its space in the layout.
     */
    void handlePermission()
    {
        this.btnSave.setVisibility(View.VISIBLE);
        //Condition to hide the submit button on the screen in plus mode entry
        if(isPlus)
        {
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_VITALSIGNSNEWS2"))
                btnSave.setVisibility(View.INVISIBLE);
        }
        //Condition to hide the submit button on the screen in news 2 mode entry
        if(isNews)
        {
            if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_VITALSIGNSNEWS2"))
                btnSave.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The refresh menu always reloads with true, whatever the current mode.
     */
    void refreshMenuClicked()
    {
        wsCallLoadData(true);
    }

    /**
     * A network mode switch forces a reload with false. Any exception is passed to
     * ExceptionHelper, so a failed reload does not escape the mode change.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            wsCallLoadData(false);

        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }


    private void initalizeViews(View view) {
        spinConsciousnessLevels = (Spinner) view.findViewById(R.id.spinConsciousness);
        spinAirOrOxygen = (Spinner) view.findViewById(R.id.spinAirOrOxygen);
        spinPainScore = (Spinner) view.findViewById(R.id.spinPainScore);

        txtDateRespirationRate = (TextView) view.findViewById(R.id.txtDateRespirationRate);
        txtDateOxygenSaturation = (TextView) view.findViewById(R.id.txtDateOxygenSaturation);
        txtDateOxygenSaturation2 = (TextView) view.findViewById(R.id.txtDateOxygenSaturation2);
        txtScoreSupplementalO2 = (TextView) view.findViewById(R.id.txtScoreSupplementalO2);
        txtDateTemprature = (TextView) view.findViewById(R.id.txtDateTemprature);
        txtDateSystolicBP = (TextView) view.findViewById(R.id.txtDateSystolicBP);
        txtDateSupplementalO2 = (TextView) view.findViewById(R.id.txtDateSupplementalO2);
        txtDateHeartRate = (TextView) view.findViewById(R.id.txtDateHeartRate);
        txtDateConsciousness = (TextView) view.findViewById(R.id.txtDateConsciousness);
        txtDateAirOrOxygen = (TextView) view.findViewById(R.id.txtDateAirOrOxygen);
        txtDateNEWScore = (TextView) view.findViewById(R.id.txtDateNEWScore);
        txtDateMonitoringFrequency = (TextView) view.findViewById(R.id.txtDateMonitoringFrequency);
        txtDateDiastolicBp = (TextView) view.findViewById(R.id.txtDateDiastolicBp);
        txtDateBloodSugar = (TextView) view.findViewById(R.id.txtDateBloodSugar);
        txtDatePainScore = (TextView) view.findViewById(R.id.txtDatePainScore);
        txtDateUrineOutput = (TextView) view.findViewById(R.id.txtDateUrineOutput);
        txtDateNextReview = (TextView) view.findViewById(R.id.txtDateNextReview);
        txtDateWeight = (TextView) view.findViewById(R.id.txtDateWeight);
        txtDateReading = (TextView) view.findViewById(R.id.txtDateReading);
        txtDateBMI = (TextView) view.findViewById(R.id.txtDateBMI);
        txtScoreRespirationRate = (TextView) view.findViewById(R.id.txtScoreRespirationRate);
        txtScoreOxygenSaturation = (TextView) view.findViewById(R.id.txtScoreOxygenSaturation);
        txtScoreOxygenSaturation2 = (TextView) view.findViewById(R.id.txtScoreOxygenSaturation2);
        txtScoreTemprature = (TextView) view.findViewById(R.id.txtScoreTemprature);
        txtScoreSystolicBP = (TextView) view.findViewById(R.id.txtScoreSystolicBP);
        txtScoreHeartRate = (TextView) view.findViewById(R.id.txtScoreHeartRate);
        txtScoreConsciousness = (TextView) view.findViewById(R.id.txtScoreConsciousness);
        txtScoreAirOrOxygen = (TextView) view.findViewById(R.id.txtScoreAirOrOxygen);

        imgDateRespirationRate = (ImageView) view.findViewById(R.id.imgDateRespirationRate);
        imgDateOxygenSaturation = (ImageView) view.findViewById(R.id.imgDateOxygenSaturation);
        imgDateOxygenSaturation2 = (ImageView) view.findViewById(R.id.imgDateOxygenSaturation2);
        imgDateSupplementalO2 = (ImageView) view.findViewById(R.id.imgDateSupplementalO2);
        imgDateTemprature = (ImageView) view.findViewById(R.id.imgDateTemprature);
        imgDateSystolicBP = (ImageView) view.findViewById(R.id.imgDateSystolicBP);
        imgDateHeartRate = (ImageView) view.findViewById(R.id.imgDateHeartRate);
        imgDateConsciousness = (ImageView) view.findViewById(R.id.imgDateConsciousness);
        imgDateAirOrOxygen = (ImageView) view.findViewById(R.id.imgDateAirOrOxygen);
        imgDateNEWScore = (ImageView) view.findViewById(R.id.imgDateNEWScore);
        imgDateMonitoringFrequency = (ImageView) view.findViewById(R.id.imgDateMonitoringFrequency);
        imgDateDiastolicBp = (ImageView) view.findViewById(R.id.imgDateDiastolicBp);
        imgDateBloodSugar = (ImageView) view.findViewById(R.id.imgDateBloodSugar);
        imgDatePainScore = (ImageView) view.findViewById(R.id.imgDatePainScore);
        imgDateUrineOutput = (ImageView) view.findViewById(R.id.imgDateUrineOutput);
        imgDateNextReview = (ImageView) view.findViewById(R.id.imgDateNextReview);
        imgDateWeight = (ImageView) view.findViewById(R.id.imgDateWeight);
        imgDateReading = (ImageView) view.findViewById(R.id.imgDateReading);
        imgInfoMonitoringFreq = (ImageView) view.findViewById(R.id.imgInfoMonitoringFreq);
        risk_info = (ImageView) view.findViewById(R.id.risk_info);
        conscious_info = (ImageView) view.findViewById(R.id.conscious_info);

        imgGraphRespirationRate = (ImageView) view.findViewById(R.id.imgGraphRespirationRate);
        imgGraphOxygenSaturation = (ImageView) view.findViewById(R.id.imgGraphOxygenSaturation);
        imgGraphOxygenSaturation2 = (ImageView) view.findViewById(R.id.imgGraphOxygenSaturation2);
        imgGraphSupplementalO2 = (ImageView) view.findViewById(R.id.imgGraphSupplementalO2);
        imgGraphTemprature = (ImageView) view.findViewById(R.id.imgGraphTemprature);
        imgGraphSystolicBP = (ImageView) view.findViewById(R.id.imgGraphSystolicBP);
        imgGraphHeartRate = (ImageView) view.findViewById(R.id.imgGraphHeartRate);
        imgGraphConsciousness = (ImageView) view.findViewById(R.id.imgGraphConsciousness);
        imgGraphAirOrOxygen = (ImageView) view.findViewById(R.id.imgGraphAirOrOxygen);
        imgGraphNEWScore = (ImageView) view.findViewById(R.id.imgGraphNEWScore);
        imgGraphDiastolicBp = (ImageView) view.findViewById(R.id.imgGraphDiastolicBp);
        imgGraphBloodSugar = (ImageView) view.findViewById(R.id.imgGraphBloodSugar);
        imgGraphUrineOutput = (ImageView) view.findViewById(R.id.imgGraphUrineOutput);
        imgGraphWeight = (ImageView) view.findViewById(R.id.imgGraphWeight);
        imgGraphBMI = (ImageView) view.findViewById(R.id.imgGraphBMI);

        // All graph icons share one listener, which receives the clicked view to know which
        // parameter was tapped.
        imgGraphRespirationRate.setOnClickListener(listenerGraph);
        imgGraphOxygenSaturation.setOnClickListener(listenerGraph);
        imgGraphOxygenSaturation2.setOnClickListener(listenerGraph);
        imgGraphSupplementalO2.setOnClickListener(listenerGraph);
        imgGraphTemprature.setOnClickListener(listenerGraph);
        imgGraphSystolicBP.setOnClickListener(listenerGraph);
        imgGraphHeartRate.setOnClickListener(listenerGraph);
        imgGraphConsciousness.setOnClickListener(listenerGraph);
        imgGraphAirOrOxygen.setOnClickListener(listenerGraph);
        imgGraphNEWScore.setOnClickListener(listenerGraph);
        imgGraphDiastolicBp.setOnClickListener(listenerGraph);
        imgGraphBloodSugar.setOnClickListener(listenerGraph);
        imgGraphUrineOutput.setOnClickListener(listenerGraph);
        imgGraphWeight.setOnClickListener(listenerGraph);
        imgGraphBMI.setOnClickListener(listenerGraph);

        // Each optional row has a layout and a matching layoutHL view, and the mode checks below
        // hide them in pairs.
        layoutNewsScore = view.findViewById(R.id.layoutNewsScore);
        layoutMonitoringFrequency = view.findViewById(R.id.layoutMonitoringFrequency);
        layoutDialosticBP = view.findViewById(R.id.layoutDialosticBP);
        layoutBloodSugar = view.findViewById(R.id.layoutBloodSugar);
        layoutPainScore = view.findViewById(R.id.layoutPainScore);
        layoutUrineOutput = view.findViewById(R.id.layoutUrineOutput);
        layoutWeight = view.findViewById(R.id.layoutWeight);
        layoutActionTaken = view.findViewById(R.id.layoutActionTaken);

        layoutNextReview = view.findViewById(R.id.layoutNextReview);
        layoutHLNewScore = view.findViewById(R.id.layoutHLNewScore);
        layoutHLMonitoringFrequency = view.findViewById(R.id.layoutHLMonitoringFrequency);
        layoutHLDialosticBP = view.findViewById(R.id.layoutHLDialosticBP);
        layoutHLBloodSugar = view.findViewById(R.id.layoutHLBloodSugar);
        layoutHLPainScore = view.findViewById(R.id.layoutHLPainScore);
        layoutHLUrineOutput = view.findViewById(R.id.layoutHLUrineOutput);
        layoutHLWeight = view.findViewById(R.id.layoutHLWeight);
        layoutHLBMI = view.findViewById(R.id.layoutHLBMI);
        layoutBMI = view.findViewById(R.id.layoutBMI);
        layoutHLActionTaken = view.findViewById(R.id.layoutHLActionTaken);

        txtLastRespirationRate = (TextView) view.findViewById(R.id.txtLastRespirationRate);
        txtLastWeight = (TextView) view.findViewById(R.id.txtLastWeight);
        txtLastBMI = (TextView) view.findViewById(R.id.txtLastBMI);
        txtLastOxygenSaturation = (TextView) view.findViewById(R.id.txtLastOxygenSaturation);
        txtLastOxygenSaturation2 = (TextView) view.findViewById(R.id.txtLastOxygenSaturation2);
        txtLastSupplementalO2 = (TextView) view.findViewById(R.id.txtLastSupplementalO2);
        txtLastTemperature = (TextView) view.findViewById(R.id.txtLastTemperature);
        txtLastSystolicBP = (TextView) view.findViewById(R.id.txtLastSystolicBP);
        txtLastHeartRate = (TextView) view.findViewById(R.id.txtLastHeartRate);
        txtLastConciousness = (TextView) view.findViewById(R.id.txtLastConciousness);
        txtLastAirOrOxygen = (TextView) view.findViewById(R.id.txtLastAirOrOxygen);
        txtLastNewScore = (TextView) view.findViewById(R.id.txtLastNewScore);
        txtLastDiastolicBP = (TextView) view.findViewById(R.id.txtLastDiastolicBP);
        txtLastBloodSugar = (TextView) view.findViewById(R.id.txtLastBloodSugar);
        txtLastPainScore = (TextView) view.findViewById(R.id.txtLastPainScore);
        txtLastUrineOutput = (TextView) view.findViewById(R.id.txtLastUrineOutput);

        lastReading = (TextView) view.findViewById(R.id.lastReading);
        info = (ImageView) view.findViewById(R.id.info);
        copright = (TextView) view.findViewById(R.id.copright);

        // If isNews is true, isPlus is never checked here, so only the NEWS hiding applies. NEWS
        // mode hides diastolic BP, weight, BMI, action taken and next review. Plus mode hides the
        // NEWS score, the monitoring frequency and the per-parameter score labels. When both flags
        // are false, every row stays visible.
        if(isNews)
        {
            layoutDialosticBP.setVisibility(View.GONE);
            layoutHLDialosticBP.setVisibility(View.GONE);
            layoutWeight.setVisibility(View.GONE);
            layoutHLWeight.setVisibility(View.GONE);
            layoutHLBMI.setVisibility(View.GONE);
            layoutBMI.setVisibility(View.GONE);
            layoutActionTaken.setVisibility(View.GONE);
            layoutHLActionTaken.setVisibility(View.GONE);
            layoutNextReview.setVisibility(View.GONE);
        }
        else if(isPlus)
        {
            layoutNewsScore.setVisibility(View.GONE);
            layoutMonitoringFrequency.setVisibility(View.GONE);
            layoutHLNewScore.setVisibility(View.GONE);
            layoutHLMonitoringFrequency.setVisibility(View.GONE);
            // These score TextViews were bound near the top of this method. Hiding them must stay
            // after that binding, or these calls dereference null.
            txtScoreRespirationRate.setVisibility(View.GONE);
            txtScoreOxygenSaturation.setVisibility(View.GONE);
            txtScoreOxygenSaturation2.setVisibility(View.GONE);
            txtScoreSupplementalO2.setVisibility(View.GONE);
            txtScoreTemprature.setVisibility(View.GONE);
            txtScoreSystolicBP.setVisibility(View.GONE);
            txtScoreHeartRate.setVisibility(View.GONE);
            txtScoreConsciousness.setVisibility(View.GONE);
        }


        // The save button is bound and reset to no tag before setupInputListeners runs and before
        // the save listener is attached.
        btnSave = (Button) view.findViewById(R.id.show_hepc_button);
        btnSave.setTag(null);
        setupInputListeners(view);
        btnSave.setOnClickListener(listnerSave);
        rdoSupplimetalO2Yes = (RadioButton) view.findViewById(R.id.radioYes);
        rdoSupplimetalO2No = (RadioButton) view.findViewById(R.id.radioNo);
        rdoWeightKg = (RadioButton) view.findViewById(R.id.rdoWeightKg);
        rdoWeightLBS = (RadioButton) view.findViewById(R.id.rdoWeightLBS);
        radioSupplimetalO2 = (RadioGroup) view.findViewById(R.id.radioSupplimetalO2);
        radioWeightUnit = (RadioGroup) view.findViewById(R.id.radioWeightUnit);
        radioSupplimetalO2.setOnCheckedChangeListener(listenerSupplimentalO2);

        hasChronicHypoxiaHistory = (CheckBox) view.findViewById(R.id.hasChronicHypoxiaHistory);

        spo21Layout = view.findViewById(R.id.spo21Layout);
        spo22Layout = view.findViewById(R.id.spo22Layout);
        sop1Divider = view.findViewById(R.id.sop1Divider);
        sop2Divider = view.findViewById(R.id.sop2Divider);

        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFields();
            }
        });

        // Changing the weight unit recomputes BMI, so kg and lbs entries both give a consistent
        // result. The two unit radio buttons also have their own listener attached further down,
        // so one unit switch runs both.
        radioWeightUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                calculateBMI();
            }
        });

        // Each time picker gets its own tag string, and that tag is how its result is told apart
        // from the others. Keep each tag unique and spelled exactly as it is, and pass the
        // Calendar belonging to the same row.
        imgDateRespirationRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_RESPIRATION_RATE", "Time", selectedRespirationRateDateTime);
            }
        });

        imgDateOxygenSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_OXYGEN_SATURATION", "Time", selectedOxygenSaturationDateTime);
            }
        });
        imgDateOxygenSaturation2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_OXYGEN_SATURATION2", "Time", selectedOxygenSaturationDateTime2);
            }
        });
        imgDateSupplementalO2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_SUPPLEMENTAL_O2", "Time", selectedSupplementalO2DateTime);
            }
        });
        imgDateTemprature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_TEMPRATURE", "Time", selectedTempratureDateTime);
            }
        });
        imgDateWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_WEIGHT", "Time", selectedWeightDateTime);
            }
        });
        imgDateReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the reading time and the next review use the date-and-time picker. Every
                // other row picks a time only.
                AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_READING", "Select Date and Time", selectedReadingDateTime, false);
            }
        });
        imgDateSystolicBP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_SYSTOLIC_BP", "Time", selectedSystolicBPDateTime);
            }
        });
        imgDateHeartRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_HEART_RATE", "Time", selectedHeartRateDateTime);
            }
        });
        imgDateConsciousness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_CONSCIOUSNESS", "Time", selectedConsciousnessDateTime);
            }
        });

        imgDateAirOrOxygen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_AIR_OR_OXYGEN", "Time", selectedAirOrOxygenDateTime);
            }
        });


        imgDateDiastolicBp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_DIASTOLIC_BP", "Time", selectedDiastolicBpDateTime);
            }
        });
        imgDateBloodSugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_BLODD_SUGAR", "Time", selectedBloodSugarDateTime);
            }
        });
        imgDatePainScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_PAIN_SCORE", "Time", selectedPainScoreDateTime);
            }
        });
        imgDateUrineOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_URINE_OUTPUT", "Time", selectedUrineOutputDateTime);
            }
        });
        imgDateNextReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), "ACTIION_EVENT_DATE_NEXT_REVIEW", "Date Time", selectedNextReviewDateTime, false);
            }
        });
        imgInfoMonitoringFreq.setOnClickListener(listenerInfoMonitoringFeq);
        risk_info.setOnClickListener(listenerRisk);
        conscious_info.setOnClickListener(listenerConsciousLevel);
        edtRespirationRate = (EditText) view.findViewById(R.id.edtRespirationRate);
        edtOxygenSaturation = (EditText) view.findViewById(R.id.edtOxygenSaturation);
        edtTemprature = (EditText) view.findViewById(R.id.edtTemprature);
        edtSystolicBP = (EditText) view.findViewById(R.id.edtSystolicBP);
        edtHeartRate = (EditText) view.findViewById(R.id.edtHeartRate);
        edtNEWScore = (EditText) view.findViewById(R.id.edtNEWScore);
        edtClinicalRisk = (EditText) view.findViewById(R.id.edtClinicalRisk);
        edtMonitoringFrequency = (EditText) view.findViewById(R.id.edtMonitoringFrequency);
        edtDiastolicBp = (EditText) view.findViewById(R.id.edtDiastolicBp);
        edtBloodSugar = (EditText) view.findViewById(R.id.edtBloodSugar);
        edtUrineOutput = (EditText) view.findViewById(R.id.edtUrineOutput);
        edtNextReview = (EditText) view.findViewById(R.id.edtNextReview);
        edtWeight = (EditText) view.findViewById(R.id.edtWeight);
        edtBMI = (EditText) view.findViewById(R.id.edtBMI);
        edtActionTaken = (EditText) view.findViewById(R.id.edtActionTaken);
        edtOxygenSaturation2 = (EditText) view.findViewById(R.id.edtOxygenSaturation2);
        txtScoreOxygenSaturation2 = (TextView) view.findViewById(R.id.txtScoreOxygenSaturation2);
        txtDateOxygenSaturation2 = (TextView) view.findViewById(R.id.txtDateOxygenSaturation2);
        imgDateOxygenSaturation2 = (ImageView) view.findViewById(R.id.imgDateOxygenSaturation2);
        imgGraphOxygenSaturation2 = (ImageView) view.findViewById(R.id.imgGraphOxygenSaturation2);
        txtLastOxygenSaturation2 = (TextView) view.findViewById(R.id.txtLastOxygenSaturation2);
        spinAirOrOxygen = (Spinner) view.findViewById(R.id.spinAirOrOxygen);
        txtScoreAirOrOxygen = (TextView) view.findViewById(R.id.txtScoreAirOrOxygen);
        txtDateAirOrOxygen = (TextView) view.findViewById(R.id.txtDateAirOrOxygen);
        imgDateAirOrOxygen = (ImageView) view.findViewById(R.id.imgDateAirOrOxygen);
        imgGraphAirOrOxygen = (ImageView) view.findViewById(R.id.imgGraphAirOrOxygen);
        txtLastAirOrOxygen = (TextView) view.findViewById(R.id.txtLastAirOrOxygen);


        // The temperature text watcher is added further down, after this reset, so text changes
        // made here never reach it.
        resetEditFields();
        // Click listeners go only on the fields listed here. Temperature has none and relies on
        // its text watcher instead.
        edtRespirationRate.setOnClickListener(listenerEditText);
        edtOxygenSaturation.setOnClickListener(listenerEditText);
        edtOxygenSaturation2.setOnClickListener(listenerEditText);
        edtSystolicBP.setOnClickListener(listenerEditText);
        edtHeartRate.setOnClickListener(listenerEditText);
        edtDiastolicBp.setOnClickListener(listenerEditText);
        edtBloodSugar.setOnClickListener(listenerEditText);
        edtUrineOutput.setOnClickListener(listenerEditText);
        edtNextReview.setOnClickListener(listenerEditText);
        edtWeight.setOnClickListener(listenerEditText);

        // The long-click handler is attached to six fields: respiration rate, both SpO2 fields,
        // temperature, systolic BP and heart rate.
        edtRespirationRate.setOnLongClickListener(listenerLongClickEditText);
        edtOxygenSaturation.setOnLongClickListener(listenerLongClickEditText);
        edtOxygenSaturation2.setOnLongClickListener(listenerLongClickEditText);
        edtTemprature.setOnLongClickListener(listenerLongClickEditText);
        edtSystolicBP.setOnLongClickListener(listenerLongClickEditText);
        edtHeartRate.setOnLongClickListener(listenerLongClickEditText);

        // These per-button listeners fire in addition to the group listener that recalculates BMI.
        // A single unit change fires one callback per button whose checked state flips.
        rdoWeightKg.setOnCheckedChangeListener(listenerWeightUnitChanged);
        rdoWeightLBS.setOnCheckedChangeListener(listenerWeightUnitChanged);
        info.setOnClickListener(infoListener);
        copright.setText(Html.fromHtml("<b>National Early Warning Score 2 (NEWS2)</b> \u00a9 Royal College of Physicians 2017"));

        // Chronic hypoxia switches the SpO2 entry from scale 1 to scale 2
        hasChronicHypoxiaHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only one SpO2 scale is active at a time. The hidden field is emptied, then
                // disabled, and its scale's clear method runs, so the hidden scale keeps no value
                // and cannot count alongside the visible one.
                if (isChecked) {
                    spo21Layout.setVisibility(View.GONE);
                    sop1Divider.setVisibility(View.GONE);
                    spo22Layout.setVisibility(View.VISIBLE);
                    sop2Divider.setVisibility(View.VISIBLE);
                    edtOxygenSaturation.setText("");
                    edtOxygenSaturation.setEnabled(false);
                    edtOxygenSaturation2.setEnabled(true);
                    clearSPO2Scale1();
                } else {
                    spo21Layout.setVisibility(View.VISIBLE);
                    sop1Divider.setVisibility(View.VISIBLE);
                    spo22Layout.setVisibility(View.GONE);
                    sop2Divider.setVisibility(View.GONE);
                    edtOxygenSaturation2.setText("");
                    edtOxygenSaturation2.setEnabled(false);
                    edtOxygenSaturation.setEnabled(true);
                    clearSPO2Scale2();
                }
            }
        });
        // This watcher is attached after resetEditFields has run, so the field reset during setup
        // does not trigger temperature scoring. If the watcher were moved above the reset, the
        // reset would run the scoring.
        edtTemprature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke rescores temperature. Empty or whitespace-only text, such as " ",
                // is scored "0" with the lowest-band colour, and slot 3 of newsScoreBoard, which
                // is temperature's slot, is reset to 0 so a cleared field stops adding to the
                // total.
                if (Strings.isEmptyOrWhitespace(edtTemprature.getText().toString())) {
                    txtScoreTemprature.setText("0");
                    txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    newsScoreBoard[3] = 0;
                } else {
                    setIndividualScore(edtTemprature.getId(), CommonFunctions.convertToString(edtTemprature.getText().toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
        rlViewBottomActions = (RelativeLayout) view.findViewById(R.id.viewBottomActions);
        svContent = (ScrollView) view.findViewById(R.id.svContent);

        // The spinners and the initial record time are loaded last, after every view above has
        // been bound.
        loadConsciousnessSpinner();
        loadPainScoreSpinner();
        setInitialRecordTime();
        loadAirOrOxygenSpinner();
    }

}
