/*
 * Shows a date, time or date-and-time picker dialog for a host activity and reports the chosen
 * Calendar through DateTimePickerDialogListener without validating it. onCreateDialog clones the
 * argument calendar, sets up the views from the factory flags, and lets the calendar and time
 * listeners edit that copy in the dateTime field. The host activity must implement the listener
 * interface, since onCreateDialog casts it directly.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

public class DateTimePickerDialogFragment extends DialogFragment {
    private static final String TAG = "DateTimePickerDialogFragment";

    /**
     * Replaced in onCreateDialog by a clone of the argument, so picker edits change only this copy
     * until Set hands it to the listener.
     */
    Calendar dateTime = Calendar.getInstance();
    String tag = "";
    String title = "";
    boolean isDateOnly = false;
    boolean isTimeOnly = false;
    boolean isCalenderViewRequired = false;

    TextView txtDateTime;

    /**
     * Writes the picked day into dateTime, keeping its time of day, and refreshes the summary.
     */
    CalendarView.OnDateChangeListener listenerDate = new CalendarView.OnDateChangeListener() {
        @Override
        public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, month);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            displayDateTime();
        }
    };

    /**
     * Writes the picked hour and minute into dateTime; seconds and milliseconds keep their
     * starting values.
     */
    TimePicker.OnTimeChangedListener listenerTime = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);
        }
    };

    /**
     * The set action gets the edited Calendar and the factory tag, while cancel is called with an
     * empty string instead of the tag.
     */
    public interface DateTimePickerDialogListener {
        void onSetAction(Calendar dateTime, String tag);
        void onCancelAction(String tag);
    }

    /**
     * Passing isDateOnly false shows both pickers; true hides the time picker.
     */
    public static DateTimePickerDialogFragment newInstance(Calendar dueDate, String tag, String title, boolean isDateOnly) {
        DateTimePickerDialogFragment fragment = new DateTimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dueDate);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", isDateOnly);
        args.putBoolean("isTimeOnly", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the four-argument factory, but it also stores isCalenderViewRequired.
     */
    public static DateTimePickerDialogFragment newInstance(Calendar dueDate, String tag, String title, boolean isDateOnly, boolean isCalenderViewRequired) {
        DateTimePickerDialogFragment fragment = new DateTimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dueDate);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", isDateOnly);
        args.putBoolean("isTimeOnly", false);
        args.putBoolean("isCalenderViewRequired", isCalenderViewRequired);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a time-only variant, which hides the calendar view and leaves the summary blank.
     */
    public static DateTimePickerDialogFragment newTimePickerInstance(Calendar dueDate, String tag, String title) {
        DateTimePickerDialogFragment fragment = new DateTimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dueDate);
        args.putString("tag", tag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", false);
        args.putBoolean("isTimeOnly", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host activity does not implement
        // DateTimePickerDialogListener.
        final DateTimePickerDialogListener mListener = (DateTimePickerDialogListener) getActivity();
        // The calendar argument is copied with no fallback to now, so callers must pass a
        // non-null value.
        dateTime = (Calendar) ((Calendar) getArguments().getSerializable("dateTime")).clone();
        tag = getArguments().getString("tag");
        title = getArguments().getString("title");
        isDateOnly = getArguments().getBoolean("isDateOnly", false);
        isCalenderViewRequired = getArguments().getBoolean("isCalenderViewRequired", false);
        isTimeOnly = getArguments().getBoolean("isTimeOnly", false);

        // A themed inflater gives the custom layout the same Holo Light look as the AlertDialog.
        LayoutInflater factory = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // This is the same layout DateTimePicker1DialogFragment inflates, so the view ids below
        // must exist in it.
        View dialogView = factory.inflate(R.layout.dialog_date_time_picker1, null);

        final CalendarView calView = (CalendarView) dialogView.findViewById(R.id.calView);
        final TimePicker tpDueDate = (TimePicker) dialogView.findViewById(R.id.tpDueDate);
        txtDateTime = (TextView) dialogView.findViewById(R.id.txtDateTime);
        // Moves the calendar to the starting date with animation and centers it.
        calView.setDate(dateTime.getTimeInMillis(), true, true);
        calView.setOnDateChangeListener(listenerDate);
        tpDueDate.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
        tpDueDate.setCurrentMinute(dateTime.get(Calendar.MINUTE));
        tpDueDate.setOnTimeChangedListener(listenerTime);

        // No factory sets both flags, so at most one picker is hidden.
        if (isDateOnly){
            tpDueDate.setVisibility(View.GONE);
        }
        if (isTimeOnly){
            calView.setVisibility(View.GONE);
        }

        // Fills the summary for the starting value before any change.
        displayDateTime();

        final Button btnPositive = (Button) dialogView.findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) dialogView.findViewById(R.id.btnNegative);

        btnPositive.setText("Set");
        btnNegative.setText(getString(R.string.option_cancel));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        // A null or blank title falls back to the literal "Set Due Date".
        if (title != null && !title.trim().equals("")) {
            builder.setTitle(title);
        } else {
            builder.setTitle("Set Due Date");
        }

        builder.setView(dialogView).setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback, and the listener receives the working
                // copy as it stands with no date check made.
                alertDialog.dismiss();
                mListener.onSetAction(dateTime, tag);
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reports an empty string rather than the factory tag.
                alertDialog.dismiss();
                mListener.onCancelAction("");
            }
        });
        return alertDialog;
    }

    /**
     * Date-only shows the user date format, time-only a blank string, and otherwise the user
     * date-time format; txtDateTime must already be inflated.
     */
    void displayDateTime() {
        String strDateTime = "";
        if (isDateOnly) {
            strDateTime = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat());
        } else if (isTimeOnly) {
            strDateTime = "";
        }else {
            strDateTime = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateTimeFormat());
        }
        txtDateTime.setText(strDateTime);
    }
}
