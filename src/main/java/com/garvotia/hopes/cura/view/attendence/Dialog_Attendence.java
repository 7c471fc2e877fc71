/*
 * Drives a two-step attendance dialog: the user picks who the attendance is for, then, for staff,
 * picks a person, logs them in, sees the schedule nearest to now and records a clock-in or
 * clock-out with the device location. mAttendanceStep and mAttendanceFor hold the state, and
 * toggleSteps and toggleViewsBasedOnSelectedUserType redraw the screen from it. A local PIN check
 * or a remote password check stores a token on action_staff_login and starts the schedule load,
 * whose reply feeds setActiveSchedule. Location comes from the fused client connected in onStart,
 * with a one-shot GPS listener as fallback, and a reverse-geocoding service fills the address
 * label.
 */
package com.garvotia.hopes.cura.view.attendence;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.LocationCalculator;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.StaffFilterAdapter;
import com.garvotia.cura.services.ReverseGeoCodingService;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMScheduler;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLogin;
import com.garvotia.hopes.cura.model.webservicehelper.WSHScheduler;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.DigitKeyboardDialog;
import com.garvotia.hopes.cura.view.common.EnableSettingHelper;
import com.garvotia.hopes.cura.view.handover.AutoCompleteTextViewCustomAdapter;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements the callback interfaces of each asynchronous source it uses: fused-location
 * connection, runtime permission, JSON and SOAP web services, the digit keyboard and the login
 * helper. Several callbacks return early when isAdded is false, because replies can arrive after
 * the dialog has been removed.
 */
public class Dialog_Attendence extends MobiDialog implements CSpinner.CSpinnerListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
		,RunTimePermissionHelper.IRunTimePermissionHelper, JSONWebServiceInterface, DigitKeyboardDialog.IDigitKeyboardDialog
		,WSHLogin.IWSHLogin, WebServiceInterface {

	public static String TAG = Dialog_Attendence.class.getSimpleName();
	/**
	 * Step1 shows the "attendance for" chooser and Step2 shows the attendance form; only
	 * toggleSteps turns this value into visibility.
	 */
	private AttendanceStep mAttendanceStep;
	TextView shiftname_textview,viewshiftinmap_textview, action_staff_login,  time_label,date_label, staffschedule_relatedresident_resident_name,
			useridentification_staff_username_hiddentextview
			, staffschedule_relatedresident_residentids_hidden, staffschedule_relatedresident_label, useridentification_resident_resdienrefno_hiddentextview
			, useridentification_staff_name_textview,useridentification_resident_name_textview, headerText, welcometoorganization_textview
			,shift_select_textview,location_textview;
	ImageView useridentification_staff_photo_imageview, useridentification_resident_photo_imageview, refresh_location_imageview,
			close_image_view,back_image_view,staffschedule_relatedresident_resident_imageview,staff_action_info;
	ViewGroup residentContainer, staffContainer,visitorContainer,staffschedule_relatedresidentcontainer, staffschedule_relatedresident_resident_imageview_container,
			useridentification_staff_container,useridentification_resident_container, staff_password_container, staff_shift_container, remarks_container,
			attendance_container, attendancefor_container,resident_action_container,visitor_action_container,staff_action_container,actionbutton_container;
	Button staff_action_clockin, staff_action_clockout, resident_action_clockin, resident_action_clockout, visitor_action_clockin,
			visitor_action_clockout, attendance_actionfor_staff,attendance_actionfor_visitor,attendance_actionfor_resident;
	EditText statff_password, statff_pin, remarks_edit_text, visitor_edit_text, visitingwhom_edit_text, mobileno_edit_text, carnumber_edit_text;
	AlertDialog theDialog;
	AutoCompleteTextView selectstaff_autoComplete, selectresidnet_autoComplete;
	/**
	 * Built in onParse from the SOAP user records; bindStaffList turns it into autocomplete items.
	 */
	private ArrayList<SDMStaff.DataContractStaffDetail> arrAllStaffList;
	/**
	 * Set from the reply to request 175 after the records pass through CustomDataEncryptionHelper.
	 */
	private ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> arrAllResidentList;
	/**
	 * Holds "CLOCKEDIN" or "CLOCKEDOUT" from the last save, so the reply to request 302 can pick
	 * the matching success message.
	 */
	private String mCurrentSaveStatusCode;
	/**
	 * resetAllFields sets this to NotLoggedIn; handleStaffLoggedIn does nothing unless it is
	 * LoggedIn.
	 */
	private LoggedInStatus mLoggedInStatus;
	/**
	 * Counts failed PIN or password logins since the last reset; handleWrongLogInAttempt compares
	 * it with 3.
	 */
	private int wrongPasswordAttempt;
	/**
	 * Passed to DigitKeyboardDialog and compared in both keyboard callbacks, so only input tagged
	 * with it reaches statff_pin.
	 */
	private final String DIGITALKEYBOARDIDENTIFIER_STAFF_PINNUMBER = "DIGITALKEYBOARDIDENTIFIER_STAFF_PINNUMBER";
	/**
	 * Holds only the schedules that getActionableStaffSchedule keeps from the reply to request
	 * 301; it is null until that reply arrives.
	 */
	private ArrayList<SDMScheduler.WSDataSchedule> mStaffAllScheduleList;
	LocationManager locationManager;
	/**
	 * Set only when the fallback GPS request is made; onStop and the listener itself remove it
	 * from locationManager.
	 */
	private MyLocationListener mLocationListener;

	/**
	 * setActiveSchedule sets this to ShiftNotSelected first and then to ShiftSelected_ActiveShift
	 * when it is given a schedule; handleStaffClockin refuses to continue while it is
	 * ShiftNotSelected.
	 */
	private AttendanceShiftStatus mStaffSelectedShiftStatus;
	/**
	 * Created in onCreate with a Handler on that thread, so geocoding results are delivered where
	 * location_textview may be updated.
	 */
	private AddressResultReceiver mResultReceiver;
	private EncyrptedImageLoadHelper _encLoadHelper;
	/**
	 * Null until a chooser button is pressed and None after going back;
	 * toggleViewsBasedOnSelectedUserType shows no user-type container for either.
	 */
	private AttendanceSelectedFor mAttendanceFor;
	GoogleApiClient mGoogleApiClient;
	/**
	 * Written by the fused-location lookup and by MyLocationListener, then read by the tolerance
	 * checks and the clock-in or clock-out save.
	 */
	Location mLastLocation;

	/**
	 * Returns a fresh instance with an empty argument bundle; no arguments are read anywhere in
	 * the class.
	 */
	public static Dialog_Attendence newInstance() {
		Bundle args = new Bundle();
		Dialog_Attendence fragment = new Dialog_Attendence();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applied on every resume so the dialog window fills the screen and sits at the top
		// instead of taking the default dialog size.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both helpers are made here, before onCreateDialog, because setActiveSchedule and the
		// location callbacks use them once the view exists.
		mResultReceiver = new AddressResultReceiver(new Handler());
		_encLoadHelper = new EncyrptedImageLoadHelper();
	}

	//INFO - Inbuilt system function to initialize the dialog
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Finds every view, wires listeners, sets labels and the location client, then shows the
		// first step; the order matters because each later call uses views found above.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Forces the first step each time the dialog is created, so the chooser is always shown
		// first.
		mAttendanceStep = AttendanceStep.Step1;
		View view = inflater.inflate(R.layout.dialog_attendence, null);
		actionbutton_container = view.findViewById(R.id.actionbutton_container);
		close_image_view = view.findViewById(R.id.close_image_view);
		back_image_view = view.findViewById(R.id.back_image_view);
		selectstaff_autoComplete = view.findViewById(R.id.selectstaff_autoComplete);
		selectresidnet_autoComplete = view.findViewById(R.id.selectresidnet_autoComplete);
		shiftname_textview = view.findViewById(R.id.shiftname_textview);
		shift_select_textview = view.findViewById(R.id.shift_select_textview);
		welcometoorganization_textview = view.findViewById(R.id.welcometoorganization_textview);
		staffContainer = view.findViewById(R.id.staffContainer);
		location_textview = view.findViewById(R.id.location_textview);
		viewshiftinmap_textview = view.findViewById(R.id.viewshiftinmap_textview);
		visitorContainer = view.findViewById(R.id.visitorContainer);
		residentContainer = view.findViewById(R.id.residentContainer);
		shift_select_textview.setVisibility(View.GONE); //Currently hiding

		useridentification_staff_photo_imageview = view.findViewById(R.id.useridentification_staff_photo_imageview);
		useridentification_staff_name_textview = view.findViewById(R.id.useridentification_staff_name_textview);
		useridentification_staff_username_hiddentextview = view.findViewById(R.id.useridentification_staff_username_hiddentextview);
		useridentification_staff_container = view.findViewById(R.id.useridentification_staff_container);


		useridentification_resident_resdienrefno_hiddentextview = view.findViewById(R.id.useridentification_resident_resdienrefno_hiddentextview);
		useridentification_resident_name_textview = view.findViewById(R.id.useridentification_resident_name_textview);
		useridentification_resident_photo_imageview = view.findViewById(R.id.useridentification_resident_photo_imageview);
		useridentification_resident_container = view.findViewById(R.id.useridentification_resident_container);

		refresh_location_imageview = view.findViewById(R.id.refresh_location_imageview);
		date_label = view.findViewById(R.id.date_label);
		time_label = view.findViewById(R.id.time_label);
		statff_password = view.findViewById(R.id.statff_password);
		statff_pin = view.findViewById(R.id.statff_pin);
		staff_shift_container = view.findViewById(R.id.staff_shift_container);
		remarks_container = view.findViewById(R.id.remarks_container);

		attendance_actionfor_staff = view.findViewById(R.id.attendance_actionfor_staff);
		attendance_actionfor_visitor = view.findViewById(R.id.attendance_actionfor_visitor);
		attendance_actionfor_resident = view.findViewById(R.id.attendance_actionfor_resident);
		attendancefor_container = view.findViewById(R.id.attendancefor_container);
		attendance_container = view.findViewById(R.id.attendance_container);
		close_image_view = view.findViewById(R.id.close_image_view);

		resident_action_container = view.findViewById(R.id.resident_action_container);
		visitor_action_container = view.findViewById(R.id.visitor_action_container);
		staff_action_container = view.findViewById(R.id.staff_action_container);
		staff_action_info = view.findViewById(R.id.staff_action_info);
		staff_action_clockin = view.findViewById(R.id.staff_action_clockin);
		staff_action_clockout = view.findViewById(R.id.staff_action_clockout);
		visitor_action_clockin = view.findViewById(R.id.visitor_action_clockin);
		visitor_action_clockout = view.findViewById(R.id.visitor_action_clockout);
		resident_action_clockin = view.findViewById(R.id.resident_action_clockin);
		resident_action_clockout = view.findViewById(R.id.resident_action_clockout);
		headerText = view.findViewById(R.id.headerText);
		action_staff_login = view.findViewById(R.id.action_staff_login);
		remarks_edit_text = view.findViewById(R.id.remarks_edit_text);
		visitor_edit_text = view.findViewById(R.id.visitor_edit_text);
		visitingwhom_edit_text = view.findViewById(R.id.visitingwhom_edit_text);
		mobileno_edit_text = view.findViewById(R.id.mobileno_edit_text);
		carnumber_edit_text = view.findViewById(R.id.carnumber_edit_text);

		staff_password_container = view.findViewById(R.id.staff_password_container);

		staffschedule_relatedresidentcontainer = view.findViewById(R.id.staffschedule_relatedresidentcontainer);
		staffschedule_relatedresident_label = view.findViewById(R.id.staffschedule_relatedresident_label);
		staffschedule_relatedresident_resident_imageview = view.findViewById(R.id.staffschedule_relatedresident_resident_imageview);
		staffschedule_relatedresident_resident_imageview_container = view.findViewById(R.id.staffschedule_relatedresident_resident_imageview_container);
		staffschedule_relatedresident_resident_name = view.findViewById(R.id.staffschedule_relatedresident_resident_name);
		staffschedule_relatedresident_residentids_hidden = view.findViewById(R.id.staffschedule_relatedresident_residentids_hidden);

		// The inflated view goes into an AlertDialog; theDialog is kept so closeDialog can dismiss
		// it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		dialog.setView(view);

		theDialog = dialog.create();

		// Listeners are attached only after every view field has been assigned, since several
		// handlers touch other views.
		attachListener();
		setLabel();
		preSelectValueForLoggedInUser();
		// At this point mAttendanceFor is still null, so this call only hides every user-type
		// container and clears the header.
		toggleViewsBasedOnSelectedUserType();
		// Must run here because onStart calls connect on the GoogleApiClient that this method
		// builds.
		initLocationManager();

		bindBasicDetail();

		// Step1 triggers resetAllFields, which also sets the shift status and hides the staff form
		// before the user sees it.
		toggleSteps();

		return theDialog;
	}

	@Override
	public void onStart() {
		// Starts the fused-location connection; onConnected then fetches the last known location.
		mGoogleApiClient.connect();
		super.onStart();
	}

	@Override
	public void onStop() {
		// Cancels a pending fallback GPS request and disconnects the client, so no location update
		// arrives while the dialog is stopped.
		if (locationManager != null && mLocationListener != null) {
			locationManager.removeUpdates(mLocationListener);
		}
		mGoogleApiClient.disconnect();
		super.onStop();
	}

	//INFO:this performs handles the logic of moving two steps in the scheduler.
	private void toggleSteps() {
		// Everything step-specific is hidden first and then only the current step's containers are
		// shown, so no view from the other step is left visible.
		attendancefor_container.setVisibility(View.GONE);
		attendance_container.setVisibility(View.GONE);
		back_image_view.setVisibility(View.GONE);
		actionbutton_container.setVisibility(View.GONE);
		shiftname_textview.setText("");
		if (mAttendanceStep == AttendanceStep.Step1) {
			attendancefor_container.setVisibility(View.VISIBLE);
			// Returning to Step1 wipes the login, shift and visitor inputs and refreshes the date
			// and time labels.
			resetAllFields();
		} else if (mAttendanceStep == AttendanceStep.Step2) {
			attendance_container.setVisibility(View.VISIBLE);
			back_image_view.setVisibility(View.VISIBLE);
			actionbutton_container.setVisibility(View.VISIBLE);
		}
		// Rerun after every step change; with Staff selected this reloads the staff list each
		// time.
		toggleViewsBasedOnSelectedUserType();
	}


	/**
	 * Date and time are read once per call, so the labels show the moment the dialog opened or
	 * last returned to Step1, not a live clock.
	 */
	private void bindBasicDetail() {
		ResponseLoginUser userDetails = SharedPreferenceUtils.getUserDetails(getActivity());
		if (userDetails != null) {
			welcometoorganization_textview.setText(userDetails.OrganizationName);
		}
		String dateStr = CommonUtils.convertMilliToUserFormat(Calendar.getInstance().getTimeInMillis(), CommonFunctions.getApplicationDateFormat());
		String timeStr = CommonUtils.convertMilliToUserFormat(Calendar.getInstance().getTimeInMillis(), CommonFunctions.getApplicationTimeFormat());

		date_label.setText(dateStr);
		time_label.setText(timeStr);
	}

	private void initLocationManager() {

		// Only builds the client; connecting is left to onStart and disconnecting to onStop.
		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API)
				.build();

		LocationManager manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );
		// When GPS is off the user is only prompted to turn it on; the code does not wait, and
		// location lookups may then find no fix.
		boolean gpsStatus = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gpsStatus) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new EnableSettingHelper(getActivity()).displayEnableGPS();
				}
			});


		}
	}

	private void attachListener() {
		close_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeDialog();
			}
		});
		back_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBackToAttendanceWelcomePage();
			}
		});
		shift_select_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectShift();
			}
		});
		// The typed text is cleared and replaced by the identification panel for the picked staff
		// member.
		selectstaff_autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				selectstaff_autoComplete.setText("");
				StaffFilterAdapter.StaffFilterDataItem item = (StaffFilterAdapter.StaffFilterDataItem) parent.getAdapter().getItem(position);
				displayStaffIdentificationDetail(item.name, item.photoUrl, item.username);
			}
		});
		// Any touch on the search field drops the current staff choice; returning false lets the
		// field still take focus and show suggestions.
		selectstaff_autoComplete.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideStaffIdentification();
				return false;
			}
		});
		// Same pattern as the staff field: clear the typed text and show the chosen resident's
		// panel.
		selectresidnet_autoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				selectresidnet_autoComplete.setText("");
				SDMResidentDetailsContainer.DataContractResidentProfile item = (SDMResidentDetailsContainer.DataContractResidentProfile) parent.getAdapter().getItem(position);
				displayResidentIdentificationDetail(item.ResidentName, item.ResidentPhotoAccessURL, item.ResidentReferenceNo);
			}
		});
		// Touching the resident field clears the picked resident and shows the search field again.
		selectresidnet_autoComplete.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideResidentIdentification();
				return false;
			}
		});

		// Reruns the location lookup and reverse geocoding on demand.
		refresh_location_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateCurrentLocationData();
			}
		});
		// One listener serves all three chooser buttons and tells them apart by the clicked view.
		attendance_actionfor_staff.setOnClickListener(attendanceForClicked);
		attendance_actionfor_visitor.setOnClickListener(attendanceForClicked);
		attendance_actionfor_resident.setOnClickListener(attendanceForClicked);

		close_image_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				closeDialog();
			}
		});
		action_staff_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loginStaff();
			}
		});

		// The PIN field starts in digit-keyboard mode, where a tap opens DigitKeyboardDialog
		// instead of the system keyboard.
		toggleDigitalKeyboardListener(true);

		staff_action_clockin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleStaffClockin();
			}
		});
		staff_action_clockout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleStaffClockout();
			}
		});
		staff_action_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The text comes from the tag that setActiveSchedule stores on the info icon.
				String message = CommonFunctions.convertToString(staff_action_info.getTag(R.string.tag_message));
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(),"", message,
						"","OK",false);
			}
		});

		viewshiftinmap_textview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Menu item 1 means today and item 2 means tomorrow; only item 2 moves the date
				// forward by one day.
				PopupMenu s = new PopupMenu(getActivity(), viewshiftinmap_textview);
				s.getMenu().add(0, 1, 0, getString(R.string.today));
				s.getMenu().add(0, 2, 0, getString(R.string.tomorrow));
				s.show();

				s.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						Calendar selCalendar = Calendar.getInstance();
						if (menuItem.getItemId() == 2) {
							selCalendar.add(Calendar.DATE, 1);
						}
						showSchedulesOnMap(selCalendar);

						return true;
					}
				});

			}
		});
	}

	/**
	 * Builds a Google Maps directions link through every schedule on the chosen day, in time
	 * order, and opens it in an external app.
	 */
	private void showSchedulesOnMap(Calendar selCalendar) {

		// Nothing happens before the schedules have loaded or when none are actionable.
		if (mStaffAllScheduleList == null || mStaffAllScheduleList.size() == 0) {
			return;
		}

		ArrayList<SDMScheduler.WSDataSchedule> dataList = new ArrayList<>();
		// Keeps only schedules whose start time falls on the same calendar date as selCalendar.
		for(SDMScheduler.WSDataSchedule data : mStaffAllScheduleList) {
			Calendar schStartTimeClandar = CommonUtils.convertServerDateTimeStringToCalendar(data.ScheduledStartTime);
			if (CommonFunctions.ifDateSame(schStartTimeClandar, selCalendar)) {
				dataList.add(data);
			}
		}
		if (dataList.size() == 0) {
			return;
		}
		//Sort by ascending
		Collections.sort(dataList, new SortHelper.StaffSchedulesAscending());

		String destinationLatLong = "";
		StringBuilder waypointsBuilder = new StringBuilder();

		CryptLib _crypt = CryptHelper.getCryptLibObj();

		for(int i = 0; i < dataList.size(); i++) {
			SDMScheduler.WSDataSchedule data = dataList.get(i);

			String curLatLong = "";

			//Use "latitude,longitude" when available, otherwise fall back to the decrypted address
			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.ScheduleLocationLatitude) ||
					CommonFunctions.isNullOrEmptyOrWhiteSpace(data.ScheduleLocationLongitude)) {

				AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_geolocationdatamissing_schedule));
				// A toast is shown for each schedule that has no coordinates, and its address is
				// URI-encoded so spaces and commas survive inside the link.
				curLatLong = Uri.encode(_crypt.decrypt(data.ScheduleLocation));
			} else {
				curLatLong = (data.ScheduleLocationLatitude + "," + data.ScheduleLocationLongitude);
			}


			//INFO - the last record will be the destination
			if (i == dataList.size() - 1) {
				destinationLatLong = curLatLong;
			} else {
				// Each waypoint is followed by "|", and the trailing separator is trimmed when the
				// URL is built.
				waypointsBuilder.append(curLatLong);
				waypointsBuilder.append("|");
			}
		}

		StringBuilder mainUrlBuilder = new StringBuilder();
		mainUrlBuilder.append("https://www.google.com/maps/dir/?api=1&destination=");
		mainUrlBuilder.append(destinationLatLong);
		// With schedules A, B and C the link gets destination C and waypoints "A|B"; with a single
		// schedule the waypoints parameter is left out.
		if (waypointsBuilder.length() > 0) {
			mainUrlBuilder.append("&waypoints=");
			mainUrlBuilder.append(CommonFunctions.trimEnd(waypointsBuilder.toString(), "|"));
		}
		Logger.showLog(mainUrlBuilder.toString(), "d");

		// ACTION_VIEW lets the system choose a maps app or browser to open the directions link.
		Intent navIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrlBuilder.toString()));
		getActivity().startActivity(navIntent);
	}

	enum AttendanceStep {
		Step1, Step2
	}

	/**
	 * Clearing mAttendanceFor to None makes toggleSteps hide every user-type container and skip
	 * the list loads.
	 */
	private void goBackToAttendanceWelcomePage() {
		mAttendanceStep = AttendanceStep.Step1;
		mAttendanceFor = AttendanceSelectedFor.None;
		toggleSteps();
	}

	/**
	 * Visitor and Resident show a "coming soon" dialog but still move on to Step2 with their own
	 * containers shown.
	 */
	View.OnClickListener attendanceForClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == attendance_actionfor_staff) {
				mAttendanceFor = AttendanceSelectedFor.Staff;
			} else if (v == attendance_actionfor_visitor) {
				mAttendanceFor = AttendanceSelectedFor.Visitor;
				

				AppUtils.showCommingSoonDialog(getActivity().getSupportFragmentManager(), "",  getString(R.string.message_workingonfeature_upcomingversion),
						"Sorry, We are working on this module.","OK");
			} else if (v == attendance_actionfor_resident) {
				mAttendanceFor = AttendanceSelectedFor.Resident;
				
				AppUtils.showCommingSoonDialog(getActivity().getSupportFragmentManager(), "",  getString(R.string.message_workingonfeature_upcomingversion),
						"Sorry, We are working on this module.","OK");
			}
			mAttendanceStep = AttendanceStep.Step2;
			toggleSteps();
		}
	};

	enum AttendanceSelectedFor {
		Staff, Visitor, Resident, None
	}

	/**
	 * Rules: a username is required; at least one of PIN or password must be entered; when the
	 * chosen staff is the logged-in user, only one of the two may be entered. For any other user
	 * the PIN field is hidden, so only the password counts.
	 */
	private boolean validateStaffLogin(boolean isTheSameUser) {
		String pinNoEntered = CommonFunctions.getEditTextValue(statff_pin);
		String passwordEntered = CommonFunctions.getEditTextValue(statff_password);

		String username = CommonFunctions.getTextViewValue(useridentification_staff_username_hiddentextview);

		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(username)) {
			AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "",  getString(R.string.label_staffdoesnothaveusername),
					"","OK",false);
			return false;
		}


		// The message asks for "password or PIN" only when a PIN is possible, that is when the
		// picked staff is the device's logged-in user.
		if (CommonFunctions.isNullOrEmptyOrWhiteSpace(pinNoEntered) && CommonFunctions.isNullOrEmptyOrWhiteSpace(passwordEntered)) {

			String message = isTheSameUser ? CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_passwordorpin) :
					CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_password);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		}

		// With both PIN and password filled in for the same user, loginStaff could not tell which
		// one to check, so this is rejected.
		if (isTheSameUser && !CommonFunctions.isNullOrEmptyOrWhiteSpace(pinNoEntered) && !CommonFunctions.isNullOrEmptyOrWhiteSpace(passwordEntered)) {
			String message = CommonFunctionValidations.getEnterOnlyRequestMessage(getActivity(), R.string.label_passwordorpin);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		}

		return true;
	}

	/**
	 * The login path depends on the tag_issameuser tag that displayStaffIdentificationDetail sets
	 * to "Y" or "N".
	 */
	private void loginStaff() {
		String actionForLogin = CommonFunctions.convertToString(action_staff_login.getTag(R.string.tag_issameuser));
		boolean isTheSameUser = CommonFunctions.isTrue(actionForLogin);

		if (!validateStaffLogin(isTheSameUser)) {
			return;
		}

		String passwordEntered = CommonFunctions.getEditTextValue(statff_password);
		String pinNoEntered = CommonFunctions.getEditTextValue(statff_pin);

		// A PIN is checked only on the device, and only for the stored logged-in user; every other
		// case, including the same user with a password, goes to the server.
		if (isTheSameUser && !CommonFunctions.isNullOrEmptyOrWhiteSpace(pinNoEntered)) {
			ResponseLoginUser userDefaultLogin = SharedPreferenceUtils.getUserDetails(getActivity());

			if (userDefaultLogin == null) {
				AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_enoughdatatovalidate));
				return;
			} else {
				// The stored lock PIN is kept encrypted and is decrypted here before being
				// compared with the typed value.
				String pinDB = CryptHelper.getCryptLibObj().decrypt(userDefaultLogin.UserLockPin);
				if (CommonFunctions.isNullOrEmptyOrWhiteSpace(pinDB)) {
					AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_nopinsetupforvalidation));
					return;
				} else {
					if (CommonFunctions.ifStringsSame(pinDB, pinNoEntered)) {
						mLoggedInStatus = LoggedInStatus.LoggedIn;

						String tokenDB = SharedPreferenceUtils.getTokenId(getActivity());
						// The device's own token is stored as the session token, so schedule
						// loading and saving run under that user.
						action_staff_login.setTag(R.string.tag_usertokenid, tokenDB);

						handleStaffLoggedIn();
					} else {
						// The wrong PIN is cleared so the next try starts from an empty field.
						statff_pin.setText("");
						AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_wrongpin));
						handleWrongLogInAttempt();
					}
				}
			}

		} else {
			// The reply comes back through IWSHLoginSuccess or IWSHLoginFailed, and both hide the
			// progress shown here.
			String username = CommonFunctions.getTextViewValue(useridentification_staff_username_hiddentextview);
			showProgress();
			WSHLogin  wsh = WSHLogin.getInstance();
			wsh.validateLogin(getActivity(), this, username, passwordEntered, getString(R.string.message_invalidpassword));
		}
	}

	/**
	 * Hides the credential inputs and requests the staff member's schedules; the reply arrives in
	 * onJSONResponse as request 301.
	 */
	private void handleStaffLoggedIn() {

		if (mLoggedInStatus != LoggedInStatus.LoggedIn) {
			return;
		}
		staff_password_container.setVisibility(View.GONE);

		WSHScheduler _wshScheduler = new WSHScheduler();
		// The window runs from midnight yesterday to now plus 5 hours plus 3 days; for example, at
		// 10:00 on day D it spans D-1 00:00 to D+3 15:00.
		Calendar dateFrom = Calendar.getInstance();
		CommonFunctions.clearTimePart(dateFrom);
		dateFrom.add(Calendar.DATE, -1);
		Calendar dateTo = Calendar.getInstance();
		dateTo.add(Calendar.HOUR_OF_DAY, 5);
		dateTo.add(Calendar.DATE, 3);
		String strScheduleStartTime = CommonUtils.converClienttoServer(dateFrom);
		String strScheduleEndTime = CommonUtils.converClienttoServer(dateTo);

		// Uses whichever token the login path stored, either the device token for a PIN login or
		// the server's TokenID for a password login.
		String tokenId = CommonFunctions.convertToString(action_staff_login.getTag(R.string.tag_usertokenid));
		_wshScheduler.loadStaffSchedules(getActivity(), this, tokenId, true,
				strScheduleStartTime, strScheduleEndTime);
	}

	enum LoggedInStatus {
		LoggedIn, NotLoggedIn, NoLoginRequired
	}

	/**
	 * The first three failures only increment the counter; the fourth makes it 4, which is greater
	 * than 3, and sends the user back to Step1, where resetAllFields sets it back to 0.
	 */
	private void handleWrongLogInAttempt() {
		wrongPasswordAttempt++;
		if (wrongPasswordAttempt > 3) {
			goBackToAttendanceWelcomePage();
		}
	}

	enum AttendanceShiftStatus {
		ShiftSelected_ActiveShift, ShiftSelected_NoShift, ShiftNotSelected
	}

	/**
	 * Order: a shift must be active, the fragment must still be attached, and the location and
	 * time tolerances must pass before anything is sent.
	 */
	private void handleStaffClockin() {
		if (mStaffSelectedShiftStatus == AttendanceShiftStatus.ShiftNotSelected) {
			String message =  CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.shift);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return;
		}
		if (this.isAdded() == false)
			return;

		boolean canDoClockin = validateClockin();
		if (canDoClockin == false)
			return;

		String clockedInValue = "CLOCKEDIN";
		doSaveClockInOrOut(clockedInValue);
	}

	/**
	 * Depends on validation having run first, since hasValidLocationData rejects a null
	 * mLastLocation before this dereferences it.
	 */
	@SuppressLint("MissingPermission")
	private void doSaveClockInOrOut(String CLOCKEDIN) {
		// Remembered so the reply to request 302 can tell a clock-in from a clock-out.
		mCurrentSaveStatusCode = CLOCKEDIN;

		double currentLatitude = mLastLocation.getLatitude();
		double currentLongitude = mLastLocation.getLongitude();

		// The address text is whatever reverse geocoding last wrote, so it can lag behind the
		// coordinates if geocoding has not finished.
		String currentLocationString = CommonFunctions.getTextViewValue(location_textview);
		String currentTokenID = CommonFunctions.convertToString(action_staff_login.getTag(R.string.tag_usertokenid));
		// The shift ID is read from the tag set by setActiveSchedule, which is 0 when no schedule
		// is active.
		int shiftID = CommonFunctions.getIntValue(shiftname_textview.getTag(R.string.tag_id));
		String staffRemarks = CommonFunctions.getEditTextValue(remarks_edit_text);

		showProgress();
		WSHScheduler _wshScheduler = new WSHScheduler();
		_wshScheduler.saveStaffSchedules(getActivity(), this, currentTokenID, shiftID,
				CLOCKEDIN, currentLocationString,
				CommonFunctions.convertToString(currentLatitude), CommonFunctions.convertToString(currentLongitude),
				staffRemarks);
	}

	/**
	 * Unlike clock-in, there is no shift-status test here; the shift lookup inside
	 * hasValidLocationData is the only shift check.
	 */
	private void handleStaffClockout() {
		if (this.isAdded() == false)
			return;

		boolean canDoClockin = validateClockout();
		if (canDoClockin == false)
			return;

		String clockedOutValue = "CLOCKEDOUT";
		doSaveClockInOrOut(clockedOutValue);
	}

	/**
	 * Exactly one of the two flags is expected to be true; both true returns false at once. It
	 * checks that a location exists, finds the active shift, then applies the distance tolerance
	 * and the time tolerance, each of which is skipped when its configured value is -1.
	 */
	private boolean hasValidLocationData(boolean isClockin, boolean isClockout) {
		if (isClockin && isClockout) {
			return false;
		}
		if (mLastLocation == null) {
			AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_nocurrentlocationdata));
			return false;
		}

		//INFO: Get the Schedule record
		int shiftID = CommonFunctions.getIntValue(shiftname_textview.getTag(R.string.tag_id));
		// The shift is looked up again by the ID stored in the tag, not taken from the displayed
		// text.
		SDMScheduler.WSDataSchedule dataShift = DataHelperScheduler.getShiftByID(mStaffAllScheduleList, shiftID);
		if (dataShift == null) {
			String message =  CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.shift);
			AppUtils.showToastTransactionValidationErrors(getActivity(), message);
			return false;
		}

		int allowedMetres = 0;
		int allowedMinutes = 0;
		Calendar scheduledX = null;
		// Clock-in is measured against the scheduled start time and clock-out against the
		// scheduled end time, each with its own tolerances.
		if (isClockin){
			allowedMetres = dataShift.ClockedInLocationTolerance;
			allowedMinutes = dataShift.ClockedInTimeTolerance;
			scheduledX = CommonUtils.convertServerDateTimeStringToCalendar(dataShift.ScheduledStartTime);
		} else if (isClockout) {
			allowedMetres = dataShift.ClockedOutLocationTolerance;
			allowedMinutes = dataShift.ClockedOutTimeTolerance;
			scheduledX = CommonUtils.convertServerDateTimeStringToCalendar(dataShift.ScheduledEndTime);
		}

		//INFO: The value will be in Metres, default is 300m
		if (allowedMetres == 0) {
			allowedMetres = 300;
		}
		if (allowedMinutes == 0) {
			allowedMinutes = 2 * 60; //By default 2 hours
		}

		//location check
		if (allowedMetres != -1) {

			if (CommonFunctions.isNullOrEmptyOrWhiteSpace(dataShift.ScheduleLocationLatitude) ||
					CommonFunctions.isNullOrEmptyOrWhiteSpace(dataShift.ScheduleLocationLongitude)) {

				AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_geolocationdatamissing_schedule));
				return false;
			}

			// Distance is measured between the schedule's parsed coordinates and the latest device
			// fix.
			double distance = LocationCalculator.distanceInMetres(CommonFunctions.ParseDouble(dataShift.ScheduleLocationLatitude),
					CommonFunctions.ParseDouble(dataShift.ScheduleLocationLongitude),
					mLastLocation.getLatitude(), mLastLocation.getLongitude());


			// With the default of 300, a device 320 m from the schedule location is refused and
			// one 250 m away passes.
			if (distance > allowedMetres) {
				String message = getString(R.string.message_locationtoleranceexceeds);
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "",  message,
						"","OK",false);
				return false;
			}
		}

		//Time tolerance check
		if (allowedMinutes != -1) {
			if (scheduledX == null) {
				return false;
			}

			//INFO - Allow if the current time is within the shift time
			boolean isWithinShiftTime = DataHelperScheduler.isCurrentTimeWithinScheduleTime(dataShift);
			if (isWithinShiftTime) {
				return true;
			}

			Calendar currentDate = Calendar.getInstance();
			// The absolute value is used, so being early and being late count the same.
			long diffInMins = CommonUtils.getDifferenceInMinutes(scheduledX, currentDate);
			if (diffInMins < 0) {
				diffInMins = (diffInMins * (-1));
			}
			// Example: the scheduled start is 09:00 and the default tolerance is 120; at 08:00 the
			// gap is 60 and passes, while at 11:30 (outside the shift) the gap is 150 and is
			// refused.
			if (diffInMins > allowedMinutes) {
				String message = getString(R.string.message_timetoleranceexceeds);
				AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "",  message,
						"","OK",false);
				return false;
			}
		}

		return true;
	}

	/**
	 * Thin wrapper so clock-in validation can grow without changing handleStaffClockin.
	 */
	private boolean validateClockin() {
		boolean isValidLocationData = hasValidLocationData(true, false);
		if (isValidLocationData == false)
			return false;

		return true;
	}

	/**
	 * The clock-out counterpart of validateClockin; it asks hasValidLocationData to use the
	 * end-time tolerances.
	 */
	private boolean validateClockout() {
		boolean isValidLocationData = hasValidLocationData(false, true);
		if (isValidLocationData == false)
			return false;

		return true;
	}

	/**
	 * Shows the chosen staff member's panel and decides whether a PIN login is allowed by
	 * comparing the username with the stored logged-in user.
	 */
	private void displayStaffIdentificationDetail(String name, String photoAccessURL, String username) {
		useridentification_staff_name_textview.setText(name);
		useridentification_staff_username_hiddentextview.setText(username);

		// The placeholder is set first, so a missing or slow photo never leaves the previous
		// person's image in place.
		useridentification_staff_photo_imageview.setImageResource(R.drawable.imageplaceholderperson);
		if (!CommonFunctions.isNullOrEmpty(photoAccessURL)) {
			LoadEncryptedImage encImageDownloader = new LoadEncryptedImage(getActivity(), photoAccessURL, useridentification_staff_photo_imageview);
			encImageDownloader.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		}


		selectstaff_autoComplete.setVisibility(View.GONE);
		useridentification_staff_container.setVisibility(View.VISIBLE);
		staff_password_container.setVisibility(View.VISIBLE);

		// The PIN field is hidden by default and shown again only when the chosen staff is the
		// device's own user.
		statff_pin.setVisibility(View.GONE);
		action_staff_login.setTag(R.string.tag_issameuser, "N");

		//check if the user is same
		ResponseLoginUser userDefaultLogin = SharedPreferenceUtils.getUserDetails(getActivity());
		if (userDefaultLogin != null) {
			if (CommonFunctions.ifStringsSame(userDefaultLogin.getUserName(), username)) {
				statff_pin.setVisibility(View.VISIBLE);
				action_staff_login.setTag(R.string.tag_issameuser, "Y");
			}
		}
	}


	/**
	 * Undoes displayStaffIdentificationDetail and shows the search field again; the password
	 * container is also hidden.
	 */
	private void hideStaffIdentification() {
		useridentification_staff_photo_imageview.setImageResource(R.drawable.imageplaceholderperson);
		useridentification_staff_name_textview.setText("");
		useridentification_staff_username_hiddentextview.setText("");
		selectstaff_autoComplete.setText("");

		selectstaff_autoComplete.setVisibility(View.VISIBLE);
		useridentification_staff_container.setVisibility(View.GONE);
		staff_password_container.setVisibility(View.GONE);
	}

	/**
	 * Only shows the resident panel; there is no login step for residents.
	 */
	private void displayResidentIdentificationDetail(String name, String photoAccessURL, String refNo) {
		useridentification_resident_name_textview.setText(name);
		useridentification_resident_resdienrefno_hiddentextview.setText(refNo);

		useridentification_resident_photo_imageview.setImageResource(R.drawable.imageplaceholderperson);
		if (!CommonFunctions.isNullOrEmpty(photoAccessURL)) {
			LoadEncryptedImage encImageDownloader = new LoadEncryptedImage(getActivity(), photoAccessURL, useridentification_resident_photo_imageview);
			encImageDownloader.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
		}


		// The search field is hidden while a resident is shown and returns when
		// hideResidentIdentification runs.
		selectresidnet_autoComplete.setVisibility(View.GONE);
		useridentification_resident_container.setVisibility(View.VISIBLE);

	}

	/**
	 * Clears the resident panel and hidden reference number and shows the search field again.
	 */
	private void hideResidentIdentification() {
		useridentification_resident_photo_imageview.setImageResource(R.drawable.imageplaceholderperson);
		useridentification_resident_name_textview.setText("");
		useridentification_resident_resdienrefno_hiddentextview.setText("");
		selectresidnet_autoComplete.setText("");

		selectresidnet_autoComplete.setVisibility(View.VISIBLE);
		useridentification_resident_container.setVisibility(View.GONE);

	}


	private void preSelectValueForLoggedInUser() {

	}

	/**
	 * Hides every user-type container and action bar, then shows those for mAttendanceFor. Staff
	 * and Resident also start their list loads, so each call in those states sends a new request.
	 */
	private void toggleViewsBasedOnSelectedUserType() {
		staffContainer.setVisibility(View.GONE);
		visitorContainer.setVisibility(View.GONE);
		residentContainer.setVisibility(View.GONE);
		resident_action_container.setVisibility(View.GONE);
		visitor_action_container.setVisibility(View.GONE);
		staff_action_container.setVisibility(View.GONE);
		headerText.setText("");


		if (mAttendanceFor == AttendanceSelectedFor.Staff) {
			staffContainer.setVisibility(View.VISIBLE);
			staff_action_container.setVisibility(View.VISIBLE);


			loadInternalStaffList();
			headerText.setText(R.string.staff_attendance);
		} else if (mAttendanceFor == AttendanceSelectedFor.Visitor) {
			visitorContainer.setVisibility(View.VISIBLE);
			headerText.setText(R.string.visitor_attendance);
		} else if (mAttendanceFor == AttendanceSelectedFor.Resident) {
			residentContainer.setVisibility(View.VISIBLE);
			// The resident header goes through ResourceStringHelper, as does the resident button
			// in setLabel.
			headerText.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.resident_attendance));
			loadResidentList();
		}

	}

	/**
	 * Underlines the two text-only actions so they read as links, and applies the resident label
	 * text in both places it appears.
	 */
	private void setLabel() {
		SpannableString usrSelButton = new SpannableString(getString(R.string.selectothershift));
		usrSelButton.setSpan(new UnderlineSpan(), 0, usrSelButton.length(), 0);
		shift_select_textview.setText(usrSelButton);

		SpannableString usrLoginLabel = new SpannableString(getString(R.string.option_login));
		usrLoginLabel.setSpan(new UnderlineSpan(), 0, usrLoginLabel.length(), 0);
		action_staff_login.setText(usrLoginLabel);

		String strResidentLabel = ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_resident);
		attendance_actionfor_resident.setText(strResidentLabel);
		staffschedule_relatedresident_label.setText(strResidentLabel);
	}

	/**
	 * Dismisses the AlertDialog kept from onCreateDialog; nothing happens when it was never
	 * created.
	 */
	private void closeDialog() {
		if (theDialog != null) {
			theDialog.dismiss();
		}
	}

	/**
	 * Fires after connect in onStart succeeds, so the first location lookup happens as soon as the
	 * client is ready.
	 */
	@SuppressLint("MissingPermission")
	@Override
	public void onConnected(Bundle bundle) {
		updateCurrentLocationData();


	}

	/**
	 * Uses the fused last known location if there is one and sends it to reverse geocoding;
	 * otherwise asks for GPS updates until MyLocationListener receives the first fix.
	 */
	private void updateCurrentLocationData() {

		try {
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

			if (mLastLocation != null) {
				Intent intent = new Intent(getActivity(), ReverseGeoCodingService.class);
				// AddressResultReceiver reads the result back with the matching RESULT_DATA_KEY
				// string, so these key strings belong together.
				intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
				intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", mLastLocation);

				getActivity().startService(intent);

			} else {
				//No last known location, request a single GPS update instead
				Toast.makeText(requireContext(), "Getting current location...", Toast.LENGTH_SHORT).show();
				if (locationManager == null) {
					// locationManager is created lazily here, because initLocationManager uses a
					// local manager and never sets this field.
					locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
				}
				mLocationListener = new MyLocationListener();
				// Updates arrive at most every 5000 ms and after at least 50 m of movement, but
				// the listener removes itself after the first one.
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 50.0f, mLocationListener);

			}
		} catch (SecurityException ex) {
		}
	}


	@Override
	public void runTimePermissionGranted(String permissionString) {
		updateCurrentLocationData();
	}

	@Override
	public void onCSpinnerActivated(CSpinner cSpinner) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	/**
	 * Receives the address text from the reverse-geocoding service and writes it to
	 * location_textview.
	 */
	class AddressResultReceiver extends ResultReceiver {
		public AddressResultReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Results can arrive after the dialog is gone; writing to the label would then touch a
			// detached view.
			if (isAdded() == false) {
				return;
			}
			String mAddressOutput = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
			// Line breaks are removed so the address fits the single location label.
			mAddressOutput = CommonUIFunctions.getNewLineRemovedFromString(mAddressOutput);

			location_textview.setText(mAddressOutput);
		}
	}

	/**
	 * Hides the progress that loadInternalStaffList showed, even when the list is null.
	 */
	private void bindStaffList() {
		hideProgress();

		// A threshold of 1 makes suggestions appear after the first typed character.
		selectstaff_autoComplete.setThreshold(1);
		if (arrAllStaffList == null)
			return;

		CryptHelper.getCryptLibObj();

		ArrayList<StaffFilterAdapter.StaffFilterDataItem> dataList = new ArrayList<>();
		for (SDMStaff.DataContractStaffDetail temp : arrAllStaffList) {
			StaffFilterAdapter.StaffFilterDataItem dataItem = new StaffFilterAdapter.StaffFilterDataItem();
			dataItem.name = temp.StaffName;
			// Converted to a string because onParse stores the raw map value, which may be absent.
			dataItem.username = CommonFunctions.convertToString(temp.StaffUserName);
			dataItem.photoUrl = temp.PhotoServiceURL;

			dataList.add(dataItem);
		}


		StaffFilterAdapter adapter = new StaffFilterAdapter(getActivity(), dataList, StaffFilterAdapter.eAutoCompleteStaffBy.AutoCompleteStaffByName);
		selectstaff_autoComplete.setAdapter(adapter);
	}

	/**
	 * Shows the shift and remarks areas and picks one schedule; with no schedules it leaves the
	 * shift text empty.
	 */
	private void displayStaffSchedule() {
		staff_shift_container.setVisibility(View.VISIBLE);
		remarks_container.setVisibility(View.VISIBLE);
		shiftname_textview.setText("");
		if (mStaffAllScheduleList == null) {
			return;
		}


		// The helper chooses the single schedule closest to now, and setActiveSchedule handles a
		// null result by showing "no shift found".
		SDMScheduler.WSDataSchedule dataShift = DataHelperScheduler.getSingleScheduleCloseToAction(mStaffAllScheduleList);
		setActiveSchedule(dataShift);

	}

	/**
	 * Always starts from the "no shift" state: tag 0, ShiftNotSelected, info and resident hidden.
	 * A non-null schedule then fills in the name, decrypted location and action button.
	 */
	private void setActiveSchedule(SDMScheduler.WSDataSchedule data) {
		// Tag 0 is the "no shift" marker that hasValidLocationData and doSaveClockInOrOut read
		// back.
		shiftname_textview.setTag(R.string.tag_id, 0);
		shiftname_textview.setText(getString(R.string.no_shift_found));
		mStaffSelectedShiftStatus = AttendanceShiftStatus.ShiftNotSelected;

		staff_action_info.setVisibility(View.GONE);
		staffschedule_relatedresidentcontainer.setVisibility(View.GONE);

		if (data == null) {
			return;
		}
		shiftname_textview.setTag(R.string.tag_id, data.ScheduleID);

		CryptLib _crypt = CryptHelper.getCryptLibObj();
		String displayName = data.getDisplayName();
		String location = _crypt.decrypt(data.ScheduleLocation);

		shiftname_textview.setText(displayName + "\n" + location);
		mStaffSelectedShiftStatus = AttendanceShiftStatus.ShiftSelected_ActiveShift;

		staff_action_clockin.setVisibility(View.GONE);
		staff_action_clockout.setVisibility(View.GONE);

		boolean showClockedIn = false;
		boolean showClockedOut = false;
		// At most one action button is shown: clock-in when it is pending, otherwise clock-out
		// when that is pending, otherwise none.
		if (data.isClockedInPending()) {
			staff_action_clockin.setVisibility(View.VISIBLE);
			showClockedIn = true;
		} else if (data.isClockedOutPending()) {
			staff_action_clockout.setVisibility(View.VISIBLE);
			showClockedOut = true;
		}

		// The info text is stored on the icon for its click handler, while the icon itself stays
		// hidden.
		String message = DataHelperScheduler.getStaffActionInfo(getActivity(), data, showClockedIn, showClockedOut);
		staff_action_info.setTag(R.string.tag_message, message);
		staff_action_info.setVisibility(View.GONE);

		// The linked resident block appears only for schedules that have a ScheduledForPatient.
		if (data.ScheduledForPatient != null) {
			staffschedule_relatedresidentcontainer.setVisibility(View.VISIBLE);

			String residentName = _crypt.decrypt(data.ScheduledForPatient.PatientName);
			staffschedule_relatedresident_resident_name.setText(residentName);

			// A maroon frame marks a resident on the critical list; the else branch resets it to
			// white, because the view is reused across schedules.
			if (CommonFunctions.isTrue(data.ScheduledForPatient.IsInCriticalList)) {
				staffschedule_relatedresident_resident_imageview_container.setBackgroundResource(R.color.maroon);
			} else {
				staffschedule_relatedresident_resident_imageview_container.setBackgroundResource(R.color.white);
			}

			_encLoadHelper.displayImage(data.ScheduledForPatient.PatientPhotoAccessURL, staffschedule_relatedresident_resident_imageview);
		}

	}

	/**
	 * Each menu item's ID is the schedule's ScheduleID, so the click handler can look the shift up
	 * again; shift_select_textview is hidden after onCreateDialog, so this menu opens only if that
	 * view is shown.
	 */
	private void selectShift() {
		if (mStaffAllScheduleList == null) {
			AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.noactiveshiftatmoment));
			return;
		}
		PopupMenu s = new PopupMenu(getActivity(), shift_select_textview);
		for (SDMScheduler.WSDataSchedule temp : mStaffAllScheduleList) {
			String displayText = CommonFunctions.convertToString(temp.getDisplayName());
			s.getMenu().add(0, temp.ScheduleID, 0, displayText);
		}
		s.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem menuItem) {
				int selShiftID = menuItem.getItemId();

				SDMScheduler.WSDataSchedule selShift = DataHelperScheduler.getShiftByID(mStaffAllScheduleList, selShiftID);
				setActiveSchedule(selShift);

				return true;
			}
		});
		s.show();
	}

	/**
	 * Hides the progress from loadResidentList and binds the resident profiles to the
	 * autocomplete, searched by resident name.
	 */
	private void bindResidentList() {
		hideProgress();

		selectresidnet_autoComplete.setThreshold(1);
		AutoCompleteTextViewCustomAdapter adapter;
		if (arrAllResidentList == null)
			return;
		adapter = new AutoCompleteTextViewCustomAdapter(getActivity(), arrAllResidentList, AutoCompleteTextViewCustomAdapter.eAutoCompleteResidentBy.AutoCompleteResidentByResidentName);
		selectresidnet_autoComplete.setAdapter(adapter);
	}

	/**
	 * Handles three request IDs: 175 for the resident list, 301 for staff schedules and 302 for
	 * the clock-in or clock-out save.
	 */
	@Override
	public void onJSONResponse(ResponseStatus response, String responseDataString, int requestId) {
		if (this.isAdded() == false) {
			return;
		}

		// Any failed or missing status ends the wait indicator with no message.
		if (response == null || response.isSuccess() == false) {
			hideAllProgress();
			return;
		}
		if (requestId == 175) {

			Gson gson = new Gson();
			SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate parser = gson.fromJson(responseDataString, SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate.class);

			if (parser != null) {
				if (parser.Result != null) {
					ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> dataListXX = parser.Result;

					//Encrypt the resident data locally
					arrAllResidentList = (ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile>) CustomDataEncryptionHelper.GetEncrypted(dataListXX, true);
					bindResidentList();
				}
			}

		} else if (requestId == 301) {
			Gson gson = new Gson();
			SDMScheduler.SDMGetStaffSchedules.ParserGetTemplate parser = gson.fromJson(responseDataString, SDMScheduler.SDMGetStaffSchedules.ParserGetTemplate.class);
			if (parser != null) {

				// Only clock-in or clock-out actionable schedules are kept, so the map and shift
				// menu list nothing else.
				ArrayList<SDMScheduler.WSDataSchedule> dataList = parser.Result.ScheduleShiftlst;
				ArrayList<SDMScheduler.WSDataSchedule> clockedInOutAble = DataHelperScheduler.getActionableStaffSchedule(dataList);
				mStaffAllScheduleList = clockedInOutAble;
				displayStaffSchedule();
			}
		} else if (requestId == 302) {
			hideProgress();

			boolean saveSuccess = false;
			Gson gson = new Gson();
			ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(responseDataString, ResponseModel.SaveRecordReturnsLong.class);
			// A saved record ID greater than 0 counts as success; otherwise the dialog stays on
			// the form with no message.
			if (parser.Result > 0) {
				saveSuccess = true;
			}
			if (saveSuccess) {
				// The message follows mCurrentSaveStatusCode; any other code gives an empty
				// message.
				String message = CommonFunctions.ifStringsSame(mCurrentSaveStatusCode, "CLOCKEDIN") ?
						getString(R.string.message_clockedinsuccess) :
						CommonFunctions.ifStringsSame(mCurrentSaveStatusCode, "CLOCKEDOUT") ? getString(R.string.message_clockedoutsuccess) : "";
				AppUtils.showToastTransactionStatusMessage(getActivity(), message);
				// After a successful save the dialog returns to Step1, and resetAllFields clears
				// the login for the next person.
				goBackToAttendanceWelcomePage();
			}
		}
	}

	@Override
	public void onJSONError(ResponseStatus response, int requestId, MobiException e) {

		if (this.isAdded() == false) {
			return;
		}
		hideProgress();
		AppUtils.showToastTransactionStatusMessage(getActivity(), e != null ? CommonFunctions.convertToString(e.getMessage()) : "");
	}

	@Override
	public void onJSONParse(int requestId, Response result) {

	}

	@Override
	public void onError(int requestId, MobiException e) {

	}

	private void hideAllProgress() {
		hideProgress();
	}

	@Override
	public void DigitKeyboardEnteredValue(String identifierX, String currentKeyboardValue) {
		if (CommonFunctions.ifStringsSame(identifierX, DIGITALKEYBOARDIDENTIFIER_STAFF_PINNUMBER)) {
			statff_pin.setText(currentKeyboardValue);
		}
	}

	@Override
	public void DigitKeyboardShowNormalKeyboard(String identifierX) {

		if (this.isAdded() == false) {
			return;
		}

		toggleDigitalKeyboardListener(false);
		if (CommonFunctions.ifStringsSame(identifierX, DIGITALKEYBOARDIDENTIFIER_STAFF_PINNUMBER)) {
			AppUtils.showKeyboard(getActivity(), statff_pin);
		}
	}

	@Override
	public void IWSHLoginFailed() {
		hideProgress();
		if (mAttendanceFor == AttendanceSelectedFor.Staff) {
			handleWrongLogInAttempt();
		}
	}

	@Override
	public void IWSHLoginSuccess() {

	}

	@Override
	public void IWSHLoginSuccess(ResponseLoginUser responseUser) {

		if (this.isAdded() == false) {
			return;
		}
		hideProgress();

		if (mAttendanceFor == AttendanceSelectedFor.Staff) {
			mLoggedInStatus = LoggedInStatus.LoggedIn;
			String tokenDB = responseUser.TokenID;
			action_staff_login.setTag(R.string.tag_usertokenid, tokenDB);
			handleStaffLoggedIn();
		}

	}

	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus response, SoapObject result, SoapPrimitive result0, String stringResponse, int requestId) {
		if (this.isAdded() == false) {
			return;
		}
		if (106 == requestId) {
			if (response != null) {
				if (result != null) {
					ParserGetUserListRecord task = new ParserGetUserListRecord(result, requestId, this);
					task.execute();
					return;
				}
			}
		}
	}

	@Override
	public void onParse(int requestId, com.garvotia.hopes.cura.model.response.Response result) {
		if (106 == requestId) {
			if (result != null) {

				ResponseGetUserListRecord parsedData = (ResponseGetUserListRecord) result;
				if (parsedData != null) {
					ArrayList<User> dataList = parsedData.getListUsers();
					if (dataList == null)
						return;

					ArrayList<SDMStaff.DataContractStaffDetail> staffDataList = new ArrayList<>();

					for(User temp : dataList) {

						SDMStaff.DataContractStaffDetail xeDetail = new SDMStaff.DataContractStaffDetail();
						// Every field is read from the user's map by key; missing keys turn into
						// empty strings or the converter's default number.
						HashMap<String, String> mapUser = temp.getMapUser();

						String name = CommonFunctions.convertToString(mapUser.get("UserDisplayName"));
						int id = CommonFunctions.getIntValue(mapUser.get("UserID"));
						String photoUrl = CommonFunctions.convertToString(mapUser.get("ImageAccessURL"));
						String isGrouped = CommonFunctions.convertToString(mapUser.get("IsInNextShift"));
						String ifMemberOfGroup = CommonFunctions.convertToString(mapUser.get("IsInGroup"));
						String username = mapUser.get("UserName");

						xeDetail.StaffName = name;
						xeDetail.StaffID = id;
						xeDetail.StaffIDNumber = "";
						xeDetail.DateOfBirth = "";
						xeDetail.StaffUserName = username;
						xeDetail.PhotoServiceURL = photoUrl;

						staffDataList.add(xeDetail);
					}
					this.arrAllStaffList = staffDataList;
					bindStaffList();

				}
			}
		}
	}


	/**
	 * Sends the branch user request; the SOAP reply goes through onResponse and onParse to
	 * bindStaffList.
	 */
	void loadInternalStaffList() {

		showProgress();
		WSHLoadBranchUsers  loadUsersDetail = WSHLoadBranchUsers.getInstance();
		loadUsersDetail.loadAllUsersinBranch(getActivity(), this, true);
	}

	/**
	 * Requests the branch's residents under request ID 175; the reply arrives in onJSONResponse.
	 */
	void loadResidentList() {
		showProgress();
		ResponseLoginUser loginData = SharedPreferenceUtils.getUserDetails(getActivity());
		long branchID = 0;
		if (loginData != null) {
			// With no stored login the branch ID stays 0.
			branchID = CommonFunctions.getIntValue(loginData.getUserBranchID());
		}
		SDMResidentDetailsContainer.SDMResidentProfileListGet residentRequest = new SDMResidentDetailsContainer.SDMResidentProfileListGet(getActivity());
		residentRequest.baseTypeFilter = "BRANCH";

		residentRequest.branchID = branchID;

		JSONWebService.doGetResidentList(175, this, residentRequest, false);
	}

	/*
	INFO: When enabled, tapping the PIN field opens the digit keyboard dialog instead of the normal keyboard.
	 */
	private void toggleDigitalKeyboardListener(boolean isEnabled) {
		statff_pin.setFocusable(true);
		statff_pin.setFocusableInTouchMode(true);
		// The listener is removed first, so calling this twice never leaves a stale handler.
		statff_pin.setOnClickListener(null);

		if (isEnabled == false) {
			return;
		}

		statff_pin.setFocusable(false);
		statff_pin.setFocusableInTouchMode(false);
		statff_pin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DigitKeyboardDialog dkiag = DigitKeyboardDialog.newInstance(DIGITALKEYBOARDIDENTIFIER_STAFF_PINNUMBER, true);
				dkiag.show(getActivity().getSupportFragmentManager(), DigitKeyboardDialog.TAG);
				// The listener is set on a static field of DigitKeyboardDialog, so the last
				// Dialog_Attendence that opened it receives the values.
				DigitKeyboardDialog.mListener = Dialog_Attendence.this;
			}
		});
	}

	/**
	 * Fallback listener used only when the fused client had no last location; it takes one fix and
	 * stops.
	 */
	private class MyLocationListener implements LocationListener {


		@Override
		public void onLocationChanged(Location location) {
			// The fix is stored even when the dialog is not visible, so a later validation can
			// still use it.
			mLastLocation = location;
			// Removing itself after the first fix turns the update request into a one-shot
			// request.
			if (locationManager != null)
				locationManager.removeUpdates(this);
			// Geocoding is skipped while the dialog is hidden, because its result could not be
			// shown.
			if (isVisible() == false) {
				return;
			}

			Intent intent = new Intent(getActivity(), ReverseGeoCodingService.class);
			intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", mResultReceiver);
			intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", mLastLocation);

			getActivity().startService(intent);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}
	}


	/**
	 * Returns every input and flag to the Step1 state: login status, attempt counter, staff and
	 * resident choices, PIN and password, remarks, the shift display and the visitor fields.
	 */
	private void resetAllFields() {

		bindBasicDetail();
		mLoggedInStatus = LoggedInStatus.NotLoggedIn;
		wrongPasswordAttempt = 0;

		hideStaffIdentification();


		statff_password.setText("");
		statff_pin.setText("");
		remarks_edit_text.setText("");

		// "N" hides the PIN path, so the next login defaults to a password check until a matching
		// user is picked.
		action_staff_login.setTag(R.string.tag_issameuser, "N");

		statff_pin.setVisibility(View.GONE);


		staff_shift_container.setVisibility(View.GONE);
		staff_action_clockin.setVisibility(View.GONE);
		staff_action_clockout.setVisibility(View.GONE);
		remarks_container.setVisibility(View.GONE);

		// Passing null resets the shift tag to 0 and the status to ShiftNotSelected, so a stale
		// shift can never be saved.
		setActiveSchedule(null);


		visitor_edit_text.setText("");
		visitingwhom_edit_text.setText("");
		mobileno_edit_text.setText("");
		carnumber_edit_text.setText("");

		hideResidentIdentification();

	}
}
