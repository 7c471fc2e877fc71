/*
 * Drives a screen for creating an event, or for viewing and editing an existing one, and its save,
 * branch and owner requests. onCreateView fills the form from selectedEvent when that event has a
 * name and then asks for the user's branches. The branch reply fills the branch spinner, and a
 * branch selection then asks for the owner list. Save sends the form, and every reply returns
 * through onJSONResponse keyed by the same request code. Text fields are edited in
 * EditTextActivity and come back through onActivityResult. Participant, update and image screens
 * open as panels over the form, which the selection callbacks restore.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.RecurrenceHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.RecurringContainer;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventMemberItem;
import com.garvotia.hopes.cura.model.json.response.model.CuraUser;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMEventContainer;
import com.garvotia.hopes.cura.model.request.SDMStaff;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.EditTextActivity;

import java.util.ArrayList;
import java.util.Calendar;

// logic for create event
public class CalendarEventFragment extends MobiFragment implements
		JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
		CSpinner.CSpinnerListener, SelectEventParticipantSections.iEventMemberSelection, SelectEventAddParticipantSections.iEventAddMemberSelection {

	public static String ACTIION_SUCCESS_SAVE_EVENT = "ACTIION_SUCCESS_SAVE_EVENT";
	public static final String ACTIION_WRONG_TO_DATE = "ACTIION_WRONG_TO_DATE";

	Button btnSave, btnClear, btnParticipants,btnupdate, btnShowImages;
	Button btnAttendance, btnDailReport;
	EditText edtEventName, edtDescription, edtLocation, edtFrom, edtTo, edtCapacity;
	LinearLayout llParticipant, lltRecursivePlaceHolder, lltRequestDate;
	CheckBox chkRepeats;
	ImageView imgRequestDate;
	Spinner spinResident, spinEquitment, spinVehicle;
	Spinner selectedSpinner;
	CSpinner spinOwner, spinBranch;
	ScrollView svContent;
	LinearLayout llVehicalNo;
	LinearLayout lltMemberSelection;
	TextView txtDateTime;
	LayoutInflater mInflater;
	SpinnerTextImageAdapter adapter;
	ArrayList<SpinnerTextValueImageData> listAssignTo;
	ArrayList<User> listCaregiver;
	ArrayList<PatientProfile> listResident;

	/**
	 * The event being shown. A non-empty event name is the test used throughout for an existing
	 * event. It is updated in memory after a successful save.
	 */
	public CalendarEventItem selectedEvent = new CalendarEventItem();



	/**
	 * Recurrence editor added by loadRecursiveContainer; saveData reads its server-format data
	 * when the repeat box is checked.
	 */
	RecurringContainer theContainerRecursive;


	public static final String TAG = "CalendarEventFragment";
	public static final String ACTIION_EVENT_EVENT_DATE = "ACTIION_EVENT_EVENT_DATE";

	/**
	 * The field whose text was sent to EditTextActivity; onActivityResult writes the returned text
	 * back into it.
	 */
	EditText currentSelectedEditText;
	public static final String ACTIION_EVENT_EVENT_FROM_DATE_TIME = "ACTIION_EVENT_EVENT_FROM_DATE_TIME";
	public static final String ACTIION_EVENT_EVENT_TO_DATE_TIME = "ACTIION_EVENT_EVENT_TO_DATE_TIME";
	/**
	 * From and to times of day; setDateInfo moves them onto the chosen event date while keeping
	 * their time.
	 */
	private Calendar selectedFromDateTime = Calendar.getInstance();
	private Calendar selectedToDateTime = Calendar.getInstance();
	private Calendar selectedDateTime = Calendar.getInstance();

	/**
	 * Raw owner rows from the owner reply; bindEventOwnerList decrypts their names into
	 * _arrEventOwnerTextValue.
	 */
	private ArrayList<SDMStaff.DataContractStaffDetail> _arrEventOwner = new ArrayList<SDMStaff.DataContractStaffDetail>();
	/**
	 * Spinner rows for owners, built in the same order as _arrEventOwner; saveData reads the
	 * selected owner id from here.
	 */
	private ArrayList<SpinnerTextValueData> _arrEventOwnerTextValue = new ArrayList<SpinnerTextValueData>();
	/**
	 * Filled only by listenerResident.
	 */
	ArrayList<CalendarEventMemberItem> arlSelectedResident = new ArrayList<>();
	boolean isDialogShow = false;
	/**
	 * Owner id of an existing event; selectEventOwner preselects it once the owner list is bound.
	 */
	int _selectedEventOwnderId = 0;
	/**
	 * Server ids of the event; both stay 0 until the event is loaded or a save returns them, and
	 * toggleSelectMember needs both non-zero.
	 */
	int _eventID = 0;
	int _eventDetailID = 0;
	/**
	 * BranchId scopes the owner request and the participant screens; capacity is the saved
	 * capacity passed to those screens.
	 */
	int BranchId=0, capacity=0;

	/**
	 * Host activity cast in onAttach.
	 */
	OnSaveEventClickListener mSaveEventClickListener;
	int selectedID = 0;
	PatientProfile  theResident;
	/**
	 * Must be implemented by the host activity, or onAttach throws.
	 */
	public interface OnSaveEventClickListener {
		public void onEventSave(CalendarEventItem theEvent);
	}


	/**
	 * Opens the form read-only for a resident, since onCreateView disables editing whenever
	 * theResident is set. The date, from and to fields all start as the same Calendar object as
	 * theID. A null event becomes an empty item, so the form opens as a new event.
	 */
	public CalendarEventFragment(PatientProfile residentProfile, Calendar theID, CalendarEventItem event) {
		theResident = residentProfile;
		selectedDateTime = theID;
		// From here on, a change made through set() on one of these fields shows in the others,
		// until a picker or setTimeInfo assigns a new object.
		selectedFromDateTime = theID;
		selectedToDateTime = theID;
		if (event != null) {
			selectedEvent = event;
		} else {
			selectedEvent = new CalendarEventItem();
		}
	}

	/**
	 * Same as the resident constructor, but with no resident, so the form stays editable.
	 */
	public CalendarEventFragment(Calendar theID, CalendarEventItem event) {
		selectedDateTime = theID;
		selectedFromDateTime = theID;
		selectedToDateTime = theID;
		if (event != null) {
			selectedEvent = event;
		} else {
			selectedEvent = new CalendarEventItem();
		}
	}

	/**
	 * Leaves selectedEvent as the empty item from its field initializer. Only the event date comes
	 * from theID; the from and to times start at the current moment.
	 */
	public CalendarEventFragment(Calendar theID) {
		selectedDateTime = theID;

		selectedFromDateTime = Calendar.getInstance();
		selectedToDateTime = Calendar.getInstance();
	}

	/**
	 * Fails early with a ClassCastException naming the activity if the host does not implement
	 * OnSaveEventClickListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mSaveEventClickListener = (OnSaveEventClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSaveEventClickListener");
		}
	}

	public void addResidentPaticipant(ArrayList<CalendarEventMemberItem> residentMembers, ArrayList<PatientProfile> residentSelected) {
		// we have selected data
		if ((residentMembers != null && residentMembers.size() > 0) || (residentSelected != null && residentSelected.size() > 0)) {
			// Stores residentMembers even when only residentSelected has entries, so the stored
			// list can be null or empty.
			selectedEvent.setArlMember(residentMembers);
		}
	}

	public void addStaffPaticipant(ArrayList<CuraUser> staffMembers, ArrayList<CuraUser> staffSelected) {
		// we have selected data
		if ((staffMembers != null && staffMembers.size() > 0) || (staffSelected != null && staffSelected.size() > 0)) {
		}
	}




	/**
	 * Binds the views, sets the enabled state and visibility of controls, and fills the form for
	 * an existing event. It then starts the branch request. Later steps override earlier
	 * visibility choices, so the order of the calls below matters.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View v = inflater.inflate(R.layout.fragment_calendar_event, container, false);

		btnParticipants= (Button) v.findViewById(R.id.btnParticipants);
		btnAttendance= (Button) v.findViewById(R.id.btnAttendance);
		btnDailReport= (Button) v.findViewById(R.id.btnDailReport);
		chkRepeats = (CheckBox) v.findViewById(R.id.chkRepeats);
		txtDateTime = (TextView) v.findViewById(R.id.txtDateTime);
		imgRequestDate = (ImageView) v.findViewById(R.id.imgRequestDate);
		svContent = (ScrollView) v.findViewById(R.id.svContent);
		lltMemberSelection = (LinearLayout) v.findViewById(R.id.lltMemberSelection);
		txtDateTime.setOnClickListener(onDateClickListener);
		imgRequestDate.setOnClickListener(onDateClickListener);

		edtCapacity = (EditText) v.findViewById(R.id.edtCapacity);
		edtCapacity.setOnClickListener(listenerEdit);

		edtEventName = (EditText) v.findViewById(R.id.edtEventName);
		edtEventName.setOnClickListener(listenerEdit);

		spinOwner = (CSpinner) v.findViewById(R.id.spinOwner);
		spinOwner.listener = this;

		spinBranch = (CSpinner) v.findViewById(R.id.spinBranch);
		spinBranch.listener = this;
		// A resident view cannot change branch, owner or recurrence.
		spinBranch.setEnabled((theResident==null));
		spinOwner.setEnabled((theResident==null));
		chkRepeats.setEnabled((theResident==null));

		edtDescription = (EditText) v.findViewById(R.id.edtDescription);
		edtDescription.setOnClickListener(listenerEdit);
		edtLocation = (EditText) v.findViewById(R.id.edtLocation);
		edtLocation.setOnClickListener(listenerEdit);
		edtFrom = (EditText) v.findViewById(R.id.edtFromDate);
		edtTo = (EditText) v.findViewById(R.id.edtToDate);
		edtFrom.setOnClickListener(listenerFromTime);
		edtTo.setOnClickListener(listenerToTime);

		llParticipant =  (LinearLayout) v.findViewById(R.id.llParticipant);
		lltRecursivePlaceHolder= (LinearLayout) v.findViewById(R.id.lltRecursivePlaceHolder);
		lltRequestDate= (LinearLayout) v.findViewById(R.id.lltRequestDate);
		imgRequestDate = (ImageView) v.findViewById(R.id.imgRequestDate);
		btnSave = (Button) v.findViewById(R.id.btnSave);
		btnClear = (Button) v.findViewById(R.id.btnClear);
		btnSave.setOnClickListener(onSaveListener);
		btnupdate= (Button) v.findViewById(R.id.btnupdate);
		btnupdate.setOnClickListener(updateListener);
		// Update and images are offered only outside resident mode; for a new event,
		// toggleSelectMember then disables update until a save returns ids.
		btnupdate.setVisibility((theResident==null) ? View.VISIBLE : View.GONE);
		btnShowImages= (Button) v.findViewById(R.id.btnShowImages);
		btnShowImages.setOnClickListener(showImagesListener);
		btnShowImages.setVisibility((theResident==null) ? View.VISIBLE : View.GONE);

		// The recurrence placeholder starts hidden; only a checked repeat box or stored recurrence
		// data shows it.
		toggleRecursiveView(false);

		// Must run before the existing-event block, which looks up this container to rebind
		// recurrence data.
		loadRecursiveContainer();



		// Existing event: load its ids, text, times, branch and capacity, and hide Save so that
		// changes go through the update screen.
		if(selectedEvent!=null && selectedEvent.getEventName()!=null && !selectedEvent.getEventName().isEmpty()) {
			btnSave.setVisibility(View.INVISIBLE);
			_eventID = CommonFunctions.getIntValue(selectedEvent.getEventID());
			_eventDetailID = CommonFunctions.getIntValue(selectedEvent.EventDetailID);
			_selectedEventOwnderId = CommonFunctions.getIntValue(selectedEvent.getUserID());

			edtEventName.setText(selectedEvent.getEventName()!=null? selectedEvent.getEventName():"");
			edtDescription.setText(selectedEvent.getEventDescription());
			edtLocation.setText(selectedEvent.getEventLocation());
			// Server date strings are turned into Calendars here, replacing the shared Calendar
			// passed to the constructor.
			selectedDateTime = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getEventDateTime());
			selectedFromDateTime = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getStartTime());
			selectedToDateTime = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getEndTime());
			_selectedEventOwnderId = CommonFunctions.getIntValue(selectedEvent.getUserID());
			// Marking the owner spinner activated lets selectEventOwner preselect
			// _selectedEventOwnderId and lets validateSave accept an owner.
			spinOwner.isActivated=true;
			BranchId = CommonFunctions.getIntValue(selectedEvent.getBranchID());
			edtCapacity.setText(CommonFunctions.convertToString(Integer.valueOf(selectedEvent.getEventCapacity())));
			capacity= selectedEvent.getEventCapacity();
			eventName=edtEventName.getText().toString();
			// Participants already added; saveData refuses to save when this exceeds the entered
			// capacity.
			addedParticipants =selectedEvent.getAddedParticipants();
			btnupdate.setVisibility((theResident==null) ? View.VISIBLE : View.GONE);
			btnShowImages.setVisibility((theResident==null) ? View.VISIBLE : View.GONE);
			// The owner list has not arrived yet at this point; bindEventOwnerList calls this
			// again once it is bound.
			selectEventOwner();

			setTitle(selectedEvent.getEventName());
			// True only when the event date is already past; the attendance and report visibility
			// set here is overridden further down.
			if(checkEventDone()) {
				btnAttendance.setVisibility(View.VISIBLE);
				btnDailReport.setVisibility(View.VISIBLE);
			}
			// Stored recurrence checks the repeat box and shows the editor. The recurrence is then
			// converted from server to client format and pushed into the container.
			if (selectedEvent.ReccurData != null) {
				chkRepeats.setChecked(true);
				toggleRecursiveView(true);

				// Takes the first RecurringContainer the fragment manager already holds; if there
				// is none, the one made by loadRecursiveContainer stays.
				for (Fragment fragment : getFragmentManager().getFragments()) {
					if(fragment instanceof RecurringContainer) {
						theContainerRecursive = (RecurringContainer)fragment;
						break;
					}
				}
				if (theContainerRecursive != null) {
					RecurrenceHelper objRecurrenceHelper = new RecurrenceHelper();
					RecurrenceDataContainer.RecurrenceData theData = objRecurrenceHelper.convertServerToClientFormat(selectedEvent.ReccurData);
					theContainerRecursive.rebindData(theData);
				}
			}
		}
		// Clear closes the form by going back; any exception, such as a missing activity, is
		// ignored.
		btnClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					getActivity().onBackPressed();
				} catch (Exception ex) {
				}
			}
		});

		// Resident mode: every editor is disabled and Clear and Save are hidden, leaving a
		// read-only view.
		if (theResident != null) {
			txtDateTime.setEnabled(false);
			edtEventName.setEnabled(false);
			edtFrom.setEnabled(false);
			edtTo.setEnabled(false);
			spinOwner.setClickable(false);
			edtDescription.setEnabled(false);
			edtLocation.setEnabled(false);
			edtCapacity.setEnabled(false);
			btnClear.setVisibility(View.GONE);
			btnSave.setVisibility(View.GONE);
		}
		// Writes the initial date and times into their fields; setDateInfo also moves both times
		// onto the event date.
		setDateInfo(selectedDateTime, ACTIION_EVENT_EVENT_DATE);

		setTimeInfo(selectedFromDateTime, ACTIION_EVENT_EVENT_FROM_DATE_TIME);
		setTimeInfo(selectedToDateTime, ACTIION_EVENT_EVENT_TO_DATE_TIME);

		// Added after the existing-event block, so the setChecked call above does not pass through
		// this listener.
		chkRepeats.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				toggleRecursiveView(isChecked);
			}
		});

		btnAttendance.setOnClickListener(listenerParticipant);
		btnParticipants.setOnClickListener(listenerAddParticipants);
		btnDailReport.setOnClickListener(listenerAddDailyReport);
		// Runs after the existing-event block, so the daily report button ends up hidden whatever
		// checkEventDone returned.
		btnDailReport.setVisibility( View.GONE);

		// INVISIBLE keeps the layout space in resident mode, and this also overrides the
		// attendance visibility set earlier.
		btnParticipants.setVisibility((theResident==null) ? View.VISIBLE : View.INVISIBLE);
		btnAttendance.setVisibility((theResident==null) ? View.VISIBLE : View.INVISIBLE);

		if (theResident != null) {

			CommonUIFunctions.ToggleButtonEnableState(btnParticipants, false);
			CommonUIFunctions.ToggleButtonEnableState(btnAttendance, false);
			CommonUIFunctions.ToggleButtonEnableState(btnDailReport, false);
		}
		// An event flagged DailyReport cannot have participants added, be updated, or be saved
		// again.
		if (CommonFunctions.isTrue(selectedEvent.DailyReport)) {

			CommonUIFunctions.ToggleButtonEnableState(btnParticipants,false);
			CommonUIFunctions.ToggleButtonEnableState(btnupdate,false);
			CommonUIFunctions.ToggleButtonEnableState(btnSave,false);
		}

		// The branch reply arrives later; toggleSelectMember and handlePermission run now, and
		// handlePermission's visibility choices win because it is called last.
		loadUserBranch();
		toggleSelectMember();
		handlePermission();
		return v;
	}

	/**
	 * Puts the title back to the list title when the form is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		setTitle("Events");
	}

	/**
	 * Requests the user's branches under code 376; onJSONResponse binds them through bindBranch.
	 */
	public void loadUserBranch() {
		SDMUserBranches.SDMBranchesGet objServiceCatGet = new SDMUserBranches.SDMBranchesGet(getActivity());

		// Passes false for the flag that loadEventOwnerData sets from
		// NetworkHelper.HasAppInOnlineMode.
		JSONWebService.doGetUserBranchs(376, this, objServiceCatGet, false);
	}

	// permission
	void handlePermission() {
		// Save is shown by default, except on a resident's read-only form. It is hidden when the
		// user lacks add permission on calendar events, and also for any existing event.
		btnSave.setVisibility((theResident==null) ? View.VISIBLE : View.GONE);
		// Without add permission the participant and attendance buttons are disabled, and Save and
		// update are hidden.
		if(!PermissionHelper.GeneralMenuCanAdd("TABL_G_CALENDAR_EVENTS")) {
			btnParticipants.setEnabled(false);
			btnAttendance.setEnabled(false);
			btnSave.setVisibility(View.INVISIBLE);
			btnupdate.setVisibility(View.INVISIBLE);

		}
		// The existing-event test hides Save again, because the first line of this method may have
		// shown it.
		if(selectedEvent!=null && selectedEvent.getEventName()!=null && !selectedEvent.getEventName().isEmpty()) {
			btnSave.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the recurrence editor with daily, weekly, monthly and yearly options, and with no
	 * hourly or exclude options.
	 */
	void loadRecursiveContainer() {
		RecurringContainer.RecurringContainerVisibility p = new RecurringContainer.RecurringContainerVisibility();
		p.isDailyVisible = true;
		p.isWeeklyVisible = true;
		p.isMonthlyVisible = true;
		p.isYearlyVisible = true;
		p.isHourlyVisible = false;
		p.isExcludeOptionVisible = false;
		theContainerRecursive = new RecurringContainer(p);
		// Uses the activity's fragment manager with the tag RecurringContainer, not a child
		// manager.
		AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_recursiveplaceholder, theContainerRecursive, false, "RecurringContainer");
	}
	/**
	 * Participant, attendance and update actions need both server ids. Before a save they stay
	 * disabled, and onJSONResponse calls this again after a save returns the ids.
	 */
	void toggleSelectMember() {
		if(_eventID!=0 && _eventDetailID!=0) {
			CommonUIFunctions.ToggleButtonEnableState(btnParticipants, true);
			CommonUIFunctions.ToggleButtonEnableState(btnAttendance, true);
			CommonUIFunctions.ToggleButtonEnableState(btnupdate, true);
			// The DailyReport flag takes precedence over the enabling done just above.
			if (CommonFunctions.isTrue(selectedEvent.DailyReport)) {

				CommonUIFunctions.ToggleButtonEnableState(btnParticipants,false);
				CommonUIFunctions.ToggleButtonEnableState(btnupdate,false);
				CommonUIFunctions.ToggleButtonEnableState(btnSave,false);
			}

		} else {
			CommonUIFunctions.ToggleButtonEnableState(btnParticipants, false);
			CommonUIFunctions.ToggleButtonEnableState(btnAttendance, false);
			CommonUIFunctions.ToggleButtonEnableState(btnupdate, false);
		}
	}


	/**
	 * Compares the event's server date with the current time. It returns true only for an existing
	 * event whose date has already passed, and false for a new event.
	 */
	public boolean checkEventDone () {
		if (selectedEvent != null && selectedEvent.getEventName() != null && !selectedEvent.getEventName().isEmpty()) {
			Calendar mDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedEvent.getEventDateTime());

			long date1 = mDate.getTimeInMillis();
			long date2 = Calendar.getInstance().getTimeInMillis();

			if (date2 > date1) return true;
		}
		return false;
	}

	/**
	 * Opens the participant list over the form for an existing event; for a new event it only
	 * shows a toast.
	 */
	void handleMemberSelectionClick() {
		if (selectedEvent != null && selectedEvent.getEventName() != null && !selectedEvent.getEventName().isEmpty()) {
			// The static EventName is set before the panel opens.
			EventName = selectedEvent.getEventName();
			SelectEventParticipantSections participantSections = new SelectEventParticipantSections(_eventID, _eventDetailID, this, BranchId, capacity);
			// The panel goes into eventMemberSelectionPlaceHolder and the scroll view is hidden;
			// EventMemberSelectionSaveClicked or EventMemberSelectionCancelClicked reverse this.
			AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, participantSections, true, "SelectEventParticipantSections");
			lltMemberSelection.setVisibility(View.VISIBLE);
			svContent.setVisibility(View.GONE);
			setTitle(selectedEvent.getEventName());
			return;
		}
		Toast.makeText(getActivity(), "Event name should not be empty", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Unlike handleMemberSelectionClick, this does not check for an existing event. It also passes
	 * the event's date string to the add screen.
	 */
	void handleMemberAdd() {
		SelectEventAddParticipantSections addParticipantSections = new SelectEventAddParticipantSections(_eventID, _eventDetailID, this, BranchId, capacity, selectedEvent.getEventDateTime());
		AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, addParticipantSections, true, SelectEventAddParticipantSections.TAG);
		lltMemberSelection.setVisibility(View.VISIBLE);
		svContent.setVisibility(View.GONE);
		setTitle(selectedEvent.getEventName());
	}

	/**
	 * Opens the update screen over the form with the current date, branch, ids and event. Nothing
	 * in this fragment restores the form afterwards.
	 */
	View.OnClickListener updateListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UpdateEventFragment sampleFragment = new UpdateEventFragment(selectedDateTime, BranchId, _eventID, _eventDetailID, selectedEvent);
			AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.eventMemberSelectionPlaceHolder, sampleFragment, true, "UpdateEventFragment");
			lltMemberSelection.setVisibility(View.VISIBLE);
			svContent.setVisibility(View.GONE);
		}
	};

	/**
	 * Opens the image gallery for the event id, under the static eventName, in the main content
	 * frame rather than over the form.
	 */
	View.OnClickListener showImagesListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CalendarEventImagesGalleryFragment calendarEventImagesGalleryFragment = CalendarEventImagesGalleryFragment.newInstance(_eventID, eventName);
			AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, calendarEventImagesGalleryFragment, true, "CalendarEventImagesGalleryFragment");
		}
	};

	/**
	 * Static, so every instance shares these names and a later fragment sees the value the last
	 * one set.
	 */
	public static String EventName="";
	public static String eventName="";

	/**
	 * Compared with the entered capacity in saveData; it comes from the event or from the
	 * participant screen's cap.
	 */
	int addedParticipants;


	/**
	 * Opens the date picker for the date tag; the result returns through
	 * onDateTimePicker1SetAction.
	 */
	View.OnClickListener onDateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_EVENT_EVENT_DATE, "Event Date", selectedDateTime);
		}
	};


	/**
	 * Each text field opens the full-screen editor with its own request code. The code only
	 * decides whether onActivityResult accepts the result.
	 */
	View.OnClickListener listenerEdit = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.edtEventName:
					onExpandEditText(v, CalendarActivity.EDT_EVENT_NAME);
					break;
				case R.id.edtDescription:
					onExpandEditText(v, CalendarActivity.EDT_EVENT_DESCRIPTION);
					break;
				case R.id.edtLocation:
					onExpandEditText(v, CalendarActivity.EDT_EVENT_LOC);
					break;
				case R.id.edtCapacity:
					onExpandEditText(v, CalendarActivity.EDT_EVENT_CAPACITY);
					break;
			}
		}
	};

	/**
	 * Attendance opens the participant list for an existing event.
	 */
	View.OnClickListener listenerParticipant = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			handleMemberSelectionClick();
		}
	};

	/**
	 * The participants button opens the add-participant screen.
	 */
	View.OnClickListener listenerAddParticipants = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			handleMemberAdd();
		}
	};


	View.OnClickListener listenerAddDailyReport = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	// begin branch
	private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList = new ArrayList<SDMUserBranches.DataContractBranch>();
	private ArrayList<SpinnerTextValueData> arrBranchTextValue = new ArrayList<SpinnerTextValueData>();
	// end branch list

	View.OnClickListener onSaveListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			saveData();
		}
	};

	/**
	 * Both time fields use the same time picker and are told apart by tag when
	 * onDateTimePicker1SetAction is called.
	 */
	View.OnClickListener listenerFromTime = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_EVENT_EVENT_FROM_DATE_TIME, "Select Time", selectedFromDateTime);
		}
	};

	View.OnClickListener listenerToTime = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_EVENT_EVENT_TO_DATE_TIME, "Select Time", selectedToDateTime);
		}
	};

	/**
	 * Activating the owner spinner rebuilds its adapter, so the activated flag reaches the
	 * adapter.
	 */
	@Override
	public void onCSpinnerActivated(CSpinner ctl) {
		bindEventOwnerList();
	}

	/**
	 * Shows the form again and takes the participant count from the participant screen's static
	 * cap, for the capacity check on save.
	 */
	@Override
	public void EventMemberSelectionSaveClicked() {
		lltMemberSelection.setVisibility(View.GONE);
		svContent.setVisibility(View.VISIBLE);
		// Read after the participant screen closes; the next save compares it with the entered
		// capacity.
		addedParticipants = SelectEventParticipantSections.cap;
	}

	@Override
	public void EventMemberSelectionCancelClicked() {
		lltMemberSelection.setVisibility(View.GONE);
		svContent.setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing until the owner spinner is activated; for a new event nothing is preselected.
	 */
	void selectEventOwner() {

		if (!spinOwner.isActivated)
			return;

		// Spinner values are StaffID strings, so the stored id is converted to text before
		// matching.
		String selUserId = CommonFunctions.convertToString(_selectedEventOwnderId);
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinOwner, selUserId);

	}

	/**
	 * Requests owners for the current BranchId under code 378 and shows progress until the reply
	 * or error hides it. It is called only from the branch spinner's selection listener.
	 */
	void loadEventOwnerData() {


		SDMStaff.SDMOwnerGet objActivityGet = new SDMStaff.SDMOwnerGet(getActivity());


		objActivityGet.branchID = BranchId;
		showProgressIndicator();

		// The online flag is set only when the app is in online mode.
		boolean doOnlineRequest = false;
		if(NetworkHelper.HasAppInOnlineMode)
		{
			doOnlineRequest = true;
		}
		JSONWebService.doGetEventOwnerDetail(378, this, objActivityGet, doOnlineRequest);

	}


	/**
	 * Builds branch rows in the order of arrBranchList, so a spinner position also indexes
	 * arrBranchList. An empty or null list leaves the spinner untouched.
	 */
	void bindBranch() {
		if (arrBranchList == null || arrBranchList.size() == 0)
			return;

		arrBranchTextValue = new ArrayList<SpinnerTextValueData>();

		for (SDMUserBranches.DataContractBranch objBranch : arrBranchList) {
			SpinnerTextValueData objSpin = new SpinnerTextValueData();

			String strBranch = CommonFunctions.convertToString(objBranch.BranchName);
			String strBranchId = CommonFunctions.convertToString(objBranch.BranchId);
			objSpin.text = strBranch;
			objSpin.value = CommonFunctions.convertToString(strBranchId);
			arrBranchTextValue.add(objSpin);
		}
		// Set before the adapter is made so the adapter is built in its activated state, and so
		// the selection listener below acts.
		spinBranch.isActivated=true;
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), arrBranchTextValue, spinBranch.isActivated);

		spinBranch.setAdapter(adapter);

		// Preselects the logged-in user's branch when stored user details exist.
		ResponseLoginUser objUser = SharedPreferenceUtils.getUserDetails(getActivity());

		String userBranchId = null;
		if (objUser != null)
			userBranchId =  objUser.getUserBranchID();
		if(objUser!=null)
		CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, userBranchId);
		// For an existing event its own branch overrides the user's branch.
		if (selectedEvent!=null && selectedEvent.getEventName()!=null && !selectedEvent.getEventName().isEmpty()) {
			CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch,
					selectedEvent.getBranchID());
		}
		// BranchId is read from the spinner's current selection, so it holds whichever of the two
		// choices above applied.
		BranchId = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
		// The listener is installed after the default selection, and each selection it handles
		// triggers a new owner request for that branch.
		spinBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position is used directly as an index into arrBranchList, which relies on the
				// order bindBranch built the rows in.
				if (!spinBranch.isActivated)
					return;

				// Load related entries
				BranchId = CommonFunctions.getIntValue(arrBranchList.get(position).BranchId);


				loadEventOwnerData();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}


	/**
	 * Decrypts each owner's name for display and keeps StaffID as the value. It then reselects the
	 * stored owner; an empty owner list gives an empty spinner.
	 */
	void bindEventOwnerList() {

		if (_arrEventOwner == null)
			return;

		_arrEventOwnerTextValue = new ArrayList<SpinnerTextValueData>();

		// One CryptLib object decrypts every row.
		CryptLib objCryptLib = CryptHelper.getCryptLibObj();
		for (SDMStaff.DataContractStaffDetail objEventOwner : _arrEventOwner) {
			SpinnerTextValueData objSpin = new SpinnerTextValueData();

			String name = CommonFunctions.convertToString(objEventOwner.StaffName);
			String idNumber = CommonFunctions.convertToString(objEventOwner.StaffIDNumber);

			name = objCryptLib.decrypt(name);
			idNumber = objCryptLib.decrypt(idNumber);

			objSpin.text = name;
			objSpin.value = CommonFunctions.convertToString(objEventOwner.StaffID);
			_arrEventOwnerTextValue.add(objSpin);
		}

		// The adapter receives the spinner's activated flag at the time it is built.
		SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), _arrEventOwnerTextValue, spinOwner.isActivated);

		spinOwner.setAdapter(adapter);

		selectEventOwner();
	}

	//record select uses for add resident

	AdapterView.OnItemSelectedListener listenerResident = new AdapterView.OnItemSelectedListener() {
		// Each selection appends a new member built from listResident at the same position;
		// repeated selections add duplicates.
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			CalendarEventMemberItem temp = new CalendarEventMemberItem();
			temp.setPatientName(listResident.get(position).getPatientName());
			temp.setResidentRefNo(listResident.get(position).getPatientReferenceNo());

			arlSelectedResident.add(temp);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * Checks, in order, the event name, an activated owner spinner and the location. It stops at
	 * the first failure with a toast, so only one message shows.
	 */
	boolean validateSave() {

		if (CommonFunctions.isEditorNullOrEmpty(edtEventName)) {
			String strErrMsg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.event_name);
			AppUtils.showToastTransactionValidationErrors(getActivity(), strErrMsg);
			return false;
		}


		if (!spinOwner.isActivated || _arrEventOwnerTextValue == null) {
			String strErrMsg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.calendar_organizer);
			AppUtils.showToastTransactionValidationErrors(getActivity(), strErrMsg);
			return false;
		}

		if (CommonFunctions.isEditorNullOrEmpty(edtLocation)) {
			String strErrMsg = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.event_location);
			AppUtils.showToastTransactionValidationErrors(getActivity(), strErrMsg);
			return false;
		}


		return true;
	}


	/**
	 * Validates the form and checks capacity. It then converts the dates to server strings, adds
	 * recurrence data if needed and sends the save under code 44. Zero ids in the request mean a
	 * new event; the ids of a loaded or saved event update it.
	 */
	void saveData() {
		if (validateSave() == false)
			return;

		String strEventName = CommonFunctions.getEditTextValue(edtEventName);
		String strDescription = CommonFunctions.getEditTextValue(edtDescription);
		String strLocation= CommonFunctions.getEditTextValue(edtLocation);
		// This local capacity shadows the field, and the field is updated only after a successful
		// save.
		int capacity= CommonFunctions.getEditTextIntValue(edtCapacity);

		// For example, a capacity of 10 with 12 participants already added stops the save with
		// "Too many participants". A new event starts with 0 added, so any capacity passes.
		if (selectedEvent!=null && addedParticipants>capacity) {
			String strErrMsg = "Too many participants";
			AppUtils.showToastTransactionStatusMessage(getActivity(), strErrMsg);
			return;
		}



		String eventOwnerid = SpinnerTextValueData.getSelectedValue(spinOwner, _arrEventOwnerTextValue);


		String startTime = CommonUtils.converClienttoServer(selectedFromDateTime);
		String endTime = CommonUtils.converClienttoServer(selectedToDateTime);
		String eventServerDate = CommonUtils.converClienttoServer(selectedDateTime);
		// Stays empty when recurrence is off or the container returns no server data.
		String recursiveData = "";

		Gson gson = new Gson();

		// isRecurr becomes 1 whenever the box is checked and a container exists, even if no
		// recurrence data came back.
		int isRecurr = 0;
		RecurrenceDataContainer.RecurrenceDataServerFormat objRecursiveDataServer = null;
		if(chkRepeats.isChecked() && theContainerRecursive != null) {
			objRecursiveDataServer = theContainerRecursive.getDataInServerFormat();
			isRecurr = 1;
			if(objRecursiveDataServer != null) {
				recursiveData = gson.toJson(objRecursiveDataServer);
			}
		}


		SDMEventContainer.SDMEventSave objSDMEventSave = new SDMEventContainer.SDMEventSave(getActivity());

		objSDMEventSave.eventID= _eventID;
		objSDMEventSave.eventDetailID = _eventDetailID;

		objSDMEventSave.eventName = strEventName;
		objSDMEventSave.eventOwnerID = CommonFunctions.getIntValue(eventOwnerid);
		objSDMEventSave.eventDescription = strDescription;
		objSDMEventSave.eventLocation = strLocation;

		objSDMEventSave.eventDateTime = eventServerDate;
		objSDMEventSave.startTime = startTime;
		objSDMEventSave.endTime = endTime;
		objSDMEventSave.isRecursive = isRecurr;
		objSDMEventSave.recursiveData = recursiveData;

		objSDMEventSave.BranchID=BranchId;
		objSDMEventSave.EventCapacity=capacity;


		showProgressIndicator();
		// The progress indicator is hidden in onJSONResponse or onJSONError.
		JSONWebService.doSaveEvent(44, this, objSDMEventSave);
	}


	// set recursive options
	void toggleRecursiveView(boolean showHide) {
		// Only the recurrence placeholder changes; the request-date row stays visible in both
		// branches.
		if (showHide) {
			lltRecursivePlaceHolder.setVisibility(View.VISIBLE);
			lltRequestDate.setVisibility(View.VISIBLE);
		} else {
			lltRecursivePlaceHolder.setVisibility(View.GONE);
			lltRequestDate.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * Handles only the event-date tag. It stores the date, shows it, and moves the from and to
	 * times onto that day while keeping their hours and minutes.
	 */
	public void setDateInfo(Calendar cal, String strTag) {
		if (strTag.equalsIgnoreCase(ACTIION_EVENT_EVENT_DATE)) {
			selectedDateTime = cal;
			txtDateTime.setText(CommonUtils.getFormattedDate(cal, 9));

			// set(year, month, day) leaves the time fields alone, so a 14:30 start stays 14:30 on
			// the new day.
			selectedFromDateTime.set(selectedDateTime.get(Calendar.YEAR), selectedDateTime.get(Calendar.MONTH), selectedDateTime.get(Calendar.DAY_OF_MONTH));
			selectedToDateTime.set(selectedDateTime.get(Calendar.YEAR), selectedDateTime.get(Calendar.MONTH), selectedDateTime.get(Calendar.DAY_OF_MONTH));
		}
	}

	/**
	 * Stores and shows a from or to time by tag in the user's time format; other tags are ignored.
	 */
	public void setTimeInfo(Calendar cal, String strTag) {
		if (strTag.equalsIgnoreCase(ACTIION_EVENT_EVENT_FROM_DATE_TIME)) {
			selectedFromDateTime = cal;
			edtFrom.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));
		} else if (strTag.equalsIgnoreCase(ACTIION_EVENT_EVENT_TO_DATE_TIME)) {
			selectedToDateTime = cal;
			edtTo.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));
		}
	}

	/**
	 * Remembers which field is being edited and opens EditTextActivity with its text, cursor
	 * position and input type. The request code comes back in onActivityResult.
	 */
	public void onExpandEditText(View v, int intentId) {
		currentSelectedEditText  = (EditText) v;

		Intent in = new Intent(getActivity(), EditTextActivity.class);

		in.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		in.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		in.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		// Started from the fragment, so the result is delivered to this fragment's
		// onActivityResult.
		getActivity().startActivityFromFragment(this,in, intentId);
		// Zero animations make the editor appear without a transition.
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Gives every text field the plain outline again so that only one field is highlighted at a
	 * time.
	 */
	public void resetEditFields() {
		edtEventName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtDescription.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtLocation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtFrom.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtTo.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtCapacity.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
	}

	/**
	 * Called with the editor's result. Every outline is reset first, then the returned text and
	 * the focused outline go on the field that was opened.
	 */
	public void setTextToEditText(String enteredValue) {
		resetEditFields();
		currentSelectedEditText.setText(enteredValue);
		currentSelectedEditText.setCursorVisible(true);
		currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));

	}


	/**
	 * Ignores results without data or a RESULT string. The trimmed text goes to
	 * currentSelectedEditText for any known field code, and unknown codes are dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null || data.getStringExtra("RESULT") == null)
			return;
		String strInputText = data.getStringExtra("RESULT");
		strInputText=strInputText.trim();
		switch (requestCode) {
			case CalendarActivity.EDT_EVENT_NAME:
				setTextToEditText(strInputText);
				break;
			case CalendarActivity.EDT_EVENT_DESCRIPTION:
				setTextToEditText(strInputText);
				break;
			case CalendarActivity.EDT_EVENT_LOC:
				setTextToEditText(strInputText);
				break;
			case CalendarActivity.EDT_EVENT_PARTICIPANT:
				setTextToEditText(strInputText);
				break;
			case CalendarActivity.EDT_EVENT_CAPACITY:
				setTextToEditText(strInputText);
				break;
			default:
				break;
		}
	}

	/**
	 * Picker callback: the from and to tags replace their Calendar and field text, while the date
	 * tag goes through setDateInfo so the times follow the new day.
	 */
	@Override
	public void onDateTimePicker1SetAction(Calendar cal, String strTag) {
		if (strTag.equalsIgnoreCase(ACTIION_EVENT_EVENT_FROM_DATE_TIME)) {
			selectedFromDateTime = cal;
			edtFrom.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));
		} else if (strTag.equalsIgnoreCase(ACTIION_EVENT_EVENT_TO_DATE_TIME)) {
			selectedToDateTime = cal;
			edtTo.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserTimeFormat()));
		} else if(strTag.equalsIgnoreCase(ACTIION_EVENT_EVENT_DATE)) {
			setDateInfo(cal, strTag);
		}
	}

	@Override
	public void onDateTimePicker1CancelAction(String strTag) {

	}

	@Override
	public void onJSONParse(int serviceCode, Response data) {

	}

	/**
	 * Handles replies keyed by request code: 378 for owners, 44 for save and 376 for branches.
	 * Replies that arrive after the fragment is detached are dropped before any view is touched.
	 */
	@Override
	public void onJSONResponse(ResponseStatus responseStatus, String rawData, int serviceCode) {
		if (isAdded() == false)
			return;

		hideProgressIndicator();

		if (responseStatus != null && responseStatus.isSuccess()) {
			// Owner reply: binds the owners when a result exists and caches the raw reply keyed by
			// the branch id.
			if (serviceCode == 378) {
				SDMStaff.SDMStaffGet.ParserGetTemplate objData = new Gson().fromJson(rawData, SDMStaff.SDMStaffGet.ParserGetTemplate.class);

				if (objData != null && objData.Result != null) {
					_arrEventOwner = objData.Result;
					bindEventOwnerList();
				}

				// Runs even when the parsed result was empty.
				WebServiceCacheSaveHelper.save_JSON(responseStatus, rawData, serviceCode, String.valueOf(BranchId), true);
			} else if (serviceCode == 44) {
				ResponseModel.SaveRecordReturnsHeaderDetailData objData = new Gson().fromJson(rawData, ResponseModel.SaveRecordReturnsHeaderDetailData.class);

				// Only a reply with both ids above zero counts as saved; otherwise the form stays
				// as it was, with no message.
				if (objData.Result != null && objData.Result.HeaderID > 0L && objData.Result.DetailID > 0L) {
					_eventID = (int) objData.Result.HeaderID;
					_eventDetailID = (int) objData.Result.DetailID;
					// The field capacity now matches the saved value, which the participant
					// screens receive.
					capacity= CommonFunctions.getIntValue(edtCapacity.getText().toString());

					AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
					try {

						// Copies the saved form back into selectedEvent so later screens see the
						// saved values. Any exception here is ignored after the success toast.
						if (selectedEvent != null) {
							selectedEvent.setEventName(CommonFunctions.getEditTextValue(edtEventName));
							selectedEvent.setEventDescription(CommonFunctions.getEditTextValue(edtDescription));
							selectedEvent.setEventLocation(CommonFunctions.getEditTextValue(edtLocation));
							String strEventOwnerId = SpinnerTextValueData.getSelectedValue(spinOwner, _arrEventOwnerTextValue);
							selectedEvent.setUserID(CommonFunctions.getIntValue(strEventOwnerId));
							selectedEvent.setStartTime(CommonUtils.converClienttoServer(selectedFromDateTime));
							selectedEvent.setEndTime(CommonUtils.converClienttoServer(selectedToDateTime));
							selectedEvent.setEventDateTime(CommonUtils.converClienttoServer(selectedDateTime));
							selectedEvent.setEventCapacity(CommonFunctions.getEditTextIntValue(edtCapacity));
							eventName = selectedEvent.getEventName();
							btnupdate.setVisibility((theResident==null) ? View.VISIBLE : View.GONE);
						}
					} catch (Exception ex) {
					}
					// The ids are now set, so the participant, attendance and update actions can
					// be enabled.
					toggleSelectMember();
				}
			} else if(serviceCode == 376) {
				// Branch reply: fills the branch list, binds the spinner and caches the reply
				// under an empty key.
				SDMUserBranches.SDMBranchesGet.ParserGetTemplate objData = null;
				objData = new Gson().fromJson(rawData, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);

				if (objData != null && objData.Result != null) {
					arrBranchList = objData.Result;
					bindBranch();
					WebServiceCacheSaveHelper.save_JSON(responseStatus, rawData, serviceCode, "", true);
				}
			}
		}
	}

	/**
	 * Logs the error and then, if the fragment is still attached, hides progress and shows a
	 * generic failure toast.
	 */
	@Override
	public void onJSONError(ResponseStatus responseStatus, int serviceCode, MobiException excp) {
		// Logging happens before the attachment check, so it runs even when the fragment is gone.
		Log.d("Exception", excp.toString());
		if (isAdded() == false)
			return;
		hideProgressIndicator();
		AppUtils.showToastTransactionStatusMessage(getActivity(), "Unable to complete the request.");
	}
}
