/*
 * Shows and saves one body-map assessment for a resident, either as a wound entry (pain score,
 * injury indicator, description, nursing care, next review) or as a patch entry with a drawable
 * body-map preview. A newInstance overload packs the inputs into a Bundle, and onCreate unpacks
 * it. onCreateView then binds the views, picks the visible sections, starts the branch user load
 * and refills the fields from any existing record. Saving runs validateData and sends the record
 * as request 313. On success, saveDocuments uploads each picked file as request 203 against
 * assessmentID, and the drawing handler supplies the ImageString and DocumentSaveName that
 * saveData sends.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.ActionBarHelper;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.AudioChooserContainer;
import com.garvotia.cura.common.view.BodyMapDrawerDialog;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.common.view.VideoChooserContainer;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.parser.ParserGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBodyMap1;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.incidentreport2.IncidentReport2EntryFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.stream.Collectors;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class WoundManagementBodyMap_Assessment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface
		,CSpinner.CSpinnerListener
		, DateTimePicker1DialogFragment.DateTimePicker1DialogListener
{

	/**
	 * Used as the fragment-manager tag when listenerAssessmentDateTime and
	 * listenerNextReviewDateTime open the date-time dialog.
	 */
	public static String TAG = "WoundManagementBodyMap_Assessment";
	CryptLib _cryptLib;

	/**
	 * File name of the latest body-map drawing, built as the drawer's filename plus ".png".
	 * saveData sends it only when ImageString is non-empty, and sends an empty name otherwise.
	 */
	String DocumentSaveName;
	/**
	 * Sent as the record's position. paramPortionCodedata is sent as isFront, compared with "L"
	 * and "R" for the female warnings, and used as the fallback portion code when the drawer
	 * opens.
	 */
	String paramLocationCoordinate;
	String paramPortionCodedata;
	/**
	 * Read from EXTRA_ARGUMENT4 and copied unchanged into every save request.
	 */
	int PatientMedicationID;
	EncyrptedImageLoadHelper _encLoadHelper;
	/**
	 * The existing assessment passed as EXTRA_DATA. When null, rebindScreen and rebindNextReviewBy
	 * return at once. When non-null, saveData always marks the record with Source "Patches" and
	 * its medicine name.
	 */
	SDMBodyMap.BodyMapGetDC data;
	LinearLayout bodyMapPreLayout,injuiryLayout,painScoreLayout,descriptionLayout,careRequiredLayout,medicationLayout,nextReviewDateLayout,nextReviewByLayout;
	Button nextReviewDate;
	EditText edtAssessmentDateTime, edtLocation, edtDescription, edtNursingCare, edtRemarks;
	ImageView imgAssessmentDateTime;
	CSpinner spinInjuiryIndicator, spinPainScore, spinNextReviewBy;
	Button btnCarePlan,btnHistory, btnSave;
	/**
	 * patchesMap is keyed by PatientBodyMapID; bindForPatchesScreen looks up the current record's
	 * history in it, and both drawer openings pass it to BodyMapDrawerDialog.
	 */
	ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList;
	HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap;
	/**
	 * Starts from data.PatientBodyMapID in rebindScreen and is replaced by the id the server
	 * returns for request 313. uploadDocument attaches every file to this value.
	 */
	int assessmentID;
	/**
	 * Keys for the argument Bundle; the other entries use literal keys from "THE_RESIDENT" and
	 * "EXTRA_ARGUMENT1" to "EXTRA_ARGUMENT8", so newInstance and onCreate must keep using
	 * identical strings.
	 */
	private static final String EXTRA_DATA = "EXTRA_DATA";
	private static final String EXTRA_DATAHOLDER = "EXTRA_DATAHOLDER";
	private static final String EXTRA_DRESSINGCHARTID = "EXTRA_DRESSINGCHARTID";
	private static final String EXTRA_DRESSINGCHARTDETAILID = "EXTRA_DRESSINGCHARTDETAILID";
	private static final String EXTRA_LOCATIONCOORDINATE = "EXTRA_LOCATIONCOORDINATE";
	private static final String EXTRA_PORTIONCODE = "EXTRA_PORTIONCODE";
	private static final String EXTRA_UNIQUERECORDID = "EXTRA_UNIQUERECORDID";
	/**
	 * Action names handed to the date-time dialog and compared in onDateTimePicker1SetAction to
	 * tell which field a picked value belongs to.
	 */
	private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";
	private final String ACTION_NEXTREVIEW_DATETIME = "ACTION_NEXTREVIEW_DATETIME";
	String paramRecordUniqueIdentifier;
	private int pendingImageUploadCount;
	private int pendingAudioUploadCount;
	PhotoChooserContainer theFragmentPhotoChooser;
	AudioChooserContainer theFragmentAudioChooser;
	VideoChooserContainer theFragmentVideoChooser;
	/**
	 * Both calendars start at the current time, so a new entry defaults its assessment and next
	 * review dates to now until rebindScreen or a picker replaces them.
	 */
	private Calendar calSelectedAssessmentDate = Calendar.getInstance();
	private Calendar calSelectedNextReviewDate = Calendar.getInstance();
	/**
	 * Filled by onParse from the user-list reply; bindNextReviewBy does nothing while it is still
	 * null.
	 */
	ArrayList<User> userList;
	TextView lblLocation, medicationName;
	Button warning_old_female_position;
	PatientProfile theResident;
	/**
	 * Read from EXTRA_ARGUMENT1. True switches bindForPatchesScreen to the patch layout and limits
	 * validateData to the date, location and remarks checks.
	 */
	boolean isPatches = false;
	ImageView preBodyMap;
	String MedicineName;
	/**
	 * AssessmentList is passed to the drawer and filtered by Position for the history dialog.
	 * DocumentsList is only set by the overload that writes EXTRA_ARGUMENT8, and is null
	 * otherwise.
	 */
	ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList;
	ArrayList<SDMBodyMap.BodyMapDocumentDC> DocumentsList;
	/**
	 * Read with getInt, so it is 0 when the 13-argument overload was used. A value above 0 makes
	 * saveDocuments flag the incident report and close the host activity.
	 */
	int IncidentReportID;
	/**
	 * Encrypted image text from the last drawing; a non-empty value makes saveData include the
	 * drawing in the save.
	 */
	String ImageString;
	/**
	 * Filled from the AssessmentList of a successful request 312 reply.
	 */
	WoundBodyMapDataHolder dataHolder = new WoundBodyMapDataHolder();
	public WoundManagementBodyMap_Assessment() {

	}

	/**
	 * Stores the resident, record, portion code, coordinate, patch flag, history lists, medication
	 * and assessment list. It puts neither an incident report id nor a document list, so onCreate
	 * reads 0 and null for those.
	 */
	public static WoundManagementBodyMap_Assessment newInstance(PatientProfile patientProfile, String paramLocationCoordinate, String paramPortionCode,
																SDMBodyMap.BodyMapGetDC paramDataHolderObj, int paramData, int paramData1,
																String paramData2, boolean paramArgument, ArrayList<SDMBodyMap.PatchesHistoryList> paramArgument2, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesHistoryList, int PatientMedicationID, String MedicineName, ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList) {
		WoundManagementBodyMap_Assessment myFragment = new WoundManagementBodyMap_Assessment();

		Bundle args = new Bundle();
		// Strings such as the portion code and coordinate are stored with putSerializable, and
		// onCreate reads them back with getSerializable and a cast, so both sides must keep the
		// same form.
		args.putSerializable("THE_RESIDENT", patientProfile);
		args.putSerializable(EXTRA_DATA, paramDataHolderObj);
		args.putSerializable(EXTRA_PORTIONCODE, paramPortionCode);
		args.putSerializable(EXTRA_LOCATIONCOORDINATE, paramLocationCoordinate);
		args.putBoolean("EXTRA_ARGUMENT1", paramArgument);
		args.putSerializable("EXTRA_ARGUMENT2", paramArgument2);
		args.putSerializable("EXTRA_ARGUMENT3", patchesHistoryList);
		args.putInt("EXTRA_ARGUMENT4", PatientMedicationID);
		args.putString("EXTRA_ARGUMENT5", MedicineName);
		args.putSerializable("EXTRA_ARGUMENT6", AssessmentList);
		myFragment.setArguments(args);

		return myFragment;
	}

	/**
	 * The fullest overload: it adds the incident report id as EXTRA_ARGUMENT7 and the document
	 * list as EXTRA_ARGUMENT8, which listenerHistory passes to the history dialog.
	 */
	public static WoundManagementBodyMap_Assessment newInstance(PatientProfile patientProfile, String paramLocationCoordinate, String paramPortionCode,
																SDMBodyMap.BodyMapGetDC paramDataHolderObj, int paramData, int paramData1,
																String paramData2, boolean paramArgument, ArrayList<SDMBodyMap.PatchesHistoryList> paramArgument2, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesHistoryList, int PatientMedicationID, String MedicineName, ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList, int IncidentReportID, ArrayList<SDMBodyMap.BodyMapDocumentDC> DocumentList) {
		WoundManagementBodyMap_Assessment myFragment = new WoundManagementBodyMap_Assessment();

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", patientProfile);
		args.putSerializable(EXTRA_DATA, paramDataHolderObj);
		args.putSerializable(EXTRA_PORTIONCODE, paramPortionCode);
		args.putSerializable(EXTRA_LOCATIONCOORDINATE, paramLocationCoordinate);
		args.putBoolean("EXTRA_ARGUMENT1", paramArgument);
		args.putSerializable("EXTRA_ARGUMENT2", paramArgument2);
		args.putSerializable("EXTRA_ARGUMENT3", patchesHistoryList);
		args.putInt("EXTRA_ARGUMENT4", PatientMedicationID);
		args.putString("EXTRA_ARGUMENT5", MedicineName);
		args.putSerializable("EXTRA_ARGUMENT6", AssessmentList);
		args.putInt("EXTRA_ARGUMENT7", IncidentReportID);
		args.putSerializable("EXTRA_ARGUMENT8", DocumentList);
		myFragment.setArguments(args);

		return myFragment;
	}

	/**
	 * Adds the incident report id but no document list, so DocumentsList stays null for fragments
	 * built here.
	 */
	public static WoundManagementBodyMap_Assessment newInstance(PatientProfile patientProfile, String paramLocationCoordinate, String paramPortionCode,
																SDMBodyMap.BodyMapGetDC paramDataHolderObj, int paramData, int paramData1,
																String paramData2, boolean paramArgument, ArrayList<SDMBodyMap.PatchesHistoryList> paramArgument2, HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesHistoryList, int PatientMedicationID, String MedicineName, ArrayList<SDMBodyMap.BodyMapGetDC> AssessmentList, int IncidentReportID) {
		WoundManagementBodyMap_Assessment myFragment = new WoundManagementBodyMap_Assessment();

		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", patientProfile);
		args.putSerializable(EXTRA_DATA, paramDataHolderObj);
		args.putSerializable(EXTRA_PORTIONCODE, paramPortionCode);
		args.putSerializable(EXTRA_LOCATIONCOORDINATE, paramLocationCoordinate);
		args.putBoolean("EXTRA_ARGUMENT1", paramArgument);
		args.putSerializable("EXTRA_ARGUMENT2", paramArgument2);
		args.putSerializable("EXTRA_ARGUMENT3", patchesHistoryList);
		args.putInt("EXTRA_ARGUMENT4", PatientMedicationID);
		args.putString("EXTRA_ARGUMENT5", MedicineName);
		args.putSerializable("EXTRA_ARGUMENT6", AssessmentList);
		args.putInt("EXTRA_ARGUMENT7", IncidentReportID);
		myFragment.setArguments(args);

		return myFragment;
	}

	/**
	 * Copies every argument into fields before any view exists, so onCreateView and the helpers it
	 * calls can rely on them. It expects the Bundle set by a newInstance overload, since
	 * getArguments() returns null for a fragment created without arguments.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) this.getArguments().getSerializable("THE_RESIDENT");
		data = (SDMBodyMap.BodyMapGetDC) this.getArguments().getSerializable(EXTRA_DATA);
		paramPortionCodedata = (String) this.getArguments().getSerializable(EXTRA_PORTIONCODE);
		paramLocationCoordinate = (String) this.getArguments().getSerializable(EXTRA_LOCATIONCOORDINATE);
		isPatches = this.getArguments().getBoolean("EXTRA_ARGUMENT1");
		PatchesHistoryList = (ArrayList<SDMBodyMap.PatchesHistoryList>) this.getArguments().getSerializable("EXTRA_ARGUMENT2");
		patchesMap = (HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>>) this.getArguments().getSerializable("EXTRA_ARGUMENT3");
		PatientMedicationID = this.getArguments().getInt("EXTRA_ARGUMENT4");
		MedicineName = this.getArguments().getString("EXTRA_ARGUMENT5");
		AssessmentList = (ArrayList<SDMBodyMap.BodyMapGetDC>) this.getArguments().getSerializable("EXTRA_ARGUMENT6");
		IncidentReportID = this.getArguments().getInt("EXTRA_ARGUMENT7");
		DocumentsList = (ArrayList<SDMBodyMap.BodyMapDocumentDC>) this.getArguments().getSerializable("EXTRA_ARGUMENT8");
	}


	/**
	 * Inflates the layout, forces landscape, sets the title and binds each view. The call order
	 * matters: initScreen writes the current time into the assessment field first, and
	 * rebindScreen runs last so a stored record overwrites those defaults. The spinners are first
	 * bound inactive and only rebound in the activated state when the record holds values.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_woundmanagementbodymap_assessment, container, false);
		Activity theActivity = getActivity();
		theActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		String title = getString(R.string.header_body_map);
		ActionBarHelper.displayTitle(getAppActionBar(),title);
		_cryptLib = CryptHelper.getCryptLibObj();
		warning_old_female_position = (Button) v.findViewById(R.id.warning_old_female_position);
		edtAssessmentDateTime = (EditText) v.findViewById(R.id.edtAssessmentDateTime);
		imgAssessmentDateTime = (ImageView) v.findViewById(R.id.imgAssessmentDateTime);
		edtLocation = (EditText) v.findViewById(R.id.edtLocation);
		lblLocation = (TextView) v.findViewById(R.id.lblLocation);
		edtDescription = (EditText) v.findViewById(R.id.edtDescription);
		edtNursingCare = (EditText) v.findViewById(R.id.edtNursingCare);
		spinPainScore = (CSpinner) v.findViewById(R.id.spinPainScore);
		spinInjuiryIndicator = (CSpinner) v.findViewById(R.id.spinInjuiryIndicator);
		spinPainScore.listener = this;
		spinInjuiryIndicator.listener = this;
		edtRemarks = (EditText) v.findViewById(R.id.edtRemarks);
		spinNextReviewBy = (CSpinner) v.findViewById(R.id.spinNextReviewBy);
		nextReviewDate = (Button) v.findViewById(R.id.nextReviewDate);
		// Shows today's date on the next review button until rebindScreen or the picker replaces
		// it.
		nextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
		btnSave = (Button) v.findViewById(R.id.btnSave);
		btnHistory = (Button) v.findViewById(R.id.btnHistory);
		injuiryLayout = (LinearLayout) v.findViewById(R.id.injuiryLayout);
		painScoreLayout = (LinearLayout) v.findViewById(R.id.painScoreLayout);
		careRequiredLayout = (LinearLayout) v.findViewById(R.id.careRequiredLayout);
		descriptionLayout = (LinearLayout) v.findViewById(R.id.descriptionLayout);
		bodyMapPreLayout = (LinearLayout) v.findViewById(R.id.bodyMapPreLayout);
		medicationLayout = (LinearLayout) v.findViewById(R.id.medicationLayout);
		nextReviewDateLayout = (LinearLayout) v.findViewById(R.id.nextReviewDateLayout);
		nextReviewByLayout = (LinearLayout) v.findViewById(R.id.nextReviewByLayout);
		medicationName = (TextView) v.findViewById(R.id.medicationName);
		preBodyMap = (ImageView) v.findViewById(R.id.preBodyMap);
		_encLoadHelper = new EncyrptedImageLoadHelper();
		bindForPatchesScreen();
		loadAudioPlaceHolder();
		loadCameraPlaceHolder();
		loadVideoChooserContainer();
		loadUserData();
		initScreen();
		bindInjuiryIndicator();
		bindPainScore();
		handlePermission();
		imgAssessmentDateTime.setOnClickListener(listenerAssessmentDateTime);
		// Opens the plain date picker on the button. When the picker leaves a Calendar under
		// tag_calendar, that Calendar becomes the next review date that saveData converts for the
		// server.
		nextReviewDate.setOnClickListener(v1 -> {
			CommonUtils.showDatePicker(requireContext(), nextReviewDate, v2 -> {
				if (v2.getTag(R.string.tag_calendar) != null) {
					calSelectedNextReviewDate = (Calendar) nextReviewDate.getTag(R.string.tag_calendar);
				}
			}, false);
		});
		btnSave.setOnClickListener(listenerSave);
		btnHistory.setOnClickListener(listenerHistory);
		// Only acts for residents whose trimmed gender equals "Female" regardless of case. It then
		// shows the left or right alert for portion codes "L" or "R"; any other code shows
		// nothing. rebindScreen decides whether this button is visible at all.
		warning_old_female_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (theResident.getGender() != null && theResident.getGender().trim().equalsIgnoreCase("Female")) {
					if (CommonFunctions.ifStringsSame(paramPortionCodedata, "L")) {
						CommonUIFunctions.showAlertFemaleBodyMapLeftOldPosition(getContext());
					} else if (CommonFunctions.ifStringsSame(paramPortionCodedata, "R")) {
						CommonUIFunctions.showAlertFemaleBodyMapRightOldPosition(getContext());
					}
				}
			}
		});
		rebindScreen();
		return v;
	}

	/**
	 * Resets Save to visible and then hides it unless PermissionHelper allows adding under the
	 * wound-management body-map menu code, so each call reflects the current permission.
	 */
	void handlePermission() {
		btnSave.setVisibility(View.VISIBLE);
		if (PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP_WOUNDMANAGEMENT") == false) {
			btnSave.setVisibility(View.GONE);
		}
	}

	/**
	 * Tells the host activity which of its layouts to show again, based on its static
	 * isPatchesScreen flag. The instanceof check skips other hosts, and any exception is caught so
	 * teardown continues.
	 */
	public void onDestroy() {
		super.onDestroy();
		try {
			if (getActivity() instanceof WoundManagement_BodyMapActivity) {
				WoundManagement_BodyMapActivity TheActivity = (WoundManagement_BodyMapActivity) getActivity();
				if (WoundManagement_BodyMapActivity.isPatchesScreen)
					TheActivity.showLayout(false);
				else TheActivity.showLayout(true);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Receives each saved drawing. It stores the local path, portion code and bitmap map as tags
	 * on preBodyMap, so the next tap reopens the drawer with the same state. It shows the bitmap
	 * for this portion unless it has been recycled.
	 */
	BodyMapDrawerDialog.IBodyMapDrawerHandler bodyMapDrawerDialogHandler = new BodyMapDrawerDialog.IBodyMapDrawerHandler() {
		@Override
		public void onSavedBodyMapDrawing(String filename, String localFilePath, String paramBodyMapDrawingImageFileName, Context ctx,
										  HashMap<String, Bitmap> mapDrawingImages, String paramPotitionCode,
										  boolean isfromBodyMapModeOffline, boolean paramShowSaveMenuBtn, String imageString) {
			preBodyMap.setTag(R.string.tag_patches_localFilePath, localFilePath);
			preBodyMap.setTag(R.string.tag_patches_paramPortionCode, paramPotitionCode);
			preBodyMap.setTag(R.string.tag_patches_mapDrawingViews, mapDrawingImages);

			Bitmap imgDrawingBitmap = mapDrawingImages.get(paramPotitionCode);
			if (imgDrawingBitmap != null) {
				if (!imgDrawingBitmap.isRecycled()) {
					preBodyMap.setImageBitmap(imgDrawingBitmap);
					preBodyMap.invalidate();
				}
				DocumentSaveName = filename + ".png";
			}
			// The image text is encrypted before it is kept, so saveData sends it as stored
			// without a further step.
			ImageString = imageString;
			if (!CommonFunctions.isNullOrEmpty(ImageString)) {
				ImageString = _cryptLib.encrypt(ImageString);
			}
			// Set whether or not a bitmap was found; for example, filename "abc" gives "abc.png".
			DocumentSaveName = filename + ".png";
			// In offline body-map mode the drawer is reopened at once with the same local path,
			// portion code and bitmaps, plus any server image name and URL tagged earlier by
			// bindForPatchesScreen.
			if (isfromBodyMapModeOffline) {
				String paramPatchServerName = "";
				if (preBodyMap.getTag(R.string.tag_patches_serverImageName) != null)
					paramPatchServerName = (String) preBodyMap.getTag(R.string.tag_patches_serverImageName);

				String paramPatchServerURL = "";
				if (preBodyMap.getTag(R.string.tag_patches_serverImageURL) != null)
					paramPatchServerURL = (String) preBodyMap.getTag(R.string.tag_patches_serverImageURL);

				final BodyMapDrawerDialog modalFragment = BodyMapDrawerDialog.newInstance(theResident, localFilePath, paramPatchServerName, paramPatchServerURL,
						paramPotitionCode, mapDrawingImages, paramShowSaveMenuBtn, patchesMap, AssessmentList);
				// The handler is a static field on BodyMapDrawerDialog, so it is assigned before
				// each show to route the next save back into this fragment.
				BodyMapDrawerDialog.handler = bodyMapDrawerDialogHandler;
				modalFragment.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
			}
		}
	};

	/**
	 * Switches the sections between patch mode, which shows medication and the preview and hides
	 * the wound fields, and wound mode, which does the reverse. In patch mode it also loads the
	 * preview from the record's newest history entry and wires the preview tap.
	 */
	private void bindForPatchesScreen() {
		if (isPatches) {
			medicationLayout.setVisibility(View.VISIBLE);
			injuiryLayout.setVisibility(View.GONE);
			painScoreLayout.setVisibility(View.GONE);
			careRequiredLayout.setVisibility(View.GONE);
			descriptionLayout.setVisibility(View.GONE);
			bodyMapPreLayout.setVisibility(View.VISIBLE);
			nextReviewDateLayout.setVisibility(View.GONE);
			nextReviewByLayout.setVisibility(View.GONE);
			if (data != null) {
				medicationName.setText(data.MedicineName);
				ArrayList<SDMBodyMap.PatchesHistoryList> tempList = null;
				// The map can be null or lack this record's id. In that case the preview stays
				// empty and no server tags are set, so the drawer opens without a server image.
				if (patchesMap != null && patchesMap.containsKey(data.PatientBodyMapID)) {
					tempList = patchesMap.get(data.PatientBodyMapID);
				}
				if (tempList != null && tempList.size() > 0) {
					// show the most recent patch image
					Collections.sort(tempList, new PatchesHistoryCompare());
					SDMBodyMap.PatchesHistoryList patchesHistoryList = tempList.get(0);
					_encLoadHelper.displayImage(patchesHistoryList.DocumentAccessURL, preBodyMap);
					preBodyMap.setTag(R.string.tag_patches_serverImageName, patchesHistoryList.DocumentDisplayName);
					preBodyMap.setTag(R.string.tag_patches_serverImageURL, patchesHistoryList.DocumentAccessURL);
					// The record's IsFront value is stored as the portion-code tag, and the click
					// handler prefers it over paramPortionCodedata.
					preBodyMap.setTag(R.string.tag_patches_paramPortionCode, data.IsFront);
				}
			}
			// The parameter shadows the preBodyMap field but is the same clicked ImageView. Each
			// tag defaults to an empty string, or to a null bitmap map, and a blank portion code
			// falls back to the fragment's own code.
			preBodyMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View preBodyMap) {
					String localFilePath = "";
					if (preBodyMap.getTag(R.string.tag_patches_localFilePath) != null)
						localFilePath = (String) preBodyMap.getTag(R.string.tag_patches_localFilePath);

					String paramPatchServerName = "";
					if (preBodyMap.getTag(R.string.tag_patches_serverImageName) != null)
						paramPatchServerName = (String) preBodyMap.getTag(R.string.tag_patches_serverImageName);

					String paramPatchServerURL = "";
					if (preBodyMap.getTag(R.string.tag_patches_serverImageURL) != null)
						paramPatchServerURL = (String) preBodyMap.getTag(R.string.tag_patches_serverImageURL);

					String paramPotitionCode = "";
					if (preBodyMap.getTag(R.string.tag_patches_paramPortionCode) != null)
						paramPotitionCode = (String) preBodyMap.getTag(R.string.tag_patches_paramPortionCode);


					HashMap<String, Bitmap> mapDrawingViews = null;
					if (preBodyMap.getTag(R.string.tag_patches_mapDrawingViews) != null)
						mapDrawingViews = (HashMap<String, Bitmap>) preBodyMap.getTag(R.string.tag_patches_mapDrawingViews);

					boolean isfromBodyMapModeOffline = false;
					if (CommonFunctions.isNullOrEmptyOrWhiteSpace(paramPotitionCode))
						paramPotitionCode = paramPortionCodedata;

					// The preview tap always opens the drawer with offline mode off, so saving
					// from it updates the preview without reopening the dialog.
					final BodyMapDrawerDialog modalFragment;
					modalFragment = BodyMapDrawerDialog.newInstance(theResident, localFilePath, paramPatchServerName, paramPatchServerURL, paramPotitionCode, mapDrawingViews,
							isfromBodyMapModeOffline, patchesMap, AssessmentList);
					BodyMapDrawerDialog.handler = bodyMapDrawerDialogHandler;
					modalFragment.show(getFragmentManager(), BodyMapDrawerDialog.TAG);
				}
			});

		} else {
			medicationLayout.setVisibility(View.GONE);
			injuiryLayout.setVisibility(View.VISIBLE);
			painScoreLayout.setVisibility(View.VISIBLE);
			careRequiredLayout.setVisibility(View.VISIBLE);
			descriptionLayout.setVisibility(View.VISIBLE);
			bodyMapPreLayout.setVisibility(View.GONE);
			nextReviewDateLayout.setVisibility(View.VISIBLE);
			nextReviewByLayout.setVisibility(View.VISIBLE);
		}
		// The MedicineName argument overrides data.MedicineName in the label. When it is null, the
		// medication section is hidden even in patch mode: with isPatches true and MedicineName
		// null, only the preview section stays visible.
		if (MedicineName != null) {
			medicationName.setText(MedicineName);
		} else {
			medicationLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * With a resident, it loads the users who have access to that resident's reference number;
	 * otherwise it loads all branch users. The list arrives later through onResponse and onParse.
	 */
	private void loadUserData() {
		if (theResident != null) {
			WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
		} else {
			WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
		}
	}

	/**
	 * Compares AssessmentDate as lowercased strings in reverse, so newer sorts first only where
	 * the string order matches the date order. Any exception, such as a null date, makes the pair
	 * compare as equal.
	 */
	public static class PatchesHistoryCompare implements Comparator<SDMBodyMap.PatchesHistoryList> {

		// newest assessment date first
		@Override
		public int compare(SDMBodyMap.PatchesHistoryList lhs, SDMBodyMap.PatchesHistoryList rhs) {
			try {
				return rhs.AssessmentDate.toLowerCase().compareTo(lhs.AssessmentDate.toLowerCase());
			} catch (Exception ex) {

			}
			return 0;
		}
	}

	/**
	 * Refills the form from an existing record. The assessment date is parsed from the server
	 * string and drives the female position warning, which appears only for portion codes "L" or
	 * "R" when CommonFunctions judges the date old enough.
	 */
	void rebindScreen() {
		if (data == null) return;
		calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(data.AssessmentDate);
		edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));

		if (theResident.getGender() != null && theResident.getGender().trim().equalsIgnoreCase("Female")) {
			if (CommonFunctions.isOlderThan3July2019(calSelectedAssessmentDate)) {
				if (CommonFunctions.ifStringsSame(paramPortionCodedata, "L")) {
					warning_old_female_position.setText(R.string.warning_female_bodymap_left);
					warning_old_female_position.setVisibility(View.VISIBLE);
				} else if (CommonFunctions.ifStringsSame(paramPortionCodedata, "R")) {
					warning_old_female_position.setText(R.string.warning_female_bodymap_right);
					warning_old_female_position.setVisibility(View.VISIBLE);
				}
			}
		}

		assessmentID = data.PatientBodyMapID;
		edtLocation.setText(data.Location);
		edtNursingCare.setText(data.NursingCare);
		edtDescription.setText(data.Description);
		// A zero id means no value was stored. Otherwise the spinner is activated, rebound so its
		// adapter is built in the activated state, and then set to the id's text; for example,
		// PainScoreID 3 selects value "3".
		if (data.PainScoreID != 0) {
			spinPainScore.isActivated = true;
			bindPainScore();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPainScore, CommonFunctions.convertToString(Integer.valueOf(data.PainScoreID)));
		}
		if (data.InjuryIndicatorID != 0) {
			spinInjuiryIndicator.isActivated = true;
			bindInjuiryIndicator();
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinInjuiryIndicator, CommonFunctions.convertToString(Integer.valueOf(data.InjuryIndicatorID)));
		}
		edtRemarks.setText(data.Remarks);
		// The parsed calendar is also stored in the button's tag so the date picker opens on the
		// stored next review date.
		calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(data.NextReviewDate);
		nextReviewDate.setTag(R.string.tag_calendar, calSelectedNextReviewDate);
		nextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
	}


	/**
	 * Fills the assessment field with the current time by going through the same picker callback
	 * that a user selection uses.
	 */
	void initScreen() {
		onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);
		String portionDescription = DataHelperWoundManagement.getBodyMapPortionDescription(paramPortionCodedata);
		String title = getString(R.string.label_location);

	}

	void refreshMenuClicked() {
		loadData(true);
	}

	/**
	 * Shows progress and asks WSHBodyMap1 to reload this resident's body-map data; the reply is
	 * handled as request 312 in onJSONResponse.
	 */
	void loadData(boolean paramShowProgress) {
		showProgressIndicator();
		WSHBodyMap1.getInstance().loadBodyMapGetData(getActivity(), this, paramShowProgress, theResident);
	}

	/**
	 * Stops at the first validation failure. Spinner selections are parsed to ints, and the next
	 * review date and reviewer are filled only when the next review calendar is non-null;
	 * otherwise they are sent as an empty string and 0.
	 */
	private void saveData() {
		if (validateData() == false) return;


		int painscoreID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinPainScore));
		int injuryinticater = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinInjuiryIndicator));
		String strNextReviewDate = "";
		int strNextReviewBy = 0;
		if (calSelectedNextReviewDate != null) {
			strNextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
			strNextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
		}

		SDMBodyMap.SDMBodyMapSave dataObj = new SDMBodyMap.SDMBodyMapSave(getActivity());
		dataObj.residentRefNo = theResident.getPatientReferenceNo();
		dataObj.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
		dataObj.location = CommonFunctions.getEditTextValue(edtLocation);
		dataObj.position = paramLocationCoordinate;
		dataObj.isFront = paramPortionCodedata;
		dataObj.painScoreID = painscoreID;
		dataObj.injuryIndicatorID = injuryinticater;
		dataObj.description = edtDescription.getText().toString();
		dataObj.nursingCare = edtNursingCare.getText().toString();
		dataObj.remarks = edtRemarks.getText().toString();
		dataObj.nextReviewDate = strNextReviewDate;
		dataObj.nextReviewByUserID = strNextReviewBy;
		dataObj.IncidentReportID = IncidentReportID;
		// The drawing is attached only when the drawer produced image text, and then the source is
		// set to "Patches".
		if (!CommonFunctions.isNullOrEmpty(ImageString)) {
			dataObj.ImageString = ImageString;
			dataObj.DocumentSaveName = DocumentSaveName;
			dataObj.Source = "Patches";
		} else
			dataObj.DocumentSaveName = "";
		// An existing record forces Source "Patches" and its own medicine name even without a new
		// drawing. A non-null MedicineName argument then replaces that name.
		if (data != null) {
			dataObj.MedicineName = data.MedicineName;
			dataObj.Source = "Patches";
		}
		dataObj.PatientMedicationID = PatientMedicationID;
		if (MedicineName != null) {
			dataObj.MedicineName = MedicineName;
		}

		showProgressIndicator();
		{
			// The override flag is always "Y". Save stays disabled until onJSONResponse or
			// onJSONError re-enables it, and both a successful save and an offline save leave it
			// disabled.
			dataObj.isOverrideBodyMapImage = "Y";
			btnSave.setEnabled(false);
			JSONWebService.doSavePatientBodyMap1(313, this, dataObj);
		}

	}

	/**
	 * Runs the checks in a fixed order and shows only the first failing message as a toast. Patch
	 * mode checks only the assessment date, location and remarks. Wound mode also requires
	 * description, nursing care, the next review date and both activated score spinners.
	 */
	private boolean validateData() {
		String message = "";
		if (CommonFunctions.isEditorNullOrEmpty(edtAssessmentDateTime)) {
			message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.assessment_date);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		} else if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
			message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_location);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		}else if (isPatches == false && CommonFunctions.isEditorNullOrEmpty(edtDescription)) {
			message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_description);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		} else if (isPatches == false && CommonFunctions.isEditorNullOrEmpty(edtNursingCare)) {
			message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_nursingCare);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		} else if (CommonFunctions.isEditorNullOrEmpty(edtRemarks)) {
			message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_remarks);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		} else if (isPatches == false && calSelectedNextReviewDate == null) {
			message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_next_reviewDate);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		} else if (isPatches == false && spinPainScore.isActivated == false) {
			message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.pain_score);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		} else if (isPatches == false && spinInjuiryIndicator.isActivated == false) {
			message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.injury_indicator);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		} else if (isPatches == false && spinNextReviewBy.isActivated == false && calSelectedNextReviewDate == null) {
			message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		}

		return true;
	}

	/**
	 * Reads the pain-score lookup from the local SQLite master table. The adapter takes
	 * isActivated when it is built, so it must be rebound whenever that flag changes, as
	 * rebindScreen and onCSpinnerActivated do.
	 */
	private void bindPainScore() {
		ArrayList<MasterLookup> masterLookup = new MasterLookupSQLiteHelper(getActivity()).getMasterLookupByCode("BM_PAINSCORE");
		ArrayList<SpinnerTextValueData> masterLookup1 = new HelperClassConvert().getSpinnerTextValueDisplayScore(masterLookup);
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), masterLookup1, spinPainScore.isActivated);
		spinPainScore.setAdapter(adapter);
	}

	/**
	 * Same pattern as bindPainScore, using the injury-indicator lookup code.
	 */
	private void bindInjuiryIndicator() {
		ArrayList<MasterLookup> masterLookup = new MasterLookupSQLiteHelper(getActivity()).getMasterLookupByCode("BM_INJURYINDICATOR");
		ArrayList<SpinnerTextValueData> masterLookupfilter = new HelperClassConvert().getSpinnerTextValueDisplayScore(masterLookup);
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), masterLookupfilter, spinInjuiryIndicator.isActivated);
		spinInjuiryIndicator.setAdapter(adapter);
	}

	/**
	 * Needs the user list from onParse. It marks the spinner activated before building the
	 * caretaker adapter, so the list shows as selectable.
	 */
	void bindNextReviewBy() {
		if (userList == null) return;
		spinNextReviewBy.isActivated = true;
		ArrayList<SpinnerTextValueData> users = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), users, spinNextReviewBy.isActivated);
		spinNextReviewBy.setAdapter(adapter);
	}

	/**
	 * Acts only for an existing record with a non-blank NextReviewBy. It binds the user list again
	 * and then selects NextReviewUserID by its text, so it must run after userList has arrived.
	 */
	void rebindNextReviewBy() {
		if (data == null) return;
		if (Strings.isEmptyOrWhitespace(data.NextReviewBy) == true) return;

		spinNextReviewBy.isActivated = true;
		bindNextReviewBy();
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinNextReviewBy, CommonFunctions.convertToString(data.NextReviewUserID));
	}

	/* File Upload */
	private void loadCameraPlaceHolder() {
		// Adds the photo chooser into content_photoplaceholder. If creating it fails, the
		// exception goes to ExceptionHelper and the field stays null, so saveDocuments skips
		// photos.
		try {
			PhotoChooserContainer.PhotoChooserPhotoEditableStatus status = new PhotoChooserContainer.PhotoChooserPhotoEditableStatus(true, false, false);
			theFragmentPhotoChooser = PhotoChooserContainer.newInstance(status, 2);
			AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_photoplaceholder, theFragmentPhotoChooser, false, "PhotoChooserContainer");
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	private void loadAudioPlaceHolder() {
		// Adds the audio chooser into content_audioplaceholder. If creating it fails, the field
		// stays null and no audio is uploaded.
		try {
			AudioChooserContainer.AudioChooserOptions options = new AudioChooserContainer.AudioChooserOptions(true, false, false);
			theFragmentAudioChooser = AudioChooserContainer.newInstance(options);
			AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_audioplaceholder, theFragmentAudioChooser, false, "AudioChooserContainer");
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	void loadVideoChooserContainer() {

		// Adds the video chooser into content_videoplaceholder, with the same failure handling as
		// the photo and audio choosers.
		try {
			VideoChooserContainer.VideoChooserOptions options = new VideoChooserContainer.VideoChooserOptions(true, false, false);
			theFragmentVideoChooser = VideoChooserContainer.newInstance(options);
			AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_videoplaceholder, theFragmentVideoChooser, false, "VideoChooserContainer");
		} catch (Exception ex) {
			ExceptionHelper.HandleException(ex);
		}
	}

	/**
	 * Returns at once if the fragment is detached. Each picked file's base64 text is encrypted and
	 * sent through uploadDocument, which reads the assessmentID field; for online saves
	 * onJSONResponse sets that field just before this call.
	 */
	private void saveDocuments(int paramAssessmentID) {
		if (isAdded() == false) return;

		CryptLib cryptLib = CryptHelper.getCryptLibObj();
		if (theFragmentPhotoChooser != null) {

			ArrayList<SharedDataModal.ImagePickedData> pickedImages = theFragmentPhotoChooser.getPickedImages(false, true);

			if (pickedImages != null) {
				SharedDataModal.ImagePickedData currentImageFile;
				for (int imageNo = 0; imageNo < pickedImages.size(); imageNo++) {
					currentImageFile = pickedImages.get(imageNo);
					String displayFileName = currentImageFile.displayFileName;
					String saveFileName = currentImageFile.uniqueFileName;
					String base64String = currentImageFile.imageInBase64;
					// The photo's index as text, so the third picked image is sent with count "2".
					String count = CommonFunctions.convertToString(imageNo);
					// upload
					if (CommonFunctions.isNullOrEmptyOrWhiteSpace(base64String) == false) {
						base64String = cryptLib.encrypt(base64String);
						uploadDocument(displayFileName, saveFileName, base64String, "Pic", count);
					}
				}
			}
		}

		if (theFragmentAudioChooser != null) {
			// In offline mode the audio step shows a toast and returns. That return also skips the
			// video upload, the reload and the incident-report close below, while any photos have
			// already been sent.
			if (NetworkHelper.HasAppInOnlineMode == false) {
				AppUtils.showToastMessageForDuration(getActivity(), this.getString(R.string.audiocannotuploadinofflinemode), 2);
				return;
			}

			SharedDataModal.AudioPickedData audio = theFragmentAudioChooser.getPickedAudio(false, true);
			if (audio != null) {
				String displayFileName = audio.displayFileName;
				String saveFileName = audio.uniqueFileName;
				String base64String = audio.audioInBase64;
				// upload
				if (CommonFunctions.isNullOrEmptyOrWhiteSpace(base64String) == false) {
					base64String = cryptLib.encrypt(base64String);
					uploadDocument(displayFileName, saveFileName, base64String, "Aud", "");
				}
			}
		}

		if (theFragmentVideoChooser != null) {
			if (NetworkHelper.HasAppInOnlineMode == false) {
				AppUtils.showToastMessageForDuration(getActivity(), this.getString(R.string.videocannotuploadinofflinemode), 2);
				return;
			}

			SharedDataModal.VideoPickedData video = theFragmentVideoChooser.getPickedVideo(false, true);
			if (video != null) {
				String displayFileName;
				String saveFileName;
				String base64String;
				SharedDataModal.VideoPickedData currentVideo = video;

				displayFileName = currentVideo.displayFileName;
				saveFileName = currentVideo.uniqueFileName;
				base64String = currentVideo.videoInBase64;
				// upload
				if (CommonFunctions.isNullOrEmptyOrWhiteSpace(base64String) == false) {
					base64String = cryptLib.encrypt(base64String);
					uploadDocument(displayFileName, saveFileName, base64String, "Vid", "");
				}
			}
		}

		// Reloads the body-map data after the uploads are sent. When the entry belongs to an
		// incident report, it sets that screen's static save flag and finishes the host activity.
		loadData(true);
		if (IncidentReportID > 0) {
			IncidentReport2EntryFragment.isRequireToSave = true;
			getActivity().finish();
		}
	}

	/**
	 * Builds one document record tied to assessmentID and the resident, marked "Pic", "Aud" or
	 * "Vid", and sends it as request 203, whose reply only shows a toast.
	 */
	private void uploadDocument(String displayFileName, String saveFileName, String base64String, String documentType, String count) {
		SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave item = new SDMBodyMap.SDMWoundBodyMapAssessmentDocumentSave(getActivity());
		item.patientBodyMapID = assessmentID;
		item.documentOriginalName = displayFileName;
		item.documentSaveName = saveFileName;
		item.fileContent = base64String;
		item.patientReferenceNo = theResident.getPatientReferenceNo();
		item.documentType = documentType;
		item.count = count;
		showProgressIndicator();
		{
			JSONWebService.doSaveWoundManagementBodyMapAssessmentDocument(203, this, item);
		}
	}

	/**
	 * Routes replies by request id: 313 is the assessment save, 312 the body-map reload and 203 a
	 * document upload.
	 */
	public void onJSONResponse(ResponseStatus response, String responseData, int requestid) {
		hideProgressIndicator();
		if (313 == requestid) {
			// An offline save has no server id, so the documents are handled with 0 and Save is
			// not re-enabled.
			if (response.IsOfflineSave) {
				saveDocuments(0);
			} else {
				ResponseModel.SaveRecordReturnsLong responseSave = new Gson().fromJson(responseData, ResponseModel.SaveRecordReturnsLong.class);
				if (responseSave.Result > 0) {
					AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
					// For example, a Result of 1234 becomes assessmentID 1234, and every upload
					// that follows attaches to it. A Result of 0 or less only re-enables Save.
					assessmentID = CommonFunctions.getIntValue(responseSave.Result);
					saveDocuments(assessmentID);
				} else {
					btnSave.setEnabled(true);
				}
			}
		} else if (312 == requestid) {
			// Re-enables Save and hands the reply to ParserGetBodyMap. It also parses the reply
			// directly so dataHolder receives the assessment list, and caches the raw JSON for
			// this resident only when the status is successful.
			btnSave.setEnabled(true);
			ParserGetBodyMap obj = new ParserGetBodyMap(responseData, requestid, response, this);
			obj.execute();

			SDMBodyMap.SDMBodyMapGet.ParserGetTemplate model = new Gson().fromJson(responseData, SDMBodyMap.SDMBodyMapGet.ParserGetTemplate.class);

			if (responseData == null) return;
			if (model.Result == null) return;
			if (model.Status.isSuccess() == false) return;

			if (model != null) {
				if (model.Result != null) {
					dataHolder.initContainer(model.Result.AssessmentList);
				}
			}

			WebServiceCacheSaveHelper.save_JSON(response, responseData, requestid, theResident, "", false);

		}else if (203 == requestid) {
			// Each successful upload shows its own toast, so three files give three messages.
			ResponseModel.SaveRecordReturnsLong responseSave = new Gson().fromJson(responseData, ResponseModel.SaveRecordReturnsLong.class);
			if (responseSave.Result > 0) {
				AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
			}
		}
	}


	/**
	 * Counts down by one but never below zero.
	 */
	private void decrementPendingPhotoUploadCount() {
		if (pendingImageUploadCount > 0) {
			pendingImageUploadCount--;
		}
	}

	/**
	 * Same floor-at-zero rule as the photo counter.
	 */
	private void decrementPendingAudioUploadCount() {
		if (pendingAudioUploadCount > 0) {
			pendingAudioUploadCount--;
		}
	}

	/**
	 * Ignored when the fragment is detached. Only a failed save (313) re-enables Save; other
	 * failures just hide the progress indicator.
	 */
	public void onJSONError(ResponseStatus response, int requestid, MobiException ex) {
		if (isAdded() == false) return;
		hideProgressIndicator();
		if (313 == requestid) btnSave.setEnabled(true);
	}

	/**
	 * Replies 106 and 107 are handled identically: a non-null SOAP reply is parsed by
	 * ParserGetUserListRecord, whose result comes back through onParse.
	 */
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus response,
						   SoapObject responseData, SoapPrimitive soapPrimitiveData, String rawResponse, int requestid) {
		if (isAdded() == false) return;
		if (requestid == 106 && response != null && responseData != null) {
			ParserGetUserListRecord obj = new ParserGetUserListRecord(responseData, requestid, this);
			obj.execute();
		}
		if (requestid == 107 && response != null && responseData != null) {
			ParserGetUserListRecord obj = new ParserGetUserListRecord(responseData, requestid, this);
			obj.execute();
		}
	}

	/**
	 * For either user-list id, it replaces userList, binds the reviewer spinner and then selects
	 * the stored reviewer. Replies that arrive after the fragment is detached are dropped.
	 */
	public void onParse(int requestid, Response result) {
		if (isAdded() == false) return;

		if (106 == requestid && result != null) {
			ResponseGetUserListRecord myResponse = (ResponseGetUserListRecord) result;
			if (myResponse != null) {
				userList = myResponse.getListUsers();
				bindNextReviewBy();
				rebindNextReviewBy();
			}
		}

		if (107 == requestid && result != null) {
			ResponseGetUserListRecord myResponse = (ResponseGetUserListRecord) result;
			if (myResponse != null) {
				userList = myResponse.getListUsers();
				bindNextReviewBy();
				rebindNextReviewBy();
			}
		}
	}


	@Override
	public void onJSONParse(int requestid, Response result) {

	}

	@Override
	public void onError(int requestid, MobiException ex) {

	}

	/**
	 * Rebuilds the adapter once a score spinner is activated, so it is created in the activated
	 * state. The reviewer spinner is not handled here because bindNextReviewBy activates it
	 * itself.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner spin) {
		if (spin == spinPainScore) {
			bindPainScore();
		} else if (spin == spinInjuiryIndicator) {
			bindInjuiryIndicator();
		}
	}

	/**
	 * Opens the date-time dialog at the current assessment calendar, tagged with the assessment
	 * action. onDateTimePicker1SetAction receives the picked value with that action name.
	 */
	View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
		public void onClick(View v) {
			AppUtils.showDateTimePicker1Dialog(
					getActivity().getSupportFragmentManager(),
					TAG,
					ACTION_ASSESSMENT_DATETIME,
					"Date Time",
					calSelectedAssessmentDate);

		}
	};

	/**
	 * Opens the same dialog tagged with the next review action, starting from the current next
	 * review calendar.
	 */
	View.OnClickListener listenerNextReviewDateTime = new View.OnClickListener() {
		public void onClick(View v) {
			AppUtils.showDateTimePicker1Dialog(
					getActivity().getSupportFragmentManager(),
					TAG,
					ACTION_NEXTREVIEW_DATETIME,
					"Date Time",
					calSelectedNextReviewDate);
		}
	};

	View.OnClickListener listenerSave = new View.OnClickListener() {
		public void onClick(View v) {
			saveData();
		}
	};

	/**
	 * Works only on Android N and later, where streams are available. It passes the history dialog
	 * only the assessments whose Position equals the current record's, so with no record the list
	 * is empty.
	 */
	View.OnClickListener listenerHistory = new View.OnClickListener() {
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				Dialog_Bodymap_History.newInstance("0", (ArrayList<SDMBodyMap.BodyMapGetDC>) AssessmentList.stream().filter(d -> (d.Position != null && data != null && d.Position.equals(data.Position))).collect(Collectors.toList()), DocumentsList).show(getActivity().getSupportFragmentManager(), "Dialog_Bodymap_History");
			}
		}
	};

	@Override
	public void onDateTimePicker1CancelAction(String actionName) {

	}

	/**
	 * For the assessment action, it stores the picked calendar and shows it in the user's
	 * date-time format. The next review action changes nothing here, and any exception is caught.
	 */
	@Override
	public void onDateTimePicker1SetAction(Calendar date, String actionName) {
		try {
			if (CommonFunctions.ifStringsSame(ACTION_ASSESSMENT_DATETIME, actionName)) {
				calSelectedAssessmentDate = date;

				edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(date, CommonFunctions.getUserDateTimeFormat()));
			} else if (CommonFunctions.ifStringsSame(ACTION_NEXTREVIEW_DATETIME, actionName)) {
			}

		} catch (Exception ex) {
		}
	}
}
