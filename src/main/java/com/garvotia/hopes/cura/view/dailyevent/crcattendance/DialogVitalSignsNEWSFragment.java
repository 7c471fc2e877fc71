package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.Dialog_NEWSResponse;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetVitalSignRecord;
import com.garvotia.hopes.cura.model.request.RequestSaveVitalSignNews;
import com.garvotia.hopes.cura.model.request.SDMWeightMonitoringReport;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.model.response.ResponseSaveVitalSignsNews;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetVitalSigns;
import com.garvotia.hopes.cura.parser.ParserVitalSignNEWSSave;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.common.NEWSInfoDialogFragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.formatter.SimpleLineChartValueFormatter;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Receives SOAP results through the WebServiceInterface callbacks onResponse, onParse and onError,
 * told apart by the request type each call was made with: 28 for the vital signs load and 53 for
 * the save. All form state lives in fields of this one instance, so the listeners, the save path
 * and the public entry points all work on the same views, calendars and score array.
 */
public class DialogVitalSignsNEWSFragment extends DialogFragment implements WebServiceInterface {

    /**
     * Callback a host activity can implement to open a graph for one reading. onAttach casts the
     * activity to this type and falls back to a listener with an empty body, so listenerGraph can
     * always call it.
     */
    public interface OnVitalSignsNEWSListener {
        void OnGraphRequest(String graphType, int currentIndex);
    }

    /**
     * Event tags handed to the date and time pickers. setDateInfo compares the tag it receives
     * against these with equalsIgnoreCase to choose which calendar and label to update, so a new
     * picker needs both a constant here and a branch there.
     */
    public final static String ACTIION_EVENT_DATE_READING="ACTIION_EVENT_DATE_READING";

    public final static String ACTIION_EVENT_DATE_RESPIRATION_RATE="ACTIION_EVENT_DATE_RESPIRATION_RATE";
    public final static String ACTIION_EVENT_DATE_OXYGEN_SATURATION="ACTIION_EVENT_DATE_OXYGEN_SATURATION";
    public final static String ACTIION_EVENT_DATE_SUPPLEMENTAL_O2="ACTIION_EVENT_DATE_SUPPLEMENTAL_O2";
    public final static String ACTIION_EVENT_DATE_TEMPRATURE="ACTIION_EVENT_DATE_TEMPRATURE";
    public final static String ACTIION_EVENT_DATE_WEIGHT="ACTIION_EVENT_DATE_WEIGHT";
    public final static String ACTIION_EVENT_DATE_SYSTOLIC_BP="ACTIION_EVENT_DATE_SYSTOLIC_BP";
    public final static String ACTIION_EVENT_DATE_HEART_RATE="ACTIION_EVENT_DATE_HEART_RATE";
    public final static String ACTIION_EVENT_DATE_CONSCIOUSNESS="ACTIION_EVENT_DATE_CONSCIOUSNESS";
    public final static String ACTIION_EVENT_DATE_NEWSCORE="ACTIION_EVENT_DATE_NEWSCORE";
    public final static String ACTIION_EVENT_DATE_MONITORING_FREQUENCY="ACTIION_EVENT_DATE_MONITORING_FREQUENCY";

    //FOR HOPES PLUS
    public final static String ACTIION_EVENT_DATE_DIASTOLIC_BP="ACTIION_EVENT_DATE_DIASTOLIC_BP";
    public final static String ACTIION_EVENT_DATE_BLODD_SUGAR="ACTIION_EVENT_DATE_BLODD_SUGAR";
    public final static String ACTIION_EVENT_DATE_PAIN_SCORE="ACTIION_EVENT_DATE_PAIN_SCORE";
    public final static String ACTIION_EVENT_DATE_URINE_OUTPUT="ACTIION_EVENT_DATE_URINE_OUTPUT";
    public final static String ACTIION_EVENT_DATE_NEXT_REVIEW="ACTIION_EVENT_DATE_NEXT_REVIEW";

    public final static String ACTIION_EVENT_EDT_NEXT_REVIEW="ACTIION_EVENT_EDT_NEXT_REVIEW";

    public final static String ACTIION_EVENT_SAVE_DAILY_PROGRESS_RECORD_SUCCESS="action_save_daily_progerss_record_success";

    /**
     * Reference of the patient whose readings are loaded and saved; wsCallLoadData sends nothing
     * while it is null or empty, and onSaveInstanceState keeps it across recreation.
     */
    String patientReferenceNo;
    /**
     * These are boxed, and onCreateView and handlePermission unbox them. So the dialog must be
     * built with the three-argument constructor. With the no-argument constructor they stay null,
     * unless restored from saved state, and unboxing throws.
     */
    Boolean isNews, isPlus;
    /**
     * Passed as the first argument of Dialog_NEWSResponse.newInstance when the result of a NEWS
     * save is shown.
     */
    public static final String TAG = "VitalSignsNEWSFragment";
    /**
     * Lookup database helper created in onCreateView; the two spinners, the consciousness scoring
     * and the last-reading labels all read names, codes and IDs through it.
     */
    MasterLookupSQLiteHelper dbMasterLoopUp;
    Calendar selectedEventNextReviewDate;

    //USED FOR BMI CALCULATION
    double currentResidentHeightMeter=0;



    OnVitalSignsNEWSListener mListener;


    /**
     * Entry fields for the readings. Most are filled from a number picker through
     * setTextToEditText rather than typed, and edtNEWScore and edtMonitoringFrequency are written
     * only by calculateTotalNEWScore and clearFields.
     */
    EditText edtRespirationRate, edtOxygenSaturation,
            edtTemprature, edtSystolicBP, edtMonitoringFrequency,
            edtNEWScore, edtDiastolicBp,edtBloodSugar,edtUrineOutput,edtNextReview,edtWeight,edtBMI, edtHeartRate;

    /**
     * currentSelectedEditText is the target of the next value: a tap, a long press,
     * onExpandEditText and the weight confirmation each set it, and setTextToEditText writes into
     * whichever field it points at.
     */
    EditText currentSelectedEditText, edtActionTaken;

    /**
     * The supplemental O2 group drives its NEWS sub-score; the weight unit group decides whether
     * weight text is read as pounds and converted to kilograms before BMI is calculated and before
     * saving.
     */
    RadioButton rdoSupplimetalO2Yes, rdoSupplimetalO2No, rdoWeightKg, rdoWeightLBS;
    RadioGroup radioSupplimetalO2,radioWeightUnit;

    Spinner spinConsciousnessLevels, spinPainScore;

    /**
     * Sub-score labels, written with the score digit and a band colour by setIndividualScore and
     * set back to 0 by clearFields and clearIndividualScore; Plus mode hides them.
     */
    TextView txtScoreRespirationRate, txtScoreOxygenSaturation,
            txtScoreSupplementalO2, txtScoreTemprature, txtScoreSystolicBP,
            txtScoreHeartRate, txtScoreConsciousness;

    //LAST READING
    TextView txtLastRespirationRate,
            txtLastOxygenSaturation,
            txtLastSupplementalO2,
            txtLastTemperature,
            txtLastSystolicBP,
            txtLastHeartRate,
            txtLastConciousness,
            txtLastNewScore,
            txtLastDiastolicBP,
            txtLastBloodSugar,
            txtLastPainScore,
            txtLastUrineOutput,
            txtLastWeight,
            txtLastBMI;

    /**
     * Labels showing the time chosen for each reading, except the reading date, shown as a date,
     * and next review, shown as date and time; setInitialRecordTime and setDateInfo write them.
     */
    TextView txtDateRespirationRate, txtDateOxygenSaturation,
            txtDateSupplementalO2, txtDateTemprature, txtDateSystolicBP,
            txtDateHeartRate, txtDateConsciousness, txtDateNEWScore,
            txtDateMonitoringFrequency,txtDateDiastolicBp,txtDateBloodSugar,
            txtDatePainScore,txtDateUrineOutput,txtDateNextReview,txtDateWeight,txtDateBMI, txtDateReading;

    /**
     * Icons that open the pickers, plus imgInfoMonitoringFreq, which opens guidance for the
     * current monitoring level.
     */
    ImageView imgDateRespirationRate, imgDateOxygenSaturation,
            imgDateSupplementalO2, imgDateTemprature, imgDateSystolicBP,
            imgDateHeartRate, imgDateConsciousness, imgDateNEWScore,
            imgDateMonitoringFrequency, imgDateDiastolicBp,imgDateBloodSugar,
            imgDatePainScore, imgDateUrineOutput,imgDateNextReview,imgDateWeight, imgDateReading, imgInfoMonitoringFreq;

    //IMAGE GRAPHS
    ImageView imgGraphRespirationRate,
        imgGraphOxygenSaturation,
        imgGraphSupplementalO2,
        imgGraphTemprature,
        imgGraphSystolicBP,
        imgGraphHeartRate,
        imgGraphConsciousness,
        imgGraphNEWScore,
        imgGraphDiastolicBp,
        imgGraphBloodSugar,
        imgGraphUrineOutput,
        imgGraphWeight,
        imgGraphBMI;

    /**
     * Row containers shown or hidden by mode in initalizeViews; each HL-prefixed view is hidden
     * together with its matching row.
     */
    View layoutMonitoringFrequency,
            layoutNewsScore,
            layoutDialosticBP,
            layoutBloodSugar,
            layoutPainScore,
            layoutUrineOutput,
            layoutNextReview,
            layoutWeight,
            layoutBMI;

    //HOPES PLUS specific
    View layoutHLNewScore,
            layoutHLMonitoringFrequency,
            layoutHLDialosticBP,
            layoutHLBloodSugar,
            layoutHLPainScore,
            layoutHLUrineOutput,
            layoutHLWeight,
            layoutHLBMI,
            layoutHLActionTaken,
            layoutActionTaken;

    /**
     * One calendar per reading, all reset to the current moment by setInitialRecordTime. A
     * reading's calendar is converted and sent only when its value is above zero, except
     * consciousness, pain score and next review, which are sent whatever was chosen.
     */
    Calendar selectedConsciousnessDateTime;
    Calendar selectedNextReviewDateTime;

    Calendar selectedBMIDateTime;

    //FOR HOPES PLUS
    Calendar selectedDiastolicBpDateTime;
    Calendar selectedBloodSugarDateTime;
    Calendar selectedPainScoreDateTime;
    Calendar selectedUrineOutputDateTime;
    Calendar selectedWeightDateTime;
    Calendar selectedNEWScoreDateTime;
    Calendar selectedMonitoringFrequencyDateTime;

    /**
     * The reading date of the record; when it changes, setDateInfo copies its year, month and day
     * onto the per-reading calendars while keeping their times of day.
     */
    Calendar selectedReadingDateTime;
    Calendar selectedRespirationRateDateTime;
    Calendar selectedOxygenSaturationDateTime;
    Calendar selectedSupplementalO2DateTime;
    Calendar selectedHeartRateDateTime;
    Calendar selectedSystolicBPDateTime;
    Calendar selectedTempratureDateTime;

    /**
     * Each slot holds a sub-score from 0 to 3 and calculateTotalNEWScore sums them. Supplemental
     * O2 can only score 0 or 2 and consciousness only 0 or 3, so the highest possible total is
     * 3+3+2+3+3+3+3 = 20.
     */
    private int[] newsScoreBoard={0, 0, 0, 0, 0, 0, 0}; //INDEX: 0->RespirationRate, 1-> OxygenSaturation, 2-> Supplement, 3-> Temprature,4-> SystolicBP, 5-> HeartRate, 6 -> ConsciousLevel
    /**
     * Indexed by currentFrequencyLevel, which calculateTotalNEWScore sets only to 0, 1, 2 or 3;
     * the chosen text goes into edtMonitoringFrequency and into the info dialog.
     */
    private String[] monitoringFreq={"Minimum 12 hourly", "Minimum 4-6 hourly", "Minimum 1 hourly", "Continuous monitoring"}; //INDCATES THE FREQUENCY OF MONITORING BASED ON THE FREQUENCY LEVEL

    int totalNEWScore=0; //INDICATES THE SUM OF INDIVIDUAL SCORES WHICH HELPS TO FIND OUT THE TOTAL SCORE
    int currentFrequencyLevel =0; //THIS INDICATES THE CURRENT ACTIVE FREQUENCY LEVEL MONITORING BASED ON THE CURRENT TOTAL SCORE
    /**
     * Sub-scores kept as strings; setIndividualScore turns the chosen one back into an int with
     * Integer.parseInt before storing it, so each must stay a plain number.
     */
    private static final String SCORE_LESS_FREQUENCY="0";
    private static final String SCORE_MINIMUM_FREQUENCY="1";
    private static final String SCORE_MORE_THAN_MINIMUM_FREQUENCY="2";
    private static final String SCORE_CONTINUOUS_FREQUENCY="3";

    /**
     * The band colours are static and assigned only in onCreateView from resources, so they hold 0
     * until a view has been created and are shared by every instance.
     */
    private static int COLOR_LESS_FREQUENCY;
    private static int COLOR_MINIMUM_FREQUENCY;
    private static int COLOR_MORE_THAN_MINIMUM_FREQUENCY;
    private static int COLOR_CONTINUOUS_FREQUENCY;


    /**
     * Slot positions in newsScoreBoard for the seven scored observations.
     */
    private static final int INDEX_RESPIRATION_RATE=0;
    private static final int INDEX_OXYGEN_SATURATION=1;
    private static final int INDEX_SUPPLEMENTAL_O2=2;
    private static final int INDEX_TEMPRATURE=3;
    private static final int INDEX_SYSTOLIC_BP=4;
    private static final int INDEX_HEART_RATE=5;
    private static final int INDEX_CONSCIOUSNESS=6;
    private static final int INDEX_OXYGEN_SATURATION2=10;

    /**
     * Spinner data lists. lstConscious and lstPainScore start with a Select entry whose value is
     * 0, so their positions run one ahead of the lookup lists they are built from.
     */
    ArrayList<SpinnerTextValueData> lstConscious, lstPainScore;
    ArrayList<MasterLookup> lstMLConsciousLevel, lstMLPainScore;
    Button btnSave,btnClear;
    /**
     * Views of the weight monitoring report dialog, kept in fields so the load callbacks and
     * resetWeightReportControls reach the dialog currently open; they stay null until the report
     * is first opened.
     */
    View dialogView;
    LinearLayout dynamicLayout;
    RadioGroup radioGroup;
    TextView labelWeight;
    Button startDate;
    Button endDate;
    Button viewLineChart;
    /**
     * progress belongs to the weight report dialog, while progressBar is the main loading
     * indicator that showProgress and hideProgress toggle.
     */
    ProgressBar progress;
    ProgressBar progressBar;
    RelativeLayout rlViewBottomActions;
    ScrollView svContent;

    /**
     * Used when the framework recreates the fragment; isNews, isPlus and patientReferenceNo then
     * come back from saved state in onCreate.
     */
    public DialogVitalSignsNEWSFragment(){}

    /**
     * The flags are stored boxed. isNews is tested before isPlus in initalizeViews, and
     * handlePermission applies both in turn.
     */
    public DialogVitalSignsNEWSFragment(String patientReferenceNo, boolean isNews, boolean isPlus) {

        this.patientReferenceNo = patientReferenceNo;
        this.isNews = isNews;
        this.isPlus = isPlus;
    }

    /**
     * Uses the host activity as the graph listener when it implements OnVitalSignsNEWSListener;
     * otherwise a listener with an empty body is installed, so graph clicks never meet a null
     * listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnVitalSignsNEWSListener) activity;
        } catch (ClassCastException e) {
            mListener = new OnVitalSignsNEWSListener() {
                @Override
                public void OnGraphRequest(String graphType, int currentIndex) {

                }
            };
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Restores the constructor arguments only while isNews is still null, which is the case after
     * recreation through the no-argument constructor; an instance built with the three-argument
     * constructor keeps its own values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && isNews == null) {
            patientReferenceNo = savedInstanceState.getString("patientReferenceNo");
            isNews = savedInstanceState.getBoolean("isNews");
            isPlus = savedInstanceState.getBoolean("isPlus");
        }
    }

    /**
     * The flags are written only when non-null, so a missing key reads back through getBoolean as
     * false.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("patientReferenceNo", patientReferenceNo);
        if (isNews != null) outState.putBoolean("isNews", isNews);
        if (isPlus != null) outState.putBoolean("isPlus", isPlus);
    }

    /**
     * Loads the latest readings on every start: in online mode this refetches each time, offline
     * only while listVitalSigns is still null. onStart follows onCreateView, so the views used by
     * showProgress already exist.
     */
    @Override
    public void onStart() {
        super.onStart();
        wsCallLoadData(NetworkHelper.HasAppInOnlineMode);
    }

    /**
     * Builds the form in a set order: views and listeners, then band colours, then any last
     * reading already held, then the save permission. The lookup helper must exist before
     * initalizeViews because the spinners it loads read from it, and handlePermission needs
     * btnSave, which initalizeViews assigns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        dbMasterLoopUp = new MasterLookupSQLiteHelper(getActivity());
        View view = inflater.inflate(R.layout.fragment_news_entry, container, false);

        initalizeViews(view);
        if(isPlus) {
            // The weight monitoring report button is shown and wired only in Plus mode.
            View btnWeigh=view.findViewById(R.id.weightMonitoringReport);
            btnWeigh.setVisibility(View.VISIBLE);
            btnWeigh.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                      // startDate is cleared before the report opens; initDialogView then assigns
                      // it again from the new dialog's view, so the date buttons in use belong to
                      // the newest report dialog.
                      startDate=null;
                      showWeightMonitoringReport();
                }
            });
        }

        // Resolved on each view creation into the static band colours used by the scoring and
        // clearing methods.
        COLOR_LESS_FREQUENCY=getResources().getColor(R.color.news_less_freq);
        COLOR_MINIMUM_FREQUENCY=getResources().getColor(R.color.news_minimum_freq);
        COLOR_MORE_THAN_MINIMUM_FREQUENCY=getResources().getColor(R.color.news_more_than_minimum_freq);
        COLOR_CONTINUOUS_FREQUENCY=getResources().getColor(R.color.news_continuous_freq);

        //INITIALIZE LAST READING VALUES
        if ((listVitalSigns !=null) && (listVitalSigns.size()>0)) {
            // listVitalSigns is assigned only in onParse, so a last reading is present here only
            // when this instance already received data and its view is being created again.
            updateLastReading(listVitalSigns.get(0));
            checkLatestWeightValue(listVitalSigns.get(0));
        }

        handlePermission();
        return view;
    }

    /**
     * Stretches the dialog window to full width and height and anchors it to the top; this is
     * repeated on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }


    /**
     * Shows Save, then hides it with INVISIBLE, which keeps its layout space, when the add
     * permission for the current mode is missing. Each mode checks its own permission key, so with
     * both flags true a failure of either check hides the button.
     */
    void handlePermission()
    {
        btnSave.setVisibility(View.VISIBLE);
        if(isPlus) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_VITALSIGNSPLUS")) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }
        if(isNews) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_VITALSIGNSNEWS")) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Finds the views, hides rows by mode, wires listeners and ends by loading the spinners and
     * resetting every reading time to now. Edit texts are looked up before resetEditFields and the
     * listener calls that use them.
     */
    private void initalizeViews(View view) {

        spinConsciousnessLevels = (Spinner) view.findViewById(R.id.spinConsciousness);
        spinPainScore = (Spinner) view.findViewById(R.id.spinPainScore);

        txtDateRespirationRate = (TextView) view.findViewById(R.id.txtDateRespirationRate);
        txtDateOxygenSaturation = (TextView) view.findViewById(R.id.txtDateOxygenSaturation);
        txtScoreSupplementalO2 = (TextView) view.findViewById(R.id.txtScoreSupplementalO2);
        txtDateTemprature = (TextView) view.findViewById(R.id.txtDateTemprature);
        txtDateSystolicBP = (TextView) view.findViewById(R.id.txtDateSystolicBP);
        txtDateSupplementalO2 = (TextView) view.findViewById(R.id.txtDateSupplementalO2);
        txtDateHeartRate = (TextView) view.findViewById(R.id.txtDateHeartRate);
        txtDateConsciousness = (TextView) view.findViewById(R.id.txtDateConsciousness);
        txtDateNEWScore = (TextView) view.findViewById(R.id.txtDateNEWScore);
        txtDateMonitoringFrequency = (TextView) view.findViewById(R.id.txtDateMonitoringFrequency);

        //HOPES PLUS ADDED TEXT VIEWS
        txtDateDiastolicBp = (TextView) view.findViewById(R.id.txtDateDiastolicBp);
        txtDateBloodSugar = (TextView) view.findViewById(R.id.txtDateBloodSugar);
        txtDatePainScore = (TextView) view.findViewById(R.id.txtDatePainScore);
        txtDateUrineOutput = (TextView) view.findViewById(R.id.txtDateUrineOutput);
        txtDateNextReview= (TextView) view.findViewById(R.id.txtDateNextReview);

        txtDateWeight= (TextView) view.findViewById(R.id.txtDateWeight);
        txtDateReading = (TextView) view.findViewById(R.id.txtDateReading);

        txtDateBMI = (TextView) view.findViewById(R.id.txtDateBMI);

        txtScoreRespirationRate = (TextView) view.findViewById(R.id.txtScoreRespirationRate);
        txtScoreOxygenSaturation = (TextView) view.findViewById(R.id.txtScoreOxygenSaturation);
        txtScoreTemprature = (TextView) view.findViewById(R.id.txtScoreTemprature);
        txtScoreSystolicBP = (TextView) view.findViewById(R.id.txtScoreSystolicBP);
        txtScoreHeartRate = (TextView) view.findViewById(R.id.txtScoreHeartRate);
        txtScoreConsciousness = (TextView) view.findViewById(R.id.txtScoreConsciousness);

        imgDateRespirationRate = (ImageView) view.findViewById(R.id.imgDateRespirationRate);
        imgDateOxygenSaturation = (ImageView) view.findViewById(R.id.imgDateOxygenSaturation);
        imgDateSupplementalO2 = (ImageView) view.findViewById(R.id.imgDateSupplementalO2);
        imgDateTemprature = (ImageView) view.findViewById(R.id.imgDateTemprature);
        imgDateSystolicBP = (ImageView) view.findViewById(R.id.imgDateSystolicBP);
        imgDateHeartRate = (ImageView) view.findViewById(R.id.imgDateHeartRate);
        imgDateConsciousness = (ImageView) view.findViewById(R.id.imgDateConsciousness);
        imgDateNEWScore = (ImageView) view.findViewById(R.id.imgDateNEWScore);
        imgDateMonitoringFrequency = (ImageView) view.findViewById(R.id.imgDateMonitoringFrequency);

        //HOPES PLUS: INITIALIZE IMAGE BUTTONS
        imgDateDiastolicBp = (ImageView) view.findViewById(R.id.imgDateDiastolicBp);
        imgDateBloodSugar = (ImageView) view.findViewById(R.id.imgDateBloodSugar);
        imgDatePainScore = (ImageView) view.findViewById(R.id.imgDatePainScore);
        imgDateUrineOutput = (ImageView) view.findViewById(R.id.imgDateUrineOutput);
        imgDateNextReview = (ImageView) view.findViewById(R.id.imgDateNextReview);

        imgDateWeight= (ImageView)view.findViewById(R.id.imgDateWeight);
        imgDateReading = (ImageView) view.findViewById(R.id.imgDateReading);
        imgInfoMonitoringFreq = (ImageView) view.findViewById(R.id.imgInfoMonitoringFreq);

        imgGraphRespirationRate = (ImageView) view.findViewById(R.id.imgGraphRespirationRate);
        imgGraphOxygenSaturation = (ImageView) view.findViewById(R.id.imgGraphOxygenSaturation);
        imgGraphSupplementalO2 = (ImageView) view.findViewById(R.id.imgGraphSupplementalO2);
        imgGraphTemprature = (ImageView) view.findViewById(R.id.imgGraphTemprature);
        imgGraphSystolicBP = (ImageView) view.findViewById(R.id.imgGraphSystolicBP);
        imgGraphHeartRate = (ImageView) view.findViewById(R.id.imgGraphHeartRate);
        imgGraphConsciousness = (ImageView) view.findViewById(R.id.imgGraphConsciousness);
        imgGraphNEWScore = (ImageView) view.findViewById(R.id.imgGraphNEWScore);
        imgGraphDiastolicBp = (ImageView) view.findViewById(R.id.imgGraphDiastolicBp);
        imgGraphBloodSugar = (ImageView) view.findViewById(R.id.imgGraphBloodSugar);
        imgGraphUrineOutput = (ImageView) view.findViewById(R.id.imgGraphUrineOutput);
        imgGraphWeight = (ImageView) view.findViewById(R.id.imgGraphWeight);
        imgGraphBMI = (ImageView) view.findViewById(R.id.imgGraphBMI);


        //GRAPH LISTENERS
        imgGraphRespirationRate.setOnClickListener(listenerGraph);
        imgGraphOxygenSaturation.setOnClickListener(listenerGraph);
        imgGraphSupplementalO2.setOnClickListener(listenerGraph);
        imgGraphTemprature.setOnClickListener(listenerGraph);
        imgGraphSystolicBP.setOnClickListener(listenerGraph);
        imgGraphHeartRate.setOnClickListener(listenerGraph);
        imgGraphConsciousness.setOnClickListener(listenerGraph);
        imgGraphNEWScore.setOnClickListener(listenerGraph);
        imgGraphDiastolicBp.setOnClickListener(listenerGraph);
        imgGraphBloodSugar.setOnClickListener(listenerGraph);
        imgGraphUrineOutput.setOnClickListener(listenerGraph);
        imgGraphWeight.setOnClickListener(listenerGraph);
        imgGraphBMI.setOnClickListener(listenerGraph);

        //VIEWS COMING UNDER CONDITION
        layoutNewsScore = (View)view.findViewById(R.id.layoutNewsScore);
        layoutMonitoringFrequency = (View)view.findViewById(R.id.layoutMonitoringFrequency);
        layoutDialosticBP = (View)view.findViewById(R.id.layoutDialosticBP);
        layoutBloodSugar = (View)view.findViewById(R.id.layoutBloodSugar);
        layoutPainScore = (View)view.findViewById(R.id.layoutPainScore);
        layoutUrineOutput = (View)view.findViewById(R.id.layoutUrineOutput);
        layoutWeight = (View)view.findViewById(R.id.layoutWeight);
        layoutActionTaken= (View)view.findViewById(R.id.layoutActionTaken);
        layoutNextReview = (View)view.findViewById(R.id.layoutNextReview);

        layoutHLNewScore = (View)view.findViewById(R.id.layoutHLNewScore);
        layoutHLMonitoringFrequency = (View)view.findViewById(R.id.layoutHLMonitoringFrequency);
        layoutHLDialosticBP = (View)view.findViewById(R.id.layoutHLDialosticBP);
        layoutHLBloodSugar = (View)view.findViewById(R.id.layoutHLBloodSugar);
        layoutHLPainScore = (View)view.findViewById(R.id.layoutHLPainScore);
        layoutHLUrineOutput = (View)view.findViewById(R.id.layoutHLUrineOutput);
        layoutHLWeight = (View)view.findViewById(R.id.layoutHLWeight);
        layoutHLBMI= view.findViewById(R.id.layoutHLBMI);
        layoutBMI = view.findViewById(R.id.layoutBMI);
        layoutHLActionTaken= view.findViewById(R.id.layoutHLActionTaken);

        txtLastRespirationRate = (TextView) view.findViewById(R.id.txtLastRespirationRate);
        txtLastWeight = (TextView) view.findViewById(R.id.txtLastWeight);
        txtLastBMI = (TextView) view.findViewById(R.id.txtLastBMI);

        txtLastOxygenSaturation = (TextView) view.findViewById(R.id.txtLastOxygenSaturation);
        txtLastSupplementalO2 = (TextView) view.findViewById(R.id.txtLastSupplementalO2);
        txtLastTemperature = (TextView) view.findViewById(R.id.txtLastTemperature);
        txtLastSystolicBP = (TextView) view.findViewById(R.id.txtLastSystolicBP);
        txtLastHeartRate = (TextView) view.findViewById(R.id.txtLastHeartRate);
        txtLastConciousness = (TextView) view.findViewById(R.id.txtLastConciousness);
        txtLastNewScore = (TextView) view.findViewById(R.id.txtLastNewScore);
        txtLastDiastolicBP = (TextView) view.findViewById(R.id.txtLastDiastolicBP);
        txtLastBloodSugar = (TextView) view.findViewById(R.id.txtLastBloodSugar);
        txtLastPainScore = (TextView) view.findViewById(R.id.txtLastPainScore);
        txtLastUrineOutput = (TextView) view.findViewById(R.id.txtLastUrineOutput);

        // isNews is tested first, so with both flags true only the NEWS rows are hidden, and with
        // both false nothing is hidden.
        if (isNews) {
            layoutDialosticBP.setVisibility(View.GONE);
            layoutHLDialosticBP.setVisibility(View.GONE);
            layoutWeight.setVisibility(View.GONE);
            layoutHLWeight.setVisibility(View.GONE);
            layoutHLBMI.setVisibility(View.GONE);
            layoutBMI.setVisibility(View.GONE);
            layoutActionTaken.setVisibility(View.GONE);
            layoutHLActionTaken.setVisibility(View.GONE);
            layoutNextReview.setVisibility(View.GONE);
        } else if(isPlus) {
            layoutNewsScore.setVisibility(View.GONE);
            layoutMonitoringFrequency.setVisibility(View.GONE);
            layoutHLNewScore.setVisibility(View.GONE);
            layoutHLMonitoringFrequency.setVisibility(View.GONE);
            txtScoreRespirationRate.setVisibility(View.GONE);
            txtScoreOxygenSaturation.setVisibility(View.GONE);
            txtScoreSupplementalO2.setVisibility(View.GONE);
            txtScoreTemprature.setVisibility(View.GONE);
            txtScoreSystolicBP.setVisibility(View.GONE);
            txtScoreHeartRate.setVisibility(View.GONE);
            txtScoreConsciousness.setVisibility(View.GONE);
        }

        btnSave = (Button) view.findViewById(R.id.btnSave);
        // Save runs callSaveWebservice; whether the button is visible is decided later by
        // handlePermission.
        btnSave.setOnClickListener(listnerSave);

        rdoSupplimetalO2Yes = (RadioButton) view.findViewById(R.id.radioYes);
        rdoSupplimetalO2No = (RadioButton) view.findViewById(R.id.radioNo);
        rdoWeightKg = (RadioButton) view.findViewById(R.id.rdoWeightKg);
        rdoWeightLBS = (RadioButton) view.findViewById(R.id.rdoWeightLBS);
        radioSupplimetalO2 = (RadioGroup) view.findViewById(R.id.radioSupplimetalO2);
        radioWeightUnit= (RadioGroup) view.findViewById(R.id.radioWeightUnit);

        // Each check change of the supplemental O2 group recomputes that sub-score and the total.
        radioSupplimetalO2.setOnCheckedChangeListener(listenerSupplimentalO2);

        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFields();
            }
        });

        //RECALCULATE BMI WHEN THE WEIGHT UNIT CHANGES
        radioWeightUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                calculateBMI();
            }
        });
        // Each picker icon opens a picker tagged with its event constant and seeded with that
        // reading's current calendar; setDateInfo handles the same tags.
        imgDateRespirationRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_RESPIRATION_RATE, "Time", selectedRespirationRateDateTime);
            }
        });
        imgDateOxygenSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(),ACTIION_EVENT_DATE_OXYGEN_SATURATION,"Time", selectedOxygenSaturationDateTime);
            }
        });
        imgDateSupplementalO2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_SUPPLEMENTAL_O2, "Time", selectedSupplementalO2DateTime);
            }
        });
        imgDateTemprature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_TEMPRATURE, "Time", selectedTempratureDateTime);
            }
        });
        imgDateWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_WEIGHT, "Time", selectedWeightDateTime);
            }
        });
        imgDateReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reading date uses a date-time picker with true as its last argument;
                // setDateInfo then spreads the chosen day to the other readings.
                AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_READING, "Date", selectedReadingDateTime, true);
            }
        });
        imgDateSystolicBP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_SYSTOLIC_BP, "Time", selectedSystolicBPDateTime);
            }
        });
        imgDateHeartRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_HEART_RATE, "Time", selectedHeartRateDateTime);
            }
        });
        imgDateConsciousness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_CONSCIOUSNESS, "Time", selectedConsciousnessDateTime);
            }
        });

        //HOPES PLUS: SET ONCLICK LISTENER ON IMAGE BUTTONS
        imgDateDiastolicBp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_DIASTOLIC_BP, "Time", selectedDiastolicBpDateTime);
            }
        });
        imgDateBloodSugar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_BLODD_SUGAR, "Time", selectedBloodSugarDateTime);
            }
        });
        imgDatePainScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_PAIN_SCORE, "Time", selectedPainScoreDateTime);
            }
        });
        imgDateUrineOutput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_URINE_OUTPUT, "Time", selectedUrineOutputDateTime);
            }
        });
        imgDateNextReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next review also uses the date-time picker but passes false, and its label is
                // written in date-time format.
                AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_NEXT_REVIEW, "Date Time",selectedNextReviewDateTime,false);
            }
        });

        // The info icon shows guidance for whatever monitoring level the current total gives.
        imgInfoMonitoringFreq.setOnClickListener(listenerInfoMonitoringFeq);

        edtRespirationRate= (EditText)view.findViewById(R.id.edtRespirationRate);
        edtOxygenSaturation= (EditText)view.findViewById(R.id.edtOxygenSaturation);
        edtTemprature= (EditText)view.findViewById(R.id.edtTemprature);
        edtSystolicBP= (EditText)view.findViewById(R.id.edtSystolicBP);
        edtHeartRate= (EditText)view.findViewById(R.id.edtHeartRate);
        edtNEWScore= (EditText)view.findViewById(R.id.edtNEWScore);
        edtMonitoringFrequency= (EditText)view.findViewById(R.id.edtMonitoringFrequency);

        edtDiastolicBp= (EditText)view.findViewById(R.id.edtDiastolicBp);
        edtBloodSugar= (EditText)view.findViewById(R.id.edtBloodSugar);
        edtUrineOutput= (EditText)view.findViewById(R.id.edtUrineOutput);

        edtNextReview= (EditText)view.findViewById(R.id.edtNextReview);
        edtWeight= (EditText)view.findViewById(R.id.edtWeight);

        edtBMI= (EditText)view.findViewById(R.id.edtBMI);

        edtActionTaken= (EditText)view.findViewById(R.id.edtActionTaken);

        // Gives every edit text the plain border once all of them have been found.
        resetEditFields();

        // Tapping a field opens a number picker. edtNextReview is wired too but has no branch in
        // listenerEditText, so a tap there only hides the soft keyboard.
        edtRespirationRate.setOnClickListener(listenerEditText);
        edtOxygenSaturation.setOnClickListener(listenerEditText);
        edtTemprature.setOnClickListener(listenerEditText);
        edtSystolicBP.setOnClickListener(listenerEditText);
        edtHeartRate.setOnClickListener(listenerEditText);
        edtDiastolicBp.setOnClickListener(listenerEditText);
        edtBloodSugar.setOnClickListener(listenerEditText);
        edtUrineOutput.setOnClickListener(listenerEditText);
        edtNextReview.setOnClickListener(listenerEditText);
        edtWeight.setOnClickListener(listenerEditText);

        // The long-press Clear menu is wired only for the five numeric NEWS fields, the same five
        // that clearIndividualScore maps to score slots.
        edtRespirationRate.setOnLongClickListener(listenerLongClickEditText);
        edtOxygenSaturation.setOnLongClickListener(listenerLongClickEditText);
        edtTemprature.setOnLongClickListener(listenerLongClickEditText);
        edtSystolicBP.setOnLongClickListener(listenerLongClickEditText);
        edtHeartRate.setOnLongClickListener(listenerLongClickEditText);

        // Each unit button gets its own listener that converts the weight text; the group listener
        // above only recalculates BMI.
        rdoWeightKg.setOnCheckedChangeListener(listenerWeightUnitChanged);
        rdoWeightLBS.setOnCheckedChangeListener(listenerWeightUnitChanged);

        progressBar= (ProgressBar)view.findViewById(R.id.loadingProgressBar);
        rlViewBottomActions = view.findViewById(R.id.viewBottomActions);
        svContent = view.findViewById(R.id.svContent);

        // Spinners and calendars come last because they need dbMasterLoopUp and the date labels
        // found above.
        loadConsciousnessSpinner();
        loadPainScoreSpinner();
        setInitialRecordTime();
    }

    //CALCULATE BMI
    private void calculateBMI() {
        // BMI is kilograms divided by the square of the height in metres, with pounds converted
        // first when LBS is checked; 65 kg and a stored height of 1.70 m give 65 / 2.89 ≈ 22.49,
        // passed to formatDouble with 1. A height of 0, meaning onParse has not set one, shows a
        // toast and leaves the field as it was; an empty weight or any exception clears BMI.
        try {
            if (currentResidentHeightMeter == 0) {
                Toast.makeText(getActivity(), R.string.cannotcalculatebmi_noheight_onmustnutritional, Toast.LENGTH_SHORT).show();
            } else {
                String currentWeightStr = CommonFunctions.getEditTextValue(edtWeight);
                if (!"".equals(currentWeightStr)) {
                    double currentWeight = CommonFunctions.ParseDouble(currentWeightStr);
                    //CHECK WHETHER IT IS LBS MODE
                    if (radioWeightUnit.getCheckedRadioButtonId() == R.id.rdoWeightLBS) {
                        //CONVERT TO KG
                        currentWeight = CommonFunctions.LBSToWeight(currentWeight);
                    }
                    //NOW CALCULTE THE BMI
                    double currentBMI = currentWeight/(currentResidentHeightMeter*currentResidentHeightMeter);
                    //SET
                    String currentBMIStr = CommonFunctions.formatDouble(currentBMI, 1);
                    edtBMI.setText(currentBMIStr);
                } else {
                    edtBMI.setText("");
                }
            }
        } catch (Exception ex) {
            edtBMI.setText("");
        }
    }

    //COLLECTS THE ENTERED VALUES AND CALLS THE SAVE WEB SERVICE
    private void callSaveWebservice() {
        //GET DATA
        String rRatestr = CommonFunctions.getEditTextValue(edtRespirationRate);
        // Reads each field as text, lets isValidDailyProgressEntry reject an empty form, converts
        // the values and sends them as one key-value map; the result arrives in onResponse with
        // request type 53.
        String osatstr=CommonFunctions.getEditTextValue(edtOxygenSaturation);
        String tempraturestr=CommonFunctions.getEditTextValue(edtTemprature);
        String systolicBPstr=CommonFunctions.getEditTextValue(edtSystolicBP);
        String heartRatestr=CommonFunctions.getEditTextValue(edtHeartRate);

        String diastolicBPstr=CommonFunctions.getEditTextValue(edtDiastolicBp);
        String bloodSugarstr=CommonFunctions.getEditTextValue(edtBloodSugar);
        String urineOutputstr=CommonFunctions.getEditTextValue(edtUrineOutput);
        String weightstr=CommonFunctions.getEditTextValue(edtWeight);
        // BMI is taken from the field text as calculateBMI last left it, not recomputed here.
        double BMI=CommonFunctions.ParseDouble(CommonFunctions.getEditTextValue(edtBMI));
        String actionTakenStr=CommonFunctions.getEditTextValue(edtActionTaken);

        String consciousnessLevelStr=SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels,lstConscious);
        String painScoreStr=SpinnerTextValueData.getSelectedValue(spinPainScore,lstPainScore);
        // With no button checked, or with No checked, the value is 0; only Yes gives 1.
        int supplementalO2=0;
        if((radioSupplimetalO2.getCheckedRadioButtonId()!=-1))
        {
            if(radioSupplimetalO2.getCheckedRadioButtonId()==R.id.radioYes) {
                supplementalO2 = 1;
            } else {
                supplementalO2 = 0;
            }
        }
        int newScore=0;
        int monitoringfrequency=0;
        // The score and monitoring level are read only in NEWS mode; in Plus mode both are sent as
        // 0.
        if (isNews) {
            newScore=CommonFunctions.getEditTextIntValue(edtNEWScore);
            monitoringfrequency=currentFrequencyLevel;
        }

        // The check covers only the nine numeric fields and the NEWS score, so a form holding just
        // a consciousness level, pain score, supplemental O2 or action taken is rejected.
        if(isValidDailyProgressEntry(tempraturestr, heartRatestr, rRatestr, systolicBPstr, diastolicBPstr, bloodSugarstr, weightstr, osatstr, urineOutputstr, newScore)) {

            //ASSIGN
            int rRate=CommonFunctions.getIntValue(rRatestr);
            int osat=CommonFunctions.getIntValue(osatstr);
            double temprature=CommonFunctions.ParseDouble(tempraturestr);
            double weight=CommonFunctions.ParseDouble(weightstr);
            // Weight is sent in kilograms: with LBS checked the entered value is converted first,
            // and the date check below uses the converted value.
            if(radioWeightUnit.getCheckedRadioButtonId()==R.id.rdoWeightLBS) {
                weight=CommonFunctions.LBSToWeight(weight);
            }
            int systolicBP=CommonFunctions.getIntValue(systolicBPstr);
            int heartRate=CommonFunctions.getIntValue(heartRatestr);

            int diastolicBP=CommonFunctions.getIntValue(diastolicBPstr);
            double bloodSugar=CommonFunctions.ParseDouble(bloodSugarstr);
            int urineOutput=CommonFunctions.getIntValue(urineOutputstr);


            // These three dates are sent whatever value was chosen, unlike the readings below
            // whose dates depend on the value.
            String consciousCalendarStr=CommonUtils.converClienttoServer(selectedConsciousnessDateTime);
            String painScoreDateTimeStr=CommonUtils.converClienttoServer(selectedPainScoreDateTime);
            String nextReviewDateStr=CommonUtils.converClienttoServer(selectedNextReviewDateTime);

            String readingDate=CommonUtils.converClienttoServer(selectedReadingDateTime);
            // Each reading's date is sent only when its value is above zero and is otherwise an
            // empty string; a respiration rate of 0 sends RespirationDate as empty.
            String respirationDate="";
            if(rRate>0) {
                respirationDate=CommonUtils.converClienttoServer(selectedRespirationRateDateTime);
            }

            String oSaturationDate="";
            if(osat>0) {
                oSaturationDate=CommonUtils.converClienttoServer(selectedOxygenSaturationDateTime);
            }
            String supplementDate="";
            if(supplementalO2 ==1) {
                supplementDate=CommonUtils.converClienttoServer(selectedSupplementalO2DateTime);
            }
            String tempratureDate="";
            if(temprature>0) {
                tempratureDate=CommonUtils.converClienttoServer(selectedTempratureDateTime);
            }
            String weightDate="";
            if(weight>0) {
                weightDate=CommonUtils.converClienttoServer(selectedWeightDateTime);
            }
            String systolicDate="";
            if(systolicBP>0) {
                systolicDate=CommonUtils.converClienttoServer(selectedSystolicBPDateTime);
            }
            String heartDate="";
            if(heartRate>0) {
                heartDate=CommonUtils.converClienttoServer(selectedHeartRateDateTime);
            }

            String diastolicDate="";
            if(diastolicBP>0) {
                diastolicDate=CommonUtils.converClienttoServer(selectedDiastolicBpDateTime);
            }
            String sugarDate="";
            if(bloodSugar>0) {
                sugarDate=CommonUtils.converClienttoServer(selectedBloodSugarDateTime);
            }
            String urineDate="";
            if(urineOutput>0) {
                urineDate=CommonUtils.converClienttoServer(selectedUrineOutputDateTime);
            }
            String BMIDate="";
            if(BMI>0) {
                BMIDate=CommonUtils.converClienttoServer(selectedBMIDateTime);
            }

            String newScoreDate="";
            if(newScore>0) {
                // The NEWS total has no time picker wired in this class, so its date is the
                // reading date.
                newScoreDate=readingDate;
            }
//START=> COVERT INTO OBJECT & SEND
            RequestSaveVitalSignNews request=new RequestSaveVitalSignNews(getActivity());
            // Keys and value formats must match what the save service expects; absent dates go as
            // empty strings.
            HashMap<String, String> mapRequest=new HashMap<>();
            mapRequest.put("PatientReferenceNo", patientReferenceNo);
            mapRequest.put("ReadingDateTime", readingDate);

            mapRequest.put("RespirationRate", CommonFunctions.intToString(rRate));
            mapRequest.put("RespirationDate", respirationDate);
            mapRequest.put("SupplimentalO2", CommonFunctions.intToString(supplementalO2));
            mapRequest.put("SupplimentalO2Date", supplementDate);
            mapRequest.put("OxygenSaturation", CommonFunctions.intToString(osat));
            mapRequest.put("OxygenSaturationDate", oSaturationDate);
            mapRequest.put("Temperature", CommonFunctions.doubleToString(temprature));
            mapRequest.put("TemperatureDate", tempratureDate);
            mapRequest.put("SystolicBP", CommonFunctions.intToString(systolicBP));
            mapRequest.put("SystolicBPDate", systolicDate);
            mapRequest.put("HeartRate", CommonFunctions.intToString(heartRate));
            mapRequest.put("HeartRateDate", heartDate);
            mapRequest.put("DiastolicBP", CommonFunctions.intToString(diastolicBP));
            mapRequest.put("DiastolicBPDate", diastolicDate);
            mapRequest.put("BloodSugar", CommonFunctions.doubleToString(bloodSugar));
            mapRequest.put("BloodSugarDate", sugarDate);
            mapRequest.put("UrineOutPut", CommonFunctions.intToString(urineOutput));
            mapRequest.put("UrineOutputDate", urineDate);

            mapRequest.put("Weight", CommonFunctions.doubleToString(weight));
            mapRequest.put("WeightDate",weightDate);
            mapRequest.put("PainScore", painScoreStr);
            mapRequest.put("PainScoreDate",painScoreDateTimeStr);
            mapRequest.put("ConsciousLevel", consciousnessLevelStr);
            mapRequest.put("ConsciousLevelDate", consciousCalendarStr);
            mapRequest.put("ActionTaken", actionTakenStr);
            mapRequest.put("ActionTakenDate", "");
            mapRequest.put("NextReviewDate", nextReviewDateStr);

            mapRequest.put("FinalNewScore", CommonFunctions.intToString(newScore));
            mapRequest.put("NEWSMonitoringFrequency", CommonFunctions.intToString(monitoringfrequency));
            mapRequest.put("FinalNewScoreDate", newScoreDate);

            // Height is sent with the BMI date, since the BMI was derived from it.
            mapRequest.put("Height", CommonFunctions.doubleToString(currentResidentHeightMeter));
            mapRequest.put("HeightDate", BMIDate);
            mapRequest.put("BMI", CommonFunctions.doubleToString(BMI));
            mapRequest.put("BMIDate", BMIDate);

            request.setMapRequestData(mapRequest);

            // The form and buttons are hidden behind the progress bar until onResponse or onError
            // hides it, so Save can't be pressed again meanwhile.
            showProgress();
            WebService.doSaveVitalSignNewsRecord(53,this, request, false);
//END=> COVERT INTO OBJECT & SEND
        }
    }

    /**
     * Shows a message and returns false only when all nine text fields are the empty string and
     * the score is 0; a single value in any of them lets the save through.
     */
    private boolean isValidDailyProgressEntry(String tempraturestr, String heartRatestr, String rRatestr, String systolicBPstr, String diastolicBPstr, String bloodSugarStr, String weightStr, String osatStr, String urineOutputStr, int newScore) {
        if (("".equals(tempraturestr)) && ("".equals(heartRatestr)) && ("".equals(rRatestr)) && ("".equals(systolicBPstr)) && ("".equals(diastolicBPstr)) && ("".equals(bloodSugarStr)) && ("".equals(weightStr)) && ("".equals(osatStr)) && ("".equals(urineOutputStr)) && (newScore == 0)) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "No data available. To save record, please enter values in any of the fields.", "VitalSignsSaveUpdateFragment","OK");
            return false;
        }
        return true;
    }

    /**
     * Readings from the last successful load; element 0 is what the last-reading labels show. Null
     * until onParse first runs.
     */
    ArrayList<VitalSignData> listVitalSigns;
    void wsCallLoadData(boolean isOnline) {
        // Skips the request when offline with data already loaded, or when there is no patient
        // reference; isOnline is passed through to WebService unchanged.
        if (isOnline || (listVitalSigns == null)) {
            if ((patientReferenceNo != null) && (!patientReferenceNo.equals(""))) {
                showProgress();
                WebService.doGetVitalSignsRecord(28, this, new RequestGetVitalSignRecord(getActivity(), patientReferenceNo, 1), "All", isOnline);
            }
        }
    }

    /**
     * Only the spinner stays visible while a request runs; the form and the bottom actions are
     * removed from layout.
     */
    void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        rlViewBottomActions.setVisibility(View.GONE);
        svContent.setVisibility(View.GONE);
    }

    void hideProgress() {
        progressBar.setVisibility(View.GONE);
        rlViewBottomActions.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.VISIBLE);
    }

    View.OnClickListener listnerSave= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callSaveWebservice();
}
    };

    /**
     * Maps each graph icon to the name passed to the host, always with index 0; an icon without a
     * case, such as consciousness, does nothing.
     */
    View.OnClickListener listenerGraph= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgGraphRespirationRate:
                    mListener.OnGraphRequest("Respiration", 0);
                    break;
                case R.id.imgGraphOxygenSaturation:
                    mListener.OnGraphRequest("OxygenSaturation", 0);
                    break;
                case R.id.imgGraphSupplementalO2:
                    mListener.OnGraphRequest("SupplimentalO2", 0);
                    break;
                case R.id.imgGraphTemprature:
                    mListener.OnGraphRequest("Temperature", 0);
                    break;
                case R.id.imgGraphSystolicBP:
                    mListener.OnGraphRequest("SystolicBP", 0);
                    break;
                case R.id.imgGraphHeartRate:
                    mListener.OnGraphRequest("HeartRate", 0);
                    break;
                case R.id.imgGraphNEWScore:
                    mListener.OnGraphRequest("Newscore", 0);
                    break;
                case R.id.imgGraphDiastolicBp:
                    mListener.OnGraphRequest("DiastolicBP", 0);
                    break;
                case R.id.imgGraphBloodSugar:
                    mListener.OnGraphRequest("BloodSugar", 0);
                    break;
                case R.id.imgGraphUrineOutput:
                    mListener.OnGraphRequest("UrineOutput", 0);
                    break;
                case R.id.imgGraphWeight:
                    mListener.OnGraphRequest("Weight", 0);
                    break;
                case R.id.imgGraphBMI:
                    mListener.OnGraphRequest("BMI", 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Picks guidance for currentFrequencyLevel and shows it with that level's monitoringFreq text;
     * since the level is only ever 0 to 3, the array index stays in range.
     */
    View.OnClickListener listenerInfoMonitoringFeq= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String description="";
            if(currentFrequencyLevel==0) {
                description=" Continue routine NEWS monitoring with every set of observations";
            } else if(currentFrequencyLevel==1) {
                description=" Inform registered nurse who must assess the patient "+
                        "\n\ufffd Registered nurse to decide whether increased frequency of monitoring and/or escalation of care is required";
            } else if(currentFrequencyLevel==2) {
                description=" Registered nurse to urgently inform the medical team caring for the patient "+
                        " \n\ufffd Urgent assessment by a clinician with core competencies to assess acutely ill patients "+
                        "  \n\ufffd Clinical care in an environment with monitoring facilities";
            } else if(currentFrequencyLevel==3) {
                description=" Registered nurse to immediately inform the medical team caring for the patient"+
                        " \ufffd this should be at least at Specialist Registrar level "+
                        " \n\ufffd Emergency assessment by a clinical team with critical care competencies, which also includes a practitioner/s with advanced airway skills "+
                        "\n\ufffd Consider transfer of Clinical care to a level 2 or 3 care facility, i.e. higher dependency or ITU";
            }
            showInfoMessageDialog("NEWS Info" , monitoringFreq[currentFrequencyLevel], description);
        }
    };

    /**
     * Fires for both buttons on each switch, once for the button being unchecked and once for the
     * one being checked; the isChecked guards let only the newly checked button convert, so the
     * text is converted once. An empty or zero weight is left alone, and the converted value is
     * passed to formatDouble with 1.
     */
    CompoundButton.OnCheckedChangeListener listenerWeightUnitChanged= new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            float weight=CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtWeight));
            if ((!CommonFunctions.isEditorNullOrEmpty(edtWeight)) && (weight !=0)) {
                if ((compoundButton == rdoWeightKg) && (rdoWeightKg.isChecked())) {
                    weight = CommonFunctions.LBToKG(weight);
                    edtWeight.setText(CommonFunctions.formatDouble(weight, 1));
                } else if ((compoundButton == rdoWeightLBS) && (rdoWeightLBS.isChecked())) {
                    weight = CommonFunctions.KGToLB(weight);
                    edtWeight.setText(CommonFunctions.formatDouble(weight, 1));
                }
            }
        }
    };

    /**
     * Returning false lets the default long-click handling run too. The Clear popup appears only
     * when the field has text. Clearing the text also resets that field's sub-score.
     */
    View.OnLongClickListener listenerLongClickEditText= new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            currentSelectedEditText= (EditText)v;
            if(currentSelectedEditText.getText().toString().trim().length()>0)
            {
                PopupMenu menu = new PopupMenu(getActivity(), v);
                menu.getMenuInflater().inflate(R.menu.menu_clear, menu.getMenu());

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if(item.getItemId()==R.id.menu_delete){
                            currentSelectedEditText.setText("");
                            clearIndividualScore(currentSelectedEditText);
                        }
                        return true;
                    }
                });
                menu.show();
            }
            return false;
        }
    };

    /**
     * Opens a number picker for the tapped field, seeded with its text or, when empty, a preset
     * value such as 120 for systolic BP or 16 for respiration rate. The tag string and the
     * remaining arguments differ per reading. setTextToEditText writes into
     * currentSelectedEditText, so a value it receives lands in the field tapped here.
     */
    View.OnClickListener listenerEditText= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentSelectedEditText = (EditText) v;
            String currentValue=currentSelectedEditText.getText().toString().trim();
            switch(v.getId())
            {
                case R.id.edtBloodSugar:
                    if(currentValue.length()==0) {
                        currentValue="6";
                    }
                    // Blood sugar, temperature and weight pass true as the last picker argument,
                    // while the whole-number readings pass false.
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(),Integer.toString(16),"Blood Sugar (mmol/L)",currentValue,3,499,true);
                    break;
                case R.id.edtSystolicBP:
                    if(currentValue.length()==0) {
                        currentValue="120";
                    }
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(),Integer.toString(13),"Systolic BP Reading",currentValue,50,230,false);
                    break;
                case R.id.edtDiastolicBp:
                    if(currentValue.length()==0) {
                        currentValue="80";
                    }
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(),Integer.toString(15),"Diastolic BP Reading",currentValue,10,140,false);
                    break;
                case R.id.edtHeartRate:
                    if(currentValue.length()==0) {
                        currentValue="72";
                    }
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(),Integer.toString(14),"Heart Rate Reading",currentValue,30,180,false);
                    break;
                case R.id.edtRespirationRate:
                    if(currentValue.length()==0) {
                        currentValue="16";
                    }
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(),Integer.toString(10),"Respiration Rate Reading",currentValue,0,50,false);
                    break;
                case R.id.edtTemprature:
                    if(currentValue.length()==0) {
                        currentValue="36.5";
                    }
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(),Integer.toString(12),"Temprature Reading",currentValue,30,45,true);
                    break;
                case R.id.edtOxygenSaturation:
                    if(currentValue.length()==0) {
                        currentValue="96";
                    }
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(),Integer.toString(11),"Oxygen Saturation Reading",currentValue,0,100,false);
                    break;
                case R.id.edtUrineOutput:
                    if(currentValue.length()==0) {
                        currentValue="40";
                    }
                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(),Integer.toString(17),"Urine Output Reading",currentValue,10,500,false);
                    break;
                case R.id.edtWeight:


                    // Weight uses different start values and numeric arguments for pounds and
                    // kilograms, chosen by the unit button checked at tap time.
                    if(rdoWeightLBS.isChecked()) {

                        if(currentValue.length()==0) {
                            currentValue="120";
                        }
                        AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(),Integer.toString(19),"Weight Reading",currentValue,66,375,true);
                    }else{

                        if(currentValue.length()==0) {
                            currentValue="54";
                        }
                        AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(),Integer.toString(19),"Weight Reading",currentValue,30,170,true);
                    }
                    break;

                default:break;
            }
            // Keeps the soft keyboard hidden, as values for these fields come from the picker.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    };

    /**
     * Looks up the chosen entry's ID in the consciousness lookup and scores the row's code; when
     * the lookup returns null the sub-score is left as it was. The lstConscious check covers a
     * callback arriving before loadConsciousnessSpinner has built the list.
     */
    AdapterView.OnItemSelectedListener listenerConsciousness= new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(lstConscious==null)
            {
                return;
            }
            String selectedValue=SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels,lstConscious);
            MasterLookup currentConsciousness= dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", selectedValue);
            if(currentConsciousness!=null) {
                String currentConsciousnessCode=CommonFunctions.convertToString(currentConsciousness.getMasterLookupCode());
                setIndividualScore(R.id.spinConsciousness, currentConsciousnessCode);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };
    RadioGroup.OnCheckedChangeListener listenerSupplimentalO2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The checked button's view ID is passed as text and parsed back in
            // setIndividualScore; a cleared group passes -1, which scores 0.
            setIndividualScore(radioSupplimetalO2.getId(),Integer.toString(checkedId));
        }
    };

    /**
     * Restores the plain border on the editable fields, so after setTextToEditText only the field
     * just written shows the focused border.
     */
    public void resetEditFields() {
        edtRespirationRate.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtOxygenSaturation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtTemprature.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtSystolicBP.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtHeartRate.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));

        edtDiastolicBp.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtBloodSugar.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtUrineOutput.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtNextReview.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtWeight.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtBMI.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));

        edtNEWScore.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtMonitoringFrequency.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
    }
    /**
     * Resets the form for a new record: times back to now, scores zeroed, fields emptied and
     * spinners rebuilt. Checking No can fire the supplemental O2 listener, which writes the total
     * and frequency fields, so those two texts are emptied after it.
     */
    public void clearFields() {
        resetEditFields();
        setInitialRecordTime();
        // Score slots are zeroed before the radio and spinner resets below, whose listeners may
        // rescore.
        for(int i = 0; i< newsScoreBoard.length; i++) {
            newsScoreBoard[i]=0;
        }

        edtActionTaken.setText("");
        edtRespirationRate.setText("");
        edtWeight.setText("");
        edtOxygenSaturation.setText("");
        rdoSupplimetalO2No.setChecked(true);
        edtTemprature.setText("");
        edtSystolicBP.setText("");
        edtHeartRate.setText("");
        // Setting a new adapter puts the spinner back on its first entry, Select.
        loadConsciousnessSpinner();
        edtMonitoringFrequency.setText("");
        edtNEWScore.setText("");
        edtDiastolicBp.setText("");
        edtBloodSugar.setText("");
        loadPainScoreSpinner();
        edtUrineOutput.setText("");
        edtNextReview.setText("");
        edtBMI.setText("");

        //AUTOMATIC CALCULATED VARIABLES
        totalNEWScore=0;
        // Colours and labels are reset directly rather than through calculateTotalNEWScore, which
        // would write 0 and the routine frequency text into the fields just emptied.
        currentFrequencyLevel =0;
        edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
        edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreRespirationRate.setText("0");
        txtScoreRespirationRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreOxygenSaturation.setText("0");
        txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreSupplementalO2.setText("0");
        txtScoreSupplementalO2.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreTemprature.setText("0");
        txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreSystolicBP.setText("0");
        txtScoreSystolicBP.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreHeartRate.setText("0");
        txtScoreHeartRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreConsciousness.setText("0");
        txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
    }

    /**
     * Shows the NEWS guidance dialog on the activity's fragment manager under the tag InfoDialog.
     */
    public void showInfoMessageDialog(String title, final String frequency, String description)
    {
        NEWSInfoDialogFragment dlg = NEWSInfoDialogFragment.newInstance(title, frequency, description);
        dlg.show(getActivity().getSupportFragmentManager(), "InfoDialog");
    }
    /**
     * Puts a value into currentSelectedEditText, gives it the focused border, recalculates BMI for
     * weight and rescores. Fields with no scoring case, such as blood sugar, still pass through
     * setIndividualScore, which then only recomputes the total. With no field selected only the
     * borders are reset.
     */
    public void setTextToEditText(String value)
    {
        resetEditFields();
        if(currentSelectedEditText==null)
        {
            return;
        }
        currentSelectedEditText.setText(value);
        currentSelectedEditText.setCursorVisible(true);
        currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
        if (currentSelectedEditText == edtWeight) {
            calculateBMI();
        }
        setIndividualScore(currentSelectedEditText.getId(), value);
    }

    /**
     * Zeroes the sub-score behind a cleared field and recomputes the total; clearing a heart rate
     * that scored 3 out of a total of 5 leaves 2.
     */
    private void clearIndividualScore(EditText field) {
        int index = -1;
        TextView label = null;
        if (field == edtRespirationRate) { index = INDEX_RESPIRATION_RATE; label = txtScoreRespirationRate; }
        else if (field == edtOxygenSaturation) { index = INDEX_OXYGEN_SATURATION; label = txtScoreOxygenSaturation; }
        else if (field == edtTemprature) { index = INDEX_TEMPRATURE; label = txtScoreTemprature; }
        else if (field == edtSystolicBP) { index = INDEX_SYSTOLIC_BP; label = txtScoreSystolicBP; }
        else if (field == edtHeartRate) { index = INDEX_HEART_RATE; label = txtScoreHeartRate; }
        // Only the five numeric NEWS fields map to a slot; any other field returns here before a
        // label is touched.
        if (index < 0) return;
        newsScoreBoard[index] = 0;
        label.setText("0");
        label.setBackgroundColor(COLOR_LESS_FREQUENCY);
        calculateTotalNEWScore();
    }

    /**
     * Parses the value for the field given by its view ID, picks a band, writes the label and
     * stores the sub-score, then recomputes the total. A value that fails to parse throws inside
     * the try, so the stored score and total stay as they were. IDs without a case only recompute
     * the total.
     */
    private void setIndividualScore(int editTextId, String value) {

        try {
            String ret="";
            switch(editTextId) {
                case R.id.edtRespirationRate:
                    int respirationvalue=Integer.parseInt(value);
                    // Bands: 12 to 20 scores 0, 9 to 11 scores 1, 21 to 24 scores 2, and 8 or less
                    // or 25 or more scores 3; for example 22 gives 2. Every integer falls in one
                    // band.
                    if((respirationvalue>=12) && (respirationvalue<=20) )
                    {
                        ret = SCORE_LESS_FREQUENCY;
                        txtScoreRespirationRate.setText("0");
                        txtScoreRespirationRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    }else if (((respirationvalue>=9)&&(respirationvalue<=11))){
                        ret = SCORE_MINIMUM_FREQUENCY;
                        txtScoreRespirationRate.setText("1");
                        txtScoreRespirationRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                    }else if (((respirationvalue>=21)&&(respirationvalue<=24))) {
                        ret = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
                        txtScoreRespirationRate.setText("2");
                        txtScoreRespirationRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    }else if ((respirationvalue>=25)||(respirationvalue<=8)) {
                        ret = SCORE_CONTINUOUS_FREQUENCY;
                        txtScoreRespirationRate.setText("3");
                        txtScoreRespirationRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    }
                    newsScoreBoard[INDEX_RESPIRATION_RATE] = Integer.parseInt(ret);//RESPIRATION SCORE
                    break;
                case R.id.edtTemprature:
                    // Bands: 36.1 to 38.0 scores 0, 35.1 to 36.0 or 38.1 to 39.0 score 1, 39.1 and
                    // above scores 2, 35.0 and below scores 3. A value between bands, such as
                    // 36.05, reaches the last branch: sub-score 0 with the label left as it was.
                    float tempratureVal = Float.parseFloat(value);
                    if ((tempratureVal >= 36.1F) && (tempratureVal <= 38.0F)) {
                        ret = SCORE_LESS_FREQUENCY;//TEMPRATURE SCORE
                        txtScoreTemprature.setText("0");
                        txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    } else if (((tempratureVal >= 35.1F) && (tempratureVal <= 36.0F)) || ((tempratureVal >= 38.1F) && (tempratureVal <= 39.0F))) {
                        ret = SCORE_MINIMUM_FREQUENCY;//TEMPRATURE SCORE
                        txtScoreTemprature.setText("1");
                        txtScoreTemprature.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                    } else if (tempratureVal >= 39.1F) {
                        ret = SCORE_MORE_THAN_MINIMUM_FREQUENCY;//TEMPRATURE SCORE
                        txtScoreTemprature.setText("2");
                        txtScoreTemprature.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    } else if (tempratureVal <= 35.0F) {
                        ret = SCORE_CONTINUOUS_FREQUENCY;//TEMPRATURE SCORE
                        txtScoreTemprature.setText("3");
                        txtScoreTemprature.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    } else {
                        ret = SCORE_LESS_FREQUENCY;
                    }
                    newsScoreBoard[INDEX_TEMPRATURE] = Integer.parseInt(ret);//TEMPRATURE SCORE
                    break;
                case R.id.edtOxygenSaturation:
                    int oxygenVal = Integer.parseInt(value);
                    // Bands: 96 or more scores 0, 94 to 95 scores 1, 92 to 93 scores 2, 91 or less
                    // scores 3; for example 93 gives 2.
                    if((oxygenVal>=96))//MINIMUM SEVERITY,TOP PRIORITY
                    {
                        ret=SCORE_LESS_FREQUENCY;//OXYGENSATURATION SCORE
                        txtScoreOxygenSaturation.setText("0");
                        txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    }
                    else if(((oxygenVal>=94)&&(oxygenVal<=95))){
                        ret= SCORE_MINIMUM_FREQUENCY;//OXYGENSATURATION SCORE
                        txtScoreOxygenSaturation.setText("1");
                        txtScoreOxygenSaturation.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                    }
                    else if (((oxygenVal>=92)&&(oxygenVal<=93))) {
                        ret = SCORE_MORE_THAN_MINIMUM_FREQUENCY;//OXYGENSATURATION SCORE
                        txtScoreOxygenSaturation.setText("2");
                        txtScoreOxygenSaturation.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    }
                    else if (oxygenVal<=91) {
                        ret = SCORE_CONTINUOUS_FREQUENCY;//OXYGENSATURATION SCORE
                        txtScoreOxygenSaturation.setText("3");
                        txtScoreOxygenSaturation.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    }
                    newsScoreBoard[INDEX_OXYGEN_SATURATION]=Integer.parseInt(ret);
                    break;
                case R.id.edtSystolicBP:
                    //SYSTOLIC BP
                    int systolicBP=Integer.parseInt(value);
                    // Bands: 111 to 219 scores 0, 101 to 110 scores 1, 91 to 100 scores 2, and 90
                    // or less or above 219 scores 3; for example 105 gives 1.
                    if ((systolicBP>=111)&&(systolicBP<=219))
                    {
                        ret = SCORE_LESS_FREQUENCY;//SYSTOLIC BP SCORE
                        txtScoreSystolicBP.setText("0");
                        txtScoreSystolicBP.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    }else if ((systolicBP>=101)&&(systolicBP<=110))
                    {
                        ret = SCORE_MINIMUM_FREQUENCY;//SYSTOLIC BP SCORE
                        txtScoreSystolicBP.setText("1");
                        txtScoreSystolicBP.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                    }else if ((systolicBP>=91)&&(systolicBP<=100)) {
                        ret = SCORE_MORE_THAN_MINIMUM_FREQUENCY;//SYSTOLIC BP SCORE
                        txtScoreSystolicBP.setText("2");
                        txtScoreSystolicBP.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    }
                    else if (systolicBP<=90 || systolicBP>219) {
                        ret = SCORE_CONTINUOUS_FREQUENCY;//SYSTOLIC BP SCORE
                        txtScoreSystolicBP.setText("3");
                        txtScoreSystolicBP.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    }
                    newsScoreBoard[INDEX_SYSTOLIC_BP] = Integer.parseInt(ret);
                    break;
                case R.id.edtHeartRate:
                    //HEART RATE
                    int heartrateVal = Integer.parseInt(value);
                    // Bands: 51 to 90 scores 0, 41 to 50 or 91 to 110 score 1, 111 to 130 scores
                    // 2, and 40 or less or 131 or more scores 3; for example 105 gives 1.
                    if ((heartrateVal >= 51) && (heartrateVal <= 90))
                    {
                        ret = SCORE_LESS_FREQUENCY;//HEART RATE SCORE
                        txtScoreHeartRate.setText("0");
                        txtScoreHeartRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    }
                    else if (((heartrateVal >= 41) && (heartrateVal <= 50)) || ((heartrateVal >= 91) && (heartrateVal <= 110))) {
                        ret = SCORE_MINIMUM_FREQUENCY;//HEART RATE SCORE
                        txtScoreHeartRate.setText("1");
                        txtScoreHeartRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
                    } else if ((heartrateVal >= 111) && (heartrateVal <= 130)) {
                        ret = SCORE_MORE_THAN_MINIMUM_FREQUENCY;//HEART RATE SCORE
                        txtScoreHeartRate.setText("2");
                        txtScoreHeartRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    }
                    else if ((heartrateVal <= 40) || (heartrateVal >= 131)) {
                        ret = SCORE_CONTINUOUS_FREQUENCY;//HEART RATE SCORE
                        txtScoreHeartRate.setText("3");
                        txtScoreHeartRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    }
                    newsScoreBoard[INDEX_HEART_RATE] = Integer.parseInt(ret);
                    break;
                // The value is a lookup code passed by listenerConsciousness: N or A scores 0 and
                // any other code scores 3, with no band in between.
                case R.id.spinConsciousness:
                    //CONSCIOUSNESS
                    if (value.equals("N")||value.equals("A")) {
                        ret=SCORE_LESS_FREQUENCY;//CONSCIOUSNESS SCORE
                        txtScoreConsciousness.setText("0");
                        txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    }else{
                        ret=SCORE_CONTINUOUS_FREQUENCY;//CONSCIOUSNESS SCORE
                        txtScoreConsciousness.setText("3");
                        txtScoreConsciousness.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
                    }
                    newsScoreBoard[INDEX_CONSCIOUSNESS] = Integer.parseInt(ret);
                    break;
                case R.id.radioSupplimetalO2:
                    //SUPPLEMENTAL O2
                    int rdoCheckedId=Integer.parseInt(value);
                    // No scores 0 and Yes scores 2; any other ID, including -1, scores 0 without
                    // touching the label.
                    if(rdoCheckedId==R.id.radioNo)
                    {
                        ret=SCORE_LESS_FREQUENCY;//SUPPLEMENTAL O2 SCORE
                        txtScoreSupplementalO2.setText("0");
                        txtScoreSupplementalO2.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    }
                    else if(rdoCheckedId==R.id.radioYes){
                        ret=SCORE_MORE_THAN_MINIMUM_FREQUENCY;//SUPPLEMENTAL O2 SCORE
                        txtScoreSupplementalO2.setText("2");
                        txtScoreSupplementalO2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
                    }
                    else {
                        ret=SCORE_LESS_FREQUENCY;
                    }
                    newsScoreBoard[INDEX_SUPPLEMENTAL_O2] =Integer.parseInt(ret);
                    break;
            }
            // Runs after every case and also when no case matched, so the total always reflects
            // the current slots.
            calculateTotalNEWScore();
        }catch(Exception ex){ex.printStackTrace();}
    }

    /**
     * Sums the seven sub-scores and picks a level: a single sub-score of 3 lifts a total under 7
     * to level 2; otherwise 1 to 4 is level 1, 5 to 6 level 2, 7 or more level 3, and 0 level 0. A
     * consciousness score of 3 with 0 elsewhere totals 3 yet gives level 2, while a total of 4
     * made of smaller scores gives level 1.
     */
    private void calculateTotalNEWScore() {
        totalNEWScore=0;
        for(int i = 0; i< newsScoreBoard.length; i++) {
            totalNEWScore+=newsScoreBoard[i];
        }
        edtNEWScore.setText(Integer.toString(totalNEWScore));
        if(isMaximumScoreReachedForIndividualScoring() && (totalNEWScore<7))
        {
            currentFrequencyLevel =2;
            edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
            edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
        }else if((totalNEWScore>=1)&&(totalNEWScore<=4)) {
            currentFrequencyLevel =1;//MON 4-6HOURLY
            edtMonitoringFrequency.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
            edtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
        }else if((totalNEWScore>=5)&&(totalNEWScore<7)) {
            currentFrequencyLevel =2;
            edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
            edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
        }else if(totalNEWScore>=7) {
            currentFrequencyLevel =3;
            edtMonitoringFrequency.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
            edtNEWScore.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
        }else {
            currentFrequencyLevel =0;
            edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
            edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
        }
        // The level text is written after each branch, so the frequency field matches the level
        // just chosen.
        edtMonitoringFrequency.setText(monitoringFreq[currentFrequencyLevel]);
    }


    private boolean isMaximumScoreReachedForIndividualScoring() {
        for(int i = 0; i< newsScoreBoard.length; i++)
        {
            // True as soon as any slot holds 3, the top sub-score; the supplemental O2 slot can
            // never reach it.
            if (newsScoreBoard[i]==Integer.parseInt(SCORE_CONTINUOUS_FREQUENCY)) {
                return true;
            }
        }
        return false;
    }

    private void setInitialRecordTime() {
        // Creates a fresh calendar for each reading set to the current moment, so earlier picks
        // are discarded. Labels are written in the user's time format, except the reading date in
        // date format and next review in date-time format.
        selectedReadingDateTime=Calendar.getInstance();
        selectedRespirationRateDateTime=Calendar.getInstance();
        selectedOxygenSaturationDateTime=Calendar.getInstance();
        selectedSupplementalO2DateTime=Calendar.getInstance();
        selectedTempratureDateTime=Calendar.getInstance();
        selectedWeightDateTime=Calendar.getInstance();
        selectedSystolicBPDateTime=Calendar.getInstance();
        selectedHeartRateDateTime=Calendar.getInstance();
        selectedConsciousnessDateTime=Calendar.getInstance();

        selectedNEWScoreDateTime=Calendar.getInstance();
        selectedMonitoringFrequencyDateTime=Calendar.getInstance();

        selectedDiastolicBpDateTime=Calendar.getInstance();
        selectedBloodSugarDateTime=Calendar.getInstance();
        selectedPainScoreDateTime=Calendar.getInstance();
        selectedUrineOutputDateTime=Calendar.getInstance();

        selectedNextReviewDateTime=Calendar.getInstance();

        selectedEventNextReviewDate=Calendar.getInstance();

        selectedBMIDateTime=Calendar.getInstance();

        txtDateReading.setText(CommonUtils.getFormattedDate(selectedReadingDateTime, CommonFunctions.getUserDateFormat()));

        txtDateBMI.setText(CommonUtils.getFormattedDate(selectedBMIDateTime, CommonFunctions.getUserTimeFormat()));

        txtDateRespirationRate.setText(CommonUtils.getFormattedDate(selectedRespirationRateDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(selectedSupplementalO2DateTime, CommonFunctions.getUserTimeFormat()));
        txtDateTemprature.setText(CommonUtils.getFormattedDate(selectedTempratureDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateWeight.setText(CommonUtils.getFormattedDate(selectedWeightDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateSystolicBP.setText(CommonUtils.getFormattedDate(selectedSystolicBPDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateHeartRate.setText(CommonUtils.getFormattedDate(selectedHeartRateDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateConsciousness.setText(CommonUtils.getFormattedDate(selectedConsciousnessDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateNEWScore.setText(CommonUtils.getFormattedDate(selectedNEWScoreDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(selectedMonitoringFrequencyDateTime, CommonFunctions.getUserTimeFormat()));

        txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(selectedDiastolicBpDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateBloodSugar.setText(CommonUtils.getFormattedDate(selectedBloodSugarDateTime, CommonFunctions.getUserTimeFormat()));
        txtDatePainScore.setText(CommonUtils.getFormattedDate(selectedPainScoreDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateUrineOutput.setText(CommonUtils.getFormattedDate(selectedUrineOutputDateTime, CommonFunctions.getUserTimeFormat()));
        txtDateNextReview.setText(CommonUtils.getFormattedDate(selectedNextReviewDateTime, CommonFunctions.getUserDateTimeFormat()));
    }

    private void loadConsciousnessSpinner() {
        // Builds the consciousness list with Select first; each entry's value is the lookup ID,
        // which listenerConsciousness and callSaveWebservice read back. The selection listener is
        // set again after each rebuild.
        lstMLConsciousLevel= dbMasterLoopUp.getMedicineMasterLookUp("CONSSCIUSLEVEL");
        lstConscious= new ArrayList<>();

        SpinnerTextValueData selectData= new SpinnerTextValueData("Select", "0");
        lstConscious.add(selectData);

        for (MasterLookup ml: lstMLConsciousLevel) {
            SpinnerTextValueData spNode= new SpinnerTextValueData();
            spNode.text=ml.getMasterLookupName();
            spNode.value= CommonFunctions.convertToString(ml.getMasterLookupID());
            lstConscious.add(spNode);
        }
        SpinnerSimpleTextAdapter adapter= new SpinnerSimpleTextAdapter(getActivity(), lstConscious, true);

        spinConsciousnessLevels.setAdapter(adapter);
        spinConsciousnessLevels.setOnItemSelectedListener(listenerConsciousness);
    }

    private void loadPainScoreSpinner() {
        // Built like the consciousness list, but each label reads code - name, and no selection
        // listener is set, so pain score is never scored.
        lstMLPainScore= dbMasterLoopUp.getMedicineMasterLookUp("BM_PAINSCORE");
        lstPainScore= new ArrayList<>();

        SpinnerTextValueData selectData= new SpinnerTextValueData("Select", "0");
        lstPainScore.add(selectData);

        for (MasterLookup ml: lstMLPainScore) {
            SpinnerTextValueData spNode= new SpinnerTextValueData();
            spNode.text=CommonFunctions.convertToString(ml.getMasterLookupCode())+" - "+CommonFunctions.convertToString(ml.getMasterLookupName());
            spNode.value= CommonFunctions.convertToString(ml.getMasterLookupID());
            lstPainScore.add(spNode);
        }
        SpinnerSimpleTextAdapter adapter= new SpinnerSimpleTextAdapter(getActivity(), lstPainScore, true);

        spinPainScore.setAdapter(adapter);
    }

    public void onExpandEditText(View view, int requestCode) {
        // Opens EditTextActivity with the field's text, cursor position and input type. It is
        // started through the activity, so the result goes to the activity's onActivityResult,
        // with the field to update remembered in currentSelectedEditText. Passing 0 and 0 to
        // overridePendingTransition turns off the transition animation.
        currentSelectedEditText= (EditText)view;
        Intent intent = new Intent(getActivity(), EditTextActivity.class);
        intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
        getActivity().startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Applies a picked date or time to the calendar and label named by eventName; the passed
     * Calendar object itself becomes the stored one, and a tag with no branch is ignored.
     */
    public void setDateInfo(Calendar selectedDateTime, String eventName)
    {
        if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_READING))
        {
            selectedReadingDateTime = selectedDateTime;
            txtDateReading.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateFormat()));

            // A new reading date carries over to the per-reading calendars as year, month and day
            // only, keeping each one's time; a respiration time of 14:30 stays 14:30 on the new
            // day. The NEWS score, monitoring frequency and next review calendars are not moved,
            // and the per-reading labels show time only, so they don't change.
            selectedRespirationRateDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
            selectedOxygenSaturationDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
            selectedSupplementalO2DateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
            selectedTempratureDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
            selectedWeightDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
            selectedSystolicBPDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
            selectedHeartRateDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
            selectedConsciousnessDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));

            selectedDiastolicBpDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
            selectedBloodSugarDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
            selectedPainScoreDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
            selectedUrineOutputDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));

            selectedBMIDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DATE));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_RESPIRATION_RATE))
        {
            selectedRespirationRateDateTime = selectedDateTime;
            txtDateRespirationRate.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));

        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_OXYGEN_SATURATION))
        {
            selectedOxygenSaturationDateTime = selectedDateTime;
            txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_SUPPLEMENTAL_O2))
        {
            selectedSupplementalO2DateTime = selectedDateTime;
            txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_TEMPRATURE))
        {
            selectedTempratureDateTime = selectedDateTime;
            txtDateTemprature.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_WEIGHT))
        {
            selectedWeightDateTime = selectedDateTime;
            txtDateWeight.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_SYSTOLIC_BP))
        {
            selectedSystolicBPDateTime = selectedDateTime;
            txtDateSystolicBP.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_HEART_RATE))
        {
            selectedHeartRateDateTime = selectedDateTime;
            txtDateHeartRate.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_CONSCIOUSNESS))
        {
            selectedConsciousnessDateTime = selectedDateTime;
            txtDateConsciousness.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_NEWSCORE))
        {
            selectedNEWScoreDateTime = selectedDateTime;
            txtDateNEWScore.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_MONITORING_FREQUENCY))
        {
            selectedMonitoringFrequencyDateTime = selectedDateTime;
            txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        //FOR HOPES PLUS
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_DIASTOLIC_BP))
        {
            selectedDiastolicBpDateTime = selectedDateTime;
            txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_BLODD_SUGAR))
        {
            selectedBloodSugarDateTime = selectedDateTime;
            txtDateBloodSugar.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_PAIN_SCORE))
        {
            selectedPainScoreDateTime = selectedDateTime;
            txtDatePainScore.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_URINE_OUTPUT))
        {
            selectedUrineOutputDateTime = selectedDateTime;
            txtDateUrineOutput.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
        }
        else if(eventName.equalsIgnoreCase(ACTIION_EVENT_DATE_NEXT_REVIEW))
        {
            selectedNextReviewDateTime = selectedDateTime;
            txtDateNextReview.setText(CommonUtils.getFormattedDate(selectedNextReviewDateTime, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    public void setActionTaken(String actionTaken) {
    }
    /**
     * Handles both SOAP requests. A load result goes to ParserGetVitalSigns and is cached for the
     * patient; a successful save clears the form, reloads, and either parses the NEWS result or
     * shows a plain message. A failed save status or a null result only ends the loading state.
     */
    @Override
    public void onResponse(ResponseStatus status, SoapObject resultSoap, SoapPrimitive rawResponse, String action, int requestType) {
        // Returns early once the fragment is no longer attached, since getActivity may then return
        // null and the views are no longer shown.
        if (!isAdded()) return;
        hideProgress();

        if ((28==requestType) && (resultSoap != null)) {
            // The progress bar goes back up while the parser runs; onParse hides it again.
            showProgress();
            new ParserGetVitalSigns(resultSoap, requestType, this).execute();
            PatientProfile patient = new PatientProfile();
            patient.setPatientReferenceNo(patientReferenceNo);
            // The PatientProfile given to the cache helper carries only the reference number.
            WebServiceCacheSaveHelper.save_SOAP(requestType, status, action, patient, "All", false);
        }else if ((53==requestType) && (resultSoap != null)) {
            hideProgress();

            if(status.isSuccess()) {
                clearFields();
                // Passing true makes the reload run regardless of listVitalSigns, so the
                // last-reading labels are refreshed after a save.
                wsCallLoadData(true);
                if(isNews) {
                    // Only NEWS saves parse the save response, since onParse shows the returned
                    // score in a dialog; Plus saves just confirm.
                    new ParserVitalSignNEWSSave(resultSoap, requestType, this).execute();
                } else{
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Saved Successfully.", "ACTIION_EVENT_SAVE_SUCCESS", "OK");
                }
            }
        }
    }

    /**
     * Receives parser output. For a load it stores the list, fills missing per-reading dates and
     * updates the labels; for a NEWS save it shows the returned score, monitoring frequency and
     * response text in Dialog_NEWSResponse.
     */
    @Override
    public void onParse(int requestType, Response parsedResponse) {
        if (!isAdded()) return;

        if ((28==requestType) && (parsedResponse != null)) {
            hideProgress();
            listVitalSigns = ((ResponseGetVitalSings) parsedResponse).getListVitalSignsData();
            for(VitalSignData aLog:listVitalSigns) {
                // Each record overwrites the stored height, so after the loop it holds the last
                // record's value, which calculateBMI and the save then use.
                currentResidentHeightMeter=aLog.ResidentCurrentHeightInMeter;
                //MISSING DATES FALL BACK TO THE READING DATE
                if("".equals(aLog.RespiratoryDateTime)) {
                    // Only an exact empty string is replaced; a null date stays null and
                    // updateLastReading skips it. Pain score, BMI and consciousness dates get no
                    // fallback.
                    aLog.RespiratoryDateTime=aLog.ReadingDate;
                }
                if("".equals(aLog.OxygenStaturationDateTime)) {
                    aLog.OxygenStaturationDateTime=aLog.ReadingDate;
                }
                if("".equals(aLog.SupplementalOxygenDateTime)) {
                    aLog.SupplementalOxygenDateTime=aLog.ReadingDate;
                }
                if("".equals(aLog.TemperatureDateTime)) {
                    aLog.TemperatureDateTime=aLog.ReadingDate;
                }
                if("".equals(aLog.BPSystolicDateTime)) {
                    aLog.BPSystolicDateTime=aLog.ReadingDate;
                }
                if("".equals(aLog.PulseDateTime)) {
                    aLog.PulseDateTime=aLog.ReadingDate;
                }
                if("".equals(aLog.FinalNewScoreDateTime)) {
                    aLog.FinalNewScoreDateTime=aLog.ReadingDate;
                }


                if("".equals(aLog.BPDiastolicDateTime)) {
                    aLog.BPDiastolicDateTime=aLog.ReadingDate;
                }
                if("".equals(aLog.BloodSugarDateTime)) {
                    aLog.BloodSugarDateTime=aLog.ReadingDate;
                }
                if("".equals(aLog.UrineOutputDateTime)) {
                    aLog.UrineOutputDateTime=aLog.ReadingDate;
                }
                if("".equals(aLog.WeightDateTime)) {
                    aLog.WeightDateTime=aLog.ReadingDate;
                }
            }
            //SET THE LAST RECORD INTO THE THE TEXT VIEWS
            if ((listVitalSigns !=null) && (listVitalSigns.size()>0)) {
                // The label updates and the weight prompt are posted with runOnUiThread so they
                // run on the main thread whichever thread delivers the parse result.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLastReading(listVitalSigns.get(0));
                        checkLatestWeightValue(listVitalSigns.get(0));
                    }
                });
            }

        } else if ((53==requestType) && (parsedResponse != null)) {
            // The cast relies on a request type 53 parse yielding ResponseSaveVitalSignsNews.
            final ResponseSaveVitalSignsNews responseObject= ((ResponseSaveVitalSignsNews) parsedResponse);


            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Dialog_NEWSResponse.newInstance(TAG, responseObject.NEWScore, responseObject.monitoringFrequency, responseObject.NEWScoreResponse)
                            .show(getActivity().getSupportFragmentManager(), "Dialog_Acknowledgement");
                }
            });
        }
    }

    /**
     * Errors from either request end the loading state. A failed save is also reported to the
     * user. The isAdded guard protects views that may already be gone.
     */
    @Override
    public void onError(int requestType, MobiException ex) {
        if (!isAdded()) return;
        hideProgress();
        if (53 == requestType) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to save the vital signs. Please try again.", "VitalSignsSaveError", "OK");
        }
    }

    //MODULE TO UPDATE LAST READING
    void updateLastReading(VitalSignData item) {
        // Formats one record into the last-reading labels. A reading of 0 counts as absent, BMI
        // needs above 0, and an absent reading leaves its label as it was, so labels can keep text
        // from an earlier record. Dates are shown in the user's date-time format.
        String RespiratoryDateTime = "";
        String OxygenStaturationDateTime = "";
        String SupplementalOxygenDateTime = "";
        String TemperatureDateTime = "";
        String BPSystolicDateTime = "";
        String PulseDateTime = "";
        String BPDiastolicDateTime = "";
        String BloodSugarDateTime = "";
        String PainScoreDateTime = "";
        String UrineOutputDateTime = "";
        String FinalNewScoreDateTime = "";
        String WeightDateTime = "";
        String BMIDateTime = "";
        String ConsciousLevelDateTime = "";

        String Respiratory = "";
        String OxygenStaturation = "";
        String SupplementalOxygen = "";
        String Temperature = "";
        String BPSystolic = "";
        String Pulse = "";
        String BPDiastolic = "";
        String BloodSugar = "";
        String PainScore = "";
        String UrineOutput = "";
        String FinalNewScore = "";
        String Weight = "";
        String BMI = "";
        String ConsciousLevel = "";

        //CALCULATE DATE
        if (!CommonFunctions.isNullOrEmpty(item.RespiratoryDateTime)) {
            RespiratoryDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.RespiratoryDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.OxygenStaturationDateTime)) {
            OxygenStaturationDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.OxygenStaturationDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.SupplementalOxygenDateTime)) {
            SupplementalOxygenDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.SupplementalOxygenDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.TemperatureDateTime)) {
            TemperatureDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.TemperatureDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.BPSystolicDateTime)) {
            BPSystolicDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.BPSystolicDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.PulseDateTime)) {
            PulseDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.PulseDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.FinalNewScoreDateTime)) {
            FinalNewScoreDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.FinalNewScoreDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.BPDiastolicDateTime)) {
            BPDiastolicDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.BPDiastolicDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.BloodSugarDateTime)) {
            BloodSugarDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.BloodSugarDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.UrineOutputDateTime)) {
            UrineOutputDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.UrineOutputDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.WeightDateTime)) {
            WeightDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.WeightDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.WeightDateTime)) {
            WeightDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.WeightDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.BMIDateTime)) {
            BMIDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.BMIDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.ConsciousLevelDateTime)) {
            ConsciousLevelDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.ConsciousLevelDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        if (!CommonFunctions.isNullOrEmpty(item.PainScoreDateTime)) {
            PainScoreDateTime = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(item.PainScoreDateTime), CommonFunctions.getUserDateTimeFormat());
        }
        //CALCULATE RECORDS
        if (item.Respiratory!=0) {
            Respiratory =CommonFunctions.convertToString(item.Respiratory);
        }
        if (item.OxygenStaturation!=0) {
            OxygenStaturation =CommonFunctions.convertToString(item.OxygenStaturation);
        }
        if (item.SupplementalOxygen!=0) {
            SupplementalOxygen =CommonFunctions.convertToString(item.SupplementalOxygen);
        }
        if (item.Temperature!=0) {
            Temperature =CommonFunctions.convertToString(item.Temperature);
        }
        if (item.BPSystolic!=0) {
            BPSystolic =CommonFunctions.convertToString(item.BPSystolic);
        }
        if (item.Pulse!=0) {
            Pulse =CommonFunctions.convertToString(item.Pulse);
        }
        if (item.FinalNewScore!=0) {
            FinalNewScore =CommonFunctions.convertToString(item.FinalNewScore);
        }
        if (item.BPDiastolic!=0) {
            BPDiastolic =CommonFunctions.convertToString(item.BPDiastolic);
        }
        if (item.BloodSugar!=0) {
            BloodSugar =CommonFunctions.convertToString(item.BloodSugar);
        }
        if (item.UrineOutput!=0) {
            UrineOutput =CommonFunctions.convertToString(item.UrineOutput);
        }
        if (item.Weight!=0) {
            Weight =CommonFunctions.convertToString(item.Weight);
        }
        if (item.BMI>0) {
            BMI =CommonFunctions.convertToString(item.BMI);
        }
        if (item.ConsciousLevel!=0) {
            // Consciousness and pain score show the lookup name for their stored ID; an ID with no
            // lookup row leaves the label unchanged.
            MasterLookup ml = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", CommonFunctions.convertToString(item.ConsciousLevel));
            if (ml != null) {
                ConsciousLevel = ml.getMasterLookupName();
            }
        }
        if (item.PainScore!=0) {
            MasterLookup ml = dbMasterLoopUp.getMasterLookUpByID("BM_PAINSCORE", CommonFunctions.convertToString(item.PainScore));
            if (ml != null) {
                PainScore = ml.getMasterLookupName();
            }
        }

        //SET VALUES
        if (!CommonFunctions.isNullOrEmpty(Respiratory)) {
            txtLastRespirationRate.setText(Respiratory + "- " + RespiratoryDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(OxygenStaturation)) {
            txtLastOxygenSaturation.setText(" " + OxygenStaturation + "- " + OxygenStaturationDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(SupplementalOxygen)) {
            txtLastSupplementalO2.setText(" " + SupplementalOxygen + "- " + SupplementalOxygenDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(Temperature)) {
            txtLastTemperature.setText(" " + Temperature + "- " + TemperatureDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(BPSystolic)) {
            txtLastSystolicBP.setText(" " + BPSystolic + "- " + BPSystolicDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(Pulse)) {
            txtLastHeartRate.setText(" " + Pulse + "- " + PulseDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(FinalNewScore)) {
            txtLastNewScore.setText(" " + FinalNewScore + "- " + FinalNewScoreDateTime);
        }

        if (!CommonFunctions.isNullOrEmpty(BPDiastolic)) {
            txtLastDiastolicBP.setText(" " + BPDiastolic + "- " + BPDiastolicDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(BloodSugar)) {
            txtLastBloodSugar.setText(" " + BloodSugar + "- " + BloodSugarDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(UrineOutput)) {
            txtLastUrineOutput.setText(" " + UrineOutput + "- " + UrineOutputDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(Weight)) {
            // Weight is labelled kg and put on its own line before the date, like consciousness
            // and pain score; the other labels join value and date with a dash.
            txtLastWeight.setText(" " + Weight + "kg\n " + WeightDateTime);
        }
        //SET BMI
        if (!CommonFunctions.isNullOrEmpty(BMI)) {
            txtLastBMI.setText(" " + BMI + "- " + BMIDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(ConsciousLevel)) {
            txtLastConciousness.setText(" " + ConsciousLevel + "\n " + ConsciousLevelDateTime);
        }
        if (!CommonFunctions.isNullOrEmpty(PainScore)) {
            txtLastPainScore.setText(" " + PainScore + "\n " + PainScoreDateTime);
        }
    }
    
    //MODULE TO CHECK LATEST WEIGHT VALUE
    void checkLatestWeightValue(VitalSignData item) {
        // Offers the latest assessed weight when it is above 0 and has a date. If this record has
        // its own weight and weight date, the offer is made only when the assessment is later;
        // otherwise it is always made. A record weighed before the assessment prompts, and one
        // weighed after it does not.
        if (item.LatestWeightInKG > 0  && !Strings.isEmptyOrWhitespace(item.LatestDateOfAssessment))  {
            //show only when the recorded weight is older than the latest weight assessment
            Calendar latestDateOfAssessment = CommonUtils.convertServerDateTimeStringToCalendar(item.LatestDateOfAssessment);
            String LatestDateOfAssessment = CommonUtils.getFormattedDate(latestDateOfAssessment, CommonFunctions.getUserDateTimeFormat());
            if (item.Weight > 0 && !Strings.isEmptyOrWhitespace(item.WeightDateTime)) {
                Calendar nutritionalWheightDateTime = CommonUtils.convertServerDateTimeStringToCalendar(item.WeightDateTime);
                if (latestDateOfAssessment.after(nutritionalWheightDateTime)) {
                    confirmLatestWeightValue(item.LatestWeightInKG, LatestDateOfAssessment);
                }
            } else {
                confirmLatestWeightValue(item.LatestWeightInKG, LatestDateOfAssessment);
            }
        }
    }
    //MODULE TO UPDATE LATEST WEIGHT VALUE
    void confirmLatestWeightValue(final double LatestWeight, String LatestDateTime) {
        // Asks whether to use the assessed weight. On confirm it targets edtWeight and goes
        // through setTextToEditText, so BMI and the focus border update as for a picked value; the
        // value is written as Double.toString gives it.
        String alertTitle = "A more recent weight measurement ("+LatestWeight+"kg on "+LatestDateTime+") is available, do you wish to update?";

        final DialogInterface.OnClickListener yesNoClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                currentSelectedEditText= edtWeight;
                //SET VALUES
                setTextToEditText(Double.toString(LatestWeight));
            }
        };
        CommonUIFunctions.showConfirmDialog(getContext(), alertTitle, yesNoClickListener);
    }

    //MODULE TO SHOW WEIGHT MONITORING REPORT
    void showWeightMonitoringReport() {
        // Builds the report dialog, binds its date buttons, then starts a load one second later
        // for the past week. The views are kept in fields first so the load callbacks find the
        // progress bar and the row container.
        dialogView = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report, null);
        progress = (ProgressBar)dialogView.findViewById(R.id.progress);
        dynamicLayout = (LinearLayout)dialogView.findViewById(R.id.dynamicLayout);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        initDialogView(dialogView);
        //LOAD AUTO
        new Handler().postDelayed(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     // Skips the load if the fragment is being removed by
                                                     // then. The range runs from this moment seven days
                                                     // ago to 23:59 today.
                                                     if (!isRemoving()) {
                                                         final Calendar startDateCal = Calendar.getInstance();
                                                         startDateCal.add(Calendar.DATE, -7);
                                                         String startDate = CommonUtils.convertClienttoServer(startDateCal);
                                                         final Calendar endDateCal = Calendar.getInstance();
                                                         endDateCal.set(Calendar.HOUR_OF_DAY, 23);
                                                         endDateCal.set(Calendar.MINUTE, 59);
                                                         String endDate = CommonUtils.convertClienttoServer(endDateCal);
                                                         loadWeightReport(startDate, endDate);
                                                     }
                                                 }
                                             }
                , 1000);
    }
    void initDialogView(View dialogView) {
        // Stores each button's Calendar as a tag under R.string.tag_calendar; the picker callbacks
        // read both tags back to build the range. Both buttons start on the same week as the
        // automatic load.
        startDate = (Button)dialogView.findViewById(R.id.startDate);
        endDate = (Button)dialogView.findViewById(R.id.endDate);
        viewLineChart = (Button)dialogView.findViewById(R.id.viewLineChart);
        final Calendar startDateCal = Calendar.getInstance();
        startDateCal.add(Calendar.DATE, -7);
        final Calendar endDateCal = Calendar.getInstance();
        startDate.setTag(R.string.tag_calendar, startDateCal);
        endDate.setTag(R.string.tag_calendar, endDateCal);
        startDate.setText(CommonUtils.getFormattedDate(startDateCal, CommonFunctions.getUserDateFormat()));
        endDate.setText(CommonUtils.getFormattedDate(endDateCal, CommonFunctions.getUserDateFormat()));
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showDatePicker(getContext(), startDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both bounds are read from the tags when the picker reports back, and the
                        // three buttons stay disabled until the load binds rows or resets the
                        // controls.
                        String startDate = CommonUtils.convertClienttoServer((Calendar)DialogVitalSignsNEWSFragment.this.startDate.getTag(R.string.tag_calendar));
                        String endDate = CommonUtils.convertClienttoServer((Calendar)DialogVitalSignsNEWSFragment.this.endDate.getTag(R.string.tag_calendar));
                        DialogVitalSignsNEWSFragment.this.startDate.setEnabled(false);
                        DialogVitalSignsNEWSFragment.this.endDate.setEnabled(false);
                        viewLineChart.setEnabled(false);
                        loadWeightReport(startDate, endDate);
                    }
                }, false);
            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showDatePicker(getContext(), endDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String startDate = CommonUtils.convertClienttoServer((Calendar)DialogVitalSignsNEWSFragment.this.startDate.getTag(R.string.tag_calendar));
                        String endDate = CommonUtils.convertClienttoServer((Calendar)DialogVitalSignsNEWSFragment.this.endDate.getTag(R.string.tag_calendar));
                        DialogVitalSignsNEWSFragment.this.startDate.setEnabled(false);
                        DialogVitalSignsNEWSFragment.this.endDate.setEnabled(false);
                        viewLineChart.setEnabled(false);
                        loadWeightReport(startDate, endDate);
                    }
                }, false);
            }
        });
    }

    public void loadWeightReport(String startDate, String endDate) {
        // Shows the dialog spinner, empties the row list and requests the report for the range
        // with request type 600. Only a successful status with both the kilogram and pound lists
        // non-empty binds rows; any other outcome, including an error, re-enables the controls
        // with an empty list.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (dynamicLayout != null) {
            dynamicLayout.removeAllViews();
        }
        SDMWeightMonitoringReport.SDMWeightMonitoringGet weightParam = new SDMWeightMonitoringReport.SDMWeightMonitoringGet(getActivity());
        weightParam.PatientReferenceNo = patientReferenceNo;
        weightParam.startDate = startDate;
        weightParam.endDate = endDate;
        JSONWebService.doGetWeightMonitoringReport(600, new JSONWebServiceInterface() {

            @Override
            public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonResponse, int requestType) {
                // The response may arrive after the fragment is gone; nothing is done then.
                if (!isAdded()) return;

                if (status != null && status.isSuccess() && requestType == 600) {
                    // Gson maps the raw JSON onto ParserGetTemplate, whose own Status must also
                    // report success before the lists are read.
                    final SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate responseData = new Gson().fromJson(jsonResponse, SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate.class);
                    if (responseData != null && responseData.Result != null && responseData.Status.isSuccess()) {
                        if (responseData.Result != null && responseData.Result.WeightMonitoringListInKG != null && responseData.Result.WeightMonitoringListInKG.size() != 0
                        && responseData.Result.WeightMonitoringListInLB != null && responseData.Result.WeightMonitoringListInLB.size() != 0) {
                            //SUCCESS - FILLED WITH VALUES IN BOTH KG & LBS
                            if (dialogView != null && isAdded()) {
                                // Rows are bound on the main thread, and
                                // bindWeightMonitoringReportDialog also re-enables the buttons.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindWeightMonitoringReportDialog(dialogView, responseData.Result.WeightMonitoringListInKG, responseData.Result.WeightMonitoringListInLB);
                                    }
                                });
                            }
                        }
                        else {
                            //null or size = 0;
                            //show empty
                            resetWeightReportControls();
                        }
                    } else {
                        resetWeightReportControls();
                    }
                } else {
                    resetWeightReportControls();
                }
            }

            @Override
            public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestType, MobiException jsonException) {
                //empty
                resetWeightReportControls();
            }

            @Override
            public void onJSONParse(int requestType, Response parsedResponse) {
            }
        }, weightParam, true);
    }

    private void resetWeightReportControls() {
        // Does nothing until the report's three buttons exist; otherwise hides the spinner,
        // empties the list and enables the buttons.
        if (startDate != null && endDate != null && viewLineChart != null) {
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            if (dynamicLayout != null) {
                dynamicLayout.removeAllViews();
            }
            startDate.setEnabled(true);
            endDate.setEnabled(true);
            viewLineChart.setEnabled(true);
        }
    }

    void bindWeightMonitoringReportDialog(View dialogView, final ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, final ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB) {
        // Binds a loaded report: re-enables the buttons, sets date listeners that reload, gives
        // the chart button this load's lists, and shows rows in the unit checked in the dialog's
        // radio group. When startDate is null the date buttons are set up here for the past week.
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        viewLineChart = (Button)dialogView.findViewById(R.id.viewLineChart);
        radioGroup = (RadioGroup)dialogView.findViewById(R.id.radioGroup);
        labelWeight= (TextView)dialogView.findViewById(R.id.labelWeight);
        dynamicLayout = (LinearLayout)dialogView.findViewById(R.id.dynamicLayout);
        if (startDate == null) {
            startDate = (Button) dialogView.findViewById(R.id.startDate);
            endDate = (Button) dialogView.findViewById(R.id.endDate);
            final Calendar startDateCal = Calendar.getInstance();
            startDateCal.add(Calendar.DATE, -7);
            final Calendar endDateCal = Calendar.getInstance();

            startDate.setTag(R.string.tag_calendar, startDateCal);
            endDate.setTag(R.string.tag_calendar, endDateCal);

            startDate.setText(CommonUtils.getFormattedDate(startDateCal, CommonFunctions.getUserDateFormat()));
            endDate.setText(CommonUtils.getFormattedDate(endDateCal, CommonFunctions.getUserDateFormat()));
        }
        else {
            // On a reload the existing buttons are enabled again, having been disabled when the
            // reload began.
            startDate.setEnabled(true);
            endDate.setEnabled(true);
            viewLineChart.setEnabled(true);
        }
        //SET CLICK LISTENER
        startDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showDatePicker(getContext(), startDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String startDate = CommonUtils.convertClienttoServer((Calendar)DialogVitalSignsNEWSFragment.this.startDate.getTag(R.string.tag_calendar));
                        String endDate = CommonUtils.convertClienttoServer((Calendar)DialogVitalSignsNEWSFragment.this.endDate.getTag(R.string.tag_calendar));
                        DialogVitalSignsNEWSFragment.this.startDate.setEnabled(false);
                        DialogVitalSignsNEWSFragment.this.endDate.setEnabled(false);
                        viewLineChart.setEnabled(false);
                        loadWeightReport(startDate, endDate);
                    }
                }, false);
            }
        });
        endDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.showDatePicker(getContext(), endDate, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String startDate = CommonUtils.convertClienttoServer((Calendar)DialogVitalSignsNEWSFragment.this.startDate.getTag(R.string.tag_calendar));
                        String endDate = CommonUtils.convertClienttoServer((Calendar)DialogVitalSignsNEWSFragment.this.endDate.getTag(R.string.tag_calendar));
                        DialogVitalSignsNEWSFragment.this.startDate.setEnabled(false);
                        DialogVitalSignsNEWSFragment.this.endDate.setEnabled(false);
                        viewLineChart.setEnabled(false);
                        loadWeightReport(startDate, endDate);
                    }
                }, false);
            }
        });
        // The chart opens with the lists from this load; a later load sets a new listener carrying
        // its own lists.
        viewLineChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLineChartReport(WeightMonitoringListInKG, WeightMonitoringListInLB);
            }
        });
        //SETTING LISTENER FOR RADIO
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                  // Switching unit empties the row list, rebuilds it
                                                  // from the matching list and updates the heading;
                                                  // nothing is shown when neither unit button is
                                                  // checked.
                                                  @Override
                                                  public void onCheckedChanged(RadioGroup group, int id) {
                                                      dynamicLayout.removeAllViews();
                                                      progress.setVisibility(View.VISIBLE);
                                                      id = radioGroup.getCheckedRadioButtonId();
                                                      switch (id) {
                                                          case R.id.kg: {
                                                              labelWeight.setText(R.string.label_weight_kg);
                                                              for (SDMWeightMonitoringReport.WeightMonitoringList aItem: WeightMonitoringListInKG) {
                                                                  //INITIALIZE
                                                                  View View = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
                                                                  dynamicLayout.addView(View);
                                                                  //BIND
                                                                  bindWeightMonitoringItem(View, aItem);
                                                              }
                                                          } break;
                                                          case R.id.lb: {
                                                              labelWeight.setText(R.string.label_weight_lb);
                                                              for (SDMWeightMonitoringReport.WeightMonitoringList aItem: WeightMonitoringListInLB) {
                                                                  //INITIALIZE
                                                                  View View = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
                                                                  dynamicLayout.addView(View);
                                                                  //BIND
                                                                  bindWeightMonitoringItem(View, aItem);
                                                              }
                                                          } break;
                                                          default: {
                                                              //empty
                                                          }
                                                          break;
                                                      }
                                                      dynamicLayout.invalidate();
                                                      progress.setVisibility(View.GONE);
                                                  }
                                              }
        );
        //BIND INITIAL VIEWS
        dynamicLayout.removeAllViews();
        // Initial rows follow the unit already checked; with none checked the list stays empty.
        int id = radioGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.kg: {
                for (SDMWeightMonitoringReport.WeightMonitoringList aItem: WeightMonitoringListInKG) {
                    //INITIALIZE
                    View View = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
                    dynamicLayout.addView(View);
                    //BIND
                    bindWeightMonitoringItem(View, aItem);
                }
            } break;
            case R.id.lb: {
                for (SDMWeightMonitoringReport.WeightMonitoringList aItem: WeightMonitoringListInLB) {
                    //INITIALIZE
                    View View = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
                    dynamicLayout.addView(View);
                    //BIND
                    bindWeightMonitoringItem(View, aItem);
                }
            } break;
            default: {
                //EMPTY
            }
            break;
        }
        dynamicLayout.invalidate();
    }

    //INITIALIZE & BIND VIEWS
    void bindWeightMonitoringItem(View View, SDMWeightMonitoringReport.WeightMonitoringList item) {
        // Fills one report row: dates are converted from server to client form, numbers are shown
        // as Java prints them, and UpdatedBy goes through convertToString.
        TextView dateTime = (TextView)View.findViewById(R.id.dateTime);
        TextView weight = (TextView)View.findViewById(R.id.weight);
        TextView lossGain = (TextView)View.findViewById(R.id.lossGain);
        TextView cumulativeLossGain = (TextView)View.findViewById(R.id.cumulativeLossGain);
        TextView varPercentage = (TextView)View.findViewById(R.id.varPercentage);
        TextView BMI = (TextView)View.findViewById(R.id.bmi);
        TextView BMIPercentage = (TextView)View.findViewById(R.id.bmiVarPercentage);
        TextView updatedBy = (TextView)View.findViewById(R.id.updatedBy);
        TextView updatedDate = (TextView)View.findViewById(R.id.updatedDate);
        //BIND WITH CONVERTION
        dateTime.setText(CommonUtils.convertServertoClientDateTimeStr(item.DateOfAssessment));
        weight.setText("" + item.Weight);
        lossGain.setText("" + item.LossGain);
        cumulativeLossGain.setText("" + item.CumulativeLossGain);
        varPercentage.setText("" + item.VarPercentage);
        BMI.setText("" + item.BMI);
        BMIPercentage.setText("" + item.BMIVarPercentage);
        updatedBy.setText(CommonFunctions.convertToString(item.UpdatedBy));
        updatedDate.setText(CommonUtils.convertServertoClientDateTimeStr(item.UpdatedDate));
    }

    //MODULE TO SHOW LINE CHART
    void showLineChartReport(final ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, final ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB) {
        // Opens a second dialog over the report with a line chart of the same lists, drawn first
        // in kilograms.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_line_chart, null);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setView(dialogView)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        bindLineChartReport(dialogView, WeightMonitoringListInKG, WeightMonitoringListInLB);
    }

    void bindLineChartReport(View dialogView, final ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, final ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB) {
        // Draws kilograms first, then redraws in pounds or kilograms when the chart's own unit
        // buttons change; any other ID leaves the chart as it is.
        final LineChartView lineChart = (LineChartView)dialogView.findViewById(R.id.linechart);
        RadioGroup rdgWeight = (RadioGroup)dialogView.findViewById(R.id.rdgWeight);

        drawChart(lineChart, WeightMonitoringListInKG, WeightMonitoringListInLB, false);

        rdgWeight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    switch (checkedId) {
                    case R.id.rdoKg: {
                        drawChart(lineChart, WeightMonitoringListInKG, WeightMonitoringListInLB, false);
                    } break;
                    case R.id.rdoLbs: {
                        drawChart(lineChart, WeightMonitoringListInKG, WeightMonitoringListInLB, true);
                    } break;
                    default: {
                        //empty
                    }
                    break;
                }
            }
        });
    }

    //MODULE TO USE AT LINE CHART
    public List<String> getXValues(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB, boolean isLBs) {
        // Builds the x-axis labels from each entry's assessment date in the chosen unit's list,
        // skipping entries whose date is blank.
        List<String> xValues = new ArrayList<>();
        //GET THE LIST FOR X-VALUES
        if (isLBs) {
            for (int i = 0; i < WeightMonitoringListInLB.size(); i++) {
                if (!Strings.isEmptyOrWhitespace(WeightMonitoringListInLB.get(i).DateOfAssessment)) {
                    xValues.add(CommonUtils.convertServertoClientDateTimeStr(WeightMonitoringListInLB.get(i).DateOfAssessment));
                }
            }
        } else {
            for (int i = 0; i < WeightMonitoringListInKG.size(); i++) {
                if (!Strings.isEmptyOrWhitespace(WeightMonitoringListInKG.get(i).DateOfAssessment)) {
                    xValues.add(CommonUtils.convertServertoClientDateTimeStr(WeightMonitoringListInKG.get(i).DateOfAssessment));
                }
            }
        }
        return xValues;
    }
    //MODULE TO USE AT LINE CHART
    public ArrayList<Float> getYAxisValues(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB, boolean isLBs) {
        //GET THE POINTS AS ARRAY LIST TO DRAW THE CHART
        ArrayList<Float> yAxisVal = new ArrayList<Float>();
        // Weight values of the chosen unit's list cast to float, one per entry in list order.
        if (isLBs) {
            for (int i = 0; i < WeightMonitoringListInLB.size(); i++) {
                yAxisVal.add((float)WeightMonitoringListInLB.get(i).Weight);
            }
        } else {
            for (int i = 0; i < WeightMonitoringListInKG.size(); i++) {
                yAxisVal.add((float)WeightMonitoringListInKG.get(i).Weight);
            }
        }
        return yAxisVal;
    }

    //BMI POINTS FOR THE LINE CHART
    public ArrayList<Float> getYAxisBMIValues(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB, boolean isLBs) {
        //GET THE POINTS AS ARRAY LIST TO DRAW THE CHART
        ArrayList<Float> yAxisVal = new ArrayList<Float>();
        // BMI values from the chosen unit's list, one per entry, drawn on the same y axis as
        // weight.
        if (isLBs) {
            for (int i = 0; i < WeightMonitoringListInLB.size(); i++) {
                yAxisVal.add((float)WeightMonitoringListInLB.get(i).BMI);
            }
        } else {
            for (int i = 0; i < WeightMonitoringListInKG.size(); i++) {
                yAxisVal.add((float)WeightMonitoringListInKG.get(i).BMI);
            }
        }
        return yAxisVal;
    }

    //MODULE TO DRAW CHART
    public void drawChart(LineChartView lineChart, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB, boolean isLBs) {
        //STEP-1: INTIALIZE
        List<PointValue> PointValueForWeight = new ArrayList<>();
        // Draws weight and BMI as two labelled lines against the assessment dates; each point's x
        // is its list index, which is also the x of the axis label built for that index.
        List<AxisValue> AxisValueForAxis = new ArrayList<>();
        List<PointValue> PointValueForBMI = new ArrayList<>();

        //PREPARE LINE
        Line lineForweight = new Line(PointValueForWeight).setColor(Color.parseColor("#9C27B0")); //SPECIFY LINE COLOR
        // The two lines get distinct colours; both show point markers and value labels.
        Line lineForBMI = new Line(PointValueForBMI).setColor(Color.parseColor("#9C2345")); //SPECIFY LINE COLOR

        lineForweight.setHasLabels(true);
        lineForweight.setHasPoints(true);
        lineForBMI.setHasLabels(true);
        lineForBMI.setHasPoints(true);

        // BMI value labels are shown with one decimal digit; weight labels keep the formatter's
        // default.
        lineForBMI.setFormatter(new SimpleLineChartValueFormatter(1));

        //STEP:2: SET X-VALUES & X-POIONTS
        for(int i = 0; i < getXValues(WeightMonitoringListInKG, WeightMonitoringListInLB, isLBs).size(); i++) {
            // Axis value i carries the i-th date label.
            AxisValueForAxis.add(i,new AxisValue(i).setLabel(getXValues(WeightMonitoringListInKG, WeightMonitoringListInLB, isLBs).get(i)));
        }

        //STEP:3: SET Y-VALUES & Y-POIONTS
        //-ADD MAIN WEIGHT POINTS
        for (int i = 0; i < getYAxisValues(WeightMonitoringListInKG, WeightMonitoringListInLB, isLBs).size(); i++) {
            PointValueForWeight.add(new PointValue(i,getYAxisValues(WeightMonitoringListInKG, WeightMonitoringListInLB, isLBs).get(i)));
        }
        //-ADD INDICATE BMI POINTS
        for (int i = 0; i < getYAxisBMIValues(WeightMonitoringListInKG, WeightMonitoringListInLB, isLBs).size(); i++) {
            PointValueForBMI.add(new PointValue(i,getYAxisBMIValues(WeightMonitoringListInKG, WeightMonitoringListInLB, isLBs).get(i)));
        }

        //STEP-4: SET DATA
        List<Line> lines = new ArrayList<>();
        lines.add(lineForweight);
        lines.add(lineForBMI);

        LineChartData data = new LineChartData();
        data.setLines(lines);

        //STEP-5: SET X-AXIS
        Axis axis = new Axis();
        axis.setValues(AxisValueForAxis);
        axis.setTextSize(16);
        axis.setTextColor(Color.parseColor("#9CB9C7"));
        data.setAxisXBottom(axis);//TO SET THE XAXIS ON BOTTOM, PASS AN AXIS

        //STEP-6: SET Y-AXIS
        Axis yAxis = new Axis();
        // One left axis serves both lines, so it is named for both units.
        yAxis.setName("Kg/Lbs");
        yAxis.setHasSeparationLine(true);
        yAxis.setLineColor(Color.parseColor("#9CB9C7"));
        yAxis.setHasLines(true);
        yAxis.setTextColor(Color.parseColor("#9CB9C7"));
        yAxis.setTextSize(16);
        data.setAxisYLeft(yAxis);

        //STEP-7: INITIALIZE LINE CHART DATA
        lineChart.setLineChartData(data);

        //STEP-8: SET VIEW PORT
        if (isLBs) {
            // Copies the chart's maximum viewport to keep its x range and fixes the y range from 0
            // to 420 for pounds, or from 0 to 190 for kilograms in the other branch.
            final Viewport v = new Viewport(lineChart.getMaximumViewport());
            v.top = 420; //TOP VALUE
            v.bottom = 0; //BOTTOM VALUE
            lineChart.setMaximumViewport(v);
            lineChart.setCurrentViewport(v);
        } else {
            final Viewport v = new Viewport(lineChart.getMaximumViewport());
            v.top = 190;
            v.bottom = 0;
            lineChart.setMaximumViewport(v);
            lineChart.setCurrentViewport(v);
        }
    }

}
