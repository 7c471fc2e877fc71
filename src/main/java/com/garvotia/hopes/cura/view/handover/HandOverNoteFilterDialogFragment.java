/*
 * Builds a modal filter dialog for handover notes from the action id and from/to dates that
 * newInstance stores in the fragment arguments. onCreateDialog inflates the layout, shows the
 * current time and the date range, and wires two radio groups: choosing a task scope checks
 * Overdue, and choosing a duration resets the assessment date. The image buttons open date
 * pickers, and the assessment date chosen there comes back through onDateTimePicker1SetAction. The
 * positive button dismisses the dialog and hands the action id and the map field to the host
 * activity, which must implement HandOverNoteFilterDialogFragmentListener.
 */
package com.garvotia.hopes.cura.view.handover;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.DateTimePickerDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class HandOverNoteFilterDialogFragment extends DialogFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener{

	public static final String DURATION_OVER_DUE="OVERDUE";
	public static final String DURATION_TODAY="TODAY";
	public static final String DURATION_TOMORROW="TOMORROW";
	public static final String DURATION_NEXT_2_DAYS="NEXT_2_DAYS";
	public static final String DURATION_NEXT_30_DAYS="NEXT_30_DAYS";
	
	public static final String TASK_MYTASK="MYTASK";
	public static final String TASK_ALLTASK="ALLTASK";

	/**
	 * Action tag given to the assessment date picker; the set callback acts only on a result
	 * carrying this tag.
	 */
	private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
	/**
	 * Currently chosen assessment date; onCreateDialog, the duration radios and the picker
	 * callback each replace it.
	 */
	private Calendar calSelectedAssessmentDate=null;
	ImageView imgAssessmentDate;
	EditText edtAssessmentDateTime;

	HashMap<String, Boolean> map;

	public static final String FROM_TIME = "Datefrom";
	public static final String TO_TIME = "ToTime";
	/**
	 * Each tag serves as both the picker's action tag and its fragment manager tag.
	 */
	public static final String TAG_FROM = "TAG_FROM";
	public static final String TAG_TO = "TAG_TO";
	EditText in_time, out_time;
	int checkintime, checkOutTime;

	String nextdate;

	/**
	 * Read from the arguments in onCreateDialog and used to seed both range pickers.
	 */
	Calendar fromDate, toDate;
	/*
	 * The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 */
	public interface HandOverNoteFilterDialogFragmentListener {
		/**
		 * Receives the action id given to newInstance together with the map field.
		 */
		public void onFilterAction(String actionId, HashMap<String, Boolean> map);
	}

	/**
	 * Create a new instance of HandOverNoteFilterDialogFragment, providing the
	 * action id, filter maps and date range as arguments.
	 */
	public static HandOverNoteFilterDialogFragment newInstance(String actionId,
			HashMap<String, Boolean> map,
			HashMap<String, String> timeHashMap,
			Calendar fromDate, Calendar toDate) {
		// The Bundle keys written here must match the keys onCreateDialog reads; Calendar and
		// HashMap can be stored because both are Serializable.
		HandOverNoteFilterDialogFragment f = new HandOverNoteFilterDialogFragment();
		Bundle args = new Bundle();
		args.putString("actionId", actionId);
		args.putSerializable("map", map);
		args.putSerializable("timeHashMap", timeHashMap);
		args.putSerializable("from", fromDate);
		args.putSerializable("to", toDate);
		f.setArguments(args);

		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// getArguments() is null unless the fragment was built through newInstance, so creating it
		// any other way fails here.
		String actionId = getArguments().getString("actionId");
		HashMap<String , String> timeHashMap = (HashMap<String, String>) getArguments().getSerializable("timeHashMap");

		// Use this instance of the interface to deliver action events
		HandOverNoteFilterDialogFragmentListener mListener = (HandOverNoteFilterDialogFragmentListener) getActivity();

		// Inflating through a themed wrapper gives the layout's widgets the Holo Light look.
		Context con = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
		LayoutInflater localLayoutInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = localLayoutInflater.inflate(R.layout.fragment_handovernote_filter, null);

		Date curDate = new Date();
		// "hh:mm a" is a 12-hour clock with a marker, so 14:05 is shown as "02:05 PM".
		SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
		String DateToStr = format.format(curDate);

		TextView currentTime = (TextView) view1.findViewById(R.id.currentTime); 
		currentTime.setText("Current Time : "+DateToStr);

		final CheckBox chkOverdue = (CheckBox) view1.findViewById(R.id.chkOverdue);
		final CheckBox chkToday = (CheckBox) view1.findViewById(R.id.chkToday);
		final CheckBox chkTomorrow = (CheckBox) view1.findViewById(R.id.chkTomorrow);
		final CheckBox chkThisWeek = (CheckBox) view1.findViewById(R.id.chkThisWeek);
		final CheckBox chkThisMonth = (CheckBox) view1.findViewById(R.id.chkThisMonth);

		final LinearLayout dateLL = (LinearLayout) view1.findViewById(R.id.dateLL); 

		edtAssessmentDateTime =  (EditText) view1.findViewById(R.id.edtAssessmentDateTime);
		imgAssessmentDate =  (ImageView) view1.findViewById(R.id.imgAssessmentDate);
		// The assessment date starts at the current moment and is shown in the user's date format.
		calSelectedAssessmentDate=Calendar.getInstance();
		edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
		imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);

		RadioGroup radiaGroupToDoList = (RadioGroup) view1.findViewById(R.id.radioGroupTodoList);
		RadioButton radioButtonOverdue = (RadioButton) view1.findViewById(R.id.radioButtonOverdue);
		RadioButton radioButtonToday = (RadioButton) view1.findViewById(R.id.radioButtonToday);
		RadioButton radioButtonTomorrow = (RadioButton) view1.findViewById(R.id.radioButtonTomorrow);
		RadioButton radioButton2Days = (RadioButton) view1.findViewById(R.id.radioButton2Days);
		RadioButton radioAllTasks = (RadioButton) view1.findViewById(R.id.radioAllTasks);
		RadioButton radioMyTasks = (RadioButton) view1.findViewById(R.id.radioMyTasks);
		final RadioGroup radioTaskFilter = (RadioGroup) view1.findViewById(R.id.radioTaskFilter);

		// Every creation starts with no box ticked and no task scope chosen.
		chkOverdue.setChecked(false);
		chkToday.setChecked(false);
		chkTomorrow.setChecked(false);
		chkThisWeek.setChecked(false);
		chkThisMonth.setChecked(false);
		radioTaskFilter.clearCheck();

		radioTaskFilter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Both scopes act alike. Checking Overdue fires the duration group's listener when
				// Overdue was not already checked, which resets the assessment date to now.
				switch (checkedId) {

					case R.id.radioAllTasks:
						radioButton2Days.setVisibility(View.VISIBLE);
						radioButton2Days.setChecked(false);
						radioButtonOverdue.setChecked(true);
						dateLL.setVisibility(View.VISIBLE);
						break;

					case R.id.radioMyTasks:
						radioButton2Days.setVisibility(View.VISIBLE);
						radioButton2Days.setChecked(false);
						radioButtonOverdue.setChecked(true);
						dateLL.setVisibility(View.VISIBLE);
						break;
				}
			}
		});

		radiaGroupToDoList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {

					// Overdue and Today both reset the assessment date to the current moment.
					case R.id.radioButtonOverdue:
						dateLL.setVisibility(View.VISIBLE);
						calSelectedAssessmentDate=Calendar.getInstance();
						edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
						break;
					case R.id.radioButtonToday:
						dateLL.setVisibility(View.VISIBLE);
						calSelectedAssessmentDate=Calendar.getInstance();
						edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
						break;
					case R.id.radioButtonTomorrow:
						dateLL.setVisibility(View.VISIBLE);
						// Calendar.add rolls over month and year, so 31 January becomes 1
						// February.
						Calendar calTeomorrow = Calendar.getInstance();
						calTeomorrow.add(Calendar.DATE, 1);
						calSelectedAssessmentDate=calTeomorrow;
						edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
						break;
					// Here the assessment date keeps whatever value it already had.
					case R.id.radioButton2Days:
						dateLL.setVisibility(View.VISIBLE);
						break;

				}
			}
		});

		/*****************  date picker *****************/
		in_time = (EditText) view1.findViewById(R.id.in_time);
		final ImageView inTim = (ImageView) view1.findViewById(R.id.btn_time);
		Calendar c = Calendar.getInstance();
		int HRS = c.get(Calendar.HOUR_OF_DAY);
		int MNT = c.get(Calendar.MINUTE);
		// These are the same Calendar objects stored by newInstance, read back from the arguments.
		fromDate = (Calendar) getArguments().getSerializable("from");
		toDate = (Calendar) getArguments().getSerializable("to");

		inTim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is seeded with the current start date and titled "Select From".
				DateTimePickerDialogFragment.newInstance(fromDate, HandOverNoteFilterDialogFragment.TAG_FROM, "Select From", true, true).show(getFragmentManager(), TAG_FROM);
			}
		});

		out_time = (EditText) view1.findViewById(R.id.out_time);
		final ImageView outTim = (ImageView) view1.findViewById(R.id.btn_outtime);
		Calendar cm = Calendar.getInstance();
		int HR = cm.get(Calendar.HOUR_OF_DAY);
		int MN = cm.get(Calendar.MINUTE);

		// Both range fields show the dates passed in, in the user's date format.
		in_time.setText(CommonUtils.getFormattedDate(fromDate, CommonFunctions.getUserDateFormat()));
		out_time.setText(CommonUtils.getFormattedDate(toDate, CommonFunctions.getUserDateFormat()));

		outTim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickerDialogFragment.newInstance(toDate, HandOverNoteFilterDialogFragment.TAG_TO, "Select To", true, true).show(getFragmentManager(), TAG_TO);
			}
		});
		/*****************  date picker *****************/

		Button btnPositive = (Button) view1.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) view1.findViewById(R.id.btnNegative);
		// The confirm and cancel buttons come from the inflated layout, not from the builder, so
		// their handlers must dismiss the dialog themselves.
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
		adb.setTitle("Handover Note Filter");

		adb.setView(view1).setCancelable(false);
		final AlertDialog alertDialog = adb.create();
		alertDialog.setCanceledOnTouchOutside(false);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the host is notified.
				alertDialog.dismiss();
				mListener.onFilterAction(actionId, map);
			}
		});

		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		return alertDialog;
	}

	/**
	 * Opens the assessment date picker on the activity's support fragment manager, seeded with the
	 * current selection. The picker is tagged with this class's simple name and
	 * ACTIION_ASSESSMENT_DATE as its action.
	 */
	android.view.View.OnClickListener onAssessmentDateClickListener=new  android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),HandOverNoteFilterDialogFragment.class.getSimpleName(), ACTIION_ASSESSMENT_DATE, "Assessment Date",calSelectedAssessmentDate);
		}
	};

	@Override
	public void onDateTimePicker1SetAction(Calendar calSelectedDate, String action) {
		// The match ignores case, and results for any other action are ignored.
		if(action.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE))
		{
			calSelectedAssessmentDate=calSelectedDate;
			edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
		}
	}

	/**
	 * Cancelling the picker keeps the previously chosen assessment date.
	 */
	@Override
	public void onDateTimePicker1CancelAction(String action) {

	}
}
