/*
 * Shows a resident's body map and the wounds recorded on it, letting staff open, add or delete
 * wound assessments. loadData asks WSHBodyMap1 for the data, and the reply arrives in
 * onJSONResponse. That method stores the assessment, document and patch lists, groups patches by
 * body map ID and calls bindBodyMapImage. bindBodyMapImage picks a drawing from the checked view
 * radio and the resident's gender, labels each record in processList and adds one button per
 * matching record in displayHotSpot. A double tap on the map starts a new assessment, a tap on a
 * button opens that record, and a long press deletes it after confirmation and then reloads. Every
 * navigation goes through the navigation field set in onAttach.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.Context;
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

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.DataModal;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetBodyMap;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBodyMap1;
import com.garvotia.hopes.cura.utils.MasterLookupDataHelper;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;
import com.garvotia.hopes.cura.view.incidentreportbase.IncidentReportBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WoundManagementBodyMap extends MobiFragment implements JSONWebServiceInterface, UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener
{
	/**
	 * Used as the fragment-manager tag for the delete confirmation dialog and passed to
	 * BedSoreTurningDialog as its caller tag.
	 */
	public static String TAG = "WoundManagementBodyMap";
	private final String ACTION_DELETEWOUND = "ACTION_DELETEWOUND";
	/**
	 * Holds the PatientBodyMapID of the button that was long-pressed, kept until the confirmation
	 * dialog reports its result through onUtilityConfirmPositiveAction, which resets it to 0.
	 */
	int deletableDressingChartID ;

	/**
	 * The argument keys written here must match those read back in onCreate; the values survive
	 * fragment recreation because they live in the arguments Bundle rather than in fields.
	 */
	public static WoundManagementBodyMap newInstance(PatientProfile Theresident , boolean isFromIncidentReport ,int PatientMedicationID , String MedicineName ,int IncidentReportID)
	{
		WoundManagementBodyMap fragmentFirst = new WoundManagementBodyMap();
		Bundle args = new Bundle();
		args.putSerializable("THE_RESIDENT", Theresident);
		args.putBoolean("EXTRA_ARGUMENT1", isFromIncidentReport);
		args.putInt("EXTRA_ARGUMENT2", PatientMedicationID);
		args.putString("EXTRA_ARGUMENT3", MedicineName);
		args.putInt("EXTRA_ARGUMENT4", IncidentReportID);
		fragmentFirst.setArguments(args);
		return fragmentFirst;
	}

	PatientProfile theResident;
	RelativeLayout bodyMapLayout;
	ImageView ivBodyMapPlaceHoder;

	RadioGroup rdoGroup;
	RadioButton rdo_front, rdo_back, rdo_left, rdo_right, rdo_leftfoot, rdo_rightfoot, rdo_finger, rdo_righthand,
			rdo_lefthand, rdo_head;

	GestureDetector mGestureDetector_BodyMap;

	/**
	 * data and AssessmentList are assigned the same list object from the response, so labels
	 * written into the records by processList are also seen by the lists handed to navigation.
	 */
	public ArrayList<SDMBodyMap.BodyMapGetDC> data,AssessmentList;
	public ArrayList<SDMBodyMap.BodyMapDocumentDC> DocumentsList;
	TextView lnkBedSoreTurning, lnkHistory;

	boolean isFromIncidentReport;
	/**
	 * Set by the body map drawer, whose host screen does not navigate, just before it adds this
	 * fragment. A fragment on a screen that navigates uses that screen instead (navigation).
	 */
	public static IWoundManagementNavigation listenerWoundManagement;
	IWoundManagementNavigation navigation;

	int PatientMedicationID;
	String MedicineName;
	int IncidentReportID;

	public ArrayList<SDMBodyMap.PatchesHistoryList> PatchesHistoryList;
	/**
	 * Patch history grouped by PatientBodyMapID, rebuilt by buildPatchesMap on each successful
	 * load and passed unchanged to every assessment navigation.
	 */
	public HashMap<Integer, ArrayList<SDMBodyMap.PatchesHistoryList>> patchesMap;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
		isFromIncidentReport = getArguments().getBoolean("EXTRA_ARGUMENT1");
		PatientMedicationID = getArguments().getInt("EXTRA_ARGUMENT2");
		MedicineName = getArguments().getString("EXTRA_ARGUMENT3");
		IncidentReportID=getArguments().getInt("EXTRA_ARGUMENT4");

	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// Each instance keeps its own target: the screen it is attached to, or in the drawer the
		// listener the drawer set. So a second or recreated screen never navigates through an
		// earlier one. Without a drawer listener the context must implement
		// IWoundManagementNavigation or the cast throws.
		if(listenerWoundManagement != null && !(context instanceof IWoundManagementNavigation))
			navigation = listenerWoundManagement;
		else
			navigation = (IWoundManagementNavigation) context;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.woundmanagement_bodymap_fragment, container, false);
		// Clears the host action bar title while this view is shown.
		getAppActionBar().setTitle("");

		TextView tv_top = (TextView) view.findViewById(R.id.lnkIncidentReport);
		tv_top.setText(CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.label_incidentreport)));
		tv_top.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// When opened from an incident report, finishing the activity returns to that
				// report instead of stacking a second one.
				if(isFromIncidentReport)
					getActivity().finish();
				else
				{
					Intent intent = new Intent(getActivity(), IncidentReportBaseActivity.class);
					intent.putExtra("THE_RESIDENT", theResident);
					startActivity(intent);
				}
			}
		});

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

		// Gender must be known before bindBodyMapImage runs, because it chooses the male or female
		// drawings.
		bindGenderData();

		attachBodyMapTouch();
		attachViewModeListener();
		initBedSoreTurning();
		initHistory();

		// The first draw below runs before any data has arrived, so it shows only the drawing;
		// onJSONResponse redraws once the records are loaded.
		loadData(true);
		bindBodyMapImage();
		handlePermission();

		setupPageDropDown();

		return view;
	}

	CSpinner spinPage;
	/**
	 * Fills the page drop-down with the wound management sub-modules and preselects value "4".
	 * Choosing value 1, 2 or 3 navigates to another page; any other value, including the
	 * preselected one, leaves this screen in place.
	 */
	private void setupPageDropDown() {
		HelperClassConvert helper = new HelperClassConvert();
		ArrayList<SpinnerTextValueData> list = helper.getSpinnerTextValue(DataModal.fetchWoundManagementSubModules());
		SpinnerSimpleTextAdapter spinnerAdapterBedSoreStage = new SpinnerSimpleTextAdapter(getActivity(), list,true);
		spinPage.setAdapter(spinnerAdapterBedSoreStage);
		spinPage.isActivated = true;
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinPage, CommonFunctions.convertToString(4) );
		spinPage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				// When isActivated is false, the listener ignores the selection, so selections
				// made while it is false do not trigger navigation.
				if (spinPage.isActivated == false)
					return;

				String value = SpinnerTextValueData.getSelectedValue(spinPage);

				int selectedPageCode = CommonFunctions.getIntValue(value) ;
				if(selectedPageCode == 1)
				{
					navigation.navigateToWoundDressing();
				}
				else if(selectedPageCode == 2)
				{
					navigation.navigateToCognitivelyIntact();
				}
				else if(selectedPageCode == 3)
				{
					navigation.navigateToCognitivelyImpaired();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{

			}
		});

	}

	private boolean isMale = false;
	private boolean isFemale = false;

	/**
	 * Resets both flags and then sets at most one of them. If the resident or the gender is null,
	 * the exception is swallowed and both flags stay false, so bindBodyMapImage keeps whatever
	 * drawing is already in the ImageView but still draws the hot spots.
	 */
	private void bindGenderData()
	{
		try
		{
			isMale = false;
			isFemale = false;

			String gender = theResident.getGender().trim();

			if (CommonFunctions.ifStringsSame(gender, "Male"))
			{
				isMale = true;
			}
			else if (CommonFunctions.ifStringsSame(gender, "Female"))
			{
				isFemale = true;
			}
		} catch (Exception ex)
		{
		}
	}

	private void attachViewModeListener()
	{
		// Switching the view redraws everything: the drawing and the set of hot spot buttons both
		// depend on the checked radio.
		rdoGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup rdoG, int checkedId)
			{
				bindBodyMapImage();
			}
		});
	}

	private void initBedSoreTurning()
	{
		SpannableString spanLnkBedsore = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.pressureulcerschedule));
		lnkBedSoreTurning.setText(spanLnkBedsore);
		lnkBedSoreTurning.setOnClickListener(soreturningListener);
	}

	private void initHistory()
	{
		SpannableString spanLnkHistory = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.button_history));
		lnkHistory.setText(spanLnkHistory);
		lnkHistory.setOnClickListener(historyListener);
	}

	/**
	 * Shows a turning schedule dialog for the resident. The tag lookup prevents a second dialog
	 * from stacking while one is visible; with no resident loaded, the click does nothing.
	 */
	View.OnClickListener soreturningListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{

			if (theResident == null)
				return;
			BedSoreTurningDialog dialog = (BedSoreTurningDialog) getActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");
			if (dialog != null && dialog.isVisible())
			{
				return;
			} else
			{
				dialog = BedSoreTurningDialog.newInstance(TAG, theResident.getPatientReferenceNo());
				dialog.show(getActivity().getSupportFragmentManager(), "BedSoreTurningDialog");
			}

		}
	};

	View.OnClickListener historyListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// History needs loaded records; before the first successful response, the click is
			// ignored.
			if (data == null)
			{
				return;
			}
			// Passes the current view's portion code, so the dialog receives the view that is
			// selected at the moment of the click.
			Dialog_Bodymap_History dialog = Dialog_Bodymap_History.newInstance(getPortionCode(),data,DocumentsList);
			dialog.show(getActivity().getSupportFragmentManager(), "Dialog_Bodymap_History");
		}
	};

	/**
	 * INVISIBLE rather than GONE keeps the link's space in the layout, so the other views don't
	 * shift when the permission is missing.
	 */
	void handlePermission()
	{
		lnkBedSoreTurning.setVisibility(View.VISIBLE);
		if (!PermissionHelper.ResidentMenuCanView("TABL_R_BEDSORETURNING"))
		{
			lnkBedSoreTurning.setVisibility(View.INVISIBLE);
		}

	}

	Map<String, Float> densityMapObject = null;

	/**
	 * Computed once per instance and cached. X is the display density minus 0.2 and Y is the
	 * density itself. These are the factors that convert between stored positions and screen
	 * pixels in both onDoubleTap and displayHotSpot, so both directions stay consistent. If
	 * reading the resources fails, fixed fallback values are cached instead.
	 */
	public Map<String, Float> getBodyMapDensity()
	{
		if (densityMapObject != null)
		{
			return densityMapObject;
		}

		densityMapObject = new HashMap<String, Float>();
		try
		{
			float density = getResources().getDisplayMetrics().density;
			densityMapObject.put("X", (float) (density - 0.2));
			densityMapObject.put("Y", (float) (density - 0.0));
		} catch (Exception ex)
		{
			densityMapObject.put("X", (float) (0.2));
			densityMapObject.put("Y", (float) (0.0));
		}
		return densityMapObject;
	}

	/**
	 * Forces a fresh load, replacing the current records and redrawing when the response arrives.
	 */
	void refreshMenuClicked()
	{
		loadData(true);
	}

	@Override
	protected void handleNetworkModeChanged()
	{
		try
		{
			super.handleNetworkModeChanged();
			// Reloads after the base class handles the mode change; any exception is passed to
			// ExceptionHelper rather than propagated.
			loadData(true);
		} catch (Exception ex)
		{
			ExceptionHelper.HandleException(ex);
		}
	}

	void attachBodyMapTouch()
	{
		BodyMapTapGesture bodyMapTapGesture = new BodyMapTapGesture();
		mGestureDetector_BodyMap = new GestureDetector(getActivity(), bodyMapTapGesture);
		mGestureDetector_BodyMap.setOnDoubleTapListener(bodyMapTapGesture);
		// Returning true claims every touch event, including ACTION_DOWN. GestureDetector needs
		// the full event sequence to recognise a double tap.
		bodyMapLayout.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				mGestureDetector_BodyMap.onTouchEvent(event);
				return true;
			}
		});
	}

	/**
	 * Turns a double tap on the map into a request for a new wound assessment at that spot.
	 */
	public class BodyMapTapGesture extends android.view.GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			float xMobi = e.getX();
			float yMobi = e.getY();

			Map<String, Float> densityMap = getBodyMapDensity();

			float densityRatioX = densityMap.get("X");
			float densityRatioY = densityMap.get("Y");

			// Converts screen pixels to stored coordinates by dividing by the density factors. For
			// example, with density 2.0 the factors are 1.8 and 2.0, so a tap at (360, 400)
			// becomes (200, 200). The reverse multiplication in displayHotSpot places the button
			// back near the tap.
			xMobi = xMobi / densityRatioX;
			yMobi = yMobi / densityRatioY;

			// The stored position is three comma-separated parts, ending in a fixed "5".
			// displayHotSpot rejects any position that does not have exactly three parts.
			String hotSposPosition = CommonFunctions.truncateDecimalPoint(xMobi) + "," + CommonFunctions.truncateDecimalPoint(yMobi) + ",5";

			String portionCode = getPortionCode();
			// With no view checked, the portion code is empty and the tap is ignored.
			if (CommonFunctions.isNullOrEmpty(portionCode) == false)
			{
				// A new assessment has no record, mode 0, record ID 0 and an empty ID string, in
				// contrast to the existing-record call in displayHotSpot's click listener.
				navigation.navigateToBodyMapAssessment(hotSposPosition, portionCode, null, 0, 0, "", PatchesHistoryList, patchesMap, PatientMedicationID, MedicineName,AssessmentList, getChildFragmentManager(),IncidentReportID);
			}
			return true;
		}
	}// end of gesture class

	/**
	 * Maps the checked radio to the code stored in each record's IsFront field, for example
	 * rdo_leftfoot gives "LF". It returns an empty string when nothing is checked, and callers
	 * treat that as "no view".
	 */
	private String getPortionCode()
	{
		String portionCode = "";

		int rdoID = rdoGroup.getCheckedRadioButtonId();
		if (rdoID == R.id.rdo_front)
			portionCode = "Y";
		else if (rdoID == R.id.rdo_back)
			portionCode = "N";
		else if (rdoID == R.id.rdo_left)
			portionCode = "L";
		else if (rdoID == R.id.rdo_right)
			portionCode = "R";
		else if (rdoID == R.id.rdo_leftfoot)
			portionCode = "LF";
		else if (rdoID == R.id.rdo_rightfoot)
			portionCode = "RF";
		else if (rdoID == R.id.rdo_finger)
			portionCode = "FR";
		else if (rdoID == R.id.rdo_righthand)
			portionCode = "RH";
		else if (rdoID == R.id.rdo_lefthand)
			portionCode = "LH";
		else if (rdoID == R.id.rdo_head)
			portionCode = "H";

		return portionCode;
	}

	/**
	 * Mirrors data so that displayHotSpot iterates the same records that processList has just
	 * labelled.
	 */
	ArrayList<SDMBodyMap.BodyMapGetDC> woundList;

	void bindBodyMapImage()
	{
		woundList = data ;

		// Old buttons are removed first; without this, each redraw would stack a new set of
		// buttons over the previous set.
		clearHotSpot();
		int rdoID = rdoGroup.getCheckedRadioButtonId();
		if (isMale)
		{
			if (rdoID == R.id.rdo_front)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_front);
			}
			else if (rdoID == R.id.rdo_back)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_back);
			}
			else if (rdoID == R.id.rdo_left)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_left);
			}
			else if (rdoID == R.id.rdo_right)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_right);
			}
			else if (rdoID == R.id.rdo_leftfoot)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_leftfoot);
			}
			else if (rdoID == R.id.rdo_rightfoot)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_male_rightfoot);
			}
			else if (rdoID == R.id.rdo_finger)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);

			}
			else if (rdoID == R.id.rdo_righthand)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
			}
			else if (rdoID == R.id.rdo_lefthand)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);

			}
			else if (rdoID == R.id.rdo_head)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);

			}
		}
		else if (isFemale)
		{
			if (rdoID == R.id.rdo_front)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_front);
			}
			else if (rdoID == R.id.rdo_back)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_back);
			}
			else if (rdoID == R.id.rdo_left)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_left);
			}
			else if (rdoID == R.id.rdo_right)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_right);
			}
			else if (rdoID == R.id.rdo_leftfoot)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_leftfoot);
			}
			else if (rdoID == R.id.rdo_rightfoot)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_female_rightfoot);
			}
			else if (rdoID == R.id.rdo_finger)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_finger);

			}
			else if (rdoID == R.id.rdo_righthand)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_righthand);
			}
			else if (rdoID == R.id.rdo_lefthand)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_lefthand);

			}
			else if (rdoID == R.id.rdo_head)
			{
				ivBodyMapPlaceHoder.setImageResource(R.drawable.bodymap_all_genders_headview);

			}
		}

		// Labels must be filled in before the buttons are created, because each button's text is
		// read from PainScore and InjuryIndicatorScore.
		processList();

		// Exactly one flag is true, matching the checked radio. With no radio checked, no branch
		// runs and no buttons are drawn.
		if (rdoID == R.id.rdo_front)
		{
			displayHotSpot(true, false, false, false, false, false, false, false, false, false);
		}
		else if (rdoID == R.id.rdo_back)
		{
			displayHotSpot(false, true, false, false, false, false, false, false, false, false);
		}
		else if (rdoID == R.id.rdo_left)
		{
			displayHotSpot(false, false, true, false, false, false, false, false, false, false);
		}
		else if (rdoID == R.id.rdo_right)
		{
			displayHotSpot(false, false, false, true, false, false, false, false, false, false);
		}
		else if (rdoID == R.id.rdo_leftfoot)
		{
			displayHotSpot(false, false, false, false, true, false, false, false, false, false);
		}
		else if (rdoID == R.id.rdo_rightfoot)
		{
			displayHotSpot(false, false, false, false, false, true, false, false, false, false);
		}
		else if (rdoID == R.id.rdo_finger)
		{
			displayHotSpot(false, false, false, false, false, false, true, false, false, false);
		}
		else if (rdoID == R.id.rdo_righthand)
		{
			displayHotSpot(false, false, false, false, false, false, false, true, false, false);
		}
		else if (rdoID == R.id.rdo_lefthand)
		{
			displayHotSpot(false, false, false, false, false, false, false, false, true, false);
		}
		else if (rdoID == R.id.rdo_head)
		{
			displayHotSpot(false, false, false, false, false, false, false, false, false, true);
		}
	}

	/**
	 * The progress indicator shown here is hidden in onJSONResponse or onJSONError, whichever
	 * receives the reply.
	 */
	private void loadData(boolean forceRefresh)
	{
		showProgressIndicator();
		WSHBodyMap1.getInstance().loadBodyMapGetData(getActivity(), this, forceRefresh, theResident);
	}

	/**
	 * Writes display labels into each record in place. PainScore and InjuryIndicatorScore take the
	 * code of the lookup entry whose ID matches, or "-" when there is no match. For example, a
	 * record whose pain ID matches an entry with code 3, and whose injury ID matches nothing, is
	 * labelled "3" and "-". Both lookup lists are re-read from SQLite on every call.
	 */
	private void processList()
	{
		woundList = data ;
		if(woundList == null)
			return;

		MasterLookupSQLiteHelper lookupHelper = new MasterLookupSQLiteHelper(getActivity());
		ArrayList<MasterLookup> reportTypeList = lookupHelper.getMasterLookupByCode("BM_PAINSCORE");
		ArrayList<MasterLookup> incidentTypeList = lookupHelper.getMasterLookupByCode("BM_INJURYINDICATOR");

		for (int i = 0; i < woundList.size(); i++)
		{
			SDMBodyMap.BodyMapGetDC aWoundRecord = woundList.get(i);

			MasterLookup report = MasterLookupDataHelper.getMasterLookup(reportTypeList, aWoundRecord.PainScoreID);
			if (report != null)
			{
				aWoundRecord.PainScore = CommonFunctions.convertToString(report.getMasterLookupCode());
			}
			else
			{
				aWoundRecord.PainScore = "-";
			}

			MasterLookup incident = MasterLookupDataHelper.getMasterLookup(incidentTypeList, aWoundRecord.InjuryIndicatorID);
			if (incident != null)
			{
				aWoundRecord.InjuryIndicatorScore = CommonFunctions.convertToString(incident.getMasterLookupCode());
			}
			else
			{
				aWoundRecord.InjuryIndicatorScore = "-";
			}
		}
	}

	private void displayHotSpot(boolean isFrontSelected, boolean isBackSelected, boolean isLeftSelected, boolean isRightSelected
			, boolean isLeftFootSelected, boolean isRightFootSelected, boolean isFingerSelected, boolean isRightHandSelected
			, boolean isLeftHandSelected, boolean isHeadSelected)
	{
		if(woundList == null)
			return;

		String position;
		for (SDMBodyMap.BodyMapGetDC aWoundRecord : woundList)
		{
			// IsFront holds the view code from getPortionCode, not a yes/no value; "Y" and "N"
			// mean front and back, alongside codes such as "LF" or "H".
			position = CommonFunctions.convertToString(aWoundRecord.IsFront).trim();
			if ((isFrontSelected && CommonFunctions.ifStringsSame(position, "Y")) ||
					(isBackSelected && CommonFunctions.ifStringsSame(position, "N"))||
					(isLeftSelected && CommonFunctions.ifStringsSame(position, "L"))||
					(isRightSelected && CommonFunctions.ifStringsSame(position, "R"))||
					(isLeftFootSelected && CommonFunctions.ifStringsSame(position, "LF"))||
					(isRightFootSelected && CommonFunctions.ifStringsSame(position, "RF"))||
					(isFingerSelected && CommonFunctions.ifStringsSame(position, "FR"))||
					(isRightHandSelected && CommonFunctions.ifStringsSame(position, "RH"))||
					(isLeftHandSelected && CommonFunctions.ifStringsSame(position, "LH"))||
					(isHeadSelected && CommonFunctions.ifStringsSame(position, "H")))
			{
				displayHotSpot(aWoundRecord);
			}
		}
	}

	/**
	 * Adds one 35dp button for a record, placed from its stored position, and wires tap to open
	 * the record and long press to delete it. A position that is null or does not have exactly
	 * three comma-separated parts is skipped silently.
	 */
	public void displayHotSpot(final SDMBodyMap.BodyMapGetDC data)
	{
		String position = CommonFunctions.convertToString(data.Position);
		if (position == null)
			return;
		String[] positionXY1 = position.split(",");
		if (positionXY1 == null || positionXY1.length != 3)
			return;

		final String positionxy = position ;

		Button button = new Button(getActivity());
		int size_width = CommonUIFunctions.dPToPX(35);
		int size_height = CommonUIFunctions.dPToPX(35);

		RelativeLayout.LayoutParams relProps = new RelativeLayout.LayoutParams(size_width, size_height);

		float x_raw = CommonFunctions.getFloatValue(positionXY1[0]);
		float y_raw = CommonFunctions.getFloatValue(positionXY1[1]);

		Map<String, Float> densityMap = getBodyMapDensity();

		float densityRatioX = densityMap.get("X");
		float densityRatioY = densityMap.get("Y");

		// Multiplying by the density factors reverses onDoubleTap. Continuing its example, (200,
		// 200) with factors 1.8 and 2.0 gives (360, 400). The fixed offsets then shift the button
		// 10px right and 40px up, giving margins 370 and 360.
		int x_abs = (int) (x_raw * densityRatioX);
		int y_abs = (int) (y_raw * densityRatioY);

		relProps.leftMargin = x_abs + 10;
		relProps.topMargin = y_abs - 40;

		button.setTextSize(11);
		button.setLayoutParams(relProps);
		// The text is the two labels joined without a separator, for example "3-" when the injury
		// indicator has no lookup match.
		button.setText(data.PainScore + data.InjuryIndicatorScore);
		// Records linked to a medication (PatientMedicationID above 0) get the patch background,
		// so they stand out from other wounds.
		if(data.PatientMedicationID > 0 )
		{
			button.setBackgroundResource(R.drawable.patches_rectangle_corner);
		}
		else
		{
			button.setBackgroundResource(R.drawable.customrectanglecorner);
		}

		bodyMapLayout.addView(button, relProps);

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String portionCode = getPortionCode();
				if (CommonFunctions.isNullOrEmpty(portionCode) == false)
				{
					int RecordID = data.PatientBodyMapID;
					// Opens the existing record in mode 1, passing its ID both as a number and as
					// a string, together with its own medication ID and name.
					if(navigation!=null)
						navigation.navigateToBodyMapAssessment(positionxy, portionCode, data, 1,
							data.PatientBodyMapID, "" + data.PatientBodyMapID,PatchesHistoryList, patchesMap, data.PatientMedicationID ,data.MedicineName,AssessmentList, getChildFragmentManager(), IncidentReportID);
				}
			}
		});

		button.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				// The ID is kept in a field because the confirmation result arrives later, through
				// the listener callback rather than through this closure.
				deletableDressingChartID = data.PatientBodyMapID;

				UtilityConfirmationDialogFragment confirmationDialog = UtilityConfirmationDialogFragment.newInstance("", getString(R.string.confirmmessage_delete), ACTION_DELETEWOUND, "OK", "Cancel", WoundManagementBodyMap.this);
				confirmationDialog.show(getActivity().getSupportFragmentManager(), TAG);
				return true;
			}
		});
	}

	// removes every hot spot button from the layout, one per pass
	void clearHotSpot()
	{
		boolean allCleared = false;
		while (allCleared == false)
		{
			// Any Button child is removed, not only hot spots, so the layout must not hold other
			// Buttons. The scan restarts after each removal because removing a child shifts the
			// indices of the children after it.
			int childCount = bodyMapLayout.getChildCount();
			int i = 0;
			for (; i < childCount; i++)
			{
				View aChildView = bodyMapLayout.getChildAt(i);
				if (aChildView instanceof Button)
				{
					bodyMapLayout.removeView(aChildView);
					break;
				}
			} // end of for i
			// A full scan without a break means no Button is left, which ends the loop.
			if (i == childCount)
			{
				// nothing is found
				allCleared = true;
			}
		} // end of while outer.
	}

	private void deleteWound(int bodyMapID)
	{
		// A detached fragment has no activity to build the request with, so the delete is dropped.
		if (this.isAdded() == false)
			return;
		SDMWoundManagement.SDMWoundDeleteBodyMap sdmWoundManagementRequest = new SDMWoundManagement.SDMWoundDeleteBodyMap(getActivity());
		sdmWoundManagementRequest.bodyMapID = bodyMapID;

		showProgressIndicator();
		// Request code 319 routes the reply to the delete branch of onJSONResponse.
		JSONWebService.doDeleteWoundBodymap(319, this, sdmWoundManagementRequest);
	}

	@Override
	public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiException)
	{
		// Replies can arrive after the fragment is detached, so UI work is skipped in that case;
		// on error, the progress indicator is hidden and the existing data and buttons are kept.
		if (this.isAdded() == false)
			return;
		hideProgressIndicator();
	}

	@Override
	public void onJSONParse(int requestCode, Response aResponse)
	{

	}

	@Override
	public void onJSONResponse(ResponseStatus status, String JSONString, int requestCode)
	{
		// The same detach guard as onJSONError applies. If the status is not successful, only the
		// progress indicator is hidden and the previous records stay on screen.
		if (this.isAdded() == false)
			return;

		hideProgressIndicator();
		if (status != null && (status.isSuccess()))
		{
			if (status != null && (status.isSuccess()))
			{
				if (requestCode == 312)
				{
					new ParserGetBodyMap(JSONString,requestCode, status,this).execute();

					Gson gson=new Gson();
					SDMBodyMap.SDMBodyMapGet.ParserGetTemplate mJSONResponse = gson.fromJson(JSONString, SDMBodyMap.SDMBodyMapGet.ParserGetTemplate.class);
					if (JSONString == null || mJSONResponse.Result == null|| mJSONResponse.Status.isSuccess()==false)
						return;
					// All stored lists are replaced from the parsed result before the map is
					// redrawn, so later taps and dialogs use the new records.
					data = mJSONResponse.Result.AssessmentList;
					DocumentsList = mJSONResponse.Result.DocumentList;
					AssessmentList=mJSONResponse.Result.AssessmentList;
					PatchesHistoryList=  mJSONResponse.Result.PatchesHistoryList;
					buildPatchesMap();
					if(mJSONResponse!=null&&mJSONResponse.Result!=null) {
						dataHolder.initContainer(mJSONResponse.Result.AssessmentList);
						bindBodyMapImage();
					}

					woundList = data;
					bindBodyMapImage();
					// save the json string if needed
					WebServiceCacheSaveHelper.save_JSON(status, JSONString, requestCode, theResident, "", false);

				}
				else if (requestCode == 37)
				{
					// This reply triggers a full forced reload.
					loadData(true);
				}
				else if (requestCode == 319)
				{
					Gson gson=new Gson();
					ResponseModel.DeleteRecordReturnsBool	mJSONResponse =gson.fromJson(JSONString,ResponseModel.DeleteRecordReturnsBool.class);

					if (mJSONResponse != null)
					{
						// The map is reloaded only when the server reports that the delete
						// succeeded; otherwise, the deleted wound's button stays on the map.
						if (mJSONResponse.Result == true)
						{
							loadData(true);
						}
					}
				}
			}
		} // end of if((status != null) && (status.isSuccess()))

	}

	@Override
	public void onUtilityConfirmPositiveAction(String actionID)
	{
		// Only the delete action ID is handled. The ID is reset after the request is sent, so a
		// later confirmation without a new long press sends ID 0.
		if (CommonFunctions.ifStringsSame(actionID, ACTION_DELETEWOUND))
		{
			deleteWound(deletableDressingChartID);
			deletableDressingChartID = 0;
		}
	}

	@Override
	public void onUtilityConfirmNegativeAction(String actionToken)
	{

	}

	/**
	 * Groups patch history by PatientBodyMapID into a new map. For example, entries with IDs 7, 7
	 * and 9 give {7: [first, second], 9: [third]}, with order kept within each list. If the list
	 * is null, the previous map is left as it was.
	 */
	void buildPatchesMap()
	{
		if(PatchesHistoryList!=null)
		{
			patchesMap =new HashMap<Integer,ArrayList<SDMBodyMap.PatchesHistoryList>>();
			for(SDMBodyMap.PatchesHistoryList patch:PatchesHistoryList)
			{
				if(patchesMap.containsKey(patch.PatientBodyMapID))
				{
					ArrayList<SDMBodyMap.PatchesHistoryList> patchesTemp = patchesMap.get(                      patch.PatientBodyMapID);
					patchesTemp.add(patch);
					patchesMap.put(patch.PatientBodyMapID, patchesTemp);
				}
				else
				{
					ArrayList<SDMBodyMap.PatchesHistoryList> patchesTemp = new ArrayList<SDMBodyMap.PatchesHistoryList>();
					patchesTemp.add(patch);
					patchesMap.put(patch.PatientBodyMapID, patchesTemp);
				}
			}
		}
	}

    /**
     * Filled with the assessment list on each successful load.
     */
    WoundBodyMapDataHolder dataHolder=new WoundBodyMapDataHolder();



}
