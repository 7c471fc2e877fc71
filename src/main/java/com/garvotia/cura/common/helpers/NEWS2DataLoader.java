/*
 * Shows a dialog that loads a patient's latest vital-signs record from a web service, fills the
 * entry fields with it, and turns each scored reading into a 0–3 band that colours its score
 * label. onCreateDialog binds the views, fills three lookup spinners, stamps the current time on
 * every record time, and then sends the request. onResponse hands the SOAP reply to a parser, and
 * onParse posts the first record to updateLastReading on the UI thread. Each value set there, or
 * by a spinner, the radio group or setTextToEditText, goes through setIndividualScore, which
 * writes one slot of newsScoreBoard and recomputes the total, the clinical risk and the
 * monitoring-frequency text. When exactly eight of the nine slots hold a score, the static
 * callBack gets the frequency level once and the dialog dismisses itself.
 */
package com.garvotia.cura.common.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetVitalNews2Record;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetVitalSings;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetVitalSigns;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.forms.vitalsigns.VitalSignsNEWS2Fragment;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements WebServiceInterface so that WebService and the parser can report back through
 * onResponse, onParse and onError. Each of these first checks isAdded, so a result that arrives
 * after the fragment has left its activity touches no view. Form state lives in instance fields,
 * except the four band colours and callBack, which are static and so are shared by every instance
 * in the process.
 */
public class NEWS2DataLoader extends DialogFragment implements WebServiceInterface {
	public static final String ACTIION_EVENT_SAVE_DAILY_PROGRESS_RECORD_SUCCESS = "action_save_daily_progerss_record_success";
	/**
	 * Event keys for setDateInfo, which compares them with equalsIgnoreCase to pick the calendar
	 * and label to update. A key that no branch there names, such as ACTIION_EVENT_EDT_NEXT_REVIEW
	 * or ACTIION_EVENT_DATE_ACTION_TAKEN, passes through setDateInfo without changing anything.
	 */
	public static final String ACTIION_EVENT_DATE_READING = "ACTIION_EVENT_DATE_READING";
	public static final String ACTIION_EVENT_DATE_RESPIRATION_RATE = "ACTIION_EVENT_DATE_RESPIRATION_RATE";
	public static final String ACTIION_EVENT_DATE_OXYGEN_SATURATION = "ACTIION_EVENT_DATE_OXYGEN_SATURATION";
	public static final String ACTIION_EVENT_DATE_OXYGEN_SATURATION2 = "ACTIION_EVENT_DATE_OXYGEN_SATURATION2";
	public static final String ACTIION_EVENT_DATE_SUPPLEMENTAL_O2 = "ACTIION_EVENT_DATE_SUPPLEMENTAL_O2";
	public static final String ACTIION_EVENT_DATE_TEMPRATURE = "ACTIION_EVENT_DATE_TEMPRATURE";
	public static final String ACTIION_EVENT_DATE_WEIGHT = "ACTIION_EVENT_DATE_WEIGHT";
	public static final String ACTIION_EVENT_DATE_SYSTOLIC_BP = "ACTIION_EVENT_DATE_SYSTOLIC_BP";
	public static final String ACTIION_EVENT_DATE_HEART_RATE = "ACTIION_EVENT_DATE_HEART_RATE";
	public static final String ACTIION_EVENT_DATE_CONSCIOUSNESS = "ACTIION_EVENT_DATE_CONSCIOUSNESS";
	public static final String ACTIION_EVENT_DATE_AIR_OR_OXYGEN = "ACTIION_EVENT_DATE_AIR_OR_OXYGEN";
	public static final String ACTIION_EVENT_DATE_NEWSCORE = "ACTIION_EVENT_DATE_NEWSCORE";
	public static final String ACTIION_EVENT_DATE_MONITORING_FREQUENCY = "ACTIION_EVENT_DATE_MONITORING_FREQUENCY";
	public static final String ACTIION_EVENT_DATE_DIASTOLIC_BP = "ACTIION_EVENT_DATE_DIASTOLIC_BP";
	public static final String ACTIION_EVENT_DATE_BLODD_SUGAR = "ACTIION_EVENT_DATE_BLODD_SUGAR";
	public static final String ACTIION_EVENT_DATE_PAIN_SCORE = "ACTIION_EVENT_DATE_PAIN_SCORE";
	public static final String ACTIION_EVENT_EDT_NEXT_REVIEW = "ACTIION_EVENT_EDT_NEXT_REVIEW";
	public static final String ACTIION_EVENT_DATE_URINE_OUTPUT = "ACTIION_EVENT_DATE_URINE_OUTPUT";
	public static final String ACTIION_EVENT_DATE_NEXT_REVIEW = "ACTIION_EVENT_DATE_NEXT_REVIEW";
	public static final String ACTIION_EVENT_DATE_ACTION_TAKEN = "ACTIION_EVENT_DATE_ACTION_TAKEN";
	/**
	 * Slot positions in newsScoreBoard, one per scored parameter. The nine values 0 to 8 must stay
	 * in step with the array's nine initial entries, because setIndividualScore writes by these
	 * indices and calculateTotalNEWScore walks the whole array. Second-scale saturation and the
	 * air-or-oxygen choice sit at 7 and 8, after consciousness.
	 */
	private static final int INDEX_RESPIRATION_RATE = 0;
	private static final int INDEX_OXYGEN_SATURATION = 1;
	private static final int INDEX_SUPPLEMENTAL_O2 = 2;
	private static final int INDEX_TEMPRATURE = 3;
	private static final int INDEX_SYSTOLIC_BP = 4;
	private static final int INDEX_HEART_RATE = 5;
	private static final int INDEX_CONSCIOUSNESS = 6;
	private static final int INDEX_OXYGEN_SATURATION2 = 7;
	private static final int INDEX_AIR_OR_OXYGEN = 8;
	/**
	 * Band colours for scores 0, 1, 2 and 3 in that order. They are filled from colour resources
	 * in onCreateDialog before any score can be drawn and hold 0 until then. Because they are
	 * static, every onCreateDialog call reloads them for all instances.
	 */
	private static int COLOR_LESS_FREQUENCY;
	private static int COLOR_MINIMUM_FREQUENCY;
	private static int COLOR_MORE_THAN_MINIMUM_FREQUENCY;
	private static int COLOR_CONTINUOUS_FREQUENCY;
	/**
	 * Band scores kept as strings and turned into ints with Integer.parseInt before they are
	 * stored. In setIndividualScore each score is drawn with the colour of the same band, so "2"
	 * is always painted with COLOR_MORE_THAN_MINIMUM_FREQUENCY.
	 */
	private static final String SCORE_LESS_FREQUENCY = "0";
	private static final String SCORE_MINIMUM_FREQUENCY = "1";
	private static final String SCORE_MORE_THAN_MINIMUM_FREQUENCY = "2";
	private static final String SCORE_CONTINUOUS_FREQUENCY = "3";
	/**
	 * Patient reference, read from the "refNo" argument in both onCreate and onCreateDialog.
	 * wsCallLoadData sends no request when it is null or empty, so the form is then never filled
	 * from the server.
	 */
	String patientReferenceNo;
	/**
	 * Lookup database helper, created in onCreateDialog before initalizeViews because the spinner
	 * loaders and the second-scale saturation case query it. The lookup groups used here are
	 * CONSSCIUSLEVEL, AIROROXYGEN and BM_PAINSCORE.
	 */
	MasterLookupSQLiteHelper dbMasterLoopUp;
	Button btnSave;
	Button btnClear;
	Button btnActionTaken;
	ImageView imgDateRespirationRate;
	ImageView imgGraphRespirationRate;
	ImageView imgDateOxygenSaturation;
	ImageView imgGraphOxygenSaturation;
	ImageView imgDateOxygenSaturation2;
	ImageView imgGraphOxygenSaturation2;
	ImageView imgDateSupplementalO2;
	ImageView imgGraphSupplementalO2;
	ImageView imgDateTemprature;
	ImageView imgGraphTemprature;
	ImageView imgDateSystolicBP;
	ImageView imgGraphSystolicBP;
	ImageView imgDateHeartRate;
	ImageView imgGraphHeartRate;
	ImageView imgDateConsciousness;
	ImageView imgGraphConsciousness;
	ImageView imgDateAirOrOxygen;
	ImageView imgGraphAirOrOxygen;

	ImageView imgDateNEWScore;
	ImageView imgGraphNEWScore;
	ImageView imgDateMonitoringFrequency;
	ImageView imgGraphMonitoringFrequency;
	ImageView imgInfoMonitoringFreq;
	ImageView risk_info;
	ImageView imgDateDiastolicBp;
	ImageView imgGraphDiastolicBp;
	ImageView imgDateBloodSugar;
	ImageView imgGraphBloodSugar;
	ImageView imgDatePainScore;
	ImageView imgDateUrineOutput;
	ImageView imgGraphUrineOutput;
	ImageView imgDateNextReview;
	ImageView imgDateWeight;
	ImageView imgGraphWeight;
	ImageView imgDateReading;
	ImageView imgGraphBMI;
	ImageView info;
	TextView copright;
	TextView txtDateRespirationRate;
	TextView txtDateOxygenSaturation;
	TextView txtDateOxygenSaturation2;
	TextView txtDateSupplementalO2;
	TextView txtDateTemprature;
	TextView txtDateSystolicBP;
	TextView txtDateHeartRate;
	TextView txtDateConsciousness;
	TextView txtDateAirOrOxygen;
	TextView txtDateNEWScore;
	TextView txtDateMonitoringFrequency;
	TextView txtDateDiastolicBp;
	TextView txtDateBloodSugar;
	TextView txtDatePainScore;
	TextView txtDateUrineOutput;
	TextView txtDateNextReview;
	TextView txtDateWeight;
	TextView txtDateBMI;
	TextView txtDateReading;


	RadioGroup radioSupplimetalO2;
	RadioGroup radioWeightUnit;
	RadioButton rdoSupplimetalO2Yes;
	RadioButton rdoSupplimetalO2No;
	RadioButton rdoWeightKg;
	RadioButton rdoWeightLBS;
	EditText edtRespirationRate;
	EditText edtOxygenSaturation;
	EditText edtTemprature;
	EditText edtSystolicBP;
	EditText edtHeartRate;
	EditText edtNEWScore;
	EditText edtClinicalRisk;
	EditText edtMonitoringFrequency;
	EditText edtDiastolicBp;
	EditText edtBloodSugar;
	EditText edtUrineOutput;
	EditText edtNextReview;
	EditText edtWeight;
	EditText edtBMI;
	EditText edtActionTaken;
	EditText edtOxygenSaturation2;
	TextView txtScoreRespirationRate;
	TextView txtScoreOxygenSaturation;
	TextView txtScoreOxygenSaturation2;
	TextView txtScoreSupplementalO2;
	TextView txtScoreTemprature;
	TextView txtScoreSystolicBP;
	TextView txtScoreHeartRate;
	TextView txtScoreConsciousness;
	TextView txtScoreAirOrOxygen;
	Spinner spinAirOrOxygen;
	Spinner spinConsciousnessLevels;
	Spinner spinPainScore;
	/**
	 * Raw lookup rows for each spinner, kept in the order the helper returned them.
	 */
	ArrayList<MasterLookup> lstMLConsciousLevel;
	ArrayList<MasterLookup> lstAirOrOxygenLevel;

	ArrayList<MasterLookup> lstMLPainScore;
	/**
	 * Spinner entries built from the raw rows. Each list holds a "Select" entry with value "0" at
	 * position 0 and then one entry per row, so spinner position n shows lookup row n-1.
	 */
	ArrayList<SpinnerTextValueData> lstConscious;
	ArrayList<SpinnerTextValueData> lstAirOrOxygen;
	ArrayList<SpinnerTextValueData> lstPainScore;
	/**
	 * Field currently open in EditTextActivity. onExpandEditText sets it and setTextToEditText
	 * reads it, so setTextToEditText must not run before onExpandEditText has been called at least
	 * once.
	 */
	EditText currentSelectedEditText;
	VitalSignsNEWS2Fragment.OnVitalSignsNEWS2Listener mListener;


	View layoutNewsScore;
	View layoutMonitoringFrequency;
	View layoutDialosticBP;
	View layoutBloodSugar;
	View layoutPainScore;
	View layoutUrineOutput;
	View layoutWeight;
	View layoutBMI;
	View layoutActionTaken;
	View layoutNextReview;
	View layoutHLNewScore;
	View layoutHLMonitoringFrequency;
	View layoutHLDialosticBP;
	View layoutHLBloodSugar;
	View layoutHLPainScore;
	View layoutHLUrineOutput;
	View layoutHLWeight;
	View layoutHLBMI;
	View layoutHLActionTaken;
	TextView txtLastRespirationRate;
	TextView txtLastOxygenSaturation;
	TextView txtLastOxygenSaturation2;
	TextView txtLastSupplementalO2;
	TextView txtLastTemperature;
	TextView txtLastSystolicBP;
	TextView txtLastHeartRate;
	TextView txtLastConciousness;
	TextView txtLastAirOrOxygen;
	TextView txtLastNewScore;
	TextView txtLastDiastolicBP;
	TextView txtLastBloodSugar;
	TextView txtLastPainScore;
	TextView txtLastUrineOutput;
	TextView txtLastWeight;
	TextView txtLastBMI;
	TextView lastReading;


	// record time of selected date-times
	Calendar selectedReadingDateTime;
	/**
	 * Record time for each parameter, all created as the current moment by setInitialRecordTime.
	 * For most events setDateInfo replaces one of them with the Calendar it is given. For the
	 * reading date it instead copies year, month and day into most of them and keeps each one's
	 * time of day.
	 */
	Calendar selectedRespirationRateDateTime;
	Calendar selectedOxygenSaturationDateTime;
	Calendar selectedOxygenSaturationDateTime2;
	Calendar selectedSupplementalO2DateTime;
	Calendar selectedTempratureDateTime;
	Calendar selectedBMIDateTime;
	Calendar selectedWeightDateTime;
	Calendar selectedSystolicBPDateTime;
	Calendar selectedHeartRateDateTime;
	Calendar selectedConsciousnessDateTime;
	Calendar selectedAirOrOxygenDateTime;
	Calendar selectedNEWScoreDateTime;
	Calendar selectedMonitoringFrequencyDateTime;
	Calendar selectedDiastolicBpDateTime;
	Calendar selectedBloodSugarDateTime;
	Calendar selectedPainScoreDateTime;
	Calendar selectedUrineOutputDateTime;
	Calendar selectedNextReviewDateTime;
	Calendar selectedEventNextReviewDate;
	/**
	 * Receiver of the monitoring-frequency level, set from outside. It is static, so it is shared
	 * by every instance and outlives this one. calculateTotalNEWScore calls it at most once per
	 * instance, guarded by isFrequencyReported, and skips the call when it is null.
	 */
	public static CallBack callBack;

	/**
	 * Height taken from the vital-signs records. onParse writes it for each record in turn, so the
	 * value from the last record in the list is the one kept.
	 */
	double currentResidentHeightMeter = 0;

	/**
	 * Current band for each parameter, indexed by the INDEX_ constants. A value of -1 marks a
	 * parameter not yet scored, and calculateTotalNEWScore leaves it out of both the sum and the
	 * count. For example, {2, 0, -1, 1, 0, 0, -1, -1, -1} gives a total of 3 from five scored
	 * slots.
	 */
	private int[] newsScoreBoard = {-1, -1, -1, -1, -1, -1, -1, -1, -1};
	/**
	 * Frequency text chosen by currentFrequencyLevel: 1 for a low total, 2 for a 3 in any slot
	 * with a total under 5, 3 for medium and 4 for high. Entries 2 and 3 read alike and differ
	 * only in the colour calculateTotalNEWScore applies.
	 */
	private String[] monitoringFreq = {"Minimum 12 hourly", "Minimum 4-6 hourly", "Minimum 1 hourly", "Minimum 1 hourly", "Continuous monitoring of vital signs"};
	/**
	 * Risk labels that calculateTotalNEWScore writes to edtClinicalRisk, each painted with the
	 * colour of its frequency level.
	 */
	private final String CLINICAL_RISK_LOW = "LOW";
	private final String CLINICAL_RISK_LOW_MEDIUM = "LOW-MEDIUM";
	private final String CLINICAL_RISK_MEDIUM = "MEDIUM";
	private final String CLINICAL_RISK_HIGH = "HIGH";
	int totalNEWScore = 0;
	/**
	 * Set once callBack has been given a level and never cleared, so an instance reports at most
	 * once even though later edits keep recomputing the total.
	 */
	boolean isFrequencyReported = false;
	/**
	 * calculateTotalNEWScore sets this to 1 through 4, and to 0 only in its last branch; callBack
	 * receives the same number.
	 */
	int currentFrequencyLevel = 0;// index into monitoringFreq
	ScrollView svContent;
	ProgressBar progressBar;
	RelativeLayout rlViewBottomActions;
	/**
	 * Layout mode flags. No code here reassigns them, so initalizeViews takes its isNews branch.
	 */
	Boolean isNews = true;
	Boolean isPlus = false;

	/**
	 * Applies text from the expanded editor to the field chosen by onExpandEditText. It sets the
	 * text, shows the cursor and draws the focused outline, then routes the value by view id into
	 * setIndividualScore so the score, total and risk update at once. A field whose id has no case
	 * there only triggers a recompute. Text that does not parse for a scored field leaves its
	 * previous score in place, because the parse error is swallowed.
	 */
	public void setTextToEditText(String dataText) {
		currentSelectedEditText.setText(dataText);
		currentSelectedEditText.setCursorVisible(true);
		currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
		setIndividualScore(currentSelectedEditText.getId(), dataText);
	}

	/**
	 * Scores one parameter. The view id selects the case, the text is parsed, a range test picks
	 * the band, the score label gets the band digit and colour, and the band goes into its
	 * newsScoreBoard slot; calculateTotalNEWScore then refreshes the summary. Any exception, such
	 * as Integer.parseInt on empty or non-numeric text, is caught and dropped before the
	 * recompute, so the slot, label and total keep their earlier values. Ids without a case, such
	 * as edtNEWScore or edtWeight, go straight to the recompute.
	 */
	private void setIndividualScore(int aEditTextID, String aEditTextValue) {
		try {
			switch (aEditTextID) {
				case R.id.edtRespirationRate:
					// Breaths per minute fall into ranges that cover every int: 12 to 20 scores 0,
					// 9 to 11 scores 1, 21 to 24 scores 2, and 8 or less or 25 or more scores 3.
					// For example, 22 falls in the third range and stores 2 in slot 0.
					int respirationRateinPerMinute = Integer.parseInt(aEditTextValue);
					String respirationRateScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
					if (respirationRateinPerMinute >= 12 && respirationRateinPerMinute <= 20) {
						respirationRateScore = SCORE_LESS_FREQUENCY;
						txtScoreRespirationRate.setText("0");
						txtScoreRespirationRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
					} else if (respirationRateinPerMinute >= 9 && respirationRateinPerMinute <= 11) {
						respirationRateScore = SCORE_MINIMUM_FREQUENCY;
						txtScoreRespirationRate.setText("1");
						txtScoreRespirationRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
					} else if (respirationRateinPerMinute >= 21 && respirationRateinPerMinute <= 24) {
						respirationRateScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
						txtScoreRespirationRate.setText("2");
						txtScoreRespirationRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
					} else if (respirationRateinPerMinute >= 25 || respirationRateinPerMinute <= 8) {
						respirationRateScore = SCORE_CONTINUOUS_FREQUENCY;
						txtScoreRespirationRate.setText("3");
						txtScoreRespirationRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
					}
					newsScoreBoard[INDEX_RESPIRATION_RATE] = Integer.parseInt(respirationRateScore);
					break;
				case R.id.edtOxygenSaturation:

					// First-scale saturation: 96 or more scores 0, 94 to 95 scores 1, 92 to 93
					// scores 2 and 91 or less scores 3. The four ranges cover every int, so the
					// initial "2" is always replaced; 93, for example, stores 2 in slot 1.
					int oxygenSaturation = Integer.parseInt(aEditTextValue);
					String oxygenSaturationScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
					if (oxygenSaturation >= 96) {
						oxygenSaturationScore = SCORE_LESS_FREQUENCY;
						txtScoreOxygenSaturation.setText("0");
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);
					} else if (oxygenSaturation >= 94 && oxygenSaturation <= 95) {
						oxygenSaturationScore = SCORE_MINIMUM_FREQUENCY;
						txtScoreOxygenSaturation.setText("1");
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
					} else if (oxygenSaturation >= 92 && oxygenSaturation <= 93) {
						oxygenSaturationScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
						txtScoreOxygenSaturation.setText("2");
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
					} else if (oxygenSaturation <= 91) {
						oxygenSaturationScore = SCORE_CONTINUOUS_FREQUENCY;
						txtScoreOxygenSaturation.setText("3");
						txtScoreOxygenSaturation.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
					}
					newsScoreBoard[INDEX_OXYGEN_SATURATION] = Integer.parseInt(oxygenSaturationScore);
					break;
				case R.id.edtOxygenSaturation2:
					// Second-scale saturation depends on the air-or-oxygen spinner. The selected
					// value is looked up in AIROROXYGEN, and only a code of OXYGEN, in any letter
					// case, sets isOxygen. When no row is found or the code is anything else, the
					// reading is scored as on air.
					int oxygenSaturation2 = Integer.parseInt(aEditTextValue);
					String oxygenSaturationScore2 = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
					String selectedText = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
					boolean isAir = false, isOxygen = false;
					MasterLookup m = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", selectedText);
					if (m != null) {
						String airOrOxygen = CommonFunctions.convertToString(m.getMasterLookupCode());
						if ("AIR".equalsIgnoreCase(airOrOxygen)) {
							isAir = true;
							isOxygen = false;
						} else if ("OXYGEN".equalsIgnoreCase(airOrOxygen)) {
							isOxygen = true;
							isAir = false;
						}
					}
					// Readings of 93 and up are scored two ways. On oxygen, 97 or more scores 3,
					// 95 to 96 scores 2 and 93 to 94 scores 1; otherwise they score 0. Below 93
					// the choice does not matter: 88 to 92 scores 0, 86 to 87 scores 1, 84 to 85
					// scores 2 and 83 or less scores 3. For example, 95 with OXYGEN selected
					// stores 2 in slot 7, while 95 on air stores 0.
					if (oxygenSaturation2 >= 97) {
						if (!isOxygen) {
							oxygenSaturationScore2 = SCORE_LESS_FREQUENCY;
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
						} else {
							oxygenSaturationScore2 = SCORE_CONTINUOUS_FREQUENCY;
							txtScoreOxygenSaturation2.setText("3");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
						}
					} else if (oxygenSaturation2 >= 95 && oxygenSaturation2 <= 96) {
						if (!isOxygen) {
							oxygenSaturationScore2 = SCORE_LESS_FREQUENCY;
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
						} else {
							oxygenSaturationScore2 = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
							txtScoreOxygenSaturation2.setText("2");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						}
					} else if (oxygenSaturation2 >= 93 && oxygenSaturation2 <= 94) {
						if (isOxygen) {
							oxygenSaturationScore2 = SCORE_MINIMUM_FREQUENCY;
							txtScoreOxygenSaturation2.setText("1");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
						} else {
							oxygenSaturationScore2 = SCORE_LESS_FREQUENCY;
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
						}
					} else if (oxygenSaturation2 >= 93) {
						if (isAir) {
							oxygenSaturationScore2 = SCORE_LESS_FREQUENCY;
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
						} else {
							oxygenSaturationScore2 = SCORE_LESS_FREQUENCY;
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
						}
					} else if (oxygenSaturation2 >= 88 && oxygenSaturation2 <= 92) {
						oxygenSaturationScore2 = SCORE_LESS_FREQUENCY;
						txtScoreOxygenSaturation2.setText("0");
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
					} else if (oxygenSaturation2 >= 86 && oxygenSaturation2 <= 87) {
						oxygenSaturationScore2 = SCORE_MINIMUM_FREQUENCY;
						txtScoreOxygenSaturation2.setText("1");
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
					} else if (oxygenSaturation2 >= 84 && oxygenSaturation2 <= 85) {
						oxygenSaturationScore2 = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
						txtScoreOxygenSaturation2.setText("2");
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
					} else if (oxygenSaturation2 <= 83) {
						oxygenSaturationScore2 = SCORE_CONTINUOUS_FREQUENCY;
						txtScoreOxygenSaturation2.setText("3");
						txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
					}
					newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt(oxygenSaturationScore2);
					break;
				case R.id.radioSupplimetalO2:
					// The value is a radio button id that listenerSupplimentalO2 turned into a
					// string. radioYes scores 2 and radioNo scores 0. Any other id, such as the -1
					// RadioGroup reports when it is cleared, keeps the default 0.
					int radioId = Integer.parseInt(aEditTextValue);
					String supplimemtalO2Score = SCORE_LESS_FREQUENCY;
					if (radioId == R.id.radioNo) {
						supplimemtalO2Score = SCORE_LESS_FREQUENCY;
						txtScoreSupplementalO2.setText("0");
						txtScoreSupplementalO2.setBackgroundColor(COLOR_LESS_FREQUENCY);
					} else if (radioId == R.id.radioYes) {
						supplimemtalO2Score = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
						txtScoreSupplementalO2.setText("2");
						txtScoreSupplementalO2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
					}
					newsScoreBoard[INDEX_SUPPLEMENTAL_O2] = Integer.parseInt(supplimemtalO2Score);
					break;
				case R.id.edtTemprature:
					// Temperature is parsed as a float so decimal readings work. 36.1 to 38.0
					// scores 0, 35.1 to 36.0 and 38.1 to 39.0 score 1, 39.1 or more scores 2 and
					// 35.0 or less scores 3. For example, 38.5 stores 1 in slot 3.
					float tempKelvin = Float.parseFloat(aEditTextValue);
					String tempKelvinScore = SCORE_LESS_FREQUENCY;
					if (tempKelvin >= 36.1F && tempKelvin <= 38.0F) {
						tempKelvinScore = SCORE_LESS_FREQUENCY;
						txtScoreTemprature.setText("0");
						txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
					} else if ((tempKelvin >= 35.1F && tempKelvin <= 36.0F) || (tempKelvin >= 38.1F && tempKelvin <= 39.0F)) {
						tempKelvinScore = SCORE_MINIMUM_FREQUENCY;
						txtScoreTemprature.setText("1");
						txtScoreTemprature.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
					} else if (tempKelvin >= 39.1F) {
						tempKelvinScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
						txtScoreTemprature.setText("2");
						txtScoreTemprature.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
					} else if (tempKelvin <= 35.0F) {
						tempKelvinScore = SCORE_CONTINUOUS_FREQUENCY;
						txtScoreTemprature.setText("3");
						txtScoreTemprature.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
					}
					newsScoreBoard[INDEX_TEMPRATURE] = Integer.parseInt(tempKelvinScore);
					break;
				case R.id.edtSystolicBP:
					// Systolic pressure: 111 to 219 scores 0, 101 to 110 scores 1, 91 to 100
					// scores 2, and 90 or less or 220 or more scores 3. Every int lands in exactly
					// one range, so 105 stores 1 in slot 4.
					int systolicbpMMHg = Integer.parseInt(aEditTextValue);
					String systolicbpMMHgScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
					if (systolicbpMMHg >= 111 && systolicbpMMHg <= 219) {
						systolicbpMMHgScore = SCORE_LESS_FREQUENCY;
						txtScoreSystolicBP.setText("0");
						txtScoreSystolicBP.setBackgroundColor(COLOR_LESS_FREQUENCY);
					} else if (systolicbpMMHg >= 101 && systolicbpMMHg <= 110) {
						systolicbpMMHgScore = SCORE_MINIMUM_FREQUENCY;
						txtScoreSystolicBP.setText("1");
						txtScoreSystolicBP.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
					} else if (systolicbpMMHg >= 91 && systolicbpMMHg <= 100) {
						systolicbpMMHgScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
						txtScoreSystolicBP.setText("2");
						txtScoreSystolicBP.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
					} else if (systolicbpMMHg <= 90 || systolicbpMMHg >= 220) {
						systolicbpMMHgScore = SCORE_CONTINUOUS_FREQUENCY;
						txtScoreSystolicBP.setText("3");
						txtScoreSystolicBP.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
					}
					newsScoreBoard[INDEX_SYSTOLIC_BP] = Integer.parseInt(systolicbpMMHgScore);
					break;
				case R.id.edtHeartRate:
					// Heart rate: 51 to 90 scores 0, 41 to 50 and 91 to 110 score 1, 111 to 130
					// scores 2, and 40 or less or 131 or more scores 3. For example, 115 stores 2
					// in slot 5.
					int heartRatePerMinute = Integer.parseInt(aEditTextValue);
					String heartRatePerMinuteScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
					if (heartRatePerMinute >= 51 && heartRatePerMinute <= 90) {
						heartRatePerMinuteScore = SCORE_LESS_FREQUENCY;
						txtScoreHeartRate.setText("0");
						txtScoreHeartRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
					} else if ((heartRatePerMinute >= 41 && heartRatePerMinute <= 50) || (heartRatePerMinute >= 91 && heartRatePerMinute <= 110)) {
						heartRatePerMinuteScore = SCORE_MINIMUM_FREQUENCY;
						txtScoreHeartRate.setText("1");
						txtScoreHeartRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
					} else if (heartRatePerMinute >= 111 && heartRatePerMinute <= 130) {
						heartRatePerMinuteScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
						txtScoreHeartRate.setText("2");
						txtScoreHeartRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
					} else if (heartRatePerMinute <= 40 || heartRatePerMinute >= 131) {
						heartRatePerMinuteScore = SCORE_CONTINUOUS_FREQUENCY;
						txtScoreHeartRate.setText("3");
						txtScoreHeartRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
					}
					newsScoreBoard[INDEX_HEART_RATE] = Integer.parseInt(heartRatePerMinuteScore);
					break;
				case R.id.spinConsciousness:
					// The value here is a lookup code, not a display name, passed in by
					// listenerConsciousness or updateLastReading. "N/A" in any letter case and the
					// exact codes "N" and "A" score 0, and every other code scores 3. Callers pass
					// "N/A" when the lookup finds no row, so an unresolved selection scores 0.
					String consciousnessScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
					if ("N/A".equalsIgnoreCase(aEditTextValue)) {
						txtScoreConsciousness.setText("0");
						txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
						consciousnessScore = SCORE_LESS_FREQUENCY;
					} else if ((aEditTextValue.equals("N") || aEditTextValue.equals("A"))) {
						consciousnessScore = SCORE_LESS_FREQUENCY;
						txtScoreConsciousness.setText("0");
						txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
					} else {
						consciousnessScore = SCORE_CONTINUOUS_FREQUENCY;
						txtScoreConsciousness.setText("3");
						txtScoreConsciousness.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
					}
					newsScoreBoard[INDEX_CONSCIOUSNESS] = Integer.parseInt(consciousnessScore);
					break;
				case R.id.spinAirOrOxygen:
					int oxygenSaturationNew2;
					// Re-reads the second-scale saturation already typed in. An empty or
					// whitespace field becomes -1, which matches none of the ranges below and
					// leaves slot 7 alone. A non-numeric field throws here and abandons the whole
					// case, so slot 8 is not written either.
					if (Strings.isEmptyOrWhitespace(edtOxygenSaturation2.getText().toString()))
						oxygenSaturationNew2 = -1;
					else
						oxygenSaturationNew2 = Integer.parseInt(edtOxygenSaturation2.getText().toString());
					String airOrOxygenScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
					// The choice scores slot 8 and re-scores slot 7 for saturations of 93 and up,
					// the only ranges where the choice matters; lower saturations keep the slot 7
					// value from the edtOxygenSaturation2 case. For example, with 96 on the second
					// scale, switching from AIR to OXYGEN moves slot 8 from 0 to 2 and slot 7 from
					// 0 to 2, raising the total by 4.
					if ("AIR".equalsIgnoreCase(aEditTextValue)) {
						txtScoreAirOrOxygen.setText("0");
						txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
						if (oxygenSaturationNew2 >= 97) {
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("0");
						} else if (oxygenSaturationNew2 >= 95 && oxygenSaturationNew2 <= 96) {
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("0");
						} else if (oxygenSaturationNew2 >= 93 && oxygenSaturationNew2 <= 94) {
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("0");
						}
						airOrOxygenScore = SCORE_LESS_FREQUENCY;
					} else if ("OXYGEN".equalsIgnoreCase(aEditTextValue)) {
						txtScoreAirOrOxygen.setText("2");
						txtScoreAirOrOxygen.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
						if (oxygenSaturationNew2 >= 97) {
							txtScoreOxygenSaturation2.setText("3");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("3");
						} else if (oxygenSaturationNew2 >= 95 && oxygenSaturationNew2 <= 96) {
							txtScoreOxygenSaturation2.setText("2");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("2");
						} else if (oxygenSaturationNew2 >= 93 && oxygenSaturationNew2 <= 94) {
							txtScoreOxygenSaturation2.setText("1");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("1");
						}

						airOrOxygenScore = SCORE_MORE_THAN_MINIMUM_FREQUENCY;
					} else if ("DEVICE".equalsIgnoreCase(aEditTextValue)) {
						// DEVICE scores exactly like AIR: slot 8 gets 0, and saturations from 93
						// up score 0.
						txtScoreAirOrOxygen.setText("0");
						txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
						if (oxygenSaturationNew2 >= 97) {
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("0");
						} else if (oxygenSaturationNew2 >= 95 && oxygenSaturationNew2 <= 96) {
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("0");
						} else if (oxygenSaturationNew2 >= 93 && oxygenSaturationNew2 <= 94) {
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("0");
						}
						airOrOxygenScore = SCORE_LESS_FREQUENCY;
					} else {
						// Any other code, including the "N/A" sent when no lookup row is found, is
						// also scored like AIR.
						txtScoreAirOrOxygen.setText("0");
						txtScoreAirOrOxygen.setBackgroundColor(COLOR_LESS_FREQUENCY);
						if (oxygenSaturationNew2 >= 97) {
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("0");
						} else if (oxygenSaturationNew2 >= 95 && oxygenSaturationNew2 <= 96) {
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("0");
						} else if (oxygenSaturationNew2 >= 93 && oxygenSaturationNew2 <= 94) {
							txtScoreOxygenSaturation2.setText("0");
							txtScoreOxygenSaturation2.setBackgroundColor(COLOR_LESS_FREQUENCY);
							newsScoreBoard[INDEX_OXYGEN_SATURATION2] = Integer.parseInt("0");
						}
						airOrOxygenScore = SCORE_LESS_FREQUENCY;
					}
					newsScoreBoard[INDEX_AIR_OR_OXYGEN] = Integer.parseInt(airOrOxygenScore);
					break;
			}
			// Reached only when the case above ran without throwing, so a failed parse neither
			// stores a score nor refreshes the total.
			calculateTotalNEWScore();
		} catch (Exception ex) {
		}
	}




	/**
	 * Recomputes the summary from newsScoreBoard. It sums the non-negative slots, counts them, and
	 * then picks the risk label, the colour and currentFrequencyLevel. A 3 in any slot lifts a low
	 * total: total 4 with a 3 becomes LOW-MEDIUM at level 2, total 6 with a 3 is MEDIUM at level
	 * 3, and total 7 or more is HIGH at level 4 either way. Every branch gives the frequency,
	 * score and risk fields the same colour.
	 */
	private void calculateTotalNEWScore() {
		totalNEWScore = 0;
		int count = 0;
		for (int i = 0; i < newsScoreBoard.length; i++) {
			if (newsScoreBoard[i] >= 0) {
				totalNEWScore += newsScoreBoard[i];
				count++;
			}
		}
		// a single parameter scoring 3 with a low total raises the risk to Low-Medium
		if (isMaximumScoreReachedForIndividualScoring() && totalNEWScore < 5) {
			// Total 0 to 4 with a 3 somewhere; for example, slots 1 and 3 give 4, shown as
			// LOW-MEDIUM at level 2 with all three fields in the band-1 colour.
			edtNEWScore.setText(Integer.toString(totalNEWScore));
			edtClinicalRisk.setText(CLINICAL_RISK_LOW_MEDIUM);
			currentFrequencyLevel = 2;
			edtMonitoringFrequency.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
			edtClinicalRisk.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
		}
		else {
			// Past the first case, the total mostly decides. A 3 with a total of 5 or 6 is caught
			// by the next test, which gives the same MEDIUM result as the 5-to-6 range.
			edtNEWScore.setText(Integer.toString(totalNEWScore));
			//set monitoring frequency
			if (isMaximumScoreReachedForIndividualScoring() && totalNEWScore < 7) {
				currentFrequencyLevel = 3;
				edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				edtClinicalRisk.setText(CLINICAL_RISK_MEDIUM);
				edtClinicalRisk.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			} else if (totalNEWScore >= 0 && totalNEWScore <= 4) {
				// Total 0 to 4 with no slot at 3, for example 1+1+0 = 2, is LOW at level 1, the
				// "Minimum 4-6 hourly" text.
				currentFrequencyLevel = 1;
				//check if any 1 single item scored 3 ,if yes set clinical risk as Low-Medium
				if (isMaximumScoreReachedForIndividualScoring()) {
					edtMonitoringFrequency.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
					edtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
					edtClinicalRisk.setText(CLINICAL_RISK_LOW_MEDIUM);
					edtClinicalRisk.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
				} else {
					edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
					edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
					edtClinicalRisk.setText(CLINICAL_RISK_LOW);
					edtClinicalRisk.setBackgroundColor(COLOR_LESS_FREQUENCY);
				}
			} else if (totalNEWScore >= 5 && totalNEWScore < 7) {
				// Total 5 or 6, for example 2+2+1, gives MEDIUM at level 3.
				currentFrequencyLevel = 3;
				edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				edtClinicalRisk.setText(CLINICAL_RISK_MEDIUM);
				edtClinicalRisk.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			} else if (totalNEWScore >= 7) {
				// Total 7 or more gives HIGH at level 4, the continuous-monitoring text.
				currentFrequencyLevel = 4;
				edtMonitoringFrequency.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
				edtNEWScore.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
				edtClinicalRisk.setText(CLINICAL_RISK_HIGH);
				edtClinicalRisk.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
			} else {
				currentFrequencyLevel = 0;
				edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
				edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
				edtClinicalRisk.setText(CLINICAL_RISK_LOW);
				edtClinicalRisk.setBackgroundColor(COLOR_LESS_FREQUENCY);
			}
		}
		// The text follows the level chosen above; levels 2 and 3 show the same string.
		edtMonitoringFrequency.setText(monitoringFreq[currentFrequencyLevel]);

		// Fires when exactly eight of the nine slots hold a score, the report has not been made
		// yet and a receiver is set; the dialog then closes. When every value is present,
		// updateLastReading fills slots 0, 1, 7, 3, 4 and 5, then 6 from consciousness and 8 from
		// air-or-oxygen, reaching eight with slot 2 still -1, because it never sets the
		// supplemental-oxygen radio group.
		if (callBack != null && count == 8 && !isFrequencyReported) {
			isFrequencyReported = true;
			callBack.onSuccess(currentFrequencyLevel);
			dismiss();
		}
	}

	/**
	 * Returns true as soon as any slot holds 3; slots at -1 or in lower bands are ignored.
	 */
	private boolean isMaximumScoreReachedForIndividualScoring() {
		for (int i = 0; i < newsScoreBoard.length; i++) {
			if (newsScoreBoard[i] == 3)
				return true;
		}
		return false;
	}

	/**
	 * Starts every record time at the current moment and shows it: the reading date in the user
	 * date format, the next review in the user date-time format, and all other parameters as time
	 * only. It runs inside initalizeViews after the labels are bound. setDateInfo relies on these
	 * calendars existing, because for the reading date it calls set on them rather than replacing
	 * them.
	 */
	private void setInitialRecordTime() {
		selectedReadingDateTime = Calendar.getInstance();
		selectedRespirationRateDateTime = Calendar.getInstance();
		selectedOxygenSaturationDateTime = Calendar.getInstance();
		selectedOxygenSaturationDateTime2 = Calendar.getInstance();
		selectedSupplementalO2DateTime = Calendar.getInstance();
		selectedTempratureDateTime = Calendar.getInstance();
		selectedWeightDateTime = Calendar.getInstance();
		selectedSystolicBPDateTime = Calendar.getInstance();
		selectedHeartRateDateTime = Calendar.getInstance();
		selectedConsciousnessDateTime = Calendar.getInstance();
		selectedNEWScoreDateTime = Calendar.getInstance();
		selectedMonitoringFrequencyDateTime = Calendar.getInstance();
		selectedDiastolicBpDateTime = Calendar.getInstance();
		selectedBloodSugarDateTime = Calendar.getInstance();
		selectedPainScoreDateTime = Calendar.getInstance();
		selectedUrineOutputDateTime = Calendar.getInstance();
		selectedNextReviewDateTime = Calendar.getInstance();
		selectedAirOrOxygenDateTime = Calendar.getInstance();
		selectedEventNextReviewDate=Calendar.getInstance();
		selectedBMIDateTime =Calendar.getInstance();


		txtDateReading.setText(CommonUtils.getFormattedDate(selectedReadingDateTime, CommonFunctions.getUserDateFormat()));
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
	 * Fills the consciousness spinner from the CONSSCIUSLEVEL lookup. Position 0 is the "Select"
	 * placeholder with value "0", and each later position shows a lookup name and carries its
	 * lookup id as text. The listener is attached after the adapter and turns the chosen id back
	 * into a lookup code for scoring.
	 */
	private void loadConsciousnessSpinner() {

		lstMLConsciousLevel = dbMasterLoopUp.getMedicineMasterLookUp("CONSSCIUSLEVEL");
		lstConscious = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData value = new SpinnerTextValueData("Select", "0");
		lstConscious.add(value);
		for (MasterLookup medGr : lstMLConsciousLevel) {
			SpinnerTextValueData data = new SpinnerTextValueData();
			data.text = medGr.getMasterLookupName();
			data.value = CommonFunctions.convertToString(medGr.getMasterLookupID());
			lstConscious.add(data);
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), lstConscious, true);
		spinConsciousnessLevels.setAdapter(adapter);
		spinConsciousnessLevels.setOnItemSelectedListener(listenerConsciousness);
	}

	/**
	 * Maps the selected entry's id to its lookup code and scores slot 6 from it. A selection with
	 * no matching row is scored as "N/A", which counts as 0.
	 */
	AdapterView.OnItemSelectedListener listenerConsciousness = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			if (lstConscious == null) return;
			String selectedText = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
			MasterLookup m = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", selectedText);

			if (m != null) {
				String consciousLevel = CommonFunctions.convertToString(m.getMasterLookupCode());
				setIndividualScore(R.id.spinConsciousness, consciousLevel);
			}else {
				setIndividualScore(R.id.spinConsciousness, "N/A");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Builds the air-or-oxygen spinner from AIROROXYGEN the same way. initalizeViews calls it
	 * last, after setInitialRecordTime. Its codes feed both slot 8 and the second-scale saturation
	 * score in slot 7.
	 */
	private void loadAirOrOxygenSpinner() {

		lstAirOrOxygenLevel = dbMasterLoopUp.getMedicineMasterLookUp("AIROROXYGEN");
		lstAirOrOxygen = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData value = new SpinnerTextValueData("Select", "0");
		lstAirOrOxygen.add(value);
		for (MasterLookup medGr : lstAirOrOxygenLevel) {
			SpinnerTextValueData data = new SpinnerTextValueData();
			data.text = medGr.getMasterLookupName();
			data.value = CommonFunctions.convertToString(medGr.getMasterLookupID());
			lstAirOrOxygen.add(data);
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), lstAirOrOxygen, true);
		spinAirOrOxygen.setAdapter(adapter);
		spinAirOrOxygen.setOnItemSelectedListener(listenerAirOrOxygen);
	}

	/**
	 * Passes the selected code, or "N/A" when the id has no lookup row, to setIndividualScore.
	 * That call re-scores slot 8 and, for saturations of 93 and up, slot 7.
	 */
	AdapterView.OnItemSelectedListener listenerAirOrOxygen = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			if (lstAirOrOxygen == null) return;
			String selectedText = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
			MasterLookup m = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", selectedText);

			if (m != null) {
				String airOrOxygen = CommonFunctions.convertToString(m.getMasterLookupCode());
				setIndividualScore(R.id.spinAirOrOxygen, airOrOxygen);
			}else {
				setIndividualScore(R.id.spinAirOrOxygen, "N/A");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	/**
	 * Pain score entries show "code - name" and carry the lookup id, so updateLastReading selects
	 * them by id rather than by text. No selection listener is attached, so the pain score never
	 * reaches newsScoreBoard.
	 */
	private void loadPainScoreSpinner() {

		lstMLPainScore = dbMasterLoopUp.getMedicineMasterLookUp("BM_PAINSCORE");
		lstPainScore = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData value = new SpinnerTextValueData("Select", "0");
		lstPainScore.add(value);
		for (MasterLookup medGr : lstMLPainScore) {
			SpinnerTextValueData data = new SpinnerTextValueData();
			data.text = CommonFunctions.convertToString(medGr.getMasterLookupCode()) + " - " +
					CommonFunctions.convertToString(medGr.getMasterLookupName());
			data.value = CommonFunctions.convertToString(medGr.getMasterLookupID());
			lstPainScore.add(data);
		}
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), lstPainScore, true);
		spinPainScore.setAdapter(adapter);
	}

	/**
	 * Turns the checked radio id into a string so it can pass through setIndividualScore's string
	 * parameter. The radioSupplimetalO2 case parses it back and compares it with radioYes and
	 * radioNo.
	 */
	RadioGroup.OnCheckedChangeListener listenerSupplimentalO2 = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			setIndividualScore(radioSupplimetalO2.getId(), Integer.toString(checkedId));
		}
	};

	/**
	 * Opens EditTextActivity on the tapped field with its text, cursor position and input type,
	 * and remembers the field in currentSelectedEditText. The activity is started from the host
	 * activity, so a result for aRequestCode arrives in the host's onActivityResult, not in this
	 * fragment; setTextToEditText is the method here that applies such text.
	 * overridePendingTransition(0, 0) turns off the transition animation.
	 */
	public void onExpandEditText(View aEditText, int aRequestCode) {
		currentSelectedEditText = ((EditText) aEditText);
		Intent editTextPreview = new Intent(getActivity(), EditTextActivity.class);
		editTextPreview.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		editTextPreview.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		editTextPreview.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		getActivity().startActivityForResult(editTextPreview, aRequestCode);
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Records a picked date or time for the parameter named by actionEvent and refreshes its
	 * label. Every branch except the reading date stores the given Calendar object itself,
	 * replacing the previous one. For the reading date, only year, month and day are copied into
	 * fifteen parameter calendars, so a respiration time of 14:30 stays 14:30 on the new day. The
	 * NEW score, monitoring-frequency and next-review calendars are left as they were, the
	 * time-only labels are not redrawn, and an actionEvent matching no branch changes nothing.
	 */
	public void setDateInfo(Calendar selectedDateTime, String actionEvent) {
		if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_READING)) {
			selectedReadingDateTime = selectedDateTime;
			txtDateReading.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateFormat()));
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
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_RESPIRATION_RATE)) {
			selectedRespirationRateDateTime = selectedDateTime;
			txtDateRespirationRate.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_OXYGEN_SATURATION)) {
			selectedOxygenSaturationDateTime = selectedDateTime;
			txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_OXYGEN_SATURATION2)) {
			selectedOxygenSaturationDateTime2 = selectedDateTime;
			txtDateOxygenSaturation2.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_SUPPLEMENTAL_O2)) {
			selectedSupplementalO2DateTime = selectedDateTime;
			txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_TEMPRATURE)) {
			selectedTempratureDateTime = selectedDateTime;
			txtDateTemprature.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_WEIGHT)) {
			selectedWeightDateTime = selectedDateTime;
			txtDateWeight.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_SYSTOLIC_BP)) {
			selectedSystolicBPDateTime = selectedDateTime;
			txtDateSystolicBP.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_HEART_RATE)) {
			selectedHeartRateDateTime = selectedDateTime;
			txtDateHeartRate.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_CONSCIOUSNESS)) {
			selectedConsciousnessDateTime = selectedDateTime;
			txtDateConsciousness.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_AIR_OR_OXYGEN)) {
			selectedAirOrOxygenDateTime = selectedDateTime;
			txtDateAirOrOxygen.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_NEWSCORE)) {
			selectedNEWScoreDateTime = selectedDateTime;
			txtDateNEWScore.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_MONITORING_FREQUENCY)) {
			selectedMonitoringFrequencyDateTime = selectedDateTime;
			txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_DIASTOLIC_BP)) {
			selectedDiastolicBpDateTime = selectedDateTime;
			txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_BLODD_SUGAR)) {
			selectedBloodSugarDateTime = selectedDateTime;
			txtDateBloodSugar.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_PAIN_SCORE)) {
			selectedPainScoreDateTime = selectedDateTime;
			txtDatePainScore.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_URINE_OUTPUT)) {
			selectedUrineOutputDateTime = selectedDateTime;
			txtDateUrineOutput.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserTimeFormat()));
		} else if (actionEvent.equalsIgnoreCase(ACTIION_EVENT_DATE_NEXT_REVIEW)) {
			selectedNextReviewDateTime = selectedDateTime;
			txtDateNextReview.setText(CommonUtils.getFormattedDate(selectedDateTime, CommonFunctions.getUserDateTimeFormat()));
		}
	}

	/**
	 * Returns a new fragment whose arguments carry the reference under "refNo". It is an instance
	 * method, so the object it is called on is left unchanged and only the returned fragment gets
	 * the argument.
	 */
	public NEWS2DataLoader newInstance(String aPatientReferenceNo) {
		NEWS2DataLoader fragment = new NEWS2DataLoader();
		Bundle args = new Bundle();
		args.putSerializable("refNo", aPatientReferenceNo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is used without a null check, so the fragment must be created with
		// arguments, as newInstance does; onCreateDialog reads the same key again.
		patientReferenceNo = getArguments().getString("refNo");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_news2_data_loader, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view).setCancelable(true);
		AlertDialog dialog=builder.create();
		dialog.setCanceledOnTouchOutside(true);
		if (getArguments() != null) {
			patientReferenceNo = getArguments().getString("refNo");
		}

		dbMasterLoopUp = new MasterLookupSQLiteHelper(getActivity());
		COLOR_LESS_FREQUENCY = getResources().getColor(R.color.news_less_freq);
		COLOR_MINIMUM_FREQUENCY = getResources().getColor(R.color.news_minimum_freq_2);
		COLOR_MORE_THAN_MINIMUM_FREQUENCY = getResources().getColor(R.color.news_more_than_minimum_freq);
		COLOR_CONTINUOUS_FREQUENCY = getResources().getColor(R.color.news_continuous_freq);

		initalizeViews(view);

		wsCallLoadData(true);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Window.setLayout takes sizes in pixels, and this runs again on every resume.
		this.getDialog().getWindow().setLayout(100, 100);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Binds every view from the inflated layout, hides rows according to the mode flags, wires the
	 * supplemental-oxygen radio group, and then fills the spinners and record times. These last
	 * calls must stay after the binding, because they write into spinners and date labels found
	 * here. They must also come before any response is handled, because updateLastReading searches
	 * lstConscious, lstAirOrOxygen and lstPainScore.
	 */
	private void initalizeViews(View aView) {
		spinConsciousnessLevels = (Spinner) aView.findViewById(R.id.spinConsciousness);
		spinAirOrOxygen = (Spinner) aView.findViewById(R.id.spinAirOrOxygen);
		spinPainScore = (Spinner) aView.findViewById(R.id.spinPainScore);
		txtDateRespirationRate = (TextView) aView.findViewById(R.id.txtDateRespirationRate);
		txtDateOxygenSaturation = (TextView) aView.findViewById(R.id.txtDateOxygenSaturation);
		txtDateOxygenSaturation2 = (TextView) aView.findViewById(R.id.txtDateOxygenSaturation2);
		txtScoreSupplementalO2 = (TextView) aView.findViewById(R.id.txtScoreSupplementalO2);
		txtDateTemprature = (TextView) aView.findViewById(R.id.txtDateTemprature);
		txtDateSystolicBP = (TextView) aView.findViewById(R.id.txtDateSystolicBP);
		txtDateSupplementalO2 = (TextView) aView.findViewById(R.id.txtDateSupplementalO2);
		txtDateHeartRate = (TextView) aView.findViewById(R.id.txtDateHeartRate);
		txtDateConsciousness = (TextView) aView.findViewById(R.id.txtDateConsciousness);
		txtDateAirOrOxygen = (TextView) aView.findViewById(R.id.txtDateAirOrOxygen);
		txtDateNEWScore = (TextView) aView.findViewById(R.id.txtDateNEWScore);
		txtDateMonitoringFrequency = (TextView) aView.findViewById(R.id.txtDateMonitoringFrequency);
		txtDateDiastolicBp = (TextView) aView.findViewById(R.id.txtDateDiastolicBp);
		txtDateBloodSugar = (TextView) aView.findViewById(R.id.txtDateBloodSugar);
		txtDatePainScore = (TextView) aView.findViewById(R.id.txtDatePainScore);
		txtDateUrineOutput = (TextView) aView.findViewById(R.id.txtDateUrineOutput);
		txtDateNextReview = (TextView) aView.findViewById(R.id.txtDateNextReview);
		txtDateWeight = (TextView) aView.findViewById(R.id.txtDateWeight);
		txtDateReading = (TextView) aView.findViewById(R.id.txtDateReading);
		txtDateBMI = (TextView) aView.findViewById(R.id.txtDateBMI);

		txtScoreRespirationRate = (TextView) aView.findViewById(R.id.txtScoreRespirationRate);
		txtScoreOxygenSaturation = (TextView) aView.findViewById(R.id.txtScoreOxygenSaturation);
		txtScoreOxygenSaturation2 = (TextView) aView.findViewById(R.id.txtScoreOxygenSaturation2);
		txtScoreTemprature = (TextView) aView.findViewById(R.id.txtScoreTemprature);
		txtScoreSystolicBP = (TextView) aView.findViewById(R.id.txtScoreSystolicBP);
		txtScoreHeartRate = (TextView) aView.findViewById(R.id.txtScoreHeartRate);
		txtScoreConsciousness = (TextView) aView.findViewById(R.id.txtScoreConsciousness);
		txtScoreAirOrOxygen = (TextView) aView.findViewById(R.id.txtScoreAirOrOxygen);



		imgDateRespirationRate = (ImageView) aView.findViewById(R.id.imgDateRespirationRate);
		imgDateOxygenSaturation = (ImageView) aView.findViewById(R.id.imgDateOxygenSaturation);
		imgDateOxygenSaturation2 = (ImageView) aView.findViewById(R.id.imgDateOxygenSaturation2);
		imgDateSupplementalO2 = (ImageView) aView.findViewById(R.id.imgDateSupplementalO2);
		imgDateTemprature = (ImageView) aView.findViewById(R.id.imgDateTemprature);
		imgDateSystolicBP = (ImageView) aView.findViewById(R.id.imgDateSystolicBP);
		imgDateHeartRate = (ImageView) aView.findViewById(R.id.imgDateHeartRate);
		imgDateConsciousness = (ImageView) aView.findViewById(R.id.imgDateConsciousness);
		imgDateAirOrOxygen = (ImageView) aView.findViewById(R.id.imgDateAirOrOxygen);
		imgDateNEWScore = (ImageView) aView.findViewById(R.id.imgDateNEWScore);
		imgDateMonitoringFrequency = (ImageView) aView.findViewById(R.id.imgDateMonitoringFrequency);
		imgDateDiastolicBp = (ImageView) aView.findViewById(R.id.imgDateDiastolicBp);
		imgDateBloodSugar = (ImageView) aView.findViewById(R.id.imgDateBloodSugar);
		imgDatePainScore = (ImageView) aView.findViewById(R.id.imgDatePainScore);
		imgDateUrineOutput = (ImageView) aView.findViewById(R.id.imgDateUrineOutput);
		imgDateNextReview = (ImageView) aView.findViewById(R.id.imgDateNextReview);
		imgDateWeight = (ImageView) aView.findViewById(R.id.imgDateWeight);
		imgDateReading = (ImageView) aView.findViewById(R.id.imgDateReading);
		imgInfoMonitoringFreq = (ImageView) aView.findViewById(R.id.imgInfoMonitoringFreq);
		risk_info = (ImageView) aView.findViewById(R.id.risk_info);


		imgGraphRespirationRate = (ImageView) aView.findViewById(R.id.imgGraphRespirationRate);
		imgGraphOxygenSaturation = (ImageView) aView.findViewById(R.id.imgGraphOxygenSaturation);
		imgGraphOxygenSaturation2 = (ImageView) aView.findViewById(R.id.imgGraphOxygenSaturation2);
		imgGraphSupplementalO2 = (ImageView) aView.findViewById(R.id.imgGraphSupplementalO2);
		imgGraphTemprature = (ImageView) aView.findViewById(R.id.imgGraphTemprature);
		imgGraphSystolicBP = (ImageView) aView.findViewById(R.id.imgGraphSystolicBP);
		imgGraphHeartRate = (ImageView) aView.findViewById(R.id.imgGraphHeartRate);
		imgGraphConsciousness = (ImageView) aView.findViewById(R.id.imgGraphConsciousness);
		imgGraphAirOrOxygen = (ImageView) aView.findViewById(R.id.imgGraphAirOrOxygen);
		imgGraphNEWScore = (ImageView) aView.findViewById(R.id.imgGraphNEWScore);
		imgGraphDiastolicBp = (ImageView) aView.findViewById(R.id.imgGraphDiastolicBp);
		imgGraphBloodSugar = (ImageView) aView.findViewById(R.id.imgGraphBloodSugar);
		imgGraphUrineOutput = (ImageView) aView.findViewById(R.id.imgGraphUrineOutput);
		imgGraphWeight = (ImageView) aView.findViewById(R.id.imgGraphWeight);
		imgGraphBMI = (ImageView) aView.findViewById(R.id.imgGraphBMI);

		layoutNewsScore=aView.findViewById(R.id.layoutNewsScore);
		layoutMonitoringFrequency=aView.findViewById(R.id.layoutMonitoringFrequency);
		layoutDialosticBP=aView.findViewById(R.id.layoutDialosticBP);
		layoutBloodSugar=aView.findViewById(R.id.layoutBloodSugar);
		layoutPainScore=aView.findViewById(R.id.layoutPainScore);
		layoutUrineOutput=aView.findViewById(R.id.layoutUrineOutput);
		layoutWeight=aView.findViewById(R.id.layoutWeight);
		layoutActionTaken=aView.findViewById(R.id.layoutActionTaken);
		layoutNextReview=aView.findViewById(R.id.layoutNextReview);

		layoutHLNewScore = aView.findViewById(R.id.layoutHLNewScore);
		layoutHLMonitoringFrequency = aView.findViewById(R.id.layoutHLMonitoringFrequency);
		layoutHLDialosticBP = aView.findViewById(R.id.layoutHLDialosticBP);
		layoutHLBloodSugar = aView.findViewById(R.id.layoutHLBloodSugar);
		layoutHLPainScore = aView.findViewById(R.id.layoutHLPainScore);
		layoutHLUrineOutput = aView.findViewById(R.id.layoutHLUrineOutput);
		layoutHLWeight = aView.findViewById(R.id.layoutHLWeight);
		layoutHLBMI = aView.findViewById(R.id.layoutHLBMI);
		layoutBMI=aView.findViewById(R.id.layoutBMI);
		layoutHLActionTaken = aView.findViewById(R.id.layoutHLActionTaken);

		txtLastRespirationRate = (TextView) aView.findViewById(R.id.txtLastRespirationRate);
		txtLastWeight = (TextView) aView.findViewById(R.id.txtLastWeight);
		txtLastBMI = (TextView) aView.findViewById(R.id.txtLastBMI);
		txtLastOxygenSaturation = (TextView) aView.findViewById(R.id.txtLastOxygenSaturation);
		txtLastOxygenSaturation2 = (TextView) aView.findViewById(R.id.txtLastOxygenSaturation2);
		txtLastSupplementalO2 = (TextView) aView.findViewById(R.id.txtLastSupplementalO2);
		txtLastTemperature = (TextView) aView.findViewById(R.id.txtLastTemperature);
		txtLastSystolicBP = (TextView) aView.findViewById(R.id.txtLastSystolicBP);
		txtLastHeartRate = (TextView) aView.findViewById(R.id.txtLastHeartRate);
		txtLastConciousness = (TextView) aView.findViewById(R.id.txtLastConciousness);
		txtLastAirOrOxygen = (TextView) aView.findViewById(R.id.txtLastAirOrOxygen);
		txtLastNewScore = (TextView) aView.findViewById(R.id.txtLastNewScore);
		txtLastDiastolicBP = (TextView) aView.findViewById(R.id.txtLastDiastolicBP);
		txtLastBloodSugar = (TextView) aView.findViewById(R.id.txtLastBloodSugar);
		txtLastPainScore = (TextView) aView.findViewById(R.id.txtLastPainScore);
		txtLastUrineOutput = (TextView) aView.findViewById(R.id.txtLastUrineOutput);
		lastReading=(TextView)aView.findViewById(R.id.lastReading);

		info=(ImageView)aView.findViewById(R.id.info);
		copright=(TextView)aView.findViewById(R.id.copright);
		// In NEWS mode the diastolic pressure, weight, BMI, action-taken and next-review rows are
		// hidden, while blood sugar, pain score and urine output stay.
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
		} else if (isPlus) {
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
		rdoSupplimetalO2Yes = (RadioButton) aView.findViewById(R.id.radioYes);
		rdoSupplimetalO2No = (RadioButton) aView.findViewById(R.id.radioNo);
		rdoWeightKg = (RadioButton) aView.findViewById(R.id.rdoWeightKg);
		rdoWeightLBS = (RadioButton) aView.findViewById(R.id.rdoWeightLBS);
		radioSupplimetalO2 = (RadioGroup) aView.findViewById(R.id.radioSupplimetalO2);
		radioWeightUnit = (RadioGroup) aView.findViewById(R.id.radioWeightUnit);
		// Attached after binding, so checking Yes or No scores slot 2 at once.
		radioSupplimetalO2.setOnCheckedChangeListener(listenerSupplimentalO2);


		edtRespirationRate = (EditText) aView.findViewById(R.id.edtRespirationRate);
		edtOxygenSaturation = (EditText) aView.findViewById(R.id.edtOxygenSaturation);
		edtTemprature = (EditText) aView.findViewById(R.id.edtTemprature);
		edtSystolicBP = (EditText) aView.findViewById(R.id.edtSystolicBP);
		edtHeartRate = (EditText) aView.findViewById(R.id.edtHeartRate);
		edtNEWScore = (EditText) aView.findViewById(R.id.edtNEWScore);
		edtClinicalRisk = (EditText) aView.findViewById(R.id.edtClinicalRisk);
		edtMonitoringFrequency = (EditText) aView.findViewById(R.id.edtMonitoringFrequency);
		edtDiastolicBp = (EditText) aView.findViewById(R.id.edtDiastolicBp);
		edtBloodSugar = (EditText) aView.findViewById(R.id.edtBloodSugar);
		edtUrineOutput = (EditText) aView.findViewById(R.id.edtUrineOutput);
		edtNextReview = (EditText) aView.findViewById(R.id.edtNextReview);
		edtWeight = (EditText) aView.findViewById(R.id.edtWeight);
		edtBMI = (EditText) aView.findViewById(R.id.edtBMI);
		edtActionTaken = (EditText) aView.findViewById(R.id.edtActionTaken);

		edtOxygenSaturation2 = (EditText) aView.findViewById(R.id.edtOxygenSaturation2);
		txtScoreOxygenSaturation2 = (TextView) aView.findViewById(R.id.txtScoreOxygenSaturation2);
		txtDateOxygenSaturation2 = (TextView) aView.findViewById(R.id.txtDateOxygenSaturation2);
		imgDateOxygenSaturation2 = (ImageView) aView.findViewById(R.id.imgDateOxygenSaturation2);
		imgGraphOxygenSaturation2 = (ImageView) aView.findViewById(R.id.imgGraphOxygenSaturation2);
		txtLastOxygenSaturation2 = (TextView) aView.findViewById(R.id.txtLastOxygenSaturation2);

		spinAirOrOxygen = (Spinner) aView.findViewById(R.id.spinAirOrOxygen);
		txtScoreAirOrOxygen = (TextView) aView.findViewById(R.id.txtScoreAirOrOxygen);
		txtDateAirOrOxygen = (TextView) aView.findViewById(R.id.txtDateAirOrOxygen);
		imgDateAirOrOxygen = (ImageView) aView.findViewById(R.id.imgDateAirOrOxygen);
		imgGraphAirOrOxygen = (ImageView) aView.findViewById(R.id.imgGraphAirOrOxygen);
		txtLastAirOrOxygen = (TextView) aView.findViewById(R.id.txtLastAirOrOxygen);
		progressBar = (ProgressBar) aView.findViewById(R.id.loadingProgressBar);
		rlViewBottomActions = (RelativeLayout) aView.findViewById(R.id.viewBottomActions);
		svContent = (ScrollView) aView.findViewById(R.id.svContent);
		loadConsciousnessSpinner();
		loadPainScoreSpinner();
		setInitialRecordTime();
		loadAirOrOxygenSpinner();
	}

	/**
	 * Requests the patient's latest record behind the progress bar. Without aForceReloadItem, a
	 * list already parsed stops the call; the only call here, in onCreateDialog, forces it.
	 * onResponse and onParse test for request id 28, so any change to the id must be made in all
	 * three places.
	 */
	void wsCallLoadData(boolean aForceReloadItem) {
		if (!aForceReloadItem && listVitalSigns != null) {
			return;
		}

		// A null or empty reference skips both the request and the progress bar, so nothing is
		// loaded and no callback can come from this path.
		if (patientReferenceNo != null && !patientReferenceNo.equals("")) {
			showProgress();
			// request id 28: last NEWS2 vital signs record
			WebService.doGetVitalSignsNews2Record(28,
					this, new RequestGetVitalNews2Record(getActivity()
							, patientReferenceNo, 1, true),
					"All", aForceReloadItem);

		}
	}

	/**
	 * Hides the form and bottom buttons while a request or parse is running.
	 */
	void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		rlViewBottomActions.setVisibility(View.GONE);
		svContent.setVisibility(View.GONE);
	}

	/**
	 * Shows the form and bottom buttons again; onResponse, onParse and onError call this.
	 */
	void hideProgress() {
		progressBar.setVisibility(View.GONE);
		rlViewBottomActions.setVisibility(View.VISIBLE);
		svContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResponse(ResponseStatus status, SoapObject response, SoapPrimitive cachedResponse, String aCachKey, int requestId) {
		if (!isAdded()) {
			return;
		}
		hideProgress();

		if (28 == requestId
				&& response != null) {
			showProgress();
			new ParserGetVitalSigns(response, requestId, this).execute();
			PatientProfile profile = new PatientProfile();
			profile.setPatientReferenceNo(patientReferenceNo);
			WebServiceCacheSaveHelper.save_SOAP(requestId, status, aCachKey, profile, "All", false );
		}

	}

	/**
	 * Parsed records. It stays null until the first onParse, after which wsCallLoadData(false)
	 * skips reloading.
	 */
	ArrayList<VitalSignData> listVitalSigns;

	@Override
	public void onParse(int requestId, Response aResponse) {
		if (!isAdded()) {
			return;
		}
		// Needs the same request id and a non-null result; any other id is ignored.
		if (28 == requestId
				&& aResponse != null) {
			hideProgress();
			ResponseGetVitalSings typeRes = (ResponseGetVitalSings) aResponse;
			listVitalSigns = typeRes.getListVitalSignsData();

			for (VitalSignData vitalSigndata : listVitalSigns) {
				currentResidentHeightMeter = vitalSigndata.ResidentCurrentHeightInMeter;

				if ("".equals(vitalSigndata.RespiratoryDateTime)) {
					vitalSigndata.RespiratoryDateTime = vitalSigndata.ReadingDate;
				}
				if ("".equals(vitalSigndata.OxygenStaturationDateTime))
					vitalSigndata.OxygenStaturationDateTime = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.SupplimentalO2Scale2Date))
					vitalSigndata.SupplimentalO2Scale2Date = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.AirOrOxygenDateTime))
					vitalSigndata.AirOrOxygenDateTime = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.SupplementalOxygenDateTime))
					vitalSigndata.SupplementalOxygenDateTime = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.TemperatureDateTime))
					vitalSigndata.TemperatureDateTime = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.BPSystolicDateTime))
					vitalSigndata.BPSystolicDateTime = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.PulseDateTime))
					vitalSigndata.PulseDateTime = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.FinalNewScoreDateTime))
					vitalSigndata.FinalNewScoreDateTime = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.BPDiastolicDateTime))
					vitalSigndata.BPDiastolicDateTime = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.BloodSugarDateTime))
					vitalSigndata.BloodSugarDateTime = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.UrineOutputDateTime))
					vitalSigndata.UrineOutputDateTime = vitalSigndata.ReadingDate;
				if ("".equals(vitalSigndata.WeightDateTime))
					vitalSigndata.WeightDateTime = vitalSigndata.ReadingDate;
			}
			if (listVitalSigns != null && listVitalSigns.size() > 0) {
				// updateLastReading writes views and triggers scoring, so it is posted to the UI
				// thread; only index 0 of the list is used.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateLastReading(listVitalSigns.get(0));
					}
				});

			}
		}

	}

	@Override
	public void onError(int requestId, MobiException ex) {
		if (!isAdded()) {
			return;
		}
		hideProgress();
	}

	/**
	 * Fills the form from one record in two passes. First each server date string becomes a
	 * Calendar formatted in the user date-time format, and each value becomes text. Then each
	 * present value goes to its "last" label and edit field and is passed to setIndividualScore,
	 * because setting an EditText's text does not score it. A callback fired by one of these
	 * scoring calls dismisses the dialog while the remaining fields are still being filled.
	 */
	void updateLastReading(VitalSignData vsData) {

		//Respiration Rate
		String strRespDate = "";
		// Each date block follows this pattern: a non-empty server string is converted by
		// convertServerDateTimeStringToCalendar and reformatted. Otherwise the date text stays
		// empty, and the label shows only the value and the separator.
		if (!CommonFunctions.isNullOrEmpty(vsData.RespiratoryDateTime)) {
			Calendar dtRespiration = CommonUtils.convertServerDateTimeStringToCalendar(vsData.RespiratoryDateTime);
			strRespDate = CommonUtils.getFormattedDate(dtRespiration, CommonFunctions.getUserDateTimeFormat());
		}
		//Oxygen Saturation
		String strOxygenSaturationDate = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.OxygenStaturationDateTime)) {
			Calendar dtOxygenSaturation = CommonUtils.convertServerDateTimeStringToCalendar(vsData.OxygenStaturationDateTime);
			strOxygenSaturationDate = CommonUtils.getFormattedDate(dtOxygenSaturation, CommonFunctions.getUserDateTimeFormat());
		}
		//Oxygen Saturation 2
		String strOxygenSaturationDate2 = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.SupplimentalO2Scale2Date)) {
			Calendar dtOxygenSaturation = CommonUtils.convertServerDateTimeStringToCalendar(vsData.SupplimentalO2Scale2Date);
			strOxygenSaturationDate2 = CommonUtils.getFormattedDate(dtOxygenSaturation, CommonFunctions.getUserDateTimeFormat());
		}
		//Supplemental O2
		String strSupplimentalO2Date = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.SupplementalOxygenDateTime)) {
			Calendar dtSupplimentalO2 = CommonUtils.convertServerDateTimeStringToCalendar(vsData.SupplementalOxygenDateTime);
			strSupplimentalO2Date = CommonUtils.getFormattedDate(dtSupplimentalO2, CommonFunctions.getUserDateTimeFormat());
		}
		//Temperature
		String strTemperatureDate = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.TemperatureDateTime)) {
			Calendar dtTemperature = CommonUtils.convertServerDateTimeStringToCalendar(vsData.TemperatureDateTime);
			strTemperatureDate = CommonUtils.getFormattedDate(dtTemperature, CommonFunctions.getUserDateTimeFormat());
		}
		//B.P Systolic
		String strBPS = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.BPSystolicDateTime)) {
			Calendar dtBPS = CommonUtils.convertServerDateTimeStringToCalendar(vsData.BPSystolicDateTime);
			strBPS = CommonUtils.getFormattedDate(dtBPS, CommonFunctions.getUserDateTimeFormat());
		}
		String strPulse = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.PulseDateTime)) {
			Calendar dtPulse = CommonUtils.convertServerDateTimeStringToCalendar(vsData.PulseDateTime);
			strPulse = CommonUtils.getFormattedDate(dtPulse, CommonFunctions.getUserDateTimeFormat());
		}
		String strNewScore = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.FinalNewScoreDateTime)) {
			Calendar dtNewScore = CommonUtils.convertServerDateTimeStringToCalendar(vsData.FinalNewScoreDateTime);
			strNewScore = CommonUtils.getFormattedDate(dtNewScore, CommonFunctions.getUserDateTimeFormat());
		}
		// B.P. Diastolic
		String strBPD = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.BPDiastolicDateTime)) {
			Calendar dtBPD = CommonUtils.convertServerDateTimeStringToCalendar(vsData.BPDiastolicDateTime);
			strBPD = CommonUtils.getFormattedDate(dtBPD, CommonFunctions.getUserDateTimeFormat());
		}
		// Blood Sugar
		String strBloodSugar = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.BloodSugarDateTime)) {
			Calendar dtBloodSugar = CommonUtils.convertServerDateTimeStringToCalendar(vsData.BloodSugarDateTime);
			strBloodSugar = CommonUtils.getFormattedDate(dtBloodSugar, CommonFunctions.getUserDateTimeFormat());
		}
		// Urine Output Date
		String strUrineOutPut = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.UrineOutputDateTime)) {
			Calendar dtUrineOutput = CommonUtils.convertServerDateTimeStringToCalendar(vsData.UrineOutputDateTime);
			strUrineOutPut = CommonUtils.getFormattedDate(dtUrineOutput, CommonFunctions.getUserDateTimeFormat());
		}
		// Weight
		String strWeight = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.WeightDateTime)) {
			Calendar dtWeight = CommonUtils.convertServerDateTimeStringToCalendar(vsData.WeightDateTime);
			strWeight = CommonUtils.getFormattedDate(dtWeight, CommonFunctions.getUserDateTimeFormat());
		}
		if (!CommonFunctions.isNullOrEmpty(vsData.WeightDateTime)) {
			Calendar dtWeight = CommonUtils.convertServerDateTimeStringToCalendar(vsData.WeightDateTime);
			strWeight = CommonUtils.getFormattedDate(dtWeight, CommonFunctions.getUserDateTimeFormat());
		}
		// BMI
		String strBMI = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.BMIDateTime)) {
			Calendar dtBMI = CommonUtils.convertServerDateTimeStringToCalendar(vsData.BMIDateTime);
			strBMI = CommonUtils.getFormattedDate(dtBMI, CommonFunctions.getUserDateTimeFormat());
		}
		//Consiousness Level
		String strConsLevelDate = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.ConsciousLevelDateTime)) {
			Calendar dtConsLevel = CommonUtils.convertServerDateTimeStringToCalendar(vsData.ConsciousLevelDateTime);
			strConsLevelDate = CommonUtils.getFormattedDate(dtConsLevel, CommonFunctions.getUserDateTimeFormat());
		}
		//Air or Oxygen
		String strLastAirOrOxygenDate = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.AirOrOxygenDateTime)) {
			Calendar dtLastAirOrOxygenDate = CommonUtils.convertServerDateTimeStringToCalendar(vsData.AirOrOxygenDateTime);
			strLastAirOrOxygenDate = CommonUtils.getFormattedDate(dtLastAirOrOxygenDate, CommonFunctions.getUserDateTimeFormat());
		}
		//Pain Score
		String strPainScoreDate = "";
		if (!CommonFunctions.isNullOrEmpty(vsData.PainScoreDateTime)) {
			Calendar dtPainScore = CommonUtils.convertServerDateTimeStringToCalendar(vsData.PainScoreDateTime);
			strPainScoreDate = CommonUtils.getFormattedDate(dtPainScore, CommonFunctions.getUserDateTimeFormat());
		}



		String lastRespirationRate="";
		String lastOxygenSaturation="";
		String lastOxygenSaturation2="";
		String lastTemperature="";
		String lastSupplemental="";
		String lastPulse="";
		String lastNewsScore="";
		String lastBPS="";
		String lastBPD="";
		String lastBloodSugar="";
		String lastOutputOutPut="";
		String lastWeight = "";
		String lastBMI="";
		// A value of 0 counts as not recorded, so its field stays blank and unscored. BMI below
		// uses a greater-than-zero test instead, so a negative BMI is dropped as well.
		if (vsData.Respiratory != 0) {
			lastRespirationRate=CommonFunctions.convertToString(vsData.Respiratory);
		}
		if (vsData.OxygenStaturation != 0) {
			lastOxygenSaturation=CommonFunctions.convertToString(vsData.OxygenStaturation);
		}
		if (vsData.SupplimentalO2Scale2 != 0) {
			lastOxygenSaturation2 =CommonFunctions.convertToString(vsData.SupplimentalO2Scale2);
		}
		if (vsData.SupplementalOxygen != 0) {
			lastSupplemental=CommonFunctions.convertToString(vsData.SupplementalOxygen);
		}
		if (vsData.Temperature != 0) {
			lastTemperature=CommonFunctions.convertToString(vsData.Temperature);
		}
		if (vsData.BPSystolic != 0) {
			lastBPS =CommonFunctions.convertToString(vsData.BPSystolic);
		}
		if (vsData.Pulse != 0) {
			lastPulse=CommonFunctions.convertToString(vsData.Pulse);
		}
		if (vsData.FinalNewScore != 0) {
			lastNewsScore=CommonFunctions.convertToString(vsData.FinalNewScore);
		}
		if (vsData.BPDiastolic != 0) {
			lastBPD=CommonFunctions.convertToString(vsData.BPDiastolic);
		}
		if (vsData.BloodSugar != 0) {
			lastBloodSugar=CommonFunctions.convertToString(vsData.BloodSugar);
		}
		if (vsData.UrineOutput != 0) {
			lastOutputOutPut=CommonFunctions.convertToString(vsData.UrineOutput);
		}
		if (vsData.Weight != 0) {
			lastWeight =CommonFunctions.convertToString(vsData.Weight);
		}
		// BMI is boxed as a Double before conversion to text.
		if (vsData.BMI > 0) {
			lastBMI=CommonFunctions.convertToString(Double.valueOf(vsData.BMI));
		}

		String lastConsLevel="";
		// Consciousness, air-or-oxygen and pain values are lookup ids, and each is turned into its
		// display name. A missing row leaves the name empty, so that parameter is skipped below.
		if (vsData.ConsciousLevel != 0) {
			MasterLookup levelMaster = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL",
					CommonFunctions.convertToString(vsData.ConsciousLevel));
			if (levelMaster != null)
				lastConsLevel = levelMaster.getMasterLookupName();
		}
		String lastOxygen="";
		if (vsData.AirOrOxygen != 0) {
			MasterLookup lookupOxygen = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN",
					CommonFunctions.convertToString(vsData.AirOrOxygen));
			if (lookupOxygen != null)
				lastOxygen = lookupOxygen.getMasterLookupName();
		}
		String lastPainName="";
		if (vsData.PainScore != 0) {
			MasterLookup levelMaster = dbMasterLoopUp.getMasterLookUpByID("BM_PAINSCORE",
					CommonFunctions.convertToString(vsData.PainScore));
			if (levelMaster != null)
				lastPainName = levelMaster.getMasterLookupName();
		}

		// Respiration rate goes to slot 0; the label joins the value and date with "- ".
		if (!CommonFunctions.isNullOrEmpty(lastRespirationRate)) {
			txtLastRespirationRate.setText(lastRespirationRate + "- " + strRespDate);
			edtRespirationRate.setText(lastRespirationRate);
			setIndividualScore(edtRespirationRate.getId(),lastRespirationRate);
		}
		if (!CommonFunctions.isNullOrEmpty(lastOxygenSaturation)) {
			txtLastOxygenSaturation.setText(" " + lastOxygenSaturation + "- " + strOxygenSaturationDate);
			edtOxygenSaturation.setText(lastOxygenSaturation);
			setIndividualScore(edtOxygenSaturation.getId(),lastOxygenSaturation);
		}
		if (!CommonFunctions.isNullOrEmpty(lastOxygenSaturation2)) {
			txtLastOxygenSaturation2.setText(" " + lastOxygenSaturation2 + "- " + strOxygenSaturationDate2);
			edtOxygenSaturation2.setText(lastOxygenSaturation2);
			// Slot 7 is scored here against whatever air-or-oxygen entry the spinner holds at this
			// moment. The air-or-oxygen step further down re-scores it for values of 93 and up
			// once the saved choice is selected.
			setIndividualScore(edtOxygenSaturation2.getId(),lastOxygenSaturation2);
		}
		// Supplemental oxygen is shown in its label only; neither the radio group nor slot 2 is
		// set from the record.
		if (!CommonFunctions.isNullOrEmpty(lastSupplemental)) {
			txtLastSupplementalO2.setText(" " + lastSupplemental + "- " + strSupplimentalO2Date);
		}
		if (!CommonFunctions.isNullOrEmpty(lastTemperature)) {
			txtLastTemperature.setText(" " + lastTemperature + "- " + strTemperatureDate);
			edtTemprature.setText(lastTemperature);
			setIndividualScore(edtTemprature.getId(),lastTemperature);
		}
		if (!CommonFunctions.isNullOrEmpty(lastBPS)) {
			txtLastSystolicBP.setText(" " + lastBPS + "- " + strBPS);
			edtSystolicBP.setText(lastBPS);
			setIndividualScore(edtSystolicBP.getId(),lastBPS);
		}
		if (!CommonFunctions.isNullOrEmpty(lastPulse)) {
			txtLastHeartRate.setText(" " + lastPulse + "- " + strPulse);
			edtHeartRate.setText(lastPulse);
			setIndividualScore(edtHeartRate.getId(),lastPulse);
		}
		// The saved score is written and then overwritten. edtNEWScore's id has no case in
		// setIndividualScore, so the call only recomputes, and calculateTotalNEWScore puts the
		// current total into edtNEWScore. A saved 5 is thus replaced at once by the sum of the
		// slots filled so far.
		if (!CommonFunctions.isNullOrEmpty(lastNewsScore)) {
			txtLastNewScore.setText(" " + lastNewsScore + "- " + strNewScore);
			edtNEWScore.setText(lastNewsScore);
			setIndividualScore(edtNEWScore.getId(),lastNewsScore);
		}
		// Diastolic pressure, blood sugar, urine output, weight and BMI have no case in
		// setIndividualScore, so these calls only recompute the summary.
		if (!CommonFunctions.isNullOrEmpty(lastBPD)) {
			txtLastDiastolicBP.setText(" " + lastBPD + "- " + strBPD);
			edtDiastolicBp.setText(lastBPD);
			setIndividualScore(edtDiastolicBp.getId(),lastBPD);
		}
		if (!CommonFunctions.isNullOrEmpty(lastBloodSugar)) {
			txtLastBloodSugar.setText(" " + lastBloodSugar + "- " + strBloodSugar);
			edtBloodSugar.setText(lastBloodSugar);
			setIndividualScore(edtBloodSugar.getId(),lastBloodSugar);
		}
		if(!CommonFunctions.isNullOrEmpty(lastOutputOutPut))
		{	txtLastUrineOutput.setText(" " + lastOutputOutPut + "- " + strUrineOutPut);
			edtUrineOutput.setText(lastOutputOutPut);
			setIndividualScore(edtUrineOutput.getId(),lastOutputOutPut);
		}
		if (!CommonFunctions.isNullOrEmpty(lastWeight)) {
			// Weight is labelled in kilograms with the date on a new line; the weight-unit radio
			// group is not read.
			txtLastWeight.setText(" " + lastWeight + "kg\n " + strWeight);
			edtWeight.setText(lastWeight);
			setIndividualScore(edtWeight.getId(),lastWeight);
		}
		if (!CommonFunctions.isNullOrEmpty(lastBMI)) {
			txtLastBMI.setText(" " + lastBMI + "- " + strBMI);
			edtBMI.setText(lastBMI);
			setIndividualScore(edtBMI.getId(),lastBMI);
		}
		if (!CommonFunctions.isNullOrEmpty(lastConsLevel)) {
			txtLastConciousness.setText(" " + lastConsLevel + "\n " + strConsLevelDate);
			// Selects the spinner entry whose text equals the lookup name, falling back to
			// position 0 when none matches; spinLevel then keeps the value of the entry selected
			// before. Slot 6 is scored here directly from that value rather than waiting for the
			// listener, which setSelection may later fire to recompute the same score.
			String spinLevel = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
			int selIndex = 0;
			int index = 0;
			// the last matching entry wins
			for (SpinnerTextValueData data : lstConscious) {
				if (data.text.equals(lastConsLevel)) {
					spinLevel = data.value;
					selIndex = index;
				}

				index++;

			}

			spinConsciousnessLevels.setSelection(selIndex);
			MasterLookup m = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", spinLevel);
			if (m != null) {
				String consciousLevel = CommonFunctions.convertToString(m.getMasterLookupCode());
				setIndividualScore(R.id.spinConsciousness, consciousLevel);
			} else {
				setIndividualScore(R.id.spinConsciousness, "N/A");
			}
		}
		// Same matching for air-or-oxygen. Scoring it fills slot 8 and re-scores slot 7 with the
		// saved choice; in a record with every scored value present, this is the eighth slot and
		// so the step that fires callBack.
		if (!CommonFunctions.isNullOrEmpty(lastOxygen)) {
			txtLastAirOrOxygen.setText(" " + lastOxygen + "\n " + strLastAirOrOxygenDate);
			int selIndex = 0;
			int index = 0;
			String spinLevel = SpinnerTextValueData.getSelectedValue(spinAirOrOxygen, lstAirOrOxygen);
			// the last matching entry wins
			for (SpinnerTextValueData data : lstAirOrOxygen) {
				if (data.text.equals(lastOxygen)) {
					spinLevel = data.value;
					selIndex = index;
				}
				index++;
			}
			spinAirOrOxygen.setSelection(selIndex);
			MasterLookup m = dbMasterLoopUp.getMasterLookUpByID("AIROROXYGEN", spinLevel);
			if (m != null) {
				String oxygenCode = CommonFunctions.convertToString(m.getMasterLookupCode());
				setIndividualScore(R.id.spinAirOrOxygen, oxygenCode);
			} else {
				setIndividualScore(R.id.spinAirOrOxygen, "N/A");
			}
		}
		if (!CommonFunctions.isNullOrEmpty(lastPainName)) {
			txtLastPainScore.setText(" " + lastPainName + "\n " + strPainScoreDate);
			String painId = CommonFunctions.convertToString(vsData.PainScore);
			int selIndex = 0;
			int index = 0;
			// Pain entries are matched by id, because their text combines code and name; no score
			// comes from the pain selection.
			for (SpinnerTextValueData data : lstPainScore) {
				if (painId.equals(data.value)) {
					selIndex = index;
				}
				index++;
			}
			spinPainScore.setSelection(selIndex);
		}
		// Only a positive interval changes the heading and lastReadingDuration; an interval of 15,
		// for example, shows "Last 15 Minutes Reading". Otherwise both keep their earlier values.
		if(vsData.NEWS2ReadingInterval>0)
		{
			lastReading.setText("Last "+vsData.NEWS2ReadingInterval+" Minutes Reading");
			lastReadingDuration =vsData.NEWS2ReadingInterval;
		}
	}

	/**
	 * Minutes from NEWS2ReadingInterval, 0 until a positive interval has been seen.
	 */
	int lastReadingDuration;
	/**
	 * Package-private receiver type for callBack. onSuccess gets currentFrequencyLevel at the
	 * moment eight slots were first scored; since the total is a sum of non-negative slots, that
	 * level is 1 to 4.
	 */
	interface CallBack {
		void onSuccess(int frequencyLevel);
	}


}
