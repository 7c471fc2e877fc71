/*
 * Builds iCalendar RRULE fragments from form choices, expands a full RRULE into dated strings, and
 * then adjusts those dates. Every date crosses these methods as a string in the server date-time
 * format, parsed and reformatted through CommonUtils and CommonFunctions. Typical use is to build
 * a rule string, pass it with a start Calendar to getRecurringDate, and then feed the resulting
 * list through updateForHourlyRecurrance or the two exclude methods, each of which returns a new
 * list. Two mapping methods convert between the client and server recurrence records of
 * RecurrenceDataContainer. The class keeps no fields, so instances share no state.
 */
package com.garvotia.cura.common;

import com.google.ical.compat.jodatime.LocalDateIteratorFactory;
import com.garvotia.cura.hopes.data.RecurrenceDataContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.joda.time.DateTimeFieldType;
import org.joda.time.LocalDate;

public class RecurrenceHelper {
	/**
	 * Returns "BYDAY=<codes>;" with the selected days in Monday-to-Sunday order, or "" when no
	 * flag is set. For example, monday, wednesday and sunday give "BYDAY=MO,WE,SU;".
	 */
	public String getRRuleBYDAY(boolean monday, boolean tuesday,
			boolean wednesday, boolean thursday, boolean friday,
			boolean saturday, boolean sunday)

	{
		// Holds only the last token appended, so it is non-empty exactly when at least one day was
		// selected. The check below relies on that.
		String commaSeparated = "";

		StringBuilder sb = new StringBuilder();

		if (monday) {
			commaSeparated = checkAndAppendComma(sb.toString(), "MO");
			sb.append(commaSeparated);

		}
		if (tuesday) {
			commaSeparated = checkAndAppendComma(sb.toString(), "TU");
			sb.append(commaSeparated);

		}
		if (wednesday) {
			commaSeparated = checkAndAppendComma(sb.toString(), "WE");
			sb.append(commaSeparated);
		}
		if (thursday) {
			commaSeparated = checkAndAppendComma(sb.toString(), "TH");
			sb.append(commaSeparated);
		}
		if (friday) {
			commaSeparated = checkAndAppendComma(sb.toString(), "FR");
			sb.append(commaSeparated);
		}
		if (saturday) {
			commaSeparated = checkAndAppendComma(sb.toString(), "SA");
			sb.append(commaSeparated);
		}
		if (sunday) {
			commaSeparated = checkAndAppendComma(sb.toString(), "SU");
			sb.append(commaSeparated);
		}
		// The token in commaSeparated is replaced by the whole builder content wrapped as a BYDAY
		// part. When no day was selected, the empty string is returned unchanged.
		if (!commaSeparated.toString().equals("")) {
			commaSeparated = "BYDAY=" + sb.toString() + ";";
		}
		return commaSeparated;
	}

	/**
	 * A comma is prefixed only once the builder already holds a code, so the list never starts
	 * with a comma. For example, "" and "MO" give "MO", while "MO" and "WE" give ",WE".
	 */
	private String checkAndAppendComma(String value, String appendvalue) {
		if (!value.equals(""))
			return "," + appendvalue;

		return appendvalue;
	}

	/**
	 * Maps an ordinal word and a day choice to one RRULE part. For example, "First" and "Sunday"
	 * give "BYDAY=1SU;", and "Last" and "Day" give "BYMONTHDAY=-1;". An unmatched ordinal leaves
	 * the number empty, so "Monday" then yields "BYDAY=MO;". An unmatched day choice returns "".
	 * Both arguments must be non-null because equals is called on them.
	 */
	public String getRRuleForEveryIntevalType(String iterator, String seq1st) {
		String result = "";

		String iteratorValue = "";
		if (iterator.equals("First")) {
			iteratorValue = "1";
		} else if (iterator.equals("Second")) {
			iteratorValue = "2";
		} else if (iterator.equals("Third")) {
			iteratorValue = "3";
		} else if (iterator.equals("Fourth")) {
			iteratorValue = "4";
		} else if (iterator.equals("Last")) {
			iteratorValue = "-1";
		}

		// "Weekday" and "Monday" both produce the MO code, and "Weekend day" and "Saturday" both
		// produce the SA code.
		if (seq1st.equals("Day")) {
			// BYMONTHDAY
			// eg: FREQ=YEARLY;BYMONTHDAY=2;BYMONTH=1
			result = "BYMONTHDAY=" + iteratorValue + ";";
		} else if (seq1st.equals("Weekday")) {
			// BYDAY
			// eg: FREQ=MONTHLY;BYDAY=+1MO
			// FREQ=MONTHLY;BYDAY=-1MO
			result = "BYDAY=" + iteratorValue + "MO;";
		} else if (seq1st.equals("Weekend day")) {
			// eg: FREQ=MONTHLY;BYDAY=+1SA
			// FREQ=MONTHLY;BYDAY=-1SA
			result = "BYDAY=" + iteratorValue + "SA;";
		} else if (seq1st.equals("Sunday")) {
			result = "BYDAY=" + iteratorValue + "SU;";
		} else if (seq1st.equals("Monday")) {
			result = "BYDAY=" + iteratorValue + "MO;";
		} else if (seq1st.equals("Tuesday")) {
			result = "BYDAY=" + iteratorValue + "TU;";
		} else if (seq1st.equals("Wednesday")) {
			result = "BYDAY=" + iteratorValue + "WE;";
		} else if (seq1st.equals("Thursday")) {
			result = "BYDAY=" + iteratorValue + "TH;";
		} else if (seq1st.equals("Friday")) {
			result = "BYDAY=" + iteratorValue + "FR;";
		} else if (seq1st.equals("Saturday")) {
			result = "BYDAY=" + iteratorValue + "SA;";
		}
		return result;

	}

	/**
	 * Same ordinal and day mapping as the two-argument version, with a BYMONTH part appended for
	 * the month named in intervalType. For example, "Second", "Tuesday" and "March" give
	 * "BYDAY=2TU;BYMONTH=3;".
	 */
	public String getRRuleForEveryIntevalType(String iterator, String seq1st,
			String intervalType) {
		String result = "";

		String iteratorValue = "";
		if (iterator.equals("First")) {
			iteratorValue = "1";
		} else if (iterator.equals("Second")) {
			iteratorValue = "2";
		} else if (iterator.equals("Third")) {
			iteratorValue = "3";
		} else if (iterator.equals("Fourth")) {
			iteratorValue = "4";
		} else if (iterator.equals("Last")) {
			iteratorValue = "-1";
		}

		if (seq1st.equals("Day")) {
			// BYMONTHDAY
			// eg: FREQ=YEARLY;BYMONTHDAY=2;BYMONTH=1
			result = "BYMONTHDAY=" + iteratorValue + ";";
		} else if (seq1st.equals("Weekday")) {
			// BYDAY
			// eg: FREQ=MONTHLY;BYDAY=+1MO
			// FREQ=MONTHLY;BYDAY=-1MO
			result = "BYDAY=" + iteratorValue + "MO;";
		} else if (seq1st.equals("Weekend day")) {
			// eg: FREQ=MONTHLY;BYDAY=+1SA
			// FREQ=MONTHLY;BYDAY=-1SA
			result = "BYDAY=" + iteratorValue + "SA;";
		} else if (seq1st.equals("Sunday")) {
			result = "BYDAY=" + iteratorValue + "SU;";
		} else if (seq1st.equals("Monday")) {
			result = "BYDAY=" + iteratorValue + "MO;";
		} else if (seq1st.equals("Tuesday")) {
			result = "BYDAY=" + iteratorValue + "TU;";
		} else if (seq1st.equals("Wednesday")) {
			result = "BYDAY=" + iteratorValue + "WE;";
		} else if (seq1st.equals("Thursday")) {
			result = "BYDAY=" + iteratorValue + "TH;";
		} else if (seq1st.equals("Friday")) {
			result = "BYDAY=" + iteratorValue + "FR;";
		} else if (seq1st.equals("Saturday")) {
			result = "BYDAY=" + iteratorValue + "SA;";
		}

		// An unmatched month name gives an empty number, so the suffix becomes "BYMONTH=;".
		String intervalTypeValue = "";
		intervalTypeValue = getMonthNumberByName(intervalType);
		intervalTypeValue = "BYMONTH=" + intervalTypeValue + ";";

		result = result + intervalTypeValue;
		return result;

	}

	/**
	 * Returns the month and day-of-month parts with no FREQ part. For example, "July" and 4 give
	 * "BYMONTH=7;BYMONTHDAY=4;". The day is inserted as given, with no range check.
	 */
	public String getRRuleForMonthDay(String monthName, int day) {
		String result = "";

		String monthNumber = getMonthNumberByName(monthName);

		result = "BYMONTH=" + monthNumber + ";";

		String dayValue = "";

		dayValue = "BYMONTHDAY=" + day + ";";
		result = result + dayValue;
		return result;
	}

	/**
	 * Matches the month name with case-sensitive String.equals and returns the number as text, or
	 * "" when nothing matches. A null name throws NullPointerException.
	 */
	private String getMonthNumberByName(String monthName) {
		String monthNumber = "";

		if (monthName.equals("January")) {
			monthNumber = "1";
		} else if (monthName.equals("Febraury")) {
			monthNumber = "2";
		} else if (monthName.equals("March")) {
			monthNumber = "3";
		} else if (monthName.equals("April")) {
			monthNumber = "4";
		} else if (monthName.equals("May")) {
			monthNumber = "5";
		} else if (monthName.equals("June")) {
			monthNumber = "6";
		} else if (monthName.equals("July")) {
			monthNumber = "7";
		} else if (monthName.equals("August")) {
			monthNumber = "8";
		} else if (monthName.equals("September")) {
			monthNumber = "9";
		} else if (monthName.equals("October")) {
			monthNumber = "10";
		} else if (monthName.equals("November")) {
			monthNumber = "11";
		} else if (monthName.equals("December")) {
			monthNumber = "12";
		}
		return monthNumber;
	}

	/**
	 * Expands each input date into a series of hourly times. The input dates themselves are not
	 * copied to the result. An unmatched strRepeat leaves countToRepeat at 0, so the returned list
	 * is empty.
	 */
	public ArrayList<String> updateForHourlyRecurrance(
			ArrayList<String> dateStrings, String strRepeat,
			Calendar cPatternStart) {
		int valueAdd = 0;
		int countToRepeat = 0;

		// valueAdd is the step in hours and countToRepeat is the number of steps taken per input
		// date. For example, "Every 3 Hours" gives 8 steps, spanning 24 hours.
		if (strRepeat.equals("Every 1 Hour")) {
			valueAdd = 1;
			countToRepeat = 24;
		} else if (strRepeat.equals("Every 2 Hours")) {
			valueAdd = 2;
			countToRepeat = 12;
		} else if (strRepeat.equals("Every 3 Hours")) {
			valueAdd = 3;
			countToRepeat = 8;
		} else if (strRepeat.equals("Every 4 Hours")) {
			valueAdd = 4;
			countToRepeat = 6;
		} else if (strRepeat.equals("Every 5 Hours")) {
			valueAdd = 5;
			countToRepeat = 5;
		} else if (strRepeat.equals("Every 6 Hours")) {
			valueAdd = 6;
			countToRepeat = 4;
		} else if (strRepeat.equals("Every 7 Hours")) {
			valueAdd = 7;
			countToRepeat = 3;
		} else if (strRepeat.equals("Every 8 Hours")) {
			valueAdd = 8;
			countToRepeat = 3;
		} else if (strRepeat.equals("Every 9 Hours")) {
			valueAdd = 9;
			countToRepeat = 2;
		} else if (strRepeat.equals("Every 10 Hours")) {
			valueAdd = 10;
			countToRepeat = 2;
		} else if (strRepeat.equals("Every 11 Hours")) {
			valueAdd = 11;
			countToRepeat = 2;
		} else if (strRepeat.equals("Every 12 Hours")) {
			valueAdd = 12;
			countToRepeat = 2;
		}
		ArrayList<String> newDates = new ArrayList<String>();
		// Output stays grouped by input date in input order, with countToRepeat entries per date.
		for (String strDate : dateStrings) {
			Calendar cRecur = CommonUtils.getCalendarForDateString(strDate,
					CommonFunctions.getServerDateTimeFormat());

			// The date's own time is replaced by the pattern start's hour and minute, so the
			// series always begins from the pattern time on that date.
			cRecur.set(Calendar.MINUTE, cPatternStart.get(Calendar.MINUTE));
			cRecur.set(Calendar.HOUR_OF_DAY, cPatternStart.get(Calendar.HOUR_OF_DAY));

			// The hour is added before formatting, so the first entry is one step after the
			// pattern time. For example, with "Every 2 Hours" and a 09:00 start, the entries run
			// 11:00, 13:00 and on to 09:00 the next day. Calendar.add rolls over into the next day
			// as needed.
			for (int i = 0; i < countToRepeat; i++) {
				cRecur.add(Calendar.HOUR, valueAdd);

				String strRecurDate = CommonUtils.getFormattedDate(cRecur,
						CommonFunctions.getServerDateTimeFormat());
				newDates.add(strRecurDate);
			}
		}

		return newDates;
	}

	/**
	 * Returns one entry per input date. Dates that fall on a listed holiday move back or forward
	 * by compareDaysNumbering days, and all others pass through unchanged.
	 */
	public ArrayList<String> applyExcludeRuleForPublicHoliday(
			ArrayList<String> dateStrings, String memberExcludeDatesSearch,
			int compareDaysNumbering, ArrayList<String> publicHolidayDates) {
		ArrayList<String> newArrDate = new ArrayList<String>();

		for (String strDate : dateStrings) {
			Calendar cRecur = CommonUtils.getCalendarForDateString(strDate,
					CommonFunctions.getServerDateTimeFormat());

			// The clone keeps the original time. Only the date part is used for the holiday
			// lookup, while cRecur is set to midnight before any shift.
			Calendar cOriginal = (Calendar) cRecur.clone();

			// Keeps the recurrence time from carrying onto the shifted date
			CommonFunctions.clearTimePart(cRecur);

			String strDateOnly = CommonUtils.getFormattedDate(cOriginal,
					CommonFunctions.getServerDateFormat());

			// The lookup is an exact string match, so publicHolidayDates must be written in the
			// server date format, not the date-time format.
			boolean containsDate = checkStringArrayContainsString(
					publicHolidayDates, strDateOnly);

			// With any mode other than "Bring Forward" or "Delay", a holiday date is still
			// re-added, but with its time cleared. For example, "Delay" with 2 moves a holiday on
			// the 10th to the 12th at midnight.
			if (containsDate) {
				if (memberExcludeDatesSearch.equals("Bring Forward")) {
					cRecur.add(Calendar.DAY_OF_MONTH, -compareDaysNumbering);
				} else if (memberExcludeDatesSearch.equals("Delay")) {
					cRecur.add(Calendar.DAY_OF_MONTH, compareDaysNumbering);
				}

				String strRecurDate = CommonUtils.getFormattedDate(cRecur,
						CommonFunctions.getServerDateTimeFormat());
				newArrDate.add(strRecurDate);

			} else {
				// Non-holiday dates keep their original string, time included.
				newArrDate.add(strDate);
			}

		}

		return newArrDate;
	}

	/**
	 * Uses ArrayList.contains, which compares with String.equals and scans the whole list.
	 */
	private boolean checkStringArrayContainsString(ArrayList<String> arrayList,
			String stringToFind) {

		return arrayList.contains(stringToFind);
	}

	/**
	 * Handles dates whose weekday equals checkWeekdayName. "Just Ignore" drops them, which can
	 * shorten the list. "Bring Forward" and "Delay" shift them by compareDaysNumbering days with
	 * the time of day kept. Any other mode re-adds them reformatted. All other dates are copied
	 * unchanged.
	 */
	public ArrayList<String> applyExcludeRule(ArrayList<String> dateStrings,
			String memberExcludeDatesSearch, int compareDaysNumbering,
			String checkWeekdayName) {
		ArrayList<String> updatedArr = new ArrayList<String>();
		for (String strDate : dateStrings) {
			Calendar cRecur = CommonUtils.getCalendarForDateString(strDate,
					CommonFunctions.getServerDateTimeFormat());

			String dayNameForDate = getDayNameFromCalendar(cRecur);
			// The day name comes back in upper case, for example "SATURDAY", and equals is
			// case-sensitive. checkWeekdayName must therefore be upper case to ever match.
			if (dayNameForDate.equals(checkWeekdayName)) {
				// its exclusion date

				if (memberExcludeDatesSearch.equals("Just Ignore"))
					continue;
				else if (memberExcludeDatesSearch.equals("Bring Forward")) {
					cRecur.add(Calendar.DAY_OF_MONTH, -compareDaysNumbering);
				} else if (memberExcludeDatesSearch.equals("Delay")) {
					cRecur.add(Calendar.DAY_OF_MONTH, compareDaysNumbering);
				}

				String strRecurDate = CommonUtils.getFormattedDate(cRecur,
						CommonFunctions.getServerDateTimeFormat());
				updatedArr.add(strRecurDate);

			} else {
				updatedArr.add(strDate);
			}

		}
		return updatedArr;
	}

	/**
	 * Rebuilds the calendar's date as a "yyyy-M-d" string, parses it in the default time zone, and
	 * formats the weekday with the English locale so the result does not depend on the server
	 * locale.
	 */
	private String getDayNameFromCalendar(Calendar cRecur) {
		// Calendar.MONTH is zero-based, so 1 is added to match the M pattern. For example, March
		// 5th becomes "2024-3-5" style text.
		String strDate = String.format("%d-%d-%d", cRecur.get(Calendar.YEAR),
				(cRecur.get(Calendar.MONTH) + 1),
				cRecur.get(Calendar.DAY_OF_MONTH));// yyyy-M-d
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
		Date oDate;
		try {
			oDate = format.parse(strDate);
		} catch (ParseException e) {
			// A parse failure returns "", which never equals a weekday name, so the date is
			// treated as not excluded.
			return "";
		}

		Locale locale = Locale.ENGLISH;
		SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE", locale);
		String strDay = simpledateformat.format(oDate);
		return strDay.toUpperCase();
	}

	/***
	 * This is the function called from outside to get the recurrence events
	 * (Recurrance Logic).
	 * 
	 * @param strRecurrence
	 *            : The RRule pattern ('FREQ=...')
	 * @param cStart
	 *            : The start date to begin recurrance.
	 * @return ArrayList<String> consisting String Dates in the server
	 *         date-time format
	 */
	public ArrayList<String> getRecurringDate(String strRecurrence,
			Calendar cStart) {

		// The caller's calendar is cloned so that clearing the time does not change it. The
		// iterator then starts at midnight of the start date.
		Calendar cStartClone = (Calendar) cStart.clone();
		ArrayList<String> arrDates = new ArrayList<String>();
		Calendar cRecur;

		// Keeps the recurrence time from carrying onto the next date
		CommonFunctions.clearTimePart(cStartClone);

		LocalDate jStartLD = new LocalDate(cStartClone); // for joda

		Iterator<LocalDate> jodaLDRecurrance;
		try {
			// RR freq=monthly;byday=2tu;
			jodaLDRecurrance = LocalDateIteratorFactory
					.createLocalDateIterable(strRecurrence, jStartLD, true)
					.iterator();
			// Collects every date the iterator yields, in the order it yields them. If the rule
			// cannot be parsed, or the iteration throws, the empty catch returns the dates
			// gathered up to that point, which may be none.
			while (jodaLDRecurrance.hasNext()) {
				LocalDate jodaLocalDate = jodaLDRecurrance.next();
				// Calendar.getInstance starts from the current moment, and the year, month and day
				// are overwritten from the Joda date. The month is reduced by 1 because Calendar
				// months are zero-based while Joda's monthOfYear runs from 1 to 12.
				cRecur = Calendar.getInstance();
				cRecur.set(Calendar.DATE, jodaLocalDate.get(DateTimeFieldType.dayOfMonth()));
				cRecur.set(Calendar.MONTH,
						jodaLocalDate.get(DateTimeFieldType.monthOfYear()) - 1);
				cRecur.set(Calendar.YEAR, jodaLocalDate.get(DateTimeFieldType.year()));

				// Hour and minute are read from cStart, not the cleared clone, so each occurrence
				// keeps the start's time of day.
				cRecur.set(Calendar.HOUR_OF_DAY, cStart.get(Calendar.HOUR_OF_DAY));
				cRecur.set(Calendar.MINUTE, cStart.get(Calendar.MINUTE));

				String strRecurDate = CommonUtils.getFormattedDate(cRecur,
						CommonFunctions.getServerDateTimeFormat());
				arrDates.add(strRecurDate);
			}
		} catch (Exception e) {

		}
		return arrDates;
	}

	/**
	 * Copies the client record's string choices into the server record's flags and numbers. It
	 * returns null for null input or on any exception. The range flags default to "N" so that at
	 * most one is set to "Y".
	 */
	public RecurrenceDataContainer.RecurrenceDataServerFormat convertClientToServerFormat(RecurrenceDataContainer.RecurrenceData clientFormatObj)
	{
		if(clientFormatObj == null)
			return null;
		
		 
		try
		{
			RecurrenceDataContainer.RecurrenceDataServerFormat serverFormat = new RecurrenceDataContainer.RecurrenceDataServerFormat();
			
			serverFormat.RangeOfRecurrNoEndDate = "N";
			serverFormat.RangeOfRecurrEndAfter = "N";
			serverFormat.RangeOfRecurrEndBy = "N";
			serverFormat.EndAfterOccurences = 0;
			serverFormat.RangeOfRecurrStartDate = clientFormatObj.recurringStartDate; 
			serverFormat.RangeOfRecurrEndByDate = "";
			
			// Exactly one range mode is applied. An unrecognised mode leaves all three flags "N"
			// and the end date empty.
			if(CommonFunctions.ifStringsSame(clientFormatObj.recurrenceRangeSelectionMode, "NoEnd"))
			{
				serverFormat.RangeOfRecurrNoEndDate = "Y";
			}
			else if(CommonFunctions.ifStringsSame(clientFormatObj.recurrenceRangeSelectionMode, "EndBy"))
			{
				serverFormat.RangeOfRecurrEndBy = "Y";
				serverFormat.RangeOfRecurrEndByDate = clientFormatObj.recurringEndDate;
			}
			else if(CommonFunctions.ifStringsSame(clientFormatObj.recurrenceRangeSelectionMode, "EndAfter"))
			{
				serverFormat.RangeOfRecurrEndAfter = "Y";
				serverFormat.EndAfterOccurences = CommonFunctions.getIntValue(clientFormatObj.recurrenceRangeEndAfterRangeCount);
			}
			
			// The type IDs are 1 for daily, 2 for weekly, 3 for monthly and 4 for yearly. An
			// unrecognised pattern stays 0 and no pattern fields are set.
			serverFormat.RecurringTypeID = 0;
					
			if(CommonFunctions.ifStringsSame(clientFormatObj.recurrencePattern, "daily")) 
			{				
				serverFormat.RecurringTypeID = 1;
				serverFormat.RecurringEveryWeekDay = "N";
				serverFormat.RecurringDailyEvery = "N";
				if(CommonFunctions.ifStringsSame(clientFormatObj.recurrenceDailyMode, "weekday"))
				{
					serverFormat.RecurringEveryWeekDay = "Y";
				}
				else
				{					
					serverFormat.RecurringDailyEvery = "Y";
					serverFormat.RecurringEveryDay = CommonFunctions.getIntValue(clientFormatObj.recurrenceDailyRangeCount);				
				}
			}
			else if(CommonFunctions.ifStringsSame(clientFormatObj.recurrencePattern, "weekly"))
			{				
				serverFormat.RecurringTypeID = 2;
				serverFormat.RecurringEveryWeekOn = CommonFunctions.getIntValue(clientFormatObj.recurrenceWeeklyRangeCount);
				// Stored as comma-terminated day names, which convertServerToClientFormat reads
				// back by substring search.
				serverFormat.RecurringEveryWeekDays = GetSelectedDayNames(clientFormatObj.recurrenceIsMondaySelected, clientFormatObj.recurrenceIsTuesdaySelected, clientFormatObj.recurrenceIsWednesdaySelected, clientFormatObj.recurrenceIsThursdaySelected, clientFormatObj.recurrenceIsFridaySelected, clientFormatObj.recurrenceIsSaturdaySelected, clientFormatObj.recurrenceIsSundaySelected);				
			}
			else if(CommonFunctions.ifStringsSame(clientFormatObj.recurrencePattern, "monthly"))
			{
				serverFormat.RecurringTypeID = 3;
				serverFormat.RecurringMonthlyDay = "N";
				serverFormat.RecurringMonthlyThe = "N";
				serverFormat.DaysInMonth = 0;
				serverFormat.EveryMonths = 0;
				serverFormat.DaySeqOrder = "";
				serverFormat.DaySeqInWeekdays = "";
				serverFormat.EveryMonth = 0;
				// Each monthly mode fills its own fields: DaysInMonth and EveryMonths for
				// "daynumber", or DaySeqOrder, DaySeqInWeekdays and EveryMonth for "day". The
				// other mode's fields stay at their defaults.
				if(CommonFunctions.ifStringsSame(clientFormatObj.recurrenceMontlySelectedMode, "daynumber"))
				{
					serverFormat.RecurringMonthlyDay = "Y";
					serverFormat.DaysInMonth = CommonFunctions.getIntValue(clientFormatObj.recurrenceMontlyDayNumber);
					serverFormat.EveryMonths = CommonFunctions.getIntValue(clientFormatObj.recurrenceMontlyRangeCount);
				}
				else if(CommonFunctions.ifStringsSame(clientFormatObj.recurrenceMontlySelectedMode, "day"))
				{
					serverFormat.RecurringMonthlyThe = "Y";
					serverFormat.DaySeqOrder = CommonFunctions.convertToString(clientFormatObj.recurrenceDayRepeatType);
					serverFormat.DaySeqInWeekdays = CommonFunctions.convertToString(clientFormatObj.recurrenceDayRepeatName);
					serverFormat.EveryMonth = CommonFunctions.getIntValue(clientFormatObj.recurrenceMontlyRangeCount);					
				}
			}
			else if(CommonFunctions.ifStringsSame(clientFormatObj.recurrencePattern, "yearly"))
			{
				serverFormat.RecurringTypeID = 4;
				serverFormat.RecurringYearlyOn = "N";
				serverFormat.RecurringYearlyOnThe = "N";
				serverFormat.YearOnMonth = 0;
				serverFormat.YearOnDay = 0;
				serverFormat.DaySeqOrder = "";
				serverFormat.DaySeqInWeekdays = "";
				serverFormat.EveryMonth = 0;
				
				// The yearly interval is set for both modes. The mode is then told apart on the
				// way back by YearOnDay being above 0, or DaySeqOrder being non-empty.
				serverFormat.RecurringEveryYear = CommonFunctions.getIntValue(clientFormatObj.recurrenceYearlyRangeCount);
				if(CommonFunctions.ifStringsSame(clientFormatObj.recurrenceYealySelectedMode, "daynumber"))
				{
					// In "daynumber" mode the month goes to YearOnMonth, while in "day" mode it
					// goes to EveryMonth. An unmatched month name stores 0.
					serverFormat.YearOnMonth = getMonthNumber(clientFormatObj.recurrenceMonthName);
					serverFormat.YearOnDay = CommonFunctions.getIntValue(clientFormatObj.recurrenceYealyDayNumber);					
				}
				else if(CommonFunctions.ifStringsSame(clientFormatObj.recurrenceYealySelectedMode, "day"))
				{
					serverFormat.DaySeqOrder = CommonFunctions.convertToString(clientFormatObj.recurrenceDayRepeatType);
					serverFormat.DaySeqInWeekdays = CommonFunctions.convertToString(clientFormatObj.recurrenceDayRepeatName);
					serverFormat.EveryMonth = getMonthNumber(clientFormatObj.recurrenceMonthName);					
				}
				
			}
			
			return serverFormat;
		}
		catch(Exception e)
		{
			// Any failure in the conversion yields null rather than a partly filled record.
			return null;
		}
		
		
	}
	
	/**
	 * Reverses convertClientToServerFormat. It returns null for null input or on any exception.
	 */
	public RecurrenceDataContainer.RecurrenceData convertServerToClientFormat(RecurrenceDataContainer.RecurrenceDataServerFormat serverFormatObj)
	{
		if(serverFormatObj == null)
			return null;
		
		try
		{
			RecurrenceDataContainer.RecurrenceData clientFormat = new RecurrenceDataContainer.RecurrenceData();
			
			// The range flags are tested in order NoEnd, EndBy, EndAfter, and the first "Y" wins.
			// If none is "Y", the range mode stays unset.
			if(CommonFunctions.ifStringsSame(serverFormatObj.RangeOfRecurrNoEndDate, "Y"))
			{
				clientFormat.recurrenceRangeSelectionMode = "NoEnd";
			}
			else if(CommonFunctions.ifStringsSame(serverFormatObj.RangeOfRecurrEndBy,"Y"))
			{
				clientFormat.recurrenceRangeSelectionMode = "EndBy";
				clientFormat.recurringEndDate = serverFormatObj.RangeOfRecurrEndByDate;
			}
			else if(CommonFunctions.ifStringsSame(serverFormatObj.RangeOfRecurrEndAfter,"Y"))
			{
				clientFormat.recurrenceRangeSelectionMode = "EndAfter";
				clientFormat.recurrenceRangeEndAfterRangeCount = CommonFunctions.convertToString(serverFormatObj.EndAfterOccurences);				
			}
			
			// Type IDs outside 1 to 4 leave the pattern fields unset, but the start date is still
			// copied.
			if(serverFormatObj.RecurringTypeID == 1)
			{
				clientFormat.recurrencePattern = "daily";
				
				if(CommonFunctions.ifStringsSame(serverFormatObj.RecurringEveryWeekDay, "Y"))
				{
					clientFormat.recurrenceDailyMode = "weekday";
				}
				else
				{
					clientFormat.recurrenceDailyRangeCount = CommonFunctions.convertToString(serverFormatObj.RecurringEveryDay);					
				}				
			}
			else if(serverFormatObj.RecurringTypeID == 2)
			{
				clientFormat.recurrencePattern = "weekly";

				clientFormat.recurrenceWeeklyRangeCount = CommonFunctions.convertToString(serverFormatObj.RecurringEveryWeekOn);
				// Each day flag becomes 1 when its name appears anywhere in the stored list. For
				// example, "Monday,Friday," sets only Monday and Friday.
				clientFormat.recurrenceIsMondaySelected = IsDayNameSelected(serverFormatObj.RecurringEveryWeekDays, "Monday");
				clientFormat.recurrenceIsTuesdaySelected = IsDayNameSelected(serverFormatObj.RecurringEveryWeekDays, "Tuesday");
				clientFormat.recurrenceIsWednesdaySelected = IsDayNameSelected(serverFormatObj.RecurringEveryWeekDays, "Wednesday");
				clientFormat.recurrenceIsThursdaySelected = IsDayNameSelected(serverFormatObj.RecurringEveryWeekDays, "Thursday");
				clientFormat.recurrenceIsFridaySelected = IsDayNameSelected(serverFormatObj.RecurringEveryWeekDays, "Friday");
				clientFormat.recurrenceIsSaturdaySelected = IsDayNameSelected(serverFormatObj.RecurringEveryWeekDays, "Saturday");
				clientFormat.recurrenceIsSundaySelected = IsDayNameSelected(serverFormatObj.RecurringEveryWeekDays, "Sunday");
				
			}
			else if(serverFormatObj.RecurringTypeID == 3)
			{
				clientFormat.recurrencePattern = "monthly";
				
				if(CommonFunctions.ifStringsSame(serverFormatObj.RecurringMonthlyDay, "Y"))
				{
					clientFormat.recurrenceMontlySelectedMode = "daynumber";
					clientFormat.recurrenceMontlyDayNumber = CommonFunctions.convertToString(serverFormatObj.DaysInMonth);
					clientFormat.recurrenceMontlyRangeCount = CommonFunctions.convertToString(serverFormatObj.EveryMonths);
					
				}
				else if(CommonFunctions.ifStringsSame(serverFormatObj.RecurringMonthlyThe,"Y"))
				{
					clientFormat.recurrenceMontlySelectedMode = "day";
					clientFormat.recurrenceDayRepeatType = serverFormatObj.DaySeqOrder;
					clientFormat.recurrenceDayRepeatName = serverFormatObj.DaySeqInWeekdays;
					clientFormat.recurrenceMontlyRangeCount = CommonFunctions.convertToString(serverFormatObj.EveryMonth);
				}				
				
			}
			else if(serverFormatObj.RecurringTypeID == 4)
			{
				clientFormat.recurrencePattern = "yearly";				
				clientFormat.recurrenceYearlyRangeCount = CommonFunctions.convertToString(serverFormatObj.RecurringEveryYear);
				// The yearly mode is inferred, not stored. A positive YearOnDay means "daynumber",
				// otherwise a non-empty DaySeqOrder means "day", and if neither holds the yearly
				// mode is left unset.
				if(serverFormatObj.YearOnDay > 0)
				{
					clientFormat.recurrenceYealySelectedMode = "daynumber";
					clientFormat.recurrenceMonthName = getMonthName(serverFormatObj.YearOnMonth);
					clientFormat.recurrenceYealyDayNumber = CommonFunctions.convertToString(serverFormatObj.YearOnDay);
				}
				else 
				{
					if(!CommonFunctions.isNullOrEmpty(serverFormatObj.DaySeqOrder))						
					{
						clientFormat.recurrenceYealySelectedMode = "day";
						clientFormat.recurrenceDayRepeatType = serverFormatObj.DaySeqOrder;
						clientFormat.recurrenceDayRepeatName = serverFormatObj.DaySeqInWeekdays;
						clientFormat.recurrenceMonthName = getMonthName(serverFormatObj.EveryMonth);
					}
				}				
			}
			
			// Set after all branches, so it is copied for every type ID.
			clientFormat.recurringStartDate = serverFormatObj.RangeOfRecurrStartDate;
			
			return clientFormat;
		}
		catch(Exception e)
		{
			return null;
		}
		
		
	}
	
	/**
	 * Returns 1 or 0 rather than a boolean to match the int day flags of the client record. A null
	 * list throws inside the try and yields 0.
	 */
	private int IsDayNameSelected(String selectedDayNames, String dayName)
	{
		try
		{
			// String.contains does a substring test, so any text containing the day name counts,
			// whatever the separators are.
			boolean isSelected = (selectedDayNames.contains(dayName));
			if(isSelected)
				return 1;
			
		}
		catch(Exception e)
		{
			
		}
		return 0;
	}

	/**
	 * Only a flag equal to 1 counts as selected. Each chosen name is followed by a comma, so
	 * Monday and Friday give "Monday,Friday,", and no selection gives "".
	 */
	private String GetSelectedDayNames(int recurrenceIsMondaySelected,
			int recurrenceIsTuesdaySelected, int recurrenceIsWednesdaySelected,
			int recurrenceIsThursdaySelected, int recurrenceIsFridaySelected,
			int recurrenceIsSaturdaySelected, int recurrenceIsSundaySelected) {
		StringBuilder strDayNames = new StringBuilder();

		if (recurrenceIsMondaySelected == 1) 
			strDayNames.append("Monday,");

		if (recurrenceIsTuesdaySelected == 1)
			strDayNames.append("Tuesday,");
		
		if (recurrenceIsWednesdaySelected == 1)
			strDayNames.append("Wednesday,");
		
		if (recurrenceIsThursdaySelected == 1)
			strDayNames.append("Thursday,");
		
		if (recurrenceIsFridaySelected == 1)
			strDayNames.append("Friday,");
		
		if (recurrenceIsSaturdaySelected == 1)
			strDayNames.append("Saturday,");
		
		if (recurrenceIsSundaySelected == 1)
			strDayNames.append("Sunday,");
		
		return strDayNames.toString();
	}

	/**
	 * Maps a full English month name to 1 through 12 via CommonFunctions.ifStringsSame. It returns
	 * 0 when nothing matches or the comparison throws.
	 */
	private int getMonthNumber(String monthName) {
		int monthNumber = 0;
		try
		{
			
			if(CommonFunctions.ifStringsSame(monthName,"January"))
				monthNumber = 1;
			else if(CommonFunctions.ifStringsSame(monthName,"February"))
				monthNumber = 2;
			else if(CommonFunctions.ifStringsSame(monthName,"March"))
				monthNumber = 3;
			else if(CommonFunctions.ifStringsSame(monthName,"April"))
				monthNumber = 4;
			else if(CommonFunctions.ifStringsSame(monthName,"May"))
				monthNumber = 5;
			else if(CommonFunctions.ifStringsSame(monthName,"June"))
				monthNumber = 6;
			else if(CommonFunctions.ifStringsSame(monthName,"July"))
				monthNumber = 7;
			else if(CommonFunctions.ifStringsSame(monthName,"August"))
				monthNumber = 8;
			else if(CommonFunctions.ifStringsSame(monthName,"September"))
				monthNumber = 9;
			else if(CommonFunctions.ifStringsSame(monthName,"October"))
				monthNumber = 10;
			else if(CommonFunctions.ifStringsSame(monthName,"November"))
				monthNumber = 11;
			else if(CommonFunctions.ifStringsSame(monthName,"December"))
				monthNumber = 12;
		}
		catch(Exception e)
		{
			
		}
		return monthNumber;
	}
	
	/**
	 * The inverse of getMonthNumber for 1 through 12. Any other number, including the 0 that
	 * getMonthNumber returns on no match, gives "".
	 */
	private String getMonthName(int monthNumber) {
		String monthName = "";
		try
		{
			
			if(monthNumber == 1)
				monthName = "January";
			else if(monthNumber == 2)
				monthName = "February";
			else if(monthNumber == 3)
				monthName = "March";
			else if(monthNumber == 4)
				monthName = "April";
			else if(monthNumber == 5)
				monthName = "May";
			else if(monthNumber == 6)
				monthName = "June";
			else if(monthNumber == 7)
				monthName = "July";
			else if(monthNumber == 8)
				monthName = "August";
			else if(monthNumber == 9)
				monthName = "September";
			else if(monthNumber == 10)
				monthName = "October";
			else if(monthNumber == 11)
				monthName = "November";
			else if(monthNumber == 12)
				monthName = "December";
		}
		catch(Exception e)
		{
			
		}
		return monthName;
	}
}
