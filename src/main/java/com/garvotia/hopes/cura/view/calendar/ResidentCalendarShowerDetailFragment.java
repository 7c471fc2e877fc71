/*
 * Shows a resident's shower slot. With no CalendarShower it is a blank form; with one it is
 * read-only, with room, floor, remarks, times and date filled in and the save and clear buttons
 * hidden. The constructors store the resident, date and shower. onCreateView wires the views,
 * restores selectedDateTime from the saved Bundle when no constructor gave one, and sets both time
 * fields to the current time before any shower values overwrite them. onSaveInstanceState writes
 * selectedDateTime under STATE_SELECTED_DATE_TIME for that restore. Expanded text editing goes
 * through EditTextActivity, then onActivityResult, into the field saved by onExpandEditText.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class ResidentCalendarShowerDetailFragment extends MobiFragment {

	public static final String TAG = "ResidentCalendarShowerDetailFragment";
	/**
	 * Same string value as ResidentCalendarEventFragment's ACTIION_RESIDENT_EVENT_EVENT_DATE.
	 */
	public static final String ACTIION_EVENT_EVENT_DATE = "ACTIION_EVENT_EVENT_DATE";
	public static final String ACTIION_EVENT_EVENT_FROM_DATE_TIME = "ACTIION_EVENT_EVENT_FROM_DATE_TIME";
	public static final String ACTIION_EVENT_EVENT_TO_DATE_TIME = "ACTIION_EVENT_EVENT_TO_DATE_TIME";
	EditText edtFrom,edtTo;
	Spinner selectedSpinner;
	LayoutInflater mInflater;

	SpinnerTextImageAdapter adapter;
	ArrayList<SpinnerTextValueImageData> listAssignTo;
	ArrayList<User> listCaregiver;

	Spinner spinVehicle;
	LinearLayout llVehicalNo;
	Spinner spinEquitment;
	Button btnSave;
	int selectedID;

	Calendar selectedFromDateTime = Calendar.getInstance();
	Calendar selectedToDateTime = Calendar.getInstance();
	TextView txtDateTime;
	PatientProfile theResident;

	ArrayList<PatientProfile> arlSelectedResident = new ArrayList<PatientProfile>();

	/**
	 * Stays null after the no-argument constructor until onCreateView restores it from the saved
	 * Bundle.
	 */
	public Calendar selectedDateTime;

	/**
	 * Null means a new entry; a non-null shower switches onCreateView to read-only display.
	 */
	public CalendarShower selectedShower;
	EditText edtCareGiver,edtShowerRoom,edtShowerFloor,edtRemarks, currentSelectedEditText;

	/**
	 * Bundle key used by both onSaveInstanceState and the restore in onCreateView.
	 */
	private static final String STATE_SELECTED_DATE_TIME = "STATE_SELECTED_DATE_TIME";

	public ResidentCalendarShowerDetailFragment() {
		super();
	}

	public ResidentCalendarShowerDetailFragment(PatientProfile theResident, Calendar selectedDateTime) {
		super();
		this.selectedDateTime = selectedDateTime;
		this.theResident = theResident;
	}

	/**
	 * A null shower leaves selectedShower null, so the form stays editable.
	 */
	public ResidentCalendarShowerDetailFragment(PatientProfile theResident, Calendar selectedDateTime, CalendarShower selectedShower) {
		super();
		this.theResident = theResident;
		this.selectedDateTime = selectedDateTime;
		if (selectedShower != null) {
			this.selectedShower = selectedShower;
		}
	}

	/**
	 * Assigns selectedShower as given, null included; theResident stays null.
	 */
	public ResidentCalendarShowerDetailFragment(Calendar selectedDateTime, CalendarShower selectedShower) {
		super();
		this.selectedDateTime = selectedDateTime;
		this.selectedShower = selectedShower;
	}


	/**
	 * Unlike the event fragment, no host callback is checked here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resident_calendar_shower, container, false);
		mInflater = inflater;

		txtDateTime = (TextView) view.findViewById(R.id.txtDateTime);
		// Restores only when no constructor supplied a date, so a passed-in Calendar wins over
		// saved state. The next line then resets the year to the current one and keeps month, day
		// and time.
		if (selectedDateTime == null && savedInstanceState != null) {
			selectedDateTime = (Calendar) savedInstanceState.getSerializable(STATE_SELECTED_DATE_TIME);
		}
		selectedDateTime.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
		txtDateTime.setOnClickListener(onDateClickListener);

		edtShowerRoom = (EditText) view.findViewById(R.id.edtShowerRoomName);
		edtShowerFloor = (EditText) view.findViewById(R.id.edtShowerFloor);
		
		edtRemarks = (EditText) view.findViewById(R.id.edtShowerRemarks);
		edtCareGiver = (EditText) view.findViewById(R.id.edtCareGiver);
		edtFrom = (EditText) view.findViewById(R.id.edtFromDate);
		edtTo = (EditText) view.findViewById(R.id.edtToDate);
		// Both times restart at the current time. setTimeInfo needs edtFrom and edtTo already
		// found because it writes into them.
		selectedFromDateTime = Calendar.getInstance();
		selectedToDateTime = Calendar.getInstance();
		setTimeInfo(selectedFromDateTime, ACTIION_EVENT_EVENT_FROM_DATE_TIME);
		setTimeInfo(selectedToDateTime, ACTIION_EVENT_EVENT_TO_DATE_TIME);

		edtFrom.setOnClickListener(listenerFromTime);
		edtTo.setOnClickListener(listenerToTime);

		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnClear = (Button) view.findViewById(R.id.btnClear);

		btnSave.setOnClickListener(onSaveListener);

		// A supplied shower overwrites the defaults. Times and date go through CommonUtils
		// server-to-client conversion, and the date is taken from the start time.
		if (selectedShower != null) {
			edtShowerRoom.setText(selectedShower.getShowerRoomName());
			edtShowerFloor.setText(selectedShower.getShowerFloor());
			edtRemarks.setText(selectedShower.getRemarks());

			edtFrom.setText(CommonUtils.convertServertoClientTimeStr(selectedShower.getStartTime()));
			edtTo.setText(CommonUtils.convertServertoClientTimeStr(selectedShower.getEndTime()));

			txtDateTime.setText(CommonUtils.convertServertoClientDateStr(selectedShower.getStartTime()));

			// Hiding both buttons makes an existing shower view-only.
			btnSave.setVisibility(View.GONE);
			btnClear.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the Calendar as a Serializable so that the restore in onCreateView can cast it
		// back.
		outState.putSerializable(STATE_SELECTED_DATE_TIME, selectedDateTime);
	}

	View.OnClickListener onDateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Seeded with selectedDateTime and tagged with ACTIION_EVENT_EVENT_DATE, the action
			// setDateInfo checks for.
			AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_EVENT_DATE, "Shower Date", selectedDateTime, true);
		}
	};

	/**
	 * Acts only on ACTIION_EVENT_EVENT_DATE, ignoring case. It stores the date in
	 * selectedFromDateTime and shows it with CommonUtils style 9.
	 */
	public void setDateInfo(Calendar selectedDateTime, String action) {
		if(action.equalsIgnoreCase(ACTIION_EVENT_EVENT_DATE)) {
			this.selectedFromDateTime = selectedDateTime;
			txtDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, 9));
		}
	}

	View.OnClickListener onSaveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	// Request codes: 1 event name, 4 description, 2 location
	View.OnClickListener listenerEdit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view id picks the request code passed to onExpandEditText; other ids do nothing.
			switch (v.getId()) {
			case R.id.edtEventName:
				onExpandEditText(v, 1);
				break;
			case R.id.edtDescription:
				onExpandEditText(v, 4);
				break;
			case R.id.edtLocation:
				onExpandEditText(v, 2);
				break;
			default:
				break;
			}
		}
	};

	View.OnClickListener listenerFromTime = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens at the current time on a 12-hour face. The chosen time is written zero-padded
			// in 24-hour form, so 7 and 0 give "07:00", and selectedFromDateTime is not touched.
			Calendar mcurrentTime = Calendar.getInstance();
			int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
			int minute = mcurrentTime.get(Calendar.MINUTE);
			TimePickerDialog mTimePicker;
			mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
					edtFrom.setText( String.format("%02d", selectedHour) + ":" + String.format("%02d",selectedMinute));
				}
			}, hour, minute, false);
			mTimePicker.setTitle("Select Time");
			mTimePicker.show();

		}
	};
	View.OnClickListener listenerToTime = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Works like the start picker but writes into edtTo; selectedToDateTime is not
			// touched.
			Calendar mcurrentTime = Calendar.getInstance();
			int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
			int minute = mcurrentTime.get(Calendar.MINUTE);
			TimePickerDialog mTimePicker;
			mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
					edtTo.setText( String.format("%02d", selectedHour) + ":" + String.format("%02d",selectedMinute));
				}
			}, hour, minute, false);
			mTimePicker.setTitle("Select Time");
			mTimePicker.show();
		}
	};
	Button btnClear;
	
	/**
	 * Keeps the Calendar by reference and shows it with CommonUtils style 11 in upper case. Other
	 * actions are ignored.
	 */
	public void setTimeInfo(Calendar selectedDateTime, String action){
		if(action.equalsIgnoreCase(ACTIION_EVENT_EVENT_FROM_DATE_TIME)) {
			this.selectedFromDateTime = selectedDateTime;
			edtFrom.setText(CommonUtils.getFormattedDate(selectedDateTime, 11).toUpperCase());
		}else if(action.equalsIgnoreCase(ACTIION_EVENT_EVENT_TO_DATE_TIME)) {
			this.selectedToDateTime = selectedDateTime;
			edtTo.setText(CommonUtils.getFormattedDate(selectedDateTime, 11).toUpperCase());
		}
	}

	// Show text expand view
	public void onExpandEditText(View view, int requestID) {
		// Saves the field, which must be an EditText, so onActivityResult can write into it.
		// Starting through the fragment returns the result here under requestID.
		currentSelectedEditText = (EditText) view;
		Intent editIntent = new Intent(getActivity(), EditTextActivity.class);
		editIntent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		editIntent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		editIntent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		getActivity().startActivityFromFragment(this, editIntent, requestID);
		// The zero resources turn off the transition animation.
		getActivity().overridePendingTransition(0, 0);
	}

	public void resetEditFields() {
	}

	/**
	 * Needs onExpandEditText to have set currentSelectedEditText first. The filled field then gets
	 * the focused outline.
	 */
	public void setTextToEditText(String text) {
		resetEditFields();
		currentSelectedEditText.setText(text);
		currentSelectedEditText.setCursorVisible(true);
		currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Trims the returned text, so " Room A " becomes "Room A", and then writes it for request
		// codes 1 to 4.
		String result = data.getStringExtra("RESULT").trim();
		if (requestCode == 1 ||
				requestCode == 4 ||
				requestCode == 2 ||
				requestCode == 3 ) {
			setTextToEditText(result);
		}
	}
}
