package com.garvotia.hopes.cura.view.todolist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ToDoListFilterDialogFragment extends DialogFragment implements DateTimePicker1DialogFragment.DateTimePicker1DialogListener{
	/**
	 * Keys of the string map in which the apply button stores the converted start and end of the
	 * chosen range.
	 */
	public final static String FROM_TIME="Datefrom";
	public final static String TO_TIME="ToTime";
	HashMap<String, Boolean> map;
	/**
	 * Keys of the boolean flag map; every key read with map.get in onCreateDialog must be present,
	 * because each value is unboxed to boolean and a missing key would throw.
	 */
	public final static String TASK_MYTASK="MYTASK";
	public final static String TASK_ALLTASK="ALLTASK";

	public final static String DURATION_OVER_DUE="OVERDUE";
	public final static String DURATION_TODAY="TODAY";
	public final static String DURATION_TOMORROW="TOMORROW";
	public final static String DURATION_NEXT_2_DAYS="NEXT_2_DAYS";
	public final static String DURATION_NEXT_30_DAYS="NEXT_30_DAYS";
	/**
	 * Tag passed to the date picker and checked in onDateTimePicker1SetAction, so only results for
	 * this request change the selected date.
	 */
	private final static String ACTIION_ASSESSMENT_DATE="ACTIION_ASSESSMENT_DATE";
	EditText edtAssessmentDateTime;
	ImageView imgAssessmentDate;
	/**
	 * Selected day for the range; reset by the range radio buttons, replaced by the date picker,
	 * cloned by the out-time picker and read by the apply button.
	 */
	private Calendar calSelectedAssessmentDate=null;
	/**
	 * Date text plus out time, moved one day ahead by the next-day rule in the out-time picker.
	 */
	String nextdate;
	/**
	 * Hours of day, 0 to 23, from the last in and out time picks; both stay 0 until a time is
	 * picked.
	 */
	int checkOutTime,checkintime;

	/**
	 * Stores the arguments in the fragment Bundle under the keys onCreateDialog reads, so they are
	 * available again when the fragment is recreated.
	 */
	public static ToDoListFilterDialogFragment newInstance(String actionId, HashMap<String, Boolean> hashMap, HashMap<String, String> timeHashMap) {
		ToDoListFilterDialogFragment frag = new ToDoListFilterDialogFragment();
		Bundle args = new Bundle();
		args.putString("actionId", actionId);
		args.putSerializable("map", hashMap);
		args.putSerializable("timeHashMap", timeHashMap);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String actionId = getArguments().getString("actionId");
		final HashMap<String, Boolean> map = (HashMap<String, Boolean>) getArguments().getSerializable("map");
		final HashMap<String, String> timeHashMap = (HashMap<String, String>) getArguments().getSerializable("timeHashMap");
		// The host activity must implement the listener interface, otherwise this cast throws
		// ClassCastException while the dialog is built.
		final ToDoListFilterDialogFragmentListener mListener = (ToDoListFilterDialogFragmentListener)getActivity();
		// Inflating through a Holo Light theme wrapper gives the layout's widgets that theme
		// whatever the activity theme is.
		final LayoutInflater dialogLayoutInflater = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = dialogLayoutInflater.inflate(R.layout.fragment_todolist_filter, null);
		Date mSqlDate2 = new Date();
		final String dateformat = "hh:mm a";
		// The header shows the time at which the dialog is built in 12-hour form, for example
		// 02:05 PM, and is not refreshed later.
		SimpleDateFormat mSDF = new SimpleDateFormat(dateformat);
		String mCurrentDate = mSDF.format(mSqlDate2);
		TextView currenttime= (TextView)view.findViewById(R.id.currentTime);
		currenttime.setText("Current Time : " + mCurrentDate);
		final CheckBox overdueCheckBox = (CheckBox)view.findViewById(R.id.chkOverdue);
		final CheckBox chkToday = (CheckBox)view.findViewById(R.id.chkToday);
		final CheckBox chkTomorrow = (CheckBox)view.findViewById(R.id.chkTomorrow);
		final CheckBox chkThisWeek = (CheckBox)view.findViewById(R.id.chkThisWeek);
		final CheckBox chkThisMonth = (CheckBox)view.findViewById(R.id.chkThisMonth);

		final LinearLayout dateLinearLayout = (LinearLayout)view.findViewById(R.id.dateLL);

		edtAssessmentDateTime = (EditText)view.findViewById(R.id.edtAssessmentDateTime);
		imgAssessmentDate = (ImageView)view.findViewById(R.id.imgAssessmentDate);
		// Starts as the current date and time; the time of day kept here also carries into the
		// range built by the apply button.
		calSelectedAssessmentDate=Calendar.getInstance();
		edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));

		imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);

		RadioGroup groupTasks  = (RadioGroup) view.findViewById(R.id.radioGroupTodoList);

		final RadioButton radioButtonOverDue = (RadioButton) view.findViewById(R.id.radioButtonOverdue);
		final RadioButton radioButtonToday = (RadioButton) view.findViewById(R.id.radioButtonToday);
		final RadioButton radioButtonTomorrow = (RadioButton) view.findViewById(R.id.radioButtonTomorrow);
		final RadioButton radioButton2Days = (RadioButton) view.findViewById(R.id.radioButton2Days);
		final RadioButton radioButtonAll = (RadioButton) view.findViewById(R.id.radioAllTasks);
		final RadioButton radioButtonMy = (RadioButton) view.findViewById(R.id.radioMyTasks);
		RadioGroup groupTaskFilter  = (RadioGroup) view.findViewById(R.id.radioTaskFilter);


		// The check boxes and the scope group start cleared and are then set from the map; the
		// change listeners are attached only after this, so restoring state does not run their
		// resets.
		overdueCheckBox.setChecked(false);
		chkToday.setChecked(false);
		chkTomorrow.setChecked(false);
		chkThisWeek.setChecked(false);
		chkThisMonth.setChecked(false);
		groupTaskFilter.clearCheck();
		if(map.get(DURATION_OVER_DUE)){
			overdueCheckBox.setChecked(true);
			radioButtonOverDue.setChecked(true);
		}
		if(map.get(DURATION_TODAY)){
			chkToday.setChecked(true);
			radioButtonToday.setChecked(true);
		}
		if(map.get(DURATION_TOMORROW)){
			chkTomorrow.setChecked(true);
			radioButtonTomorrow.setChecked(true);
		}
		if(map.get(DURATION_NEXT_2_DAYS)){
			chkThisWeek.setChecked(true);
			radioButton2Days.setChecked(true);
		}
		if(map.get(DURATION_NEXT_30_DAYS)){
			chkThisMonth.setChecked(true);
		}
		if(map.get(TASK_MYTASK)){
			radioButtonMy.setChecked(true);
		} else{
			// When all tasks is stored, overdue is checked first and then replaced by today or
			// tomorrow if those flags are set; with both set, tomorrow ends checked.
			if(map.get(TASK_ALLTASK)){
				radioButtonAll.setChecked(true);
				radioButtonOverDue.setChecked(true);
				if(map.get(DURATION_TODAY)){
					chkToday.setChecked(true);
					radioButtonToday.setChecked(true);
					radioButtonTomorrow.setChecked(false);
				}
				if(map.get(DURATION_TOMORROW)){
					chkTomorrow.setChecked(true);
					radioButtonToday.setChecked(false);
					radioButtonTomorrow.setChecked(true);
				}

			}
		}

		 // Picking all tasks or my tasks gives the same result: the two-day option is shown and
		 // cleared, overdue is selected and the date row is hidden.
		 groupTaskFilter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i){
					case R.id.radioAllTasks:
						radioButton2Days.setVisibility(View.VISIBLE);
						radioButton2Days.setChecked(false);
						radioButtonOverDue.setChecked(true);
						dateLinearLayout.setVisibility(View.INVISIBLE);
						break;
					case R.id.radioMyTasks:
						radioButton2Days.setVisibility(View.VISIBLE);
						radioButton2Days.setChecked(false);
						radioButtonOverDue.setChecked(true);
						dateLinearLayout.setVisibility(View.INVISIBLE);
						break;
				}

			}
		});

		// Each range choice sets the date row visibility and resets calSelectedAssessmentDate,
		// except the two-day choice, which keeps whatever date is already selected.
		groupTasks.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				switch (i){
					case R.id.radioButtonOverdue:
						dateLinearLayout.setVisibility(View.INVISIBLE);
						calSelectedAssessmentDate=Calendar.getInstance();
						edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
						break;

					case R.id.radioButtonToday:
						dateLinearLayout.setVisibility(View.VISIBLE);
						calSelectedAssessmentDate=Calendar.getInstance();
						edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
						break;
					case R.id.radioButtonTomorrow:
						dateLinearLayout.setVisibility(View.VISIBLE);
						Calendar cal = Calendar.getInstance();
						// Calendar.add rolls over month ends: picked on the 31st of a 31-day month
						// this gives the 1st of the next month.
						cal.add(Calendar.DAY_OF_MONTH, 1);
						calSelectedAssessmentDate=cal;
						edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
						break;
					case R.id.radioButton2Days:
						dateLinearLayout.setVisibility(View.VISIBLE);
						break;
				}

			}
		});




		final EditText in_time = (EditText) view.findViewById(R.id.in_time);
		final ImageView InTime = (ImageView)view.findViewById(R.id.btn_time);
		// The picker opens at the hour and minute captured when the dialog was built, not at the
		// moment of the click, and runs in 12-hour mode.
		final Calendar instance = Calendar.getInstance();
		int mHour = instance.get(Calendar.HOUR_OF_DAY);
		int mMinute = instance.get(Calendar.MINUTE);

		InTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new TimePickerDialog(getActivity(),
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
												  int hourOfDay, int minute) {
								// Zero padding keeps the text at five characters, for example hour
								// 9 and minute 5 give 09:05.
								in_time.setText(String.format("%02d:%02d",hourOfDay,minute));

								// Only the hour is kept, for the next-day rule in the out-time
								// picker.
								checkintime = hourOfDay;
							}
						}, mHour, mMinute, false).show();
			}
		});
		final EditText out_time = (EditText) view.findViewById(R.id.out_time);
		final ImageView OutTime = (ImageView)view.findViewById(R.id.btn_outtime);
		final Calendar instance2 = Calendar.getInstance();
		int mHour2 = instance2.get(Calendar.HOUR_OF_DAY);
		int mMinute2 = instance2.get(Calendar.MINUTE);
		final int finalmHour2 = mHour2;
		final int finalMinute = mMinute2;
		OutTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new TimePickerDialog(getActivity(),
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
												  int hourOfDay, int minute) {
								out_time.setText(hourOfDay + ":" + minute);
								out_time.setText(String.format("%02d:%02d",hourOfDay,minute));
								checkOutTime = hourOfDay;
								// Example of the rule below: in time 18 with out time 2 adds one
								// day, in time 14 with out time 12 also adds one, and with no in
								// time picked checkintime is 0, so no day is added.
								nextdate=edtAssessmentDateTime.getText().toString()+" "+out_time.getText().toString();
								// Cloning keeps the shared selected date unchanged when a day is
								// added.
								Calendar cal = (Calendar) calSelectedAssessmentDate.clone();
								// an out time past midnight after an afternoon/evening in time falls on the next day
								if(checkintime>=12&&checkOutTime<=12){
									cal.add(Calendar.DAY_OF_MONTH,1);
									nextdate=CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat())+" "+ out_time.getText().toString();
								}
							}
						}, finalmHour2, finalMinute, false).show();
			}
		});

		// These buttons come from the layout and the builder adds none, so these handlers decide
		// when the dialog closes.
		final Button positiveButton = (Button)view.findViewById(R.id.btnPositive);
		Button negativeButton = (Button)view.findViewById(R.id.btnNegative);

		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT)
				.setTitle("Task Filter")
				.setView(view)
				.setCancelable(false);


		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		positiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first five puts are overwritten by the block that follows, so the stored
				// duration flags come from the radio buttons, except NEXT_30_DAYS, which both
				// blocks take from chkThisMonth.
				map.put(DURATION_OVER_DUE, overdueCheckBox.isChecked());
				map.put(DURATION_TODAY, chkToday.isChecked());
				map.put(DURATION_TOMORROW, chkTomorrow.isChecked());
				map.put(DURATION_NEXT_2_DAYS, chkThisWeek.isChecked());
				map.put(DURATION_NEXT_30_DAYS, chkThisMonth.isChecked());
					map.put(TASK_MYTASK, radioButtonMy.isChecked());
					map.put(TASK_ALLTASK, radioButtonAll.isChecked());
					map.put(DURATION_OVER_DUE, radioButtonOverDue.isChecked());
					map.put(DURATION_TODAY,radioButtonToday.isChecked());
					map.put(DURATION_TOMORROW,radioButtonTomorrow.isChecked());
					map.put(DURATION_NEXT_2_DAYS, radioButton2Days.isChecked());
					map.put(DURATION_NEXT_30_DAYS, chkThisMonth.isChecked());
					map.put(TASK_MYTASK, radioButtonMy.isChecked());
					map.put(TASK_ALLTASK, radioButtonAll.isChecked());
				String fromDate="";
				String toDate="";
				// The range choice reads the overdue radio button, as the overdue flag does.
				if(radioButtonOverDue.isChecked()){
					// This shifts a copy of calSelectedAssessmentDate. For a selected date of the
					// 10th, the range runs from 00:00 on a date 30 days earlier to 23:00 today.
					// Seconds and milliseconds are not reset.
					Calendar calFrom = (Calendar) calSelectedAssessmentDate.clone();
					calFrom.add(Calendar.DATE,-30);
					calFrom.set(Calendar.HOUR_OF_DAY,0);
					calFrom.set(Calendar.MINUTE,0);
					fromDate=CommonUtils.converClienttoServer(calFrom);
					Calendar calTo = Calendar.getInstance();
					calTo.set(Calendar.HOUR_OF_DAY,23);
					calTo.set(Calendar.MINUTE,0);
					toDate=CommonUtils.converClienttoServer(calTo);
				}else{
					// Otherwise the range spans one day from the selected calendar, keeping its
					// time of day: a selection at 14:30 on the 10th gives 14:30 on the 10th to
					// 14:30 on the 11th.
					fromDate=CommonUtils.converClienttoServer(calSelectedAssessmentDate);
					Calendar calNextDay = (Calendar) calSelectedAssessmentDate.clone();
					calNextDay.add(Calendar.DATE,1);
					toDate=CommonUtils.converClienttoServer(calNextDay);
				}
				// Both maps are updated before the time check below, so a rejected apply still
				// leaves the new values in them; the listener receives only actionId and map.
				timeHashMap.put(FROM_TIME, fromDate);
				timeHashMap.put(TO_TIME, toDate);


				// Exactly one of the two time fields filled is rejected with a toast and the
				// dialog stays open; both empty or both filled closes it and notifies the host.
				if((out_time.getText().toString().length()==0&&in_time.getText().toString().length()>0)||
						(out_time.getText().toString().length()>0&&in_time.getText().toString().length()==0)) {
					Toast.makeText(getActivity(), "Please enter Time", Toast.LENGTH_SHORT).show();
				}
				else {
					alertDialog.dismiss();
					mListener.onToDoListFilterAction(actionId, map);
				}
			}



		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing here skips the listener, so the host gets no callback.
				alertDialog.dismiss();
			}
		});

		return alertDialog;
	}

	/**
	 * Implemented by the host activity; called once per accepted apply with the action id given to
	 * newInstance and the updated flag map.
	 */
	public interface ToDoListFilterDialogFragmentListener {
		void onToDoListFilterAction(String selectedAction, HashMap<String, Boolean> map);
	}


	/**
	 * Opens the date picker preset to the current selection, tagged so the result is recognised in
	 * onDateTimePicker1SetAction.
	 */
	View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(),
					"ToDoListFilterDialogFragment",
					ACTIION_ASSESSMENT_DATE,"Assessment Date",calSelectedAssessmentDate);
		}
	};

	/**
	 * Only the result tagged for the assessment date is taken; it replaces the shared calendar and
	 * the date field text but leaves the radio selection as it is.
	 */
	@Override
	public void onDateTimePicker1SetAction(Calendar selectedDateTime, String selectedTag) {
		if(selectedTag.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)){
			calSelectedAssessmentDate=selectedDateTime;
			edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateFormat()));
		}
	}

	/**
	 * Cancelling keeps the previously selected date.
	 */
	@Override
	public void onDateTimePicker1CancelAction(String selectedTag) {

	}
}
