/*
 * Holds recurrence settings as plain data, with no methods. It defines string constants for the
 * repeat rule (daily, weekly, monthly, yearly), weekday and month names, three range-end choices
 * and four day-mode words. Two nested holders carry the settings as public fields. RecurrenceData
 * keeps the chosen options, mostly as strings. RecurrenceDataServerFormat keeps a second field set
 * whose strings start empty and whose ints start at zero.
 */
package com.garvotia.cura.hopes.data;

public class RecurrenceDataContainer {

	/**
	 * Each constant's value is its own spelling, and comparison by equals is case-sensitive. The
	 * rule names are lower case ("daily"), while weekday and month names are capitalised
	 * ("Sunday", "January"), so an input such as "Daily" would not match CONST_daily.
	 */
	public static final String CONST_daily = "daily";
	public static final String CONST_yearly = "yearly";
	public static final String CONST_weekly = "weekly";
	public static final String CONST_monthly = "monthly";

	public static final String CONST_WEEKDAY_SUNDAY = "Sunday";
	public static final String CONST_WEEKDAY_MONDAY = "Monday";
	public static final String CONST_WEEKDAY_TUESDAY = "Tuesday";
	public static final String CONST_WEEKDAY_WEDNESDAY = "Wednesday";
	public static final String CONST_WEEKDAY_THURSDAY = "Thursday";
	public static final String CONST_WEEKDAY_FRIDAY = "Friday";
	public static final String CONST_WEEKDAY_SATURDAY = "Saturday";

	public static final String CONST_MONTHNAME_January = "January";
	public static final String CONST_MONTHNAME_February = "February";
	public static final String CONST_MONTHNAME_March = "March";
	public static final String CONST_MONTHNAME_April = "April";
	public static final String CONST_MONTHNAME_May = "May";
	public static final String CONST_MONTHNAME_June = "June";
	public static final String CONST_MONTHNAME_July = "July";
	public static final String CONST_MONTHNAME_August = "August";
	public static final String CONST_MONTHNAME_September = "September";
	public static final String CONST_MONTHNAME_October = "October";
	public static final String CONST_MONTHNAME_November = "November";
	public static final String CONST_MONTHNAME_December = "December";

	public static final String CONST_NoEnd = "NoEnd";
	public static final String CONST_EndAfter = "EndAfter";
	public static final String CONST_EndBy = "EndBy";

	public static final String CONST_day = "day";
	public static final String CONST_weekday = "weekday";
	public static final String CONST_daynumber = "daynumber";
	public static final String CONST_everyday = "everyday";

	/**
	 * Mutable holder with no constructor. Every String field up to recurrenceScheduleEndTime
	 * starts as null and every int as 0, so readers must handle unset values. Counts, day numbers
	 * and dates are kept as text and need parsing before any arithmetic.
	 */
	public static class RecurrenceData {
		public String recurringRule;

		public String recurringStartDate;
		public String recurringEndDate;

		public String recurrenceDailyMode;
		public String recurrenceDailyRangeCount;

		public String recurrenceWeeklyRangeCount;
		/**
		 * Day flags are ints rather than booleans, and none has an initialiser. Each starts at 0,
		 * so a new instance has no weekday selected.
		 */
		public int recurrenceIsSundaySelected;
		public int recurrenceIsMondaySelected;
		public int recurrenceIsTuesdaySelected;
		public int recurrenceIsWednesdaySelected;
		public int recurrenceIsThursdaySelected;
		public int recurrenceIsFridaySelected;
		public int recurrenceIsSaturdaySelected;

		// monthly setting
		public String recurrenceMonthName;
		public String recurrenceMontlySelectedMode;

		public String recurrenceMontlyDayNumber;
		public String recurrenceRangeEndAfterRangeCount;
		public String recurrenceMontlyRangeCount;
		public String recurrenceHourlyRepeatType;
		public String recurrenceHourlyRepeatRangeCount;
		public String recurrenceDayRepeatType;
		public String recurrenceDayRepeatName;

		public String recurrenceYearlyRangeCount;
		public String recurrenceYealySelectedMode;

		public String recurrenceYealyDayNumber;

		public String recurrenceRangeSelectionMode;
		public String recurrencePattern;

		public String recurrenceScheduleStartTime;
		public String recurrenceScheduleEndTime;

		
		/**
		 * Exclusions come in eight groups of three: public holiday, then Saturday, Sunday and
		 * Monday to Friday. Each group has a selected flag, an option string and a day count, all
		 * starting at 0 or the empty string rather than null.
		 */
		public int isExcludeOptionPublicHolidaySelected = 0;
		public String excludePublicHolidayOption = "";
		public int excludePublicHolidayDayCount = 0;
		
		public int isExcludeOptionSaturdaySelected = 0;
		public String excludeSaturdayOption = "";
		public int excludeSaturdayDayCount = 0;
		
		public int isExcludeOptionSundaySelected = 0;
		public String excludeSundayOption = "";
		public int excludeSundayDayCount = 0;
		
		public int isExcludeOptionMondaySelected = 0;
		public String excludeMondayOption = "";
		public int excludeMondayDayCount = 0;
		
		public int isExcludeOptionTuesdaySelected = 0;
		public String excludeTuesdayOption = "";
		public int excludeTuesdayDayCount = 0;
		
		public int isExcludeOptionWednesdaySelected = 0;
		public String excludeWednesdayOption = "";
		public int excludeWednesdayDayCount = 0;
		
		public int isExcludeOptionThursdaySelected = 0;
		public String excludeThursdayOption = "";
		public int excludeThursdayDayCount = 0;
		
		public int isExcludeOptionFridaySelected = 0;
		public String excludeFridayOption = "";
		public int excludeFridayDayCount = 0;
		
		
	}

	/**
	 * Every field has an initialiser, so unlike RecurrenceData a fresh instance never holds a null
	 * string. An int left at 0 cannot be told apart from one deliberately set to 0.
	 */
	public static class RecurrenceDataServerFormat {
		public int RecurringTypeID = 0;
		public String DaySeqOrder = "";
		public String DaySeqInWeekdays = "";
		public int EveryMonth = 0;

		public String RecurringDailyEvery = "";
		public String RecurringEveryWeekDay = "";
		public int RecurringEveryDay = 0;
		public int RecurringEveryWeekOn = 0;
		public String RecurringEveryWeekDays = "";
		public String RecurringMonthlyDay = "";
		public String RecurringMonthlyThe = "";
		public int DaysInMonth = 0;
		public int EveryMonths = 0;
		public String RecurringYearlyOn = "";
		public String RecurringYearlyOnThe = "";
		public int YearOnMonth = 0;
		public int YearOnDay = 0;
		public int RecurringEveryYear = 0;
		public String RangeOfRecurrStartDate = "";
		public String RangeOfRecurrEndByDate = "";
		public String RangeOfRecurrNoEndDate = "";
		public String RangeOfRecurrEndAfter = "";
		public String RangeOfRecurrEndBy = "";
		public int EndAfterOccurences = 0;

	}

}
