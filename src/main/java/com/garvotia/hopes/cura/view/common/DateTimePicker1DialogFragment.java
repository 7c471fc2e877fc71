/*
 * Shows a date, time or date-and-time picker in a full-screen dialog and reports the chosen
 * Calendar to a listener after validating it. Each factory packs flags into the arguments that fix
 * which pickers are visible and which checks apply, and onCreateDialog reads them, resolves the
 * listener and builds the views. The calendar and time listeners write into the shared dateTime
 * field and refresh the summary text through displayDateTime. The listener is the static _listener
 * when one is set or no calling tag is given; otherwise it is the fragment found by tag or class
 * name.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;
import java.util.List;

public class DateTimePicker1DialogFragment extends DialogFragment {
    private static final String TAG = "DateTimePickerDialogFragment";

    /**
     * This is the working value edited by both pickers and passed on Set; onCreateDialog replaces
     * this default with the argument value, or with the current time if that value is null.
     */
    Calendar dateTime = Calendar.getInstance();
    String tag = "";
    String title = "";
    boolean isDateOnly = false;
    boolean isTimeOnly = false;
    boolean isCalenderViewRequired = false;
    boolean checkFutureDate = false;
    /**
     * These defaults are overwritten in onCreateDialog by argument reads with the same defaults,
     * so factories that omit checkFutureDate, checkBackDate or backDateDays yield false, true and
     * 0.
     */
    boolean checkBackDate = true;
    int backDateDays = 0;



    TextView txtDateTime;
    /**
     * Because it is static, it is shared by every instance and stays set until reassigned; when
     * non-null it takes the place of the tag lookup in onCreateDialog.
     */
    public static DateTimePicker1DialogListener _listener;
    public DateTimePicker1DialogListener mListenerPick = null;


    /**
     * Holds the fragment tag, or a part of a fragment class name, used to find the listener when
     * _listener is null.
     */
    String callingFragmentTag;

    /**
     * Changes only year, month and day, keeping the hour and minute already chosen in the time
     * picker.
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
     * Changes only hour and minute, keeping the chosen date; seconds and milliseconds stay as they
     * were in the starting value.
     */
    TimePicker.OnTimeChangedListener listenerTime = new TimePicker.OnTimeChangedListener() {
        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            dateTime.set(Calendar.MINUTE, minute);
            displayDateTime();
        }
    };

    /**
     * The set action receives the working Calendar and the tag given to the factory, while the
     * cancel action is called with an empty string.
     */
    public interface DateTimePicker1DialogListener {
        void onDateTimePicker1SetAction(Calendar dateTime, String tag);

        void onDateTimePicker1CancelAction(String tag);
    }


    /**
     * Builds a time-only picker, which hides the calendar view and leaves the summary text blank.
     */
    public static DateTimePicker1DialogFragment newTimePickerInstance(Calendar dueDate, String callingFragmentTag, String tag, String title) {
        DateTimePicker1DialogFragment fragment = new DateTimePicker1DialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dueDate);
        args.putString("tag", tag);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", false);
        args.putBoolean("isTimeOnly", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a date-only picker, which hides the time picker and shows the summary in the user
     * date format.
     */
    public static DateTimePicker1DialogFragment newDatePickerInstance(Calendar dueDate, String callingFragmentTag, String tag, String title) {
        DateTimePicker1DialogFragment fragment = new DateTimePicker1DialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dueDate);
        args.putString("tag", tag);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", true);
        args.putBoolean("isTimeOnly", false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows both pickers, and validation gets the defaults: checkFutureDate false and
     * checkBackDate true.
     */
    public static DateTimePicker1DialogFragment newDateTimePickerInstance(Calendar dueDate, String callingFragmentTag, String tag, String title) {
        DateTimePicker1DialogFragment fragment = new DateTimePicker1DialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dueDate);
        args.putString("tag", tag);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", false);
        args.putBoolean("isTimeOnly", false);
        fragment.setArguments(args);
        return fragment;
    }

    public static DateTimePicker1DialogFragment newDatePickerInstance(Calendar dueDate, String callingFragmentTag, String tag, String title, boolean checkFutureDate) {
        DateTimePicker1DialogFragment fragment = new DateTimePicker1DialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dueDate);
        args.putString("tag", tag);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", true);
        args.putBoolean("isTimeOnly", false);
        args.putBoolean("checkFutureDate", checkFutureDate);
        fragment.setArguments(args);
        return fragment;
    }

    public static DateTimePicker1DialogFragment newDateTimePickerInstance(Calendar dueDate, String callingFragmentTag, String tag, String title, boolean checkFutureDate, boolean checkBackDate) {
        DateTimePicker1DialogFragment fragment = new DateTimePicker1DialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dueDate);
        args.putString("tag", tag);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", false);
        args.putBoolean("isTimeOnly", false);
        args.putBoolean("checkFutureDate", checkFutureDate);
        args.putBoolean("checkBackDate", checkBackDate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This is the only factory that stores backDateDays. A value above 0 makes Set validate with
     * the day-count overload instead of the checkBackDate flag; for example, 7 takes the first
     * branch and 0 the second.
     */
    public static DateTimePicker1DialogFragment newDateTimePickerInstance(Calendar dueDate,
                                                                          String callingFragmentTag,
                                                                          String tag, String title,
                                                                          boolean checkFutureDate,
                                                                          boolean checkBackDate,
                                                                          int backDateDays) {
        DateTimePicker1DialogFragment fragment = new DateTimePicker1DialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("dateTime", dueDate);
        args.putString("tag", tag);
        args.putString("callingFragmentTag", callingFragmentTag);
        args.putString("title", title);
        args.putBoolean("isDateOnly", false);
        args.putBoolean("isTimeOnly", false);
        args.putBoolean("checkFutureDate", checkFutureDate);
        args.putBoolean("checkBackDate", checkBackDate);
        args.putInt("backDateDays", backDateDays);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is null once onCreateDialog has turned off dialog mode for lack of a calling
        // fragment, so there is no window to size.
        if (getDialog() == null) {
            return;
        }
        // Stretches the dialog window over the whole screen and pins its content to the top
        // center.
        getDialog().getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        callingFragmentTag = getArguments().getString("callingFragmentTag");


        // The lookup runs only when a calling tag is given and no static listener is set.
        // Otherwise _listener is used, and it may itself be null, in which case Set does nothing
        // and Cancel only dismisses.
        if (!CommonFunctions.isNullOrEmpty(callingFragmentTag) && _listener == null) {
            Fragment curFragment = getActivity().getSupportFragmentManager().findFragmentByTag(callingFragmentTag);
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            if (curFragment == null) {
                List<Fragment> lstFrags = fragmentManager.getFragments();
                for (Fragment fragment : lstFrags) {
                    if (fragment != null && fragment.getClass() != null) {
                        // This is a fallback substring match on the class string, which reads
                        // "class " plus the qualified name. A tag equal to a simple class name
                        // matches that fragment, but so does any class whose name contains it; the
                        // first hit in getFragments order wins.
                        if (CommonFunctions.convertToString(fragment.getClass().toString()).contains(callingFragmentTag)) {
                            curFragment = fragment;
                            break;
                        }
                    }
                }
                if (curFragment == null) {
                    // With no matching fragment, no dialog is built and null is returned, so the
                    // fragment stops showing itself as a dialog.
                    setShowsDialog(false);
                    return null;
                }
            }

            // If the found fragment does not implement the listener, the ClassCastException is
            // swallowed. mListenerPick then stays null and the buttons report nothing.
            try {
                mListenerPick = (DateTimePicker1DialogFragment.DateTimePicker1DialogListener) curFragment;
            } catch (Exception ex) {
                // calling fragment does not implement the listener
            }
        } else {
            mListenerPick = _listener;
        }

        // Captured in a final local so the click handlers keep the listener resolved at creation
        // time.
        final DateTimePicker1DialogFragment.DateTimePicker1DialogListener mListener = mListenerPick;

        dateTime = (Calendar) getArguments().getSerializable("dateTime");

        if (dateTime == null) {
            dateTime = Calendar.getInstance();
        }
        tag = getArguments().getString("tag");
        title = getArguments().getString("title");
        isDateOnly = getArguments().getBoolean("isDateOnly", false);
        isCalenderViewRequired = getArguments().getBoolean("isCalenderViewRequired", false);
        isTimeOnly = getArguments().getBoolean("isTimeOnly", false);
        checkFutureDate = getArguments().getBoolean("checkFutureDate", false);
        checkBackDate = getArguments().getBoolean("checkBackDate", true);
        // getInt returns 0 when the key is absent, which selects the checkBackDate validation
        // branch.
        backDateDays = getArguments().getInt("backDateDays");

        LayoutInflater factory = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = factory.inflate(R.layout.dialog_date_time_picker1, null);

        final CalendarView calView = (CalendarView) dialogView.findViewById(R.id.calView);
        final TimePicker tpDueDate = (TimePicker) dialogView.findViewById(R.id.tpDueDate);
        txtDateTime = (TextView) dialogView.findViewById(R.id.txtDateTime);
        calView.setDate(dateTime.getTimeInMillis(), false, true);
        calView.setOnDateChangeListener(listenerDate);
        tpDueDate.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
        tpDueDate.setCurrentMinute(dateTime.get(Calendar.MINUTE));
        // The time picker uses the 24-hour form whatever the device setting.
        tpDueDate.setIs24HourView(true);
        tpDueDate.setOnTimeChangedListener(listenerTime);


        // No factory sets both flags, so at most one picker is hidden.
        if (isDateOnly) {
            tpDueDate.setVisibility(View.GONE);
        }
        if (isTimeOnly) {
            calView.setVisibility(View.GONE);
        }

        // Fills the summary once for the starting value; later updates come from the picker
        // listeners.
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
                // isAdded is checked because requireContext throws IllegalStateException on a
                // detached fragment. With no listener the tap is ignored and the dialog stays
                // open.
                if (mListener != null && isAdded()) {
                    // A positive backDateDays is passed to validation as a day count; otherwise
                    // the checkBackDate flag is passed, with checkFutureDate in both cases. A
                    // failed check leaves the dialog open with the current value.
                    if (backDateDays > 0) {
                        if (CommonUtils.isValidAssessmentDate(requireContext(), dateTime, backDateDays, checkFutureDate)) {
                            // Click handlers already run on the UI thread, so runOnUiThread
                            // executes this at once, and the listener gets the value before the
                            // dialog closes.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onDateTimePicker1SetAction(dateTime, tag);
                                    alertDialog.dismiss();
                                }
                            });
                        }
                    } else {
                        if (CommonUtils.isValidAssessmentDate(requireContext(), dateTime, checkBackDate, checkFutureDate)) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onDateTimePicker1SetAction(dateTime, tag);
                                    alertDialog.dismiss();
                                }
                            });
                        }
                    }
                }

            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Set, Cancel dismisses first and works even without a listener, and the
                // listener receives an empty string rather than the factory tag.
                alertDialog.dismiss();
                if (mListener != null && isAdded()) {
                    mListener.onDateTimePicker1CancelAction("");
                }
            }
        });
        return alertDialog;
    }

    /**
     * Picks the summary from the flags: date-only uses the user date format, time-only stays
     * blank, and anything else uses the user date-time format. It writes to txtDateTime, so it
     * works only after onCreateDialog inflates the layout.
     */
    void displayDateTime() {
        String strDateTime = "";
        if (isDateOnly) {
            strDateTime = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateFormat());
        } else if (isTimeOnly) {
            strDateTime = "";
        } else {
            strDateTime = CommonUtils.getFormattedDate(dateTime, CommonFunctions.getUserDateTimeFormat());
        }
        txtDateTime.setText(strDateTime);
    }
}
