/*
 * Shows a modal body-map dialog for one resident and medication. The user picks a body view with
 * radio buttons and sees the matching male or female outline. A double tap opens a new assessment
 * panel, tapping a wound marker edits it, and a long press deletes it after confirmation. Wound
 * data is loaded through WSHBodyMap1 with this fragment as listener; onJSONResponse stores the
 * lists, groups patch history and reloads after a delete. A DrawingView over the outline takes the
 * user's marks, and Save captures the whole layout as a JPEG and reports it through the static
 * handler.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DrawingView;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.AccessabilityHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBodyMap1;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.bodymap.BedSoreTurningDialog;
import com.garvotia.hopes.cura.view.bodymap.CognitivelyIntactDataHolder;
import com.garvotia.hopes.cura.view.bodymap.Dialog_Bodymap_History;
import com.garvotia.hopes.cura.view.bodymap.IWoundManagementNavigation;
import com.garvotia.hopes.cura.view.bodymap.WoundBodyMapDataHolder;
import com.garvotia.hopes.cura.view.bodymap.WoundDressingDataHolder;
import com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMap_Assessment;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Listens for JSON and SOAP web-service results and for the delete confirmation. Arguments go in
 * through newInstance and are read back in onCreate; the views are built in onCreateDialog.
 */
public class BodyMapDrawerFragment2  extends DialogFragment implements JSONWebServiceInterface, WebServiceInterface,
		UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener {
	/**
	 * Used as the log tag, as the fragment tag of the delete confirmation, and as the caller name
	 * passed to the bed-sore turning dialog.
	 */
	public static String TAG = "BodyMapDrawerFragment2";
	private static final String EXTRA_PORTIONCODE = "EXTRA_PORTIONCODE";
	private static final String EXTRA_DATA = "EXTRA_DATA";
	private static final String EXTRA_LOCATIONCOORDINATE = "EXTRA_LOCATIONCOORDINATE";
	EncyrptedImageLoadHelper _encLoadHelper = new EncyrptedImageLoadHelper();

	PatientProfile theResident;
	/**
	 * Static, so every instance shares the one receiver. It must be set before Save is pressed;
	 * when it is null, Save still writes the file but reports nothing.
	 */
	public static IBodyMapDrawerHandler handler;
	/**
	 * Carried through unchanged and handed back to the handler on save, so the caller can tell
	 * which of its entries the drawing belongs to.
	 */
	int selectedPosition = -1;
	/**
	 * serverPortionCode is the view code taken from serverImageName in onCreate, and restoreImage
	 * compares it against the view currently selected.
	 */
	String serverImageName, serverImageURL, historyImageUrl, serverPortionCode;
	/**
	 * Used for assessments opened by double tap; a value above zero makes the assessment a patch
	 * entry, as navigateToBodyMapAssessment decides.
	 */
	int PatientMedicationID;
	String MedicineName;
	/**
	 * Looked up by view code in restoreDrawing to put back a cached bitmap for that view.
	 */
	Map<String, Bitmap> mapDrawingViews = new HashMap<>();
	Map<String, Bitmap> mapImageViews = new HashMap<>();
	Map<String, Bitmap> mapView = new HashMap<>();

	/**
	 * Packs every value into the argument bundle so the fragment can be recreated by the
	 * framework; onCreate reads all of them back except the portion code in EXTRA_ARGUMENT1.
	 */
	public static BodyMapDrawerFragment2 newInstance(PatientProfile theResident, String paramPortionCode, int paramSelectedPosition, String paramImageName, String paramImageURL, String historyImageUrl, int PatientMedicationID, String MedicineName) {
		Bundle args = new Bundle();
		BodyMapDrawerFragment2 fragment = new BodyMapDrawerFragment2();
		args.putSerializable("THE_RESIDENT", theResident);
		args.putString("EXTRA_ARGUMENT1", paramPortionCode);
		args.putInt("EXTRA_ARGUMENT2", paramSelectedPosition);
		args.putString("EXTRA_ARGUMENT3", paramImageName);
		args.putString("EXTRA_ARGUMENT4", paramImageURL);
		args.putString("EXTRA_ARGUMENT5", historyImageUrl);
		args.putInt("EXTRA_ARGUMENT6", PatientMedicationID);
		args.putString("EXTRA_ARGUMENT7", MedicineName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is non-null only when the fragment was built through newInstance, so
		// creating it any other way fails here.
		this.theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		selectedPosition = getArguments().getInt("EXTRA_ARGUMENT2");
		serverImageName = getArguments().getString("EXTRA_ARGUMENT3");
		serverImageURL = getArguments().getString("EXTRA_ARGUMENT4");
		historyImageUrl = getArguments().getString("EXTRA_ARGUMENT5");
		PatientMedicationID = getArguments().getInt("EXTRA_ARGUMENT6");
		MedicineName = getArguments().getString("EXTRA_ARGUMENT7");
		// Saved images are named uniqueID_code.jpg, so the code sits in the two characters before
		// ".jpg". For "abc123_Y.jpg" (length 12) the substring from 6 to 8 is "_Y", and removing
		// "_" leaves "Y"; for "abc123_LF.jpg" (length 13) it is "LF".
		if(!CommonFunctions.isNullOrEmpty(serverImageName) && serverImageName.length() > 6) {
			serverPortionCode = serverImageName.substring(serverImageName.length() - 6, serverImageName.length() - 4);
			serverPortionCode = serverPortionCode.replace("_", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returns the view inflated in onCreateDialog; DialogFragment creates its dialog while
		// obtaining the layout inflater, which happens before this method runs, so dialogView is
		// already set.
		return dialogView;
	}

	AlertDialog alertDialog;
	View dialogView;
	TextView titleText;
	ImageView close;
	RelativeLayout selectPositionLayout;
	RelativeLayout drawerLayout;


	/**
	 * Builds a non-cancelable, untitled AlertDialog around the inflated layout, so only the close
	 * controls or Save can dismiss it.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.fragment_body_map_drawer, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(dialogView)
				.setCancelable(false);

		alertDialog = builder.create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setCanceledOnTouchOutside(false);

		titleText = dialogView.findViewById(R.id.titleText);

		close = dialogView.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (alertDialog != null){
					alertDialog.dismiss();
				}
			}
		});

		selectPositionLayout = dialogView.findViewById(R.id.selectPositionLayout);
		drawerLayout = dialogView.findViewById(R.id.drawerLayout);

		// Order matters: the selection layout finds the radio group and body-map views first, then
		// initDrawerLayout adds the DrawingView and replaces the radio listener, and only then is
		// the load started.
		initSelectPositionLayout(dialogView, PatientMedicationID, MedicineName);
		initDrawerLayout(dialogView);
		loadData(false);

		// The dialog opens on the position-selection panel; assessment panels are later added
		// inside this same container.
		selectPositionLayout.setVisibility(View.VISIBLE);
		drawerLayout.setVisibility(View.GONE);

		return alertDialog;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Forces the host activity back to landscape when this dialog is destroyed, whatever
		// orientation it had while the dialog was open.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	void initSelectPositionLayout(View v, int PatientMedicationID, String MedicineName){
		titleText.setText("Select position to draw (Double tap on image)");
		initWoundManagementBodyMapLayout(v, PatientMedicationID, MedicineName);
	}

	/**
	 * Wires the links, finds the body-map views and applies the resident's gender;
	 * bindBodyMapImage then draws the outline for whichever view is checked, if any.
	 */
	void initWoundManagementBodyMapLayout(View v, int PatientMedicationID, String MedicineName){
		TextView lnkIncidentReport = v.findViewById(R.id.lnkIncidentReport);
		lnkIncidentReport.setText(CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_incidentreport)));
		lnkIncidentReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentIncidentReport = new Intent(getActivity(), IncidentReportBaseActivity.class);
				intentIncidentReport.putExtra("THE_RESIDENT", theResident);
				startActivity(intentIncidentReport);
			}
		});
		rdo_front = v.findViewById(R.id.rdo_front);
		rdo_back = v.findViewById(R.id.rdo_back);
		rdo_left = v.findViewById(R.id.rdo_left);
		rdo_right = v.findViewById(R.id.rdo_right);
		rdo_leftfoot = v.findViewById(R.id.rdo_leftfoot);
		rdo_rightfoot = v.findViewById(R.id.rdo_rightfoot);
		rdoGroup = v.findViewById(R.id.rdoGroup);
		lnkBedSoreTurning = v.findViewById(R.id.lnkBedSoreTurning);
		lnkHistory = v.findViewById(R.id.lnkHistory);
		bodyMapLayout = v.findViewById(R.id.bodyMapLayout);
		ivBodyMapPlaceHoder = v.findViewById(R.id.ivBodyMapPlaceHoder);
		spinPage = v.findViewById(R.id.spinPage);
		spinPage.setVisibility(View.GONE);
		bindGenderData();
		attachBodyMapTouch();
		attachViewModeListener();
		initBedSoreTurning();
		initHistory();
		bindBodyMapImage();
		handlePermission();

	}

	@Override
	public void onError(int REQUEST_ACTION, MobiException ex) {
	}

	@Override
	public void onParse(int REQUEST_ACTION, Response response) {
	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String JsonString, int REQUEST_ACTION) {

	}

	@Override
	public void onJSONParse(int REQUEST_ACTION, Response response) {

	}

	@Override
	public void onUtilityConfirmNegativeAction(String actionCode) {

	}

	/**
	 * Only the wound-delete confirmation is handled. The stored ID is sent to the server and then
	 * reset to 0 so a later confirmation cannot delete the same record again.
	 */
	@Override
	public void onUtilityConfirmPositiveAction(String actionCode) {
		if(CommonFunctions.ifStringsSame(actionCode, ACTION_DELETEWOUND)) {
			deleteWound(deletableDressingChartID);
			deletableDressingChartID = 0;
		}
	}


	/**
	 * Receives each saved drawing: the unique ID without suffix or extension, the local file path
	 * (null if writing failed), the module code, a context and the caller's position.
	 */
	public interface IBodyMapDrawerHandler {
		void onSavedBodyMapDrawing(String imageName, String localImagePath, String moduleCode, Context context, int selectedPosition);
	}

	RadioButton rdo_front, rdo_back, rdo_left, rdo_right, rdo_leftfoot, rdo_rightfoot;
	RadioGroup rdoGroup;
	Button ivSaveImage, ivMarkOnImageErase;
	ImageView ivClose, ivBodyMapPlaceHoder;
	RelativeLayout bodyMapLayout;
	DrawingView mDrawingView;
	CSpinner spinPage;
	TextView lnkBedSoreTurning, lnkHistory;

	/**
	 * data and AssessmentList both come from the same AssessmentList of the last successful 312
	 * response; DocumentsList feeds the history dialog.
	 */
	public ArrayList<SDMBodyMap.BodyMapDocumentDC> DocumentsList;
	public ArrayList<SDMBodyMap.BodyMapGetDC> data;
	public ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList;
	public ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList;
	/**
	 * Patch history grouped by PatientBodyMapID, rebuilt by buildPatchesMap after each successful
	 * load.
	 */
	public HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap;

	/**
	 * Any failure, such as a missing gender, is swallowed and leaves both flags false; a value
	 * other than "Male" or "Female" has the same result.
	 */
	private void bindGenderData() {
		try {
			isMale = false;
			isFemale = false;
			String gender = theResident.getGender().trim();
			if (CommonFunctions.ifStringsSame(gender, "Male")) {
				isMale = true;
			} else if (CommonFunctions.ifStringsSame(gender, "Female")) {
				isFemale = true;
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Each change of the checked view redraws the outline. The listener set in initDrawerLayout
	 * later replaces this one, because a RadioGroup keeps only one checked-change listener.
	 */
	private void attachViewModeListener() {
		rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				bindBodyMapImage();
			}
		});
	}

	private void initBedSoreTurning() {
		lnkBedSoreTurning.setText(CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.pressureulcerschedule)));
		lnkBedSoreTurning.setOnClickListener(soreturningListener);
	}

	private void initHistory() {
		lnkHistory.setText(CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.button_history)));
		lnkHistory.setOnClickListener(historyListener);
	}

	/**
	 * Does nothing without a resident. The fragment-tag lookup keeps a second turning dialog from
	 * opening while one is already visible.
	 */
	View.OnClickListener soreturningListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (theResident == null)
				return;

			BedSoreTurningDialog dialog = (BedSoreTurningDialog) getActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");

			if (dialog != null && dialog.isVisible()) {
				return;
			}

			BedSoreTurningDialog dialogBedSoreTurning = BedSoreTurningDialog.newInstance(TAG, theResident.getPatientReferenceNo());
			dialogBedSoreTurning.show(getActivity().getSupportFragmentManager(), "BedSoreTurningDialog");
		}
	};

	/**
	 * Opens history only after the first successful load has filled data; the history is filtered
	 * by the view code checked now, which may be empty.
	 */
	View.OnClickListener historyListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (data == null)
				return;

			String portionCode = getPortionCode();
			Dialog_Bodymap_History dlg = Dialog_Bodymap_History.newInstance(portionCode, data, DocumentsList);
			dlg.show(getActivity().getSupportFragmentManager(), "Dialog_Bodymap_History");
		}
	};

	/**
	 * The link starts visible and becomes INVISIBLE, so it keeps its layout space, when the
	 * resident-menu permission for bed-sore turning is not granted.
	 */
	void handlePermission() {
		lnkBedSoreTurning.setVisibility(View.VISIBLE);
		if (!PermissionHelper.ResidentMenuCanView("TABL_R_BEDSORETURNING")) {
			lnkBedSoreTurning.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Lazily filled on first use, then reused for both tap-to-position and position-to-marker
	 * conversion, so both directions always use the same factors.
	 */
	Map<String, Float> densityMapObject = null;

	/**
	 * X uses the display density minus 0.2 and Y uses it unchanged: at density 2.0 the factors are
	 * 1.8 and 2.0. If reading the metrics throws, the fixed pair 0.2 and 0.0 is stored instead.
	 */
	public Map<String, Float> getBodyMapDensity() {
		if (densityMapObject != null)
			return densityMapObject;

		densityMapObject = new HashMap<String, Float>();

		try {
			float density = getResources().getDisplayMetrics().density;
			float densityx = (float) (density - 0.2);
			float densityy = (float) (density - 0.0);
			densityMapObject.put("X", densityx);
			densityMapObject.put("Y", densityy);
		} catch (Exception ex) {
			densityMapObject.put("X", 0.2f);
			densityMapObject.put("Y", 0.0f);
		}

		return densityMapObject;
	}

	GestureDetector mGestureDetector_BodyMap;

	/**
	 * The layout's touch listener feeds every event to the gesture detector and always returns
	 * true, so the layout consumes all touches and double taps are detected on it.
	 */
	void attachBodyMapTouch() {
		BodyMapTapGesture myGestureListener = new BodyMapTapGesture();

		mGestureDetector_BodyMap = new GestureDetector(getActivity(), myGestureListener);
		mGestureDetector_BodyMap.setOnDoubleTapListener(myGestureListener);
		bodyMapLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector_BodyMap.onTouchEvent(event);
				return true;
			}
		});
	}

	public class BodyMapTapGesture extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Divides the tap by the density factors to get a density-independent position, then adds
		 * a third field "5". At density 2.0 a tap at x 360, y 400 gives quotients 200 and 200, and
		 * displayHotSpot multiplies them back to margins 355 and 395.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			float xPosition = e.getX();
			float yPosition = e.getY();
			float xBodyDensity = 0.0f;
			float yBodyDensity = 0.0f;

			Map<String, Float> mapBodyMapDensity = getBodyMapDensity();
			xBodyDensity = mapBodyMapDensity.get("X");
			yBodyDensity = mapBodyMapDensity.get("Y");

			String position = CommonFunctions.truncateDecimalPoint((xPosition / xBodyDensity)) + "," + CommonFunctions.truncateDecimalPoint((yPosition / yBodyDensity)) + "," + "5";
			String portionCode = getPortionCode();
			// With no view checked, the tap is ignored but still reported as handled.
			if (CommonFunctions.isNullOrEmpty(portionCode))
				return true;

			// action 0: new assessment
			listenerNavigation.navigateToBodyMapAssessment(position, portionCode, null, 0, 0, "", PatchesHistoryList, patchesMap, PatientMedicationID, MedicineName, AssessmentList, getChildFragmentManager(), IncidentReportID);
			return true;
		}
	}

	/**
	 * Maps the checked radio button to the view code stored with wounds: Y front, N back, L left,
	 * R right, LF left foot, RF right foot. With nothing checked the id is -1 and the result is an
	 * empty string.
	 */
	private String getPortionCode() {
		int val = rdoGroup.getCheckedRadioButtonId();
		String portionCode = "";
		if(val == R.id.rdo_front)
			portionCode = "Y";
		else if(val == R.id.rdo_back)
			portionCode = "N";
		else if(val == R.id.rdo_left)
			portionCode = "L";
		else if(val == R.id.rdo_right)
			portionCode = "R";
		else if(val == R.id.rdo_leftfoot)
			portionCode = "LF";
		else if(val == R.id.rdo_rightfoot)
			portionCode = "RF";
		return portionCode;
	}

	/**
	 * Passes this fragment as listener, so results come back through its JSON callbacks; true
	 * forces a fresh fetch from the server.
	 */
	private void loadData(boolean forceReloadFromServer) {
		WSHBodyMap1.getInstance().loadBodyMapGetData(getActivity(), this, forceReloadFromServer, theResident);
	}

	/**
	 * Fills each wound's display scores by looking up its pain-score and injury-indicator IDs in
	 * the local master lookup tables; an ID with no match shows "-". It also points woundList at
	 * data.
	 */
	private void processList() {
		ArrayList<SDMBodyMap.BodyMapGetDC> list = woundList = this.data;
		if (list == null)
			return;

		MasterLookupSQLiteHelper masterLookupHelper = new MasterLookupSQLiteHelper(getActivity());
		ArrayList<MasterLookup> mPainScore = masterLookupHelper.getMasterLookupByCode("BM_PAINSCORE");
		ArrayList<MasterLookup> mInjuryIndicator = masterLookupHelper.getMasterLookupByCode("BM_INJURYINDICATOR");

		for (int i = 0; i <  woundList.size(); i++) {
			SDMBodyMap.BodyMapGetDC dataUIObject = woundList.get(i);
			MasterLookup ml = MasterLookupDataHelper.getMasterLookup(mPainScore, dataUIObject.PainScoreID);
			if (ml != null)
				dataUIObject.PainScore = CommonFunctions.convertToString(ml.getMasterLookupCode());
			else
				dataUIObject.PainScore = "-";

			ml = MasterLookupDataHelper.getMasterLookup(mInjuryIndicator, dataUIObject.InjuryIndicatorID);
			if (ml != null)
				dataUIObject.InjuryIndicatorScore = CommonFunctions.convertToString(ml.getMasterLookupCode());
			else
				dataUIObject.InjuryIndicatorScore = "-";
		}
	}

	private boolean isMale = false;
	private boolean isFemale = false;
	ArrayList<SDMBodyMap.BodyMapGetDC> woundList;

	/**
	 * Adds a marker only for wounds whose IsFront code matches one of the requested views; the
	 * flags can request several views at once.
	 */
	private void displayHotSpot(boolean isFront, boolean isBack, boolean isLeft, boolean isRight, boolean isleftFoot, boolean isrightFoot) {
		if (woundList == null)
			return;

		for (SDMBodyMap.BodyMapGetDC data : woundList) {
			String isF = CommonFunctions.convertToString(data.IsFront).trim();
			if ((isFront && CommonFunctions.ifStringsSame(isF, "Y")) || (isBack && CommonFunctions.ifStringsSame(isF, "N")) || (isLeft && CommonFunctions.ifStringsSame(isF, "L")) || (isRight && CommonFunctions.ifStringsSame(isF, "R")) || (isleftFoot && CommonFunctions.ifStringsSame(isF, "LF")) || (isrightFoot && CommonFunctions.ifStringsSame(isF, "RF"))) {
				displayHotSpot(data);
			}
		}
	}

	/**
	 * Position must be "x,y,z"; anything else is skipped. The marker is a 45 by 40 dp button
	 * placed at the stored coordinates times the density factors, less 5 pixels, and labelled with
	 * the pain score followed by the injury indicator score.
	 */
	public void displayHotSpot(final SDMBodyMap.BodyMapGetDC data) {
		String position = CommonFunctions.convertToString(data.Position);
		if (position == null)
			return;

		String[] temp = position.split(",");
		if(temp == null || temp.length != 3)
			return; // discard bad coordinates

		Button hotSpot = new Button(getActivity());
		int width = CommonUIFunctions.dPToPX(45);
		int height = (int) CommonUIFunctions.dPToPX(40);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		float xCoordinate = CommonFunctions.getFloatValue(temp[0]);
		float yCoordinate = CommonFunctions.getFloatValue(temp[1]);
		float xBodyDensity = 0.0f;
		float yBodyDensity = 0.0f;

		Map<String, Float> mapBodyMapDensity = getBodyMapDensity();
		xBodyDensity = mapBodyMapDensity.get("X");
		yBodyDensity = mapBodyMapDensity.get("Y");

		params.leftMargin = (int) (xCoordinate * xBodyDensity) - 5;
		params.topMargin = (int) (yCoordinate * yBodyDensity) - 5;
		hotSpot.setLayoutParams(params);
		hotSpot.setText(data.PainScore+data.InjuryIndicatorScore);
		// Wounds linked to a medication, meaning patches, get a different background from plain
		// wounds.
		if (data.PatientMedicationID > 0)
			hotSpot.setBackgroundResource(R.drawable.patches_rectangle_corner);
		else
			hotSpot.setBackgroundResource(R.drawable.customrectanglecorner);

		bodyMapLayout.addView(hotSpot, params);

		hotSpot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view code is read again when clicked rather than captured, so the edit opens
				// for the view checked at that time; action 1 edits the record given by
				// PatientBodyMapID.
				if (!CommonFunctions.isNullOrEmpty(getPortionCode())) {
					// action 1: edit existing assessment
					listenerNavigation.navigateToBodyMapAssessment(position, getPortionCode(), data, 1, data.PatientBodyMapID, "" + data.PatientBodyMapID, PatchesHistoryList, patchesMap, data.PatientMedicationID, data.MedicineName, AssessmentList, getChildFragmentManager(), IncidentReportID);
				}
			}
		});

		hotSpot.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The ID is held in a field until the user confirms, because the confirmation
				// arrives later through onUtilityConfirmPositiveAction.
				deletableDressingChartID = data.PatientBodyMapID;
				UtilityConfirmationDialogFragment dialogConfirm = UtilityConfirmationDialogFragment
						.newInstance("", getString(R.string.confirmmessage_delete), ACTION_DELETEWOUND, "OK", "Cancel", BodyMapDrawerFragment2.this);
				dialogConfirm.show(getActivity().getSupportFragmentManager(), BodyMapDrawerFragment2.TAG);
				return true;
			}
		});
	}

	/**
	 * Removes every Button child, which is how markers are added, one at a time. Each removal
	 * shifts the indices, so the scan restarts from the start and the loop ends when a full pass
	 * finds none, that is when k reaches count.
	 */
	void clearHotSpot() {
		boolean isDone = false;
		while (!isDone) {
			int count = bodyMapLayout.getChildCount();
			int k = 0;
			for (k = 0; k < count; k++) {
				View child = bodyMapLayout.getChildAt(k);
				if (child instanceof Button) {
					bodyMapLayout.removeView(child);
					break;
				}
			}
			if (k == count)
				isDone = true;
		}
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int REQUEST_ACTION, MobiException ex) {
		if (!isAdded())
			return;
	}

	/**
	 * Acts only while attached and only on success: 312 is the body-map load, 37 triggers a forced
	 * reload, and 319 is the delete result, which reloads only when the server reports the record
	 * as deleted.
	 */
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, final String JsonString, int REQUEST_ACTION) {
		if (!isAdded())
			return;

		if (responseStatus != null && responseStatus.isSuccess()) {
			if (responseStatus != null && responseStatus.isSuccess()) {
				if (REQUEST_ACTION == 312) {
					ParserGetBodyMap parserPayslip = new ParserGetBodyMap(JsonString, REQUEST_ACTION, responseStatus, this);
					parserPayslip.execute();

					// The same JSON is parsed again with Gson into the template type, whose Result
					// supplies the assessment, document and patch lists.
					Gson gson = new Gson();
					SDMBodyMap.SDMBodyMapGet.ParserGetTemplate dataUIObject = gson.fromJson(JsonString, SDMBodyMap.SDMBodyMapGet.ParserGetTemplate.class);
					if (JsonString != null && dataUIObject.Result != null) {
						if (dataUIObject.Status.isSuccess()) {
							this.data = dataUIObject.Result.AssessmentList;
							DocumentsList = dataUIObject.Result.DocumentList;
							AssessmentList = dataUIObject.Result.AssessmentList;
							PatchesHistoryList = dataUIObject.Result.PatchesHistoryList;
							// The patch map must be rebuilt before any assessment opens, since it
							// is passed with every navigation.
							buildPatchesMap();
							if (dataUIObject != null && dataUIObject.Result != null) {
								this.dataHolder.initContainer(dataUIObject.Result.AssessmentList);

								bindBodyMapImage();
							}
							woundList = this.data;
							bindBodyMapImage();

							// Caches the successful response for this resident through
							// WebServiceCacheSaveHelper.
							WebServiceCacheSaveHelper.save_JSON(responseStatus, JsonString, REQUEST_ACTION, theResident, "", false);
						}
					}
				} else if (REQUEST_ACTION == 37) {
					loadData(true);
				} else if (REQUEST_ACTION == 319) {
					Gson gson = new Gson();
					ResponseModel.DeleteRecordReturnsBool dataUIObject = gson.fromJson(JsonString, ResponseModel.DeleteRecordReturnsBool.class);
					if (dataUIObject != null && dataUIObject.Result) {
						loadData(true);
					}
				}
			}
		}
	}

	/**
	 * Groups patch history entries by PatientBodyMapID into a new map each time. For entries with
	 * IDs 7, 7 and 9 the map holds 7 with two entries and 9 with one. A null list leaves the
	 * previous map in place.
	 */
	void buildPatchesMap() {
		if (PatchesHistoryList != null) {
			patchesMap = new HashMap<>();
			for (SDMBodyMap.PatchesHistoryList dataUIObject : PatchesHistoryList) {
				if (patchesMap.containsKey(dataUIObject.PatientBodyMapID)) {
					ArrayList<SDMBodyMap.PatchesHistoryList> list = patchesMap.get(dataUIObject.PatientBodyMapID);
					list.add(dataUIObject);
					patchesMap.put(dataUIObject.PatientBodyMapID, list);
				} else {
					ArrayList<SDMBodyMap.PatchesHistoryList> list = new ArrayList<>();
					list.add(dataUIObject);
					patchesMap.put(dataUIObject.PatientBodyMapID, list);
				}
			}
		}
	}

	/**
	 * paramPortionCode tracks the view code of the current outline; mImageName is set on Save and
	 * read by getOutputMediaFile.
	 */
	String paramPortionCode, paramLocationCoordinate, mImageName;
	int IncidentReportID;
	void initDrawerLayout(View v) {
		ivClose = v.findViewById(R.id.ivClose);
		ivSaveImage = (Button) v.findViewById(R.id.ivSaveImage);
		ivMarkOnImageErase = (Button) v.findViewById(R.id.ivMarkOnImageErase);
		bodyMapLayout = (RelativeLayout) v.findViewById(R.id.bodyMapLayout);
		ivBodyMapPlaceHoder = (ImageView) v.findViewById(R.id.ivBodyMapPlaceHoder);
		rdoGroup = (RadioGroup) v.findViewById(R.id.rdoGroup);
		rdo_front = (RadioButton) v.findViewById(R.id.rdo_front);
		rdo_right = (RadioButton) v.findViewById(R.id.rdo_right);
		rdo_back = (RadioButton) v.findViewById(R.id.rdo_back);
		rdo_left = (RadioButton) v.findViewById(R.id.rdo_left);
		rdo_rightfoot = (RadioButton) v.findViewById(R.id.rdo_rightfoot);
		rdo_leftfoot = (RadioButton) v.findViewById(R.id.rdo_leftfoot);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (alertDialog != null){
					alertDialog.dismiss();
				}
			}
		});
		// mImageName must be assigned before storeImage, since getOutputMediaFile builds the file
		// path from it. The capture includes the outline, the drawing and any markers in the
		// layout.
		ivSaveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				paramPortionCode = getPortionCode();
				String uniqueID = CommonFunctions.getUniqueID();
				mImageName = uniqueID + "_" + paramPortionCode + ".jpg";
				Bitmap bitmap = CommonUIFunctions.getBitmapFromLayout(bodyMapLayout);
				String localImagePath = storeImage(bitmap);

				if (handler != null) {
					// The handler gets the bare unique ID, not mImageName, together with a path
					// that is null when the file could not be written; the dialog closes either
					// way.
					handler.onSavedBodyMapDrawing(uniqueID, localImagePath, Constants.ServerFileCollectionRelatedModuleCode.MEDICATIONCONSUMPTIONBODYMAP, getContext(), selectedPosition);
				}
				if (alertDialog != null){
					alertDialog.dismiss();
				}
			}
		});
		ivMarkOnImageErase.setOnClickListener(clearMarkOnImageListener);

		// Redraws the outline for the new view, then reloads the stored image if the new view
		// matches the one it was saved for.
		rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				bindBodyMapImage();
				restoreImage();
			}
		});

		// The drawing surface is fixed at 500 by 800 dp, converted to pixels, and added on top of
		// the outline image.
		int IMAGEWIDTH = CommonUIFunctions.dPToPX(500);
		int IMAGEHEIGHT = CommonUIFunctions.dPToPX(800);

		mDrawingView = new DrawingView(getActivity(), IMAGEWIDTH, IMAGEHEIGHT);
		mDrawingView.setId(R.id.drawingview);
		bodyMapLayout.addView(mDrawingView);

		initAccessability();
		// bindBodyMapImage must run before restoreImage because it sets paramPortionCode, which
		// restoreImage dereferences. restorePortion may check a radio button, which fires the
		// listener above and so redraws and restores once more.
		bindBodyMapImage();
		clearHotSpot();
		restorePortion();
		restoreDrawing();
		restoreImage();
		// The tag value 1 is set on the erase button after all restoring has run.
		ivMarkOnImageErase.setTag(1);
		// When a history image URL was given, it is loaded into the outline view in the background
		// and can replace the outline drawn above.
		if (!Strings.isEmptyOrWhitespace(historyImageUrl)) {
			LoadEncryptedImage imageTask = new LoadEncryptedImage(getContext(),historyImageUrl, ivBodyMapPlaceHoder);
			imageTask.loadFromImageCache(false);
			imageTask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Erasing redraws the outline, which clears both the drawing and the markers.
	 */
	View.OnClickListener clearMarkOnImageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			bindBodyMapImage();
		}
	};

	private void initAccessability(){
		AccessabilityHelper accesser = new AccessabilityHelper();
	}
	private void clearMarkOnImageDrawing() {
		if (mDrawingView != null)
			mDrawingView.clearDrawing();
	}
	/**
	 * Shows the cached bitmap for the current view code when one exists; otherwise the outline
	 * stays as drawn.
	 */
	private void restoreDrawing() {
		if (mapDrawingViews.containsKey(paramPortionCode)) {
			Bitmap bitMap = mapDrawingViews.get(paramPortionCode);
			ivBodyMapPlaceHoder.setImageBitmap(bitMap);
			ivBodyMapPlaceHoder.invalidate();
		}

	}

	/**
	 * Requires paramPortionCode to be non-null. The image is fetched in the background, bypassing
	 * the image cache, only when the current view matches the view the stored image was saved for.
	 */
	private void restoreImage() {
		if (paramPortionCode.equalsIgnoreCase(serverPortionCode) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(serverImageURL)) {
			LoadEncryptedImage imageTask = new LoadEncryptedImage(getContext(), serverImageURL, ivBodyMapPlaceHoder);
			imageTask.loadFromImageCache(false);
			imageTask.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * After this runs, serverImageName holds only the view code, two characters at most, so a
	 * later call skips the block. An unknown code falls back to the front view.
	 */
	private void restorePortion() {
		if (!CommonFunctions.isNullOrEmpty(serverImageName) && serverImageName.length() > 6) {
			// the portion code sits just before the file extension of the image name
			serverImageName = serverImageName.substring(serverImageName.length() - 6, serverImageName.length() - 4);
			serverImageName = serverImageName.replace("_", "");
			paramPortionCode = serverImageName;
			switch (serverImageName) {
				case "Y": // front
					rdo_front.setChecked(true);
					break;
				case "N": // back
					rdo_back.setChecked(true);
					break;
				case "L": // left
					rdo_left.setChecked(true);
					break;
				case "LF": // left foot
					rdo_leftfoot.setChecked(true);
					break;
				case "R": // right
					rdo_right.setChecked(true);
					break;
				case "RF": // right foot
					rdo_rightfoot.setChecked(true);
					break;
				default: // front
					rdo_front.setChecked(true);
					break;
			}
		}
	}

	/**
	 * Clears markers and drawing, then sets the outline for the resident's gender and the checked
	 * view. If the gender is neither "Male" nor "Female", or no view is checked, the previous
	 * image stays in place.
	 */
	private void bindBodyMapImage() {
		clearHotSpot();
		clearMarkOnImageDrawing();
		boolean isM = false;
		boolean isF = false;
		paramPortionCode = getPortionCode();
		String gender = theResident.getGender().trim();
		if (CommonFunctions.ifStringsSame(gender, "Male")) {
			isM = true;
		} else if (CommonFunctions.ifStringsSame(gender, "Female")) {
			isF = true;
		}
		if (isM) {
			if (CommonFunctions.ifStringsSame(paramPortionCode, "Y")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_front));
			} else if (CommonFunctions.ifStringsSame(paramPortionCode, "N")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_back));
			} else if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_left));
			} else if (CommonFunctions.ifStringsSame(paramPortionCode, "R")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_right));
			} else if (CommonFunctions.ifStringsSame(paramPortionCode, "LF")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_leftfoot));
			} else if (CommonFunctions.ifStringsSame(paramPortionCode, "RF")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_male_rightfoot));
			}
		} else if (isF) {
			if (CommonFunctions.ifStringsSame(paramPortionCode, "Y")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_front));
			} else if (CommonFunctions.ifStringsSame(paramPortionCode, "N")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_back));
			} else if (CommonFunctions.ifStringsSame(paramPortionCode, "L")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_left));
			} else if (CommonFunctions.ifStringsSame(paramPortionCode, "R")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_right));
			} else if (CommonFunctions.ifStringsSame(paramPortionCode, "LF")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_leftfoot));
			} else if (CommonFunctions.ifStringsSame(paramPortionCode, "RF")) {
				ivBodyMapPlaceHoder.setImageBitmap(getBitMapFromDrawable(R.drawable.bodymap_female_rightfoot));
			}
		}
		clearHotSpot();
	}

	/**
	 * Decodes a new bitmap from the resource on every call; nothing is cached.
	 */
	public Bitmap getBitMapFromDrawable(int imgID) {
		Bitmap theBitMap = BitmapFactory.decodeResource(this.getResources(), imgID);
		return theBitMap;
	}

	private final String ACTION_DELETEWOUND = "ACTION_DELETEWOUND";
	/**
	 * Holds the record chosen by a long press until the user confirms; 0 means none is pending.
	 */
	int deletableDressingChartID = 0;
	WoundBodyMapDataHolder dataHolder = new WoundBodyMapDataHolder();

	/**
	 * Only navigateToBodyMapAssessment does anything here; it adds the assessment panel into the
	 * selection layout through the fragment manager passed in, the child manager of this dialog.
	 * The other navigation callbacks are empty.
	 */
	IWoundManagementNavigation listenerNavigation = new IWoundManagementNavigation() {
		@Override
		public void navigateToBodyMapAssessment(String position, String portionCode, SDMBodyMap.BodyMapGetDC data, int action, int bodyMapID, String recordID, ArrayList<SDMBodyMap.PatchesHistoryList> patchesHistoryList, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap, int patientMedicationID, String medicineName, ArrayList<SDMBodyMap.BodyMapGetDC> assessmentList, FragmentManager fragmentManager, int incidentReportID) {
			// A medication ID above zero marks the assessment as a patch rather than a plain
			// wound.
			boolean isPatches = patientMedicationID > 0;
			AppUtils.addFragmentPanel(fragmentManager, R.id.selectPositionLayout,
					WoundManagementBodyMap_Assessment.newInstance(theResident, position, portionCode, data, action, bodyMapID, recordID, isPatches, patchesHistoryList, patchesMap, patientMedicationID, medicineName, assessmentList, incidentReportID),
					false, WoundManagementBodyMap_Assessment.TAG);
		}

		@Override
		public void navigateToBodyMap() {
		}

		@Override
		public void navigateToCognitivelyImpaired() {
		}

		@Override
		public void navigateToCognitivelyImpairedAssessment() {
		}

		@Override
		public void navigateToCognitivelyIntact() {
		}

		@Override
		public void navigateToCognitivelyIntactAssessment(String position, String portionCode, CognitivelyIntactDataHolder dataHolder, int action, String recordID) {
		}

		@Override
		public void navigateToWoundDressing() {
		}

		@Override
		public void navigateToWoundDressingAssessment(String position, String portionCode, WoundDressingDataHolder dataHolder, int action, int recordID, String recordKey) {
		}

		@Override
		public void navigateToWoundDressingCarePlan(int action, int recordID, int parentID, WoundDressingDataHolder dataHolder) {
		}
	};

	/**
	 * Does nothing once detached. The 319 request's result comes back through onJSONResponse,
	 * which reloads the list when the server reports success.
	 */
	private void deleteWound(int id) {
		if (!isAdded())
			return;

		SDMWoundManagement.SDMWoundDeleteBodyMap sdmWoundDeleteBodyMap = new SDMWoundManagement.SDMWoundDeleteBodyMap(getActivity());
		sdmWoundDeleteBodyMap.bodyMapID = id;

		JSONWebService.doDeleteWoundBodymap(319, this, sdmWoundDeleteBodyMap);
	}

	/**
	 * Returns null when the directory cannot be created or when compressing or writing the image
	 * throws.
	 */
	private String storeImage(Bitmap bitmap) {
		// The file name comes from mImageName, so Save must set it first. The bitmap is written as
		// JPEG at quality 90.
		File pictureFile = getOutputMediaFile();
		if (pictureFile == null) {
			Log.d(TAG, "Error creating media file, check storage permissions: ");
			return null;
		}
		try {
			FileOutputStream fos = new FileOutputStream(pictureFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			Log.d(TAG, "File not found: " + e.getMessage());
			return null;
		} catch (IOException e) {
			Log.d(TAG, "Error accessing file: " + e.getMessage());
			return null;
		}
		return pictureFile.getAbsolutePath();
	}

	/**
	 * Builds the path external storage/Android/data/<package name>/Files/<mImageName>, creating
	 * the directory if needed. It returns null only when that directory cannot be created; the
	 * file itself is not created here.
	 */
	private File getOutputMediaFile() {

		File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
				+ "/Android/data/"
				+ getContext().getPackageName()
				+ "/Files");

		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				return null;
			}
		}
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
		return mediaFile;
	}

	/**
	 * A missing file leaves the ImageView unchanged; otherwise the decoded bitmap replaces its
	 * image.
	 */
	private void loadImageFromStorage(String path, ImageView img) {
		try {
			File f = new File(path);
			if (!f.exists())
				return;

			Bitmap b = BitmapFactory.decodeStream(new FileInputStream(f));
			img.setImageBitmap(b);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

}
