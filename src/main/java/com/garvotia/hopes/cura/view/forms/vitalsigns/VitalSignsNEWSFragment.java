/*
 * Collects one set of bedside vital-sign readings for a single patient, scores them and sends them
 * to a SOAP service, using one of two layouts chosen by the isNews and isPlus arguments. On start
 * it requests the patient's stored readings with request code 28, parses them, and shows the
 * newest record and its time beside each input; plus mode may also offer a newer weight taken from
 * another assessment. Each entered value is banded into a 0–3 score held in newsScoreBoard, and
 * the sum gives a total and a monitoring-frequency level that colour the score and frequency
 * boxes. Saving validates the form, packs every value and its time into a map and sends request
 * 53; a successful save clears the form, reloads the readings and shows either the server's score
 * or a plain success message. Plus mode also opens a weight-monitoring report, fetched as JSON
 * with request 600 and shown as kg or lb rows and as a line chart.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.Dialog_NEWSResponse;
import com.garvotia.cura.common.view.edittext.InputFilterMinMax;
import com.garvotia.cura.hopes.data.VitalSignData;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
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
import com.garvotia.hopes.cura.view.FluidBalance.FluidBalanceActivity;
import com.garvotia.hopes.cura.view.assessment.MustNutritionalScreeningMUACInfoDialog;
import com.garvotia.hopes.cura.view.common.EditTextActivity;
import com.garvotia.hopes.cura.view.common.NEWSInfoDialogFragment;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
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
 * The host activity must implement OnVitalSignsNEWSListener, or onAttach throws. The SOAP load and
 * save both report back through onResponse, then onParse or onError, and are told apart by their
 * request codes, 28 and 53.
 */
public class VitalSignsNEWSFragment extends MobiFragment implements WebServiceInterface {
	public static final String TAG = "VitalSignsNEWSFragment";
	private static final String SCORE_LESS_FREQUENCY = "0";
	private static final String SCORE_MINIMUM_FREQUENCY = "1";
	private static final String SCORE_MORE_THAN_MINIMUM_FREQUENCY = "2";
	private static final String SCORE_CONTINUOUS_FREQUENCY = "3";

	public static final String ACTIION_EVENT_SAVE_DAILY_PROGRESS_RECORD_SUCCESS = "action_save_daily_progerss_record_success";

	/**
	 * Slots of newsScoreBoard that setIndividualScore writes. Indexes 0 to 6 line up with the
	 * seven-element array, so calculateTotalNEWScore adds exactly these seven scores.
	 */
	private static final int INDEX_RESPIRATION_RATE = 0;
	private static final int INDEX_OXYGEN_SATURATION = 1;
	private static final int INDEX_OXYGEN_SATURATION2 = 10;
	private static final int INDEX_SUPPLEMENTAL_O2 = 2;
	private static final int INDEX_TEMPRATURE = 3;
	private static final int INDEX_SYSTOLIC_BP = 4;
	private static final int INDEX_HEART_RATE = 5;
	private static final int INDEX_CONSCIOUSNESS = 6; 

	/**
	 * These are the action keys passed to the time and date pickers. setDateInfo compares the
	 * returned action with these strings, ignoring case, to decide which calendar and label to
	 * update, so a key must match exactly one branch there.
	 */
	public static final String ACTIION_EVENT_DATE_READING = "ACTIION_EVENT_DATE_READING";
	public static final String ACTIION_EVENT_DATE_RESPIRATION_RATE = "ACTIION_EVENT_DATE_RESPIRATION_RATE";
	public static final String ACTIION_EVENT_DATE_OXYGEN_SATURATION = "ACTIION_EVENT_DATE_OXYGEN_SATURATION";
	public static final String ACTIION_EVENT_DATE_SUPPLEMENTAL_O2 = "ACTIION_EVENT_DATE_SUPPLEMENTAL_O2";
	public static final String ACTIION_EVENT_DATE_TEMPRATURE = "ACTIION_EVENT_DATE_TEMPRATURE";
	public static final String ACTIION_EVENT_DATE_WEIGHT = "ACTIION_EVENT_DATE_WEIGHT";
	public static final String ACTIION_EVENT_DATE_SYSTOLIC_BP = "ACTIION_EVENT_DATE_SYSTOLIC_BP";
	public static final String ACTIION_EVENT_DATE_HEART_RATE = "ACTIION_EVENT_DATE_HEART_RATE";
	public static final String ACTIION_EVENT_DATE_CONSCIOUSNESS = "ACTIION_EVENT_DATE_CONSCIOUSNESS";
	public static final String ACTIION_EVENT_DATE_NEWSCORE = "ACTIION_EVENT_DATE_NEWSCORE";
	public static final String ACTIION_EVENT_DATE_MONITORING_FREQUENCY = "ACTIION_EVENT_DATE_MONITORING_FREQUENCY";
	public static final String ACTIION_EVENT_DATE_DIASTOLIC_BP = "ACTIION_EVENT_DATE_DIASTOLIC_BP";
	public static final String ACTIION_EVENT_DATE_BLODD_SUGAR = "ACTIION_EVENT_DATE_BLODD_SUGAR";
	public static final String ACTIION_EVENT_DATE_PAIN_SCORE = "ACTIION_EVENT_DATE_PAIN_SCORE";
	public static final String ACTIION_EVENT_DATE_URINE_OUTPUT = "ACTIION_EVENT_DATE_URINE_OUTPUT";
	public static final String ACTIION_EVENT_EDT_NEXT_REVIEW = "ACTIION_EVENT_EDT_NEXT_REVIEW";
	public static final String ACTIION_EVENT_DATE_NEXT_REVIEW = "ACTIION_EVENT_DATE_NEXT_REVIEW";

	Button btnClear, btnSave;
	RelativeLayout rlViewBottomActions;
	TextView labelMUAC;
	/**
	 * Time labels for each reading. Each one shows the matching selected*DateTime calendar,
	 * formatted by setInitialRecordTime or setDateInfo.
	 */
	TextView txtDateHeight, txtDateBMI, txtDateRespirationRate, txtDateOxygenSaturation, txtDateSupplementalO2, txtDateTemprature, txtDateWeight, txtDateSystolicBP,txtDateSystolicDiastolicBP, txtDateHeartRate,txtDateConsciousness, txtDateNEWScore, txtDateMonitoringFrequency,txtDateDiastolicBp, txtDateBloodSugar, txtDatePainScore, txtDateUrineOutput,txtDateNextReview, txtDateReading;
	/**
	 * These labels show the newest stored reading and its time, filled by updateLastReading. A
	 * label is left untouched when that reading is zero or missing.
	 */
	TextView txtLastRespirationRate, txtLastWeight, txtLastOxygenSaturation, txtLastSupplementalO2, txtLastTemperature, txtLastSystolicBP, txtLastSystolicDiastolicBP, txtLastHeartRate,txtLastConciousness, txtLastNewScore, txtLastDiastolicBP,txtLastBloodSugar, txtLastPainScore, txtLastUrineOutput;
	/**
	 * Score badges set by setIndividualScore, each showing 0–3 on the colour of its band.
	 * initalizeViews hides all of them in plus mode.
	 */
	TextView txtScoreRespirationRate, txtScoreOxygenSaturation, txtScoreSupplementalO2, txtScoreTemprature, txtScoreSystolicBP,txtScoreSystolicDiastolicBP, txtScoreHeartRate, txtScoreConsciousness;
	/**
	 * Icons that open the time or date picker for one reading's calendar.
	 */
	ImageView imgDateRespirationRate, imgDateOxygenSaturation, imgDateSupplementalO2, imgDateTemprature, imgDateSystolicBP, imgDateHeartRate, imgDateConsciousness, imgDateNEWScore, imgDateMonitoringFrequency,imgDateDiastolicBp, imgDateBloodSugar, imgDatePainScore, imgDateUrineOutput,imgDateNextReview, imgDateWeight, imgDateReading;
	/**
	 * Icons that request a trend graph from the host through listenerGraph.
	 */
	ImageView imgGraphRespirationRate, imgGraphOxygenSaturation, imgGraphSupplementalO2, imgGraphTemprature, imgGraphSystolicBP, imgGraphHeartRate, imgGraphConsciousness, imgGraphNEWScore, imgInfoMonitoringFreq,imgGraphDiastolicBp, imgGraphBloodSugar, imgGraphPainScore, imgGraphUrineOutput, imgGraphWeight, imgGraphBMI, imgGraphHeight;
	View dialogView;
	Button btnActionTaken;
	TextView txtLastBMI, txtLastHeight;
	EditText edtActionTaken, edtSystolicNewBP, edtDiastolicNewBp;
	Spinner spinnerMUAC,spinConsciousnessLevels;
	ArrayList<SpinnerTextValueData> lstConscious;
	RadioGroup radioSupplimetalO2, radioWeightUnit, rdoGroupWeight;
	RadioButton rdoSupplimetalO2Yes, rdoSupplimetalO2No, rdoWeightKg, rdoWeightLBS,rdoWeight,rdoMUAC;
	LinearLayout dynamicLayout, weightLayout, muacLayout;
	EditText edtRespirationRate, edtOxygenSaturation, edtTemprature, edtSystolicBP,
	edtHeartRate, edtNEWScore, edtMonitoringFrequency, edtDiastolicBp, edtBloodSugar, edtPainScore, edtUrineOutput, edtNextReview, edtWeight, edtMUAC;
	EditText edtBMI, edtHeight;
	/**
	 * setTextToEditText writes to this box. It is reassigned by clicks, long clicks, the weight,
	 * height and MUAC watchers, and the latest-weight confirm dialog, so any of these changes
	 * where the next picked value lands.
	 */
	EditText currentSelectedEditText; 
	/**
	 * This field is shared scratch. calculateBMI loads it from the height box in centimetres and
	 * then divides it by 100, onParse sets it from each loaded record, and callSaveWebservice
	 * reloads the raw box value before sending it as Height.
	 */
	double currentResidentHeightMeter = 0;
	/**
	 * Holds one score per parameter in INDEX_* order. calculateTotalNEWScore sums all seven, and
	 * clearFields sets them back to 0.
	 */
	private int[] newsScoreBoard = new int[] {0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Frequency text indexed by currentFrequencyLevel, from 0 to 3. It fills the frequency box and
	 * is also the heading of the info dialog.
	 */
	private String[] monitoringFreq = new String[] {"Minimum 12 hourly", "Minimum 4-6 hourly","Minimum 1 hourly", "Continuous monitoring"};
	/**
	 * Holds the last sum computed by calculateTotalNEWScore. The save reads the score box instead
	 * of this field.
	 */
	int totalNEWScore = 0;
	/**
	 * Holds a level from 0 to 3 chosen by calculateTotalNEWScore. It indexes monitoringFreq, picks
	 * the info-dialog text, and is sent as NEWSMonitoringFrequency in NEWS mode.
	 */
	int currentFrequencyLevel = 0;
	View layoutNewsScore, layoutMonitoringFrequency, layoutPainScore, layoutNextReview, layoutHLNewScore, layoutHLMonitoringFrequency, layoutHLActionTaken, layoutHLPainScore, layoutActionTaken,layoutSystolicBP,layoutSystolicDialosticBP;
	View layoutDialosticBP, layoutBloodSugar, layoutUrineOutput, layoutWeight, layoutHLDialosticBP, layoutHLBloodSugar, layoutHLUrineOutput, layoutHLWeight;
	View layoutBMI, layoutHLBMI;
	MasterLookupSQLiteHelper dbMasterLoopUp;
	ArrayList<MasterLookup> lstMLConsciousLevel;
	ArrayList<SpinnerTextValueData> lstPainScore;
	ArrayList<MasterLookup> lstMLPainScore;
	Calendar selectedEventNextReviewDate;
	/**
	 * Holds the time of each reading. setInitialRecordTime resets them to now, setDateInfo
	 * replaces them from pickers, and the save converts them to server strings only for readings
	 * that have a value.
	 */
	Calendar selectedReadingDateTime, selectedRespirationRateDateTime, selectedOxygenSaturationDateTime, selectedSupplementalO2DateTime, selectedTempratureDateTime, 
			 selectedSystolicBPDateTime, selectedHeartRateDateTime, selectedConsciousnessDateTime, selectedNEWScoreDateTime, selectedMonitoringFrequencyDateTime, selectedDiastolicBpDateTime, 
			selectedBloodSugarDateTime, selectedPainScoreDateTime, selectedUrineOutputDateTime, selectedNextReviewDateTime, selectedWeightDateTime, selectedBMIDateTime, selectedHeightDateTime;
	ProgressBar progressBar;
	ScrollView svContent;
	/**
	 * The host activity cast in onAttach. listenerGraph sends graph requests to it.
	 */
	OnVitalSignsNEWSListener mListener;
	/**
	 * Records from the last load, with the newest at index 0 as updateLastReading assumes. It
	 * stays null until the first parse, which lets wsCallLoadData tell a first load from a repeat.
	 */
	ArrayList<VitalSignData> listVitalSigns;
	
	String patientReferenceNo;
	/**
	 * Boxed flags read from the arguments in onCreate and unboxed wherever a mode is tested.
	 */
	Boolean isNews, isPlus;
	
	/**
	 * spinnerValues holds a placeholder followed by muacList's names in the same order. Spinner
	 * position p therefore maps to muacList entry p - 1. selectedMUACID stays 0 while no real
	 * category is chosen.
	 */
	ArrayList<MasterLookup> muacList = new ArrayList<>();
	ArrayList<String> spinnerValues = new ArrayList<>();
	int selectedMUACID = 0; 
	
	/**
	 * The host activity implements this to show a trend for one parameter. The action is a series
	 * key such as "HeartRate", and every call in this class passes 0 for howManyRecords.
	 */
	public interface OnVitalSignsNEWSListener {
		public void OnGraphRequest(String action, int howManyRecords);
	}

	/**
	 * The activity is cast at attach time, so a host without the listener fails at once with a
	 * ClassCastException rather than later, when a graph icon is tapped.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
		{
			mListener = (OnVitalSignsNEWSListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement mListListener");
	    }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * This runs each time the fragment starts. Passing the online flag means an offline restart
	 * keeps the readings already loaded, while a start with nothing loaded requests them anyway.
	 */
	@Override
	public void onStart() {
		super.onStart();
		wsCallLoadData(NetworkHelper.HasAppInOnlineMode);
	}
	
	/**
	 * The framework uses this no-argument constructor to recreate the fragment and then restores
	 * the saved arguments bundle, which onCreate reads.
	 */
	public VitalSignsNEWSFragment()
	{
		
	}
	/**
	 * The values go into the fragment's arguments, which onCreate reads into the fields, so a
	 * fragment the system builds again has them too. isNews and isPlus are Boolean objects unboxed
	 * in onCreateView and initalizeViews.
	 */
	public VitalSignsNEWSFragment(String patientReferenceNo, boolean isNews, boolean isPlus) {
		Bundle args = new Bundle();
		args.putString("patientReferenceNo", patientReferenceNo);
		args.putBoolean("isNews", isNews);
		args.putBoolean("isPlus", isPlus);
		setArguments(args);
	}

	/**
	 * Reads back the values the two-argument constructor stored. onCreateView and the save path
	 * depend on patientReferenceNo, isNews and isPlus being set here, before any view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		patientReferenceNo = getArguments().getString("patientReferenceNo");
		isNews = getArguments().getBoolean("isNews");
		isPlus = getArguments().getBoolean("isPlus");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The lookup helper has to exist before initalizeViews runs, because its consciousness
		// spinner loader and the MUAC list both query it.
		dbMasterLoopUp = new MasterLookupSQLiteHelper(getActivity());
		muacList = dbMasterLoopUp.getMasterLookupByCode("MUAC_BMI_CATEGORY");
		// The placeholder sits at position 0, ahead of the lookup names. bindMUACCategory relies
		// on this when it maps a position back to a MasterLookupID.
		this.spinnerValues.add(getString(R.string.select));
		
		for (MasterLookup item: muacList) {
			this.spinnerValues.add(CommonUtils.convertString(item.MasterLookupName));
		}
		View view = inflater.inflate(R.layout.fragment_news_entry, container, false);
		initalizeViews(view);
		// The two report buttons appear only in plus mode. NEWS mode never shows them.
		if (isPlus) {
			view.findViewById(R.id.vitalSignsReport).setVisibility(View.VISIBLE);
			view.findViewById(R.id.vitalSignsReport).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Drops the reference to a date button from any earlier report dialog.
					// bindWeightMonitoringReportDialog checks this field and looks the buttons up
					// again when it is null.
					startDate = null;
					VitalSignsReportDialog.newInstance(patientReferenceNo).show(getChildFragmentManager());
				}
			});
			view.findViewById(R.id.weightMonitoringReport).setVisibility(View.VISIBLE);
			view.findViewById(R.id.weightMonitoringReport).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startDate = null;
					showWeightMonitoringReport();
				}
			});
		}
		// Cancel delegates to the activity's back handling, so whatever the host does on back
		// applies here too.
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		// The static band colours are filled from resources here, after initalizeViews has run.
		// The scoring and clearing code reads them from then on.
		COLOR_LESS_FREQUENCY = getResources().getColor(R.color.news_less_freq);
		COLOR_MINIMUM_FREQUENCY = getResources().getColor(R.color.news_minimum_freq);
		COLOR_MORE_THAN_MINIMUM_FREQUENCY = getResources().getColor(R.color.news_more_than_minimum_freq);
		COLOR_CONTINUOUS_FREQUENCY = getResources().getColor(R.color.news_continuous_freq);
		
		// When the view is rebuilt after readings were already loaded, the newest record is shown
		// straight away instead of waiting for a reload.
		if(listVitalSigns != null && listVitalSigns.size() > 0)
        {
		    updateLastReading(listVitalSigns.get(0));
		    checkLatestWeightValue(listVitalSigns.get(0));
        }
		
		// This has to come after initalizeViews, because it needs btnSave.
		handlePermission();
		
		return view;
	}

	/**
	 * Shows Save, then hides it if the add permission for the current mode is missing. The two
	 * checks are separate, so when both flags are set, either missing permission hides the button.
	 */
	void handlePermission() {
		btnSave.setVisibility(View.VISIBLE);
		if (isPlus && !PermissionHelper.ResidentMenuCanAdd("TABL_R_VITALSIGNSPLUS")) {
			btnSave.setVisibility(View.INVISIBLE);
		}
		if (isNews && !PermissionHelper.ResidentMenuCanAdd("TABL_R_VITALSIGNSNEWS")) {
			btnSave.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Passes true so the load runs even when readings are already held in listVitalSigns.
	 */
	void refreshMenuClicked() {
		wsCallLoadData(true);
	}

	/**
	 * Reloads with the current online flag whenever the network mode changes. Any exception is
	 * passed to ExceptionHelper instead of propagating.
	 */
	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			wsCallLoadData(NetworkHelper.HasAppInOnlineMode);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * Looks up every view, hides the rows the current mode does not use, and wires pickers,
	 * watchers and listeners. The order matters: the entry boxes must be found before
	 * resetEditFields, and setInitialRecordTime and the spinner loader run last because they use
	 * the labels and lookup helper set up earlier.
	 */
	private void initalizeViews(View view)
	{
		spinConsciousnessLevels = (Spinner) view.findViewById(R.id.spinConsciousness);
		edtPainScore = (EditText) view.findViewById(R.id.edtPainScore);
		edtHeight = (EditText) view.findViewById(R.id.edtHeight);
		imgGraphHeight = (ImageView) view.findViewById(R.id.imgGraphHeight);
		txtLastHeight = (TextView) view.findViewById(R.id.txtLastHeight);
		txtDateHeight = (TextView) view.findViewById(R.id.txtDateHeight);
		imgGraphPainScore = (ImageView) view.findViewById(R.id.imgGraphPainScore);
		txtDateRespirationRate = (TextView) view.findViewById(R.id.txtDateRespirationRate);
		txtDateOxygenSaturation = (TextView) view.findViewById(R.id.txtDateOxygenSaturation);
		txtScoreSupplementalO2 = (TextView) view.findViewById(R.id.txtScoreSupplementalO2);
		txtDateTemprature = (TextView) view.findViewById(R.id.txtDateTemprature);
		txtDateSystolicBP = (TextView) view.findViewById(R.id.txtDateSystolicBP);
		txtDateSystolicDiastolicBP = (TextView) view.findViewById(R.id.txtDateSystolicDiastolicBP);
		txtDateSupplementalO2 = (TextView) view.findViewById(R.id.txtDateSupplementalO2);
		txtDateHeartRate = (TextView) view.findViewById(R.id.txtDateHeartRate);
		txtDateConsciousness = (TextView) view.findViewById(R.id.txtDateConsciousness);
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
		spinnerMUAC = (Spinner) view.findViewById(R.id.spinnerMUAC);
		
		rdoGroupWeight = (RadioGroup) view.findViewById(R.id.rdoGroupWeight);
		rdoWeight = (RadioButton) view.findViewById(R.id.rdoWeight);
		rdoMUAC = (RadioButton) view.findViewById(R.id.rdoMUAC);
		
		weightLayout = (LinearLayout)view.findViewById(R.id.weightLayout);
		muacLayout = (LinearLayout)view.findViewById(R.id.muacLayout);
		labelMUAC = (TextView)view.findViewById(R.id.labelMUAC);
		
		txtScoreRespirationRate = (TextView) view.findViewById(R.id.txtScoreRespirationRate);
		txtScoreOxygenSaturation = (TextView) view.findViewById(R.id.txtScoreOxygenSaturation);
		txtScoreTemprature = (TextView) view.findViewById(R.id.txtScoreTemprature);
		txtScoreSystolicBP = (TextView) view.findViewById(R.id.txtScoreSystolicBP);
		txtScoreSystolicDiastolicBP = (TextView) view.findViewById(R.id.txtScoreSystolicDiastolicBP);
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
		imgDateDiastolicBp = (ImageView) view.findViewById(R.id.imgDateDiastolicBp);
		imgDateBloodSugar = (ImageView) view.findViewById(R.id.imgDateBloodSugar);
		imgDatePainScore = (ImageView) view.findViewById(R.id.imgDatePainScore);
		imgDateUrineOutput = (ImageView) view.findViewById(R.id.imgDateUrineOutput);
		imgDateNextReview = (ImageView) view.findViewById(R.id.imgDateNextReview);
		imgDateWeight = (ImageView) view.findViewById(R.id.imgDateWeight);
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
		
		// All graph icons share listenerGraph, which picks the series key from the clicked view's
		// ID.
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
		imgGraphHeight.setOnClickListener(listenerGraph);
		imgGraphPainScore.setOnClickListener(listenerGraph);
		
 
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
		
		layoutSystolicBP = view.findViewById(R.id.layoutSystolicBP);
		layoutSystolicDialosticBP = view.findViewById(R.id.layoutSystolicDialosticBP);
		
		txtLastRespirationRate =  (TextView) view.findViewById(R.id.txtLastRespirationRate);
		txtLastWeight = (TextView) view.findViewById(R.id.txtLastWeight);
		txtLastBMI = (TextView) view.findViewById(R.id.txtLastBMI);
		txtLastOxygenSaturation =  (TextView) view.findViewById(R.id.txtLastOxygenSaturation);
		txtLastSupplementalO2 =  (TextView) view.findViewById(R.id.txtLastSupplementalO2);
		txtLastTemperature = (TextView) view.findViewById(R.id.txtLastTemperature);
		txtLastSystolicBP =  (TextView) view.findViewById(R.id.txtLastSystolicBP);
		txtLastSystolicDiastolicBP =  (TextView) view.findViewById(R.id.txtLastSystolicDiastolicBP);
		txtLastHeartRate =  (TextView) view.findViewById(R.id.txtLastHeartRate);
		txtLastConciousness =  (TextView) view.findViewById(R.id.txtLastConciousness);
		txtLastNewScore =  (TextView) view.findViewById(R.id.txtLastNewScore);
		txtLastDiastolicBP =  (TextView) view.findViewById(R.id.txtLastDiastolicBP);
		txtLastBloodSugar =  (TextView) view.findViewById(R.id.txtLastBloodSugar);
		txtLastPainScore = (TextView) view.findViewById(R.id.txtLastPainScore);
		txtLastUrineOutput =  (TextView) view.findViewById(R.id.txtLastUrineOutput);
		
		// These shortcut rows open related resident forms or the fluid-balance chart. They act
		// only when the host has a selected resident; otherwise a tap does nothing.
		view.findViewById(R.id.infoPainScore).setOnClickListener(v -> {
			CommonUtils.showPainScoreDialog(getActivity());
		});
		view.findViewById(R.id.infoConsciousLevel).setOnClickListener(v -> {
			CommonUtils.showConsciousLevelDialog(getActivity());
		});
		view.findViewById(R.id.viewWoundManagement).setOnClickListener(v -> {
			if (MobiFragmentActivity.selectedResident != null) {
				LinkOpener.INSTANCE.openField(
						getContext(),
						(MobiFragmentActivity) getActivity(),
						MobiFragmentActivity.selectedResident,
						"TABL_R_BODYMAP"
				);
			}
		});
		view.findViewById(R.id.viewFluidBalance).setOnClickListener(v -> {
			if (MobiFragmentActivity.selectedResident != null) {
				LinkOpener.INSTANCE.openField(
						getContext(),
						(MobiFragmentActivity) getActivity(),
						MobiFragmentActivity.selectedResident,
						"TABL_R_FLUIDBALANCE"
				);
			}
		});
		view.findViewById(R.id.viewFluidBalanceChart).setOnClickListener(v -> {
			if (MobiFragmentActivity.selectedResident != null) {
				Intent intent=new Intent(getActivity(),FluidBalanceActivity.class);
				intent.putExtra("THE_RESIDENT",MobiFragmentActivity.selectedResident);
				intent.putExtra("EXTRA_ARGUMENT1","FLUID_BALANCE");
				getActivity().startActivity(intent);
			}
		});
		view.findViewById(R.id.viewMUST).setOnClickListener(v -> {
			if (MobiFragmentActivity.selectedResident != null) {
				LinkOpener.INSTANCE.openField(
						getContext(),
						(MobiFragmentActivity) getActivity(),
						MobiFragmentActivity.selectedResident,
						"TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL"
				);
			}
		});
		// Limits the pain score box to the range 0 to 10 through InputFilterMinMax.
		edtPainScore.setFilters(new InputFilter[] { new InputFilterMinMax("0", "10") });

		// NEWS mode hides the diastolic, weight/MUAC, BMI, action and next-review rows and the
		// combined BP row. When neither flag is set, no row is hidden.
		if (isNews) {
			layoutDialosticBP.setVisibility(View.GONE);
			layoutHLDialosticBP.setVisibility(View.GONE);
			
			rdoGroupWeight.setVisibility(View.GONE);
			layoutWeight.setVisibility(View.GONE);
			layoutHLWeight.setVisibility(View.GONE);
			
			layoutHLBMI.setVisibility(View.GONE);
			layoutBMI.setVisibility(View.GONE);
			
			layoutActionTaken.setVisibility(View.GONE);
			layoutHLActionTaken.setVisibility(View.GONE);
			
			layoutNextReview.setVisibility(View.GONE);
			
			layoutSystolicDialosticBP.setVisibility(View.GONE);
			
		} else if (isPlus) {
			// Plus mode hides the single systolic and diastolic rows, the score and frequency
			// rows, and every score badge, leaving the combined systolic/diastolic row as the only
			// BP input.
			layoutSystolicBP.setVisibility(View.GONE);
			layoutDialosticBP.setVisibility(View.GONE);
			layoutNewsScore.setVisibility(View.GONE);
			layoutMonitoringFrequency.setVisibility(View.GONE);
			layoutHLNewScore.setVisibility(View.GONE);
			layoutHLMonitoringFrequency.setVisibility(View.GONE);
			txtScoreRespirationRate.setVisibility(View.GONE);
			txtScoreOxygenSaturation.setVisibility(View.GONE);
			txtScoreSupplementalO2.setVisibility(View.GONE);
			txtScoreTemprature.setVisibility(View.GONE);
			txtScoreSystolicBP.setVisibility(View.GONE);
			txtScoreSystolicDiastolicBP.setVisibility(View.GONE);
			txtScoreHeartRate.setVisibility(View.GONE);
			txtScoreConsciousness.setVisibility(View.GONE);
		}
		
		// btnSave is found here, which handlePermission in onCreateView needs.
		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(listnerSave);
		
		rdoSupplimetalO2Yes = (RadioButton) view.findViewById(R.id.radioYes);
		rdoSupplimetalO2No = (RadioButton) view.findViewById(R.id.radioNo);
		rdoWeightKg = (RadioButton) view.findViewById(R.id.rdoWeightKg);
		rdoWeightLBS = (RadioButton) view.findViewById(R.id.rdoWeightLBS);
		radioSupplimetalO2 = (RadioGroup) view.findViewById(R.id.radioSupplimetalO2);
		radioWeightUnit = (RadioGroup) view.findViewById(R.id.radioWeightUnit);
		// Each change of the supplemental oxygen choice rescores it through
		// listenerSupplimentalO2.
		radioSupplimetalO2.setOnCheckedChangeListener(listenerSupplimentalO2);
		
		btnClear = (Button) view.findViewById(R.id.btnClear);
		btnClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				clearFields();
				
			}
		});
		
		// Switching between kg and lb recomputes BMI, because calculateBMI converts pounds before
		// dividing.
		radioWeightUnit.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				calculateBMI();
			}
		});
		
		// Each time icon opens a time picker seeded with that reading's current calendar. The
		// action string is the one setDateInfo matches in order to store the choice.
		imgDateRespirationRate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_RESPIRATION_RATE, "Time", selectedRespirationRateDateTime);
			}
		});
		imgDateOxygenSaturation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_OXYGEN_SATURATION, "Time", selectedOxygenSaturationDateTime);
			}
		});
		imgDateSupplementalO2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_SUPPLEMENTAL_O2, "Time", selectedSupplementalO2DateTime);
			}
		});
		imgDateTemprature.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_TEMPRATURE, "Time", selectedTempratureDateTime);
			}
		});
		imgDateWeight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_WEIGHT, "Time", selectedWeightDateTime);
			}
		});
		imgDateSystolicBP.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_SYSTOLIC_BP, "Time", selectedSystolicBPDateTime);
			}
		});
		imgDateHeartRate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_HEART_RATE, "Time", selectedHeartRateDateTime);
			}
		});
		imgDateConsciousness.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_CONSCIOUSNESS, "Time", selectedConsciousnessDateTime);
			}
		});
		imgDateDiastolicBp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_DIASTOLIC_BP, "Time", selectedDiastolicBpDateTime);
			}
		});
		imgDateBloodSugar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_BLODD_SUGAR, "Time", selectedBloodSugarDateTime);
			}
		});
		imgDatePainScore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_PAIN_SCORE, "Time", selectedPainScoreDateTime);
			}
		});
		imgDateUrineOutput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppUtils.showTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_URINE_OUTPUT, "Time", selectedUrineOutputDateTime);
			}
		});
		// Next review uses a date-and-time picker rather than a time-only one, and its label is
		// shown in date-time format.
		imgDateNextReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_DATE_NEXT_REVIEW, "Date Time", selectedNextReviewDateTime, false);
			}
		});
		
		// Switches between the weight and MUAC inputs. Choosing MUAC also shows its label and
		// rebinds the category spinner. The unit radios are shown only for weight.
		rdoGroupWeight.setOnCheckedChangeListener((radioGroup, id) -> {
			if (id == R.id.rdoWeight) {
				weightLayout.setVisibility(View.VISIBLE);
				muacLayout.setVisibility(View.GONE);
				radioWeightUnit.setVisibility(View.VISIBLE);
				labelMUAC.setVisibility(View.GONE);
				spinnerMUAC.setVisibility(View.GONE);
			} else if (id == R.id.rdoMUAC) {
				weightLayout.setVisibility(View.GONE);
				muacLayout.setVisibility(View.VISIBLE);
				spinnerMUAC.setVisibility(View.VISIBLE);
				bindMUACCategory();
				radioWeightUnit.setVisibility(View.GONE);
				labelMUAC.setVisibility(View.VISIBLE);
				
			}
		});
		
		imgInfoMonitoringFreq.setOnClickListener(listenerInfoMonitoringFeq);
		edtRespirationRate = (EditText) view.findViewById(R.id.edtRespirationRate);
		edtOxygenSaturation = (EditText) view.findViewById(R.id.edtOxygenSaturation);
		edtTemprature = (EditText) view.findViewById(R.id.edtTemprature);
		edtSystolicBP = (EditText) view.findViewById(R.id.edtSystolicBP);
		edtDiastolicBp = (EditText) view.findViewById(R.id.edtDiastolicBp);
		edtSystolicNewBP = (EditText) view.findViewById(R.id.edtSystolicNewBP);
		edtDiastolicNewBp = (EditText) view.findViewById(R.id.edtDiastolicNewBP);
		edtHeartRate = (EditText) view.findViewById(R.id.edtHeartRate);
		edtNEWScore = (EditText) view.findViewById(R.id.edtNEWScore);
		edtMonitoringFrequency = (EditText) view.findViewById(R.id.edtMonitoringFrequency);
		edtBloodSugar = (EditText) view.findViewById(R.id.edtBloodSugar);
		edtUrineOutput = (EditText) view.findViewById(R.id.edtUrineOutput);
		edtNextReview = (EditText) view.findViewById(R.id.edtNextReview);
		edtWeight = (EditText) view.findViewById(R.id.edtWeight);
		edtBMI = (EditText) view.findViewById(R.id.edtBMI);
		edtActionTaken = (EditText) view.findViewById(R.id.edtActionTaken);
		edtMUAC = (EditText) view.findViewById(R.id.edtMUAC);
		// Tapping the MUAC label opens its information dialog.
		view.findViewById(R.id.labelMUAC).setOnClickListener(v -> {
			MustNutritionalScreeningMUACInfoDialog.getInstance().show(getFragmentManager());
		});
		// All entry boxes are looked up just above, because resetEditFields restyles every one of
		// them.
		resetEditFields();
		
		
		// These boxes take their values from number pickers on click, through listenerEditText.
		// Temperature is typed instead and is rescored by its watcher below.
		edtRespirationRate.setOnClickListener(listenerEditText);
		edtOxygenSaturation.setOnClickListener(listenerEditText);
		edtSystolicBP.setOnClickListener(listenerEditText);
		edtDiastolicBp.setOnClickListener(listenerEditText);
		edtSystolicNewBP.setOnClickListener(listenerEditText);
		edtDiastolicNewBp.setOnClickListener(listenerEditText);
		edtHeartRate.setOnClickListener(listenerEditText);
		edtBloodSugar.setOnClickListener(listenerEditText);
		edtUrineOutput.setOnClickListener(listenerEditText);
		edtNextReview.setOnClickListener(listenerEditText);
		
		// Rescores temperature on every keystroke. Partial text that does not parse as a number
		// leaves the previous temperature score in place, because setIndividualScore swallows the
		// exception.
		edtTemprature.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setIndividualScore(edtTemprature.getId(), CommonFunctions.convertToString(edtTemprature.getText().toString()));
			}
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override public void afterTextChanged(Editable s) {}
		});
		
		edtHeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Any change to the height marks that box as selected and restyles it. BMI is
			// recomputed only while the box has focus, so text set from code does not show the
			// height toast. The score call has no case for the height ID and only refreshes the
			// total.
			@Override
			public void afterTextChanged(Editable s) {
				currentSelectedEditText = edtHeight;
				currentSelectedEditText.setCursorVisible(true);
				currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
				if (edtHeight.hasFocus())
					calculateBMI();
				
				setIndividualScore(currentSelectedEditText.getId(), edtWeight.getText().toString());
			}
		});
		
		edtWeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			// Any change to the weight makes it the selected box. BMI is recomputed only while the
			// box has focus. The score call has no case for the weight ID and only refreshes the
			// total, so the score and frequency boxes are rewritten.
			@Override
			public void afterTextChanged(Editable s) {
				currentSelectedEditText = edtWeight;
				currentSelectedEditText.setCursorVisible(true);
				currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
				if (currentSelectedEditText == edtWeight && edtWeight.hasFocus())
					calculateBMI();
				
				setIndividualScore(currentSelectedEditText.getId(), edtWeight.getText().toString());
			}
		});
		
		edtMUAC.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override 
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override 
			public void afterTextChanged(Editable s) {
				currentSelectedEditText = edtMUAC;
			}
		});
		
		// Binds the MUAC spinner once during setup, so it has an adapter even before MUAC is
		// chosen.
		bindMUACCategory();
		
		// The long-click clear menu is offered only on these five boxes.
		edtRespirationRate.setOnLongClickListener(listenerLongClickEditText);
		edtOxygenSaturation.setOnLongClickListener(listenerLongClickEditText);
		edtTemprature.setOnLongClickListener(listenerLongClickEditText);
		edtSystolicBP.setOnLongClickListener(listenerLongClickEditText);
		edtHeartRate.setOnLongClickListener(listenerLongClickEditText);
		// Both unit buttons share one listener, which converts the entered weight to the newly
		// checked unit.
		rdoWeightKg.setOnCheckedChangeListener(listenerWeightUnitChanged);
		rdoWeightLBS.setOnCheckedChangeListener(listenerWeightUnitChanged);
		
		progressBar = (ProgressBar)view.findViewById(R.id.loadingProgressBar);
		rlViewBottomActions = (RelativeLayout)view.findViewById(R.id.viewBottomActions);
		svContent = (ScrollView) view.findViewById(R.id.svContent);
		
		// These run last because they read dbMasterLoopUp and the date labels found above.
		loadConsciousnessSpinner();
		loadPainScoreSpinner();
		setInitialRecordTime();
	}
	
	/**
	 * Builds a new adapter over spinnerValues on each call and replaces the selection listener.
	 * The listener maps a position back to a lookup ID; for example, position 2 gives
	 * muacList.get(1).MasterLookupID, while position 0 or an empty list gives 0.
	 */
	void bindMUACCategory() {
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item_small, spinnerValues);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerMUAC.setAdapter(adapter);
		spinnerMUAC.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the "select" placeholder
				if (position > 0 && muacList.size() > 0)
					selectedMUACID = muacList.get(position - 1).MasterLookupID;
				else
					selectedMUACID = 0;
				
			}
			@Override public void onNothingSelected(AdapterView<?> adapterView) { }
		});
    }
	
	/**
	 * Computes BMI from the height box in centimetres and the weight box, converting pounds first
	 * when lb is checked, and formats the result to one decimal. For example, 170 cm and 68 kg
	 * give 68 / (1.7 × 1.7) ≈ 23.53, shown as about 23.5. A zero height shows a toast and leaves
	 * BMI as it is; an empty weight or any exception blanks the BMI box.
	 */
	private void calculateBMI() {
		try {
			currentResidentHeightMeter = CommonUtils.convertDouble(edtHeight.getText().toString());
			
			if (currentResidentHeightMeter == 0) {
				Toast.makeText(getActivity(), R.string.pls_enter_height, Toast.LENGTH_SHORT).show();
				return;
			}
			
			String strWeight = CommonFunctions.getEditTextValue(edtWeight);
			if ("".equals(strWeight)) {
				edtBMI.setText("");
				return;
			}
			
			double Weight = CommonFunctions.ParseDouble(strWeight);
			
			// The pounds conversion has to happen before the division, because the formula expects
			// kilograms.
			if (radioWeightUnit.getCheckedRadioButtonId() == R.id.rdoWeightLBS) Weight = CommonFunctions.LBSToWeight(Weight);
			// height is entered in centimetres
			currentResidentHeightMeter = currentResidentHeightMeter/100;
			double bmi = Weight/(currentResidentHeightMeter * currentResidentHeightMeter);
			
			String strBMI = CommonFunctions.formatDouble(bmi, 1);
			edtBMI.setText(strBMI);
		}
		catch (Exception e){
			edtBMI.setText("");
		}
	}
	
	@Deprecated
	private void calculateBMIMUAC() {
		try {
			String strMUAC = CommonFunctions.getEditTextValue(edtMUAC);
			if ("".equals(strMUAC)) {
				edtBMI.setText("");
				return;
			}
			
			double muac = CommonFunctions.ParseDouble(strMUAC);
			edtBMI.setText(CommonUtils.getMUACCategory(muac));
		}
		catch (Exception e){
			edtBMI.setText("");
		}
	}
	
	/**
	 * Gathers every field and validates the form. On success it stamps each non-zero value with
	 * its own time, builds the request map and sends request 53. On validation failure nothing is
	 * sent and the form stays as it is.
	 */
	private void callSaveWebservice() {
		String respirationRate = CommonFunctions.getEditTextValue(edtRespirationRate);
		String oxygenSaturation = CommonFunctions.getEditTextValue(edtOxygenSaturation);
		String tempratureVal = CommonFunctions.getEditTextValue(edtTemprature);
		String systolicBP = CommonFunctions.getEditTextValue(edtSystolicBP);
		String heartRate = CommonFunctions.getEditTextValue(edtHeartRate);
		String diastolicBp = CommonFunctions.getEditTextValue(edtDiastolicBp);
		String bloodSugar = CommonFunctions.getEditTextValue(edtBloodSugar);
		String urineOutput = CommonFunctions.getEditTextValue(edtUrineOutput);
		String weight = CommonFunctions.getEditTextValue(edtWeight);
		// BMI is sent as the number shown in its box, not recomputed here.
		double strBMI = CommonFunctions.ParseDouble(CommonFunctions.getEditTextValue(edtBMI));
		String strActionTaken = CommonFunctions.getEditTextValue(edtActionTaken);
		String strMUAC = CommonFunctions.getEditTextValue(edtMUAC);
		
		// Outside NEWS mode, the BP values come from the combined systolic/diastolic row, which is
		// the only BP row left visible in plus mode.
		if (!isNews) {
			systolicBP = CommonFunctions.getEditTextValue(edtSystolicNewBP);
			diastolicBp = CommonFunctions.getEditTextValue(edtDiastolicNewBp);
		}
		
		// Sends the selected item's value, so the Select placeholder sends "0". Pain score is sent
		// as the text typed in its box.
		String consciousLevelID = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
		String painID = CommonUtils.convertString(edtPainScore.getText().toString());
		currentResidentHeightMeter = CommonUtils.convertDouble(edtHeight.getText().toString());
		
		// A result of -1 means nothing is checked. Only Yes maps to 1, so both No and no choice
		// send 0.
		int supplementalO2ID  = radioSupplimetalO2.getCheckedRadioButtonId();
		supplementalO2ID = supplementalO2ID != -1 && supplementalO2ID == R.id.radioYes ? 1 : 0;
		
		int finalNewScore = 0;
		int monitoringFrequency = 0;
		// Score and frequency are sent only in NEWS mode. Plus mode sends 0 for both, which means
		// a plus record needs some other field filled to pass validation.
		if (isNews) {
			finalNewScore = CommonFunctions.getEditTextIntValue(edtNEWScore);
			monitoringFrequency = currentFrequencyLevel;
		}
		
		// The check receives the BP values chosen above for the current mode.
		boolean isValid = isValidDailyProgressEntry(tempratureVal, heartRate, respirationRate, systolicBP, diastolicBp, bloodSugar, weight, strMUAC, oxygenSaturation, urineOutput, finalNewScore);
				
		if (isValid) {
			int respirationRateIntVal = CommonFunctions.getIntValue(respirationRate);
			int oxygenSaturationIntVal = CommonFunctions.getIntValue(oxygenSaturation);
			double tempratureDoubleVal = CommonFunctions.ParseDouble(tempratureVal);
			double weightDoubleVal = CommonFunctions.ParseDouble(weight);
			double dblMUAC = CommonFunctions.ParseDouble(strMUAC);
			
			if (radioWeightUnit.getCheckedRadioButtonId() == R.id.rdoWeightLBS)
				weightDoubleVal = CommonFunctions.LBSToWeight(weightDoubleVal);
			
			int systolicBPIntVal = CommonFunctions.getIntValue(systolicBP);
			int heartRateIntVal = CommonFunctions.getIntValue(heartRate);
			int diastolicBpIntVal = CommonFunctions.getIntValue(diastolicBp);
			double bloodSugarDoubleVal = CommonFunctions.ParseDouble(bloodSugar);
			int urineOutputIntVal = CommonFunctions.getIntValue(urineOutput);
			
			// These four times are always sent, whether or not their values are filled.
			String strConsciousnessDateTime = CommonUtils.converClienttoServer(this.selectedConsciousnessDateTime);
			String strPainDateTime = CommonUtils.converClienttoServer(this.selectedPainScoreDateTime);
			String strNextReviewDateTime = CommonUtils.converClienttoServer(this.selectedNextReviewDateTime);
			String strReadingDateTime = CommonUtils.converClienttoServer(this.selectedReadingDateTime);
			
			// A reading's time is sent only when its value is positive; otherwise its date key is
			// an empty string. For example, an empty respiration box gives RespirationRate "0"
			// with an empty RespirationDate.
			String strRespirationDateTime = respirationRateIntVal > 0 ? CommonUtils.converClienttoServer(this.selectedRespirationRateDateTime) : "";
			String strOxygenSaturationDateTime = oxygenSaturationIntVal > 0 ? CommonUtils.converClienttoServer(this.selectedOxygenSaturationDateTime) : "";
			String strSupplementalO2DateTime = supplementalO2ID == 1 ? CommonUtils.converClienttoServer(this.selectedSupplementalO2DateTime) : "";
			String strTempratureDateTime = tempratureDoubleVal > 0 ? CommonUtils.converClienttoServer(this.selectedTempratureDateTime) : "";
			// The weight time is sent when either the weight or the MUAC is positive, because both
			// share one calendar.
			String strWeightDateTime = (weightDoubleVal > 0 || dblMUAC > 0) ? CommonUtils.converClienttoServer(this.selectedWeightDateTime) : "";
			String strSystolicBPDateTime = systolicBPIntVal > 0 ? CommonUtils.converClienttoServer(this.selectedSystolicBPDateTime) : "";
			String strHeartRateDateTime = heartRateIntVal > 0 ? CommonUtils.converClienttoServer(this.selectedHeartRateDateTime) : "";
			String strdiastolicBpDateTime = diastolicBpIntVal > 0 ? CommonUtils.converClienttoServer(this.selectedDiastolicBpDateTime) : "";
			
			String strBloodSugarDateTime = bloodSugarDoubleVal > 0 ? CommonUtils.converClienttoServer(this.selectedBloodSugarDateTime) : "";
			String strUrineOutputDateTime = urineOutputIntVal > 0 ? CommonUtils.converClienttoServer(this.selectedUrineOutputDateTime) : "";
			String strBMIDateTime = strBMI > 0 ? CommonUtils.converClienttoServer(this.selectedBMIDateTime) : "";
			// Height reuses the BMI time, so a height sent without a positive BMI carries an empty
			// date.
			String strHeightDateTime = strBMIDateTime;
			// The total score is stamped with the reading date rather than its own calendar.
			String strFinalNewScoreDateTime = finalNewScore > 0 ? strReadingDateTime : "";
			
			RequestSaveVitalSignNews vitalSignReq = new RequestSaveVitalSignNews(getActivity());
			HashMap<String, String> dataMap = new HashMap<String, String>();
			// Keys are sent as spelled, including SupplimentalO2 and UrineOutPut, so renaming a
			// key changes the request.
			dataMap.put("PatientReferenceNo", this.patientReferenceNo);
			
			dataMap.put("ReadingDateTime", strReadingDateTime);
			
			dataMap.put("RespirationRate", CommonFunctions.intToString(respirationRateIntVal));
			dataMap.put("RespirationDate", strRespirationDateTime);
			dataMap.put("SupplimentalO2", CommonFunctions.intToString(supplementalO2ID));
			dataMap.put("SupplimentalO2Date", strSupplementalO2DateTime);
			dataMap.put("OxygenSaturation", CommonFunctions.intToString(oxygenSaturationIntVal));
			dataMap.put("OxygenSaturationDate", strOxygenSaturationDateTime);
			dataMap.put("Temperature", CommonFunctions.doubleToString(tempratureDoubleVal));
			dataMap.put("TemperatureDate", strTempratureDateTime);
			dataMap.put("SystolicBP", CommonFunctions.intToString(systolicBPIntVal));
			
			dataMap.put("SystolicBPDate", strSystolicBPDateTime);
			dataMap.put("HeartRate", CommonFunctions.intToString(heartRateIntVal));
			dataMap.put("HeartRateDate", strHeartRateDateTime);
			dataMap.put("DiastolicBP", CommonFunctions.intToString(diastolicBpIntVal));
			dataMap.put("DiastolicBPDate", strdiastolicBpDateTime);
			dataMap.put("BloodSugar", CommonFunctions.doubleToString(bloodSugarDoubleVal));
			dataMap.put("BloodSugarDate", strBloodSugarDateTime);
			dataMap.put("UrineOutPut", CommonFunctions.intToString(urineOutputIntVal));
			dataMap.put("UrineOutputDate", strUrineOutputDateTime);
			dataMap.put("Weight", CommonFunctions.doubleToString(weightDoubleVal));
			dataMap.put("WeightDate", strWeightDateTime);
			dataMap.put("PainScore", painID);
			dataMap.put("PainScoreDate", strPainDateTime);
			dataMap.put("ConsciousLevel", consciousLevelID);
			dataMap.put("ConsciousLevelDate", strConsciousnessDateTime);
			dataMap.put("ActionTaken", strActionTaken);
			// ActionTakenDate is always sent empty.
			dataMap.put("ActionTakenDate", "");
			dataMap.put("NextReviewDate", strNextReviewDateTime);
			dataMap.put("FinalNewScore", CommonFunctions.intToString(finalNewScore));
			dataMap.put("NEWSMonitoringFrequency", CommonFunctions.intToString(monitoringFrequency));
			dataMap.put("FinalNewScoreDate", strFinalNewScoreDateTime);
			// This is the raw height box value read a few lines up, not the metre value
			// calculateBMI produces.
			dataMap.put("Height", CommonFunctions.doubleToString(currentResidentHeightMeter));
			dataMap.put("HeightDate", strHeightDateTime);
			dataMap.put("BMI", CommonFunctions.doubleToString(strBMI));
			dataMap.put("BMIDate", strBMIDateTime);
			dataMap.put("MUAC", CommonUtils.convertString(dblMUAC));
			dataMap.put("MUACBMICategory", CommonUtils.convertString(selectedMUACID));
			
			vitalSignReq.setMapRequestData(dataMap);
			// Hides the form until onResponse or onError calls hideProgress.
			showProgress();
			
			// onResponse, onParse and onError recognise the save by request code 53.
			WebService.doSaveVitalSignNewsRecord(53, this, vitalSignReq, false);
		}
	}
	
	/**
	 * Returns false if the plus-mode MUAC check fails, or if every listed field is empty and the
	 * score is 0. Pain score, consciousness, supplemental oxygen, height and action taken are not
	 * in the list, so a form holding only those is refused with the info dialog.
	 */
	private boolean isValidDailyProgressEntry(String tempratureVal, String heartRate, String respirationRate, String systolicBP, String diastolicBp, String bloodSugar, String weight, String muac, String oxygenSaturation, String urineOutput, int finalNewScore) {
		if (isPlus && !isValidMUAC()) {
			return false;
		}

		if (
				"".equals(tempratureVal) &&
				"".equals(heartRate) &&
				"".equals(respirationRate) &&
				"".equals(systolicBP) &&
				"".equals(diastolicBp) &&
				"".equals(bloodSugar) &&
				"".equals(weight) &&
				"".equals(muac) &&
				"".equals(oxygenSaturation) &&
				"".equals(urineOutput) &&
				(finalNewScore == 0)
			)
		{
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"", "No data available. To save record, please enter values in any of the fields.", "VitalSignsSaveUpdateFragment", "OK");
			
			return false;
		}
		
		return true;
	}

	/**
	 * Applies only when MUAC input is chosen in plus mode. A non-positive MUAC, or a missing
	 * category (selectedMUACID of 0), shows a toast and blocks the save; the MUAC value is checked
	 * first.
	 */
	private boolean isValidMUAC() {
		if (isPlus && rdoMUAC.isChecked()) {
			double muac = CommonFunctions.ParseDouble(CommonFunctions.getEditTextValue(edtMUAC));

			if (muac <= 0) {
				String errorMessage = getString(R.string.message_incorrectMACUValue);
				AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
				return false;
			} else if (selectedMUACID <= 0) {
				String errorMessage = getString(R.string.message_select_muac_category);
				AppUtils.showToastTransactionValidationErrors(getActivity(), errorMessage);
				return false;
			}
		}

		return true;
	}
	
	/**
	 * When freshLoad is false, the request is skipped once readings are loaded. With no reference
	 * number nothing is requested and the progress view is left as it was.
	 */
	void wsCallLoadData(boolean freshLoad)
	{
		if (!freshLoad && listVitalSigns != null)
            return;
		
		// Request code 28 marks the load. The 1 and "All" arguments are passed through as given,
		// and the same "All" is used when caching the reply.
		if (this.patientReferenceNo != null && !this.patientReferenceNo.equals("")) {
			showProgress();
			WebService.doGetVitalSignsRecord(28, this, new RequestGetVitalSignRecord(getActivity(), patientReferenceNo, 1), "All", freshLoad);
		}
		
	}
	
	/**
	 * Swaps the spinner with the form and the bottom buttons. Each request started with this
	 * relies on onResponse, onParse or onError to call hideProgress.
	 */
	void showProgress()
	{
		progressBar.setVisibility(View.VISIBLE);
		rlViewBottomActions.setVisibility(View.GONE);
		svContent.setVisibility(View.GONE);
	}
	void hideProgress()
	{
		progressBar.setVisibility(View.GONE);
		rlViewBottomActions.setVisibility(View.VISIBLE);
		svContent.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Save runs the whole validate-and-send path in callSaveWebservice.
	 */
	View.OnClickListener listnerSave = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			callSaveWebservice();
		}
	};
	
	/**
	 * Maps each graph icon to the series key the host uses. imgGraphConsciousness has this
	 * listener but no case, so tapping it does nothing.
	 */
	View.OnClickListener listenerGraph = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int actionId = v.getId();
			switch (actionId) {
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
			case R.id.imgGraphPainScore:
				mListener.OnGraphRequest("PainScore", 0);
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
			case R.id.imgGraphHeight:
				mListener.OnGraphRequest("Height", 0);
				break;

			}
			
		}
	};

	/**
	 * Resets the form after a successful save or when Clear is pressed. Clearing weight and height
	 * fires their watchers, which recompute the total from the board and mark the box as selected.
	 * Clearing temperature fails to parse and leaves the board alone.
	 */
	public void clearFields()
	{
		resetEditFields();
		setInitialRecordTime();
		// The board is zeroed before the boxes are cleared, so watchers that recompute the total
		// during the clear see zeros.
		for(int i = 0; i<newsScoreBoard.length; i++){
			newsScoreBoard[i] = 0;
		}
		
		edtActionTaken.setText("");
		edtRespirationRate.setText("");
		edtWeight.setText("");
		edtMUAC.setText("");
		edtOxygenSaturation.setText("");
		// Checking No fires listenerSupplimentalO2, which rescores supplemental oxygen to 0.
		rdoSupplimetalO2No.setChecked(true);
		edtTemprature.setText("");
		edtSystolicBP.setText("");
		edtSystolicNewBP.setText("");
		edtDiastolicNewBp.setText("");
		
		edtHeartRate.setText("");
		// Rebuilding the spinner puts it back on the Select placeholder.
		loadConsciousnessSpinner();
		edtMonitoringFrequency.setText("");
		edtNEWScore.setText("");
		edtDiastolicBp.setText("");
		edtBloodSugar.setText("");
		loadPainScoreSpinner();
		edtPainScore.setText("");
		edtUrineOutput.setText("");
		edtNextReview.setText("");
		edtBMI.setText("");
		edtHeight.setText("");
		
		// An explicit reset of the total, level and colours, so the score state ends at level 0
		// whatever the watchers did along the way.
		totalNEWScore = 0;
		currentFrequencyLevel = 0;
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
	 * Gives each listed entry box the plain outline. setTextToEditText calls this first, so only
	 * the box just written shows the focused outline. Height, pain score and action taken are not
	 * in the list.
	 */
	public void resetEditFields()
	{
		edtRespirationRate.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtOxygenSaturation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtTemprature.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtSystolicBP.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtDiastolicBp.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtSystolicNewBP.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtDiastolicNewBp.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		
		edtHeartRate.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtBloodSugar.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtUrineOutput.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtNextReview.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtWeight.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtMUAC.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtBMI.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtNEWScore.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtMonitoringFrequency.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
	}
	
	/**
	 * Handles raw SOAP replies. isAdded guards against a reply that arrives after the fragment has
	 * left its activity, when getActivity would return null. A null reply object, or a save that
	 * did not succeed, only hides the progress view.
	 */
	@Override
	public void onResponse(ResponseStatus webResponseStatus,
			SoapObject mainResponseObject,
			SoapPrimitive mainResponseSoapPrimitive, String wsRequestType, int requestIdCode) {
		if (!isAdded()) return;
		hideProgress();
		
		// For the load, the progress view is shown again while ParserGetVitalSigns works, and
		// onParse hides it. The raw reply is cached under a profile carrying this patient's
		// reference number.
		if (28 == requestIdCode && mainResponseObject != null) {
			
			showProgress();
            (new ParserGetVitalSigns(mainResponseObject, requestIdCode, this)).execute();
            PatientProfile pp = new PatientProfile();
			pp.setPatientReferenceNo(this.patientReferenceNo);
			WebServiceCacheSaveHelper.save_SOAP(requestIdCode, webResponseStatus, wsRequestType, pp, "All", false);
        }
		else if (53 == requestIdCode && mainResponseObject != null) {
			hideProgress();
			// A successful save clears the form and starts a fresh load before the result dialog,
			// so the last-reading labels update behind it. The following steps depend on isNews.
			if(webResponseStatus.isSuccess()){
				clearFields();
				wsCallLoadData(true);
				// In NEWS mode, the save reply is parsed so that onParse can show the score
				// dialog; other modes show a plain message at once.
				if(isNews) 
					(new ParserVitalSignNEWSSave(mainResponseObject, requestIdCode, this)).execute();
				else 
					AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"", "Saved Successfully.", "ACTIION_EVENT_SAVE_SUCCESS", "OK");

				// Refreshes the action bar after every successful save.
				KtCommonUtils.refreshActionBar(requireContext());
			}
		}
		
	}

	/**
	 * Receives parsed results. Like onResponse, it does nothing once the fragment is detached.
	 */
	@Override
	public void onParse(int requestIdCode, Response parsedResponse) {
		if (!isAdded()) return;
		
		// For the load, the list is stored and each blank per-reading time in each record is
		// filled with that record's ReadingDate, so the last-reading labels have a time to show.
		// Only exactly empty strings are replaced; null times stay null, and updateLastReading
		// treats them as missing.
		if (28 == requestIdCode && parsedResponse != null) {
			hideProgress();
			
			ResponseGetVitalSings resParsed = (ResponseGetVitalSings) parsedResponse;
			listVitalSigns = resParsed.getListVitalSignsData();
			
			for (VitalSignData data: listVitalSigns) {
				// Overwritten for each record, so it ends holding the value from the last record
				// in the list.
				currentResidentHeightMeter = data.ResidentCurrentHeightInMeter;
				if ("".equals(data.HeightDateTime)) data.HeightDateTime = data.ReadingDate;
				if ("".equals(data.RespiratoryDateTime)) data.RespiratoryDateTime = data.ReadingDate;
				if ("".equals(data.OxygenStaturationDateTime)) data.OxygenStaturationDateTime = data.ReadingDate;
				if ("".equals(data.SupplementalOxygenDateTime)) data.SupplementalOxygenDateTime = data.ReadingDate;
				if ("".equals(data.TemperatureDateTime)) data.TemperatureDateTime = data.ReadingDate;
				if ("".equals(data.BPSystolicDateTime)) data.BPSystolicDateTime = data.ReadingDate;
				if ("".equals(data.PulseDateTime)) data.PulseDateTime = data.ReadingDate;
				if ("".equals(data.FinalNewScoreDateTime)) data.FinalNewScoreDateTime = data.ReadingDate;
				if ("".equals(data.BPDiastolicDateTime)) data.BPDiastolicDateTime = data.ReadingDate;
				if ("".equals(data.BloodSugarDateTime)) data.BloodSugarDateTime = data.ReadingDate;
				if ("".equals(data.UrineOutputDateTime)) data.UrineOutputDateTime = data.ReadingDate;
				if ("".equals(data.WeightDateTime)) data.WeightDateTime = data.ReadingDate;
			}
			
			// The newest record is shown on the UI thread. Only plus mode checks for a newer
			// weight from another assessment.
			if(listVitalSigns != null && listVitalSigns.size() > 0)
	        {
				getActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						updateLastReading(listVitalSigns.get(0));
						if (isPlus) {
							checkLatestWeightValue(listVitalSigns.get(0));
						}
					}
				});
			}

		} else if (53 == requestIdCode && parsedResponse != null) {
			// For the save, the server's score, frequency and response text are shown in
			// Dialog_NEWSResponse.
			final ResponseSaveVitalSignsNews responseObject = (ResponseSaveVitalSignsNews)parsedResponse;
			getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Dialog_NEWSResponse.newInstance("VitalSignsNEWSFragment", 
							responseObject.NEWScore, responseObject.monitoringFrequency, responseObject.NEWScoreResponse)
						.show(getActivity().getSupportFragmentManager(), "Dialog_Acknowledgement");
				}
			});
		}
		
	}
	@Override
	public void onError(int requestId, MobiException exError) {
		// Any request error hides the progress view; a failed save is also reported.
		if (!isAdded()) 
			return;
		
		hideProgress();
		if (53 == requestId) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Unable to save the vital signs. Please try again.", "VitalSignsSaveError", "OK");
		}
	}
	
	
	/**
	 * Offers a one-item clear menu only when the box has text. Clearing goes through setText, so
	 * the temperature watcher runs for that box.
	 */
	View.OnLongClickListener listenerLongClickEditText = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			currentSelectedEditText = (EditText) v;
			String strVal = currentSelectedEditText.getText().toString().trim();
			
			if (strVal.length() > 0) {
				PopupMenu popupMenu = new PopupMenu(getActivity(), v);
				popupMenu.getMenuInflater().inflate(R.menu.menu_clear,
						popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						int itemID = item.getItemId();
						if (itemID == R.id.menu_delete) {
							currentSelectedEditText.setText("");
						}
						return true;
					}
				});
				
				popupMenu.show();
			}
			// Returning false leaves the long click unconsumed, so the view's own long-click
			// handling still runs.
			return false;
		}
	};
	
	/**
	 * Records the tapped box as the target for setTextToEditText and opens a number picker. The
	 * picker is seeded with the box's current value or, when it is empty, a default such as 96 for
	 * oxygen saturation or 36.5 for temperature. Each case passes its own numeric range after the
	 * seed, and the last flag is true only for temperature and blood sugar.
	 */
	View.OnClickListener listenerEditText = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			currentSelectedEditText = (EditText) v;
			String strVal = currentSelectedEditText.getText().toString().trim();
			switch (v.getId()) {
			case R.id.edtOxygenSaturation:
				if (strVal.length() == 0) strVal = "96";
				AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_OXYGEN_SATURATION), "Oxygen Saturation Reading", strVal, 0, 100, false);
				break;
			
			case R.id.edtTemprature:
				if (strVal.length() == 0) strVal = "36.5";
				AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_TEMPRATURE), "Temprature Reading", strVal, 30, 45, true);
				break;
			
			case R.id.edtRespirationRate:
				if (strVal.length() == 0) strVal = "16";
				AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_RESPIRATION_RATE), "Respiration Rate Reading", strVal, 0, 50, false);
				break;
			
			case R.id.edtSystolicBP:
				if (strVal.length() == 0) strVal = "120";
				AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_SYSTOLIC_BP), "Systolic BP Reading", strVal, 50, 230, false);
				break;
				
			case R.id.edtSystolicNewBP:
				if (strVal.length() == 0) strVal = "120";
				AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_SYSTOLIC_BP), "Systolic BP Reading", strVal, 50, 230, false);
				break;
			
			case R.id.edtDiastolicNewBP:
				if (strVal.length() == 0) strVal = "80";
				AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_DIASTOLIC_BP), "Diastolic BP Reading", strVal, 10, 140, false);
				break;
				
			case R.id.edtDiastolicBp:
				if (strVal.length() == 0) strVal = "72";
				AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_HEART_RATE), "Heart Rate Reading", strVal, 30, 180, false);
				break;
			case R.id.edtHeartRate:
				if (strVal.length() == 0) strVal = "72";
				AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_HEART_RATE), "Heart Rate Reading", strVal, 30, 180, false);
				break;
				
			case R.id.edtBloodSugar:
				if (strVal.length() == 0) strVal = "6";
				AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_BLOOD_SUGAR), "Blood Sugar(mmol/L)", strVal, 3, 499, true);
				break;
			case R.id.edtUrineOutput:
				if (strVal.length() == 0) strVal = "40";
				AppUtils.showNumberPickerDialog(getActivity().getSupportFragmentManager(), Integer.toString(VitalSignsActivity.NEWS_EDT_URINE_OUTPUT), "Urine Output Reading", strVal, 10, 500, false);
				break;
			}
			
			// Keeps the soft keyboard hidden after the tap, because the value comes from the
			// picker.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	};
	

	/**
	 * Writes a value into currentSelectedEditText, marks that box as focused, recalculates BMI
	 * only for a weight box that has focus, and rescores it. With no target, it only restyles
	 * every box. For example, "22" arriving for respiration sets the text and scores 2.
	 */
	public void setTextToEditText(String value) {
		resetEditFields();
		if (currentSelectedEditText == null) return;
		currentSelectedEditText.setText(value);
		currentSelectedEditText.setCursorVisible(true);
		currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
		if (currentSelectedEditText == edtWeight && edtWeight.hasFocus())
			calculateBMI();
		
		setIndividualScore(currentSelectedEditText.getId(), value);
	}
	
	/**
	 * Bands one parameter's value into a score from 0 to 3, shows it on the badge in the band
	 * colour, stores it in newsScoreBoard and recomputes the total. Any parse failure, such as
	 * empty text, is swallowed before the board or total changes. IDs without a case, such as
	 * weight or height, go straight to the total.
	 */
	private void setIndividualScore(int viewId, String value) {
		try {
			String individualScore = "0";
			switch (viewId) {
			case R.id.edtRespirationRate:
				int iValue = Integer.parseInt(value);
				// Respiration scores 0 for 12–20, 1 for 9–11, 2 for 21–24, and 3 for 8 or less or
				// 25 or more. These bands cover every integer; for example, 22 gives 2.
				if (iValue >= 12 && iValue <= 20) {
					individualScore = "0";
					txtScoreRespirationRate.setText(individualScore);
					txtScoreRespirationRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
				} else if (iValue >= 9 && iValue <= 11) {
					individualScore = "1";
					txtScoreRespirationRate.setText(individualScore);
					txtScoreRespirationRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
				} else if (iValue >= 21 && iValue <= 24) {
					individualScore = "2";
					txtScoreRespirationRate.setText(individualScore);
					txtScoreRespirationRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				} else if (iValue <= 8 || iValue >= 25) {
					individualScore = "3";
					txtScoreRespirationRate.setText(individualScore);
					txtScoreRespirationRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
				}
				newsScoreBoard[INDEX_RESPIRATION_RATE] = Integer.parseInt(individualScore);
				break;
				
			case R.id.edtOxygenSaturation:
				iValue = Integer.parseInt(value);
				// Oxygen saturation scores 0 for 96 or more, 1 for 94–95, 2 for 92–93, and 3 for
				// 91 or less. For example, 93 gives 2.
				if (iValue >= 96) {
					individualScore = "0";
					txtScoreOxygenSaturation.setText(individualScore);
					txtScoreOxygenSaturation.setBackgroundColor(COLOR_LESS_FREQUENCY);
				} else if (iValue >= 94 && iValue <= 95) {
					individualScore = "1";
					txtScoreOxygenSaturation.setText(individualScore);
					txtScoreOxygenSaturation.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
				} else if (iValue >= 92 && iValue <= 93) {
					individualScore = "2";
					txtScoreOxygenSaturation.setText(individualScore);
					txtScoreOxygenSaturation.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				} else if (iValue <= 91) {
					individualScore = "3";
					txtScoreOxygenSaturation.setText(individualScore);
					txtScoreOxygenSaturation.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
				}
				newsScoreBoard[INDEX_OXYGEN_SATURATION] = Integer.parseInt(individualScore);
				break;
			case R.id.radioSupplimetalO2:
				iValue = Integer.parseInt(value);
				// The value is the checked radio ID as text. Yes scores 2 and No scores 0. A
				// cleared group sends -1, matches neither branch, and keeps the default 0.
				if (iValue == R.id.radioNo) {
					individualScore = "0";
					txtScoreSupplementalO2.setText(individualScore);
					txtScoreSupplementalO2.setBackgroundColor(COLOR_LESS_FREQUENCY);
				} else if (iValue == R.id.radioYes) {
					individualScore = "2";
					txtScoreSupplementalO2.setText(individualScore);
					txtScoreSupplementalO2.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				}
				
				newsScoreBoard[INDEX_SUPPLEMENTAL_O2] = Integer.parseInt(individualScore);
				break;
			case R.id.edtTemprature:
				float tempValue = Float.parseFloat(value);
				// Temperature is compared as a float: 0 for 36.1–38.0, 1 for 35.1–36.0 or
				// 38.1–39.0, 2 for 39.1 or more, and 3 for 35.0 or less. For example, 38.5 gives
				// 1. A value in a gap between bands, such as 36.05, matches no branch, and the
				// board stores 0.
				if (tempValue >= 36.1f && tempValue <= 38.0f) {
					individualScore = "0";
					txtScoreTemprature.setText(individualScore);
					txtScoreTemprature.setBackgroundColor(COLOR_LESS_FREQUENCY);
				} else if ((tempValue >= 35.1f && tempValue <= 36.0f) || (tempValue >= 38.1f && tempValue <= 39.0f)) {
					individualScore = "1";
					txtScoreTemprature.setText(individualScore);
					txtScoreTemprature.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
				} else if (tempValue >= 39.1f) {
					individualScore = "2";
					txtScoreTemprature.setText(individualScore);
					txtScoreTemprature.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				} else if (tempValue <= 35.0f) {
					individualScore = "3";
					txtScoreTemprature.setText(individualScore);
					txtScoreTemprature.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
				}
				newsScoreBoard[INDEX_TEMPRATURE] = Integer.parseInt(individualScore);
				break;
			case R.id.edtSystolicBP:
				iValue = Integer.parseInt(value);
				// Systolic BP scores 0 for 111–219, 1 for 101–110, 2 for 91–100, and 3 for 90 or
				// less or 220 or more. For example, 105 gives 1.
				if (iValue >= 111 && iValue <= 219) {
					individualScore = "0";
					txtScoreSystolicBP.setText(individualScore);
					txtScoreSystolicBP.setBackgroundColor(COLOR_LESS_FREQUENCY);
				} else if (iValue >= 101 && iValue <= 110) {
					individualScore = "1";
					txtScoreSystolicBP.setText(individualScore);
					txtScoreSystolicBP.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
				} else if (iValue >= 91 && iValue <= 100) {
					individualScore = "2";
					txtScoreSystolicBP.setText(individualScore);
					txtScoreSystolicBP.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				} else if (iValue <= 90 || iValue >= 220) {
					individualScore = "3";
					txtScoreSystolicBP.setText(individualScore);
					txtScoreSystolicBP.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
				}
				
				newsScoreBoard[INDEX_SYSTOLIC_BP] = Integer.parseInt(individualScore);
				break;
			// The value here is the consciousness lookup code, not the spinner position or ID.
			case R.id.spinConsciousness:
				// only "N" and "A" consciousness codes score zero
				if (value.equals("N") || value.equals("A")) {
					individualScore = "0";
					txtScoreConsciousness.setText(individualScore);
					txtScoreConsciousness.setBackgroundColor(COLOR_LESS_FREQUENCY);
				} else {
					individualScore = "3";
					txtScoreConsciousness.setText(individualScore);
					txtScoreConsciousness.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
				}
				
				newsScoreBoard[INDEX_CONSCIOUSNESS] = Integer.parseInt(individualScore);
				break;
			case R.id.edtHeartRate:
				iValue = Integer.parseInt(value);
				// Heart rate scores 0 for 51–90, 1 for 41–50 or 91–110, 2 for 111–130, and 3 for
				// 40 or less or 131 or more. For example, 120 gives 2.
				if (iValue >= 51 && iValue <= 90) {
					individualScore = "0";
					txtScoreHeartRate.setText(individualScore);
					txtScoreHeartRate.setBackgroundColor(COLOR_LESS_FREQUENCY);
				} else if ((iValue >= 41 && iValue <= 50) || (iValue >= 91 && iValue <= 110)) {
					individualScore = "1";
					txtScoreHeartRate.setText(individualScore);
					txtScoreHeartRate.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
				} else if (iValue >= 111 && iValue <= 130) {
					individualScore = "2";
					txtScoreHeartRate.setText(individualScore);
					txtScoreHeartRate.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
				} else if (iValue <= 40 || iValue >= 131) {
					individualScore = "3";
					txtScoreHeartRate.setText(individualScore);
					txtScoreHeartRate.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
				}
				newsScoreBoard[INDEX_HEART_RATE] = Integer.parseInt(individualScore);
				break;
			}
			// Runs after every case that parses, and for IDs with no case, so each successful call
			// refreshes the score and frequency boxes.
			calculateTotalNEWScore();
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * Sums the board, writes the total, then picks the frequency level and colours both boxes. A
	 * single 3 lifts a total under 7 to level 2. Otherwise 1–4 gives level 1, 5–6 level 2, 7 or
	 * more level 3, and 0 level 0.
	 */
	private void calculateTotalNEWScore() {
		totalNEWScore= 0;
		for (int i = 0; i < newsScoreBoard.length; i++) {
			totalNEWScore += newsScoreBoard[i];
		}
		edtNEWScore.setText(Integer.toString(totalNEWScore));
		
		// a single parameter scoring 3 raises the frequency to at least level 2
		if (isMaximumScoreReachedForIndividualScoring() && totalNEWScore < 7) {
			// For example, one 3 with nothing else totals 3 and lands here at level 2, while
			// scores of 3, 2 and 2 total 7, skip this branch and reach level 3 below.
			currentFrequencyLevel = 2;
			edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
		} else if (totalNEWScore >= 1 && totalNEWScore <= 4) {
			currentFrequencyLevel = 1;
			edtMonitoringFrequency.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_MINIMUM_FREQUENCY);
		} else if (totalNEWScore >= 5 && totalNEWScore < 7) {
			currentFrequencyLevel = 2;
			edtMonitoringFrequency.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_MORE_THAN_MINIMUM_FREQUENCY);
		} else if (totalNEWScore >= 7) {
			currentFrequencyLevel = 3;
			edtMonitoringFrequency.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_CONTINUOUS_FREQUENCY);
		} else {
			currentFrequencyLevel = 0;
			edtMonitoringFrequency.setBackgroundColor(COLOR_LESS_FREQUENCY);
			edtNEWScore.setBackgroundColor(COLOR_LESS_FREQUENCY);
		}
		
		// The level indexes monitoringFreq, so it must stay between 0 and 3.
		edtMonitoringFrequency.setText(monitoringFreq[currentFrequencyLevel]);
	}
	
	/**
	 * True when any parameter scored the maximum of 3.
	 */
	private boolean isMaximumScoreReachedForIndividualScoring() {
		for (int i = 0; i < newsScoreBoard.length; i++) {
			if (newsScoreBoard[i] == 3) return true;
		}
		return false;
	}
	
	public void setActionTaken(String text) {
	}

	/**
	 * Sets every reading calendar to now. The reading label uses date format, the per-reading
	 * labels use time format, and next review and height use date-time format.
	 */
	private void setInitialRecordTime() {
		selectedReadingDateTime = Calendar.getInstance();
		selectedRespirationRateDateTime = Calendar.getInstance();
		selectedOxygenSaturationDateTime = Calendar.getInstance();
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
		selectedEventNextReviewDate = Calendar.getInstance();
		selectedBMIDateTime = Calendar.getInstance();
		selectedHeightDateTime = Calendar.getInstance();
		
		txtDateReading.setText(CommonUtils.getFormattedDate(selectedReadingDateTime, CommonFunctions.getUserDateFormat()));
		txtDateBMI.setText(CommonUtils.getFormattedDate(selectedBMIDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateRespirationRate.setText(CommonUtils.getFormattedDate(selectedRespirationRateDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(selectedOxygenSaturationDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(selectedSupplementalO2DateTime, CommonFunctions.getUserTimeFormat()));
		txtDateTemprature.setText(CommonUtils.getFormattedDate(selectedTempratureDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateWeight.setText(CommonUtils.getFormattedDate(selectedWeightDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateSystolicBP.setText(CommonUtils.getFormattedDate(selectedSystolicBPDateTime, CommonFunctions.getUserTimeFormat()));
		// The combined BP label shows the systolic calendar; it has no calendar of its own.
		txtDateSystolicDiastolicBP.setText(CommonUtils.getFormattedDate(selectedSystolicBPDateTime, CommonFunctions.getUserTimeFormat()));
		
		txtDateHeartRate.setText(CommonUtils.getFormattedDate(selectedHeartRateDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateConsciousness.setText(CommonUtils.getFormattedDate(selectedConsciousnessDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateNEWScore.setText(CommonUtils.getFormattedDate(selectedNEWScoreDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(selectedMonitoringFrequencyDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(selectedDiastolicBpDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateBloodSugar.setText(CommonUtils.getFormattedDate(selectedBloodSugarDateTime, CommonFunctions.getUserTimeFormat()));
		txtDatePainScore.setText(CommonUtils.getFormattedDate(selectedPainScoreDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateUrineOutput.setText(CommonUtils.getFormattedDate(selectedUrineOutputDateTime, CommonFunctions.getUserTimeFormat()));
		txtDateNextReview.setText(CommonUtils.getFormattedDate(selectedNextReviewDateTime, CommonFunctions.getUserDateTimeFormat()));
		txtDateHeight.setText(CommonUtils.getFormattedDate(selectedHeightDateTime, CommonFunctions.getUserDateTimeFormat()));
		
	}
	
	
	/**
	 * Rebuilds the list with a Select entry valued "0", followed by each consciousness lookup row
	 * valued by its ID, and then attaches listenerConsciousness.
	 */
	private void loadConsciousnessSpinner() {
		lstMLConsciousLevel = dbMasterLoopUp.getMedicineMasterLookUp("CONSSCIUSLEVEL");
		lstConscious = new ArrayList<>();
		SpinnerTextValueData initItem = new SpinnerTextValueData("Select", "0");
		lstConscious.add(initItem);
		for(MasterLookup lkup : lstMLConsciousLevel) {
			SpinnerTextValueData item = new SpinnerTextValueData();
			item.text = lkup.getMasterLookupName();
			item.value = CommonFunctions.convertToString(lkup.getMasterLookupID());
			lstConscious.add(item);
		}
		SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), lstConscious, true);
		spinConsciousnessLevels.setAdapter(spinnerAdapter);
		
		spinConsciousnessLevels.setOnItemSelectedListener(listenerConsciousness);
	}
	
	private void loadPainScoreSpinner() {
		
	}
	
	/**
	 * Opens EditTextActivity with the box's text, cursor position and input type. Because it
	 * starts through the activity, the result goes to the activity's onActivityResult under
	 * requestCode, and currentSelectedEditText marks which box it belongs to.
	 */
	public void onExpandEditText(View v, int requestCode) {
		currentSelectedEditText = (EditText) v;
		Intent intent = new Intent(getActivity(), EditTextActivity.class);
		intent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		intent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		intent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		getActivity().startActivityForResult(intent, requestCode);
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Stores a picked calendar for the action that requested it and refreshes that label. Actions
	 * are compared ignoring case, and an unknown action changes nothing.
	 */
	public void setDateInfo(Calendar selectedCalendar, String action) {
		if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_READING)) {
			selectedReadingDateTime = selectedCalendar;
			txtDateReading.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserDateFormat()));
			// move every reading time to the newly selected reading date
			int year = selectedReadingDateTime.get(Calendar.YEAR);
			int month = selectedReadingDateTime.get(Calendar.MONTH);
			int day = selectedReadingDateTime.get(Calendar.DATE);
			// set(year, month, day) keeps each calendar's hour and minute, so a respiration time
			// of 14:30 stays 14:30 on the new day. The time-only labels are not rewritten, and the
			// next-review, score, frequency and height calendars are not moved.
			selectedRespirationRateDateTime.set(year, month, day);
			selectedOxygenSaturationDateTime.set(year, month, day);
			selectedSupplementalO2DateTime.set(year, month, day);
			selectedTempratureDateTime.set(year, month, day);
			selectedWeightDateTime.set(year, month, day);
			selectedSystolicBPDateTime.set(year, month, day);
			selectedHeartRateDateTime.set(year, month, day);
			selectedConsciousnessDateTime.set(year, month, day);
			selectedDiastolicBpDateTime.set(year, month, day);
			selectedBloodSugarDateTime.set(year, month, day);
			selectedPainScoreDateTime.set(year, month, day);
			selectedUrineOutputDateTime.set(year, month, day);
			selectedBMIDateTime.set(year, month, day);
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_RESPIRATION_RATE)) {
			// The picker's calendar replaces the field outright, so that reading's date is
			// whatever the picker returned.
			selectedRespirationRateDateTime = selectedCalendar;
			txtDateRespirationRate.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_OXYGEN_SATURATION)) {
			selectedOxygenSaturationDateTime = selectedCalendar;
			txtDateOxygenSaturation.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_SUPPLEMENTAL_O2)) {
			selectedSupplementalO2DateTime = selectedCalendar;
			txtDateSupplementalO2.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_TEMPRATURE)) {
			selectedTempratureDateTime = selectedCalendar;
			txtDateTemprature.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_WEIGHT)) {
			selectedWeightDateTime = selectedCalendar;
			txtDateWeight.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_SYSTOLIC_BP)) {
			selectedSystolicBPDateTime = selectedCalendar;
			txtDateSystolicBP.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_HEART_RATE)) {
			selectedHeartRateDateTime = selectedCalendar;
			txtDateHeartRate.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_CONSCIOUSNESS)) {
			selectedConsciousnessDateTime = selectedCalendar;
			txtDateConsciousness.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_NEWSCORE)) {
			selectedNEWScoreDateTime = selectedCalendar;
			txtDateNEWScore.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_MONITORING_FREQUENCY)) {
			selectedMonitoringFrequencyDateTime = selectedCalendar;
			txtDateMonitoringFrequency.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_DIASTOLIC_BP)) {
			selectedDiastolicBpDateTime = selectedCalendar;
			txtDateDiastolicBp.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_BLODD_SUGAR)) {
			selectedBloodSugarDateTime = selectedCalendar;
			txtDateBloodSugar.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_PAIN_SCORE)) {
			selectedPainScoreDateTime = selectedCalendar;
			txtDatePainScore.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_URINE_OUTPUT)) {
			selectedUrineOutputDateTime = selectedCalendar;
			txtDateUrineOutput.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserTimeFormat()));
		} else if (action.equalsIgnoreCase(ACTIION_EVENT_DATE_NEXT_REVIEW)) {
			selectedNextReviewDateTime = selectedCalendar;
			txtDateNextReview.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserDateTimeFormat()));
		}
	}

	/**
	 * Turns the selected item's ID into its lookup code and scores that code. If the lookup
	 * returns null, nothing is scored and the consciousness score stays as it was.
	 */
	AdapterView.OnItemSelectedListener listenerConsciousness = new AdapterView.OnItemSelectedListener() {
		@Override public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
			// Guards against a selection callback that fires before the list is built.
			if (lstConscious == null) return;
			String consciousLevelID = SpinnerTextValueData.getSelectedValue(spinConsciousnessLevels, lstConscious);
			
			MasterLookup consciousItem = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", consciousLevelID);
			if (consciousItem != null) {
				consciousLevelID = CommonFunctions.convertToString(consciousItem.getMasterLookupCode());
				setIndividualScore(R.id.spinConsciousness, consciousLevelID);
			}
			
		}			
		@Override public void onNothingSelected(AdapterView<?> adapter) { }
	};
    public void showInfoMessageDialog(String title, String heading,String msg)
    {
    	NEWSInfoDialogFragment.newInstance(title, heading,msg).show(getActivity().getSupportFragmentManager(), "InfoDialog");
    }
	
	/**
	 * Passes the radio group's ID, so setIndividualScore takes the supplemental-oxygen case,
	 * together with the checked button ID as text.
	 */
	RadioGroup.OnCheckedChangeListener listenerSupplimentalO2 = new RadioGroup.OnCheckedChangeListener() {
		@Override public void onCheckedChanged(RadioGroup group, int checkedId) {
			setIndividualScore(radioSupplimetalO2.getId(), Integer.toString(checkedId));
			
		}
	};
	/**
	 * Chooses the guidance body from currentFrequencyLevel and shows it under the matching
	 * monitoringFreq heading, so the dialog reflects the last computed total.
	 */
	View.OnClickListener listenerInfoMonitoringFeq = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String body = "";
			if (currentFrequencyLevel == 0)
				body = " Continue routine NEWS monitoring with every set of observations";
			else if (currentFrequencyLevel == 1) {
				body = " Inform registered nurse who must assess the patient \n" +
						"\ufffd Registered nurse to decide whether increased frequency of monitoring and/or escalation of care is required";
				
			} else if (currentFrequencyLevel == 2) {
				body = " Registered nurse to urgently inform the medical team caring for the patient " +
						" \n\ufffd Urgent assessment by a clinician with core competencies to assess acutely ill patients" + 
						"   \n\ufffd Clinical care in an environment with monitoring facilities";
			} else if (currentFrequencyLevel == 3) {
				body = " Registered nurse to immediately inform the medical team caring for the patient \ufffd this should be at least at Specialist Registrar level " +
						" \n\ufffd Emergency assessment by a clinical team with critical care competencies, which also includes a practitioner/s with advanced airway skills" +
						" \n\ufffd Consider transfer of Clinical care to a level 2 or 3 care facility, i.e. higher dependency or ITU";
			}
			
			
			showInfoMessageDialog("NEWS Info", monitoringFreq[currentFrequencyLevel], body);
		}
	};
	
	/**
	 * Both unit buttons report each switch, one becoming unchecked and one checked. Only the
	 * button that became checked converts, so the weight is converted once.
	 */
	CompoundButton.OnCheckedChangeListener listenerWeightUnitChanged = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
			String strValue = CommonFunctions.getEditTextValue(edtWeight);
			float flWeight = CommonFunctions.getFloatValue(strValue);

			// An empty or zero weight is left alone, so switching units with no weight does
			// nothing here.
			if(CommonFunctions.isEditorNullOrEmpty(edtWeight)
					|| flWeight == 0f)
				return;
			
			// The result is rounded to one decimal, so switching back and forth can shift the
			// value by rounding.
			if (buttonView == rdoWeightKg) {
				if (rdoWeightKg.isChecked()) {
					flWeight = CommonFunctions.LBToKG(flWeight);
					edtWeight.setText(CommonFunctions.formatDouble(flWeight, 1));
				}
			} else if (buttonView == rdoWeightLBS) {
				if (rdoWeightLBS.isChecked()) {
					flWeight = CommonFunctions.KGToLB(flWeight);
					edtWeight.setText( CommonFunctions.formatDouble( flWeight ,1));
				}
			}
		}
	};
	
	/**
	 * Fills the last-reading labels from one record. Each time string is converted from server
	 * format to the user's date-time format, or left blank when missing.
	 */
	void updateLastReading(VitalSignData lastReading)
    {
		String strRespiratoryDateTime = CommonFunctions.isNullOrEmpty(lastReading.RespiratoryDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.RespiratoryDateTime), CommonFunctions.getUserDateTimeFormat());
		String strOxygenSaturationDateTime = CommonFunctions.isNullOrEmpty(lastReading.OxygenStaturationDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.OxygenStaturationDateTime), CommonFunctions.getUserDateTimeFormat());
		String strSupplementalO2DateTime = CommonFunctions.isNullOrEmpty(lastReading.SupplementalOxygenDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.SupplementalOxygenDateTime), CommonFunctions.getUserDateTimeFormat());
		String strTemperatureDateTime = CommonFunctions.isNullOrEmpty(lastReading.TemperatureDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.TemperatureDateTime), CommonFunctions.getUserDateTimeFormat());
		String strBPSystolicDateTime = CommonFunctions.isNullOrEmpty(lastReading.BPSystolicDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.BPSystolicDateTime), CommonFunctions.getUserDateTimeFormat());
		String strPulseDateTime = CommonFunctions.isNullOrEmpty(lastReading.PulseDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.PulseDateTime), CommonFunctions.getUserDateTimeFormat());
		String strFinalNewScoreDateTime = CommonFunctions.isNullOrEmpty(lastReading.FinalNewScoreDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.FinalNewScoreDateTime), CommonFunctions.getUserDateTimeFormat());
		
		String strBPDiastolicDateTime = CommonFunctions.isNullOrEmpty(lastReading.BPDiastolicDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.BPDiastolicDateTime), CommonFunctions.getUserDateTimeFormat());
		String strBloodSugarDateTime = CommonFunctions.isNullOrEmpty(lastReading.BloodSugarDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.BloodSugarDateTime), CommonFunctions.getUserDateTimeFormat());
		String strUrineOutputDateTime = CommonFunctions.isNullOrEmpty(lastReading.UrineOutputDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.UrineOutputDateTime), CommonFunctions.getUserDateTimeFormat());
		String strWeightDateTime = CommonFunctions.isNullOrEmpty(lastReading.WeightDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.WeightDateTime), CommonFunctions.getUserDateTimeFormat());
		strWeightDateTime = CommonFunctions.isNullOrEmpty(lastReading.WeightDateTime) ? "" 
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.WeightDateTime), CommonFunctions.getUserDateTimeFormat());
		String strBMIDateTime = CommonFunctions.isNullOrEmpty(lastReading.BMIDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.BMIDateTime), CommonFunctions.getUserDateTimeFormat());
		
		String strConsciousLevelDateTime = "";
		if (!CommonFunctions.isNullOrEmpty(lastReading.ConsciousLevelDateTime))
			strConsciousLevelDateTime = CommonUtils.getFormattedDate(
					CommonUtils.convertServerDateTimeStringToCalendar(lastReading.ConsciousLevelDateTime), CommonFunctions.getUserDateTimeFormat());

		String strPainScoreDateTime = CommonFunctions.isNullOrEmpty(lastReading.PainScoreDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.PainScoreDateTime), CommonFunctions.getUserDateTimeFormat());
		String strHeightDateTime = CommonFunctions.isNullOrEmpty(lastReading.HeightDateTime) ? ""
				: CommonUtils.getFormattedDate(
				CommonUtils.convertServerDateTimeStringToCalendar(lastReading.HeightDateTime), CommonFunctions.getUserDateTimeFormat());
		
		// A zero value counts as missing, so its label is not rewritten and keeps what it showed
		// before. BMI and height need a positive value.
		String strRespiratory = lastReading.Respiratory == 0 ? "" : CommonFunctions.convertToString(lastReading.Respiratory);
		String strOxygenStaturation = lastReading.OxygenStaturation == 0 ? "" : CommonFunctions.convertToString(lastReading.OxygenStaturation);
		String strSupplementalOxygen = lastReading.SupplementalOxygen == 0 ? "" : CommonFunctions.convertToString(lastReading.SupplementalOxygen);
		String strTemperature = lastReading.Temperature == 0 ? "" : CommonFunctions.convertToString(lastReading.Temperature);
		String strBPSystolic = lastReading.BPSystolic == 0 ? "" : CommonFunctions.convertToString(lastReading.BPSystolic);
		String strPulse = lastReading.Pulse == 0 ? "" : CommonFunctions.convertToString(lastReading.Pulse);
		String strFinalScore = lastReading.FinalNewScore == 0 ? "" : CommonFunctions.convertToString(lastReading.FinalNewScore);
		
		String strBPDiastolic = lastReading.BPDiastolic == 0 ? "" : CommonFunctions.convertToString(lastReading.BPDiastolic);
		String strBloodSugar = lastReading.BloodSugar == 0 ? "" : CommonFunctions.convertToString(lastReading.BloodSugar);
		String strUrineOutput = lastReading.UrineOutput == 0 ? "" : CommonFunctions.convertToString(lastReading.UrineOutput); 
		String strWeight = lastReading.Weight == 0 ? "" : CommonFunctions.convertToString(lastReading.Weight);
		String strBMI = lastReading.BMI <= 0 ? "" : CommonFunctions.convertToString(lastReading.BMI);
		
		// Consciousness is shown by its lookup name. An ID with no lookup row leaves the label
		// unchanged.
		String strConsciousLevel = "";
		if (lastReading.ConsciousLevel != 0) {
			MasterLookup masterLookup = dbMasterLoopUp.getMasterLookUpByID("CONSSCIUSLEVEL", CommonFunctions.convertToString(lastReading.ConsciousLevel));
			if (masterLookup != null) {
				strConsciousLevel = masterLookup.getMasterLookupName();
			}
		}
		String strPainScore = lastReading.PainScore == 0 ? "" : CommonUtils.convertString(lastReading.PainScore);
		
		String strPatientHeight = lastReading.Height <= 0 ? "" : CommonFunctions.convertToString(lastReading.Height);
		
		if(!CommonFunctions.isNullOrEmpty(strRespiratory))
		{
			txtLastRespirationRate.setText(strRespiratory + "- " + strRespiratoryDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strOxygenStaturation))
		{
			txtLastOxygenSaturation.setText(" "+strOxygenStaturation + "- " + strOxygenSaturationDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strSupplementalOxygen))
		{
			txtLastSupplementalO2.setText(" "+strSupplementalOxygen + "- " + strSupplementalO2DateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strTemperature))
		{
			txtLastTemperature.setText(" "+strTemperature + "- " + strTemperatureDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strBPSystolic))
		{
			txtLastSystolicBP.setText(" "+strBPSystolic + "- " + strBPSystolicDateTime);
			// The combined BP label uses the systolic time and can show an empty diastolic part:
			// with diastolic 0 it reads " 120/- " followed by the time.
			txtLastSystolicDiastolicBP.setText(" "+strBPSystolic +"/" + strBPDiastolic + "- " + strBPSystolicDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strPulse))
		{
			txtLastHeartRate.setText(" "+strPulse + "- " + strPulseDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strFinalScore))
		{
			txtLastNewScore.setText(" "+strFinalScore + "- " + strFinalNewScoreDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strBPDiastolic))
		{
			txtLastDiastolicBP.setText(" "+strBPDiastolic + "- " + strBPDiastolicDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strBloodSugar))
		{
			txtLastBloodSugar.setText(" "+strBloodSugar + "- " + strBloodSugarDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strUrineOutput))
		{
			txtLastUrineOutput.setText(" "+strUrineOutput + "- " + strUrineOutputDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strWeight))
		{
			// Weight gets a kg suffix, with its time on a new line.
			txtLastWeight.setText(" "+strWeight + "kg\n " + strWeightDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strBMI))
		{
			txtLastBMI.setText(" "+strBMI + "- " + strBMIDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strConsciousLevel))
		{
			txtLastConciousness.setText(" "+strConsciousLevel + "\n " + strConsciousLevelDateTime);
		}
		if(!CommonFunctions.isNullOrEmpty(strPainScore))
		{
			txtLastPainScore.setText(" "+strPainScore + "\n " + strPainScoreDateTime);
			
		}
		if(!CommonFunctions.isNullOrEmpty(strPatientHeight))
		{
			txtLastHeight.setText(" "+strPatientHeight + "\n " + strHeightDateTime);
			
		}
    }

	/**
	 * Offers a weight from another assessment when it exists and is newer than the record's
	 * weight, or when the record has no weight. It then chooses MUAC or weight input depending on
	 * whether the record holds a MUAC value with a category.
	 */
	void checkLatestWeightValue(VitalSignData lastReading)
	{
		if (lastReading.LatestWeightInKG > 0 && !Strings.isEmptyOrWhitespace(lastReading.LatestDateOfAssessment)) {
			Calendar latestDOA = CommonUtils.convertServerDateTimeStringToCalendar(lastReading.LatestDateOfAssessment);
			String strLatestDOA = CommonUtils.getFormattedDate(latestDOA, CommonFunctions.getUserDateTimeFormat());

			// With no stored weight or weight time there is nothing to compare, so the assessment
			// weight is offered directly.
			if (lastReading.Weight <= 0 || Strings.isEmptyOrWhitespace(lastReading.WeightDateTime)) {
				confirmLatestWeightValue(lastReading.LatestWeightInKG, strLatestDOA);
			}
			else {
				Calendar weightDOA = CommonUtils.convertServerDateTimeStringToCalendar(lastReading.WeightDateTime);
				// The assessment weight is offered only when it is strictly later; equal times
				// offer nothing.
				if (latestDOA.after(weightDOA)) {
					confirmLatestWeightValue(lastReading.LatestWeightInKG, strLatestDOA);
				}
			}
		}

		// Checking a radio button fires rdoGroupWeight's listener, which swaps the visible layout
		// when the choice changes.
		if (lastReading.MUAC > 0 && lastReading.MUACBMICategory > 0) {
			rdoMUAC.setChecked(true);
			setSelectedSpinnerMUAC(lastReading.MUACBMICategory);
		} else
			rdoWeight.setChecked(true);
	}

	/**
	 * Shows a confirm dialog with the assessment weight and date. On confirm, the weight is
	 * written through setTextToEditText, which styles the box and refreshes the total score, and
	 * the weight input is selected.
	 */
	void confirmLatestWeightValue(double LatestWeight, String LatestDOA) {
		String message = "A more recent weight measurement (" + LatestWeight + "kg on " + LatestDOA + ") is available, do you wish to update?";
		CommonUIFunctions.showConfirmDialog(getContext(), message, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The target is set first, because setTextToEditText writes into
				// currentSelectedEditText.
				currentSelectedEditText = edtWeight;
				setTextToEditText(Double.toString(LatestWeight));
				rdoWeight.setChecked(true);
			}
		});
	}

    /**
     * The MUAC counterpart of confirmLatestWeightValue. It writes the MUAC value, selects MUAC
     * input and passes the category ID to setSelectedSpinnerMUAC.
     */
    @Deprecated
	void confirmLatestMUACValue(final double LatestMUAC, final String LatestDOA, final int muacID) {
		String message = "A more recent MUAC measurement (" + LatestMUAC + "cm on " + LatestDOA + ") is available, do you wish to update?";
		CommonUIFunctions.showConfirmDialog(getContext(), message, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				currentSelectedEditText = edtMUAC;
				setTextToEditText(Double.toString(LatestMUAC));
				rdoMUAC.setChecked(true);
				setSelectedSpinnerMUAC(muacID);
			}
		});
	}
	
	/**
	 * Controls of the weight-report dialog, kept as fields so the report request's callbacks can
	 * re-enable or rebind them. startDate and endDate carry their Calendar in the tag_calendar
	 * tag.
	 */
	Button startDate, endDate, viewLineChart;
	TextView labelWeight;
	RadioGroup radioGroup;
	ProgressBar progress;

	/**
	 * Builds and shows the report dialog, sets up its date buttons, and a second later loads the
	 * last seven days. The delayed load is skipped if the fragment is being removed by then.
	 */
	void showWeightMonitoringReport() {
		LayoutInflater inflater = getLayoutInflater();
		dialogView = inflater.inflate(R.layout.dialog_weight_monitoring_report, null);
		
		progress = dialogView.findViewById(R.id.progressBar);
		dynamicLayout = dialogView.findViewById(R.id.dynamicLayout);
		
		AlertDialog dialog = new AlertDialog.Builder(getContext())
				.setView(dialogView)
				.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
				.show();
		// Widens the dialog to the screen width after show, when its window exists.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.CENTER);
		
		initDialogView(dialogView);
		
		new Handler().postDelayed(new Runnable() {
			public void run() { 
				if (isRemoving()) return;
				
				Calendar calFrom = Calendar.getInstance();
				// The requested range runs from this moment seven days ago to 23:59 today. The
				// date buttons show the dates set by initDialogView.
				calFrom.add(Calendar.DATE, -7);
				
				String startDate = CommonUtils.convertClienttoServer(calFrom);
				Calendar calTo = Calendar.getInstance();
				calTo.set(Calendar.HOUR_OF_DAY, 23);
				calTo.set(Calendar.MINUTE, 59);
				
				String endDate = CommonUtils.convertClienttoServer(calTo);
				
				loadWeightReport(startDate, endDate);
			}
		}, 1000);
	}
	
	/**
	 * Finds the date and chart buttons, stores a seven-days-ago and a current calendar in their
	 * tags, and shows them in the user's date format.
	 */
	void initDialogView(View dialogView) {
		startDate = dialogView.findViewById(R.id.startDateButton);
		endDate = dialogView.findViewById(R.id.endDateButton);
		viewLineChart = dialogView.findViewById(R.id.viewLineChart);
		
		Calendar toCal = Calendar.getInstance();
		Calendar frCal = Calendar.getInstance();
		frCal.add(Calendar.DATE, -7);
		
		startDate.setTag(R.string.tag_calendar, frCal);
		endDate.setTag(R.string.tag_calendar, toCal);
		startDate.setText(CommonUtils.getFormattedDate(frCal, CommonFunctions.getUserDateFormat()));
		endDate.setText(CommonUtils.getFormattedDate(toCal, CommonFunctions.getUserDateFormat()));
		
		startDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a date is picked, both calendars are read from the button tags and the
				// controls are disabled until the report returns.
				CommonUtils.showDatePicker(getContext(), startDate, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String startDate = CommonUtils.convertClienttoServer((Calendar)VitalSignsNEWSFragment.this.startDate.getTag(R.string.tag_calendar));
						String endDate = CommonUtils.convertClienttoServer((Calendar)VitalSignsNEWSFragment.this.endDate.getTag(R.string.tag_calendar));
						
						VitalSignsNEWSFragment.this.startDate.setEnabled(false);
						VitalSignsNEWSFragment.this.endDate.setEnabled(false);
						VitalSignsNEWSFragment.this.viewLineChart.setEnabled(false);
						
						loadWeightReport(startDate, endDate);
					}
				}, false);
			}
		});

		endDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showDatePicker(getContext(), endDate, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String startDate = CommonUtils.convertClienttoServer((Calendar)VitalSignsNEWSFragment.this.startDate.getTag(R.string.tag_calendar));
						String endDate = CommonUtils.convertClienttoServer((Calendar)VitalSignsNEWSFragment.this.endDate.getTag(R.string.tag_calendar));

						VitalSignsNEWSFragment.this.startDate.setEnabled(false);
						VitalSignsNEWSFragment.this.endDate.setEnabled(false);
						VitalSignsNEWSFragment.this.viewLineChart.setEnabled(false);

						loadWeightReport(startDate, endDate);
					}
				}, false);
			}
		});
	}
	
	/**
	 * Shows the dialog's progress and empties the rows, then requests the report as JSON with code
	 * 600. Any result other than a successful report with data resets the controls, so the user
	 * can pick another range.
	 */
	public void loadWeightReport(String startDate, String endDate) {
		if (progress != null)
			progress.setVisibility(View.VISIBLE);
		if (dynamicLayout != null)
			dynamicLayout.removeAllViews();
		
		SDMWeightMonitoringReport.SDMWeightMonitoringGet request = new SDMWeightMonitoringReport.SDMWeightMonitoringGet(getActivity());
		request.PatientReferenceNo = patientReferenceNo;
		request.startDate = startDate;
		request.endDate = endDate;

		JSONWebService.doGetWeightMonitoringReport(600, new JSONWebServiceInterface() {

			@Override
			public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus webResponseStatus, String Response, int ResponseId) {
				// Ignores replies that arrive after the fragment is detached.
				if (!isAdded()) return;
				hideProgressIndicator();
				
				if (webResponseStatus != null && webResponseStatus.isSuccess() && ResponseId == 600) {

					Gson gs = new Gson();
					final SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate responseData  = gs.fromJson(Response, SDMWeightMonitoringReport.SDMWeightMonitoringGet.ParserGetTemplate.class);
					
					// Success needs both the transport status and the parsed body's Status.
					if (responseData != null && responseData.Result != null && responseData.Status.isSuccess()) {

						// Both the kg and the lb list must be non-empty; otherwise the controls
						// are reset and no rows are shown.
						if (responseData.Result != null && responseData.Result.WeightMonitoringListInKG != null && responseData.Result.WeightMonitoringListInKG.size() != 0 && responseData.Result.WeightMonitoringListInLB != null && responseData.Result.WeightMonitoringListInLB.size() != 0) {
							if (dialogView != null) {
								if (isAdded())
									getActivity().runOnUiThread(new Runnable(){
										@Override public void run() {
											// Both lists are sorted by date with the same
											// comparator on the UI thread, then bound to the
											// dialog.
											Collections.sort(responseData.Result.WeightMonitoringListInKG, new SortHelper.WeightMonitoringReportSortDate());
											Collections.sort(responseData.Result.WeightMonitoringListInLB, new SortHelper.WeightMonitoringReportSortDate());
											bindWeightMonitoringReportDialog(dialogView, responseData.Result.WeightMonitoringListInKG, responseData.Result.WeightMonitoringListInLB);	
										}
									});
							}
						} else {
							
							resetWeightReportControls();
							
						}

					} else {
						resetWeightReportControls();
					}
				} else {
					resetWeightReportControls();
				}
				
			}

			// Errors reset the controls so the date buttons work again.
			@Override
			public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestId, MobiException exError) {
				hideProgressIndicator();
				
				resetWeightReportControls();
			}

			@Override
			public void onJSONParse(int requestCode, Response parsedResponse) {
			}
		}, request, true);
	}
	
	/**
	 * Acts only once the date and chart buttons exist. It hides progress, empties the rows and
	 * re-enables the buttons.
	 */
	private void resetWeightReportControls() {
		if (startDate != null && endDate != null && viewLineChart != null) {
			if (progress != null)
				progress.setVisibility(View.GONE);
			if (dynamicLayout != null)
				dynamicLayout.removeAllViews();
			startDate.setEnabled(true);
			endDate.setEnabled(true);
			viewLineChart.setEnabled(true);
		}
	}
	
	/**
	 * Fills the report dialog from the two sorted lists and rewires the date, chart and unit
	 * controls so they use the newly loaded data.
	 */
	void bindWeightMonitoringReportDialog(View dialogView, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB) {
		if (progress != null)
			progress.setVisibility(View.GONE);
		
		viewLineChart = dialogView.findViewById(R.id.viewLineChart);
		radioGroup = dialogView.findViewById(R.id.radioGroup);
		labelWeight = dialogView.findViewById(R.id.labelWeight);
		dynamicLayout = dialogView.findViewById(R.id.dynamicLayout);
		
		// When startDate was cleared, the buttons are looked up again and given a fresh seven-day
		// range. Otherwise they are re-enabled after a reload.
		if (startDate == null) {
			startDate = dialogView.findViewById(R.id.startDateButton);
			endDate = dialogView.findViewById(R.id.endDateButton);
			
			Calendar toCal = Calendar.getInstance();
			Calendar frCal = Calendar.getInstance();
			frCal.add(Calendar.DATE, -7);
			
			startDate.setTag(R.string.tag_calendar, frCal);
			endDate.setTag(R.string.tag_calendar, toCal);
			startDate.setText(CommonUtils.getFormattedDate(frCal, CommonFunctions.getUserDateFormat()));
			endDate.setText(CommonUtils.getFormattedDate(toCal, CommonFunctions.getUserDateFormat()));
		} else {
			startDate.setEnabled(true);
			endDate.setEnabled(true);
			viewLineChart.setEnabled(true);
		}
		
		startDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showDatePicker(getContext(), startDate, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String startDate = CommonUtils.convertClienttoServer((Calendar)VitalSignsNEWSFragment.this.startDate.getTag(R.string.tag_calendar));
						String endDate = CommonUtils.convertClienttoServer((Calendar)VitalSignsNEWSFragment.this.endDate.getTag(R.string.tag_calendar));
						VitalSignsNEWSFragment.this.startDate.setEnabled(false);
						VitalSignsNEWSFragment.this.endDate.setEnabled(false);
						VitalSignsNEWSFragment.this.viewLineChart.setEnabled(false);
						
						loadWeightReport(startDate, endDate);
					}
				}, false);
			}
		});
		
		endDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showDatePicker(getContext(), endDate, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String startDate = CommonUtils.convertClienttoServer((Calendar)VitalSignsNEWSFragment.this.startDate.getTag(R.string.tag_calendar));
						String endDate = CommonUtils.convertClienttoServer((Calendar)VitalSignsNEWSFragment.this.endDate.getTag(R.string.tag_calendar));
						VitalSignsNEWSFragment.this.startDate.setEnabled(false);
						VitalSignsNEWSFragment.this.endDate.setEnabled(false);
						VitalSignsNEWSFragment.this.viewLineChart.setEnabled(false);
						
						loadWeightReport(startDate, endDate);
					}
				}, false);
			}
		});
		
		// The chart button captures these lists, so the chart shows the last loaded report.
		viewLineChart.setOnClickListener(new View.OnClickListener()  {
			@Override
			public void onClick(View v) {
				showLineChartReport(WeightMonitoringListInKG, WeightMonitoringListInLB);
			}
		});
		// Switching the unit rebuilds every row from the kg or the lb list.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				dynamicLayout.removeAllViews();
				progress.setVisibility(View.VISIBLE);
				
				int id = radioGroup.getCheckedRadioButtonId();
				switch (id) {
				case R.id.kg:
					
					labelWeight.setText(R.string.label_weight_kg);
					for (SDMWeightMonitoringReport.WeightMonitoringList mList : WeightMonitoringListInKG) {
						View view = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
						dynamicLayout.addView(view);
						bindWeightMonitoringItem(view, mList);
					}
					break;
				case R.id.lb:
					labelWeight.setText(R.string.label_weight_lb);
					for (SDMWeightMonitoringReport.WeightMonitoringList mList : WeightMonitoringListInLB) {
						View view = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
						dynamicLayout.addView(view);
						bindWeightMonitoringItem(view, mList);
					}
					break;
				}
				
				dynamicLayout.invalidate();
				progress.setVisibility(View.GONE);
			}
		});
		
		dynamicLayout.removeAllViews();
		// The first rows follow whichever unit is checked; with neither checked, no rows are
		// added.
		int id = radioGroup.getCheckedRadioButtonId();
		switch (id) {
		case R.id.kg:

			for (SDMWeightMonitoringReport.WeightMonitoringList mList : WeightMonitoringListInKG) {
				View view = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
				dynamicLayout.addView(view);
				bindWeightMonitoringItem(view, mList);
			}
			break;
		case R.id.lb:
			
			for (SDMWeightMonitoringReport.WeightMonitoringList mList : WeightMonitoringListInLB) {
				View view = getLayoutInflater().inflate(R.layout.dialog_weight_monitoring_report_item, null);
				dynamicLayout.addView(view);
				bindWeightMonitoringItem(view, mList);
			}
			break;
		}
		
		dynamicLayout.invalidate();
	}
	
	/**
	 * Writes one entry's values into a row view. Numbers are shown as Java renders them, and both
	 * date fields are converted from server to client format.
	 */
	void bindWeightMonitoringItem(View view, SDMWeightMonitoringReport.WeightMonitoringList mList) {
		TextView dateTime, weight, lossGainVal, cumulativeLossGainVal, varPercentagel, bmi, bmiVarPercentage, updatedBy, updatedDate, muac;
		dateTime = view.findViewById(R.id.dateTime);
		weight = view.findViewById(R.id.weight);
		lossGainVal = view.findViewById(R.id.lossGain);
		cumulativeLossGainVal = view.findViewById(R.id.cumulativeLossGain);
		varPercentagel = view.findViewById(R.id.varPercentage);
		bmi = view.findViewById(R.id.bmi);
		bmiVarPercentage = view.findViewById(R.id.bmiVarPercentage);
		updatedBy = view.findViewById(R.id.updatedBy);
		updatedDate = view.findViewById(R.id.updatedDate);
		muac = view.findViewById(R.id.muac);
		
		dateTime.setText(CommonUtils.convertServertoClientDateTimeStr(mList.DateOfAssessment));
		weight.setText(mList.Weight + "");
		lossGainVal.setText(mList.LossGain +"");
		cumulativeLossGainVal.setText(mList.CumulativeLossGain + "");
		varPercentagel.setText(mList.VarPercentage + "");
		bmi.setText(mList.BMI + "");
		bmiVarPercentage.setText(mList.BMIVarPercentage + "");
		updatedBy.setText(CommonFunctions.convertToString(mList.UpdatedBy));
		updatedDate.setText(CommonUtils.convertServertoClientDateTimeStr(mList.UpdatedDate));

		// MUAC entries show their category in the BMI column
		if (mList.MUAC > 0 && mList.MUACBMICategory > 0) {
			muac.setText(CommonUtils.convertString(mList.MUAC));
			bmi.setText(getMUACCategory(mList.MUACBMICategory));
		}

	}

	/**
	 * Finds the lookup name for a category ID by a linear search of muacList. The parameter is
	 * compared with MasterLookupID, and an unknown ID gives an empty string.
	 */
	public String getMUACCategory(int position) {

		for (MasterLookup item : muacList) {
			if (item.MasterLookupID == position) {
				return CommonUtils.convertString(item.MasterLookupName);
			}
		}

		return "";
	}

	/**
	 * Opens a dialog with the line chart, widened to the screen width, and draws it from the given
	 * lists.
	 */
	void showLineChartReport(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_weight_monitoring_report_line_chart, null);
		
		AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(view)
				.setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
				}).show();
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.CENTER);
		
		bindLineChartReport(view, WeightMonitoringListInKG, WeightMonitoringListInLB);
	}
	
	/**
	 * Draws the kg chart first and redraws it whenever the unit radio changes. The listener
	 * captures the chart and both lists.
	 */
	void bindLineChartReport(View view, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB) {
		LineChartView lineChart = view.findViewById(R.id.linechart);
		drawChart(lineChart, WeightMonitoringListInKG, WeightMonitoringListInLB, false);
		
		RadioGroup rdgWeight = (RadioGroup)view.findViewById(R.id.rdgWeight);
		rdgWeight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.rdoKg:
						drawChart(lineChart, WeightMonitoringListInKG, WeightMonitoringListInLB, false);
					break;

					case R.id.rdoLbs:
						drawChart(lineChart, WeightMonitoringListInKG, WeightMonitoringListInLB, true);
					break;
	
				}
			}
		});
	}
	
	
	/**
	 * Builds short date labels for the chosen list, in list order. Entries with a blank date get
	 * no label.
	 */
	public List<String> getXValues(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB, boolean hasLbs) {
	    List<String> xVals = new ArrayList<>();
	    if (hasLbs) {
	    	for (int i = 0; i < WeightMonitoringListInLB.size(); i++) {
				if (!Strings.isEmptyOrWhitespace(WeightMonitoringListInLB.get(i).DateOfAssessment))
					xVals.add(CommonUtils.convertServertoShortClientDateTimeStr(WeightMonitoringListInLB.get(i).DateOfAssessment));
			}
	    } else {
	    	for (int i = 0; i < WeightMonitoringListInKG.size(); i++) {
				if (!Strings.isEmptyOrWhitespace(WeightMonitoringListInKG.get(i).DateOfAssessment))
					xVals.add(CommonUtils.convertServertoShortClientDateTimeStr(WeightMonitoringListInKG.get(i).DateOfAssessment));
			}
	    }
	    
	    return xVals;
	}
	
	/**
	 * Returns the weights of the chosen list, in list order, as floats.
	 */
	public ArrayList<Float> getYAxisValues(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB, boolean hasLbs) {
	    final ArrayList<Float> yVals = new ArrayList<>();
	    
	    if (hasLbs) {
	    	for (int i = 0; i < WeightMonitoringListInLB.size(); i++) {
	    		yVals.add((float)(WeightMonitoringListInLB.get(i).Weight));
			}
	    } else {
	    	for (int i = 0; i < WeightMonitoringListInKG.size(); i++) {
	    		yVals.add((float)(WeightMonitoringListInKG.get(i).Weight));
			}	
	    }

	    return yVals;
	}
	
	/**
	 * Returns the BMI values of the chosen list, in list order, as floats.
	 */
	public ArrayList<Float> getYAxisBMIValues(ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB, boolean hasLbs) {
	    final ArrayList<Float> yVals = new ArrayList<>();
	    
	    if (hasLbs) {
	    	for (int i = 0; i < WeightMonitoringListInLB.size(); i++) {
	    		yVals.add((float)(WeightMonitoringListInLB.get(i).BMI));
			}
	    } else {
	    	for (int i = 0; i < WeightMonitoringListInKG.size(); i++) {
	    		yVals.add((float)(WeightMonitoringListInKG.get(i).BMI));
			}
	    }

	    return yVals;
	}
	
	/**
	 * Plots weight and BMI as two lines over the same x positions, with entry i at x = i, and
	 * takes the x labels from getXValues. Calling it again replaces the chart data.
	 */
	public void drawChart(LineChartView view , ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInKG, ArrayList<SDMWeightMonitoringReport.WeightMonitoringList> WeightMonitoringListInLB, boolean hasLbs) {
		
	    List<PointValue> weightPoints = new ArrayList<>();
	    List<AxisValue> mAxisXValues = new ArrayList<>();
	    
	    List<PointValue> bmiPoints = new ArrayList<>();


	    Line line = new Line(weightPoints).setColor(Color.parseColor("#9C27B0"));
	    Line bmiLine = new Line(bmiPoints).setColor(Color.parseColor("#9C2345"));
	    line.setHasLabels(true);
	    line.setHasPoints(true);


	    bmiLine.setHasLabels(true);
	    bmiLine.setHasPoints(true);

	    // BMI point labels are formatted to one decimal.
	    bmiLine.setFormatter(new SimpleLineChartValueFormatter(1));

	    // Each loop condition rebuilds its list, so the loop bounds follow the list chosen by
	    // hasLbs.
	    for (int i = 0; i < getXValues(WeightMonitoringListInKG, WeightMonitoringListInLB, hasLbs).size(); i++) {
	        mAxisXValues.add(i, new AxisValue(i).setLabel(getXValues(WeightMonitoringListInKG, WeightMonitoringListInLB, hasLbs).get(i)));
	    }

	    for (int i = 0; i < getYAxisValues(WeightMonitoringListInKG, WeightMonitoringListInLB, hasLbs).size(); i++) {
	        weightPoints.add(new PointValue(i, getYAxisValues(WeightMonitoringListInKG, WeightMonitoringListInLB, hasLbs).get(i)));
	    }
	    
	    for (int i = 0; i < getYAxisBMIValues(WeightMonitoringListInKG, WeightMonitoringListInLB, hasLbs).size(); i++) {
	    	bmiPoints.add(new PointValue(i, getYAxisBMIValues(WeightMonitoringListInKG, WeightMonitoringListInLB, hasLbs).get(i)));
		}


	    List<Line> lines = new ArrayList<>();
	    lines.add(line);
	    lines.add(bmiLine);
	    
	    LineChartData data = new LineChartData();
	    data.setLines(lines);

	    Axis axis = new Axis();
	    axis.setValues(mAxisXValues);
	    axis.setTextSize(16);
	    axis.setTextColor(Color.parseColor("#9CB9C7"));
	    axis.setHasTiltedLabels(true);
	    data.setAxisXBottom(axis);

	    Axis yAxis = new Axis();
	    yAxis.setName("Kg/Lbs");
	    yAxis.setHasSeparationLine(true);
	    yAxis.setLineColor(Color.parseColor("#9CB9C7"));
	    yAxis.setHasLines(true);
	    yAxis.setTextColor(Color.parseColor("#9CB9C7"));
	    yAxis.setTextSize(16);
	    data.setAxisYLeft(yAxis);

	    view.setLineChartData(data);

	    // Fixes the y range at 0 to 420 for lb or 0 to 190 for kg, for both the maximum and
	    // current viewport. Points above the top fall outside the view.
	    Viewport v = new Viewport(view.getMaximumViewport());
	    if (hasLbs) {
	    	v.top = 420;
	    	v.bottom = 0;
	    } else {
	    	v.top = 190;
	    	v.bottom = 0;
	    }
	    
	    view.setMaximumViewport(v);
	    view.setCurrentViewport(v);
	}

	@Deprecated
	void setSelectedSpinnerMUAC(int position) {

	}

	/**
	 * Shared by all instances and set in onCreateView from resources. They hold 0 until the first
	 * onCreateView runs.
	 */
	public static int COLOR_LESS_FREQUENCY = 0;
	public static int COLOR_MINIMUM_FREQUENCY = 0;
	public static int COLOR_MORE_THAN_MINIMUM_FREQUENCY = 0;
	public static int COLOR_CONTINUOUS_FREQUENCY = 0;

}
