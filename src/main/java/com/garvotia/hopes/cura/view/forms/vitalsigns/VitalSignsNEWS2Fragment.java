/*
 * Android fragment that records one set of NEWS2 vital-sign readings for a patient, scores each
 * parameter as it is entered, and saves the set through a SOAP web service. onStart asks for the
 * patient's stored readings (service id 28). onResponse hands the SOAP result to a parser, whose
 * onParse callback fills the "Last" labels, rescores the fields and then blanks the entry fields.
 * Number pickers, spinners, radio groups and a hypoxia checkbox all feed setIndividualScore, which
 * writes one slot of newsScoreBoard and calls calculateTotalNEWScore to refresh the total,
 * clinical risk and monitoring frequency. Saving (service id 53) validates the fields, sends a
 * key/value map and, in NEWS mode, shows the server's score with escalation advice.
 */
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
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.PopupMenu;
import androidx.appcompat.app.AlertDialog;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import android.widget.Toast;
import com.garvotia.hopes.cura.model.request.RequestGetVitalNews2Record;
import com.garvotia.hopes.cura.model.request.RequestSaveVitalSignNews;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import java.util.HashMap;
import com.garvotia.hopes.cura.view.common.NEWSInfoDialogFragment;
import android.content.Intent;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.Dialog_NEWSResponse;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.model.response.ResponseSaveVitalSignsNews;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetVitalSigns;
import com.garvotia.hopes.cura.parser.ParserVitalSignNEWSSave;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * NEWS2 vital signs screen: declares the listener interface, the action and score constants,
 * and the view, data and state fields.
 */
public class VitalSignsNEWS2Fragment extends MobiFragment implements WebServiceInterface {

    //region Constants
    public static final String TAG = VitalSignsNEWS2Fragment.class.getSimpleName();

    public static final String ACTIION_EVENT_SAVE_DAILY_PROGRESS_RECORD_SUCCESS = "action_save_daily_progerss_record_success";

    /**
     * Tags that name which date or time picker produced a result. setDateInfo compares the event
     * string it receives against these same texts, ignoring case. The pickers wired in
     * initalizeViews pass equal string literals rather than the constants, so a renamed constant
     * must be matched there too.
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

    public static final String ACTIION_EVENT_EDT_NEXT_REVIEW = "ACTIION_EVENT_EDT_NEXT_REVIEW";
    //endregion Constants

    //region Private Variables
    private static final String SCORE_LESS_FREQUENCY = "0";
    private static final String SCORE_MINIMUM_FREQUENCY = "1";
    private static final String SCORE_MORE_THAN_MINIMUM_FREQUENCY = "2";
    private static final String SCORE_CONTINUOUS_FREQUENCY = "3";
    /**
     * Background colours for score bands 0 to 3, read from resources in onCreateView. They are
     * static, so all instances share them and each new view overwrites them with the same resource
     * values. Until the first onCreateView they hold the int default 0.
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
    private static final int INDEX_OXYGEN_SATURATION2 = 7;
    private static final int INDEX_AIR_OR_OXYGEN = 8;

    //endregion Private Variables

    //region Members
    double currentResidentHeightMeter = 0.0;

    /**
     * Timestamps attached to each reading when it is saved. setInitialRecordTime and the reading
     * branch of setDateInfo point all of them at one shared Calendar instance, so an in-place
     * change to that instance shows through every field until a field is reassigned.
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

    /**
     * Records from the last load, where index 0 is the one shown as the last reading. It stays
     * null until the first load completes, which is what lets wsCallLoadData skip a reload that is
     * not forced.
     */
    ArrayList<VitalSignData> listVitalSigns;

    /**
     * Local lookup-table helper created in onCreateView. The spinners, the scoring listeners and
     * the last-reading display all use it to turn lookup IDs into codes and names, so it must
     * exist before initalizeViews runs.
     */
    MasterLookupSQLiteHelper dbMasterLoopUp;

    /**
     * Spinner rows (text plus lookup ID as value) and the lookup rows they were built from. Each
     * load*Spinner call builds new lists, so these references change whenever clearFields runs.
     */
    ArrayList<SpinnerTextValueData> lstAirOrOxygen;
    ArrayList<MasterLookup> lstAirOrOxygenLevel;

    ArrayList<SpinnerTextValueData> lstConscious;
    ArrayList<MasterLookup> lstMLConsciousLevel;

    ArrayList<SpinnerTextValueData> lstPainScore;
    ArrayList<MasterLookup> lstMLPainScore;

    /**
     * One score per NEWS2 parameter, indexed by the INDEX_ constants; slots 7 and 8 hold SpO2
     * scale 2 and the air/oxygen choice. The value -1 marks a parameter that has not been scored
     * and is skipped by calculateTotalNEWScore. clearFields sets every slot to 0, after which all
     * nine count as scored zeros.
     */
    private int[] newsScoreBoard = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
    /**
     * Monitoring frequency text indexed by currentFrequencyLevel, from 0 to 4. Levels 2 and 3
     * carry the same text but differ in colour and in risk label (LOW-MEDIUM against MEDIUM).
     */
    private String[] monitoringFreq = {"Minimum 12 hourly", "Minimum 4-6 hourly",
            "Minimum 1 hourly", "Minimum 1 hourly", "Continuous monitoring of vital signs"};
    
    private final String CLINICAL_RISK_LOW = "LOW";
    private final String CLINICAL_RISK_LOW_MEDIUM = "LOW-MEDIUM";
    private final String CLINICAL_RISK_MEDIUM = "MEDIUM";
    private final String CLINICAL_RISK_HIGH = "HIGH";
    /**
     * Sum of the non-negative newsScoreBoard entries. calculateTotalNEWScore rebuilds it from zero
     * on every call rather than adjusting it.
     */
    int totalNEWScore;
    /**
     * Index 0 to 4 into monitoringFreq and into the escalation advice texts. It is set by
     * calculateTotalNEWScore, reset to 0 by clearFields, and sent as NEWSMonitoringFrequency when
     * saving in NEWS mode.
     */
    int currentFrequencyLevel;
	/**
	 * Reading interval in minutes taken from the last loaded record. updateLastReading sets it
	 * only when that interval is positive; the save dialog in onParse receives it.
	 */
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
    /**
     * Field most recently tapped, long-pressed or expanded. setTextToEditText and the long-press
     * Delete menu both write into it, so it must be set before either runs.
     */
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

    /**
     * Save goes straight to callSaveWebservice, which validates the fields first and sends a
     * request only when they pass.
     */
    View.OnClickListener listnerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callSaveWebservice();
        }
    };

    /**
     * Maps a graph icon to the parameter key the host activity uses for its chart. The second
     * argument is 1 in every case. It relies on onAttach having stored the host as mListener.
     */
    View.OnClickListener listenerGraph = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgGraphAirOrOxygen:
                    mListener.OnGraphRequest("AirOrOxygen", 1);
                    break;
                case R.id.imgGraphBMI:
                    mListener.OnGraphRequest("BMI", 1);
                    break;
                case R.id.imgGraphBloodSugar:
                    mListener.OnGraphRequest("BloodSugar", 1);
                    break;
                case R.id.imgGraphDiastolicBp:
                    mListener.OnGraphRequest("DiastolicBP", 1);
                    break;
                case R.id.imgGraphHeartRate:
                    mListener.OnGraphRequest("HeartRate", 1);
                    break;
                case R.id.imgGraphNEWScore:
                    mListener.OnGraphRequest("Newscore", 1);
                    break;
                case R.id.imgGraphOxygenSaturation:
                    mListener.OnGraphRequest("OxygenSaturation", 1);
                    break;
                case R.id.imgGraphOxygenSaturation2:
                    mListener.OnGraphRequest("SupplimentalO2Scale2", 1);
                    break;
                case R.id.imgGraphRespirationRate:
                    mListener.OnGraphRequest("Respiration", 1);
                    break;
                case R.id.imgGraphSupplementalO2:
                    mListener.OnGraphRequest("SupplimentalO2", 1);
                    break;
                case R.id.imgGraphSystolicBP:
                    mListener.OnGraphRequest("SystolicBP", 1);
                    break;
                case R.id.imgGraphTemprature:
                    mListener.OnGraphRequest("Temperature", 1);
                    break;
                case R.id.imgGraphUrineOutput:
                    mListener.OnGraphRequest("UrineOutput", 1);
                    break;
                case R.id.imgGraphWeight:
                    mListener.OnGraphRequest("Weight", 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the escalation advice for the current frequency level under that level's
     * monitoring-frequency heading. The advice texts are the same as those in
     * calculateResponseMsg. They are written into the shared response field, which the save dialog
     * in onParse also reads.
     */
    View.OnClickListener listenerInfoMonitoringFeq = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            response = "";

            // Each level from 0 to 4 gets its own bulleted advice, with <br> between bullets.
            // Level 0 covers a total of 0 and level 4 covers a total of 7 or more.
            if (currentFrequencyLevel == 0)
                response = "\u25cf Continue routine NEWS monitoring";
            else if (currentFrequencyLevel == 1)
                response = "\u25cf Inform registered nurse who must assess the patient <br>\u25cf Registered nurse to decide if increased frequency of monitoring and / or escalation of clinical care is required";
            else if (currentFrequencyLevel == 2)
                response = "\u25cf Registered nurse to inform medical team caring for the patient, who will review and decide whether escalation of care is necessary";
            else if (currentFrequencyLevel == 3)
                response = "\u25cf Registered nurse to immediately inform the medical team caring for the patient <br>\u25cf Registered nurse to request urgent assessment by a clinician or team with core competencies in the care of acutely ill patients <br>\u25cf Provide clinical care in an environment with monitoring facilities";
            else if (currentFrequencyLevel == 4)
                response = "\u25cf Registered nurse to immediately inform the medical team caring for the patient \u2013 this should be at least at specialist registrar level <br>\u25cf Emergency assessment by a team with critica care competencies, including practitioner(s) with advanced airway management skills  <br>\u25cf Consider transfer of care to a level 2 or 3 clinical care facility, ie higher-dependency unit or ICU <br>\u25cf Clinical care in an environment with monitoring facilities";

            // monitoringFreq has five entries, so currentFrequencyLevel must stay between 0 and 4
            // for this index.
            showInfoMessageDialog("NEWS 2 Info", monitoringFreq[currentFrequencyLevel], response);

        }
    };
    /**
     * Shows the static risk explanation layout in a dialog, with a custom header and a single OK
     * button that only dismisses it.
     */
    View.OnClickListener listenerRisk = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_header_news2_risk, null));

            builder.setView(R.layout.risk_info);


            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();


                }
            });


            builder.show();
        }
    };

    /**
     * Same pattern as the risk dialog, for the consciousness level explanation.
     */
    View.OnClickListener listenerConsciousLevel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCustomTitle(getLayoutInflater().inflate(R.layout.view_alert_conscious_level_info, null));

            builder.setView(R.layout.conscious_info);


            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();


                }
            });


            builder.show();

        }

    };

    /**
     * Converts the weight already entered when the unit changes. Each switch fires this for both
     * buttons, one unchecking and one checking, so each branch acts only for the button that
     * became checked and the value is converted once. An empty or zero weight is left untouched.
     */
    CompoundButton.OnCheckedChangeListener listenerWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            float currentWeight = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(edtWeight));
            if (CommonFunctions.isEditorNullOrEmpty(edtWeight) || currentWeight == 0)
                return;

            if (buttonView == rdoWeightKg) {
                if (rdoWeightKg.isChecked()) {
                    // Example: with 120 in the box, checking kg replaces it with the kilogram
                    // equivalent, formatted to one decimal place.
                    float kgValue = CommonFunctions.LBToKG(currentWeight);
                    edtWeight.setText(CommonFunctions.formatDouble(kgValue, 1));
                }
            } else if (buttonView == rdoWeightLBS) {
                if (rdoWeightLBS.isChecked()) {
                    float lbValue = CommonFunctions.KGToLB(currentWeight);
                    edtWeight.setText(CommonFunctions.formatDouble(lbValue, 1));
                }
            }
        }
    };

    /**
     * A long press on a field that has text opens a menu with Delete. Delete empties the field and
     * resets that parameter's score through clearIndividualScore. Returning false leaves the long
     * press unconsumed.
     */
    View.OnLongClickListener listenerLongClickEditText = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            currentSelectedEditText = (EditText) v;
            // An empty field gets no menu, since there is nothing to delete.
            if (currentSelectedEditText.getText().toString().trim().length() > 0) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_clear, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_delete) {
                            currentSelectedEditText.setText("");
                            clearIndividualScore(currentSelectedEditText);
                        }
                        return true;
                    }
                });

                popup.show();//showing popup menu
            }
            return false;
        }
    };



    /**
     * Opens a number picker for the tapped field, preset to its current text or to a typical
     * default when it is empty (for example 120 for systolic BP). The picker is tagged with the
     * field's code from VitalSignsActivity. The last argument is true only for blood sugar,
     * temperature and weight. Picker limits are wider than the checks made on save: respiration
     * allows 0 to 50 here, but isValidDailyProgressEntry accepts only 15 to 40.
     */
    View.OnClickListener listenerEditText = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            currentSelectedEditText = (EditText) v;
            String originalValue = currentSelectedEditText.getText().toString().trim();
            switch (v.getId()) {
                // systolic BP reading
                case R.id.edtSystolicBP: {
                    int currentValue = 120;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_SYSTOLIC_BP), "Systolic BP Reading", originalValue, 50, 230, false);
                }
                break;
                case R.id.edtDiastolicBp: {
                    int currentValue = 80;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_DIASTOLIC_BP), "Diastolic BP Reading", originalValue, 10, 140, false);
                }
                break;
                case R.id.edtHeartRate: {
                    int currentValue = 72;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_HEART_RATE), "Heart Rate Reading", originalValue, 30, 180, false);
                }
                break;
                case R.id.edtBloodSugar: {
                    int currentValue = 6;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_BLOOD_SUGAR), "Blood Sugar(mmol/L)", originalValue, 3, 499, true);
                }
                break;
                case R.id.edtOxygenSaturation: {
                    int currentValue = 96;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_OXYGEN_SATURATION), "Oxygen Saturation Reading", originalValue, 0, 100, false);
                }
                break;
                case R.id.edtOxygenSaturation2: {
                    int currentValue = 97;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_OXYGEN_SATURATION2), "Oxygen Saturation (Scale 2) Reading", originalValue, 0, 100, false);
                }
                break;
                case R.id.edtTemprature: {
                    // The default is built with Double.toString, giving "36.5", where the other
                    // defaults use whole numbers.
                    double currentValue = 36.5;
                    originalValue = (originalValue.length() == 0) ? Double.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_TEMPRATURE), "Temprature Reading", originalValue, 30, 45, true);
                }
                break;
                case R.id.edtRespirationRate: {
                    int currentValue = 16;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_RESPIRATION_RATE), "Respiration Rate Reading", originalValue, 0, 50, false);
                }
                break;
                case R.id.edtUrineOutput: {
                    int currentValue = 40;
                    originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                    AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_URINE_OUTPUT), "Urine Output Reading", originalValue, 10, 100, false);
                }
                break;
                case R.id.edtWeight: {
                    // Weight limits follow the chosen unit: 66 to 375 in pounds, 30 to 170
                    // otherwise.
                    if (rdoWeightLBS.isChecked()) {
                        int currentValue = 120;
                        originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                        AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_WEIGHT), "Weight Reading", originalValue, 66, 375, true);
                    } else {
                        int currentValue = 54;
                        originalValue = (originalValue.length() == 0) ? Integer.toString(currentValue) : originalValue;

                        AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_WEIGHT), "Weight Reading", originalValue, 30, 170, true);
                    }
                }
                break;
                default:break;
            }
            // Keeps the soft keyboard hidden after any tap, because values come from the picker
            // rather than from typing.
            getActivity()
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    };




    /**
     * Turns the chosen consciousness row into its lookup code and scores it. When no lookup row
     * matches the selected ID, "N/A" is scored instead, which counts as 0. It returns early while
     * the option list does not exist yet.
     */
    AdapterView.OnItemSelectedListener listenerConsciousness = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (lstConscious == null)
                return;
            String value = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
            // The spinner value is a lookup ID; the scoring needs the lookup code, so the row is
            // fetched from the CONSSCIUSLEVEL table.
            MasterLookup item = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", value);

            if (item != null) {
                String string = CommonFunctions.convertToString(item.getMasterLookupCode());
                setIndividualScore(R.id.spinConsciousness, string);
            } else
                setIndividualScore(R.id.spinConsciousness, "N/A");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Same lookup for the air/oxygen choice. Its scoring case also rescores any SpO2 scale 2
     * reading, because scale 2 points depend on whether oxygen is given.
     */
    AdapterView.OnItemSelectedListener listenerAirOrOxygen = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (lstAirOrOxygen == null)
                return;
            String value = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);

            MasterLookup item = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", value);

            if (item != null) {
                String itemCode = CommonFunctions.convertToString(item.getMasterLookupCode());
                setIndividualScore(R.id.spinAirOrOxygen, itemCode);
            } else
                setIndividualScore(R.id.spinAirOrOxygen, "N/A");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Passes the checked button's view ID, as a string, to the supplemental O2 scoring, which
     * scores radioYes as 2 and radioNo as 0.
     */
    RadioGroup.OnCheckedChangeListener listenerSupplimentalO2 = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setIndividualScore(radioSupplimetalO2.getId(), Integer.toString(checkedId));
        }
    };

    /**
     * Explains that the last-reading interval shown above the form is configured on the web side,
     * not on this screen.
     */
    View.OnClickListener infoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Last Reading Duration");
            builder.setMessage("This value can be set up from Cura Web");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing but close the dialog
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    };

    //endregion Views

    OnVitalSignsNEWS2Listener mListener;
    /**
     * Set when a user edit is seen after loading, or when validation fails; callSaveWebservice
     * clears it at its start.
     */
    private boolean isDataChanged;

    String patientReferenceNo;
    /**
     * Mode flags. Both are boxed and are unboxed in initalizeViews and handlePermission, so they
     * must come from the three-argument constructor or from saved state before the view is built.
     */
    Boolean isNews, isPlus;

    /**
     * Contract with the host: the activity this fragment attaches to must implement it. It
     * receives chart requests by parameter key.
     */
    public interface OnVitalSignsNEWS2Listener {
        void OnGraphRequest(String patientletIDNo, int graphIndex);
    }

    /**
     * Constructor used when the system recreates the fragment; the patient and mode flags then
     * come from the saved state in onCreate.
     */
    public VitalSignsNEWS2Fragment(){
        super();
    }

    /**
     * Sets the patient reference and the mode before the fragment is added; these values drive
     * which rows are shown and which records are loaded.
     */
    public VitalSignsNEWS2Fragment(String patientRefNo, boolean isNews2, boolean isPlus){
        super();
        patientReferenceNo = patientRefNo;
        this.isNews = isNews2;
        this.isPlus = isPlus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "isNews" key tells whether onSaveInstanceState stored the patient and mode at all.
        if (savedInstanceState != null && savedInstanceState.containsKey("isNews")) {
            patientReferenceNo = savedInstanceState.getString("patientReferenceNo");
            isNews = savedInstanceState.getBoolean("isNews");
            isPlus = savedInstanceState.getBoolean("isPlus");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only when both flags are known, so a fragment whose flags were never set saves
        // nothing and onCreate's key check skips restoring.
        if (isNews != null && isPlus != null) {
            outState.putString("patientReferenceNo", patientReferenceNo);
            outState.putBoolean("isNews", isNews);
            outState.putBoolean("isPlus", isPlus);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Stores the host as the chart listener. A host that does not implement the interface
            // fails here with ClassCastException, rather than later on a graph tap.
            mListener = (OnVitalSignsNEWS2Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads records each time the fragment starts. The load is forced only in online mode;
        // otherwise a list that is already loaded is kept.
        wsCallLoadData(NetworkHelper.HasAppInOnlineMode);
    }

    /**
     * Builds the view, wires every input, then reads the band colours. When records from an
     * earlier load are still held, the first one is shown at once, since the reload in onStart may
     * be skipped.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dbMasterLoopUp = new MasterLookupSQLiteHelper(getActivity());
        View view = inflater.inflate(R.layout.fragment_news2_entry, container, false);


        initalizeViews(view);
        COLOR_LESS_FREQUENCY = getResources().getColor(R.color.news_less_freq);
        COLOR_MINIMUM_FREQUENCY = getResources().getColor(R.color.news_minimum_freq_2);
        COLOR_MORE_THAN_MINIMUM_FREQUENCY = getResources().getColor(R.color.news_more_than_minimum_freq);
        COLOR_CONTINUOUS_FREQUENCY = getResources().getColor(R.color.news_continuous_freq);

        if(listVitalSigns !=null && listVitalSigns.size()>0){
            updateLastReading(listVitalSigns.get(0));
        }
        handlePermission();
        return view;
    }


    /**
     * Shows Save, then hides it with INVISIBLE (which keeps its space in the layout) when the user
     * lacks add permission for the NEWS2 menu. The same check runs in both modes.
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
     * A menu refresh always reloads, bypassing the check for an already loaded list.
     */
    void refreshMenuClicked()
    {
        wsCallLoadData(true);
    }

    /**
     * On a network mode switch, reloads only when nothing has been loaded yet. Any failure goes to
     * the shared exception handler instead of propagating.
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


    /**
     * Finds the views, wires their listeners, applies the visibility for the mode and fills the
     * spinners and timestamps. Order matters: setupInputListeners runs first, and several later
     * calls replace the listeners it set, because each view holds a single listener of each kind.
     */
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

        // All graph icons share one listener, which tells them apart by view ID.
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

        // NEWS mode hides diastolic BP, weight, BMI, action taken and next review. Plus mode
        // instead hides the score, the frequency and the per-parameter score labels. When both
        // flags are true, the NEWS branch wins.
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
            txtScoreRespirationRate.setVisibility(View.GONE);
            txtScoreOxygenSaturation.setVisibility(View.GONE);
            txtScoreOxygenSaturation2.setVisibility(View.GONE);
            txtScoreSupplementalO2.setVisibility(View.GONE);
            txtScoreTemprature.setVisibility(View.GONE);
            txtScoreSystolicBP.setVisibility(View.GONE);
            txtScoreHeartRate.setVisibility(View.GONE);
            txtScoreConsciousness.setVisibility(View.GONE);
        }


        // A null tag marks the screen as still loading. The change listeners from
        // setupInputListeners ignore input until onParse sets the tag.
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
        // Replaces the save-enabling listener that setupInputListeners put on this group with the
        // scoring listener.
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

        // Likewise replaces that listener on the weight-unit group; a unit change here
        // recalculates BMI.
        radioWeightUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                calculateBMI();
            }
        });

        // Each clock icon opens a time picker for its reading, tagged with the matching
        // ACTIION_EVENT name. setDateInfo receives the chosen time under that name.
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
        // The reading time uses a full date and time picker. Choosing it resets every per-reading
        // timestamp in setDateInfo.
        imgDateReading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Next review also takes a full date and time, shown with the date-time format.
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


        // Resets the outlines now that all the edit fields have been found.
        resetEditFields();
        // A tap opens a number picker. Temperature gets no tap listener here; the text watcher
        // below scores it.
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

        // Only the six fields handled by clearIndividualScore get the long-press Delete menu.
        edtRespirationRate.setOnLongClickListener(listenerLongClickEditText);
        edtOxygenSaturation.setOnLongClickListener(listenerLongClickEditText);
        edtOxygenSaturation2.setOnLongClickListener(listenerLongClickEditText);
        edtTemprature.setOnLongClickListener(listenerLongClickEditText);
        edtSystolicBP.setOnLongClickListener(listenerLongClickEditText);
        edtHeartRate.setOnLongClickListener(listenerLongClickEditText);

        // These listeners are on the two buttons themselves, separate from the group listener, so
        // a unit switch both converts the value and recalculates BMI.
        rdoWeightKg.setOnCheckedChangeListener(listenerWeightUnitChanged);
        rdoWeightLBS.setOnCheckedChangeListener(listenerWeightUnitChanged);
        info.setOnClickListener(infoListener);
        // Attribution line for the scoring scale, rendered from HTML so the title is bold.
        copright.setText(Html.fromHtml("<b>National Early Warning Score 2 (NEWS2)</b> \u00a9 Royal College of Physicians 2017"));

        // Chronic hypoxia switches the SpO2 entry from scale 1 to scale 2
        hasChronicHypoxiaHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Exactly one SpO2 row is visible and editable at a time. The hidden one is
                // emptied and its score slot and label zeroed, so only the active scale counts
                // toward the total and is checked on save.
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
        // Scores temperature on every keystroke. An empty field scores 0 and recalculates the
        // total directly. A partial entry such as 3 parses as 3.0 and scores 3 until more digits
        // follow; text that cannot be parsed is absorbed by the catch in setIndividualScore.
        edtTemprature.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (Strings.isEmptyOrWhitespace(edtTemprature.getText().toString())) {
                    txtScoreTemprature.setText("0");
                    txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
                    newsScoreBoard[3] = 0;
                    calculateTotalNEWScore();
                } else {
                    setIndividualScore(edtTemprature.getId(), CommonFunctions.convertToString(edtTemprature.getText().toString()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The progress bar swaps with the scroll content and the bottom actions in showProgress
        // and hideProgress.
        progressBar = (ProgressBar) view.findViewById(R.id.loadingProgressBar);
        rlViewBottomActions = (RelativeLayout) view.findViewById(R.id.viewBottomActions);
        svContent = (ScrollView) view.findViewById(R.id.svContent);

        // The spinners are filled after setupInputListeners, so the consciousness and air/oxygen
        // spinners end up with the scoring listeners, while pain score keeps the save-enabling
        // one.
        loadConsciousnessSpinner();
        loadPainScoreSpinner();
        setInitialRecordTime();
        loadAirOrOxygenSpinner();
    }


    /**
     * BMI is weight in kg divided by height in metres squared, shown to one decimal place.
     * Example: 70 kg and 1.75 m give 70 / 3.0625 = 22.86, shown as 22.9. Any exception clears the
     * BMI field.
     */
    private void calculateBMI()
    {
        try {
            // Height comes from the last load. At 0 it only shows a toast and leaves BMI as it
            // was.
            if (currentResidentHeightMeter == 0) {
                Toast.makeText(getActivity(), R.string.cannotcalculatebmi_noheight_onmustnutritional, Toast.LENGTH_SHORT).show();
                return;
            }
            double weight = 0; //Kgs
            String weightstring = CommonFunctions.getEditTextValue(edtWeight);
            // An empty weight clears BMI instead of dividing 0 by the height.
            if("".equals(weightstring)) {
                edtBMI.setText("");
                return;
            }

            weight = CommonFunctions.ParseDouble(weightstring);
            if(radioWeightUnit.getCheckedRadioButtonId()==R.id.rdoWeightLBS) {
                //Convert to Kgs
                weight = CommonFunctions.LBSToWeight(weight);
            }

            double squareResidentHeight = currentResidentHeightMeter * currentResidentHeightMeter;
            double bmi = weight / squareResidentHeight;
            String formattedString = CommonFunctions.formatDouble(bmi, 1);

            edtBMI.setText(formattedString);
        }
        catch (Exception exp) {
            edtBMI.setText("");
        }
    }


    /**
     * Collects every field as text, validates it, converts it to numbers and sends one save
     * request (service id 53), whose result arrives in onResponse. Invalid input re-enables Save
     * and marks the data as changed so the user can correct it and retry.
     */
    private void callSaveWebservice()
    {
        isDataChanged = false;
        int respirationRate = 0;String oxygenSaturation2 = "", oxygenSaturation = "";
        double temprature = 0.0;
        int systolicBP = 0;
        double bloodSugar = 0.0; int urineOutput = 0;
        double weight = 0;
        int heartRate = 0, diastolicBP = 0;
        String respirationRateString = CommonFunctions.getEditTextValue(edtRespirationRate);
        oxygenSaturation = CommonFunctions.getEditTextValue(edtOxygenSaturation);
        oxygenSaturation2 = CommonFunctions.getEditTextValue(edtOxygenSaturation2);
        String tempratureString = CommonFunctions.getEditTextValue(edtTemprature);
        String systolicBPString = CommonFunctions.getEditTextValue(edtSystolicBP);
        String heartRateString = CommonFunctions.getEditTextValue(edtHeartRate);
        String diastolicBPString = CommonFunctions.getEditTextValue(edtDiastolicBp);
        String bloodSugarString = CommonFunctions.getEditTextValue(edtBloodSugar);
        String urineOutputString = CommonFunctions.getEditTextValue(edtUrineOutput);
        String weightString = CommonFunctions.getEditTextValue(edtWeight);
        String bmiString = CommonFunctions.getEditTextValue(edtBMI);
        String actionTaken = CommonFunctions.getEditTextValue(edtActionTaken);
        // The spinner values are lookup IDs, with "0" meaning the Select row.
        String pickedAirOrOxygenId = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
        String pickedConsciousLevelId = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
        String pickedPainScoreId = SpinnerTextValueData.getSelectedValue(spinPainScore, lstPainScore);
        // Only the SpO2 scale in use keeps its value
        if(hasChronicHypoxiaHistory.isChecked()){
            oxygenSaturation = "0";
        } else {
            oxygenSaturation2 = "0";
        }
        // The history flag is sent as Y or N.
        String hasChronicHypoxia = hasChronicHypoxiaHistory.isChecked()?"Y":"N";
        int clinicalRisk = 0;
        int newFreq = 0;
        // The score and frequency are sent only in NEWS mode; otherwise both go as 0. clinicalRisk
        // holds the total score read from edtNEWScore, not the risk label.
        if(isNews){
            clinicalRisk = CommonFunctions.getEditTextIntValue(edtNEWScore);
            newFreq = currentFrequencyLevel;
        }

        Boolean isvalid = isValidDailyProgressEntry(tempratureString, heartRateString,
                respirationRateString, systolicBPString, diastolicBPString, bloodSugarString, weightString ,oxygenSaturation ,oxygenSaturation2, urineOutputString, clinicalRisk, pickedAirOrOxygenId, pickedConsciousLevelId);
        if (isvalid)
        {
            int supplemantalO2 = 0;
            int pickedRadioId = radioSupplimetalO2.getCheckedRadioButtonId();
            // Supplemental O2 is 1 only when Yes is checked; No, or nothing checked, sends 0.
            if(pickedRadioId!=-1 && pickedRadioId == R.id.radioYes)
                supplemantalO2 = 1; //Yes

                respirationRate = CommonFunctions.getIntValue(respirationRateString);
                int oxygenSaturationInt = CommonFunctions.getIntValue(oxygenSaturation);
                int oxygenSaturation2Int = CommonFunctions.getIntValue(oxygenSaturation2);
                temprature = CommonFunctions.ParseDouble(tempratureString);
                systolicBP = CommonFunctions.getIntValue(systolicBPString);
                heartRate = CommonFunctions.getIntValue(heartRateString);
                diastolicBP = CommonFunctions.getIntValue(diastolicBPString);
                bloodSugar = CommonFunctions.ParseDouble(bloodSugarString);
                urineOutput = CommonFunctions.getIntValue(urineOutputString);
                weight = CommonFunctions.ParseDouble(weightString);
                if(radioWeightUnit.getCheckedRadioButtonId()==R.id.rdoWeightLBS) {
                    weight = CommonFunctions.LBSToWeight(weight);
                }

                // BMI is sent as shown on screen, already rounded to one decimal place.
                double bmi = CommonFunctions.ParseDouble(bmiString);

                // These five timestamps are always sent, whether or not their item was entered.
                String consciousLevelDateTime = CommonUtils.converClienttoServer(selectedConsciousnessDateTime);
                String airOrOxygenDateTime = CommonUtils.converClienttoServer(selectedAirOrOxygenDateTime);
                String painScoreDateTime = CommonUtils.converClienttoServer(selectedPainScoreDateTime);
                String nexReviewDate = CommonUtils.converClienttoServer(selectedNextReviewDateTime);
                String readingDateTime = CommonUtils.converClienttoServer(selectedReadingDateTime);

                String respirationRateDateTime = "";
                String oxygenDateTime = "";
                String oxygenDateTime2 = "";
                String supplementalO2DateTime = "";
                String tempratureDateTime = "";
                String weightDateTime = "";
                String systoicBPDateTime = "";
                String heartRateDateTime = "";
                String diastolicBPDateTime = "";
                String bloodSugarDateTime = "";
                String urineOutputDateTime = "";
                String bmiDateTime = "";
                String finalNEWSDateTime = "";

                // Per-reading timestamps are sent only for values above zero, so an empty or zero
                // reading goes with an empty date. Example: blank blood sugar parses to 0 and
                // sends BloodSugarDate as "".
                if (respirationRate > 0)
                    respirationRateDateTime = CommonUtils.converClienttoServer(selectedRespirationRateDateTime);
                if (oxygenSaturationInt > 0) {
                    oxygenDateTime = CommonUtils.converClienttoServer(selectedOxygenSaturationDateTime);
                }
                if (oxygenSaturation2Int > 0) {
                    oxygenDateTime2 = CommonUtils.converClienttoServer(selectedOxygenSaturationDateTime2);
                }
                if (supplemantalO2 == 1)
                    supplementalO2DateTime = CommonUtils.converClienttoServer(selectedSupplementalO2DateTime);
                if (temprature > 0)
                    tempratureDateTime = CommonUtils.converClienttoServer(selectedTempratureDateTime);
                if (weight > 0)
                    weightDateTime = CommonUtils.converClienttoServer(selectedWeightDateTime);
                if (systolicBP > 0)
                    systoicBPDateTime = CommonUtils.converClienttoServer(selectedSystolicBPDateTime);
                if (heartRate > 0)
                    heartRateDateTime = CommonUtils.converClienttoServer(selectedHeartRateDateTime);
                if (diastolicBP > 0)
                    diastolicBPDateTime = CommonUtils.converClienttoServer(selectedDiastolicBpDateTime);
                if (bloodSugar > 0)
                    bloodSugarDateTime = CommonUtils.converClienttoServer(selectedBloodSugarDateTime);
                if (urineOutput > 0)
                    urineOutputDateTime = CommonUtils.converClienttoServer(selectedUrineOutputDateTime);
                if (bmi > 0)
                    bmiDateTime = CommonUtils.converClienttoServer(selectedBMIDateTime);
                // The final score takes the overall reading time rather than a time of its own.
                if(clinicalRisk>0)
                    finalNEWSDateTime = readingDateTime;

                // Height has no picker, so it reuses the BMI timestamp.
                String heightDateTime = bmiDateTime;

                // The map keys are the field names the save service expects, so they must keep
                // their exact spelling and case.
                RequestSaveVitalSignNews requestSaveEntry = new RequestSaveVitalSignNews(getActivity());
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("PatientReferenceNo", patientReferenceNo);
                mapData.put("ReadingDateTime", readingDateTime);
                mapData.put("RespirationRate", CommonFunctions.intToString(respirationRate));
                mapData.put("RespirationDate", respirationRateDateTime);
                mapData.put("SupplimentalO2", CommonFunctions.intToString(supplemantalO2));
                mapData.put("SupplimentalO2Date", supplementalO2DateTime);
                mapData.put("OxygenSaturation", CommonFunctions.intToString(oxygenSaturationInt));
                mapData.put("OxygenSaturationDate", oxygenDateTime);
                mapData.put("SupplimentalO2Scale2", CommonFunctions.intToString(oxygenSaturation2Int));
                mapData.put("SupplimentalO2Scale2Date", oxygenDateTime2);
                mapData.put("Temperature", CommonFunctions.doubleToString(temprature));
                mapData.put("TemperatureDate", tempratureDateTime);
                mapData.put("SystolicBP", CommonFunctions.intToString(systolicBP));
                mapData.put("SystolicBPDate", systoicBPDateTime);
                mapData.put("HeartRate", CommonFunctions.intToString(heartRate));
                mapData.put("HeartRateDate", heartRateDateTime);
                mapData.put("DiastolicBP", CommonFunctions.intToString(diastolicBP));
                mapData.put("DiastolicBPDate", diastolicBPDateTime);
                mapData.put("BloodSugar", CommonFunctions.doubleToString(bloodSugar));
                mapData.put("BloodSugarDate", bloodSugarDateTime);
                mapData.put("UrineOutPut", CommonFunctions.intToString(urineOutput));
                mapData.put("UrineOutputDate", urineOutputDateTime);
                mapData.put("Weight", CommonFunctions.doubleToString(weight));
                mapData.put("WeightDate", weightDateTime);
                mapData.put("PainScore", pickedPainScoreId);
                mapData.put("PainScoreDate", painScoreDateTime);
                mapData.put("ConsciousLevel", pickedConsciousLevelId);
                mapData.put("ConsciousLevelDate", consciousLevelDateTime);
                mapData.put("AirOrOxygen", pickedAirOrOxygenId);
                mapData.put("AirOrOxygenDateTime", airOrOxygenDateTime);
                mapData.put("ActionTaken", actionTaken);
                mapData.put("ActionTakenDate", "");
                mapData.put("NextReviewDate", nexReviewDate);
                mapData.put("FinalNewScore", CommonFunctions.intToString(clinicalRisk));
                mapData.put("NEWSMonitoringFrequency", CommonFunctions.intToString(newFreq));
                mapData.put("FinalNewScoreDate", finalNEWSDateTime);
                // Height is the value from the last load, in metres.
                mapData.put("Height",  CommonFunctions.doubleToString(currentResidentHeightMeter));
                mapData.put("HeightDate",  heightDateTime);
                mapData.put("BMI", CommonFunctions.doubleToString(bmi));
                mapData.put("BMIDate", bmiDateTime);
                mapData.put("HasChronicHypoxiaHistory",hasChronicHypoxia);
                requestSaveEntry.setMapRequestData(mapData);
                // Progress hides the form until onResponse or onError hides the progress again.
                showProgress();
                // Service id 53 is what onResponse, onParse and onError use to recognise this
                // reply.
                WebService.doSaveVitalSignNewsRecord(53, this, requestSaveEntry,true);
            }
        else
        {
            isDataChanged = true;
            btnSave.setEnabled(true);
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, showing one message
     * dialog and returning false. Required: respiratory rate, the visible SpO2 scale, air or
     * oxygen, and consciousness level. Systolic BP, diastolic BP (when its row is shown), heart
     * rate and temperature are range-checked only when filled. Blood sugar, weight and urine
     * output take part only in the all-empty test.
     */
    private boolean isValidDailyProgressEntry(String temperature, String heartRate, String respiratoryRate, String systolicBP, String diastolicBP, String bloodSugar, String weight, String oxygenSaturation, String oxygenSaturation2, String urineOutput,int clinicalRisk, String airOrOxygen, String consciousnessLevle) {
        // Refuses the save outright only when every text is empty and the score is 0.
        if("".equals(temperature) && "".equals(heartRate) && "".equals(respiratoryRate) && "".equals(systolicBP)
                && "".equals(diastolicBP) && "".equals(bloodSugar) && "".equals(weight)
                && "".equals(oxygenSaturation) && "".equals(oxygenSaturation2) && "".equals(airOrOxygen)
                && "".equals(consciousnessLevle) && "".equals(urineOutput) && clinicalRisk==0)
        {
            String dailyProgressFragmentTag = "VitalSignsSaveUpdateFragment";
            String strTitle = "";
            String strMsg = "No data available. To save record, please enter values in any of the fields.";
            String btnLabel = "OK";
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
            return false;
        }

        try {
            String dailyProgressFragmentTag = "VitalSignsSaveUpdateFragment";
            String strTitle = "";
            String btnLabel = "OK";
            // Respiratory Rate (range check: 15-40)
            if(!respiratoryRate.isEmpty()) {
                int respiratoryRateValue = Integer.parseInt(respiratoryRate);
                if (respiratoryRateValue < 15 || respiratoryRateValue > 40) {
                    String strMsg = "Respiratory Rate must be between 15 and 40.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }else{
                String strMsg = "Respiratory Rate must be between 15 and 40.";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                return false;
            }


            // Oxygen Saturation (range check: 70-100)
            if(spo21Layout.getVisibility() != View.GONE) {
                if(!oxygenSaturation.isEmpty()) {
                    int oxygenSaturationValue = Integer.parseInt(oxygenSaturation);
                    if (oxygenSaturationValue < 70 || oxygenSaturationValue > 100) {
                        String strMsg = "Oxygen Saturation (SpO2 Scale 1) must be between 70 and 100.";
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                        return false;
                    }
                }else{
                    String strMsg = "Oxygen Saturation (SpO2 Scale 1) must be between 70 and 100.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }

            // Scale 2 uses the same 70 to 100 limits, and only while its row is visible.
            if(spo22Layout.getVisibility() != View.GONE) {
                if(!oxygenSaturation2.isEmpty()) {
                    int oxygenSaturation2Value = Integer.parseInt(oxygenSaturation2);
                    if (oxygenSaturation2Value < 70 || oxygenSaturation2Value > 100) {
                        String strMsg = "Oxygen Saturation (SpO2 Scale 2) must be between 70 and 100.";
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                        return false;
                    }
                }else{
                    String strMsg = "Oxygen Saturation (SpO2 Scale 2) must be between 70 and 100.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }

            // Value 0 is the Select row, so anything that is not a positive integer means no
            // choice was made.
            if(!(CommonUtils.convertInteger(airOrOxygen)>0)){
                String strMsg = "Please select Air or Oxygen";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                return false;
            }

            // Systolic BP (range check: 70-250)
            if(!systolicBP.isEmpty()){
                int systolicBPValue = Integer.parseInt(systolicBP);
                if (systolicBPValue < 70 || systolicBPValue > 250) {
                    String strMsg = "Systolic BP must be between 70 and 250.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }

            // Diastolic BP (range check: 40-150)
            if(layoutDialosticBP.getVisibility() != View.GONE ) {
                if(!diastolicBP.isEmpty()) {
                    int diastolicBPValue = Integer.parseInt(diastolicBP);
                    if (diastolicBPValue < 40 || diastolicBPValue > 150) {
                        String strMsg = "Diastolic BP must be between 40 and 150.";
                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                        return false;
                    }
                }
            }

            // Heart Rate (range check: 40-200)
            if( !heartRate.isEmpty()) {
                int heartRateValue = Integer.parseInt(heartRate);
                if (heartRateValue < 40 || heartRateValue > 200) {
                    String strMsg = "Heart Rate must be between 40 and 200.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }

            // Conscious Level
            if(!(CommonUtils.convertInteger(consciousnessLevle)>0)){
                String strMsg = "Please select Conscious Level";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                return false;
            }

            // Temperature (range check: 34.0-41.0, with 1 decimal point)
            if(!temperature.isEmpty()) {
                float temperatureValue = Float.parseFloat(temperature);
                if (temperatureValue < 34.0 || temperatureValue > 41.0 || !temperature.matches("\\d{2}\\.\\d")) {
                    String strMsg = "Temperature must be between 34.0 and 41.0 with 1 decimal place allowed.";
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), strTitle, strMsg, dailyProgressFragmentTag, btnLabel);
                    return false;
                }
            }

        } catch (NumberFormatException e) {
            String strMsg = "Please enter numeric values only.";
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strMsg, "VitalSignsSaveUpdateFragment", "OK");
            return false;
        }
        return true;
    }

    /**
     * Shows strMsg in the same untitled dialog with an OK button, under the same fragment tag,
     * that the validation uses.
     */
    private void showInvalidField(String strMsg) {
        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strMsg, "VitalSignsSaveUpdateFragment", "OK");
    }

    /**
     * Requests the patient's NEWS2 records (service id 28). A call that is not forced does nothing
     * once a list is loaded. Without a patient reference nothing is requested and no progress is
     * shown.
     */
    void wsCallLoadData(boolean isForceReload) {

        if(!isForceReload && listVitalSigns!=null)
            return;

        if(patientReferenceNo!=null && !patientReferenceNo.equals("")){
            showProgress();
            WebService.doGetVitalSignsNews2Record(28, this, new RequestGetVitalNews2Record(getActivity(), patientReferenceNo, 1, true),"All",isForceReload);
        }
    }

    /**
     * Hides the form and the bottom actions while a request is running.
     */
    void showProgress(){
        progressBar.setVisibility(View.VISIBLE);
        rlViewBottomActions.setVisibility(View.GONE);
        svContent.setVisibility(View.GONE);
    }
    /**
     * Brings back the form and the bottom actions that showProgress hid.
     */
    void hideProgress(){
        progressBar.setVisibility(View.GONE);
        rlViewBottomActions.setVisibility(View.VISIBLE);
        svContent.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the shared response field to the escalation advice for currentFrequencyLevel 0 to 4.
     * The save dialog in onParse reads it, so it must be called after the level is final. The
     * bullets are separated by <br>.
     */
    void calculateResponseMsg(){
        response = "";
        if (currentFrequencyLevel == 0) {
            response = "● Continue routine NEWS monitoring";
        }
        else if (currentFrequencyLevel == 1) {
            response = "● Inform registered nurse who must assess the patient <br>● Registered nurse to decide if increased frequency of monitoring and / or escalation of clinical care is required";
        } else if (currentFrequencyLevel == 2) {
            response = "● Registered nurse to inform medical team caring for the patient, who will review and decide whether escalation of care is necessary" ;
        } else if (currentFrequencyLevel == 3) {
            response = "● Registered nurse to immediately inform the medical team caring for the patient <br>" +
                    "● Registered nurse to request urgent assessment by a clinician or team with core competencies in the care of acutely ill patients <br>" +
                    "● Provide clinical care in an environment with monitoring facilities";
        } else if (currentFrequencyLevel == 4) {
            response = "● Registered nurse to immediately inform the medical team caring for the patient – this should be at least at specialist registrar level <br>" +
                    "● Emergency assessment by a team with critica care competencies, including practitioner(s) with advanced airway management skills  <br>" +
                    "● Consider transfer of care to a level 2 or 3 clinical care facility, ie higher-dependency unit or ICU <br>" +
                    "● Clinical care in an environment with monitoring facilities";
        }

    }

    /**
     * Restores the plain outline on the editable and result fields. setTextToEditText calls it
     * before giving a single field the focused outline.
     */
    public void resetEditFields(){
        edtRespirationRate.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtOxygenSaturation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtOxygenSaturation2.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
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
        edtClinicalRisk.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
        edtMonitoringFrequency.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
    }

    /**
     * Returns the form to a blank state: fresh timestamps, every score slot at 0, empty fields,
     * spinners rebuilt at Select, supplemental O2 set to No, band-0 colours, and hypoxia
     * unchecked. Setting No and unchecking hypoxia fire their listeners when the state changes, so
     * the SpO2 rows also switch back to scale 1.
     */
    public void clearFields() {
        resetEditFields();

        setInitialRecordTime();
        // Slots become 0 rather than -1, so after a clear every parameter counts as a scored zero.
        for (int i = 0; i < newsScoreBoard.length; i++)
            newsScoreBoard[i] = 0;

        edtActionTaken.setText("");
        edtRespirationRate.setText("");
        edtWeight.setText("");
        edtOxygenSaturation.setText("");
        edtOxygenSaturation2.setText("");
        {
            // Checking No fires the group's scoring listener, which writes 0 into the supplemental
            // O2 slot.
            rdoSupplimetalO2No.setChecked(true);
        }
        edtTemprature.setText("");
        edtSystolicBP.setText("");
        edtHeartRate.setText("");
        loadConsciousnessSpinner();
        loadAirOrOxygenSpinner();
        edtMonitoringFrequency.setText("");
        edtNEWScore.setText("");
        edtClinicalRisk.setText("");
        edtDiastolicBp.setText("");
        edtBloodSugar.setText("");
        loadPainScoreSpinner();
        edtUrineOutput.setText("");
        edtNextReview.setText("");
        edtBMI.setText("");

        // The total and level are reset directly rather than through calculateTotalNEWScore, so
        // the frequency field stays empty until the next score.
        totalNEWScore = 0;
        currentFrequencyLevel = 0;
        edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
        edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
        edtClinicalRisk.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreRespirationRate.setText("0");
        txtScoreRespirationRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreOxygenSaturation.setText("0");
        txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreOxygenSaturation2.setText("0");
        txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
        {
            txtScoreSupplementalO2.setText("0");
            txtScoreSupplementalO2.setBackgroundColor(COLOR_LESS_FREQUENCY);
        }

        txtScoreTemprature.setText("0");
        txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreSystolicBP.setText("0");
        txtScoreSystolicBP.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreHeartRate.setText("0");
        txtScoreHeartRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
        txtScoreConsciousness.setText("0");
        txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);

        txtScoreAirOrOxygen.setText("0");
        txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
        // Unchecking fires the SpO2 row switch set in initalizeViews, which also clears scale 2.
        if (hasChronicHypoxiaHistory != null) {
            hasChronicHypoxiaHistory.setChecked(false);
        }

    }

    /**
     * Empties scale 1 and zeroes its slot and label; the total is recomputed only by the next
     * scoring call.
     */
    void clearSPO2Scale1() {
        edtOxygenSaturation.setText("");
        txtScoreOxygenSaturation.setText("0");
        txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);
        newsScoreBoard[1] = 0;
    }
    /**
     * Same reset for scale 2 and its slot 7.
     */
    void clearSPO2Scale2(){
        edtOxygenSaturation2.setText("");
        txtScoreOxygenSaturation2.setText("0");
        txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
        newsScoreBoard[7]=0;

    }

    /**
     * Shows the advice in the shared NEWS info dialog, with the frequency text as its scale line.
     */
    public void showInfoMessageDialog(String title, String scale, String infoDescription) {
        NEWSInfoDialogFragment dialogFragment = NEWSInfoDialogFragment.newInstance(title, scale, infoDescription);
        dialogFragment.show(getActivity().getSupportFragmentManager(), "InfoDialog");
    }

    /**
     * Writes a value chosen elsewhere into currentSelectedEditText, gives that field alone the
     * focused outline, recalculates BMI for weight and scores the field. A field without a scoring
     * case still triggers a recalculation of the total.
     */
    public void setTextToEditText(String value) {
        resetEditFields();
        currentSelectedEditText.setText(value);
        currentSelectedEditText.setCursorVisible(true);
        currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));


        if (currentSelectedEditText == edtWeight) {
            calculateBMI();
        }
        setIndividualScore(currentSelectedEditText.getId(), value);
    }

    /**
     * Resets the score of one of the six scored text fields to 0 and recomputes the total. Any
     * other field returns without a change.
     */
    private void clearIndividualScore(EditText field) {
        int index = -1;
        TextView label = null;
        if (field == edtRespirationRate) { index = INDEX_RESPIRATION_RATE; label = txtScoreRespirationRate; }
        else if (field == edtOxygenSaturation) { index = INDEX_OXYGEN_SATURATION; label = txtScoreOxygenSaturation; }
        else if (field == edtOxygenSaturation2) { index = INDEX_OXYGEN_SATURATION2; label = txtScoreOxygenSaturation2; }
        else if (field == edtTemprature) { index = INDEX_TEMPRATURE; label = txtScoreTemprature; }
        else if (field == edtSystolicBP) { index = INDEX_SYSTOLIC_BP; label = txtScoreSystolicBP; }
        else if (field == edtHeartRate) { index = INDEX_HEART_RATE; label = txtScoreHeartRate; }
        if (index < 0) return;
        newsScoreBoard[index] = 0;
        label.setText("0");
        label.setBackgroundColor(COLOR_LESS_FREQUENCY);
        calculateTotalNEWScore();
    }

	
	/**
	 * Scores one parameter from its view ID and its value text: picks the band, sets the label's
	 * text and colour, writes the slot in newsScoreBoard, then recomputes the total. A view ID
	 * with no case changes no slot but still recomputes. Any exception, such as a parse error, is
	 * swallowed, leaving the slot as it was and skipping the recomputation.
	 */
	private void setIndividualScore(int inViewID, String iValue)
	{
		try
		{
			// sScore stays "0" when no band matches, for example the supplemental O2 group with
			// nothing checked.
			String sScore = "0";
			String sTemp = iValue;
			final int SCORE_0 = 0, SCORE_1 = 1, SCORE_2 = 2, SCORE_3 = 3;
			switch (inViewID)
			{
				case R.id.edtRespirationRate:
				{
					int iRR = Integer.parseInt(sTemp);
					// Example: 22 breaths falls in 21 to 24 and scores 2; 8 or fewer, or 25 and
					// above, score 3.
					if ((iRR >= 12 && iRR <= 20))
					{
						txtScoreRespirationRate.setText("" + SCORE_0);
						txtScoreRespirationRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((iRR >= 9 && iRR <= 11))
					{
						txtScoreRespirationRate.setText("" + SCORE_1);
						txtScoreRespirationRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if ((iRR >= 21 && iRR <= 24))
					{
						txtScoreRespirationRate.setText("" + SCORE_2);
						txtScoreRespirationRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if ((iRR >= 25 || iRR <= 8))
					{
						txtScoreRespirationRate.setText("" + SCORE_3);
						txtScoreRespirationRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}

					newsScoreBoard[0] = Integer.parseInt(sScore);
					break;
				}
				case R.id.edtOxygenSaturation:
				{
					int iOxygenSatu = Integer.parseInt(sTemp);
					// Scale 1 bands: 96 and above score 0, 94 to 95 score 1, 92 to 93 score 2, 91
					// and below score 3. Example: 93 scores 2.
					if (iOxygenSatu >= 96)
					{
						txtScoreOxygenSaturation.setText("" + SCORE_0);
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((iOxygenSatu >= 94 && iOxygenSatu <= 95))
					{
						txtScoreOxygenSaturation.setText("" + SCORE_1);
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if ((iOxygenSatu >= 92 && iOxygenSatu <= 93))
					{
						txtScoreOxygenSaturation.setText("" + SCORE_2);
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if (iOxygenSatu <= 91)
					{
						txtScoreOxygenSaturation.setText("" + SCORE_3);
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}

					newsScoreBoard[1] = Integer.parseInt(sScore);
					break;
				}
				case R.id.edtOxygenSaturation2:
				{
					// Scale 2 depends on whether air or oxygen is given, so the code of the
					// air/oxygen choice is looked up first. With no matching lookup row both flags
					// stay false.
					int value = Integer.parseInt(sTemp);

					// check the oxygen is given or Air
					String sCode = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
					boolean isAir = false, isOxygen = false;
					
					//Master lookup code reading 
					{
						MasterLookup masterLookUp = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", sCode);
						String sMasterLookupCode = "";
						
						if(masterLookUp != null)
						{
							sMasterLookupCode = masterLookUp.getMasterLookupCode();
							sMasterLookupCode = CommonFunctions.convertToString(sMasterLookupCode);
	
	
							if ("AIR".equalsIgnoreCase(sMasterLookupCode))
							{
								isAir = true;
								isOxygen = false;
							}
							else if ("OXYGEN".equalsIgnoreCase(sMasterLookupCode))
							{
								isAir = false;
								isOxygen = true;
							}
							else
							{
								isAir = false;
								isOxygen = false;
							}
						}
					}




					// At 93 and above only oxygen adds points: 97 and up score 3, 95 to 96 score
					// 2, 93 to 94 score 1; on air, or with nothing chosen, these score 0. Below 93
					// the gas is ignored: 88 to 92 score 0, 86 to 87 score 1, 84 to 85 score 2, 83
					// or less score 3. Example: 95 on oxygen scores 2, and 85 scores 2 either way.
					if (value >= 97)
					{
						if (isOxygen == false)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							sScore = "" + SCORE_0;
						}
						else
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_3);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
							sScore = "" + SCORE_3;
						}
					}
					else if ((value >= 95 && value <= 96))
					{
						if (isOxygen == false)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							sScore = "" + SCORE_0;
						}
						else
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_2);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
							sScore = "" + SCORE_2;
						}
					}
					else if ((value >= 93 && value <= 94))
					{
						if (isOxygen == false)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							sScore = "" + SCORE_0;
						}
						else
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_1);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
							sScore = "" + SCORE_1;
						}
					}
					else if ((value >= 93))
					{
						if (isAir == false)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							sScore = "" + SCORE_0;
						}
						else
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							sScore = "" + SCORE_0;
						}
					}
					else if ((value >= 88 && value <= 92))
					{
						txtScoreOxygenSaturation2.setText("" + SCORE_0);
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((value >= 86 && value <= 87))
					{
						txtScoreOxygenSaturation2.setText("" + SCORE_1);
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if ((value >= 84 && value <= 85))
					{
						txtScoreOxygenSaturation2.setText("" + SCORE_2);
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if ((value <= 83))
					{
						txtScoreOxygenSaturation2.setText("" + SCORE_3);
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}

					newsScoreBoard[7] = Integer.parseInt(sScore);
					break;
				}
				// Scores the air/oxygen choice itself in slot 8: OXYGEN scores 2 and any other
				// code scores 0. A scale 2 reading of 93 or more is rescored to match, because
				// that band depends on the gas. An empty scale 2 becomes -1, which skips the
				// rescoring.
				case R.id.spinAirOrOxygen:
				{
					String sCode = iValue;
					int value = 0;
					
					if(!Strings.isEmptyOrWhitespace(edtOxygenSaturation2.getText().toString()))
					{
						value = Integer.parseInt(edtOxygenSaturation2.getText().toString());
					}
					else
					{
						value = -1;
					}


					if ("AIR".equalsIgnoreCase(sCode))
					{
						txtScoreAirOrOxygen.setText("" + SCORE_0);
						txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
						if(value >= 97)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
						}
						else if ((value >= 95 && value <= 96))
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
						}
						else if ((value >= 93 && value <= 94))
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_0);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
						}
						sScore = "" + SCORE_0;
					}
					else if ("OXYGEN".equalsIgnoreCase(sCode))
					{
						txtScoreAirOrOxygen.setText("" + SCORE_2);
						txtScoreAirOrOxygen.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						if(value >= 97)
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_3);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_3);
						}
						else if ((value >= 95 && value <= 96))
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_2);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_2);
						}
						else if ((value >= 93 && value <= 94))
						{
							txtScoreOxygenSaturation2.setText("" + SCORE_1);
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
							newsScoreBoard[7] = Integer.parseInt("" + SCORE_1);
						}
						// Oxygen scores 2 in slot 8 whatever the reading is.
						sScore = "" + SCORE_2;

					}
					else
					{
						if ("DEVICE".equalsIgnoreCase(sCode))
						{
							txtScoreAirOrOxygen.setText("" + SCORE_0);
							txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
							if(value >= 97)
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
							else if ((value >= 95 && value <= 96))
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
							else if ((value >= 93 && value <= 94))
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
						}
						else
						{
							txtScoreAirOrOxygen.setText("" + SCORE_0);
							txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
							if(value >= 97)
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
							else if ((value >= 95 && value <= 96))
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
							else if ((value >= 93 && value <= 94))
							{
								txtScoreOxygenSaturation2.setText("" + SCORE_0);
								txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
								newsScoreBoard[7] = Integer.parseInt("" + SCORE_0);
							}
						}
						sScore = "" + SCORE_0;
					}


					newsScoreBoard[8] = Integer.parseInt(sScore);
					break;
				}
				// The value is the checked button's view ID, as sent by listenerSupplimentalO2.
				case R.id.radioSupplimetalO2:
				{
					int iValueID = Integer.parseInt(sTemp);
					if (iValueID == R.id.radioNo)
					{
						txtScoreSupplementalO2.setText("" + SCORE_0);
						txtScoreSupplementalO2.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if (iValueID == R.id.radioYes)
					{
						txtScoreSupplementalO2.setText("" + SCORE_2);
						txtScoreSupplementalO2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}

					newsScoreBoard[2] = Integer.parseInt(sScore);
					break;
				}
				case R.id.edtTemprature:
				{
					float fTemprature = Float.parseFloat(sTemp);
					// Bands: 36.1 to 38.0 score 0, 35.1 to 36.0 or 38.1 to 39.0 score 1, 39.1 and
					// above score 2, 35.0 and below score 3. Example: 38.5 scores 1.
					if ((fTemprature >= 36.1f && fTemprature <= 38.0f))
					{
						txtScoreTemprature.setText("" + SCORE_0);
						txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((fTemprature >= 35.1f && fTemprature <= 36.0f) || (fTemprature >= 38.1f && fTemprature <= 39.0f))
					{
						txtScoreTemprature.setText("" + SCORE_1);
						txtScoreTemprature.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if (fTemprature >= 39.1f)
					{
						txtScoreTemprature.setText("" + SCORE_2);
						txtScoreTemprature.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if (fTemprature <= 35.0f)
					{
						txtScoreTemprature.setText("" + SCORE_3);
						txtScoreTemprature.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}

					newsScoreBoard[3] = Integer.parseInt(sScore);
					break;
				}
				case R.id.edtSystolicBP:
				{
					int value = Integer.parseInt(sTemp);
					// Bands: 111 to 219 score 0, 101 to 110 score 1, 91 to 100 score 2, 90 or less
					// or 220 and above score 3. Example: 105 scores 1.
					if ((value >= 111 && value <= 219))
					{
						txtScoreSystolicBP.setText("" + SCORE_0);
						txtScoreSystolicBP.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((value >= 101 && value <= 110))
					{
						txtScoreSystolicBP.setText("" + SCORE_1);
						txtScoreSystolicBP.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if ((value >= 91 && value <= 100))
					{
						txtScoreSystolicBP .setText("" + SCORE_2);
						txtScoreSystolicBP.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if ((value <= 90 || value >= 220))
					{
						txtScoreSystolicBP.setText("" + SCORE_3);
						txtScoreSystolicBP.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}


					newsScoreBoard[4] = Integer.parseInt(sScore);
					break;
				}
				case R.id.edtHeartRate:
				{
					int value = Integer.parseInt(sTemp);


					// Bands: 51 to 90 score 0, 41 to 50 or 91 to 110 score 1, 111 to 130 score 2,
					// 40 or less or 131 and above score 3. Example: 45 scores 1.
					if ((value >= 51 && value <= 90))
					{
						txtScoreHeartRate.setText("" + SCORE_0);
						txtScoreHeartRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if ((value >= 41 && value <= 50) || (value >= 91 && value <= 110))
					{
						txtScoreHeartRate.setText("" + SCORE_1);
						txtScoreHeartRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_1;
					}
					else if ((value >= 111 && value <= 130))
					{
						txtScoreHeartRate.setText("" + SCORE_2);
						txtScoreHeartRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						sScore = "" + SCORE_2;
					}
					else if (value <= 40 || value >= 131)
					{
						txtScoreHeartRate.setText("" + SCORE_3);
						txtScoreHeartRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}
					newsScoreBoard[5] = Integer.parseInt(sScore);
					break;
				}
				case R.id.spinConsciousness:
				{
					String sCode = iValue;

					// Receives the lookup code. N/A, N and A score 0 and any other code scores 3;
					// N and A are matched case-sensitively, N/A ignoring case.
					if ("N/A".equalsIgnoreCase(sCode))
					{
						txtScoreConsciousness.setText("" + SCORE_0);
						txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else if (sCode.equals("N") || sCode.equals("A"))
					{
						txtScoreConsciousness.setText("" + SCORE_0);
						txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
						sScore = "" + SCORE_0;
					}
					else
					{
						txtScoreConsciousness.setText("" + SCORE_3);
						txtScoreConsciousness.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						sScore = "" + SCORE_3;
					}

					newsScoreBoard[6] = Integer.parseInt(sScore);
					break;
				}

			}

			// The total is recomputed after every successful scoring, even for view IDs that have
			// no case.
			calculateTotalNEWScore();
		} catch (Exception ex)
		{
		}
	}
	
    	// Sums the individual scores (negative entries are unset) and updates the score, risk and frequency fields
    	private void calculateTotalNEWScore() {
    		totalNEWScore = 0;
    		for (int i = 0; i < newsScoreBoard.length; i++) {
    			if (newsScoreBoard[i] >= 0) {
    				totalNEWScore += newsScoreBoard[i];
    			}
    		}
    		
    		// Builds the advice text from the level as it stands before this update; onParse
    		// rebuilds it before the save dialog uses it.
    		calculateResponseMsg();
    		
    		// A single parameter at 3 lifts a total below 5 to level 2 (LOW-MEDIUM) and returns
    		// early. Example: a respiration rate of 26 (score 3) alone gives a total of 3,
    		// LOW-MEDIUM and "Minimum 1 hourly".
    		if (isMaximumScoreReachedForIndividualScoring() && totalNEWScore < 5) {
    			edtNEWScore.setText(Integer.toString(totalNEWScore));
        			edtClinicalRisk.setText("LOW-MEDIUM");
        			currentFrequencyLevel = 2;
        			edtMonitoringFrequency.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
        			edtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
        			edtClinicalRisk.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
        			edtMonitoringFrequency.setText(monitoringFreq[currentFrequencyLevel]);
        			return;
    		}
    		else {
    			edtNEWScore.setText(Integer.toString(totalNEWScore));
    		}
    		
    		
    		// Past the early return, a 3 in any slot means the total is at least 5, so this branch
    		// catches totals 5 and 6 with a 3 and gives them the same MEDIUM level 3 as the branch
    		// below.
    		if (isMaximumScoreReachedForIndividualScoring() && totalNEWScore < 7) {
    			currentFrequencyLevel = 3;
    			edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			
			edtClinicalRisk.setText("MEDIUM");
			edtClinicalRisk.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
    		}
    		else if (totalNEWScore >= 1 && totalNEWScore <= 4) {
			currentFrequencyLevel = 1;
			if(isMaximumScoreReachedForIndividualScoring()) {
				edtMonitoringFrequency.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
				edtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);

				edtClinicalRisk.setText("LOW-MEDIUM");
				edtClinicalRisk.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
			}
			else {
				edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
				edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);

				edtClinicalRisk.setText("LOW");
				edtClinicalRisk.setBackgroundColor(COLOR_LESS_FREQUENCY);
			}
    		}else if (totalNEWScore >= 5 && totalNEWScore < 7) {
    			currentFrequencyLevel = 3;
			edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			
			edtClinicalRisk.setText("MEDIUM");
			edtClinicalRisk.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			
        } else if (totalNEWScore >= 7) {
        		currentFrequencyLevel = 4;
        		edtMonitoringFrequency.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
			
			edtClinicalRisk.setText("HIGH");
			edtClinicalRisk.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
			
        } else {
        		currentFrequencyLevel = 0;
        		edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
			
			edtClinicalRisk.setText("LOW");
			edtClinicalRisk.setBackgroundColor(COLOR_LESS_FREQUENCY);
		}
		
		// The frequency text always follows the final level.
		edtMonitoringFrequency.setText(monitoringFreq[currentFrequencyLevel]);
	}
	
	/**
	 * True when any slot holds the top individual score of 3.
	 */
	private boolean isMaximumScoreReachedForIndividualScoring() {
		for (int i = 0; i < newsScoreBoard.length; i++) {
			if(newsScoreBoard[i] == 3) {
				return true;
			}
		}
		return false;
	}

    	/**
    	 * Stamps every reading with the current time. All fields reference one Calendar; the
    	 * reading label shows date and time, while the per-parameter labels show only the time.
    	 */
    	private void setInitialRecordTime() {
		Calendar calCurrentTime = Calendar.getInstance();
		selectedReadingDateTime = calCurrentTime;
		selectedRespirationRateDateTime = calCurrentTime;
		selectedOxygenSaturationDateTime = calCurrentTime;
		selectedOxygenSaturationDateTime2 = calCurrentTime;
		selectedSupplementalO2DateTime = calCurrentTime;
		selectedTempratureDateTime = calCurrentTime;
		selectedWeightDateTime = calCurrentTime;
		selectedSystolicBPDateTime = calCurrentTime;
		selectedHeartRateDateTime = calCurrentTime;
		selectedConsciousnessDateTime = calCurrentTime;
		selectedNEWScoreDateTime = calCurrentTime;
		selectedMonitoringFrequencyDateTime = calCurrentTime;
		selectedDiastolicBpDateTime = calCurrentTime;
		selectedBloodSugarDateTime = calCurrentTime;
		selectedPainScoreDateTime = calCurrentTime;
		selectedUrineOutputDateTime = calCurrentTime;
		selectedNextReviewDateTime = calCurrentTime;
		selectedAirOrOxygenDateTime = calCurrentTime;
		selectedEventNextReviewDate = calCurrentTime;
		selectedBMIDateTime = calCurrentTime;
		
		txtDateReading.setText(CommonUtils.getFormattedDate(calCurrentTime, CommonFunctions.getUserDateTimeFormat()));
		txtDateBMI.setText(CommonUtils.getFormattedDate(selectedBMIDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateRespirationRate.setText(CommonUtils.getFormattedDate(selectedRespirationRateDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateOxygenSaturation2.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime2, CommonFunctions.getUserTimeFormat()));
		txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(selectedSupplementalO2DateTime, CommonFunctions.getUserTimeFormat()));
		txtDateTemprature.setText(CommonUtils.getFormattedDate(selectedTempratureDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateWeight.setText(CommonUtils.getFormattedDate(selectedWeightDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateSystolicBP.setText(CommonUtils.getFormattedDate(selectedSystolicBPDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateHeartRate.setText(CommonUtils.getFormattedDate(selectedHeartRateDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateConsciousness.setText(CommonUtils.getFormattedDate(selectedConsciousnessDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateAirOrOxygen.setText(CommonUtils.getFormattedDate(selectedAirOrOxygenDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateNEWScore.setText(CommonUtils.getFormattedDate(selectedNEWScoreDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(selectedMonitoringFrequencyDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(selectedDiastolicBpDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateBloodSugar.setText(CommonUtils.getFormattedDate(selectedBloodSugarDateTime, CommonFunctions.getUserTimeFormat()));
		txtDatePainScore.setText(CommonUtils.getFormattedDate(selectedPainScoreDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateUrineOutput.setText(CommonUtils.getFormattedDate(selectedUrineOutputDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateNextReview.setText(CommonUtils.getFormattedDate(selectedNextReviewDateTime, CommonFunctions.getUserDateTimeFormat()));
	}
	
	/**
	 * Rebuilds the consciousness options from the lookup table: a Select row with value "0" first,
	 * then one row per lookup entry, with its name as text and its lookup ID as value. Setting a
	 * new adapter moves the selection back to Select, and the scoring listener is attached again.
	 */
	private void loadConsciousnessSpinner() {
		lstMLConsciousLevel = dbMasterLoopUp.getMedicineMasterLookUp("CONSSCIUSLEVEL");

		lstConscious = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData sptDefault = new SpinnerTextValueData("Select", "0");
		lstConscious.add(sptDefault);
		for (MasterLookup ml : lstMLConsciousLevel) {
			SpinnerTextValueData spt = new SpinnerTextValueData();
			spt.text = ml.getMasterLookupName();
			spt.value = CommonFunctions.convertToString(ml.getMasterLookupID());
			lstConscious.add(spt);
		}
		SpinnerSimpleTextAdapter spinnerArrayAdapter = new SpinnerSimpleTextAdapter(this.getActivity(), lstConscious, true);
		spinConsciousnessLevels.setAdapter(spinnerArrayAdapter);
		spinConsciousnessLevels.setOnItemSelectedListener(listenerConsciousness);
	}

	/**
	 * Same rebuild for air or oxygen. Its listener also rescores SpO2 scale 2 when the choice
	 * changes.
	 */
	private void loadAirOrOxygenSpinner() {
		lstAirOrOxygenLevel = dbMasterLoopUp.getMedicineMasterLookUp("AIROROXYGEN");

		lstAirOrOxygen = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData sptDefault = new SpinnerTextValueData("Select", "0");
		lstAirOrOxygen.add(sptDefault);
		for (MasterLookup ml : lstAirOrOxygenLevel) {
			SpinnerTextValueData spt = new SpinnerTextValueData();
			spt.text = ml.getMasterLookupName();
			spt.value = CommonFunctions.convertToString(ml.getMasterLookupID());
			lstAirOrOxygen.add(spt);
		}
		SpinnerSimpleTextAdapter spinnerArrayAdapter = new SpinnerSimpleTextAdapter(this.getActivity(), lstAirOrOxygen, true);
		spinAirOrOxygen.setAdapter(spinnerArrayAdapter);
		spinAirOrOxygen.setOnItemSelectedListener(listenerAirOrOxygen);

	}
	
	/**
	 * Pain score rows show "code - name". Pain score has no NEWS2 points, so no scoring listener
	 * is attached.
	 */
	private void loadPainScoreSpinner() {
		lstMLPainScore = dbMasterLoopUp.getMedicineMasterLookUp("BM_PAINSCORE");

		lstPainScore = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData sptDefault = new SpinnerTextValueData("Select", "0");
		lstPainScore.add(sptDefault);
		for (MasterLookup ml : lstMLPainScore) {
			SpinnerTextValueData spt = new SpinnerTextValueData();
			spt.text = CommonFunctions.convertToString(ml.getMasterLookupCode()) + " - " + CommonFunctions.convertToString(ml.getMasterLookupName());
			spt.value = CommonFunctions.convertToString(ml.getMasterLookupID());
			lstPainScore.add(spt);
		}
		SpinnerSimpleTextAdapter spinnerArrayAdapter = new SpinnerSimpleTextAdapter(this.getActivity(), lstPainScore, true);
		spinPainScore.setAdapter(spinnerArrayAdapter);
	}

	/**
	 * Opens the full-screen editor for a field with its text, cursor position and input type; the
	 * host activity receives the result under requestCode. Passing 0, 0 turns off the transition
	 * animation.
	 */
	public void onExpandEditText(View v, int requestCode) {
		currentSelectedEditText = (EditText) v;
		
		int startPos = currentSelectedEditText.getSelectionStart();
		String startText = currentSelectedEditText.getText().toString();
		
		Intent i = new Intent(this.getActivity(), EditTextActivity.class);
		i.putExtra("START_TEXT", startText);
		i.putExtra("START_POSITION", startPos);
		i.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		this.getActivity().startActivityForResult(i, requestCode);
		this.getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Applies a chosen date or time to the reading named by EVENT and shows it in that reading's
	 * label. Unknown events are ignored.
	 */
	public void setDateInfo(Calendar dateTime, String EVENT){
		if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_READING")){

			selectedReadingDateTime = dateTime;
			txtDateReading.setText(CommonUtils.getFormattedDate(selectedReadingDateTime, CommonFunctions.getUserDateTimeFormat()));

			//Setting Default date time to all fields on changing date
			selectedRespirationRateDateTime = selectedReadingDateTime;
			selectedOxygenSaturationDateTime = selectedReadingDateTime;
			selectedOxygenSaturationDateTime2 = selectedReadingDateTime;
			selectedSupplementalO2DateTime = selectedReadingDateTime;
			selectedTempratureDateTime = selectedReadingDateTime;
			selectedWeightDateTime = selectedReadingDateTime;
			selectedSystolicBPDateTime = selectedReadingDateTime;
			selectedHeartRateDateTime = selectedReadingDateTime;
			selectedConsciousnessDateTime = selectedReadingDateTime;
			selectedNEWScoreDateTime = selectedReadingDateTime;
			selectedMonitoringFrequencyDateTime = selectedReadingDateTime;
			selectedDiastolicBpDateTime = selectedReadingDateTime;
			selectedBloodSugarDateTime = selectedReadingDateTime;
			selectedPainScoreDateTime = selectedReadingDateTime;
			selectedUrineOutputDateTime = selectedReadingDateTime;
			selectedNextReviewDateTime = selectedReadingDateTime;

			selectedAirOrOxygenDateTime = selectedReadingDateTime;
			selectedEventNextReviewDate = selectedReadingDateTime;
			selectedBMIDateTime = selectedReadingDateTime;
			// Each set call writes the reading's own year, month and day into that same shared
			// instance.
			selectedRespirationRateDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedOxygenSaturationDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedOxygenSaturationDateTime2.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedSupplementalO2DateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedTempratureDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedWeightDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedSystolicBPDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedHeartRateDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedConsciousnessDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedAirOrOxygenDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedDiastolicBpDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedBloodSugarDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedPainScoreDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedUrineOutputDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
			selectedBMIDateTime.set(selectedReadingDateTime.get(Calendar.YEAR), selectedReadingDateTime.get(Calendar.MONTH), selectedReadingDateTime.get(Calendar.DAY_OF_MONTH));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_RESPIRATION_RATE")){
			selectedRespirationRateDateTime = dateTime;
			txtDateRespirationRate.setText(CommonUtils.getFormattedDate(selectedRespirationRateDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_OXYGEN_SATURATION")){
			selectedOxygenSaturationDateTime = dateTime;
			txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_OXYGEN_SATURATION2")){
			selectedOxygenSaturationDateTime2 = dateTime;
			txtDateOxygenSaturation2.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime2, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_SUPPLEMENTAL_O2")){
			selectedSupplementalO2DateTime = dateTime;
			txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(selectedSupplementalO2DateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_TEMPRATURE")){
			selectedTempratureDateTime = dateTime;
			txtDateTemprature.setText(CommonUtils.getFormattedDate(selectedTempratureDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_WEIGHT")){
			selectedWeightDateTime = dateTime;
			txtDateWeight.setText(CommonUtils.getFormattedDate(selectedWeightDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_SYSTOLIC_BP")){
			selectedSystolicBPDateTime = dateTime;
			txtDateSystolicBP.setText(CommonUtils.getFormattedDate(selectedSystolicBPDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_HEART_RATE")){
			selectedHeartRateDateTime = dateTime;
			txtDateHeartRate.setText(CommonUtils.getFormattedDate(selectedHeartRateDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_CONSCIOUSNESS")){
			selectedConsciousnessDateTime = dateTime;
			txtDateConsciousness.setText(CommonUtils.getFormattedDate(selectedConsciousnessDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_AIR_OR_OXYGEN")){
			selectedAirOrOxygenDateTime = dateTime;
			txtDateAirOrOxygen.setText(CommonUtils.getFormattedDate(selectedAirOrOxygenDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_NEWSCORE")){
			selectedNEWScoreDateTime = dateTime;
			txtDateNEWScore.setText(CommonUtils.getFormattedDate(selectedNEWScoreDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_MONITORING_FREQUENCY")){
			selectedMonitoringFrequencyDateTime = dateTime;
			txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(selectedMonitoringFrequencyDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_DIASTOLIC_BP")){
			selectedDiastolicBpDateTime = dateTime;
			txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(selectedDiastolicBpDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_BLODD_SUGAR")){
			selectedBloodSugarDateTime = dateTime;
			txtDateBloodSugar.setText(CommonUtils.getFormattedDate(selectedBloodSugarDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_PAIN_SCORE")){
			selectedPainScoreDateTime = dateTime;
			txtDatePainScore.setText(CommonUtils.getFormattedDate(selectedPainScoreDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_URINE_OUTPUT")){
			selectedUrineOutputDateTime = dateTime;
			txtDateUrineOutput.setText(CommonUtils.getFormattedDate(selectedUrineOutputDateTime, CommonFunctions.getUserTimeFormat()));
		}else if (EVENT.equalsIgnoreCase("ACTIION_EVENT_DATE_NEXT_REVIEW")){
			selectedNextReviewDateTime = dateTime;
			txtDateNextReview.setText(CommonUtils.getFormattedDate(selectedNextReviewDateTime, CommonFunctions.getUserDateTimeFormat()));
		}
	}

	/**
	 * Handles raw SOAP replies and does nothing once the fragment is detached. Service 28 is
	 * parsed in the background, with progress shown until onParse, and its XML is cached for the
	 * patient. Service 53 reloads the data when the server reports success and, in NEWS mode,
	 * parses the reply for the returned score.
	 */
	@Override
	public void onResponse(ResponseStatus status, SoapObject soapObject, SoapPrimitive sp, String xmldata, int webservice_id) {
		if (!isAdded()) {
			return;
		}

		hideProgress();
		// 28: load vital signs
		if (28 == webservice_id && soapObject != null) {
			// Shown again right after hideProgress because parsing carries on asynchronously and
			// onParse will hide it.
			showProgress();
			new ParserGetVitalSigns(soapObject, webservice_id, this).execute();

			PatientProfile profile = new PatientProfile();
			profile.setPatientReferenceNo(patientReferenceNo);
			WebServiceCacheSaveHelper.save_SOAP(webservice_id, status, xmldata, profile, "All", false);

		// 53: save vital signs NEWS
		}else if(53 == webservice_id && soapObject != null){
			hideProgress();
			// A failed save status shows nothing here; the fields keep their values.
			if (status.isSuccess()) {
				wsCallLoadData(true);
				// Only NEWS mode parses the reply, because only it shows the score dialog; Plus
				// mode just confirms the save.
				if (isNews) {
					new ParserVitalSignNEWSSave(soapObject, webservice_id, this).execute();
				} else {
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Saved Successfully.", "ACTIION_EVENT_SAVE_SUCCESS", "OK");
				}
				KtCommonUtils.refreshActionBar(requireContext());
			}
		}
	}
	/**
	 * Receives parsed results. For service 28 it fills missing per-reading dates with the record's
	 * reading date, keeps the height, and on the UI thread shows the first record as the last
	 * reading. For service 53 it shows the NEWS response dialog and a success message, then clears
	 * the form.
	 */
	@Override
	public void onParse(int webservice_id, final Response response) {
		if (!isAdded()) {
			return;
		}

		if (28 == webservice_id && response != null) {
			hideProgress();
			listVitalSigns = ((ResponseGetVitalSings) response).getListVitalSignsData();
			for (VitalSignData vitalSignData : listVitalSigns) {
				// Overwritten for each record, so the height kept is the last record's.
				currentResidentHeightMeter = vitalSignData.ResidentCurrentHeightInMeter;
				// An empty per-reading date falls back to the record's reading date, so every
				// "Last" label can show a date.
				if ("".equals(vitalSignData.RespiratoryDateTime)) {
					vitalSignData.RespiratoryDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.OxygenStaturationDateTime)) {
					vitalSignData.OxygenStaturationDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.SupplimentalO2Scale2Date)) {
					vitalSignData.SupplimentalO2Scale2Date = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.AirOrOxygenDateTime)) {
					vitalSignData.AirOrOxygenDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.SupplementalOxygenDateTime)) {
					vitalSignData.SupplementalOxygenDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.TemperatureDateTime)) {
					vitalSignData.TemperatureDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.BPSystolicDateTime)) {
					vitalSignData.BPSystolicDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.PulseDateTime)) {
					vitalSignData.PulseDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.FinalNewScoreDateTime)) {
					vitalSignData.FinalNewScoreDateTime = vitalSignData.ReadingDate;
				}

				if ("".equals(vitalSignData.BPDiastolicDateTime)) {
					vitalSignData.BPDiastolicDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.BloodSugarDateTime)) {
					vitalSignData.BloodSugarDateTime = vitalSignData.ReadingDate;
				}
				if ("".equals(vitalSignData.UrineOutputDateTime)) {
					vitalSignData.UrineOutputDateTime = vitalSignData.ReadingDate;
				}

				if ("".equals(vitalSignData.WeightDateTime)) {
					vitalSignData.WeightDateTime = vitalSignData.ReadingDate;
				}
			}

			// Views may only be touched on the UI thread, so the display work is posted there.
			if (listVitalSigns != null && listVitalSigns.size() > 0) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						VitalSignData vitalSignData = listVitalSigns.get(0);
						updateLastReading(vitalSignData);
						// Clears right after updateLastReading, so the "Last" labels keep the
						// previous values while the entry fields start blank.
						clearFields();
						// Half a second later the tag marks loading as finished, so the text
						// changes made above do not count as user edits.
						btnSave.postDelayed(new Runnable() {
							@Override
							public void run() {
								btnSave.setTag(TAG);
							}
						}, 500);
					}
				});
			}
		} else if (53 == webservice_id && response != null) {
			final ResponseSaveVitalSignsNews responseObject = (ResponseSaveVitalSignsNews) response;
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					calculateResponseMsg();
					// VitalSignsNEWS2Fragment.this.response names the advice field, which the
					// parameter response hides. The dialog shows the server's score with the
					// locally computed frequency and advice.
					Dialog_NEWSResponse.newInstance(TAG, responseObject.NEWScore, monitoringFreq[currentFrequencyLevel], VitalSignsNEWS2Fragment.this.response, lastReadingDuration).show(getActivity().getSupportFragmentManager(), "Dialog_Acknowledgement");
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Saved Successfully.", "ACTIION_EVENT_SAVE_SUCCESS", "OK");

					clearFields();
				}
			});
		}
	}

	@Override
	public void onError(int webservice_id, MobiException exception) {
		if (!isAdded()) {
			return;
		}

		// Errors hide progress and keep the fields. A failed save is also reported.
		hideProgress();
		// Only a failed save is reported; a failed load just shows the form again.
		if (53 == webservice_id) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to save the vital signs. Please try again.", "VitalSignsSaveError", "OK");
		}
	}

    /**
     * Copies one loaded record into the form. Each non-zero value gets a "Last" label with its
     * date in the user's date-time format, is written into its entry field and is scored; a value
     * of 0 counts as missing. Consciousness, air/oxygen and pain are stored as lookup IDs, turned
     * into names, then matched back to spinner rows.
     */
    void updateLastReading(VitalSignData newvitalDetails)
    {
        String respiratoryDate="";
        // A date is formatted only when present; otherwise the label shows the value followed by
        // an empty date.
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.RespiratoryDateTime)) {
            respiratoryDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.RespiratoryDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String spo1Date="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.OxygenStaturationDateTime)) {
            spo1Date = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.OxygenStaturationDateTime),CommonFunctions.getUserDateTimeFormat());
        }

        String spo2Date="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.SupplimentalO2Scale2Date)) {
            spo2Date = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.SupplimentalO2Scale2Date),CommonFunctions.getUserDateTimeFormat());
        }
        String spo3Date="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.SupplementalOxygenDateTime)) {
            spo3Date = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.SupplementalOxygenDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String temperatureDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.TemperatureDateTime)) {
            temperatureDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.TemperatureDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String bpsDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.BPSystolicDateTime)) {
            bpsDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.BPSystolicDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String pulseDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.PulseDateTime)) {
            pulseDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.PulseDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String newScoreDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.FinalNewScoreDateTime)) {
            newScoreDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.FinalNewScoreDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String bpdDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.BPDiastolicDateTime)) {
            bpdDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.BPDiastolicDateTime),CommonFunctions.getUserDateTimeFormat());
        }

        String bloodsugarDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.BloodSugarDateTime)) {
            bloodsugarDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.BloodSugarDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String urineDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.UrineOutputDateTime)) {
            urineDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.UrineOutputDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String weightDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.WeightDateTime)) {
            weightDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.WeightDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String bmiDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.BMIDateTime)) {
            bmiDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.BMIDateTime),CommonFunctions.getUserDateTimeFormat());
        }


        String conciousDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.ConsciousLevelDateTime)) {
            conciousDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.ConsciousLevelDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String airorDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.AirOrOxygenDateTime)) {
            airorDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.AirOrOxygenDateTime),CommonFunctions.getUserDateTimeFormat());
        }
        String painDate="";
        if(!CommonFunctions.isNullOrEmpty(newvitalDetails.PainScoreDateTime)) {
            painDate = CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(newvitalDetails.PainScoreDateTime),CommonFunctions.getUserDateTimeFormat());
        }

        String respiratory="";
        if(newvitalDetails.Respiratory!=0)
        {
            respiratory=CommonFunctions.convertToString(newvitalDetails.Respiratory);
        }

        String oxygenStatu="";
        if(newvitalDetails.OxygenStaturation!=0)
        {
            oxygenStatu=CommonFunctions.convertToString(newvitalDetails.OxygenStaturation);
        }
        String supplimentalscore2="";
        if(newvitalDetails.SupplimentalO2Scale2!=0)
        {
            supplimentalscore2=CommonFunctions.convertToString(newvitalDetails.SupplimentalO2Scale2);
        }
        String supplimental="";
        if(newvitalDetails.SupplementalOxygen!=0)
        {
            supplimental=CommonFunctions.convertToString(newvitalDetails.SupplementalOxygen);
        }
        String temprature="";
        if(newvitalDetails.Temperature!=0)
        {
            temprature=CommonFunctions.convertToString(newvitalDetails.Temperature);
        }
        String systolic="";
        if(newvitalDetails.BPSystolic!=0)
        {
            systolic=CommonFunctions.convertToString(newvitalDetails.BPSystolic);
        }
        String pulse="";
        if(newvitalDetails.Pulse!=0)
        {
            pulse=CommonFunctions.convertToString(newvitalDetails.Pulse);
        }
        String newscore="";
        if(newvitalDetails.FinalNewScore!=0)
        {
            newscore=CommonFunctions.convertToString(newvitalDetails.FinalNewScore);
        }
        String diastolic="";
        if(newvitalDetails.BPDiastolic!=0)
        {
            diastolic=CommonFunctions.convertToString(newvitalDetails.BPDiastolic);
        }
        String blood="";
        if(newvitalDetails.BloodSugar!=0)
        {
            blood=CommonFunctions.convertToString(newvitalDetails.BloodSugar);
        }
        String urine="";
        if(newvitalDetails.UrineOutput!=0)
        {
            urine=CommonFunctions.convertToString(newvitalDetails.UrineOutput);
        }
        String weight="";
        if(newvitalDetails.Weight!=0)
        {
            weight=CommonFunctions.convertToString(newvitalDetails.Weight);
        }
        String bmi="";
        // BMI is shown only when positive, whereas the other values only need to be non-zero.
        if(newvitalDetails.BMI>0)
        {
            bmi=CommonFunctions.convertToString(Double.valueOf(newvitalDetails.BMI));
        }
        String conciousLevel="";
        if(newvitalDetails.ConsciousLevel!=0)
        {
            int conciousID=newvitalDetails.ConsciousLevel;
            // The stored ID is turned into the lookup name, because the spinner is matched by its
            // row text below.
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", CommonFunctions.convertToString(conciousID));
            if(masterLookup!=null)
                conciousLevel=masterLookup.getMasterLookupName();
        }
        String aironoxygen="";
        if(newvitalDetails.AirOrOxygen!=0)
        {
            int airorID=newvitalDetails.AirOrOxygen;
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", CommonFunctions.convertToString(airorID));
            if(masterLookup!=null)
                aironoxygen=masterLookup.getMasterLookupName();
        }
        String painScore="";
        if(newvitalDetails.PainScore!=0)
        {
            int painID=newvitalDetails.PainScore;
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("BM_PAINSCORE", CommonFunctions.convertToString(painID));
            if(masterLookup!=null)
                painScore=masterLookup.getMasterLookupName();
        }

        if(!CommonFunctions.isNullOrEmpty(respiratory)) {
            txtLastRespirationRate.setText(respiratory+"- "+respiratoryDate);
            edtRespirationRate.setText(respiratory);
            setIndividualScore(edtRespirationRate.getId(), respiratory);
        }

        if(!CommonFunctions.isNullOrEmpty(oxygenStatu)) {
            txtLastOxygenSaturation.setText(" "+oxygenStatu+"- "+spo1Date);
            edtOxygenSaturation.setText(oxygenStatu);
            setIndividualScore(edtOxygenSaturation.getId(), oxygenStatu);
        }

        if(!CommonFunctions.isNullOrEmpty(supplimentalscore2)) {
            txtLastOxygenSaturation2.setText(" "+supplimentalscore2+"- "+spo2Date);
            edtOxygenSaturation2.setText(supplimentalscore2);
            setIndividualScore(edtOxygenSaturation2.getId(), supplimentalscore2);
        }

        // Supplemental O2 fills only its label; the radio buttons are left as they are.
        if(!CommonFunctions.isNullOrEmpty(supplimental)) {
            txtLastSupplementalO2.setText(" " + supplimental+"- "+spo3Date);
        }

        if(!CommonFunctions.isNullOrEmpty(temprature)) {
            txtLastTemperature.setText(" "+temprature+"- "+temperatureDate);
            edtTemprature.setText(temprature);
            setIndividualScore(edtTemprature.getId(), temprature);
        }

        if(!CommonFunctions.isNullOrEmpty(systolic)) {
            txtLastSystolicBP.setText(" "+systolic+"- "+bpsDate);
            edtSystolicBP.setText(systolic);
            setIndividualScore(edtSystolicBP.getId(), systolic);
        }

        if(!CommonFunctions.isNullOrEmpty(pulse)) {
            txtLastHeartRate.setText(" "+pulse+"- "+pulseDate);
            edtHeartRate.setText(pulse);
            setIndividualScore(edtHeartRate.getId(), pulse);
        }

        // The score and the other fields without points also go through setIndividualScore; with
        // no matching case they only trigger a recalculation.
        if(!CommonFunctions.isNullOrEmpty(newscore)) {
            txtLastNewScore.setText(" "+newscore+"- "+newScoreDate);
            edtNEWScore.setText(newscore);
            setIndividualScore(edtNEWScore.getId(), newscore);
        }

        if(!CommonFunctions.isNullOrEmpty(diastolic)) {
            txtLastDiastolicBP.setText(" "+diastolic+"- "+bpdDate);
            edtDiastolicBp.setText(diastolic);
            setIndividualScore(edtDiastolicBp.getId(), diastolic);
        }

        if(!CommonFunctions.isNullOrEmpty(blood)) {
            txtLastBloodSugar.setText(" "+blood+"- "+bloodsugarDate);
            edtBloodSugar.setText(blood);
            setIndividualScore(edtBloodSugar.getId(), blood);
        }

        if(!CommonFunctions.isNullOrEmpty(urine)) {
            txtLastUrineOutput.setText(" "+urine+"- "+urineDate);
            edtUrineOutput.setText(urine);
            setIndividualScore(edtUrineOutput.getId(), urine);
        }

        if(!CommonFunctions.isNullOrEmpty(weight)) {
            // Weight is labelled in kg, with the date on a new line.
            txtLastWeight.setText(" "+weight+"kg\n "+weightDate);
            edtWeight.setText(weight);
            setIndividualScore(edtWeight.getId(), weight);
        }

        if(!CommonFunctions.isNullOrEmpty(bmi)) {
            txtLastBMI.setText(" "+bmi+"- "+bmiDate);
            edtBMI.setText(bmi);
            setIndividualScore(edtBMI.getId(), bmi);
        }

        if(!CommonFunctions.isNullOrEmpty(conciousLevel)) {
            txtLastConciousness.setText(" "+conciousLevel + "\n " + conciousDate);
            // Selects the last spinner row whose text equals the lookup name, or Select when none
            // does, then scores the code of the matched row's lookup entry.
            String conciousid = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
            int selIndex = 0;
            int i = 0;
            for (SpinnerTextValueData data : lstConscious) {
                if (data.text.equals(conciousLevel)) {
                    conciousid = data.value;
                    selIndex = i;
                }
                i++;
            }
            spinConsciousnessLevels.setSelection(selIndex);
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", conciousid);
            if (masterLookup != null) {
                setIndividualScore(R.id.spinConsciousness, CommonFunctions.convertToString(masterLookup.getMasterLookupCode()));
            } else
                setIndividualScore(R.id.spinConsciousness, "N/A");
        }

        if(!CommonFunctions.isNullOrEmpty(aironoxygen)) {
            txtLastAirOrOxygen.setText(" "+aironoxygen + "\n " + airorDate);
            // Air or oxygen is matched the same way. Its scoring also rescores any scale 2 reading
            // filled in above.
            String airId = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
            int selIndex = 0;
            int i = 0;
            for (SpinnerTextValueData data : lstAirOrOxygen) {
                if (data.text.equals(aironoxygen)) {
                    airId = data.value;
                    selIndex = i;
                }
                i++;
            }
            spinAirOrOxygen.setSelection(selIndex);
            MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", airId);
            if (masterLookup != null) {
                setIndividualScore(R.id.spinAirOrOxygen, CommonFunctions.convertToString(masterLookup.getMasterLookupCode()));
            } else
                setIndividualScore(R.id.spinAirOrOxygen, "N/A");
        }

        if(!CommonFunctions.isNullOrEmpty(painScore)) {
            txtLastPainScore.setText(" "+painScore + "\n " + painDate);
            // Pain score is selected by the record's lookup ID through the shared helper and is
            // not scored.
            CommonFunctions.selectImmediateSpinnerSimpleTextDefaultValue(spinPainScore, CommonFunctions.convertToString(newvitalDetails.PainScore));
        }
        // The interval from the record is kept for the save dialog and shown above the form.
        if(newvitalDetails.NEWS2ReadingInterval > 0){
            lastReading.setText("Last " + newvitalDetails.NEWS2ReadingInterval + " Minutes Reading");
            lastReadingDuration=newvitalDetails.NEWS2ReadingInterval;
        }
        // This only ever turns hypoxia on. Its listener then switches to the scale 2 row and
        // clears scale 1.
        if(CommonFunctions.isTrue(newvitalDetails.HasChronicHypoxiaHistory)){
            hasChronicHypoxiaHistory.setChecked(true);
        }
    }


    public void setActionTaken(String msg) {

    }

    /**
     * Listens to EditText, Spinner, RadioGroup and CheckBox changes to enable the Save button
     */

	private void setupInputListeners(View rootView) {

	    //EditText Change listeners
        int[] editTextIds =new int[]{R.id.edtRespirationRate,R.id.edtOxygenSaturation,R.id.edtOxygenSaturation2,R.id.edtSystolicBP,
                    R.id.edtHeartRate,R.id.edtTemprature,R.id.edtNEWScore,R.id.edtClinicalRisk,R.id.edtMonitoringFrequency, R.id.edtBloodSugar,R.id.edtUrineOutput,R.id.edtDiastolicBp,R.id.edtWeight, R.id.edtBMI,R.id.edtActionTaken,R.id.edtNextReview };
        // Each field found in the view gets a watcher that marks the data as changed and enables
        // Save, but only once the save button's tag is set, so text set during loading is ignored.
        // IDs missing from the layout are skipped.
        for(int editTextId:editTextIds){
            EditText editText = rootView.findViewById(editTextId);
            if(editText != null){
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (btnSave.getTag() != null) {
                            isDataChanged = true;
                            btnSave.setEnabled(true);
                        }
                    }
                });
            }
        }

        //Spinner change listeners
        int[] spinnerListenerIds =new int[]{R.id.spinAirOrOxygen,R.id.spinConsciousness,R.id.spinPainScore };
        // The spinners get the same gated listener; initalizeViews later replaces it on the
        // consciousness and air/oxygen spinners, leaving it on pain score.
        for(int spinnerId:spinnerListenerIds){
            Spinner spinner = rootView.findViewById(spinnerId);
            if(spinner != null) {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                        if (btnSave.getTag() != null) {
                            isDataChanged = true;
                            btnSave.setEnabled(true);
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
        // Both radio groups get the gated listener here; initalizeViews replaces it on both with
        // the scoring and BMI listeners.
        int[] radioListenerIds =new int[]{R.id.radioSupplimetalO2,R.id.radioWeightUnit};
        for(int radioId:radioListenerIds) {
            //Radio group change listeners
            RadioGroup radiogroup = rootView.findViewById(radioId);
            if(radiogroup != null) {
                radiogroup.setOnCheckedChangeListener((radioGroup, i) -> {
                    if (btnSave.getTag() != null) {
                        isDataChanged = true;
                        btnSave.setEnabled(true);
                    }
                });
            }
        }

        // A local variable shadows the field of the same name. Its listener is later replaced by
        // the SpO2 row switch in initalizeViews.
        CheckBox hasChronicHypoxiaHistory = rootView.findViewById(R.id.hasChronicHypoxiaHistory);
        if(hasChronicHypoxiaHistory != null) {
            hasChronicHypoxiaHistory.setOnCheckedChangeListener((cb, tf) -> {
                if (btnSave.getTag() != null) {
                    isDataChanged = true;
                    btnSave.setEnabled(true);
                }
            });
        }
    }
}
