/*
 * Shows a resident's body map in a dialog that can't be cancelled, lets staff switch between ten
 * body views, and draws each recorded wound as a small button placed over the matching image. A
 * double tap on empty map space opens the assessment dialog for a new wound at that point. A tap
 * on a marker opens that wound for editing, and a long press asks for confirmation before a delete
 * request is sent. Loaded data arrives through onJSONResponse, which fills the assessment,
 * document and patch, cream and injection history fields that the marker drawing, history,
 * assessment and drawer dialogs all read. When the dialog was opened with a medication ID or an
 * image name, a successful load goes on to open a body map drawer, and that drawer's save callback
 * queues an encrypted image save request built from the selected assessment.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.BodyMapDrawerDialog;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMBodyMap.BodyMapDocumentDC;
import com.garvotia.hopes.cura.model.request.SDMBodyMap.BodyMapGetDC;
import com.garvotia.hopes.cura.model.request.SDMBodyMap.PatchesHistoryList;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBodyMap1;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.view.medication.MedicationAdministrationEntryFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the web service and confirmation listener interfaces so that load and delete replies
 * and the delete confirmation result all come back to this instance.
 */
public class WoundManagementBodyMapDialog extends DialogFragment implements JSONWebServiceInterface, UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener	{

	/**
	 * Action code handed to the confirmation dialog on a long press and compared in
	 * onUtilityConfirmPositiveAction, so only that confirmation leads to a delete.
	 */
	private final String ACTION_DELETEWOUND = "ACTION_DELETEWOUND";

	PatientProfile theResident;
	public static String TAG = "WoundManagementBodyMapDialog";
	/**
	 * Assessments from the latest successful load. It is null until then, so the history link does
	 * nothing and no markers are drawn.
	 */
	public ArrayList<BodyMapGetDC> data;


	AlertDialog alertDialog;
	RadioGroup rdoGroup;
	RadioButton rdo_front, rdo_back, rdo_left, rdo_right, rdo_leftfoot, rdo_rightfoot, rdo_finger, rdo_righthand, rdo_lefthand, rdo_head;

	TextView lnkBedSoreTurning, lnkHistory;
	ImageView ivBodyMapPlaceHoder;
	RelativeLayout bodyMapLayout;

	GestureDetector mGestureDetector_BodyMap;

	private boolean isMale=false, isFemale=false;
	/**
	 * Filled on the first call to getBodyMapDensity and then reused, so tap conversion and marker
	 * placement always divide and multiply by the same X and Y values.
	 */
	Map<String, Float> densityMapObject=null;

	CSpinner spinPage;

	boolean isFromIncidentReport;

	public ArrayList<BodyMapDocumentDC> DocumentsList;
	public ArrayList<BodyMapGetDC> AssessmentList;
	public ArrayList<PatchesHistoryList> PatchesHistoryList;
	public ArrayList<PatchesHistoryList> InjectionHistoryList;
	public ArrayList<PatchesHistoryList> CreamHistoryList;
	/**
	 * Patch history entries grouped by PatientBodyMapID. buildPatchesMap rebuilds it on each
	 * successful load, and it is passed to the assessment and drawer dialogs.
	 */
	public HashMap<Integer, ArrayList<PatchesHistoryList>> patchesMap;

	String MedicineName, ImageEditName, BodyMapHistoryImageURL;

	int PatientMedicationID;

	public WoundManagementBodyMapDialog() {	}

	/**
	 * Arguments go into the fragment Bundle so they survive re-creation. onCreate reads them back
	 * under the same keys, so a renamed key must be changed in both places.
	 */
	public static WoundManagementBodyMapDialog newInstance(PatientProfile theResident, boolean isfromIncidentReport, 
			int PatientMedicationID, String MedicineName, String ImageEditName, String BodyMapVersionHistoryDocURL) {
		WoundManagementBodyMapDialog frag = new WoundManagementBodyMapDialog();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		args.putBoolean("EXTRA_ARGUMENT1", isfromIncidentReport);
		args.putInt("EXTRA_ARGUMENT2", PatientMedicationID);
		args.putString("EXTRA_ARGUMENT3", MedicineName);
		args.putString("EXTRA_ARGUMENT4", ImageEditName);
		args.putString("EXTRA_ARGUMENT5", BodyMapVersionHistoryDocURL);

		frag.setArguments(args);
		return frag;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");
		isFromIncidentReport = getArguments().getBoolean("EXTRA_ARGUMENT1");
		PatientMedicationID = getArguments().getInt("EXTRA_ARGUMENT2");
		MedicineName = getArguments().getString("EXTRA_ARGUMENT3");
		ImageEditName = getArguments().getString("EXTRA_ARGUMENT4");
		BodyMapHistoryImageURL = getArguments().getString("EXTRA_ARGUMENT5");

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.woundmanagement_bodymap_dialog, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Cancelling is turned off, and touches outside are ignored below, so the dialog closes
		// only through the close icon or when the drawer flow dismisses it.
		builder.setView(dialogView).setCancelable(false);


		alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		TextView lnkIncidentReport = (TextView)dialogView.findViewById(R.id.lnkIncidentReport);
		String CustomLabelIncidentReport = getResources().getString(R.string.label_incidentreport);
		lnkIncidentReport.setText(CommonUIFunctions.getUnderlineSpannableString(CustomLabelIncidentReport));
		lnkIncidentReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When this dialog was opened from an incident report, finishing the activity
				// returns to that report instead of stacking a second incident report screen.
				if(isFromIncidentReport)	{
					getActivity().finish();
				}else {
					Intent intent = new Intent(getActivity(), IncidentReportBaseActivity.class);
					intent.putExtra("THE_RESIDENT", theResident);
					startActivity(intent);
				}
			}
		});

		rdo_front = (RadioButton)dialogView.findViewById(R.id.rdo_front);
		rdo_back = (RadioButton)dialogView.findViewById(R.id.rdo_back);
		rdo_left = (RadioButton)dialogView.findViewById(R.id.rdo_left);
		rdo_right = (RadioButton)dialogView.findViewById(R.id.rdo_right);
		rdo_leftfoot = (RadioButton)dialogView.findViewById(R.id.rdo_leftfoot);
		rdo_rightfoot = (RadioButton)dialogView.findViewById(R.id.rdo_rightfoot);
		rdo_finger = (RadioButton)dialogView.findViewById(R.id.rdo_finger);
		rdo_righthand = (RadioButton)dialogView.findViewById(R.id.rdo_righthand);
		rdo_lefthand = (RadioButton)dialogView.findViewById(R.id.rdo_lefthand);
		rdo_head = (RadioButton)dialogView.findViewById(R.id.rdo_head);
		rdoGroup = (RadioGroup)dialogView.findViewById(R.id.rdoGroup);
		lnkBedSoreTurning = (TextView)dialogView.findViewById(R.id.lnkBedSoreTurning);
		lnkHistory = (TextView)dialogView.findViewById(R.id.lnkHistory);
		bodyMapLayout = (RelativeLayout)dialogView.findViewById(R.id.bodyMapLayout);
		ivBodyMapPlaceHoder = (ImageView) dialogView.findViewById(R.id.ivBodyMapPlaceHoder);
		spinPage = (CSpinner) dialogView.findViewById(R.id.spinPage);

		
		
		// Gender must be known before bindBodyMapImage picks a drawable, and the touch and
		// view-change listeners are attached before loading so a later reply can redraw at once.
		// If data is still null when bindBodyMapImage runs here, only the image is set.
		bindGenderData();

		attachBodyMapTouch();
		attachViewModeListener();
		initBedSoreTurning();
		initHistory();
		loadData(true);

		bindBodyMapImage();


		handlePermission();

		// The page spinner is filled last, after the body map setup.
		setupPageDropDown();

		ImageView ivWManageX = (ImageView) dialogView.findViewById(R.id.ivWManageX);
		ivWManageX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The AlertDialog is closed directly rather than through the fragment.
				if(alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});
		return alertDialog;
	}

	/**
	 * A new wound is opened in mode 0 with a null payload and body map ID 0. An existing one is
	 * opened in mode 1 with its own record, ID and the ID as a string.
	 */
	private void navigateToBodyMapAssessment(String position, String portionCode, BodyMapGetDC payload, int mode, int patientBodyMapID, 
			String patportemode, 
			ArrayList<PatchesHistoryList> PatchesHistoryList,
			HashMap<Integer, ArrayList<PatchesHistoryList>> SMapK,
			int PatientMedicationID1, String MedicineName1,
			ArrayList<BodyMapGetDC> AssessmentList) {
		
		// The assessment dialog is told to act as medication administration when a positive
		// medication ID is given or this dialog came from an incident report.
		boolean isOpenAsMedAdmin = false;
		
		if(PatientMedicationID1 > 0 || isFromIncidentReport)	{
			isOpenAsMedAdmin = true;
		}
		
		WoundManagementBodyMap_AssessmentDialog woundManagementBodyMap_AssessmentDialog;
		if(isOpenAsMedAdmin)
			woundManagementBodyMap_AssessmentDialog = WoundManagementBodyMap_AssessmentDialog.newInstance(theResident, position, portionCode, payload, mode,
													patientBodyMapID, patportemode, isOpenAsMedAdmin, PatchesHistoryList, SMapK, PatientMedicationID1, MedicineName1, AssessmentList);
		else
			woundManagementBodyMap_AssessmentDialog = WoundManagementBodyMap_AssessmentDialog.newInstance(theResident, position, portionCode, payload, mode,
													patientBodyMapID, patportemode, isOpenAsMedAdmin, PatchesHistoryList, SMapK, PatientMedicationID1, MedicineName1, AssessmentList);

		// The static parentDialog is set before show so the assessment dialog can reach this
		// AlertDialog once it is running.
		WoundManagementBodyMap_AssessmentDialog.parentDialog = alertDialog;
		woundManagementBodyMap_AssessmentDialog.show(getChildFragmentManager(), WoundManagementBodyMap_AssessmentDialog.TAG);
	}

	private void setupPageDropDown()	{

		// Sub-module lookups are converted into text/value pairs for the page spinner.
		ArrayList<MasterLookup> ModuleCode = DataModal.fetchWoundManagementSubModules();

		HelperClassConvert helperClassConvert = new HelperClassConvert();
		ArrayList<SpinnerTextValueData> financialData = helperClassConvert.getSpinnerTextValue(ModuleCode);
		SpinnerSimpleTextAdapter pageAdapter = new SpinnerSimpleTextAdapter(getActivity(), financialData, true);
		spinPage.setAdapter(pageAdapter);
		spinPage.isActivated = true;

		// Preselects the spinner entry whose value is the string form of 4.
		String defaultPage = CommonFunctions.convertToString(4);
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPage, defaultPage);
	}

	private final String Source_Cream = "Cream";
	private final String Source_Patches = "Patches";
	private final String Source_Injections = "Injections";


	/**
	 * Gender is compared after trimming. Any exception, such as a null resident or gender, is
	 * swallowed and leaves both flags false. bindBodyMapImage then keeps the current image but
	 * still draws markers.
	 */
	private void bindGenderData()	{
		try
		{
			isMale=false; isFemale=false;
			String gender = theResident.getGender().trim();
			if (CommonFunctions.ifStringsSame(gender, "Male")) {
				isMale=true;
			} else if (CommonFunctions.ifStringsSame(gender, "Female")) {
				isFemale = true;
			}
		} catch (Exception e	) {

		}
	}

	private void attachViewModeListener()	{
		// Each change of body view reloads the image and rebuilds the markers for the newly
		// selected view code.
		rdoGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				bindBodyMapImage();
			}
		});
	}


	private void initBedSoreTurning()	{
		SpannableString lnkStr = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.pressureulcerschedule));
		lnkBedSoreTurning.setText(lnkStr);
		lnkBedSoreTurning.setOnClickListener(soreturningListener);
	}
	
	private void initHistory()	{
		SpannableString lnkStr = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.button_history));
		lnkHistory.setText(lnkStr);
		lnkHistory.setOnClickListener(historyListener);
	}
	

	/**
	 * The link is shown by default and made INVISIBLE, not GONE, when the resident menu permission
	 * is missing, so the layout keeps its space.
	 */
	void handlePermission()	{
		lnkBedSoreTurning.setVisibility(View.VISIBLE);
		
		if(!PermissionHelper.ResidentMenuCanView("TABL_R_BEDSORETURNING")) {
			lnkBedSoreTurning.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For a display density of 2.0, X becomes 1.8 and Y stays 2.0. If reading the display metrics
	 * throws, X falls back to 0.2 and Y to 0.0.
	 */
	public Map<String, Float> getBodyMapDensity() {
		if(densityMapObject != null)
			return densityMapObject;

		densityMapObject = new HashMap<>();
		try {
			float dens = getResources().getDisplayMetrics().density;
			float densy = (float)(dens - 0.0);
			dens = (float)(dens - 0.2);
			densityMapObject.put("X", dens);
			densityMapObject.put("Y", densy);
		} catch (Exception e) {
			densityMapObject.put("X", 0.2f);
			densityMapObject.put("Y", 0.0f);
		}


		return densityMapObject;
	}


	/**
	 * Reloads with the progress bar shown. The result is handled in onJSONResponse like the first
	 * load.
	 */
	void refreshMenuClicked()
	{
		loadData(true);
	}


    View.OnClickListener soreturningListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing without a resident. The dialog is shown on the activity's fragment
			// manager, and the tag lookup stops a second turning dialog from opening while one is
			// visible.
			if (theResident == null)	return;

			FragmentManager fm = getActivity().getSupportFragmentManager();
			Fragment prev = fm.findFragmentByTag("BedSoreTurningDialog");
			if (prev != null && prev.isVisible())
				return;

			BedSoreTurningDialog.newInstance(TAG, theResident.getPatientReferenceNo()).show(getActivity().getSupportFragmentManager(), "BedSoreTurningDialog");

		}
	};


	View.OnClickListener historyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing until the first load has set data. Otherwise it passes the current view
			// code with the assessments and documents to the history dialog.
			if (data == null)	return;

			Dialog_Bodymap_History.newInstance(getPortionCode(), data, DocumentsList).show(getActivity().getSupportFragmentManager(), "Dialog_Bodymap_History");

		}
	};

	
	
	/////////////// Body map start ////////////////////////
	

	void attachBodyMapTouch()	{
		// One listener instance is registered both for gestures and for double-tap callbacks,
		// which is what lets onDoubleTap fire.
		BodyMapTapGesture simpleOnGestureListener = new BodyMapTapGesture();
		this.mGestureDetector_BodyMap = new GestureDetector(getActivity(), simpleOnGestureListener);
		this.mGestureDetector_BodyMap.setOnDoubleTapListener(simpleOnGestureListener);

		bodyMapLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector_BodyMap.onTouchEvent(event);
				// Returning true consumes every event, including ACTION_DOWN, so the detector
				// receives the whole sequence and can recognise a double tap.
				return true;
			}
		});
	}

	/**
	 * Only onDoubleTap is overridden, so single taps on empty map space do nothing. Taps on marker
	 * buttons go to the buttons' own listeners.
	 */
	public class BodyMapTapGesture extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();

			Map<String, Float> dens = getBodyMapDensity();
			float densX = dens.get("X");
			float densY = dens.get("Y");

			// Converts the tap into stored coordinates. With density 2.0 (X 1.8, Y 2.0), a tap at
			// 180,400 gives 100 and 200, each passed through truncateDecimalPoint, followed by a
			// third field of 5. displayHotSpot multiplies by the same values, and it draws only
			// strings with exactly three comma-separated parts.
			String position = CommonFunctions.truncateDecimalPoint(x / densX) + "," + CommonFunctions.truncateDecimalPoint(y / densY) + ",5";
			String portionCode = getPortionCode();


			// With no view selected the portion code is empty, and the tap is ignored.
			if (!CommonFunctions.isNullOrEmpty(portionCode)) {
				// Open the assessment dialog for a new wound at the tapped position
				navigateToBodyMapAssessment(position, portionCode, null, 0, 0, "", PatchesHistoryList, patchesMap, PatientMedicationID, MedicineName, AssessmentList);
			}

			return true;
		}
	}


	/**
	 * Returns the view code stored in each wound's IsFront field and matched in displayHotSpot.
	 * When no known button is checked it returns an empty string. A new view needs matching
	 * changes here, in bindBodyMapImage and in displayHotSpot.
	 */
	private String getPortionCode()	{
		String IsFront = null;

		int checkedRadioButtonID = rdoGroup.getCheckedRadioButtonId();
		if(checkedRadioButtonID == R.id.rdo_front)
			IsFront = "Y";
		else if(checkedRadioButtonID == R.id.rdo_back)
			IsFront = "N";
		else if(checkedRadioButtonID == R.id.rdo_left)
			IsFront = "L";
		else if(checkedRadioButtonID == R.id.rdo_right)
			IsFront = "R";
		else if(checkedRadioButtonID == R.id.rdo_leftfoot)
			IsFront = "LF";
		else if(checkedRadioButtonID == R.id.rdo_rightfoot)
			IsFront = "RF";
		else if(checkedRadioButtonID == R.id.rdo_finger)
			IsFront = "FR";
		else if(checkedRadioButtonID == R.id.rdo_righthand)
			IsFront = "RH";
		else if(checkedRadioButtonID == R.id.rdo_lefthand)
			IsFront = "LH";
		else if(checkedRadioButtonID == R.id.rdo_head)
			IsFront = "H";
		else
			IsFront = "";

		return IsFront;
	}

	/**
	 * Removes old marker buttons first so that switching views does not pile them up. The finger,
	 * hand and head views use one drawable for both genders. With neither gender flag set, the
	 * image is left unchanged.
	 */
	void bindBodyMapImage()	{

		woundList = data;

		clearHotSpot();

		int checkedRadioButtonID = rdoGroup.getCheckedRadioButtonId();
		if(isMale)	{
			if(checkedRadioButtonID == R.id.rdo_front){
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_front);
			}else if(checkedRadioButtonID == R.id.rdo_back){
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_back);
			}else if(checkedRadioButtonID == R.id.rdo_left)	{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_left);
			}else if(checkedRadioButtonID == R.id.rdo_right) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_right);
			}else if(checkedRadioButtonID == R.id.rdo_leftfoot) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_leftfoot);
			}else if(checkedRadioButtonID == R.id.rdo_rightfoot) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_rightfoot);
			}else if(checkedRadioButtonID == R.id.rdo_finger) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
			}else if(checkedRadioButtonID == R.id.rdo_righthand) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
			}else if(checkedRadioButtonID == R.id.rdo_lefthand) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
			}else if(checkedRadioButtonID == R.id.rdo_head) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);
			}
		}else if(isFemale)	{
			if(checkedRadioButtonID == R.id.rdo_front){
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_front);
			}else if(checkedRadioButtonID == R.id.rdo_back){
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_back);
			}else if(checkedRadioButtonID == R.id.rdo_left)	{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_left);
			}else if(checkedRadioButtonID == R.id.rdo_right)	{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_right);
			}else if(checkedRadioButtonID == R.id.rdo_leftfoot) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_leftfoot);
			}else if(checkedRadioButtonID == R.id.rdo_rightfoot) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_rightfoot);
			}else if(checkedRadioButtonID == R.id.rdo_finger) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
			}else if(checkedRadioButtonID == R.id.rdo_righthand) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
			}else if(checkedRadioButtonID == R.id.rdo_lefthand) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
			}else if(checkedRadioButtonID == R.id.rdo_head) {
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);
			}
		}

		// processList runs before markers are created because each button's text is read from the
		// PainScore and InjuryIndicatorScore fields it fills.
		processList();
		if(checkedRadioButtonID == R.id.rdo_front){
			displayHotSpot(true, false, false, false, false, false, false, false, false, false);
		}else if(checkedRadioButtonID == R.id.rdo_back){
			displayHotSpot(false, true, false, false, false, false, false, false, false, false);
		}else if(checkedRadioButtonID == R.id.rdo_left)	{
			displayHotSpot(false, false, true, false, false, false, false, false, false, false);
		}else if(checkedRadioButtonID == R.id.rdo_right)	{
			displayHotSpot(false, false, false, true, false, false, false, false, false, false);
		}else if(checkedRadioButtonID == R.id.rdo_leftfoot)	{
			displayHotSpot(false, false, false, false, true, false, false, false, false, false);
		}else if(checkedRadioButtonID == R.id.rdo_rightfoot) {
			displayHotSpot(false, false, false, false, false, true, false, false, false, false);
		}else if(checkedRadioButtonID == R.id.rdo_finger) {
			displayHotSpot(false, false, false, false, false, false, true, false, false, false);
		}else if(checkedRadioButtonID == R.id.rdo_righthand) {
			displayHotSpot(false, false, false, false, false, false, false, true, false, false);
		}else if(checkedRadioButtonID == R.id.rdo_lefthand) {
			displayHotSpot(false, false, false, false, false, false, false, false, true, false);
		}else if(checkedRadioButtonID == R.id.rdo_head) {
			displayHotSpot(false, false, false, false, false, false, false, false, false, true);
		}
	}


	/**
	 * Writes the label fields straight into the loaded BodyMapGetDC objects, so the same objects
	 * passed to other dialogs carry them too. For example, a pain score whose lookup code is 3 and
	 * an indicator ID with no matching lookup give the label "3-".
	 */
	private void processList()	{
		woundList = data;
		if(woundList == null)	return;

		// Both lookup lists are read once per call and then searched for each wound.
		MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(getActivity());
		ArrayList<MasterLookup> pScoreList = masterLookupSQLiteHelper.getMasterLookupByCode("BM_PAINSCORE");
		ArrayList<MasterLookup> iIndicatorList = masterLookupSQLiteHelper.getMasterLookupByCode("BM_INJURYINDICATOR");
		for(int i=0; i<woundList.size(); i++)	{

			BodyMapGetDC vm = woundList.get(i);

			MasterLookup pMasterLookup_Score = MasterLookupDataHelper.getMasterLookup(pScoreList, vm.PainScoreID);
			if(pMasterLookup_Score != null)	{
				vm.PainScore = CommonFunctions.convertToString(pMasterLookup_Score.getMasterLookupCode());
			}else	{
				vm.PainScore="-";
			}

			MasterLookup pMasterLookup_InjuryScore = MasterLookupDataHelper.getMasterLookup(iIndicatorList, vm.InjuryIndicatorID);
			if(pMasterLookup_InjuryScore != null)	{
				vm.InjuryIndicatorScore = CommonFunctions.convertToString(pMasterLookup_InjuryScore.getMasterLookupCode());
			}else	{
				vm.InjuryIndicatorScore="-";
			}
		}

	}


	ArrayList<BodyMapGetDC> woundList;



	/**
	 * bindBodyMapImage sets exactly one flag per call. A wound is drawn when its trimmed IsFront
	 * code matches the code for that flag, so wounds from other views stay hidden.
	 */
	private void displayHotSpot(boolean isFront, boolean isBack, boolean isLeft, boolean isRight, boolean isLeftFoot, boolean isRightFoot, 
			boolean isFinger, boolean IsRightHand, boolean IsLeftHand, boolean IsHead)	{
		if(woundList == null)	{
			return;
		}

		for(BodyMapGetDC vm : woundList)	{
			String IsFrontCode = CommonFunctions.convertToString(vm.IsFront).trim();

			if(isFront && CommonFunctions.ifStringsSame(IsFrontCode,"Y") || isBack && CommonFunctions.ifStringsSame(IsFrontCode,"N")
					|| isLeft && CommonFunctions.ifStringsSame(IsFrontCode,"L") || isRight && CommonFunctions.ifStringsSame(IsFrontCode,"R") 
					|| isLeftFoot && CommonFunctions.ifStringsSame(IsFrontCode,"LF") || isRightFoot && CommonFunctions.ifStringsSame(IsFrontCode,"RF") 
					|| isFinger && CommonFunctions.ifStringsSame(IsFrontCode,"FR") || IsRightHand && CommonFunctions.ifStringsSame(IsFrontCode,"RH") 
					|| IsLeftHand && CommonFunctions.ifStringsSame(IsFrontCode,"LH") || IsHead && CommonFunctions.ifStringsSame(IsFrontCode,"H")) {
					displayHotSpot(vm);
			}
		}

	}

	/**
	 * Draws nothing unless Position splits into exactly three parts. Only the first two are used,
	 * as X and Y in the stored tap units.
	 */
	public void displayHotSpot(final BodyMapGetDC data)	{
		String position = CommonFunctions.convertToString(data.Position);

		if(position != null) {
			String[] pos = position.split(",");
			if(pos != null && pos.length == 3)	{
				Button btn_HotSpot = new Button(getActivity());
				int dParam = CommonUIFunctions.dPToPX(45);
				int dParamHeight = CommonUIFunctions.dPToPX(40);
				LayoutParams layoutParams = new LayoutParams(dParam, dParamHeight);

				float multiplierX = 1;
				float multiplierY = 1;

				float x = CommonFunctions.getFloatValue(pos[0]);
				float y = CommonFunctions.getFloatValue(pos[1]);

				Map<String, Float> dens = getBodyMapDensity();
				float densX = dens.get("X");
				float densY = dens.get("Y");

				// Example: a stored "100,200,5" with X 1.8 and Y 2.0 gives a leftMargin of 190 and
				// a topMargin of 360 pixels. The +10 and −40 shift the 45×40 dp button relative to
				// the tapped point.
				layoutParams.leftMargin = (int) (x * densX	* multiplierX) + 10;
				layoutParams.topMargin = (int) (y * densY	* multiplierY) - 40;

				btn_HotSpot.setTextSize(11);
				btn_HotSpot.setLayoutParams(layoutParams);

				btn_HotSpot.setText(data.PainScore + data.InjuryIndicatorScore);

				// Medication-linked wounds, and every wound when the dialog came from an incident
				// report, get a different marker background.
				if(data.PatientMedicationID > 0 || isFromIncidentReport)	{
					btn_HotSpot.setBackgroundResource(R.drawable.patches_rectangle_corner);
				}else{
					btn_HotSpot.setBackgroundResource(R.drawable.customrectanglecorner);
				}
				bodyMapLayout.addView(btn_HotSpot,layoutParams);

				btn_HotSpot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The tap is ignored when no view is selected. Otherwise the wound opens
						// in mode 1 at its stored position rather than at a new tap point.
						if (!CommonFunctions.isNullOrEmpty(getPortionCode())) {
							int PatientBodyMapID = data.PatientBodyMapID;

							navigateToBodyMapAssessment(position, getPortionCode(), data, 1, data.PatientBodyMapID, "" + data.PatientBodyMapID,
									PatchesHistoryList, patchesMap, data.PatientMedicationID, data.MedicineName, AssessmentList);
						}
					}
				});

				btn_HotSpot.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						// The ID is kept in a field because the confirmation result comes back
						// later through onUtilityConfirmPositiveAction without it. Returning true
						// keeps the normal click from firing as well.
						deletableDressingChartID = data.PatientBodyMapID;
						UtilityConfirmationDialogFragment utilityConfirmationDialogFragment = UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirmmessage_delete), ACTION_DELETEWOUND, "OK", "Cancel", WoundManagementBodyMapDialog.this);
						utilityConfirmationDialogFragment.show(getActivity().getSupportFragmentManager(), TAG);
						return true;
					}
				});
			}
		}

	}

	/**
	 * Removing a child shifts the later indices, so each pass removes at most one Button and then
	 * scans again. The loop ends when a full pass finds none. For children [image, button,
	 * button], passes one and two each remove index 1, and pass three ends with i equal to
	 * childCount 1. Non-Button children such as the image stay.
	 */
	void clearHotSpot() {
		boolean removed = false;

		while (!removed) {
			int childCount = bodyMapLayout.getChildCount();
			int i = 0;
			for (i = 0; i < childCount; i++) {
				View view = bodyMapLayout.getChildAt(i);
				if (view instanceof Button) {
					bodyMapLayout.removeView(view);
					break;
				}
			}
			if (i == childCount) {
				removed = true;
			}
		}
	}
	
	
	/**
	 * The reply comes back to this fragment's onJSONResponse.
	 */
	private void loadData(boolean showProgressBar)	{
		WSHBodyMap1.getInstance().loadBodyMapGetData(getActivity(), this, showProgressBar, theResident);
	}
	
	////////////// Bodymap end ////////////////////////////
	

	int deletableDressingChartID=0;

	/**
	 * Does nothing once the fragment is detached. Request index 319 matches the branch in
	 * onJSONResponse that reloads after a successful delete.
	 */
	private void deleteWound(int deletableDressingChartID)	{
		if (!isAdded())	return;

		SDMWoundManagement.SDMWoundDeleteBodyMap sdmWoundDeleteBodyMap = new SDMWoundManagement.SDMWoundDeleteBodyMap(getActivity());
		sdmWoundDeleteBodyMap.bodyMapID = deletableDressingChartID;

		JSONWebService.doDeleteWoundBodymap(319, this, sdmWoundDeleteBodyMap);
	}



	
	
	@Override
	public void onJSONParse(int webserviceMethodIndex, Response response) {
		
	}
	

	/**
	 * Replies that arrive after detaching are dropped because the handling touches views and the
	 * activity. Replies that are not successful fall through without any action.
	 */
	@Override
	public void onJSONResponse(ResponseStatus status, String jsonData, int webserviceMethodIndex) {
		if (!isAdded())	return;


		if(status != null && status.isSuccess()) {
			if(status != null) {
				if (status.isSuccess()) {
					if (webserviceMethodIndex == 312) {
						// The JSON is also handed to ParserGetBodyMap. The fields below come from
						// the separate Gson parse of the same text.
						new ParserGetBodyMap(jsonData, webserviceMethodIndex, status, this).execute();

						SDMBodyMap.SDMBodyMapGet.ParserGetTemplate parserGet = new Gson().fromJson(jsonData, SDMBodyMap.SDMBodyMapGet.ParserGetTemplate.class);
						if (jsonData != null && parserGet.Result != null && parserGet.Status.isSuccess()) {
							// data and AssessmentList point to the same list, so the in-place sort
							// in automaticallyDisplayDrawing2 also reorders the list used for
							// markers.
							data = parserGet.Result.AssessmentList;
							DocumentsList = parserGet.Result.DocumentList;
							AssessmentList = parserGet.Result.AssessmentList;
							PatchesHistoryList = parserGet.Result.PatchesHistoryList;
							InjectionHistoryList = parserGet.Result.InjectionHistoryList;
							CreamHistoryList = parserGet.Result.CreamHistoryList;

							// patchesMap is built before any dialog opened from this reply
							// receives it.
							buildPatchesMap();

							bindBodyMapImage();

							// Only a dialog opened for a medication or a named image goes on to
							// the drawer flow. Plain wound management stays on the map.
							if (PatientMedicationID > 0 || !Strings.isEmptyOrWhitespace(ImageEditName)) {
								automaticallyDisplayDrawing2();
							}

							// The successful reply is saved to the web service cache after
							// binding.
							WebServiceCacheSaveHelper.save_JSON(status, jsonData, webserviceMethodIndex, theResident, "", false);
						}

					} else if (webserviceMethodIndex == 37) {

						// A successful reply for index 37 just triggers a fresh load.
						loadData(true);

					} else if (webserviceMethodIndex == 319) {
						ResponseModel.DeleteRecordReturnsBool template = new Gson().fromJson(jsonData, ResponseModel.DeleteRecordReturnsBool.class);
						// A delete counts as done only when the reply's Result is true. The reload
						// then removes the deleted marker.
						if (template != null && template.Result) {
							loadData(true);
						}
					}
				}
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus status, int webserviceMethodIndex, MobiException me) {
		// Errors are ignored after the attach check, and nothing is shown to the user.
		if (!isAdded())	return;

	}
	

	
	@Override
	public void onUtilityConfirmPositiveAction(String code) {
		if (CommonFunctions.ifStringsSame(code, ACTION_DELETEWOUND)) {
			// The stored ID is cleared once the delete request has been sent.
			deleteWound(deletableDressingChartID);
			deletableDressingChartID = 0;
		}	
	}

	@Override
	public void onUtilityConfirmNegativeAction(String code) {
	}

	/**
	 * Requires a non-blank ImageEditName and a non-empty AssessmentList, otherwise it alerts and
	 * dismisses. With a medication ID it groups that medication's assessments by Source, sorts
	 * each group and then opens the original drawer. Without one it alerts and dismisses.
	 */
	@Deprecated
	void automaticallyDisplayDrawing() {

		if(Strings.isEmptyOrWhitespace(ImageEditName) || AssessmentList == null || AssessmentList.size() == 0) {
			CommonUIFunctions.showAlertDialog(getContext(), "Please add Body Map for this medication", "");
			this.dismiss();
			return;
		}


		if(PatientMedicationID > 0) {
			ArrayList<BodyMapGetDC> list = new ArrayList<>();
			for(BodyMapGetDC dc : AssessmentList) {
				if(dc.PatientMedicationID == PatientMedicationID) {
					list.add(dc);
				}
			}

			Map<String, ArrayList<BodyMapGetDC>> map = new HashMap<>();
			for(BodyMapGetDC dc : list) {
				ArrayList<BodyMapGetDC> alist = map.get(dc.Source);
				if(alist == null) alist = new ArrayList<>();
				alist.add(dc);
				map.put(dc.Source, alist);
			}

			if(map.size() > 0) {
				for(String Source : map.keySet()) {
					ArrayList<BodyMapGetDC> alist = map.get(Source);
					if(alist != null) {
						Collections.sort(alist, new  SortHelper.BodyMapHistoryDateSort());

						BodyMapGetDC dc = alist.get(0);
					}
				}
			}

			showOriginalBodyMapDrawer();
			return;
		}

		CommonUIFunctions.showAlertDialog(getContext(), "Please add Body Map for this medication", "");
		this.dismiss();
	}

	/**
	 * Returns the first cream entry whose DocumentDisplayName matches ignoring case, or null when
	 * the list is missing or nothing matches. The argument must not be null, since
	 * equalsIgnoreCase is called on it.
	 */
	SDMBodyMap.PatchesHistoryList getCreamsHistory(String DocumentDisplayName)	{
		if(CreamHistoryList != null) {
			for(SDMBodyMap.PatchesHistoryList list : CreamHistoryList) {
				if(DocumentDisplayName.equalsIgnoreCase(list.DocumentDisplayName)) {
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * Same case-insensitive first-match lookup as getCreamsHistory, over the patch history.
	 */
	SDMBodyMap.PatchesHistoryList getPatchesHistory(String DocumentDisplayName)	{
		if(PatchesHistoryList != null) {
			for(SDMBodyMap.PatchesHistoryList list : PatchesHistoryList) {
				if(DocumentDisplayName.equalsIgnoreCase(list.DocumentDisplayName)) {
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * Same case-insensitive first-match lookup as getCreamsHistory, over the injection history.
	 */
	SDMBodyMap.PatchesHistoryList getInjectionsHistory(String DocumentDisplayName)	{
		if(InjectionHistoryList != null) {
			for(SDMBodyMap.PatchesHistoryList list : InjectionHistoryList) {
				if(DocumentDisplayName.equalsIgnoreCase(list.DocumentDisplayName)) {
					return list;
				}
			}
		}
		return null;
	}

	/**
	 * A blank ImageEditName or an empty assessment list ends with an alert and dismissal. With a
	 * positive medication ID, it picks the first assessment for that medication after sorting,
	 * then the first history image for the same body map ID. A history image opens the history
	 * drawer, otherwise the original drawer opens. A named image without a medication ID falls
	 * through to the alert at the end.
	 */
	void automaticallyDisplayDrawing2() {
		SDMBodyMap.PatchesHistoryList selPatchesHistoryList = null;
		SDMBodyMap.BodyMapGetDC medicationDC = null;

		if(Strings.isEmptyOrWhitespace(ImageEditName) || AssessmentList == null || AssessmentList.size() == 0) {
			CommonUIFunctions.showAlertDialog(getContext(), "Please add Body Map for this medication", "");
			this.dismiss();
			return;
		}


		if(PatientMedicationID > 0) {
			// Sorting happens in place on the loaded list, so the entry chosen is the first match
			// in the BodyMapHistoryDateSort order.
			Collections.sort(AssessmentList, new  SortHelper.BodyMapHistoryDateSort());

			// Latest assessment belonging to this medication
			for(SDMBodyMap.BodyMapGetDC dc : AssessmentList) {
				if(dc.PatientMedicationID == PatientMedicationID) {
					medicationDC = dc;
					break;
				}
			}

			// Patch, cream and injection histories are merged so an image from any of them can
			// match, then sorted with the all-images comparator before the first match is taken.
			ArrayList<SDMBodyMap.PatchesHistoryList> pAllList = new ArrayList<>();
			if(PatchesHistoryList != null) pAllList.addAll(PatchesHistoryList);
			if(CreamHistoryList != null) pAllList.addAll(CreamHistoryList);
			if(InjectionHistoryList != null) pAllList.addAll(InjectionHistoryList);
			Collections.sort(pAllList, new SortHelper.BodyMapAllImagesHistoryDateSort());

			if(medicationDC != null) {
				for (SDMBodyMap.PatchesHistoryList pl : pAllList) {
					if(medicationDC.PatientBodyMapID == pl.PatientBodyMapID) {
						selPatchesHistoryList = pl;
						break;
					}
				}
			}


			if(selPatchesHistoryList != null) {
				showHistoryImageBodyMapDrawer(selPatchesHistoryList);
			} else {
				showOriginalBodyMapDrawer();
			}
			return;
		}

		CommonUIFunctions.showAlertDialog(getContext(), "Please add Body Map for this medication", "");
		this.dismiss();

	}

	/**
	 * selectedData must be set before the drawer opens because the save handler reads every field
	 * from it. The drawer goes on the manager that holds this dialog, not the child manager, so
	 * dismissing this dialog right after does not remove the drawer. Without a matching
	 * assessment, it falls back to showOriginalBodyMapDrawer.
	 */
	void showHistoryImageBodyMapDrawer(SDMBodyMap.PatchesHistoryList pl) {
		for(BodyMapGetDC dc : AssessmentList) {
			if(pl.PatientBodyMapID == dc.PatientBodyMapID) {
				selectedData = dc;
				break;
			}
		}
		if(selectedData != null) {

			BodyMapDrawerDialog bmdd = BodyMapDrawerDialog.newInstance(theResident,
					"", pl.DocumentDisplayName, pl.DocumentAccessURL,
					selectedData.IsFront, null, true, patchesMap, AssessmentList);
			bmdd.handler = bodyMapDrawerDialogHandler;
			bmdd.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
			this.dismiss();

		} else {
			showOriginalBodyMapDrawer();
		}

	}

	/**
	 * Opens the drawer for the first assessment whose ImageEditName matches ignoring case, using
	 * the URL passed in the arguments. If none matches, nothing opens and this dialog stays up.
	 * ImageEditName is non-null here because both callers have already checked it is not blank.
	 */
	void showOriginalBodyMapDrawer() {
		//Find the ImageEditName in AssessmentList
		for(SDMBodyMap.BodyMapGetDC dc : AssessmentList) {
			if(ImageEditName.equalsIgnoreCase(dc.ImageEditName)) {
				selectedData = dc;
				BodyMapDrawerDialog bmdd = BodyMapDrawerDialog.newInstance(theResident,
						"", ImageEditName, BodyMapHistoryImageURL,
						dc.IsFront, null, true, patchesMap, AssessmentList);
				bmdd.handler = bodyMapDrawerDialogHandler;
				bmdd.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
				this.dismiss();
				break;
			}
		}
	}

	/**
	 * Returns an empty string for null or blank text and trimmed text otherwise, so the save
	 * request gets no null position or view code.
	 */
	String doTrim(String text) {
		String value = "";
		if(!Strings.isEmptyOrWhitespace(text))
			value = text.trim();

		return value;
	}

	SDMBodyMap.BodyMapGetDC selectedData;
	/**
	 * Called by the drawer once a drawing is saved, with selectedData still holding the assessment
	 * chosen before the drawer opened.
	 */
	BodyMapDrawerDialog.IBodyMapDrawerHandler bodyMapDrawerDialogHandler = new BodyMapDrawerDialog.IBodyMapDrawerHandler() {
		@Override
		public void onSavedBodyMapDrawing(String BodyMapImageName, String DocumentSaveName, String FolderID, Context context, HashMap<String, Bitmap> delStackMap, String patportemode, boolean isFromDressingChart, boolean isSubmitAssessment, String BodyMapImageBase64String) {

			// Only a non-empty Base64 image is encrypted. A null or empty string is passed on
			// unchanged.
			String encryptedBase64String = BodyMapImageBase64String;
			if(!CommonFunctions.isNullOrEmpty(encryptedBase64String))
				encryptedBase64String = CryptHelper.getCryptLibObj().encrypt(encryptedBase64String);

			// The stored document name is built from the image name, so "abc" becomes "abc.png".
			String DocumentSaveName2 = BodyMapImageName + ".png";

			SDMBodyMap.SDMBodyMapSave sdmSave = new SDMBodyMap.SDMBodyMapSave(context);
			sdmSave.residentRefNo = theResident.getPatientReferenceNo();
			sdmSave.assessmentDate = CommonUtils.converClienttoServer(Calendar.getInstance());
			// Medication-linked assessments are saved under a fixed location, and all others keep
			// their own Location.
			if(selectedData.PatientMedicationID > 0) {
				sdmSave.location = "Medication Consumption";
			}else {
				sdmSave.location = selectedData.Location;
			}

			sdmSave.position = doTrim(selectedData.Position);
			sdmSave.isFront = doTrim(selectedData.IsFront);
			sdmSave.painScoreID = selectedData.PainScoreID;
			sdmSave.injuryIndicatorID = selectedData.InjuryIndicatorID;
			sdmSave.description = selectedData.Description;
			sdmSave.nursingCare = selectedData.NursingCare;
			sdmSave.remarks = selectedData.Remarks;
			sdmSave.nextReviewDate = selectedData.NextReviewDate;
			// NextReviewUserID is converted to an integer for the request.
			sdmSave.nextReviewByUserID = CommonFunctions.convertToInteger(selectedData.NextReviewUserID);
			sdmSave.ImageString = encryptedBase64String;
			sdmSave.DocumentSaveName = DocumentSaveName2;
			sdmSave.Source = selectedData.Source;
			sdmSave.MedicineName = selectedData.MedicineName;
			sdmSave.PatientMedicationID = selectedData.PatientMedicationID;

			// Queue the save request on the medication administration request list
			MedicationAdministrationEntryFragment.bodyMapImagesRequestList.add(sdmSave);
		}
	};
	/**
	 * Groups the patch entries by PatientBodyMapID and keeps their list order, so entries with IDs
	 * 7, 7 and 9 give {7: [first, second], 9: [third]}. When PatchesHistoryList is null,
	 * patchesMap is not replaced.
	 */
	void buildPatchesMap() {
		if(PatchesHistoryList != null) {
			patchesMap = new HashMap<>();
			for (SDMBodyMap.PatchesHistoryList pChartDC : PatchesHistoryList) {
				if (patchesMap.containsKey(pChartDC.PatientBodyMapID) == true) {
					//load the existing one, and add it to the list.
					ArrayList<SDMBodyMap.PatchesHistoryList> a = patchesMap.get(pChartDC.PatientBodyMapID);
					a.add(pChartDC);
					patchesMap.put(pChartDC.PatientBodyMapID, a);
				} else {
					ArrayList<SDMBodyMap.PatchesHistoryList> a = new ArrayList<SDMBodyMap.PatchesHistoryList>();
					a.add(pChartDC);

					patchesMap.put(pChartDC.PatientBodyMapID, a);
				}
			}
		}
	}

}
