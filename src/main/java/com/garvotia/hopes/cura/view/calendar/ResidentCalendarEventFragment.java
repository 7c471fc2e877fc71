/*
 * Builds the add and edit form for a resident's calendar event. The constructors store the
 * resident, the selected date and the event item. onCreateView then wires the views, sets both
 * time fields to the current time and, when the item already has a name, fills the form from it.
 * The host activity must implement OnSaveResidentEventClickListener, and onAttach enforces this
 * before any view exists. Tapping the name, description or location field opens EditTextActivity
 * with a request code, and onActivityResult writes the returned text into the field saved in
 * currentSelectedEditText, so onExpandEditText must run before a result arrives. The time fields
 * are filled by TimePickerDialogs, and the date line by an AppUtils picker whose tagged date
 * setDateInfo applies.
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
import com.garvotia.hopes.cura.model.json.response.model.CalendarEventItem;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class ResidentCalendarEventFragment extends MobiFragment {

	public static final String TAG = "ResidentCalendarEventFragment";
	/**
	 * Its value is the same string as ResidentCalendarShowerDetailFragment's
	 * ACTIION_EVENT_EVENT_DATE, so the equalsIgnoreCase check in either class's setDateInfo
	 * accepts a date tagged for the other.
	 */
	public static final String ACTIION_RESIDENT_EVENT_EVENT_DATE = "ACTIION_EVENT_EVENT_DATE";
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

	/**
	 * Both are replaced with new current-time instances in onCreateView, so these first values
	 * only matter before the view exists.
	 */
	Calendar selectedFromDateTime = Calendar.getInstance();
	Calendar selectedToDateTime = Calendar.getInstance();
	TextView txtDateTime;
	PatientProfile theResident;

	ArrayList<PatientProfile> arlSelectedResident = new ArrayList<PatientProfile>();

	/**
	 * The constructors store the caller's Calendar without copying it, so the year change in
	 * onCreateView also changes the caller's object.
	 */
	public Calendar selectedDateTime;

	/**
	 * Never null after construction: the field starts with a new item, and the constructors that
	 * take an event swap in a new item when given null.
	 */
	public CalendarEventItem selectedEvent = new CalendarEventItem();
	/**
	 * currentSelectedEditText holds the field last passed to onExpandEditText, and that is the
	 * field a returned text is written into.
	 */
	EditText edtDescription, edtEventName, edtLocation, currentSelectedEditText;

	/**
	 * Used by the system when it recreates the fragment. selectedDateTime starts at the current
	 * time and theResident stays null.
	 */
	public ResidentCalendarEventFragment() {
		super();
		this.selectedDateTime = Calendar.getInstance();
	}

	/**
	 * selectedEvent keeps the field's default new item here.
	 */
	public ResidentCalendarEventFragment(PatientProfile theResident, Calendar selectedDateTime) {
		super();
		this.selectedDateTime = selectedDateTime;
		this.theResident = theResident;
	}

	public ResidentCalendarEventFragment(PatientProfile theResident, Calendar selectedDateTime, CalendarEventItem selectedEvent) {
		super();
		this.theResident = theResident;
		this.selectedDateTime = selectedDateTime;
		if (selectedEvent != null) {
			this.selectedEvent = selectedEvent;
		} else {
			this.selectedEvent = new CalendarEventItem();
		}
	}

	/**
	 * theResident stays null with this constructor.
	 */
	public ResidentCalendarEventFragment(Calendar selectedDateTime, CalendarEventItem selectedEvent) {
		super();
		this.selectedDateTime = selectedDateTime;
		if (selectedEvent != null) {
			this.selectedEvent = selectedEvent;
		} else {
			this.selectedEvent = new CalendarEventItem();
		}
	}

	/**
	 * The host activity as save callback. It is assigned in onAttach, which runs before
	 * onCreateView.
	 */
	OnSaveResidentEventClickListener mSaveEventClickListener;

	public interface OnSaveResidentEventClickListener {
		public void onEventSave(CalendarEventItem moveItemInfo);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mSaveEventClickListener = (OnSaveResidentEventClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnSaveEventClickListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resident_calendar_event, container, false);
		mInflater = inflater;

		txtDateTime = (TextView) view.findViewById(R.id.txtDateTime);
		// Only the year is replaced with the current one. Month, day and time of day are kept, and
		// the Calendar is changed in place.
		selectedDateTime.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
		txtDateTime.setOnClickListener(onDateClickListener);

		edtEventName = (EditText) view.findViewById(R.id.edtEventName);
		edtEventName.setOnClickListener(listenerEdit);
		edtDescription = (EditText) view.findViewById(R.id.edtDescription);
		edtDescription.setOnClickListener(listenerEdit);
		edtLocation = (EditText) view.findViewById(R.id.edtLocation);
		edtLocation.setOnClickListener(listenerEdit);
		edtFrom = (EditText) view.findViewById(R.id.edtFromDate);
		edtTo = (EditText) view.findViewById(R.id.edtToDate);
		// Both times restart at the current time each time the view is created. setTimeInfo must
		// come after edtFrom and edtTo are found because it writes into them.
		selectedFromDateTime = Calendar.getInstance();
		selectedToDateTime = Calendar.getInstance();
		setTimeInfo(selectedFromDateTime, ACTIION_EVENT_EVENT_FROM_DATE_TIME);
		setTimeInfo(selectedToDateTime, ACTIION_EVENT_EVENT_TO_DATE_TIME);

		edtFrom.setOnClickListener(listenerFromTime);
		edtTo.setOnClickListener(listenerToTime);

		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnClear = (Button) view.findViewById(R.id.btnClear);

		btnSave.setOnClickListener(onSaveListener);

		// Edit mode is chosen only when the event has a non-empty name; otherwise the current-time
		// defaults stay in the time fields.
		if (selectedEvent != null && selectedEvent.getEventName() != null && !selectedEvent.getEventName().isEmpty()) {
			edtEventName.setText(selectedEvent.getEventName() != null ? selectedEvent.getEventName() : "");
			edtDescription.setText(selectedEvent.getEventDescription());
			edtLocation.setText(selectedEvent.getEventLocation());

			// Start and end are shown as the item stores them, not through setTimeInfo, so
			// selectedFromDateTime and selectedToDateTime still hold the current time.
			edtFrom.setText(selectedEvent.getStartTime());
			edtTo.setText(selectedEvent.getEndTime());

			txtDateTime.setText(CommonUtils.convertServertoClientDateStr(selectedEvent.getEventDateTime()));

			btnClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		return view;
	}

	View.OnClickListener onDateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The picker is seeded with selectedDateTime and tagged with
			// ACTIION_RESIDENT_EVENT_EVENT_DATE, which is the action setDateInfo checks for.
			AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_RESIDENT_EVENT_EVENT_DATE, "Event Date", selectedDateTime, true);
		}
	};

	/**
	 * Any other action is ignored. A matching date is stored in selectedFromDateTime and shown
	 * with CommonUtils style 9.
	 */
	public void setDateInfo(Calendar selectedDateTime, String action) {
		if(action.equalsIgnoreCase(ACTIION_RESIDENT_EVENT_EVENT_DATE)) {
			this.selectedFromDateTime = selectedDateTime;
			txtDateTime.setText(CommonUtils.getFormattedDate(selectedDateTime, 9));
		}
	}

	// Request codes: 1 event name, 4 description, 2 location
	View.OnClickListener listenerEdit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view id picks the request code that onActivityResult later receives; any other
			// view does nothing.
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
			// The dialog opens at the current time, not at the time already shown, and the false
			// argument asks for a 12-hour clock face.
			Calendar mcurrentTime = Calendar.getInstance();
			int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
			int minute = mcurrentTime.get(Calendar.MINUTE);
			TimePickerDialog mTimePicker;
			mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
					// Writes a zero-padded 24-hour value: hour 9 and minute 5 give "09:05", and 21
					// and 30 give "21:30". Only the text changes; selectedFromDateTime is not
					// touched.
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
			Calendar mcurrentTime = Calendar.getInstance();
			int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
			int minute = mcurrentTime.get(Calendar.MINUTE);
			TimePickerDialog mTimePicker;
			mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
					// Uses the same format as the start time. selectedToDateTime is not touched.
					edtTo.setText( String.format("%02d", selectedHour) + ":" + String.format("%02d",selectedMinute));
				}
			}, hour, minute, false);
			mTimePicker.setTitle("Select Time");
			mTimePicker.show();
		}
	};
	Button btnClear;
	
	/**
	 * Stores the given Calendar by reference and shows it with CommonUtils style 11 in upper case.
	 * Action strings other than the two time constants are ignored.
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
		// The view must be an EditText or the cast throws. It is saved so that onActivityResult
		// knows which field to fill.
		currentSelectedEditText = (EditText) view;
		Intent editIntent = new Intent(getActivity(), EditTextActivity.class);
		editIntent.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
		editIntent.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
		editIntent.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());
		// Starting through the fragment sends the result to this fragment's onActivityResult with
		// the same request code. The zero arguments turn off the open animation.
		getActivity().startActivityFromFragment(this, editIntent, requestID);
		getActivity().overridePendingTransition(0, 0);
	}

	/**
	 * Puts the plain outline back on all three text fields, so after setTextToEditText only the
	 * field just filled shows the focused outline.
	 */
	public void resetEditFields() {
		edtEventName.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtLocation.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
		edtDescription.setBackground(getResources().getDrawable(R.drawable.outline_edit_box));
	}

	/**
	 * Needs currentSelectedEditText to have been set by onExpandEditText first, or it throws
	 * NullPointerException.
	 */
	public void setTextToEditText(String text) {
		resetEditFields();
		currentSelectedEditText.setText(text);
		currentSelectedEditText.setCursorVisible(true);
		currentSelectedEditText.setBackground(getResources().getDrawable(R.drawable.outline_edit_box_focused));
	}

	View.OnClickListener onSaveListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned text is trimmed before it is written: "  Lunch " becomes "Lunch".
		String result = data.getStringExtra("RESULT").trim();
		if (requestCode == 1 ||
				requestCode == 4 ||
				requestCode == 2 ||
				requestCode == 3 ) {
			setTextToEditText(result);
		}
	}
}
