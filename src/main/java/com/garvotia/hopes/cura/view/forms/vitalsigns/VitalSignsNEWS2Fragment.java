package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.view.View;
import android.widget.AdapterView;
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
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * NEWS2 vital signs screen: declares the listener interface, the action and score constants,
 * and the view, data and state fields.
 */
public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface {

    //region Constants
    public static final String TAG = VitalSignsNEWS2Fragment.class.getSimpleName();

    /**
     * Receivers match on the string value, which differs from the constant's name, so compare
     * against the constant itself and never retype the text.
     */
    public static final String ACTIION_EVENT_SAVE_DAILY_PROGRESS_RECORD_SUCCESS = "action_save_daily_progerss_record_success";

    /**
     * Each date event constant's value equals its name, so every field's date picker result can be
     * routed by string.
     */
    public static final String ACTIION_EVENT_DATE_READING = "ACTIION_EVENT_DATE_READING";
    public static final String ACTIION_EVENT_DATE_NEXT_REVIEW = "ACTIION_EVENT_DATE_NEXT_REVIEW";


    public static final String ACTIION_EVENT_DATE_RESPIRATION_RATE = "ACTIION_EVENT_DATE_RESPIRATION_RATE";
    public static final String ACTIION_EVENT_DATE_URINE_OUTPUT = "ACTIION_EVENT_DATE_URINE_OUTPUT";
    public static final String ACTIION_EVENT_DATE_OXYGEN_SATURATION = "ACTIION_EVENT_DATE_OXYGEN_SATURATION";
    public static final String ACTIION_EVENT_DATE_OXYGEN_SATURATION2 = "ACTIION_EVENT_DATE_OXYGEN_SATURATION2";
    public static final String ACTIION_EVENT_DATE_SUPPLEMENTAL_O2 = "ACTIION_EVENT_DATE_SUPPLEMENTAL_O2";
    public static final String ACTIION_EVENT_DATE_TEMPRATURE = "ACTIION_EVENT_DATE_TEMPRATURE";
    public static final String ACTIION_EVENT_DATE_SYSTOLIC_BP = "ACTIION_EVENT_DATE_SYSTOLIC_BP";
    public static final String ACTIION_EVENT_DATE_DIASTOLIC_BP = "ACTIION_EVENT_DATE_DIASTOLIC_BP";
    public static final String ACTIION_EVENT_DATE_HEART_RATE = "ACTIION_EVENT_DATE_HEART_RATE";
    public static final String ACTIION_EVENT_DATE_CONSCIOUSNESS = "ACTIION_EVENT_DATE_CONSCIOUSNESS";
    public static final String ACTIION_EVENT_DATE_AIR_OR_OXYGEN = "ACTIION_EVENT_DATE_AIR_OR_OXYGEN";
    public static final String ACTIION_EVENT_DATE_BLODD_SUGAR = "ACTIION_EVENT_DATE_BLODD_SUGAR";
    public static final String ACTIION_EVENT_DATE_PAIN_SCORE = "ACTIION_EVENT_DATE_PAIN_SCORE";
    public static final String ACTIION_EVENT_DATE_WEIGHT = "ACTIION_EVENT_DATE_WEIGHT";
    public static final String ACTIION_EVENT_DATE_NEWSCORE = "ACTIION_EVENT_DATE_NEWSCORE";
    public static final String ACTIION_EVENT_DATE_MONITORING_FREQUENCY = "ACTIION_EVENT_DATE_MONITORING_FREQUENCY";

    public static final String ACTIION_EVENT_DATE_ACTION_TAKEN = "ACTIION_EVENT_DATE_ACTION_TAKEN";

    /**
     * Separate from the DATE event constants, although it refers to the same next-review field.
     */
    public static final String ACTIION_EVENT_EDT_NEXT_REVIEW = "ACTIION_EVENT_EDT_NEXT_REVIEW";
    //endregion Constants

    //region Private Variables
    private static final String SCORE_LESS_FREQUENCY = "0";
    /**
     * Scores are held as strings, so they must be compared with equals() rather than ==.
     */
    private static final String SCORE_MINIMUM_FREQUENCY = "1";
    private static final String SCORE_MORE_THAN_MINIMUM_FREQUENCY = "2";
    private static final String SCORE_CONTINUOUS_FREQUENCY = "3";
    /**
     * Static but not final, so these start at 0 until assigned and are shared by every instance of
     * the fragment.
     */
    private static int COLOR_LESS_FREQUENCY;
    private static int COLOR_MINIMUM_FREQUENCY;
    private static int COLOR_MORE_THAN_MINIMUM_FREQUENCY;
    private static int COLOR_CONTINUOUS_FREQUENCY;

    // positions of the individual parameter scores in newsScoreBoard
    private static final int INDEX_RESPIRATION_RATE = 0;
    private static final int INDEX_OXYGEN_SATURATION = 1;
    private static final int INDEX_SUPPLEMENTAL_O2 = 2;
    private static final int INDEX_TEMPRATURE = 3;
    private static final int INDEX_SYSTOLIC_BP = 4;
    private static final int INDEX_HEART_RATE = 5;
    private static final int INDEX_CONSCIOUSNESS = 6;
    /**
     * Placed after consciousness rather than next to INDEX_OXYGEN_SATURATION, so positions do not
     * follow the on-screen order of the fields.
     */
    private static final int INDEX_OXYGEN_SATURATION2 = 7;
    private static final int INDEX_AIR_OR_OXYGEN = 8;

    //endregion Private Variables

    //region Members
    double currentResidentHeightMeter = 0.0;

    /**
     * Calendar fields default to null until a date is chosen or loaded.
     */
    Calendar selectedReadingDateTime, selectedNextReviewDateTime, selectedNEWScoreDateTime;
    Calendar selectedRespirationRateDateTime, selectedUrineOutputDateTime,
            selectedOxygenSaturationDateTime, selectedOxygenSaturationDateTime2,
            selectedSupplementalO2DateTime, selectedTempratureDateTime,
            selectedSystolicBPDateTime, selectedDiastolicBpDateTime,
            selectedHeartRateDateTime, selectedConsciousnessDateTime,
            selectedAirOrOxygenDateTime, selectedBloodSugarDateTime,
            selectedPainScoreDateTime, selectedWeightDateTime, selectedBMIDateTime, selectedMonitoringFrequencyDateTime;
    Calendar selectedEventNextReviewDate;


    //endregion Members


    String response;
    ArrayList<VitalSignData> listVitalSigns;

    MasterLookupSQLiteHelper dbMasterLoopUp;

    ArrayList<SpinnerTextValueData> lstAirOrOxygen;
    ArrayList<MasterLookup> lstAirOrOxygenLevel;

    ArrayList<SpinnerTextValueData> lstConscious;
    ArrayList<MasterLookup> lstMLConsciousLevel;

    ArrayList<SpinnerTextValueData> lstPainScore;
    ArrayList<MasterLookup> lstMLPainScore;

    /**
     * Nine slots, one per INDEX_* constant (0 to 8), so adding a scored parameter means adding
     * both an index and a slot. Every slot starts at -1, outside the 0 to 3 range used by the
     * SCORE_* values.
     */
    private int[] newsScoreBoard = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Five levels. Positions 2 and 3 hold the same text, so those two levels show the same
     * wording.
     */
    private String[] monitoringFreq = {"Minimum 12 hourly", "Minimum 4-6 hourly",
            "Minimum 1 hourly", "Minimum 1 hourly", "Continuous monitoring of vital signs"};
    /**
     * Final instance fields: every constructor or instance initializer must assign all four
     * exactly once, or the class will not compile.
     */
    private final String CLINICAL_RISK_LOW;
    private final String CLINICAL_RISK_LOW_MEDIUM;
    private final String CLINICAL_RISK_MEDIUM;
    private final String CLINICAL_RISK_HIGH;
    int totalNEWScore;
    int currentFrequencyLevel;
    int lastReadingDuration;

    //region Views
    ScrollView svContent;
    ProgressBar progressBar;

    ImageView imgGraphSystolicBP, imgDateSystolicBP;
    ImageView imgGraphDiastolicBp, imgDateDiastolicBp;
    ImageView imgGraphRespirationRate, imgDateRespirationRate;
    ImageView imgDateSupplementalO2, imgGraphSupplementalO2, imgGraphOxygenSaturation, imgDateOxygenSaturation;
    ImageView imgDateOxygenSaturation2, imgGraphOxygenSaturation2;
    ImageView imgDateTemprature, imgGraphTemprature;
    ImageView imgGraphBloodSugar, imgDateBloodSugar;
    ImageView imgGraphUrineOutput, imgDateUrineOutput ;
    ImageView imgDateWeight, imgGraphWeight, imgGraphBMI;
    ImageView imgDateMonitoringFrequency, imgGraphMonitoringFrequency, imgInfoMonitoringFreq;

    ImageView imgDateReading;
    TextView txtLastTemperature, txtLastHeartRate, txtLastRespirationRate, txtLastConciousness, txtLastSystolicBP, txtLastDiastolicBP, txtLastAirOrOxygen;
    TextView txtLastOxygenSaturation, txtLastOxygenSaturation2;
    TextView txtLastUrineOutput, txtLastPainScore, txtLastWeight, txtLastBMI, txtLastSupplementalO2, txtLastNewScore;
    TextView txtLastBloodSugar;

    TextView txtScoreRespirationRate, txtScoreOxygenSaturation, txtScoreOxygenSaturation2, txtScoreSupplementalO2,
            txtScoreTemprature, txtScoreSystolicBP, txtScoreHeartRate, txtScoreConsciousness, txtScoreAirOrOxygen;

    EditText edtHeartRate;
    Button btnActionTaken;
    CheckBox hasChronicHypoxiaHistory;
    Button btnClear, btnSave;
    TextView txtDateSystolicBP, txtDateDiastolicBp, txtDateHeartRate, txtDateConsciousness, txtDateAirOrOxygen;
    TextView txtDateRespirationRate, txtDateSupplementalO2, txtDateTemprature, txtDateOxygenSaturation, txtDateOxygenSaturation2,
            txtDateBloodSugar, txtDatePainScore, txtDateUrineOutput, txtDateWeight, txtDateBMI, txtDateNEWScore, txtDateMonitoringFrequency;
    TextView txtDateNextReview, txtDateReading;
    EditText currentSelectedEditText;
    EditText edtSystolicBP, edtDiastolicBp;
    EditText edtOxygenSaturation, edtOxygenSaturation2, edtTemprature, edtBloodSugar,
            edtUrineOutput, edtWeight, edtBMI, edtNEWScore, edtMonitoringFrequency, edtActionTaken,edtNextReview;
    EditText edtClinicalRisk;
    EditText edtRespirationRate;
    View layoutBloodSugar,layoutActionTaken,layoutDialosticBP,layoutBMI,layoutWeight,layoutUrineOutput,layoutNewsScore,layoutMonitoringFrequency,layoutPainScore,layoutNextReview;

    View spo21Layout, spo22Layout, sop1Divider, sop2Divider, layoutHLBloodSugar, layoutHLUrineOutput, layoutHLWeight,
            layoutHLBMI, layoutHLPainScore, layoutHLNewScore, layoutHLMonitoringFrequency, layoutHLActionTaken, layoutHLDialosticBP;

    Spinner spinPainScore, spinConsciousnessLevels, spinAirOrOxygen;
    RadioGroup radioSupplimetalO2, radioWeightUnit;

    RadioButton rdoSupplimetalO2Yes, rdoSupplimetalO2No;
    RadioButton rdoWeightKg, rdoWeightLBS;


    ImageView info, risk_info, conscious_info, imgGraphHeartRate, imgDateHeartRate, imgGraphConsciousness, imgDateConsciousness, imgGraphAirOrOxygen, imgDateAirOrOxygen, imgDatePainScore, imgDateNEWScore, imgGraphNEWScore, imgDateNextReview;

    TextView lastReading, copright;

    RelativeLayout rlViewBottomActions;

    View.OnClickListener listnerSave;
    View.OnClickListener listenerGraph;
    View.OnClickListener listenerInfoMonitoringFeq;
    View.OnClickListener listenerRisk;
    View.OnClickListener listenerConsciousLevel;
    CompoundButton.OnCheckedChangeListener listenerWeightUnitChanged;
    View.OnLongClickListener listenerLongClickEditText;
    View.OnClickListener listenerEditText;
    AdapterView.OnItemSelectedListener listenerConsciousness;
    AdapterView.OnItemSelectedListener listenerAirOrOxygen;
    RadioGroup.OnCheckedChangeListener listenerSupplimentalO2;
    View.OnClickListener infoListener;

    //endregion Views

    OnVitalSignsNEWS2Listener mListener;
    /**
     * Starts false as a field default.
     */
    private boolean isDataChanged;

    String patientReferenceNo;
    /**
     * Boxed Booleans default to null, and unboxing a null one in a condition throws
     * NullPointerException.
     */
    Boolean isNews, isPlus;

    /**
     * Callback the host implements to open a graph. The fragment supplies the patient identifier
     * and which graph to show.
     */
    public interface OnVitalSignsNEWS2Listener {
        void OnGraphRequest(String patientletIDNo, int graphIndex);
    }
}
