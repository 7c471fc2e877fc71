/*
 * Shows a time-only picker seeded from a Calendar given at construction and reports the result to
 * the host activity. The picker's change listener writes hour and minute straight into that same
 * Calendar, so when Set is pressed it already holds the chosen time. Set passes that Calendar back
 * with the stored tag, and Cancel reports only a cancel. The host activity must implement
 * ITimePickerDialogListener, because onCreateDialog casts it to that type.
 */
package com.garvotia.cura.common.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.garvotia.hopes.cura.R;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment {
	private static final String TAG = TimePickerDialogFragment.class.getSimpleName().toString();

	/**
	 * Holds the time being edited. The constructor replaces it with the caller's Calendar, which
	 * is then changed in place, not copied.
	 */
	Calendar dateTime = Calendar.getInstance();
	String tag = "";
	String title = "";
	
	/**
	 * Callbacks the host activity receives. The tag lets one activity tell several pickers apart.
	 */
	public interface ITimePickerDialogListener {
		public void onSetTimePickerAction(Calendar TimeValue, String tag);
		public void onCancelTimePickerAction(String tag);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Throws ClassCastException here if the host activity does not implement the listener
		// interface.
		final ITimePickerDialogListener mListener = (ITimePickerDialogListener) getActivity();
		final AlertDialog alertDialog;
		LayoutInflater inflaterLayout = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view = inflaterLayout.inflate(R.layout.dialog_date_time_picker, null);
		DatePicker dp = (DatePicker) view.findViewById(R.id.dpDueDate);
		// The layout holds both a date picker and a time picker, so hiding the date picker leaves
		// time only.
		dp.setVisibility(View.GONE);

		TimePicker tp = (TimePicker) view.findViewById(R.id.tpDueDate);
		// Seeds the picker from the Calendar, so 14:05 shows 14 and 5. If the user changes
		// nothing, the Calendar goes back as it was given.
		tp.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
		tp.setCurrentMinute(dateTime.get(Calendar.MINUTE));

		tp.setOnTimeChangedListener(listenerTime);

		Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) view.findViewById(R.id.btnNegative);

		btnPositive.setText("Set");
		btnNegative.setText(getString(R.string.option_cancel));

		AlertDialog.Builder ad = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		// A null, empty or all-blank title falls back to the fixed text.
		if(title != null && !title.trim().equals("")) {
			ad.setTitle(title);
		} else {
			ad.setTitle("Set Time");
		}
		
		ad.setView(view).setCancelable(false);

		alertDialog = ad.create();
		// Back and outside touches are both blocked, so the two buttons close the dialog.
		alertDialog.setCanceledOnTouchOutside(false);

		btnPositive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				// Dismisses first, then passes the edited Calendar object itself along with the
				// stored tag.
				mListener.onSetTimePickerAction(dateTime, tag);
			}
		});

		btnNegative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				mListener.onCancelTimePickerAction("");
			}
		});

		return alertDialog;
	}
	/**
	 * Listeners
	 */
	TimePicker.OnTimeChangedListener listenerTime = new TimePicker.OnTimeChangedListener() {

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			// Only hour and minute change, and the date and seconds stay as they were. For
			// example, picking 9:30 on a 14:05:42 value gives 09:30:42.
			dateTime.set(java.util.Calendar.HOUR_OF_DAY, hourOfDay);
			dateTime.set(java.util.Calendar.MINUTE, minute);
		}
	};

	public TimePickerDialogFragment(String tag, Calendar time, String title) {
		super();
		this.tag = tag;
		this.dateTime = time;
		this.title = title;
	}
}
