package com.garvotia.hopes.cura.view.transport;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import com.garvotia.cura.common.view.MultiSpinner;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Calendar;

public class TransportCreateFragment extends MobiFragment implements WebServiceInterface,
		MultiSpinner.MultiSpinnerListener {

	EditText edtRecurrenceRangeEndAfterOccurance, edtRecursiveDailyModeNoofDay;
	EditText edtRecursiveMontlyModeOption1NoofDate, edtRecursiveMontlyModeOption1NoofMonth,
			edtRecursiveMontlyModeOption2NoofMonth;
	EditText edtYearlyModeEveryDateNumber, edtYearlyModeEveryYear;

	private ImageView imgRecurrenceRangeStartDate, imgRecurrenceRangeEndDate;

	RadioButton rbnRecurrencePatternDaily, rbnRecurrencePatternHourly, rbnRecurrencePatternMontly,
			rbnRecurrencePatternWeekly, rbnRecurrencePatternYearly;
	RadioButton rdbRecurrenceMontlyDate, rdbRecurrenceMontlyParticularDayName;
	RadioButton rdbRecurrenceRangeEndAfter, rdbRecurrenceRangeEndBy, rdbRecurrenceRangeNoEnd;
	RadioButton rdbRecurrenceYearlyDate, rdbRecurrenceYearlyParticularDayName;

	Calendar selectedRecurrenceStartDate, selectedRecurrenceEndDate;

	Spinner spinHourlyRepeatType;
	Spinner spinRecursiveMontlyModeOption2Every, spinRecursiveYearlyModeOption3Every,
			spinRecursiveMontlyModeOption2DayName, spinRecursiveYearlyModeOption3DayName,
			spinRecursiveYearlyModeOption2MonthName, spinRecursiveYearlyModeOption3MonthName;
	private Spinner spinRecurringExcldueOptionForPublicHoliday, spinRecurringExcldueOptionForSaturday,
			spinRecurringExcldueOptionForSunday, spinRecurringExcldueOptionForMonday,
			spinRecurringExcldueOptionForTuesday, spinRecurringExcldueOptionForWednesday,
			spinRecurringExcldueOptionForThursday, spinRecurringExcldueOptionForFriday;

	private EditText edtRecurringExcldueOptionDaysForPublicHoliday, edtRecurringExcldueOptionDaysForSaturday,
			edtRecurringExcldueOptionDaysForSunday, edtRecurringExcldueOptionDaysForMonday,
			edtRecurringExcldueOptionDaysForTuesday, edtRecurringExcldueOptionDaysForWednesday,
			edtRecurringExcldueOptionDaysForThursday, edtRecurringExcldueOptionDaysForFriday;

	private CheckBox chkRecurringExcldueOptionForPublicHoliday, chkRecurringExcldueOptionForSaturday,
			chkRecurringExcldueOptionForSunday, chkRecurringExcldueOptionForMonday,
			chkRecurringExcldueOptionForTuesday, chkRecurringExcldueOptionForWednesday,
			chkRecurringExcldueOptionForThursday, chkRecurringExcldueOptionForFriday;

	/**
	 * Each exclude flag is true once its spinner has been bound with true. Unchecking the matching
	 * box resets it to false.
	 */
	boolean isRecurringExcldueOptionForPublicHolidaySelected = false;
	boolean isRecurringExcldueOptionForSaturdaySelected = false,
			isRecurringExcldueOptionForSundaySelected = false, isRecurringExcldueOptionForMondaySelected = false,
			isRecurringExcldueOptionForTuesdaySelected = false,
			isRecurringExcldueOptionForWednesdaySelected = false,
			isRecurringExcldueOptionForThursdaySelected = false, isRecurringExcldueOptionForFridaySelected = false;

	/**
	 * These flags turn true on the first touch of their spinner, and this method never resets
	 * them. So each list is bound at most once.
	 */
	boolean isRecursiveMonthlyModeOption2EverySelected = false,
			isRecursiveYearlyModeOption3EverySelected = false;
	boolean isRecursiveMonthlyModeOption2DayNameSelected = false,
			isRecursiveYearlyModeOption3DayNameSelected = false;
	boolean isRecursiveYearlyModeOption2MonthNameSelected = false,
			isRecursiveYearlyModeOption3MonthNameSelected = false;

	/**
	 * Set on the first touch of the hourly spinner, so the repeat-type list is bound only once.
	 */
	boolean isHourlyRepeatTypeSelected = false;

	/**
	 * Wires every recurrence control to its listeners. All the view fields it uses must already be
	 * assigned, because each one is dereferenced when its listener is set.
	 */
	void attachRecurrenceListeners() {

		OnTouchListener recursiveMonthlyModeSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The list is bound only on the first touch. The flag stops later touches from
				// binding it again.
				if (!isRecursiveMonthlyModeOption2EverySelected) {

					isRecursiveMonthlyModeOption2EverySelected = true;
					bindEveryListSpinner1();
				}

				// This runs on every touch, not only the first, so touching either monthly option
				// 2 spinner always selects the particular-day option.
				selectOptionRecurrenceMonthlyParticularDayName();
				// Returning false leaves the touch unconsumed, so the spinner still opens its
				// dropdown. Returning true would bind the list but never show it.
				return false;
			}
		};

		OnTouchListener recursiveYearlyModeSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveYearlyModeOption3EverySelected) {

					isRecursiveYearlyModeOption3EverySelected = true;
					bindEveryListSpinner2();
				}
				selectOptionRecurrenceYearlyParticularDayName();
				return false;
			}
		};

		OnTouchListener recursiveMonthlyModeDayNameSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveMonthlyModeOption2DayNameSelected) {

					isRecursiveMonthlyModeOption2DayNameSelected = true;
					bindDayNameSpinner1();
				}

				selectOptionRecurrenceMonthlyParticularDayName();
				return false;
			}
		};

		OnTouchListener recursiveYearlyModeDayNameSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveYearlyModeOption3DayNameSelected) {

					isRecursiveYearlyModeOption3DayNameSelected = true;
					bindDayNameSpinner2();
				}
				selectOptionRecurrenceYearlyParticularDayName();
				return false;
			}
		};

		OnTouchListener recursiveYearlyModeOption2MonthNameSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveYearlyModeOption2MonthNameSelected) {

					isRecursiveYearlyModeOption2MonthNameSelected = true;
					bindMonthNameSpinner1();
				}
				// The option 2 month-name spinner belongs to the yearly date option. All the
				// option 3 spinners select the particular-day option instead.
				selectOptionRecurrenceYearlyDate();
				return false;
			}
		};

		OnTouchListener recursiveYearlyModeOption3MonthNameSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!isRecursiveYearlyModeOption3MonthNameSelected) {

					isRecursiveYearlyModeOption3MonthNameSelected = true;
					bindMonthNameSpinner2();
				}
				selectOptionRecurrenceYearlyParticularDayName();
				return false;
			}
		};

		// Each click sets both buttons of the pair explicitly, so after it exactly one monthly
		// option is checked.
		OnClickListener recursiveMonthlyModeOption1RbnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceMontlyDate.setChecked(true);
				rdbRecurrenceMontlyParticularDayName.setChecked(false);
			}
		};

		OnClickListener recursiveMonthlyModeOption2RbnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceMontlyDate.setChecked(false);
				rdbRecurrenceMontlyParticularDayName.setChecked(true);
			}
		};

		// Same pairing rule for the two yearly options.
		OnClickListener recursiveYearlyModeOption1RbnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceYearlyDate.setChecked(true);
				rdbRecurrenceYearlyParticularDayName.setChecked(false);
			}
		};

		OnClickListener recursiveYearlyModeOption2RbnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceYearlyDate.setChecked(false);
				rdbRecurrenceYearlyParticularDayName.setChecked(true);
			}
		};

		// Each range listener sets all three buttons, so exactly one of No End, End After and End
		// By is checked after any click.
		OnClickListener recurrenceEndNoEndClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceRangeEndBy.setChecked(false);
				rdbRecurrenceRangeEndAfter.setChecked(false);
				rdbRecurrenceRangeNoEnd.setChecked(true);
			}
		};

		OnClickListener recurrenceEndAfterClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceRangeNoEnd.setChecked(false);
				rdbRecurrenceRangeEndBy.setChecked(false);
				rdbRecurrenceRangeEndAfter.setChecked(true);
			}
		};

		OnClickListener recurrenceEndByClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				rdbRecurrenceRangeNoEnd.setChecked(false);
				rdbRecurrenceRangeEndAfter.setChecked(false);
				rdbRecurrenceRangeEndBy.setChecked(true);
			}
		};

		OnCheckedChangeListener recurrencePatternCheckedChangeListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isChecked is ignored, so the view is refreshed on any state change of any
				// pattern button, including the one being unchecked.
				toggleRecursiveModeView();
			}
		};

		// Touching an input field selects the recurrence option it belongs to
		OnTouchListener recurrenceTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Views are matched by identity, and each input field selects the option it
				// belongs to. A field that matches no branch only falls through to return false.
				if (v == edtRecurrenceRangeEndAfterOccurance) {
					selectOptionRecurrenceRangeEndAfter();
				} else if (v == edtRecursiveDailyModeNoofDay) {
					selectOptionRecurrenceDailyEveryDay();
				} else if (v == edtRecursiveMontlyModeOption1NoofDate || v == edtRecursiveMontlyModeOption1NoofMonth) {
					selectOptionRecurrenceMonthlyDate();
				} else if (v == edtRecursiveMontlyModeOption2NoofMonth) {
					selectOptionRecurrenceMonthlyParticularDayName();
				} else if (v == edtYearlyModeEveryDateNumber) {
					selectOptionRecurrenceYearlyDate();
				}

				// Returning false lets the text field still take focus and show the keyboard.
				return false;
			}
		};

		// Only unchecking is handled here: it clears the flag, rebinds the spinner with false and
		// empties the day count. A box is checked from the spinner touch path, and the true event
		// that fires is ignored.
		OnCheckedChangeListener recurringExclueOptionCheckedListener = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// One listener serves all eight exclude checkboxes, told apart by identity. A box
				// that matches none is ignored.
				if (buttonView == chkRecurringExcldueOptionForPublicHoliday) {
					if (!isChecked) {
						isRecurringExcldueOptionForPublicHolidaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, false);
						edtRecurringExcldueOptionDaysForPublicHoliday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForSaturday) {
					if (!isChecked) {
						isRecurringExcldueOptionForSaturdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday, false);
						edtRecurringExcldueOptionDaysForSaturday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForSunday) {
					if (!isChecked) {
						isRecurringExcldueOptionForSundaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday, false);
						edtRecurringExcldueOptionDaysForSunday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForMonday) {
					if (!isChecked) {
						isRecurringExcldueOptionForMondaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday, false);
						edtRecurringExcldueOptionDaysForMonday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForTuesday) {
					if (!isChecked) {
						isRecurringExcldueOptionForTuesdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday, false);
						edtRecurringExcldueOptionDaysForTuesday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForWednesday) {
					if (!isChecked) {
						isRecurringExcldueOptionForWednesdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday, false);
						edtRecurringExcldueOptionDaysForWednesday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForThursday) {
					if (!isChecked) {
						isRecurringExcldueOptionForThursdaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday, false);
						edtRecurringExcldueOptionDaysForThursday.setText("");
					}

				} else if (buttonView == chkRecurringExcldueOptionForFriday) {
					if (!isChecked) {
						isRecurringExcldueOptionForFridaySelected = false;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday, false);
						edtRecurringExcldueOptionDaysForFriday.setText("");
					}

				}

			}
		};

		// One listener serves all eight exclude spinners. Each spinner enables its checkbox on the
		// first touch since the last uncheck.
		OnTouchListener recurringExclueOptionSpinnerClickListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v == spinRecurringExcldueOptionForPublicHoliday) {
					if (!isRecurringExcldueOptionForPublicHolidaySelected) {
						// The flag is set before setChecked(true), whose change event reaches the
						// checked listener above and is ignored there. After an uncheck the flag
						// is false again, so the next touch rebinds with true and rechecks the
						// box.
						isRecurringExcldueOptionForPublicHolidaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForPublicHoliday, true);
						chkRecurringExcldueOptionForPublicHoliday.setChecked(true);
					}

				} else if (v == spinRecurringExcldueOptionForSaturday) {
					if (!isRecurringExcldueOptionForSaturdaySelected) {
						isRecurringExcldueOptionForSaturdaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForSaturday, true);
						chkRecurringExcldueOptionForSaturday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForSunday) {
					if (!isRecurringExcldueOptionForSundaySelected) {
						isRecurringExcldueOptionForSundaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForSunday, true);
						chkRecurringExcldueOptionForSunday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForMonday) {
					if (!isRecurringExcldueOptionForMondaySelected) {
						isRecurringExcldueOptionForMondaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForMonday, true);
						chkRecurringExcldueOptionForMonday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForTuesday) {
					if (!isRecurringExcldueOptionForTuesdaySelected) {
						isRecurringExcldueOptionForTuesdaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForTuesday, true);
						chkRecurringExcldueOptionForTuesday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForWednesday) {
					if (!isRecurringExcldueOptionForWednesdaySelected) {
						isRecurringExcldueOptionForWednesdaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForWednesday, true);
						chkRecurringExcldueOptionForWednesday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForThursday) {
					if (!isRecurringExcldueOptionForThursdaySelected) {
						isRecurringExcldueOptionForThursdaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForThursday, true);
						chkRecurringExcldueOptionForThursday.setChecked(true);
					}
				} else if (v == spinRecurringExcldueOptionForFriday) {
					if (!isRecurringExcldueOptionForFridaySelected) {
						isRecurringExcldueOptionForFridaySelected = true;
						bindRecurringExcldueOption(spinRecurringExcldueOptionForFriday, true);
						chkRecurringExcldueOptionForFriday.setChecked(true);
					}
				}

				// Returning false lets the spinner still open its dropdown after the binding
				// above.
				return false;
			}
		};

		OnClickListener startDateClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action string tells the start pick apart from the end pick. The current
				// start Calendar is passed as the picker's initial value.
				AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(),
						"ACTION_CHOOSE_RECURRENCESTARTDATE", "Set Start Date",
						selectedRecurrenceStartDate, true);
			}
		};

		OnClickListener endDateClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same picker as the start date, but with the end action string and the end
				// Calendar.
				AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(),
						"ACTION_CHOOSE_RECURRENCEENDDATE", "Set End Date",
						selectedRecurrenceEndDate, true);
				// The picker dialog does not block, so End By is selected at once, even if the
				// user then cancels without picking a date.
				selectOptionRecurrenceRangeEndBy();

			}
		};

		OnTouchListener hourlyRepeatTypeSpinnerTouchListener = new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The hourly list is bound lazily on the first touch. This touch does not change
				// the selected recurrence pattern.
				if (!isHourlyRepeatTypeSelected) {

					isHourlyRepeatTypeSelected = true;
					bindHourlyRepeatTypeSpinner();
				}

				return false;
			}
		};

		imgRecurrenceRangeStartDate.setOnClickListener(startDateClickListener);
		imgRecurrenceRangeEndDate.setOnClickListener(endDateClickListener);
		spinHourlyRepeatType.setOnTouchListener(hourlyRepeatTypeSpinnerTouchListener);
		spinRecursiveMontlyModeOption2Every.setOnTouchListener(recursiveMonthlyModeSpinnerTouchListener);
		spinRecursiveYearlyModeOption3Every.setOnTouchListener(recursiveYearlyModeSpinnerTouchListener);
		spinRecursiveMontlyModeOption2DayName.setOnTouchListener(recursiveMonthlyModeDayNameSpinnerTouchListener);
		spinRecursiveYearlyModeOption3DayName.setOnTouchListener(recursiveYearlyModeDayNameSpinnerTouchListener);
		spinRecursiveYearlyModeOption2MonthName
				.setOnTouchListener(recursiveYearlyModeOption2MonthNameSpinnerTouchListener);
		spinRecursiveYearlyModeOption3MonthName
				.setOnTouchListener(recursiveYearlyModeOption3MonthNameSpinnerTouchListener);
		rdbRecurrenceMontlyDate.setOnClickListener(recursiveMonthlyModeOption1RbnClickListener);
		rdbRecurrenceMontlyParticularDayName.setOnClickListener(recursiveMonthlyModeOption2RbnClickListener);
		rdbRecurrenceYearlyDate.setOnClickListener(recursiveYearlyModeOption1RbnClickListener);
		rdbRecurrenceYearlyParticularDayName.setOnClickListener(recursiveYearlyModeOption2RbnClickListener);
		rdbRecurrenceRangeNoEnd.setOnClickListener(recurrenceEndNoEndClickListener);
		rdbRecurrenceRangeEndAfter.setOnClickListener(recurrenceEndAfterClickListener);
		rdbRecurrenceRangeEndBy.setOnClickListener(recurrenceEndByClickListener);
		// All five pattern buttons share one listener, so any pattern change refreshes the mode
		// view.
		rbnRecurrencePatternDaily
				.setOnCheckedChangeListener(recurrencePatternCheckedChangeListener);
		rbnRecurrencePatternWeekly
				.setOnCheckedChangeListener(recurrencePatternCheckedChangeListener);
		rbnRecurrencePatternMontly
				.setOnCheckedChangeListener(recurrencePatternCheckedChangeListener);
		rbnRecurrencePatternYearly
				.setOnCheckedChangeListener(recurrencePatternCheckedChangeListener);
		rbnRecurrencePatternHourly
				.setOnCheckedChangeListener(recurrencePatternCheckedChangeListener);
		edtRecurrenceRangeEndAfterOccurance.setOnTouchListener(recurrenceTouchListener);
		edtRecursiveDailyModeNoofDay.setOnTouchListener(recurrenceTouchListener);
		// This field is registered with the shared touch listener like the others.
		edtYearlyModeEveryYear.setOnTouchListener(recurrenceTouchListener);
		edtYearlyModeEveryDateNumber.setOnTouchListener(recurrenceTouchListener);
		edtRecursiveMontlyModeOption1NoofDate.setOnTouchListener(recurrenceTouchListener);
		edtRecursiveMontlyModeOption1NoofMonth.setOnTouchListener(recurrenceTouchListener);
		edtRecursiveMontlyModeOption2NoofMonth.setOnTouchListener(recurrenceTouchListener);
		chkRecurringExcldueOptionForPublicHoliday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForSaturday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForSunday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForMonday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForTuesday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForWednesday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForThursday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		chkRecurringExcldueOptionForFriday
				.setOnCheckedChangeListener(recurringExclueOptionCheckedListener);
		// The spinners get touch listeners rather than click listeners, so the binding happens
		// before the dropdown opens.
		spinRecurringExcldueOptionForPublicHoliday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForSaturday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForSunday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForMonday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForTuesday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForWednesday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForThursday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);
		spinRecurringExcldueOptionForFriday
				.setOnTouchListener(recurringExclueOptionSpinnerClickListener);

		attachListenerForRecurrenceExcludeOptionSpinner();
	}

}
