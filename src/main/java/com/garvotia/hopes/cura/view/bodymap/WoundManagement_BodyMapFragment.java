/*
 * Shows a resident's body map for wound and pain records: a chosen view (front, back, sides, feet,
 * finger, hands, head) picks a gender-specific or shared image, and each latest wound assessment
 * for that view is drawn as a small button at its stored image coordinate. Data arrives through
 * the JSON callbacks, is kept in a WoundDressingDataHolder, and every reload ends in
 * bindBodyMapImage, which clears old buttons, sets the image, resolves score labels and redraws
 * the buttons. Double-tapping the map opens a new assessment at the tapped point. Tapping a button
 * opens that assessment. Long-pressing a button starts a confirmed delete, which reloads the data
 * when it succeeds. The host activity must implement IWoundManagementNavigation, which receives
 * all navigation to assessments and to the other wound pages.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WoundManagement_BodyMapFragment extends MobiFragment implements JSONWebServiceInterface, UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener {
	public static String TAG = "WoundManagement_BodyMapFragment";

    /**
     * Action tag passed to the confirmation dialog and matched again in
     * onUtilityConfirmPositiveAction, so a positive answer deletes only for the delete prompt.
     */
    private final String ACTION_DELETEWOUND = "ACTION_DELETEWOUND";

	/**
	 * Stores only the resident; onCreate then reads "EXTRA_ARGUMENT1" through getBoolean, which
	 * gives false when the key is absent, so this form behaves as not opened from an incident
	 * report.
	 */
	public static WoundManagement_BodyMapFragment newInstance(PatientProfile theResident) {
		WoundManagement_BodyMapFragment f = new WoundManagement_BodyMapFragment();

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
		f.setArguments(args);

		return f;
	}

	/**
	 * The flag set here decides what the incident report link does: finish the activity (true) or
	 * start IncidentReportBaseActivity (false).
	 */
	public static WoundManagement_BodyMapFragment newInstance(PatientProfile theResident, boolean isFromIncidentReport) {
		WoundManagement_BodyMapFragment f = new WoundManagement_BodyMapFragment();

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", theResident);
        args.putBoolean("EXTRA_ARGUMENT1", isFromIncidentReport);

		f.setArguments(args);

		return f;
	}

	/**
	 * Fed every touch on bodyMapLayout by the listener from attachBodyMapTouch; only its double
	 * tap is acted on, through BodyMapTapGesture.
	 */
	GestureDetector mGestureDetector_BodyMap;

	RadioButton rdo_front, rdo_back, rdo_left, rdo_right,
    rdo_leftfoot , rdo_rightfoot ,rdo_finger ,rdo_righthand, rdo_lefthand, rdo_head;
	RadioGroup rdoGroup;
	RelativeLayout bodyMapLayout;

	ImageView ivBodyMapPlaceHoder;

	TextView lnkBedSoreTurning;
	TextView lnkHistory;

	TextView lnkIncidentReport;

	PatientProfile theResident;

	/**
	 * Set in onAttach from the host activity; used for all page and assessment navigation.
	 */
	IWoundManagementNavigation listenerWoundManagement;

	/**
	 * At most one of these flags is true after bindGenderData; when both stay false,
	 * bindBodyMapImage shows the no-gender warning instead of an image.
	 */
	private boolean isFemale = false;
	private boolean isMale = false;
	/**
	 * Kept so a previous no-gender warning can be dismissed before a new one is shown, leaving at
	 * most one open.
	 */
	AlertDialog alertDialog;

	CSpinner spinPage;
    boolean isFromIncidentReport = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        isFromIncidentReport = getArguments().getBoolean("EXTRA_ARGUMENT1");
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast requires the host to implement IWoundManagementNavigation; any other host fails
		// here with a ClassCastException.
		listenerWoundManagement = (IWoundManagementNavigation) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_woundmanagement_bodymap, container, false);
		setTitle("Wound / Pain");

		rdo_front = (RadioButton) view.findViewById(R.id.rdo_front);
		rdo_back = (RadioButton) view.findViewById(R.id.rdo_back);
		rdo_left = (RadioButton) view.findViewById(R.id.rdo_left);
		rdo_right = (RadioButton) view.findViewById(R.id.rdo_right);
        rdo_leftfoot = (RadioButton) view.findViewById(R.id.rdo_leftfoot);
        rdo_rightfoot = (RadioButton) view.findViewById(R.id.rdo_rightfoot);
        rdo_finger = (RadioButton) view.findViewById(R.id.rdo_finger);
        rdo_righthand = (RadioButton) view.findViewById(R.id.rdo_righthand);
        rdo_lefthand = (RadioButton) view.findViewById(R.id.rdo_lefthand);
        rdo_head = (RadioButton) view.findViewById(R.id.rdo_head);
		rdoGroup = (RadioGroup) view.findViewById(R.id.rdoGroup);

		lnkBedSoreTurning = (TextView) view.findViewById(R.id.lnkBedSoreTurning);
		lnkHistory = (TextView) view.findViewById(R.id.lnkHistory);

		bodyMapLayout = (RelativeLayout) view.findViewById(R.id.bodyMapLayout);

		ivBodyMapPlaceHoder = (ImageView) view.findViewById(R.id.ivBodyMapPlaceHoder);
		spinPage = (CSpinner) view.findViewById(R.id.spinPage);

		lnkIncidentReport = (TextView) view.findViewById(R.id.lnkIncidentReport);

		// Gender must be bound before bindBodyMapImage below, because the image chosen depends on
		// isMale and isFemale.
		bindGenderData();
		attachBodyMapTouch();
		attachViewModeListener();

		initBedSoreTurning();
		initHistory();
		initIncidentReportLink();
		bindBodyMapImage();
		// Starts the data request with cached data allowed; the response later calls
		// bindBodyMapImage again to draw the hotspots.
		loadData(false);
		handlePermission();

		// The page drop-down is built last; its listener ignores selections until
		// spinPage.isActivated is set inside setupPageDropDown.
		setupPageDropDown();
		return view;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Reads the selected page value; value 4 hides the host layout and any other value shows
        // it, but only when the host is WoundManagement_BodyMapActivity.
        int nav = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinPage));

        if (getActivity() instanceof WoundManagement_BodyMapActivity) {
            WoundManagement_BodyMapActivity activity = (WoundManagement_BodyMapActivity) getActivity();
            if(nav == 4)
                activity.showLayout(false);
            else
                activity.showLayout(true);
        }
    }

	/**
	 * Shows the incident report label underlined and wires incidentReportListener to it.
	 */
	private void initIncidentReportLink() {
		String htmlString = getResources().getString(R.string.label_incidentreport);
		SpannableString linkHtml = CommonUIFunctions.getUnderlineSpannableString(htmlString);
		lnkIncidentReport.setText(linkHtml);
		lnkIncidentReport.setOnClickListener(incidentReportListener);
	}

	View.OnClickListener incidentReportListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            // When this screen was opened from an incident report, finishing the activity returns
            // to it instead of stacking a new incident report screen on top.
            if(isFromIncidentReport){
                getActivity().finish();
            }
            else {
                Intent i = new Intent(getActivity(), IncidentReportBaseActivity.class);
                i.putExtra("THE_RESIDENT", theResident);
                startActivity(i);
            }
		}
	};

	/**
	 * Builds the page drop-down from DataModal.fetchWoundManagementSubModules and preselects the
	 * item with value "1".
	 */
	private void setupPageDropDown() {
		HelperClassConvert helper = new HelperClassConvert();

		ArrayList<SpinnerTextValueData> spinnerDataSource = helper.getSpinnerTextValue(DataModal.fetchWoundManagementSubModules());

		SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerDataSource, true);
		spinPage.setAdapter(spinnerAdapter);

		// isActivated is checked by onItemSelected, so selections that arrive while it is false do
		// nothing.
		spinPage.isActivated = true;
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPage, CommonFunctions.convertToString(1));

		spinPage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!spinPage.isActivated)
					return;

				// Maps the selected value to a page: 2 goes to the cognitively intact page, 3 to
				// the cognitively impaired page, 4 to the body map; 1 or any other value navigates
				// nowhere.
				int selectedPage = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinPage));

				if (selectedPage == 2)
					listenerWoundManagement.navigateToCognitivelyIntact();
				else if (selectedPage == 3)
					listenerWoundManagement.navigateToCognitivelyImpaired();
                else if (selectedPage == 4)
                    listenerWoundManagement.navigateToBodyMap();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Derives isMale or isFemale from the resident's gender through CommonFunctions.ifStringsSame
	 * after trimming; any other value, or an exception such as a missing gender, leaves both false
	 * because the catch block is empty.
	 */
	private void bindGenderData() {
		try {
			isFemale = false;
			isMale = false;

			String requestGenderString = theResident.getGender().trim();

			if (CommonFunctions.ifStringsSame(requestGenderString, "Male")) {
				isMale = true;
			} else if (CommonFunctions.ifStringsSame(requestGenderString, "Female")) {
				isFemale = true;
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Every change of the checked view radio button rebuilds the image and its hotspots.
	 */
	private void attachViewModeListener() {
		rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				bindBodyMapImage();
			}
		});
	}

	/**
	 * Opens the pressure ulcer schedule dialog for the resident's reference number; does nothing
	 * without a resident.
	 */
	View.OnClickListener soreturningListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (theResident == null)
				return;

			// Looks up the dialog by its tag so a second tap while it is visible does not open a
			// duplicate.
			BedSoreTurningDialog prev = (BedSoreTurningDialog) getActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");
			if (prev != null && prev.isVisible()) {
				return;
			}

			BedSoreTurningDialog.newInstance(TAG, theResident.getPatientReferenceNo()).show(getActivity().getSupportFragmentManager(), "BedSoreTurningDialog");
		}
	};

	private void initBedSoreTurning() {
		String htmlString = getResources().getString(R.string.pressureulcerschedule);
		SpannableString linkHtml = CommonUIFunctions.getUnderlineSpannableString(htmlString);
		lnkBedSoreTurning.setText(linkHtml);
		lnkBedSoreTurning.setOnClickListener(soreturningListener);
	}

	/**
	 * Opens the assessment history for the currently selected body view.
	 */
	View.OnClickListener historyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (dataHolder == null)
				return;

			String portionCode = getPortionCode();

			// Assessments come from the holder filtered by the current portion code, such as "L"
			// for the left view.
			ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> patientBedSoreTurningList = dataHolder.fetchAllAssessments(portionCode, false);

			// Collects each assessment's DressingChartID so the holder can return the documents
			// linked to those charts for the history dialog.
			ArrayList<Integer> listDressingChartID = new ArrayList<Integer>();
			for (SDMWoundManagement.WoundDressingAssessmentDC sdmObj : patientBedSoreTurningList) {
				listDressingChartID.add(sdmObj.DressingChartID);
			}

			DialogWoundDressingAssessmentHistory.newInstance(portionCode, patientBedSoreTurningList, dataHolder.fetchAllDocuments(listDressingChartID), new ArrayList<>()).show(getActivity().
				getSupportFragmentManager(), "DialogWoundDressingAssessmentHistory");
		}
	};

	private void initHistory() {
		String htmlString = getResources().getString(R.string.button_history);
		SpannableString linkHtml = CommonUIFunctions.getUnderlineSpannableString(htmlString);
		lnkHistory.setText(linkHtml);
		lnkHistory.setOnClickListener(historyListener);
	}

	/**
	 * Keeps the pressure ulcer schedule link only when ResidentMenuPlainCanView allows
	 * "TABL_R_BEDSORETURNING"; INVISIBLE hides it while keeping its space in the layout.
	 */
	void handlePermission() {
		if (PermissionHelper.ResidentMenuPlainCanView("TABL_R_BEDSORETURNING")) {
			// do nothing
		} else {
			lnkBedSoreTurning.setVisibility(View.INVISIBLE);
		}
	}

	// HotSpot

	Map<String, Float> densityMapObject = null;

	/**
	 * Returns cached X and Y scale factors, computed once from the screen density; X is the
	 * density minus 0.20 and Y is the density itself, so a density of 2.0 gives X 1.8 and Y 2.0.
	 */
	public Map<String, Float> getBodyMapDensity() {
		if (densityMapObject != null) {
			return densityMapObject;
		}

		densityMapObject = new HashMap<String, Float>();

		try {
			float density = getResources().getDisplayMetrics().density;
			float densityX = (float) (density - 0.20);
			float densityY = (float) (density - 0.00);

			// Scale factors between stored image coordinates and screen pixels
			densityMapObject.put("X", densityX);
			densityMapObject.put("Y", densityY);
		} catch (Exception ex) {
			// Fallback values used when reading the display metrics throws.
			densityMapObject.put("X", 0.2F);
			densityMapObject.put("Y", 0F);
		}
		return densityMapObject;
	}

	/**
	 * Reloads with forceRefresh set to true, unlike the initial load in onCreateView.
	 */
	void refreshMenuClicked() {
		loadData(true);
	}

	@Override
	protected void handleNetworkModeChanged() {
		try {
			super.handleNetworkModeChanged();
			// Reloads with cached data allowed after the superclass has handled the change in
			// network mode.
			loadData(false);
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * Routes all touches on the map layout into the gesture detector and registers the same
	 * listener for double taps.
	 */
	void attachBodyMapTouch() {
		BodyMapTapGesture bodyMapTapGesture = new BodyMapTapGesture();
		mGestureDetector_BodyMap = new GestureDetector(getActivity(), bodyMapTapGesture);
		mGestureDetector_BodyMap.setOnDoubleTapListener(bodyMapTapGesture);

		bodyMapLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				mGestureDetector_BodyMap.onTouchEvent(event);

				// Returning true consumes the down event, so the rest of the gesture keeps
				// arriving and the detector can recognise a double tap.
				return true;
			}
		});
	}

	/**
	 * Maps the checked radio button to the portion code stored with each wound: Y front, N back, L
	 * left, R right, LF left foot, RF right foot, FR finger, RH right hand, LH left hand, H head.
	 */
	private String getPortionCode() {
		int checkID = rdoGroup.getCheckedRadioButtonId();

		if (checkID == R.id.rdo_front)
			return "Y";
		if (checkID == R.id.rdo_back)
			return "N";
		if (checkID == R.id.rdo_left)
			return "L";
		if (checkID == R.id.rdo_right)
			return "R";
        if (checkID == R.id.rdo_leftfoot)
            return "LF";
        if (checkID == R.id.rdo_rightfoot)
            return "RF";
        if (checkID == R.id.rdo_finger)
            return "FR";
        if (checkID == R.id.rdo_righthand)
            return "RH";
        if (checkID == R.id.rdo_lefthand)
            return "LH";
        if (checkID == R.id.rdo_head)
            return "H";

		// With no view checked the empty code is returned, and callers then skip navigation.
		return "";
	}

	public class BodyMapTapGesture extends GestureDetector.SimpleOnGestureListener {

		public BodyMapTapGesture() {
		}

		/**
		 * Converts a double tap from screen pixels into stored image coordinates and opens a new
		 * assessment there.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			float actualPosX = event.getX();
			float actualPosY = event.getY();

			Map<String, Float> densityMap = getBodyMapDensity();

			float densityX = densityMap.get("X");
			float densityY = densityMap.get("Y");

			// Divides by the scale factors, the reverse of displayHotSpot; with X 1.8 and Y 2.0 a
			// tap at 360,400 becomes 200,200.
			float adjustedPosX = actualPosX / densityX;
			float adjustedPosY = actualPosY / densityY;

			// Stored coordinate format is "x,y,5"; displayHotSpot only accepts strings that split
			// into exactly three parts.
			String strpoint = CommonFunctions.truncateDecimalPoint(adjustedPosX) + "," + CommonFunctions.truncateDecimalPoint(adjustedPosY) + ",5";

			String portionCode = getPortionCode();

			if (!CommonFunctions.isNullOrEmpty(portionCode))
			{
				// The null holder, zero ids and empty identifier mark a new assessment, unlike the
				// hotspot click that passes an existing wound.
				listenerWoundManagement.navigateToWoundDressingAssessment(strpoint, portionCode, null, 0,0,"");
			}

			return true;
		}

	}

	/**
	 * Latest assessments from the holder, refreshed by processList on each bind and read by both
	 * displayHotSpot overloads and hotspot clicks.
	 */
	ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> woundList;

	/**
	 * Order matters: old buttons are cleared first, the image is set from gender and view, labels
	 * are resolved by processList, and only then are the buttons for the checked view added.
	 */
	void bindBodyMapImage() {
		clearHotSpot();

		int selectCheckedID = rdoGroup.getCheckedRadioButtonId();

		// Finger, hands and head share one image for both genders; only front, back, sides and
		// feet differ by gender.
		if (isMale) {
			if (selectCheckedID == R.id.rdo_front)
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_front);
			else if (selectCheckedID == R.id.rdo_back)
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_back);
			else if (selectCheckedID == R.id.rdo_left)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_left);
			else if (selectCheckedID == R.id.rdo_right)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_right);
            else if (selectCheckedID == R.id.rdo_leftfoot)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_leftfoot);
            else if (selectCheckedID == R.id.rdo_rightfoot)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_rightfoot);
            else if (selectCheckedID == R.id.rdo_finger)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            else if (selectCheckedID == R.id.rdo_righthand)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            else if (selectCheckedID == R.id.rdo_lefthand)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            else if (selectCheckedID == R.id.rdo_head)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);

		} else if (isFemale) {
			if (selectCheckedID == R.id.rdo_front) 
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_front);
            else if (selectCheckedID == R.id.rdo_back)
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_back);
			else if (selectCheckedID == R.id.rdo_left)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_left);
			else if (selectCheckedID == R.id.rdo_right)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_right);
            else if (selectCheckedID == R.id.rdo_leftfoot)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_leftfoot);
            else if (selectCheckedID == R.id.rdo_rightfoot)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_rightfoot);
            else if (selectCheckedID == R.id.rdo_finger)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);
            else if (selectCheckedID == R.id.rdo_righthand)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
            else if (selectCheckedID == R.id.rdo_lefthand)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);
            else if (selectCheckedID == R.id.rdo_head)
                ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);

		} else {
			// With no recognised gender no image is set; a warning appears instead, but processing
			// and hotspots below still run.
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			String message = ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.no_gender_alert);

			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setCancelable(true);
			builder.setTitle(getResources().getString(R.string.alert_title_warning));
			builder.setMessage(message);
			builder.setPositiveButton(getResources().getString(R.string.option_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog = builder.show();

		}
		// Must run before displayHotSpot, which reads woundList and the score labels this fills
		// in.
		processList();

		// Exactly one flag is true for the checked view; with nothing checked no hotspot is drawn.
		if (selectCheckedID == R.id.rdo_front) {
			displayHotSpot(true, false, false, false, false, false, false, false, false, false);
		} else if (selectCheckedID == R.id.rdo_back) {
			displayHotSpot(false, true, false, false, false, false, false,false, false,false);
		} else if (selectCheckedID == R.id.rdo_left) {
			displayHotSpot(false, false, true, false, false, false,false, false, false,false);
		} else if (selectCheckedID == R.id.rdo_right) {
			displayHotSpot(false, false, false, true, false, false, false,false, false,false);
		} else if (selectCheckedID == R.id.rdo_leftfoot) {
            displayHotSpot(false, false, false, false, true,false, false,false, false,false);
        } else if (selectCheckedID == R.id.rdo_rightfoot) {
            displayHotSpot(false, false, false, false, false,true, false,false, false,false);
        } else if (selectCheckedID == R.id.rdo_finger) {
            displayHotSpot(false, false, false, false, false,false, true,false, false,false);
        } else if (selectCheckedID == R.id.rdo_righthand) {
            displayHotSpot(false, false, false, false, false, false,false, true, false,false);
        } else if (selectCheckedID == R.id.rdo_lefthand) {
            displayHotSpot(false, false, false, false, false,false, false,false,true,false);
        } else if (selectCheckedID == R.id.rdo_head) {
            displayHotSpot(false, false, false, false, false,false, false,false,false,true);
        }
	}

	/**
	 * Shows the progress indicator now; onJSONResponse or onJSONError hides it when the request
	 * ends.
	 */
	private void loadData(boolean forceRefresh) {
		showProgressIndicator();

		WSHWoundManagement.getInstance().loadWoundDressingData(getActivity(), this, forceRefresh, theResident);		
	}

	/**
	 * Created with the fragment, so it exists before any data arrives; initContainer fills it from
	 * the response.
	 */
	WoundDressingDataHolder dataHolder = new WoundDressingDataHolder(); 
	
	/**
	 * Fills each latest assessment's display labels from the master lookups; if the holder returns
	 * null, nothing is drawn.
	 */
	private void processList() {
		woundList = dataHolder.fetchAllLatestAssessments();	
		if(woundList==null)
			return;
		
		MasterLookupSQLiteHelper localDataHelper = new MasterLookupSQLiteHelper(getActivity());		
		
		// Both lookup lists are read once from local SQLite storage and reused for every wound in
		// the loop.
		ArrayList<MasterLookup> painScoreLookUp = localDataHelper.getMasterLookupByCode("BM_PAINSCORE");
		ArrayList<MasterLookup> injuryScoreLookUp = localDataHelper.getMasterLookupByCode("BM_INJURYINDICATOR");
		
		for (int i=0; i<woundList.size(); i++)
		{
			SDMWoundManagement.WoundDressingAssessmentDC obj = woundList.get(i);
			
			// The label is the lookup's code, or "-" when no entry matches the id, so a pain score
			// of 3 with no injury indicator shows as "3-".
			MasterLookup painScore = MasterLookupDataHelper.getMasterLookup(painScoreLookUp, obj.PainScoreID);
			if (painScore != null)
				obj.clientPainScoreValue = CommonFunctions.convertToString(painScore.getMasterLookupCode());
			else
				obj.clientPainScoreValue = "-";
			
			MasterLookup injuryScore = MasterLookupDataHelper.getMasterLookup(injuryScoreLookUp, obj.InjuiryIndicatorID);
			if (injuryScore != null)
				obj.clientInjuiryIndicatorScoreValue = CommonFunctions.convertToString(injuryScore.getMasterLookupCode());
			else
				obj.clientInjuiryIndicatorScoreValue = "-";
		}
		
	}

	/**
	 * Draws a button for each latest assessment whose trimmed portion code matches a view flagged
	 * true.
	 */
	private void displayHotSpot(boolean isFront, boolean isBack, boolean isLeft, boolean isRight, boolean isLeftFoot,
            boolean isRightFoot, boolean isFinger , boolean isRightHand, boolean isLeftHand, boolean isHead) {
		if (woundList == null)
			return;

		for (SDMWoundManagement.WoundDressingAssessmentDC obj : woundList) {
			// Only records marked as the last record get a hotspot, so earlier assessments of the
			// same wound are not drawn.
			if (!obj.clientIsLastRecord)
				continue;

			String portion = CommonFunctions.convertToString(obj.WoundPortion).trim();

			if ((isFront && CommonFunctions.ifStringsSame(portion, "Y")) || (isBack && CommonFunctions.ifStringsSame(portion, "N")) || (isLeft && CommonFunctions.ifStringsSame(portion, "L"))
                    || (isRight && CommonFunctions.ifStringsSame(portion, "R"))
                    || (isLeftFoot && CommonFunctions.ifStringsSame(portion, "LF"))
                    || (isRightFoot && CommonFunctions.ifStringsSame(portion, "RF"))
                    || (isFinger && CommonFunctions.ifStringsSame(portion, "FR"))
                    ||(isRightHand && CommonFunctions.ifStringsSame(portion, "RH"))
                    || (isLeftHand && CommonFunctions.ifStringsSame(portion, "LH"))
                    || (isHead && CommonFunctions.ifStringsSame(portion, "H"))) {
				displayHotSpot(obj);
			}
		}
	}

	/**
	 * Places one button for a wound at its stored coordinate scaled to screen pixels, and wires a
	 * tap to open the wound and a long press to delete it.
	 */
	public void displayHotSpot(final SDMWoundManagement.WoundDressingAssessmentDC obj) {
		final String position = CommonFunctions.convertToString(obj.WoundCoordinateInImage);
		if (position == null)
			return;

		// Coordinates are stored as "x,y,radius"; any string that does not split into exactly
		// three parts is skipped.
		final String[] posArray = position.split(",");
		if (posArray == null || posArray.length != 3)
			return;

		Button btn = new Button(getActivity());
        final int iconWidth = CommonUIFunctions.dPToPX(35);
        final int iconHeight = CommonUIFunctions.dPToPX(35);
		final RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
		float actualPosX = CommonFunctions.getFloatValue(posArray[0]);
		float actualPosY = CommonFunctions.getFloatValue(posArray[1]);

		Map<String, Float> densityMap = getBodyMapDensity();

		float densityX = densityMap.get("X");
		float densityY = densityMap.get("Y");

		// Multiplies by the scale factors, the reverse of the double tap; "200,200,5" with X 1.8
		// and Y 2.0 gives 360,400.
		float adjustedPosX = actualPosX * densityX;
		float adjustedPosY = actualPosY * densityY;

		// Fixed pixel offsets shift the button right by 10 and up by 40, so the example lands at
		// left 370 and top 360.
		lParams.leftMargin = (int) adjustedPosX + 10;
		lParams.topMargin = (int) adjustedPosY - 40;

        btn.setTextSize(11);
		btn.setLayoutParams(lParams);
		// Text is the pain score label followed by the injury indicator label, both set in
		// processList.
		btn.setText(obj.clientPainScoreValue + obj.clientInjuiryIndicatorScoreValue);
		btn.setBackgroundResource(R.drawable.customrectanglecorner);

		bodyMapLayout.addView(btn, lParams);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The portion code is read when the button is tapped, and an empty code ignores
				// the tap.
				String portionCode = getPortionCode();

				if(!CommonFunctions.isNullOrEmpty(portionCode)) {
                    // Opens the wound only if woundList still holds rows with its DressingChartID.
                    ArrayList<SDMWoundManagement.WoundDressingAssessmentDC> assessementObj = WoundDressingDataHelper.getDataByDressingChartID(woundList,obj.DressingChartID);
                    if (assessementObj == null || assessementObj.isEmpty())
                        return;
                    listenerWoundManagement.navigateToWoundDressingAssessment(position, getPortionCode(), dataHolder, obj.DressingChartID, obj.DressingChartDetailID, obj.UniqueRecordIdentifier);
                }
			}
		});

        btn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The id is kept in a field because the confirmation answer comes back later,
                // through onUtilityConfirmPositiveAction.
                deletableDressingChartID = obj.DressingChartID;

                UtilityConfirmationDialogFragment dialogFragment =
                        UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirmmessage_delete), ACTION_DELETEWOUND
                                , "OK", "Cancel", WoundManagement_BodyMapFragment.this);
                dialogFragment.show(getActivity().getSupportFragmentManager(), TAG);
                return true;
            }
        });
	}

	/**
	 * Removes every Button child of the map layout, one per pass, rescanning from the start
	 * because removing a child shifts later indices; other child views stay.
	 */
	void clearHotSpot() {
		boolean isHotSpotFound = false;

		while (!isHotSpotFound) {
			int totalViews = bodyMapLayout.getChildCount();
			// remove one hotspot button per pass until none is left
			int index = 0;
			// Example: children ImageView, Button, Button take three passes; the third scans one
			// child, ends with index equal to the count and stops the loop.
			int currentVisibleCount = totalViews;
			for (index = 0; index < currentVisibleCount; index++) {
				View currentView = bodyMapLayout.getChildAt(index);
				if (currentView instanceof Button) {
					bodyMapLayout.removeView(currentView);
					break;
				}
			}

			if (index == currentVisibleCount) {
				isHotSpotFound = true;
			}
		}
	}

    /**
     * Chart id chosen by the last long press; reset to 0 once the delete is sent.
     */
    int deletableDressingChartID = 0;

    /**
     * Sends the delete for one dressing chart under request code 209, and does nothing once the
     * fragment is detached.
     */
    private void deleteWound(int dressingChartID) {
        if (!isAdded())
            return;

        SDMWoundManagement.SDMWoundDressingDelete sdmObj = new SDMWoundManagement.SDMWoundDressingDelete(getActivity());
        sdmObj.dressingChartID = dressingChartID;

        showProgressIndicator();
        JSONWebService.doDeleteWoundDressing(209, this, sdmObj);
    }

	/**
	 * Ignores responses after the fragment is detached, and hides the progress indicator for every
	 * response, successful or not.
	 */
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String jsonResponseString, int requestCode) {
		if (!isAdded())
			return;

		hideProgressIndicator();
		if (responseStatus != null && responseStatus.isSuccess()) {
			// Code 198 carries wound dressing data, which fills the holder and rebuilds the map;
			// code 209 is the delete result.
			if (requestCode == 198) {
				SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate parser = new Gson().fromJson(jsonResponseString, SDMWoundManagement.SDMWoundDressingGet.ParserGetTemplate.class);

                if (parser != null && parser.Result != null) {
                    dataHolder.initContainer(parser.Result);
                    bindBodyMapImage();
                }
            } else if (requestCode == 209) {
                ResponseModel.DeleteRecordReturnsBool result = new Gson().fromJson(jsonResponseString, ResponseModel.DeleteRecordReturnsBool.class);
                if (result != null && result.Result) {
                    // A confirmed delete reloads with forceRefresh set, so the removed wound
                    // disappears from the map.
                    loadData(true);
                }
            }
		}

	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        if (!isAdded())
            return;
        hideProgressIndicator();
	}

    @Override
    public void onUtilityConfirmPositiveAction(String actionFor) {
        if (CommonFunctions.ifStringsSame(actionFor, ACTION_DELETEWOUND)) {
            deleteWound(deletableDressingChartID);
            deletableDressingChartID = 0;
        }
    }

    @Override
    public void onUtilityConfirmNegativeAction(String actionFor) {
    }

    @Override
    public void onJSONParse(int requestCode, Response o) {

    }
}
